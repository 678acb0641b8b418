/*
 * Drives the push plugin on the gt_push channel the way Dart and a push server would.
 * PushServer.push delivers a JSON payload; the plugin posts a notification only for well-formed
 * pushes of project "0". Tapping that notification leads to a "start" call carrying the payload as
 * nested maps. A start is held until Dart sends set_handler, including when the tap opens a new
 * activity, and a held start is delivered once. Client id requests are answered on the same
 * channel, or with an error when the permission bridge reports a denial.
 */
package com.torbevan.zibowitparking;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.igexin.sdk.PushServer;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.yanzhenjie.permission.bridge.IBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Most tests grant only this permission; the denial test starts with none.
     */
    private static final String KEYGUARD = "android.permission.DISABLE_KEYGUARD";
    /**
     * Tests build malformed variants with String.replace on exact substrings, so any change to
     * this text must keep those substrings intact.
     */
    private static final String PUSH = "{\"projectId\":\"0\",\"msgType\":\"tc\",\"content\":{\"subject\":\"入场提醒\","
            + "\"msgContent\":\"鲁C12345 已入场\"},\"createTime\":\"1714551234567\"}";

    /** The push's data as Dart receives it with "start". */
    private static Map<String, Object> pushData() {
        // Mirrors PUSH with every value a String and content as its own map; equals against the
        // received arguments needs that same shape and those same types.
        Map<String, Object> content = new HashMap<>();
        content.put("subject", "入场提醒");
        content.put("msgContent", "鲁C12345 已入场");
        Map<String, Object> data = new HashMap<>();
        data.put("projectId", "0");
        data.put("msgType", "tc");
        data.put("content", content);
        data.put("createTime", "1714551234567");
        return data;
    }

    /** The server pushes json to the device. */
    private static void push(DartSide app, String json) {
        // The push must be accepted before the test idles and looks for a notification.
        assertTrue(PushServer.push(app.activity, json.getBytes(UTF_8)));
        DartSide.idle();
    }

    private static ShadowNotificationManager notifications(DartSide app) {
        return shadowOf((NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The user taps the notification with the given id. */
    private static void tap(DartSide app, int id) throws Exception {
        // Sends the notification's content PendingIntent as a tap would; an id with no posted
        // notification makes this throw.
        notifications(app).getNotification(id).contentIntent.send();
        DartSide.idle();
    }

    private static void assertStartSentOnce(DartSide app) {
        List<MethodCall> sent = app.dart.received("gt_push");
        assertEquals(1, sent.size());
        assertEquals("start", sent.get(0).method);
        assertEquals(pushData(), sent.get(0).arguments);
    }

    @Test
    public void getClientIdRepliesTheSameClientId() {
        DartSide app = DartSide.start(KEYGUARD).initSdk();
        Object id = app.callAndWait("gt_push", "get_client_id", null).getValue();
        // The id must be a non-empty String and come back unchanged on a second request.
        assertTrue(id instanceof String && !((String) id).isEmpty());
        assertEquals(id, app.callAndWait("gt_push", "get_client_id", null).getValue());
        // Any other method name is answered notImplemented.
        assertTrue(app.call("gt_push", "other", null).isNotImplemented());
    }

    @Test
    public void getClientIdDeniedRepliesAnError() throws Exception {
        // The system's permission dialog, answered "deny": AndPermission's bridge reports back at once.
        Application a = RuntimeEnvironment.getApplication();
        // The send method is looked up by name and made accessible, so the reflective call works
        // whatever its access level.
        Method report = Class.forName("com.yanzhenjie.permission.bridge.Messenger")
                .getDeclaredMethod("send", Context.class, String.class);
        report.setAccessible(true);
        // Every IBridge method except asBinder forwards its first argument, with the application
        // context, to Messenger.send; asBinder returns null.
        IBridge dialog = (IBridge) Proxy.newProxyInstance(IBridge.class.getClassLoader(),
                new Class<?>[] {IBridge.class}, (p, m, args) -> m.getName().equals("asBinder") ? null
                        : report.invoke(null, a, args[0]));
        Binder binder = new Binder();
        binder.attachInterface(dialog, IBridge.class.getName());
        // Binding to BridgeService now hands back this binder, so the permission request reaches
        // the proxy instead of a real dialog.
        shadowOf(a).setComponentNameAndServiceForBindService(new ComponentName(a, BridgeService.class), binder);

        // No permissions are granted here, so the request goes through the bridge and comes back
        // denied.
        DartSide app = DartSide.start().initSdk();
        DartExecutor.Reply reply = app.callAndWait("gt_push", "get_client_id", null);
        assertEquals("推送权限未开启", reply.getErrorCode());
        assertEquals("请给予推送通知权限", reply.getErrorMessage());
    }

    @Test
    public void pushMessagePostsANotificationForProjectZeroOnly() {
        DartSide app = DartSide.start(KEYGUARD).initSdk();
        // Five pushes that must each be dropped without a notification: another projectId, an
        // empty body, truncated JSON, no projectId and no msgType.
        push(app, PUSH.replace("\"projectId\":\"0\"", "\"projectId\":\"5\""));
        push(app, "");
        push(app, "{\"projectId\":");
        push(app, PUSH.replace("\"projectId\":\"0\",", ""));
        push(app, PUSH.replace("\"msgType\":\"tc\",", ""));
        assertTrue(notifications(app).getAllNotifications().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty()); // the plugin threw nothing

        push(app, PUSH);
        ShadowNotificationManager nm = notifications(app);
        // The valid push yields exactly one notification, with id 4567.
        assertEquals(1, nm.size());
        Notification n = nm.getNotification(4567);
        assertEquals("入场提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("鲁C12345 已入场", shadowOf(n).getContentText().toString());
        assertEquals("gt_push", n.getChannelId());
        assertEquals("gt_push", nm.getNotificationChannels().get(0).getId());
        // Posting a notification alone sends nothing to Dart.
        assertTrue(app.dart.received("gt_push").isEmpty());
    }

    @Test
    public void notificationTapWhileTheAppRunsSendsStartToDart() throws Exception {
        DartSide app = DartSide.start(KEYGUARD).initSdk();
        push(app, PUSH);
        tap(app, 4567);
        assertTrue(app.dart.received("gt_push").isEmpty()); // held until Dart sets its handler
        app.call("gt_push", "set_handler", null);
        assertStartSentOnce(app);
        tap(app, 4567);
        // With the handler set, a second tap is delivered at once, making two calls.
        assertEquals(2, app.dart.received("gt_push").size());
        assertEquals(pushData(), app.dart.received("gt_push").get(1).arguments);
    }

    @Test
    public void appOpenedFromANotificationSendsStartOnceOnSetHandler() throws Exception {
        DartSide first = DartSide.start(KEYGUARD).initSdk();
        first.call("gt_push", "set_handler", null); // a start from the launcher holds no data
        push(first, PUSH);
        // The first activity is destroyed before the tap, so the tap has no running page to reach.
        first.controller.pause().stop().destroy();
        tap(first, 4567);
        assertTrue(first.dart.received("gt_push").isEmpty());

        // The tap started an activity; its intent is what a launch from the notification looks
        // like.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DartSide app = DartSide.start(opened, KEYGUARD).initSdk();
        assertTrue(app.dart.received("gt_push").isEmpty());
        app.call("gt_push", "set_handler", null);
        assertStartSentOnce(app);
        // A repeated set_handler must not resend the start it already delivered.
        app.call("gt_push", "set_handler", null);
        assertStartSentOnce(app);
    }
}
