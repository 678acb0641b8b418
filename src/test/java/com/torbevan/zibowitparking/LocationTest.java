/*
 * Robolectric tests of the location_info channel, including navigation planning and the distance
 * from the user. Each test starts the app through DartSide and sets the reported position through
 * baidu.location.* system properties. Time is driven with the main looper, and grants are toggled
 * by editing the package's requested-permission list. In several tests the first call only starts
 * the client, so the stored fix is there from the second call on.
 */
package com.torbevan.zibowitparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.torbevan.zibowitparking.baidu_nav.NaviGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";

    /** Sets the stand-in's GPS position (read when the client delivers a fix). */
    private static void gps(double latitude, double longitude) {
        System.setProperty("baidu.location.latitude", String.valueOf(latitude));
        System.setProperty("baidu.location.longitude", String.valueOf(longitude));
        // City and address are fixed. A test that wants another city sets the property afterwards,
        // as locationUserRepliesWithTheFix does.
        System.setProperty("baidu.location.city", "淄博市");
        System.setProperty("baidu.location.address", "山东省淄博市张店区人民西路");
    }

    private static Map<String, Object> point(double latitude, double longitude) {
        // Builds the argument map that navi and get_distance_from_user read.
        Map<String, Object> p = new HashMap<>();
        p.put("latitude", latitude);
        p.put("longitude", longitude);
        return p;
    }

    /**
     * Under Robolectric, PackageManager.checkPermission grants the app whatever its manifest
     * requests; taking the permission out of the package's requested list plays one not granted.
     */
    private static void setGranted(String permission, boolean granted) {
        Application a = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
        // The array is copied into a mutable list. Removing before adding keeps a permission from
        // appearing twice when it is granted twice.
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        requested.remove(permission);
        if (granted) requested.add(permission);
        info.requestedPermissions = requested.toArray(new String[0]);
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs what falls due; this is how the plugin's
        // 3000 ms timeout is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void locationUserRepliesWithTheFix() {
        // The position is set after start, which clears baidu.* properties, and before initSdk so
        // that the first fix reads it.
        DartSide app = DartSide.start(COARSE, FINE);
        gps(36.8, 118.05);
        app.initSdk();
        // The first call finds no fix yet: the manager answers once the started client delivers it.
        Map<?, ?> first = (Map<?, ?>) app.call("location_info", "location_user", null).getValue();
        // The reply is the map that LocationManager.onLocation builds: the coordinates, the city
        // as name, the full address and type location.
        assertEquals(36.8, first.get("latitude"));
        assertEquals(118.05, first.get("longitude"));
        assertEquals("淄博市", first.get("name"));
        assertEquals("山东省淄博市张店区人民西路", first.get("address"));
        assertEquals("location", first.get("type"));
        idleFor(3000); // the plugin's late false is swallowed
        // With the fix known, the reply comes at once.
        System.setProperty("baidu.location.city", "济南市");
        // The city property has changed, yet the reply keeps the first city, so the stored fix is
        // reused and no new one is read.
        Map<?, ?> again = (Map<?, ?>) app.call("location_info", "location_user", null).getValue();
        assertEquals("淄博市", again.get("name"));
    }

    @Test
    public void locationUserWithoutAFixRepliesFalse() {
        // No position is set here, so no fix reaches the waiting call.
        DartSide app = DartSide.start(COARSE, FINE).initSdk();
        setGranted(FINE, false);
        // Without the fine permission, location_user answers false at once.
        assertEquals(false, app.call("location_info", "location_user", null).getValue());

        setGranted(FINE, true);
        DartExecutor.Reply reply = app.call("location_info", "location_user", null);
        // At 2900 ms the call is still waiting. The next 100 ms reach the 3000 ms timeout, which
        // answers false.
        idleFor(2900);
        assertFalse(reply.isReplied());
        idleFor(100);
        assertEquals(false, reply.getValue());
    }

    @Test
    public void checkPermissionNeedsBothPermissions() {
        DartSide app = DartSide.start(COARSE, FINE).initSdk();
        // Taking away coarse alone makes the answer false, so both permissions are required.
        setGranted(COARSE, false);
        assertEquals(false, app.call("location_info", "check_permission", null).getValue());
        setGranted(COARSE, true);
        assertEquals(true, app.call("location_info", "check_permission", null).getValue());
    }

    @Test
    public void requestPermissionRepliesTrueWhenGranted() {
        DartSide app = DartSide.start(COARSE, FINE).initSdk();
        // The answer to request_permission comes from another thread, so callAndWait is used.
        assertEquals(true, app.callAndWait("location_info", "request_permission", null).getValue());
    }

    @Test
    public void naviPlansFromTheFixAndOpensTheGuide() {
        // Mounted storage lets NaviUtil initialise the navigation engine;
        // naviWithoutAFixOrEngineFails removes it to get the opposite.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DartSide app = DartSide.start(COARSE, FINE);
        gps(36.8, 118.05);
        app.initSdk();
        // init_sdk handed this app id to the TTS manager.
        assertEquals("YOUR_BAIDU_TTS_APP_ID", BaiduNaviManagerFactory.getTTSManager().appId);
        app.call("location_info", "check_permission", null); // starts locating

        // Plans a route from the stored fix to the given end point.
        DartExecutor.Reply reply = app.call("location_info", "navi", point(36.81, 118.06));
        assertTrue(reply.isReplied());
        // Node 0 is the fix at 36.8, 118.05 and node 1 is the requested end at 36.81, 118.06.
        List<BNRoutePlanNode> route = BaiduNaviManagerFactory.getLastRoute();
        assertEquals(118.05, route.get(0).getLongitude(), 0);
        assertEquals(36.8, route.get(0).getLatitude(), 0);
        assertEquals(118.06, route.get(1).getLongitude(), 0);
        assertEquals(36.81, route.get(1).getLatitude(), 0);
        // The plan opens NaviGuideActivity with the start node under the same extra that the guide
        // activity reads.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(NaviGuideActivity.class.getName(), intent.getComponent().getClassName());
        BNRoutePlanNode start = (BNRoutePlanNode) intent.getSerializableExtra("routePlanNode");
        assertEquals(118.05, start.getLongitude(), 0);
        assertEquals(36.8, start.getLatitude(), 0);

        // While that plan is calculating, another navi is ignored.
        app.call("location_info", "navi", point(36.9, 118.1));
        // No activity starts and the last route still ends at 36.81, so the second plan was never
        // made.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertEquals(36.81, BaiduNaviManagerFactory.getLastRoute().get(1).getLatitude(), 0);

        // The guide screen shows the SDK's view for the start node and releases it when destroyed.
        ActivityController<NaviGuideActivity> guide =
                Robolectric.buildActivity(NaviGuideActivity.class, intent).setup();
        // The SDK's guide view is the first child of the content frame, and its text includes the
        // start node's longitude and latitude.
        ViewGroup content = guide.get().findViewById(android.R.id.content);
        TextView view = (TextView) content.getChildAt(0);
        assertTrue(view.getText().toString().contains("118.05, 36.8"));
        guide.destroy();
        // After destroy the view no longer has a parent.
        assertNull(view.getParent());
    }

    @Test
    public void naviWithoutAFixOrEngineFails() {
        // With storage removed, the engine is never initialised.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DartSide app = DartSide.start(COARSE, FINE);
        gps(36.8, 118.05);
        app.initSdk();
        // The first call starts locating; the fix is not there yet.
        DartExecutor.Reply reply = app.call("location_info", "navi", point(36.81, 118.06));
        // The first navi finds no fix yet and returns an error with this code.
        assertEquals("未获取到定位信息", reply.getErrorCode());
        // Storage was not mounted, so NaviUtil never initialised the engine.
        app.call("location_info", "navi", point(36.81, 118.06));
        // The fix is now present, but with no engine the plan still fails: a toast shows, no route
        // is recorded and no guide screen starts.
        assertEquals("路径规划失败, 请重试", ShadowToast.getTextOfLatestToast());
        assertNull(BaiduNaviManagerFactory.getLastRoute());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void openSettingsStartsTheAppDetails() {
        // open_settings needs no permissions.
        DartSide app = DartSide.start().initSdk();
        assertTrue(app.call("location_info", "open_settings", null).isReplied());
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        // The data URI names this app's package, so the settings screen opens on its details.
        assertEquals("package:com.torbevan.zibowitparking", intent.getDataString());
        // Checked by mask, since other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void distanceFromUserIsGreatCircleMetres() {
        DartSide app = DartSide.start(COARSE, FINE);
        gps(36.8, 118.05);
        app.initSdk();
        // The first call starts locating; the fix is not there yet.
        assertEquals("未获取到位置信息",
                app.call("location_info", "get_distance_from_user", point(36.81, 118.05)).getErrorCode());
        // The second call has the fix. 0.01 degrees of latitude along one meridian is 6371000 ×
        // 0.01 × π/180 ≈ 1111.9 m on a sphere of radius 6371 km. That is within the 1 m tolerance
        // around 1112.
        double metres = (Double) app.call("location_info", "get_distance_from_user", point(36.81, 118.05)).getValue();
        assertEquals(1112.0, metres, 1.0);
    }
}
