package com.torbevan.zibowitparking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.torbevan.zibowitparking.location.LocationManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

/** Plays Dart's part for the tests: starts MainActivity and calls its channels as Dart does. */
public class DartSide {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final FlutterEngine engine;
    public final DartExecutor dart;

    private DartSide(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.engine = activity.getFlutterEngine();
        this.dart = engine.getDartExecutor();
    }

    /**
     * Grants the given permissions, then starts the app as the launcher does. Static state that
     * outlives a Robolectric test (singletons, the default EventBus, the settings) starts clean.
     */
    public static DartSide start(String... grantedPermissions) {
        return start(null, grantedPermissions);
    }

    /** As start(...), with intent as the intent that starts MainActivity (null: the launcher's). */
    public static DartSide start(Intent intent, String... grantedPermissions) {
        // Runs before the activity is built, so MainActivity gets a fresh LocationManager. The
        // field name has to match LocationManager's.
        resetStatic(LocationManager.class, "instance");
        // This is EventBus's own static field. If it is renamed, resetStatic fails the test with
        // an AssertionError.
        resetStatic(EventBus.class, "defaultInstance");
        BaiduNaviManagerFactory.reset();
        // Clears every baidu.* property, so one test's position never leaks into the next. Tests
        // therefore set them after start.
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("baidu."))
                .forEach(System::clearProperty);
        Application app = RuntimeEnvironment.getApplication();
        // The grants are made before setup, so they are in place when the activity is created.
        shadowOf(app).grantPermissions(grantedPermissions);
        return new DartSide(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    private static void resetStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails at once instead of letting the test run on stale state.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs only the tasks due now. Delayed tasks wait until the clock is advanced, as idleFor
        // does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a platform channel method and runs the main looper until it is quiet. */
    public DartExecutor.Reply call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.call(channel, method, arguments);
        idle();
        return reply;
    }

    /** Like call, for replies that come from another thread (AndPermission re-checks a grant on its own). */
    public DartExecutor.Reply callAndWait(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = call(channel, method, arguments);
        // Waits at most 250 × 20 ms = 5 s, then returns the reply even if it is still unreplied.
        for (int i = 0; i < 250 && !reply.isReplied(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return reply;
    }

    /**
     * Returns this so that start(...).initSdk() can be chained.
     */
    public DartSide initSdk() {
        call("init", "init_sdk", null);
        return this;
    }
}
