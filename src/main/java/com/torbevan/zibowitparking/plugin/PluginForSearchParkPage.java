/*
 * Bridges the search-park page: on the "bridge_for_search_park_page" channel it forwards
 * "change_destination" maps to the native map view, and it registers the
 * "search_park_page_map_view" platform view factory. The binding saved in onAttachedToEngine is
 * read by onAttachedToActivity to register that factory, so the engine attach must come first.
 * change_destination can only act once the factory has created its view. "change_city" is accepted
 * and ignored.
 */
package com.torbevan.zibowitparking.plugin;

import android.content.Context;

import com.torbevan.zibowitparking.views.flutter.search_parks.SearchParkPlatformViewFactoryV2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;

public class PluginForSearchParkPage implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Returns the channel from the latest registration, or null before any has run.
     */
    public static MethodChannel getChannel() {
        return channel;
    }

    private static MethodChannel channel;
    private FlutterPluginBinding flutterPluginBinding;
    private PluginRegistry.Registrar registrar;
    /**
     * Rebuilt on each activity attach; its view field stays null until Flutter creates the
     * platform view.
     */
    private SearchParkPlatformViewFactoryV2 factory;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "change_destination":
                // Hands the argument map straight to the current view; no reply is sent to result
                // on this path.
                factory.view.changeDestination((HashMap) call.arguments);
                break;
            case "change_city":
                // Recognised but ignored: it takes no action and sends no reply.
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Older registration path that binds a fresh instance to the channel; it creates no factory
     * and registers no view.
     */
    public static void registerWith(Context context, BinaryMessenger binaryMessenger) {
        final PluginForSearchParkPage plugin = new PluginForSearchParkPage();
        channel = new MethodChannel(binaryMessenger, "bridge_for_search_park_page");
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Replaces the static channel; the binding is kept so onAttachedToActivity can reach the
        // platform view registry.
        channel = new MethodChannel(binding.getBinaryMessenger(), "bridge_for_search_park_page");
        channel.setMethodCallHandler(this);
        flutterPluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Each attach builds a new factory, replacing the one change_destination writes to.
        factory = new SearchParkPlatformViewFactoryV2(binding.getActivity());
        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("search_park_page_map_view", factory);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }
}
