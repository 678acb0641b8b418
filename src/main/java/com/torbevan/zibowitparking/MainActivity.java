/*
 * Hosts the Flutter UI and sets up its native side through two method channels registered when the
 * engine is configured. One channel sends the app to the background. The other waits for Dart's
 * init_sdk call, then registers the app's own plugins and the generated ones, initializes the
 * Baidu map SDK and sets up the WeChat, QQ and Sina SDKs. Memory-pressure callbacks are logged,
 * and two of the levels also request garbage collection.
 */
package com.torbevan.zibowitparking;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.evrera.third_party_component.QQ.QQUtil;
import com.evrera.third_party_component.Sina.SinaUtil;
import com.evrera.third_party_component.WeChat.WeChatUtil;
import com.torbevan.zibowitparking.plugin.LocationPlugin;
import com.torbevan.zibowitparking.plugin.NativeViewPlugin;
import com.torbevan.zibowitparking.plugin.PluginForSearchParkPage;
import com.torbevan.zibowitparking.plugin.RSAPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.connectivity.ConnectivityPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;

public class MainActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is cleared before super.onCreate, so the window already shows the
        // status bar when the Flutter view is created.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android/back/desktop").setMethodCallHandler((methodCall, result) -> {
            // 监听flutter的channel
            if (methodCall.method.equals("back_desktop")) {
                // 接收到flutter调用，应用退到后台
                moveTaskToBack(false);
                // Dart receives true once the task has been asked to move back; moveTaskToBack
                // with false moves it only if this activity is the root of its task.
                result.success(true);
            }
        });

        // 注册
        flutterEngine.getPlugins().add(new ConnectivityPlugin());
        flutterEngine.getPlugins().add(new SharedPreferencesPlugin());

        // Plugin and SDK setup waits for this call, so it runs only after the engine and the
        // activity exist, and only when Dart asks for it.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "init").setMethodCallHandler((methodCall, result) -> {
            if (methodCall.method.equals("init_sdk")) {
                Log.e("进入initsdk", "configureFlutterEngine: " ); //注意此处顺序，此处应在地图初始化前注册
                flutterEngine.getPlugins().add(new NativeViewPlugin());//自定义视图
                flutterEngine.getPlugins().add(new LocationPlugin());//定位插件
                flutterEngine.getPlugins().add(new PluginForSearchParkPage());//搜索页面
                flutterEngine.getPlugins().add(new RSAPlugin());//rsa 程序
                GeneratedPluginRegistrant.registerWith(flutterEngine);//插件注册需要放到地图初始化之前
                initMap();//地图初始化
                WeChatUtil.getInstance().register(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");//微信初始化
                QQUtil.getInstance().register(this, "YOUR_QQ_APP_ID");//qq初始化
                SinaUtil.getInstance().register(this, "YOUR_SINA_APP_KEY");//Sina
                Log.e("进入initsdk", "configureFlutterEngine: " );
                result.success(true);
            }
        });
    }


    private void initMap() {
        SDKInitializer.initialize(getApplicationContext());
        // BD09LL becomes the coordinate type, so LatLng values handed to the map SDK are read in
        // that system, including the ones LocationPlugin builds from Dart arguments.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        SDKInitializer.setHttpsEnable(true);
    }
    @Override
    public void onTrimMemory(int level) {
        Log.e("内存警告:", level + "");
        // TRIM_MEMORY_RUNNING_LOW and TRIM_MEMORY_COMPLETE are the only levels that request a
        // collection; every other level is just logged and then passed to the superclass.
        switch(level){
            case TRIM_MEMORY_RUNNING_LOW:
                //回收资源
                System.gc();
                break;
            case TRIM_MEMORY_COMPLETE:
                //回收资源
                System.gc();
                break;
        }
        super.onTrimMemory(level);
    }
}
