/*
 * Gives Dart access to the user's location, location permissions, in-app navigation and distance
 * checks over the location_info channel. Every call first initializes and starts user location
 * through the shared LocationManager, then dispatches on the method name. Location and distance
 * answers are read from that manager's last known fix. The activity callbacks supply the activity,
 * the manager and a NaviUtil, so calls that need them depend on onAttachedToActivity having run.
 * The channel, manager and NaviUtil are static fields and are therefore shared by all instances.
 */
package com.torbevan.zibowitparking.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.torbevan.zibowitparking.baidu_nav.NaviUtil;
import com.torbevan.zibowitparking.location.LocationManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler , ActivityAware{

        private static MethodChannel channel ;
        private static NaviUtil naviUtil;
        private PluginRegistry.Registrar registrar;
        private Context applicationContext;
        private io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
        private static LocationManager manager;
        private Activity activity;


        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // These two calls run before every method, including open_settings and unknown
                // names, so location is started whenever Dart uses this channel; manager is
                // assigned only in onAttachedToActivity.
                manager.initLocationUser(applicationContext);
                manager.startLocationUser(applicationContext);
                switch (call.method)
                {
                        //定位地图
                        case "location_user":
                                locateUser(result);
                                break;
                        //检查权限
                        case "check_permission":
                                result.success(checkPermission());
                                break;
                        //请求定位权限
                        case "request_permission":
                                requestPermission(result);
                                break;
                        //开启导航
                        case "navi":
                                // The arguments must be a map whose latitude and longitude are
                                // floating-point values: Dart doubles arrive as Double, while an
                                // integer would arrive as Integer and fail the cast.
                                HashMap navParams = (HashMap) call.arguments;
                                double navLatitude = (double) navParams.get("latitude");
                                double navLongitude =(double) navParams.get("longitude");
                                LatLng destination = new LatLng(navLatitude,navLongitude);
                                startNav(destination,result);
                                break;
                        //打开app设置权限界面
                        case "open_settings":
                                openSettingsPage();
                                // Dart gets null right after the settings screen is requested, not
                                // when the user comes back from it.
                                result.success(null);
                                break;
                        case "get_distance_from_user":
                                HashMap params = (HashMap) call.arguments;
                                double latitude  = (double) params.get("latitude");
                                double longitude = (double) params.get("longitude");
                                LatLng point = new LatLng(latitude,longitude);
                                getDistanceFromUser(point,result);
                                break;
                        // Any other method name is reported as not implemented, after location has
                        // already been started above.
                        default:
                                result.notImplemented();
                                break;
                }


        }

        //定位到用户
        private void locateUser(MethodChannel.Result result)
        {
                // A known fix is answered at once with a map holding latitude, longitude, the city
                // under name, the street address under address, and type set to location;
                // LinkedHashMap keeps that key order.
                BDLocation userLocation = manager.getUserLocation();

                if (userLocation != null)
                {
                        Map<String,Object> data = new LinkedHashMap<>();

                        Address address = userLocation.getAddress();
                        data.put("latitude",userLocation.getLatitude());
                        data.put("longitude",userLocation.getLongitude());
                        data.put("name",address.city);
                        data.put("address",address.address);
                        data.put("type","location");
                        result.success(data);
                        return;
                }
                // Without a fix, the permission state decides the answer: if denied, Dart gets
                // false at once; if granted, the Result is handed to the manager as locationResult
                // and location is restarted.
                boolean passed = checkPermission();
                if (passed)
                {
                        manager.locationResult = result;
                        manager.reStart();
                        // A fallback replies false after 3000 ms. Example: if nothing has replied
                        // within 3 s, Dart gets false; if the Result was already answered, this
                        // second reply throws and the catch absorbs it.
                        new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        try
                                        {
                                                result.success(false);
                                        }catch (Exception e){
                                                e.printStackTrace();
                                        }
                                }
                        },3000);

                }
                else{
                        result.success(false);

                }
        }

        private void requestPermission(MethodChannel.Result result)
        {
                // 如果用户点击了拒绝，就只能手动去设置里面打开权限
                AndPermission.with(activity)
                        .runtime()
                        .permission("android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION")
                        .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                        result.success(true);
                                }
                        })
                        .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                        // The check for a permanent denial is computed, but both
                                        // branches answer false, so Dart cannot tell a first
                                        // refusal from a permanent one.
                                        boolean hasAlwaysDeniedPermission = AndPermission.hasAlwaysDeniedPermission(activity, data);
                                        if (hasAlwaysDeniedPermission)
                                        {
                                                result.success(false);
                                        }
                                        else    //用户第一次拒绝了权限
                                        {
                                                result.success(false);
                                        }
                                }
                        })
                        .start();
        }

        /**
         * Reads the grant state of both permissions for this package through PackageManager, and
         * both must be granted. Example: coarse granted and fine denied gives false.
         */
        private boolean checkPermission()
        {
                PackageManager pkgManager = applicationContext.getPackageManager();

                String packageName = applicationContext.getPackageName();
                String coarsePermission = "android.permission.ACCESS_COARSE_LOCATION";
                String finePermission ="android.permission.ACCESS_FINE_LOCATION";
                int coarse = pkgManager.checkPermission(coarsePermission,packageName);
                int fine = pkgManager.checkPermission(finePermission, packageName);
                if (coarse == PackageManager.PERMISSION_DENIED || PackageManager.PERMISSION_DENIED == fine)
                {
                        return false;
                }
                return true;
        }

        //开启导航功能
        private void startNav(LatLng latLng,MethodChannel.Result result)
        {
                // Reads the fix from the singleton directly rather than through the manager field;
                // the manager field is set from the same getInstance call.
                BDLocation userLocation = LocationManager.getInstance().getUserLocation();
                if (userLocation ==null)
                {
                        result.error("未获取到定位信息","请检测是否开启定位权限","请检测是否开启定位权限");
                        return;
                }
                // The node constructor takes longitude first and latitude second, the reverse of
                // LatLng's order, and both nodes use the same trailing arguments.
                BNRoutePlanNode startNode = new BNRoutePlanNode(userLocation.getLongitude(),userLocation.getLatitude(),"","", 3);
                BNRoutePlanNode endNode = new BNRoutePlanNode(latLng.longitude, latLng.latitude,"","", 3);
                // Dart gets null once planning starts. The outcome is shown only through a Toast
                // or the guide activity.
                naviUtil.startRoutePlan(startNode, endNode);
                result.success(null);
        }

        private void openSettingsPage()
        {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //下面这种方案是直接跳转到当前应用的设置界面。
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI points the settings screen at this app's own details page;
                // FLAG_ACTIVITY_NEW_TASK is set before the launch.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);

        }

        //获取当前距离用户的距离
        private void getDistanceFromUser(LatLng latLng,MethodChannel.Result result)
        {
                // Uses the same fix source as startNav; with no fix, Dart receives an error
                // instead of a distance.
                BDLocation userLocation = LocationManager.getInstance().getUserLocation();
                if (userLocation ==null)
                {
                        result.error("未获取到位置信息", "未获取到位置信息", "未获取到位置信息");
                        return;
                }
                LatLng userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                // The reply is the distance DistanceUtil computes between the fix and the given
                // point, sent back as a double.
                double distance = DistanceUtil.getDistance(userLatLng, latLng);
                result.success(distance);
        }

        @Override
        public void onAttachedToEngine(io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
                // The application context, not the activity, is used for the permission checks and
                // for starting location.
                applicationContext = flutterPluginBinding.getApplicationContext();
                // The handler is registered here, so Dart can call in as soon as the engine
                // attaches, before onAttachedToActivity has supplied manager and naviUtil.
                channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "location_info");
                channel.setMethodCallHandler(this);
                this.flutterPluginBinding = flutterPluginBinding;
        }

        /**
         * Nothing is released on engine detach; the static channel keeps its handler.
         */
        @Override
        public void onDetachedFromEngine(io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding binding) {
        }

        @Override
        public void onAttachedToActivity(ActivityPluginBinding binding) {
                // manager and naviUtil are created here; the NaviUtil constructor checks its
                // folder and starts navigation engine init for this activity.
                activity = binding.getActivity();
                manager = LocationManager.getInstance();
                naviUtil = new NaviUtil(binding.getActivity());
        }

        /**
         * Leaves the activity, manager and naviUtil in place across the configuration change.
         */
        @Override
        public void onDetachedFromActivityForConfigChanges() {
        }

        @Override
        public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
                // Location restarts after a configuration change. Detaching for the change does
                // not stop it. Settings, permissions and navigation use the new activity.
                activity = binding.getActivity();
                // The new NaviUtil repeats the folder check and the engine init for the new
                // activity.
                naviUtil = new NaviUtil(binding.getActivity());
                manager.reStart();
        }

        @Override
        public void onDetachedFromActivity() {
                // Location stops when the activity goes away, and the activity is let go. The
                // channel stays registered.
                manager.stop();
                // manager stays set, so a later call to onMethodCall can still start location
                // through the application context.
                activity = null;
                naviUtil = null;
        }
}
