package com.torbevan.zibowitparking;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.flutter.plugin.platform.PlatformView;

/**
 * The start: runs MainActivity on the Android host (Robolectric) and plays Dart's part.
 * Run it alone with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() {
        DartSide app = DartSide.start("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.DISABLE_KEYGUARD");
        // The phone's position, as the location stand-in reads it.
        System.setProperty("baidu.location.latitude", "36.8131");
        System.setProperty("baidu.location.longitude", "118.0549");
        System.out.println("init_sdk -> " + app.call("init", "init_sdk", null).getValue());

        // The home map and a lot's detail map, as Dart opens them. Dart holds two parks and answers
        // the home view's search_parks with them.
        List<Object> parks = new ArrayList<>();
        for (double[] p : new double[][] {{36.8152, 118.0571}, {36.8104, 118.0512}}) {
            HashMap<String, Object> park = new HashMap<>();
            park.put("id", parks.size() + 1);
            park.put("name", "停车场" + (parks.size() + 1));
            park.put("latitude", p[0]);
            park.put("longitude", p[1]);
            parks.add(park);
        }
        app.dart.setDartHandler("native_view_plugin", (call, result) -> {
            HashMap<String, Object> reply = new HashMap<>();
            reply.put("list", parks);
            result.success(reply);
        });
        String[] views = {"home_page_map_view", "park_detail_map_view"};
        for (int id = 0; id < views.length; id++) {
            PlatformView view = app.engine.getPlatformViewsController()
                    .createView(views[id], id + 1, id == 0 ? null : parks.get(0));
            DartSide.idle();
            BaiduMap map = ((MapView) view.getView().findViewById(R.id.bmapView)).getMap();
            System.out.println(views[id] + ": centre " + map.getMapStatus().target.latitude + ","
                    + map.getMapStatus().target.longitude + ", zoom " + map.getMapStatus().zoom);
            for (Overlay o : map.getOverlays()) {
                Marker m = (Marker) o;
                System.out.println("  pin " + m.getPosition().latitude + "," + m.getPosition().longitude);
            }
        }
    }
}
