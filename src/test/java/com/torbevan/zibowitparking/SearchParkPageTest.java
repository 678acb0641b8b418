/*
 * Robolectric tests that drive the search-park platform view against a fake Dart side. startApp
 * installs a handler on the bridge channel that answers search_parks from lots and is_collected
 * from collected. Each test fills those fields and sets the stub GPS fix and place file through
 * system properties. It then creates the view through the engine's platform views controller and
 * runs the looper with DartSide.idle. Finally it inspects the map overlays, the list adapter and
 * the calls the page sent to Dart. Markers are told apart by z-index and extra info: 7 for labels,
 * 99 for the destination, and no extra info for the clickable place pins.
 */
package com.torbevan.zibowitparking;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.*;
import com.google.android.material.tabs.TabLayout;
import com.torbevan.zibowitparking.views.flutter.search_parks.ParkListView;
import com.torbevan.zibowitparking.views.flutter.search_parks.SearchForParkingSpaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import io.flutter.plugin.common.MethodCall;

/** The search-park page (search_park_page_map_view), opened by Dart as in the app. */
@RunWith(RobolectricTestRunner.class)
public class SearchParkPageTest {
    /**
     * Channel name used both by the fake Dart handler and by sent(), which filters the calls the
     * page made on it.
     */
    static final String CH = "bridge_for_search_park_page";
    /**
     * Default centre that open() passes. park() places every lot due north of it, so dLat alone
     * sets a lot's position and distance.
     */
    static final double LAT = 36.8, LNG = 118.05;
    /**
     * Passed as _dest_ in the destination tests, where its coordinates become the search centre,
     * the map centre and the destination pin.
     */
    static final HashMap<String, Object> TO = map("latitude", 36.81, "longitude", 118.06, "name", "万象汇");

    DartSide app;
    SearchForParkingSpaceView page;
    List<HashMap<String, Object>> lots = new ArrayList<>(); // Dart's replies to search_parks
    Object collected = false; // and to is_collected
    /**
     * Incremented in open() so each created view gets a new id.
     * aPageDisposedBeforeTheFirstFixStopsLocating disposes the latest view by this value.
     */
    int viewId;

    /**
     * Pairs alternating arguments into a map, for example map("a", 1) gives {a=1} and map() an
     * empty map. A non-String key throws ClassCastException, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A lot north of the centre by dLat degrees, with the server's distance from the centre. */
    static HashMap<String, Object> park(String name, double dLat, int free) {
        // The distance is dLat times 111195 metres per degree, truncated. For example, 0.003 gives
        // 333.585, which becomes 333, and 0.012 gives 1334.
        return map("id", name, "name", name, "latitude", LAT + dLat, "longitude", LNG, "freeSpaceNum", free,
                "parkingSpaceNumber", 200, "isGetCoupon", "0", "price", "5", "unitPrice", "小时",
                "isChargeParkingLot", 0, "freeChargeSpaceNum", 0, "freeCountNum", 0, "curChargeFee", "",
                "curChargeServiceFee", "", "additionalServices", "1", "parkingLotType", 2,
                "distance", (int) (dLat * 111195), "isAppointment", 0, "isLongRent", 0);
    }

    /**
     * Runs before every test, so each test gets a new fake app and a new handler.
     */
    @Before
    public void startApp() {
        // The fake app starts with the two location permissions named, and initSdk runs before any
        // page is created.
        app = DartSide.start("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION").initSdk();
        // The handler reads lots and collected when each call arrives, so changing them mid-test
        // changes later replies. getlocation_list gets an empty map, and every other method gets
        // null.
        app.dart.setDartHandler(CH, (call, result) -> {
            // Copies the list, so clearing or adding to lots afterwards does not alter a reply
            // already given.
            if (call.method.equals("search_parks")) result.success(map("list", new ArrayList<>(lots)));
            else if (call.method.equals("is_collected")) result.success(collected);
            else result.success(call.method.equals("getlocation_list") ? map() : null);
        });
    }

    static void fix(double lat, double lng) {
        System.setProperty("baidu.location.latitude", "" + lat);
        System.setProperty("baidu.location.longitude", "" + lng);
    }

    /**
     * Each line, as the tests write it, holds a key, a name, a third field, then latitude and
     * longitude, separated by commas.
     */
    static void places(String... lines) throws Exception {
        File f = File.createTempFile("poi", ".txt");
        // The file is removed only when the JVM exits, not at the end of the test.
        f.deleteOnExit();
        Files.write(f.toPath(), asList(lines));
        System.setProperty("baidu.poi.file", f.getPath());
    }

    /** Dart creates the page around the centre; the looper is not run yet. */
    void open(String type, Object... more) {
        // Defaults for every page. putAll then lets the extra pairs add keys such as _dest_ or
        // replace a default.
        HashMap<String, Object> params = map("latitude", LAT, "longitude", LNG, "type", type, "name", "淄博");
        params.putAll(map(more));
        // The id is incremented before the view is created, so the first page gets id 1.
        page = (SearchForParkingSpaceView) app.engine.getPlatformViewsController()
                .createView("search_park_page_map_view", ++viewId, params);
    }

    <T extends View> T v(int id) {
        // The generic return casts to whatever the caller assigns to. A wrong type fails with
        // ClassCastException at that assignment, not here.
        return page.findViewById(id);
    }

    BaiduMap baiduMap() {
        return ((MapView) v(R.id.search_park_page_map)).getMap();
    }

    List<Marker> markers(Predicate<Marker> p) {
        List<Marker> out = new ArrayList<>();
        // getOverlays returns a copy, so clicking markers or redrawing later does not disturb this
        // loop.
        for (Overlay o : baiduMap().getOverlays()) if (o instanceof Marker && p.test((Marker) o)) out.add((Marker) o);
        return out;
    }

    /** Names of the lots whose pins are on the map. */
    List<String> pins() {
        // Lot pins carry extra info. Z-index 7 markers are the price and remaining-space labels
        // checked by labelled(), so they are left out here. The names are sorted so the result
        // does not depend on drawing order.
        return markers(m -> m.getExtraInfo() != null && m.getZIndex() != 7).stream()
                .map(m -> (String) ((HashMap) m.getExtraInfo().getSerializable("data")).get("name")).sorted()
                .collect(toList());
    }

    /** The Baidu places' pins (the user's markers are not clickable). */
    static final Predicate<Marker> BAIDU = m -> m.getExtraInfo() == null && m.isClickable() && m.getZIndex() < 99,
            DEST = m -> m.getZIndex() == 99;

    List<String> rows() {
        ListAdapter a = ((ParkListView) v(R.id.search_park_list_view)).getAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list instead of a NullPointerException.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add((String) ((HashMap) a.getItem(i)).get("name"));
        return out;
    }

    String rowText(int i, int id) {
        ParkListView list = v(R.id.search_park_list_view);
        // Builds a fresh row view with no convertView and reads one TextView's text from it.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    List<MethodCall> sent(String method) {
        // Keeps the order in which the page sent the calls, so get(0) is the first call of that
        // method.
        return app.dart.received(CH).stream().filter(c -> c.method.equals(method)).collect(toList());
    }

    static String at(double lat, double lng) {
        // Formats coordinates the same way as the map's LatLng strings, for example at(36.8,
        // 118.05) gives "LatLng(36.8, 118.05)".
        return "LatLng(" + lat + ", " + lng + ")";
    }

    /** The centres of search_parks, in order. */
    List<String> searches() {
        // The arguments unbox to double, so a search_parks call whose latitude is not a Double
        // would throw here.
        return sent("search_parks").stream().map(c -> at(c.argument("latitude"), c.argument("longitude")))
                .collect(toList());
    }

    String centre() {
        return baiduMap().getMapStatus().target.toString();
    }

    /** Where the markers that p picks are. */
    List<String> where(Predicate<Marker> p) {
        return markers(p).stream().map(m -> m.getPosition().toString()).collect(toList());
    }

    /** The collection button: text, checked, shown. */
    String collection() {
        CheckBox c = v(R.id.collection_btn);
        // Returns one string such as "已收藏 true true", so a single assertion checks the text, the
        // checked state and the visibility together.
        return c.getText() + " " + c.isChecked() + " " + (c.getVisibility() == View.VISIBLE);
    }

    String tip() {
        // Returns null while the no-data view is hidden, so a null tip means rows were loaded.
        return v(R.id.search_park_no_data_view).getVisibility() == View.VISIBLE
                ? ((TextView) v(R.id.no_data_tip)).getText().toString() : null;
    }

    // Job 1: opening the page

    @Test
    public void opensAroundTheCentreWithRowsAndPinsThenTellsWhenNothingIsNear() {
        lots.addAll(asList(park("万达", 0.003, 12), park("银泰", 0.012, 0)));
        open("city");
        // Before the looper runs, the page already shows its loading tip.
        assertEquals("加载中...", tip());
        // Runs the posted work and the Dart replies, up to the page drawing rows and pins.
        DartSide.idle();

        // A city page searches around the centre it was given, with parkingLotType 0 and distance
        // 2.
        assertEquals(map("latitude", LAT, "longitude", LNG, "parkingLotType", 0, "distance", 2),
                sent("search_parks").get(0).arguments);
        assertEquals(at(LAT, LNG), centre());
        // Rows keep the server order. 万达 is at 333 m and 银泰 at 1334 m.
        assertEquals(asList("万达", "银泰"), rows());
        assertEquals("万达", rowText(0, R.id.item_park_name));
        assertEquals(asList("万达", "银泰"), pins());
        assertEquals(null, tip());

        lots.clear();
        // Creates a second view (id 2) and reassigns page, so the following checks read the new
        // page.
        open("city");
        assertEquals("加载中...", tip());
        DartSide.idle();
        assertEquals(asList(), rows());
        assertEquals(asList(), pins());
        assertEquals("附近暂无可用车场", tip());
    }

    @Test
    public void baiduParkingPlacesGetPinsAndJoinTheNearbyListByDistance() throws Exception {
        // Puts the user's fix 0.05 degrees south of the centre, where b4 also lies.
        fix(LAT - 0.05, LNG); // the user is away from the centre
        places("b1,银座停车场,路1," + (LAT + 0.007) + "," + LNG,
                "b2,远郊停车场,郊区," + (LAT + 0.04) + "," + LNG,
                "b3,加油站,路2," + (LAT + 0.001) + "," + LNG,
                "b4,车站停车场,路3," + (LAT - 0.05) + "," + LNG);
        lots.addAll(asList(park("银泰", 0.012, 3), park("万达", 0.003, 12)));
        open("city");
        DartSide.idle();

        // Only the place 0.007 north of the centre gets a pin. The far place, the one at the
        // user's fix and the non-parking place get none.
        assertEquals(asList(at(LAT + 0.007, LNG)), where(BAIDU));
        assertEquals(asList("银泰", "万达"), rows());
        v(R.id.rb_fujin).performClick();
        // The nearby order is by distance from the centre: 万达 at 0.003, 银座停车场 at 0.007, then 银泰 at
        // 0.012.
        assertEquals(asList("万达", "银座停车场", "银泰"), rows());

        // Redrawing the pins (here by the tabs) keeps the places around the centre.
        TabLayout tabs = v(R.id.tab_layout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        DartSide.idle();
        assertEquals(asList(at(LAT + 0.007, LNG)), where(BAIDU));
        assertEquals(asList("万达", "银座停车场", "银泰"), rows());
    }

    @Test
    public void opensAroundTheDestinationAndShowsWhetherItIsCollected() {
        collected = true;
        lots.add(park("万达", 0.003, 12));
        open("city", "_dest_", TO);
        DartSide.idle();

        // The only search is around the destination, not around LAT and LNG.
        assertEquals(asList(at(36.81, 118.06)), searches());
        assertEquals(at(36.81, 118.06), centre());
        assertEquals(asList(at(36.81, 118.06)), where(DEST));
        // is_collected is asked with the destination's name, and the true reply shows as checked.
        assertEquals("万象汇", sent("is_collected").get(0).argument("name"));
        assertEquals("已收藏 true true", collection());
    }

    @Test
    public void aLocationPageSearchesAroundTheUserAndPinsThemWithTheWholeHalo() {
        fix(36.85, 118.1);
        lots.add(park("万达", 0.003, 12));
        open("location");
        DartSide.idle();

        assertEquals(asList(at(36.85, 118.1)), searches());
        assertEquals(at(36.85, 118.1), centre());
        // The user's pin is picked by having 65 icons.
        assertEquals(asList(at(36.85, 118.1)), where(m -> m.getIcons() != null && m.getIcons().size() == 65));
    }

    @Test
    public void aPageDisposedBeforeTheFirstFixStopsLocating() {
        fix(36.85, 118.1);
        open("location");
        // The view is disposed before the looper runs, so the posted fix never leads to a search.
        app.engine.getPlatformViewsController().disposeView(viewId);
        DartSide.idle();
        assertEquals(asList(), searches());
    }

    // Job 2: list switches, tabs, labels, type selector

    List<String> tabStatistics() {
        // Each statistics_tab call is reduced to "bid type", in the order sent.
        return sent("statistics_tab").stream().map(c -> c.argument("bid") + " " + c.argument("type")).collect(toList());
    }

    @Test
    public void recommendNearbyAndTheChargingTabSwitchTheList() throws Exception {
        fix(LAT, LNG);
        places("b1,银座停车场,路1," + (LAT + 0.007) + "," + LNG);
        HashMap<String, Object> charging = park("万达", 0.003, 12);
        charging.putAll(map("isChargeParkingLot", 1, "freeChargeSpaceNum", 4, "freeCountNum", 10,
                "curChargeFee", "1.2", "curChargeServiceFee", "0.8"));
        lots.addAll(asList(park("银泰", 0.012, 3), charging));
        open("city");
        DartSide.idle();

        assertEquals(asList("银泰", "万达"), rows());
        v(R.id.rb_fujin).performClick();
        assertEquals(asList("万达", "银座停车场", "银泰"), rows());
        v(R.id.rb_tuijian).performClick();
        assertEquals(asList("银泰", "万达"), rows());

        TabLayout tabs = v(R.id.tab_layout);
        tabs.getTabAt(1).select();
        DartSide.idle();
        // The charging tab lists only the lot with isChargeParkingLot 1, and its row shows the
        // charge and service fees.
        assertEquals(asList("万达"), rows());
        assertEquals("1.2", rowText(0, R.id.item_price_label));
        assertEquals("0.8", rowText(0, R.id.service_price));
        assertEquals(asList("万达"), pins());
        assertEquals(0, markers(BAIDU).size());
        // Switching to the charging tab sends three events in this fixed order.
        assertEquals(asList("000028 end", "000128 start", "000130 start"), tabStatistics());

        tabs.getTabAt(0).select();
        DartSide.idle();
        assertEquals(asList("银泰", "万达"), rows());
        assertEquals(asList("万达", "银泰"), pins());
        assertEquals(1, markers(BAIDU).size());
        // Switching back appends two more events. Earlier entries stay, since received keeps every
        // call.
        assertEquals(asList("000028 end", "000128 start", "000130 start", "000028 start", "000130 end"),
                tabStatistics());
    }

    @Test
    public void theCardShowsEachTappedLotsOwnTagAndPrice() {
        fix(LAT, LNG);
        HashMap<String, Object> charging = park("万达", 0.003, 12), building = park("银泰", 0.012, 3),
                paid = park("吾悦", 0.006, 4);
        charging.putAll(map("isChargeParkingLot", 1, "parkingLotType", 99)); // no charging fee
        paid.putAll(map("isChargeParkingLot", 1, "curChargeFee", "1.5", "curChargeServiceFee", "0.6"));
        building.putAll(map("price", "3", "parkingLotType", 3));
        lots.addAll(asList(building, charging, paid));
        open("city");
        DartSide.idle();
        TabLayout tabs = v(R.id.tab_layout);
        for (String name : new String[]{"万达", "吾悦", "银泰"}) {
            // 银泰 is not a charging lot, so it is tapped on tab 0. The other two are tapped on the
            // charging tab. Being tapped last, 银泰 is the card left to check.
            tabs.getTabAt(name.equals("银泰") ? 0 : 1).select();
            DartSide.idle();
            baiduMap().clickMarker(markers(m -> m.getExtraInfo() != null && m.getZIndex() != 7
                    && name.equals(((HashMap) m.getExtraInfo().getSerializable("data")).get("name"))).get(0));
            DartSide.idle();
        }
        View card = v(R.id.map_select_park_view);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.item_charge_a, R.id.item_price_label, R.id.item_unit_label, R.id.tv_tab,
                R.id.service_name, R.id.service_price, R.id.item_charge_b}) {
            TextView t = card.findViewById(id);
            if (t.getVisibility() == View.VISIBLE) shown.add(t.getText().toString());
        }
        // Only the building lot's price, unit and type tag remain visible. Nothing from the
        // earlier charging lots carries over.
        assertEquals(asList("3", "元/小时", "停车楼"), shown);
    }

    /** The label a pin should carry, drawn as the page draws it. */
    Bitmap label(String text, boolean remain) {
        // Draws the label the way the page should, so labelled() can compare pixels.
        // Remaining-space labels are centred with smaller padding and a different background.
        TextView t = new TextView(app.activity);
        t.setText(text);
        t.setGravity(remain ? Gravity.CENTER : t.getGravity());
        t.setBackground(ContextCompat.getDrawable(app.activity, remain ? R.drawable.map_remain_bac_red : R.drawable.map_price_bac_red));
        t.setTextColor(Color.WHITE);
        t.setTextSize(12f);
        t.setPadding(remain ? 4 : 10, remain ? 0 : 4, remain ? 4 : 10, remain ? 0 : 4);
        return BitmapDescriptorFactory.fromView(t).getBitmap();
    }

    /** Whether the lot at dLat has one label, showing text. */
    boolean labelled(double dLat, String text, boolean remain) {
        List<Marker> l = markers(m -> m.getZIndex() == 7 && m.getPosition().latitude == LAT + dLat);
        // Exactly one label must sit at that latitude, and its bitmap must match a freshly drawn
        // one. This needs NATIVE graphics mode.
        return l.size() == 1 && l.get(0).getIcon().getBitmap().sameAs(label(text, remain));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' text is only in their pixels
    public void priceAndRemainingSpaceLabelsGoOnThePinsOneKindAtATime() {
        HashMap<String, Object> free = park("万达", 0.003, 120);
        free.put("price", "当前免费");
        lots.addAll(asList(free, park("银泰", 0.012, 7)));
        open("city");
        DartSide.idle();
        CheckBox price = v(R.id.rb_price), remain = v(R.id.rb_remain);

        price.performClick();
        // A price of "当前免费" is labelled "暂无收费信息". A priced lot shows price plus unit, as in 5元/小时.
        assertTrue(labelled(0.003, "暂无收费信息", false));
        assertTrue(labelled(0.012, "5元/小时", false));

        // Checking remain unchecks price and swaps every label kind.
        remain.performClick();
        assertFalse(price.isChecked());
        // 120 free spaces show as "99+".
        assertTrue(labelled(0.003, "99+", true));
        assertTrue(labelled(0.012, "7", true));
        // Guards against a pixel comparison that would pass for any text.
        assertFalse(labelled(0.012, "8", true));

        // Clicking the checked option again removes every label marker.
        remain.performClick();
        assertEquals(0, markers(m -> m.getZIndex() == 7).size());
    }

    /** Taps the type selector; returns the popup's 长租, 预约, 临停 options. */
    View[] openTypeSelector() {
        // The popup's options are in the activity's window, not inside the page view.
        v(R.id.rl_park_type).performClick();
        return new View[]{app.activity.findViewById(R.id.rl_a), app.activity.findViewById(R.id.rl_b),
                app.activity.findViewById(R.id.rl_c)};
    }

    @Test
    public void theTypeSelectorFiltersLongRentAndAppointmentLotsAndGoesBack() {
        HashMap<String, Object> longRent = park("长租场", 0.003, 12), booked = park("预约场", 0.005, 9);
        longRent.put("isLongRent", 1);
        booked.put("isAppointment", 2);
        lots.addAll(asList(park("临停场", 0.001, 5), longRent, booked));
        open("city");
        DartSide.idle();
        TextView type = v(R.id.text_park_type);

        View[] options = openTypeSelector();
        // The option for the current type is hidden, here 临停 at index 2.
        assertEquals(View.GONE, options[2].getVisibility());
        options[0].performClick();
        assertEquals("长租", type.getText().toString());
        // Choosing an option closes the popup, so its views are gone from the activity.
        assertEquals(null, app.activity.findViewById(R.id.rl_a));
        assertEquals(asList("长租场"), rows());
        assertEquals(asList("长租场"), pins());

        options = openTypeSelector();
        assertEquals(View.GONE, options[0].getVisibility());
        options[1].performClick();
        assertEquals("预约", type.getText().toString());
        assertEquals(asList("预约场"), rows());
        assertEquals(asList("预约场"), pins());

        openTypeSelector()[2].performClick();
        assertEquals("临停", type.getText().toString());
        // Going back to 临停 lifts the filter, and all three lots return in server order.
        assertEquals(asList("临停场", "长租场", "预约场"), rows());
        assertEquals(3, pins().size());

        // Without a user fix the tabs only ask Dart to tell the user.
        ((TabLayout) v(R.id.tab_layout)).getTabAt(1).select();
        // No fix was set in this test, so the tab asks Dart to show a tip and leaves the list
        // alone.
        DartSide.idle();
        assertEquals("无法获取当前位置", sent("show_tip").get(0).arguments);
        assertEquals(3, rows().size());
    }

    // Job 6: change_destination, change_city

    @Test
    public void changeDestinationPinsAndSearchesThereAndResetsTheCollection() {
        collected = true;
        lots.add(park("万达", 0.003, 12));
        open("city", "_dest_", TO);
        DartSide.idle();
        assertEquals("已收藏 true true", collection());

        collected = false;
        lots.add(park("银泰", 0.012, 3));
        // change_destination gets no reply, but the page searches, re-centres and asks
        // is_collected again.
        assertFalse(app.call(CH, "change_destination",
                map("latitude", 36.83, "longitude", 118.08, "name", "火车站")).isReplied());
        assertEquals(asList(at(36.81, 118.06), at(36.83, 118.08)), searches());
        assertEquals(at(36.83, 118.08), centre());
        assertEquals(asList(at(36.83, 118.08)), where(DEST));
        assertEquals("火车站", sent("is_collected").get(1).argument("name"));
        // The false reply resets the button to its unchecked text, still shown because a
        // destination exists.
        assertEquals("收藏地点 false true", collection());

        // change_city arriving from Dart starts no third search and leaves the centre at the
        // destination.
        assertFalse(app.call(CH, "change_city", map("latitude", LAT, "longitude", LNG)).isReplied());
        assertEquals(2, searches().size());
        assertEquals(at(36.83, 118.08), centre());

        // The page's own changeCity drops the destination, with its pin and collection button.
        page.changeCity(map("latitude", LAT, "longitude", LNG));
        DartSide.idle();
        assertEquals(asList(), where(DEST));
        // With no destination, the collection button is hidden.
        assertEquals("收藏地点 false false", collection());
    }
}
