/*
 * Exercises the native map plugin under Robolectric by playing the Dart side. start() boots the
 * app and installs a Dart handler that answers every search_parks call with a copy of the parks
 * field. Each test then creates a platform view or sends a channel call, and checks the map's
 * centre, its markers and the calls Dart received. Location fixes and the place data are steered
 * through system properties such as baidu.location.latitude and baidu.poi.file, which tests set
 * before the step that should see them.
 */
package com.torbevan.zibowitparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.platform.PlatformView;

/** The "native_view_plugin" channel and the home and park-detail map views, run as Dart drives them. */
@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
    private static final String CH = "native_view_plugin";
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the places file
     * written in the POI test never outlives that test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The parks that Dart's search_parks answers with next. */
    private final List<Object> parks = new ArrayList<>();

    /**
     * Builds the latitude/longitude map used both as channel-call arguments and as the park
     * entries in a search_parks reply; the values are boxed Doubles.
     */
    private static HashMap<String, Object> point(double lat, double lng) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("latitude", lat);
        m.put("longitude", lng);
        return m;
    }

    /** Starts the app with location granted, init_sdk, and Dart answering search_parks with {"list": parks}. */
    private DartSide start() {
        // Both location permissions are granted, so the map views may ask for a fix; whether one
        // arrives depends on the baidu.location properties.
        DartSide app = DartSide.start("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION").initSdk();
        app.dart.setDartHandler(CH, (call, result) -> {
            HashMap<String, Object> reply = new HashMap<>();
            // The copy is taken each time Dart is asked, so a test shapes the next reply by
            // clearing or adding to parks just before the call that triggers the search.
            reply.put("list", new ArrayList<>(parks));
            // Any other method on the channel gets notImplemented.
            if ("search_parks".equals(call.method)) result.success(reply);
            else result.notImplemented();
        });
        return app;
    }

    private static BaiduMap map(PlatformView view) {
        // The map is reached through the MapView with id bmapView inside the platform view's root
        // view.
        return ((MapView) view.getView().findViewById(R.id.bmapView)).getMap();
    }

    private static List<LatLng> pins(BaiduMap map) {
        List<LatLng> out = new ArrayList<>();
        // Every overlay is cast to Marker, so another overlay type on the map would throw
        // ClassCastException; the list keeps getOverlays order, which the tests read as user pin
        // first, then parks.
        for (Overlay o : map.getOverlays()) out.add(((Marker) o).getPosition());
        return out;
    }

    private static void assertAt(double lat, double lng, LatLng p) {
        // A tolerance of 1e-9 degrees demands the exact coordinates that were passed in.
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lng, p.longitude, 1e-9);
    }

    @Test
    public void homeViewCentresOnTheFixPinsTheUserAndEachPark() {
        DartSide app = start();
        System.setProperty("baidu.location.latitude", "36.81");
        System.setProperty("baidu.location.longitude", "118.05");
        parks.addAll(Arrays.asList(point(36.82, 118.06), point(36.80, 118.04)));

        // View id 1 with no creation arguments; the home view takes its position from the fix
        // instead.
        PlatformView view = app.engine.getPlatformViewsController().createView("home_page_map_view", 1, null);
        DartSide.idle();

        BaiduMap map = map(view);
        assertAt(36.81, 118.05, map.getMapStatus().target);
        // Zoom level 18 is expected for both the home and the park-detail view.
        assertEquals(18f, map.getMapStatus().zoom, 0f);
        assertEquals(1, app.dart.received(CH).size());
        assertEquals("search_parks", app.dart.received(CH).get(0).method);
        // The search goes out without arguments, so the fix's position is not sent to Dart.
        assertNull(app.dart.received(CH).get(0).arguments);
        List<LatLng> pins = pins(map);
        // Three pins: the user's fix plus the two parks in the reply, in that order.
        assertEquals(3, pins.size());
        assertAt(36.81, 118.05, pins.get(0));
        assertAt(36.82, 118.06, pins.get(1));
        assertAt(36.80, 118.04, pins.get(2));
        // Every marker must carry a bitmap icon.
        for (Overlay o : map.getOverlays()) assertNotNull(((Marker) o).getIcon().getBitmap());
    }

    @Test
    public void homeViewWaitsForAFixWithAPosition() {
        DartSide app = start();
        System.setProperty("baidu.location.error", "62"); // no GPS or network
        PlatformView view = app.engine.getPlatformViewsController().createView("home_page_map_view", 1, null);
        DartSide.idle();
        // While the fix reports an error, no search is sent and no pins are drawn.
        assertEquals(0, app.dart.received(CH).size());
        assertEquals(0, pins(map(view)).size());

        System.clearProperty("baidu.location.error");
        System.setProperty("baidu.location.latitude", "36.81");
        System.setProperty("baidu.location.longitude", "118.05");
        // Once the error property is cleared and a position set, sixty seconds of main-looper time
        // must bring a usable fix, a recentred map and the first search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the next scan
        assertAt(36.81, 118.05, map(view).getMapStatus().target);
        assertEquals(1, app.dart.received(CH).size());
    }

    @Test
    public void changeCityMovesThePinAndReplacesTheParks() {
        DartSide app = start();
        System.setProperty("baidu.location.latitude", "36.81");
        System.setProperty("baidu.location.longitude", "118.05");
        parks.add(point(36.82, 118.06));
        PlatformView view = app.engine.getPlatformViewsController().createView("home_page_map_view", 1, null);
        DartSide.idle();
        BaiduMap map = map(view);

        parks.clear();
        parks.addAll(Arrays.asList(point(36.20, 117.10), point(36.21, 117.11)));
        // The city point both recentres the map and becomes the user's pin. The handler now
        // replies with the two new parks, so the old park at 36.82 is gone: 1 + 2 = 3 pins.
        app.call(CH, "home_page_change_city", point(36.19, 117.09));

        assertAt(36.19, 117.09, map.getMapStatus().target);
        List<LatLng> pins = pins(map);
        assertEquals(3, pins.size());
        assertAt(36.19, 117.09, pins.get(0));
        assertAt(36.20, 117.10, pins.get(1));
        assertAt(36.21, 117.11, pins.get(2));

        // A failed search_parks leaves the parks pinned; only the user's pin moves.
        app.dart.setDartHandler(CH, (call, result) -> result.error("500", "down", null));
        // With search_parks failing, the count stays 3: the parks keep indices 0 and 1 and the
        // user's pin is re-added last, at index 2.
        app.call(CH, "home_page_change_city", point(36.50, 117.50));
        pins = pins(map);
        assertEquals(3, pins.size());
        assertAt(36.50, 117.50, pins.get(2));
        assertAt(36.20, 117.10, pins.get(0));
    }

    @Test
    public void changeCityBeforeTheHomeViewWaitsForIt() {
        DartSide app = start(); // no fix: only the city moves the map
        parks.add(point(36.20, 117.10));
        // The city change arrives before any home view exists.
        app.call(CH, "home_page_change_city", point(36.19, 117.09));

        PlatformView view = app.engine.getPlatformViewsController().createView("home_page_map_view", 1, null);
        BaiduMap map = map(view);
        // Right after creation the map is still empty; the pending city is applied only once the
        // main looper runs.
        assertTrue(map.getOverlays().isEmpty());
        // After 200 ms the held city applies: the map centres on it and shows two pins, the city
        // point and the single park.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertAt(36.19, 117.09, map.getMapStatus().target);
        assertEquals(2, pins(map).size());
    }

    @Test
    public void parkDetailViewCentresOnTheLotWithOnePin() {
        DartSide app = start();
        PlatformView view = app.engine.getPlatformViewsController()
                .createView("park_detail_map_view", 2, point(36.83, 118.07));
        DartSide.idle();

        BaiduMap map = map(view);
        assertAt(36.83, 118.07, map.getMapStatus().target);
        assertEquals(18f, map.getMapStatus().zoom, 0f);
        List<LatLng> pins = pins(map);
        assertEquals(1, pins.size());
        assertAt(36.83, 118.07, pins.get(0));
    }

    @Test
    public void poiSearchListsTheMatchingPlacesWithin5000m() throws Exception {
        File places = tmp.newFile("places.txt");
        List<String> lines = new ArrayList<>(Arrays.asList(
                "# uid,name,address,latitude,longitude",
                "u1,东门停车场,张店区人民路1号,36.8100,118.0500",
                "u2,加油站,张店区人民路2号,36.8110,118.0510",
                "u3,西门停车场,张店区共青团路8号,36.8300,118.0700",
                "u4,远郊停车场,淄川区,36.6500,117.9500")); // about 20 km off
        // The places file is written before the app starts; baidu.poi.file is pointed at it
        // afterwards.
        Files.write(places.toPath(), lines, StandardCharsets.UTF_8);
        DartSide app = start();
        System.setProperty("baidu.poi.file", places.getPath());

        HashMap<String, Object> args = new HashMap<>();
        args.put("latitude", "36.81"); // read through toString
        args.put("longitude", 118.05);
        args.put("key", "停车场");
        List<?> list = (List<?>) app.call(CH, "poi_search", args).getValue();

        // Two matches. u2's name lacks the key. u4 lies about 20 km out, beyond 5000 m. u3 is
        // 0.02° north and 0.02° east of the centre, about 2.2 km and 1.8 km, so about 2.9 km away
        // and still inside.
        assertEquals(2, list.size());
        Map<?, ?> first = (Map<?, ?>) list.get(0);
        assertEquals("u1", first.get("code"));
        // Each result carries baidu set to true and Double coordinates, even though the latitude
        // argument was a String.
        assertEquals(true, first.get("baidu"));
        assertEquals("张店区人民路1号", first.get("address"));
        assertEquals("东门停车场", first.get("name"));
        assertEquals(36.81, first.get("latitude"));
        assertEquals(118.05, first.get("longitude"));
        assertEquals("西门停车场", ((Map<?, ?>) list.get(1)).get("name"));

        args.put("key", "医院");
        // When nothing matches, the reply value is this message string rather than an empty list.
        assertEquals("检索失败, 请重试...", app.call(CH, "poi_search", args).getValue());

        // One page of at most 30 places.
        for (int i = 0; i < 40; i++) lines.add("n" + i + ",南门停车场" + i + ",张店区,36.81,118.05");
        Files.write(places.toPath(), lines, StandardCharsets.UTF_8);
        args.put("key", "停车场");
        // The 40 added rows all match and sit at the centre, giving 42 matches, but only 30 come
        // back.
        assertEquals(30, ((List<?>) app.call(CH, "poi_search", args).getValue()).size());
    }

    @Test
    public void userAgentIsTheWebViewsUserAgent() {
        DartSide app = start();
        // The expected string comes from a new WebView built on the same activity.
        assertEquals(new WebView(app.activity).getSettings().getUserAgentString(),
                app.call(CH, "user_agent", null).getValue());
    }

    @Test
    public void sendMsgOpensTheSmsComposerForResult10086() {
        DartSide app = start();
        HashMap<String, Object> args = new HashMap<>();
        args.put("phone", "13800000000");
        args.put("message", "车位已预约");
        app.call(CH, "send_msg", args);

        // The SMS composer must be started for a result, so it appears as the next started
        // activity for result.
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(10086, started.requestCode);
        assertEquals(Intent.ACTION_SENDTO, started.intent.getAction());
        assertEquals("smsto:13800000000", started.intent.getDataString());
        assertEquals("车位已预约", started.intent.getStringExtra("sms_body"));
    }
}
