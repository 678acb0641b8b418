package com.torbevan.zibowitparking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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

    /** Grants the given permissions, then starts the app as the launcher does. */
    public static DartSide start(String... grantedPermissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(grantedPermissions);
        return new DartSide(Robolectric.buildActivity(MainActivity.class).setup());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a platform channel method and runs the main looper until it is quiet. */
    public DartExecutor.Reply call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.call(channel, method, arguments);
        idle();
        return reply;
    }

    public DartSide initSdk() {
        call("init", "init_sdk", null);
        return this;
    }
}
