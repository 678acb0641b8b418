/*
 * Robolectric tests of MainActivity's channels. back_desktop replies true and moves the task back.
 * Unknown methods on the app's own channels get no reply. Before init_sdk the other plugin
 * channels are not implemented; init_sdk installs them and initialises the Baidu map SDK with
 * BD09LL coordinates and HTTPS.
 */
package com.torbevan.zibowitparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsAndBackDesktopMovesTheTaskBack() {
        // No permissions are granted, since back_desktop needs none.
        DartSide app = DartSide.start();
        DartExecutor.Reply reply = app.call("android/back/desktop", "back_desktop", null);
        assertEquals(true, reply.getValue());
        // The shadow records that the activity moved its task to the back.
        assertTrue(shadowOf(app.activity).isTaskMovedToBack());
        // Other methods on the app's own channels get no reply.
        assertFalse(app.call("android/back/desktop", "other", null).isReplied());
        assertFalse(app.call("init", "other", null).isReplied());
    }

    @Test
    public void initSdkAddsThePluginsAndInitialisesTheMapSdk() {
        DartSide app = DartSide.start("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.DISABLE_KEYGUARD");
        // Before init_sdk, location_info has no handler, so the call comes back not implemented.
        assertTrue(app.call("location_info", "check_permission", null).isNotImplemented());

        // After this call, the same location_info call is answered.
        assertEquals(true, app.call("init", "init_sdk", null).getValue());

        assertEquals(true, app.call("location_info", "check_permission", null).getValue());
        assertTrue(app.call("native_view_plugin", "user_agent", null).getValue() instanceof String);
        assertTrue(app.call("bridge_for_search_park_page", "other", null).isNotImplemented());
        assertTrue(app.call("rsa", "other", null).isNotImplemented());
        // The client id may be answered from another thread, so callAndWait polls until a reply
        // arrives.
        assertTrue(app.callAndWait("gt_push", "get_client_id", null).getValue() instanceof String);
        assertTrue(SDKInitializer.isInitialized());
        assertEquals(CoordType.BD09LL, SDKInitializer.getCoordType());
        assertTrue(SDKInitializer.isHttpsEnable());
    }
}
