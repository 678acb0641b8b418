/*
 * Plays Dart for the search-park platform view. open() creates the app, the place file and the
 * channel handler once per test, then creates a page with the given parameters. The handler
 * answers search_parks with lots A and B and every other call with the current doorways or
 * collected field, so tests steer replies by assigning those fields before acting. Each helper
 * action calls idle() afterwards. Tests then check the overlays on the Baidu map, the page's
 * views, the calls Dart received and the route given to the navigation SDK.
 */
package com.torbevan.zibowitparking;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.torbevan.zibowitparking.DartSide.idle;

import android.os.*;
import android.view.*;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BottomListPopupView;
import com.torbevan.zibowitparking.baidu_nav.NaviGuideActivity;
import com.torbevan.zibowitparking.views.flutter.search_parks.ParkListView;
import com.torbevan.zibowitparking.views.flutter.search_parks.SearchForParkingSpaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;

/** Jobs 3-5 of the search-park page: tapping pins and rows, navigation, the page's other controls. */
@RunWith(RobolectricTestRunner.class)
public class SearchParkActionsTest {
    /**
     * The handler compares ERROR and NOT_IMPL by reference, so only these constants pick an error
     * or notImplemented reply; any other value, null included, goes back as a success.
     */
    static final String CH = "bridge_for_search_park_page", ERROR = "error", NOT_IMPL = "notImplemented";
    /**
     * This is both the default page centre and the user fix that open(true) sets.
     */
    static final double LAT = 36.81, LNG = 118.05;
    DartSide app;
    SearchForParkingSpaceView page; // the last page opened, and its map:
    BaiduMap map;
    /**
     * The default is an empty map, a reply with no doorwayList.
     */
    Object doorways = map();   // getlocation_list reply, or ERROR / NOT_IMPL
    Object collected = false;  // is_collected / collect_destination reply
    /**
     * Incremented by each open so every platform view gets its own id.
     */
    int ids;

    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        // Keys and values alternate; an odd argument count throws ArrayIndexOutOfBoundsException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static HashMap<String, Object> lot(String id, double lat, double lng, int free, String coupon) {
        // Lots differ only in id, position, freeSpaceNum and isGetCoupon. A has 5 free spaces and
        // coupon "0"; B has none and coupon "1".
        return map("id", id, "name", "车场" + id, "latitude", lat, "longitude", lng, "freeSpaceNum", free,
                "parkingSpaceNumber", 80, "isGetCoupon", coupon, "price", "2", "unitPrice", "小时",
                "isChargeParkingLot", 0, "freeChargeSpaceNum", 0, "freeCountNum", 0, "curChargeFee", "",
                "curChargeServiceFee", "", "additionalServices", "", "parkingLotType", 1, "distance", 100,
                "isAppointment", 0, "isLongRent", 0);
    }

    /** A getlocation_list reply; d: latitude, longitude, direction, name of each doorway. */
    static Object doors(Object... d) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < d.length; i += 4)
            list.add(map("latitude", "" + d[i], "longitude", "" + d[i + 1], "direction", d[i + 2], "name", d[i + 3]));
        return map("doorwayList", list);
    }

    /** Opens a page as Dart does (lots A and B, a Baidu place), with or without a user fix. */
    SearchForParkingSpaceView open(boolean fix, Object... params) throws Exception {
        // JUnit builds a new instance for each test, so this setup runs once per test and later
        // opens in the same test reuse it.
        if (app == null) {
            app = DartSide.start("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            app.initSdk();
            File poi = File.createTempFile("poi", ".txt");
            // One Baidu place at 36.811, 118.051, nearer to the centre than lot A at 36.812,
            // 118.052.
            Files.write(poi.toPath(), Collections.singletonList("b1,百度停车场,路边,36.811,118.051"));
            System.setProperty("baidu.poi.file", poi.getPath());
            app.dart.setDartHandler(CH, (call, r) -> {
                // doorways and collected are read when the reply is built, not when the handler is
                // installed.
                Object reply = call.method.equals("search_parks") ? map("list", new ArrayList<>(Arrays.asList(
                        lot("A", 36.812, 118.052, 5, "0"), lot("B", 36.815, 118.055, 0, "1"))))
                        : call.method.equals("getlocation_list") ? doorways : collected;
                if (reply == ERROR) r.error("500", "failed", null);
                else if (reply == NOT_IMPL) r.notImplemented();
                else r.success(reply);
            });
        }
        // Clearing the latitude means a later open(false) starts from no fix.
        System.clearProperty("baidu.location.latitude");
        if (fix) {
            System.setProperty("baidu.location.latitude", "36.81");
            System.setProperty("baidu.location.longitude", "118.05");
            // The properties are set before location_user so that call finds a position.
            app.call("location_info", "location_user", null);
        }
        Field guard = SearchForParkingSpaceView.class.getDeclaredField("lastClickTime"); // 1 s between taps
        guard.setAccessible(true);
        // The field is static, so it is set on null; zeroing it stops the new page's first tap
        // being swallowed by the guard.
        guard.set(null, 0L);
        HashMap<String, Object> p = map("latitude", LAT, "longitude", LNG, "type", "poi", "name", "淄博");
        // Caller parameters override the defaults, for example adding _dest_.
        p.putAll(map(params));
        Object v = app.engine.getPlatformViewsController().createView("search_park_page_map_view", ++ids, p);
        idle();
        map = ((MapView) ((View) v).findViewById(R.id.search_park_page_map)).getMap();
        // The page is measured and laid out so that the list rows exist and the views have sizes.
        return layout(page = (SearchForParkingSpaceView) v);
    }

    static SearchForParkingSpaceView layout(SearchForParkingSpaceView v) {
        // MeasureSpec keeps its mode in the top two bits, so OR-ing the size with EXACTLY gives
        // the same spec as makeMeasureSpec(1080, EXACTLY).
        v.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    List<Overlay> overlays(Class<?> type) {
        return map.getOverlays().stream().filter(type::isInstance).collect(Collectors.toList());
    }

    Marker find(java.util.function.Predicate<Marker> test) {
        return overlays(Marker.class).stream().map(o -> (Marker) o).filter(test).findFirst().orElse(null);
    }

    Marker pinOf(String id) {
        // Only markers whose extra info holds a "data" map with that id match; pins without extra
        // info are skipped.
        return find(m -> m.getExtraInfo() != null && id.equals(((Map) m.getExtraInfo().getSerializable("data")).get("id")));
    }

    Marker at(double lat, double lng) {
        // The sum of the absolute degree differences must be below 1e-9, so only a marker at
        // exactly this position matches.
        return find(m -> Math.abs(m.getPosition().latitude - lat) + Math.abs(m.getPosition().longitude - lng) < 1e-9);
    }

    static boolean shows(Marker m, int icon) {
        // Compares pixels with a freshly decoded copy of the resource's bitmap.
        return m.getIcon().getBitmap().sameAs(BitmapDescriptorFactory.fromResource(icon).getBitmap());
    }

    List<MethodCall> sent(String method) {
        return app.dart.received(CH).stream().filter(c -> c.method.equals(method)).collect(Collectors.toList());
    }

    Object lastArgs(String method) {
        List<MethodCall> c = sent(method);
        // Null when the method was never sent.
        return c.isEmpty() ? null : c.get(c.size() - 1).arguments;
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    void tap(Marker pin) {
        map.clickMarker(pin);
        idle();
    }

    void click(int id) {
        click(page.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void tapRow(ListView list, int row) {
        // getChildAt counts on-screen children, so the page must be laid out before a row is
        // tapped.
        list.performItemClick(list.getChildAt(row), row, 0);
        idle();
    }

    @Test
    public void tappingALotPinHighlightsItShowsItsCardAndDrawsDoorwaysAndRegion() throws Exception {
        doorways = doors(36.8121, 118.0521, 1, "北口", 36.8122, 118.0522, 2, "东门", 36.8123, 118.0523, 3, "通道",
                36.8124, 118.0524, 9, "南口");
        ((Map) doorways).put("mapRegion", "[[[118.051,36.811],[118.053,36.811],[118.053,36.813]],[[118.054,36.814],[118.056,36.816]]]");
        open(true);
        View card = page.findViewById(R.id.map_select_park_view);
        // A Baidu place's pin opens nothing and sends nothing.
        tap(at(36.811, 118.051));
        assertTrue(sent("statistics").isEmpty());
        assertNotEquals(View.VISIBLE, card.getVisibility());

        // Tapping lot A's pin sends statistics, then requests its doorways by parkingLotId, and
        // shows the card.
        tap(pinOf("A"));
        assertEquals(map("bid", "000035", "id", "A"), lastArgs("statistics"));
        assertEquals(map("parkingLotId", "A"), lastArgs("getlocation_list"));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("车场A", text(card.findViewById(R.id.item_park_name)));
        // The chosen pin is raised to z-index 1 and gets the selected icon; B stays at 0.
        assertEquals(1, pinOf("A").getZIndex());
        assertTrue(shows(pinOf("A"), R.mipmap.parking_img_yard_selected3x));
        assertEquals(0, pinOf("B").getZIndex());
        // Doorways by direction: 1 exit, 2 entrance, 3 passageway, others exit.
        int[] icons = {R.mipmap.parking_icon_exit3x, R.mipmap.parking_icon_entrance3x,
                R.mipmap.parking_icon_passageway3x, R.mipmap.parking_icon_exit3x};
        // Doorway i sits at 36.8121 + i·1e-4, so i = 3 is 南口 at 36.8124, 118.0524, whose direction
        // 9 still gets the exit icon.
        for (int i = 0; i < 4; i++) assertTrue(shows(at(36.8121 + i * 1e-4, 118.0521 + i * 1e-4), icons[i]));
        List<Overlay> rings = overlays(Polygon.class);
        // One polygon per ring, so two.
        assertEquals(2, rings.size());
        assertEquals("[LatLng(36.811, 118.051), LatLng(36.811, 118.053), LatLng(36.813, 118.053)]",
                ((Polygon) rings.get(0)).getPoints().toString());
        assertEquals(0xA6C7A46B, ((Polygon) rings.get(0)).getFillColor());

        // The card sends push_detail with its distance text.
        click(card);
        HashMap detail = (HashMap) lastArgs("push_detail");
        assertEquals("A", detail.get("id"));
        assertEquals(text(card.findViewById(R.id._map_list_item_dis_)), detail.get("disString"));
        // Unlike the list rows, the card sends no statistics_type.
        assertFalse(detail.containsKey("statistics_type"));

        // Rows: 推荐 carries statistics_type 0, 附近 1; the Baidu row sends nothing.
        click(R.id.search_park_back_btn);
        ListView list = layout(page).findViewById(R.id.search_park_list_view);
        tapRow(list, 0);
        detail = (HashMap) lastArgs("push_detail");
        assertEquals("0", detail.get("statistics_type"));
        assertTrue(detail.get("disString").toString().startsWith("距我: ")); // the row's distance
        click(R.id.rb_fujin);
        layout(page);
        int details = sent("push_detail").size();
        tapRow(list, 0); // the Baidu place is nearest
        assertEquals(details, sent("push_detail").size());
        // On 附近, row 1 is lot A, the second nearest after the Baidu place.
        tapRow(list, 1);
        detail = (HashMap) lastArgs("push_detail");
        assertEquals("A", detail.get("id"));
        assertEquals("1", detail.get("statistics_type"));
    }

    /** Taps the nav button of row 0: lot A on 推荐. */
    static void navFromRow(SearchForParkingSpaceView page) {
        // Assumes the page is laid out and row 0 is on screen.
        click(((ListView) page.findViewById(R.id.search_park_list_view)).getChildAt(0).findViewById(R.id.search_park_item_nav_btn));
    }

    /** A route from the user's fix to (lat, lng) was planned and the route guide opened. */
    void assertRouteTo(double lat, double lng) {
        // The route's first node must be the user's fix and its second the chosen end point.
        List<BNRoutePlanNode> route = BaiduNaviManagerFactory.getLastRoute();
        assertArrayEquals(new double[]{LAT, LNG, lat, lng}, new double[]{route.get(0).getLatitude(),
                route.get(0).getLongitude(), route.get(1).getLatitude(), route.get(1).getLongitude()}, 1e-9);
        // Consumes the next started activity, so each check needs a newly started guide.
        assertEquals(NaviGuideActivity.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navButtonPlansTheRouteToTheChosenDoorwayOrElseToTheLot() throws Exception {
        // One doorway (a row; coordinates as strings): the route goes there.
        doorways = doors(36.8125, 118.0525, 2, "东门");
        // A single doorway skips the chooser and becomes the end point directly.
        navFromRow(open(true));
        assertRouteTo(36.8125, 118.0525);
        // The nav button sends its own statistics bid.
        assertEquals(map("bid", "000034", "id", "A"), lastArgs("statistics"));

        // Several (the card): the bottom list names them; the chosen one is the end.
        doorways = doors(36.8126, 118.0526, 2, "东门", 36.8127, 118.0527, 2, "西门");
        open(true);
        tap(pinOf("A"));
        click(page.findViewById(R.id.map_select_park_view).findViewById(R.id.search_park_item_nav_btn));
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        // The popup is taken as the last child added to the activity's content view.
        BottomListPopupView popup = (BottomListPopupView) content.getChildAt(content.getChildCount() - 1);
        ViewGroup rows = (ViewGroup) popup.getChildAt(0);
        assertEquals(3, rows.getChildCount());
        // One title row plus one row per doorway.
        assertEquals("请选择入口东门西门", text(rows.getChildAt(0)) + text(rows.getChildAt(1)) + text(rows.getChildAt(2)));
        assertNull(shadowOf(app.activity).getNextStartedActivity()); // nothing planned before the choice
        // Child 2 is 西门, the second doorway.
        click(rows.getChildAt(2));
        assertFalse(popup.isShow());
        assertRouteTo(36.8127, 118.0527);

        // None, an error or notImplemented: the route goes to the lot.
        for (Object reply : new Object[]{doors(), ERROR, NOT_IMPL}) {
            doorways = reply;
            navFromRow(open(true));
            assertRouteTo(36.812, 118.052);
        }

        // Without a user fix: no route, a tip instead.
        navFromRow(open(false));
        assertEquals("请先开启定位服务", lastArgs("show_tip"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        click(R.id.rl_location_user_btn);
        // The locate-me button without a fix shows a different tip.
        assertEquals("无法获取当前位置", lastArgs("show_tip"));

        // A null reply: no route, from the row or the pin, and no failure for the engine to log.
        doorways = null;
        navFromRow(open(true));
        tap(pinOf("A"));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("MethodChannel#" + CH).isEmpty());
    }

    @Test
    public void pageControlsSendTheirCallsAndToggleTheCollection() throws Exception {
        HashMap<String, Object> dest = map("latitude", 36.82, "longitude", 118.06, "name", "目的地");
        open(true, "_dest_", dest);
        View card = page.findViewById(R.id.map_select_park_view);
        // Back closes the card first, then pops.
        tap(pinOf("A"));
        click(R.id.search_park_back_btn);
        // With the card open, back only hides it and sends no pop.
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(sent("pop").isEmpty());
        click(R.id.search_park_back_btn);
        assertEquals(1, sent("pop").size());
        click(R.id.search_park_search_bar);
        assertEquals(1, sent("push_search").size());
        click(R.id.rl_shoucang_btn);
        assertEquals(1, sent("push_collection").size());

        // The collection button toggles on a true reply only.
        CheckBox collect = page.findViewById(R.id.collection_btn);
        collected = true;
        click(collect);
        // The arguments are exactly the _dest_ map given to open.
        assertEquals(dest, lastArgs("collect_destination"));
        assertEquals("已收藏", text(collect));
        // A second true reply toggles the label back.
        click(collect);
        assertEquals("收藏地点", text(collect));
        collected = false;
        // A false reply still sends the call, but leaves the label unchanged.
        click(collect);
        assertEquals(3, sent("collect_destination").size());
        assertEquals("收藏地点", text(collect));

        // Locate-me: on the user, searching there, without the destination.
        click(R.id.rl_location_user_btn);
        assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
        // The new search is centred on the user with type 0 and distance 2.
        assertEquals(map("latitude", LAT, "longitude", LNG, "parkingLotType", 0, "distance", 2), lastArgs("search_parks"));
        assertEquals(1, sent("change_to_user_location").size());
        // The collection button is hidden once the destination is dropped.
        assertEquals(View.GONE, collect.getVisibility());

        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        click(R.id.ll_chongdianbutton);
        assertEquals(1, sent("charging_scan").size());
    }

    static void fling(View list, int dy) {
        // All three events share down time t and are spaced 10 ms apart; a negative dy moves the
        // finger up.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 150 + dy / 2f, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 150 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the 200 ms animation
    }

    @Test
    public void flingsResizeTheListAndOnlyLongDragsSearchAgain() throws Exception {
        open(true);
        View container = page.findViewById(R.id.search_park_list_container);
        ParkListView list = page.findViewById(R.id.search_park_list_view);
        View locate = page.findViewById(R.id.rl_location_user_btn);
        int collapsed = container.getHeight();
        fling(list, -100);
        layout(page);
        // Flinging up expands the container to more than three times its collapsed height, enables
        // scrolling and hides locate-me.
        assertTrue(container.getHeight() > collapsed * 3);
        assertTrue(list.scrollEnable);
        assertEquals(View.GONE, locate.getVisibility());
        fling(list, 100);
        layout(page);
        assertEquals(collapsed, container.getHeight());
        assertFalse(list.scrollEnable);
        assertEquals(View.VISIBLE, locate.getVisibility());
        // A list built in code reports its flings too.
        ParkListView built = new ParkListView(app.activity);
        int[] status = {-1};
        built.setListener(code -> status[0] = code);
        // A downward fling on the list built in code reports code 1.
        fling(built, 100);
        assertEquals(1, status[0]);

        int searches = sent("search_parks").size();
        // 0.003° of latitude north of the fix, which must not trigger a new search.
        map.drag(new LatLng(36.813, LNG)); // about 330 m
        idle();
        assertEquals(searches, sent("search_parks").size());
        map.drag(new LatLng(36.818, LNG)); // about 560 m further
        idle();
        // The second drag searches again, centred on the drag target with the same type and
        // distance.
        assertEquals(map("latitude", 36.818, "longitude", LNG, "parkingLotType", 0, "distance", 2), lastArgs("search_parks"));
    }
}
