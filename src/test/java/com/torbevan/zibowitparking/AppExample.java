/*
 * Robolectric walkthrough of the app's native map pages, driven through DartSide. It initialises
 * the SDKs with a set position, then opens the home and park-detail map views while answering
 * native_view_plugin with two parks. Next it opens the search-park page with three lots, saves a
 * 411×860 PNG of it and taps the first pin that carries extra info. Results are printed, not
 * asserted, so the run fails only on an exception.
 */
package com.torbevan.zibowitparking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.platform.PlatformView;

/**
 * The start: runs MainActivity on the Android host (Robolectric) and plays Dart's part.
 * Run it alone with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample {

    @Test
    public void run() throws Exception {
        // Location and keyguard permissions are granted before MainActivity starts.
        DartSide app = DartSide.start("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.DISABLE_KEYGUARD");
        // The phone's position, as the location stand-in reads it.
        System.setProperty("baidu.location.latitude", "36.8131");
        System.setProperty("baidu.location.longitude", "118.0549");
        // The position is set after DartSide.start, which clears every baidu.* property, and
        // before init_sdk so that the first fix reads it.
        System.out.println("init_sdk -> " + app.call("init", "init_sdk", null).getValue());

        // The home map and a lot's detail map, as Dart opens them. Dart holds two parks and answers
        // the home view's search_parks with them.
        List<Object> parks = new ArrayList<>();
        // Each park takes its id and name number from the list size before it is added, so the two
        // parks get ids 1 and 2.
        for (double[] p : new double[][] {{36.8152, 118.0571}, {36.8104, 118.0512}}) {
            HashMap<String, Object> park = new HashMap<>();
            park.put("id", parks.size() + 1);
            park.put("name", "停车场" + (parks.size() + 1));
            park.put("latitude", p[0]);
            park.put("longitude", p[1]);
            parks.add(park);
        }
        // Every native_view_plugin call is answered with both parks under list, whatever its
        // method.
        app.dart.setDartHandler("native_view_plugin", (call, result) -> {
            HashMap<String, Object> reply = new HashMap<>();
            reply.put("list", parks);
            result.success(reply);
        });
        String[] views = {"home_page_map_view", "park_detail_map_view"};
        for (int id = 0; id < views.length; id++) {
            // View ids start at 1. The home view gets no creation params; the detail view gets the
            // first park's map.
            PlatformView view = app.engine.getPlatformViewsController()
                    .createView(views[id], id + 1, id == 0 ? null : parks.get(0));
            // Runs work posted to the main thread during creation before the map state is read.
            DartSide.idle();
            BaiduMap map = ((MapView) view.getView().findViewById(R.id.bmapView)).getMap();
            System.out.println(views[id] + ": centre " + map.getMapStatus().target.latitude + ","
                    + map.getMapStatus().target.longitude + ", zoom " + map.getMapStatus().zoom);
            // Every overlay is cast to Marker, so any other overlay type on these maps throws
            // ClassCastException.
            for (Overlay o : map.getOverlays()) {
                Marker m = (Marker) o;
                System.out.println("  pin " + m.getPosition().latitude + "," + m.getPosition().longitude);
            }
        }
    
        // The search-park page: Dart holds a few lots and answers the page's calls.
        ArrayList<HashMap<String, Object>> lots = new ArrayList<>();
        String[] names = {"万达广场停车场", "银泰城地下停车场", "人民公园停车场"};
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> p = new HashMap<>();
            p.put("id", i + 1);
            p.put("name", names[i]);
            // Lot i (0 to 2) lies 0.003·(i+1) degrees north of the user, so lot 0 is at 36.8161.
            // Lot i has 12·i free spaces and a distance of 333·(i+1). Its charging flag is i % 2,
            // which makes only the second lot 1.
            p.put("latitude", 36.8131 + 0.003 * (i + 1));
            p.put("longitude", 118.0549);
            p.put("freeSpaceNum", 12 * i);
            p.put("parkingSpaceNumber", 120);
            // Only the second lot has a coupon, and only the third carries a text price instead of
            // a number.
            p.put("isGetCoupon", i == 1 ? "1" : "0");
            p.put("price", i == 2 ? "当前免费" : "5");
            p.put("unitPrice", "小时");
            p.put("isChargeParkingLot", i % 2);
            p.put("freeChargeSpaceNum", 3);
            p.put("freeCountNum", 8);
            p.put("curChargeFee", "1.2");
            p.put("curChargeServiceFee", "0.8");
            p.put("additionalServices", "1,2,3");
            p.put("parkingLotType", i + 1);
            p.put("distance", 333 * (i + 1));
            p.put("isAppointment", 0);
            p.put("isLongRent", 0);
            lots.add(p);
        }
        // Logs each page call and answers by method. search_parks gets the lots and
        // getlocation_list gets one doorway plus a region. is_collected gets false and any other
        // method gets null.
        app.dart.setDartHandler("bridge_for_search_park_page", (call, result) -> {
            System.out.println("page -> Dart: " + call.method + " " + call.arguments);
            HashMap<String, Object> reply = new HashMap<>();
            if (call.method.equals("search_parks")) {
                reply.put("list", lots);
            } else if (call.method.equals("getlocation_list")) {
                HashMap<String, Object> door = new HashMap<>();
                door.put("latitude", "36.8162");
                door.put("longitude", "118.0552");
                door.put("direction", 2);
                door.put("name", "东入口");
                reply.put("doorwayList", new ArrayList<>(Arrays.asList(door)));
                // The region is a string of [longitude, latitude] pairs, longitude first: a
                // four-corner box that contains the doorway at 36.8162, 118.0552.
                reply.put("mapRegion", "[[[118.0546,36.8159],[118.0553,36.8159],[118.0553,36.8164],[118.0546,36.8164]]]");
            } else {
                // Returns here so that the shared reply map is not sent a second time.
                result.success(call.method.equals("is_collected") ? false : null);
                return;
            }
            result.success(reply);
        });
        // Creation params for the search page: a centre point and a city-type place.
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", 36.8131);
        params.put("longitude", 118.0549);
        params.put("type", "city");
        params.put("name", "淄博");
        // Id 3 comes after the two map views above.
        View page = app.engine.getPlatformViewsController()
                .createView("search_park_page_map_view", 3, params).getView();
        DartSide.idle();

        // A phone-sized picture of the page (the map stand-in draws no tiles).
        int w = 411, h = 860;
        // The page is not attached to a window, so it is measured and laid out at an exact size;
        // at zero size, draw would paint nothing.
        page.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, w, h);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        // Creates target if it is missing. Quality 100 does not matter for PNG, which is lossless.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/search_park_page.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("search park page saved to target/search_park_page.png");

        // Tapping the first lot's pin opens its card and asks Dart for its doorways and region.
        BaiduMap map = ((MapView) page.findViewById(R.id.search_park_page_map)).getMap();
        // Clicks the first marker that carries extra info and skips markers without it.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo() != null) {
                map.clickMarker((Marker) o);
                break;
            }
        }
        // Lets the tap's work, including any channel call to Dart, run before the overlays are
        // counted.
        DartSide.idle();
        System.out.println("map overlays after the tap: " + map.getOverlays().size());
    }
}
