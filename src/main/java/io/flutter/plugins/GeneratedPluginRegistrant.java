/*
 * Registers the gt_push plugin with the given Flutter engine. An exception from that registration
 * is logged and swallowed, so engine start-up goes on without the plugin.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Registers the app's Flutter plugins with the engine.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.evrera.gt_push.GtPushPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin gt_push, com.evrera.gt_push.GtPushPlugin", e);
    }
  }
}
