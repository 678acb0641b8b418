/*
 * Exposes native Android features to Flutter over the "native_view_plugin" method channel and
 * registers two native map platform views. onAttachedToEngine creates the channel and keeps the
 * binding, and onAttachedToActivity then uses that binding to register the "home_page_map_view"
 * and "park_detail_map_view" factories and to store the activity, so the engine attach has to come
 * first. onMethodCall routes each incoming call: city changes go to the home map factory's view, a
 * user agent request builds a short-lived WebView, a keyword request runs an asynchronous nearby
 * POI search, and an SMS request opens a messaging app. The channel field is static, so getChannel
 * hands out whichever channel was registered last.
 */
package com.torbevan.zibowitparking.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torbevan.zibowitparking.views.flutter.home.HomePageMapViewFactoryV2;
import com.torbevan.zibowitparking.views.flutter.park_detail.ParkDetailMapViewFactoryV2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeViewPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Lets other native code call into Flutter over this channel; it returns null until
     * registerWith or onAttachedToEngine has run.
     */
    public static MethodChannel getChannel() {
        return channel;
    }

    /**
     * Static and shared by all instances, so each registration replaces the channel that
     * getChannel returns.
     */
    private static MethodChannel channel;
    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    private PluginRegistry.Registrar registrar;
    /**
     * Set on activity attach and reattach and cleared on detach; user_agent and send_msg both need
     * it non-null.
     */
    private Activity activity;
    private HomePageMapViewFactoryV2 homePageMapViewFactory;
    /**
     * Created in onAttachedToActivity; changeCity reaches the live home map through its view
     * field.
     */
    private HomePageMapViewFactoryV2 homePageMapViewFactoryV2;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.e("onMethodCall", "onMethodCall");
        // "user_agent" and "poi_search" answer with their result, the others with null once started.
        switch (call.method) {
            case "home_page_change_city":
                // The arguments are cast straight to HashMap, so Flutter must send a map; success
                // is answered before the map may have changed, since changeCity can defer the
                // work.
                changeCity((HashMap) call.arguments);
                result.success(null);
                break;
            case "user_agent":
                // The WebView exists only to read this device's default WebView user agent string,
                // and it is destroyed right after the answer is sent.
                WebView webView = new WebView(activity);
                result.success(webView.getSettings().getUserAgentString());
                webView.destroy();
                break;
            case "poi_search":
                // poi answers later from the search listener, so nothing is sent to result here.
                poi(call, result);
                break;
            case "send_msg":
                // Expects a map with "phone" and "message" strings; success is returned as soon as
                // the SMS screen is opened, without waiting for the user to send anything.
                Map map = (Map) call.arguments;
                String phoneNumber = (String) map.get("phone");
                String body = (String) map.get("message");
                doSendSMSTo(phoneNumber, body);
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void changeCity(final HashMap cityData) {
        // The no-argument Handler posts to the calling thread's looper, and each retry comes back
        // here, so the check repeats every 200 ms with no limit until the view exists.
        if (homePageMapViewFactoryV2.view != null) {
            homePageMapViewFactoryV2.view.changeCity(cityData);
        } else {
            // The map view is not created yet; retry shortly
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeCity(cityData);
                }
            }, 200);
        }
    }

    private void poi(MethodCall call, final MethodChannel.Result result) {
        // 搜索
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                String info = "检索失败, 请重试...";
                // A null result or any error code is answered as a success carrying the fixed
                // failure message string, so Flutter has to check whether it got a list or a
                // string.
                if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    ArrayList<HashMap<String, Object>> lists = new ArrayList<>();
                    List<PoiInfo> pois = poiResult.getAllPoi();
                    for (int i = 0; i < pois.size(); i++) {
                        // Each POI becomes a map holding its uid as "code", "baidu" set to true,
                        // the address, the name and the coordinates; the list keeps the SDK's
                        // order.
                        HashMap map = new HashMap<String, Object>();
                        map.put("code", pois.get(i).uid);
                        map.put("baidu", true);
                        map.put("address", pois.get(i).address);
                        map.put("name", pois.get(i).name);
                        map.put("latitude", pois.get(i).location.latitude);
                        map.put("longitude", pois.get(i).location.longitude);
                        lists.add(map);
                    }
                    result.success(lists);
                } else {
                    result.success(info);
                }
                // Released only here, so the search object lives until the listener fires.
                poiSearch.destroy();
            }

            // Only the nearby list result is used; the detail and indoor callbacks do nothing.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        // Latitude and longitude go through toString and parseDouble, so both numbers and numeric
        // strings work; a missing key throws here before any search starts.
        HashMap arguments = (HashMap) call.arguments;
        LatLng location = new LatLng(
                Double.parseDouble(arguments.get("latitude").toString()),
                Double.parseDouble(arguments.get("longitude").toString())
        );
        // Searches for the "key" keyword within a strict 5000 m radius of the point, asking for
        // the first page (index 0) with up to 30 results.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword((String) arguments.get("key"))
                .location(location)
                .radiusLimit(true)
                .radius(5000)
                .pageNum(0)
                .pageCapacity(30)
        );
    }

    /**
     * 直接调用短信接口发短信
     *
     * @param phoneNumber 手机号
     * @param message     短信内容
     */
    private void doSendSMSTo(String phoneNumber, String message) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the number filled in;
        // sms_body pre-fills the text, and the user still sends it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        activity.startActivityForResult(intent, 10086);
    }

    /**
     * Older registration path: it binds a fresh instance to the same channel name, but the passed
     * activity is not kept and no platform views are registered here.
     */
    public static void registerWith(Activity activity, BinaryMessenger binaryMessenger) {
        final NativeViewPlugin plugin = new NativeViewPlugin();
        channel = new MethodChannel(binaryMessenger, "native_view_plugin");
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Log.e("onAttachedToEngine", "onAttachedToEngine");
        // Replaces the static channel; the binding is kept because onAttachedToActivity needs its
        // platform view registry.
        channel = new MethodChannel(binding.getBinaryMessenger(), "native_view_plugin");
        channel.setMethodCallHandler(this);
        flutterPluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Log.e("onDetachedFromEngine", "onDetachedFromEngine");
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.e("onAttachedToActivity", "onAttachedToActivity");
        activity = binding.getActivity();
        // The home factory is kept so changeCity can reach its view, while the park detail factory
        // is registered without any field holding it.
        homePageMapViewFactoryV2 = new HomePageMapViewFactoryV2(binding.getActivity());
        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("home_page_map_view", homePageMapViewFactoryV2);

        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("park_detail_map_view", new ParkDetailMapViewFactoryV2(binding.getActivity()));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Only the activity is refreshed; both factories keep the activity they were built with.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // From here on, user_agent and send_msg have no activity to use.
        activity = null;
    }
}
