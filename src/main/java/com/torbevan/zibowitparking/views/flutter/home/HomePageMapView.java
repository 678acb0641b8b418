/*
 * Shows a Baidu map inside a Flutter screen as a platform view and fills it with the user's
 * position and nearby parking lots. The constructor sets up the map and asks for location
 * permission. Only a grant starts the location client, whose first usable fix centres the map,
 * pins the user and asks the Flutter side for lots to pin. changeCity drives the same centre, pin
 * and search path from a caller-supplied point. userOverlays and parkOverlays hold the markers now
 * on the map, so each refresh removes them before drawing new ones. dispose stops the client and
 * destroys the MapView.
 */
package com.torbevan.zibowitparking.views.flutter.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.torbevan.zibowitparking.R;
import com.torbevan.zibowitparking.plugin.NativeViewPlugin;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as both the Android layout and the Flutter PlatformView handle: getView returns this same
 * object, so Flutter hosts the layout directly.
 */
public class HomePageMapView extends LinearLayout implements PlatformView {

    /**
     * Set once in the constructor from the inflated layout; every later method draws through
     * baiduMap, so none of them may run before construction ends.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    private boolean tag = false;

    private Context context;

    /**
     * Created only in startLocationUser, which runs only after a permission grant; it stays null
     * when permission is denied, which is why dispose checks it.
     */
    public LocationClient mLocationClient = null;


    HomePageMapView(Context context) {
        super(context);
        this.context = context;


        // Passing this as the parent attaches the layout to this view, so the findViewById call
        // below can find bmapView among its children.
        inflate(context, R.layout.home_page_map_view, this);

        mapView = findViewById(R.id.bmapView);
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }
        // Turns on the SDK's own my-location layer; the user pin drawn later is a separate overlay
        // tracked in userOverlays.
        mapView.getMap().setMyLocationEnabled(true);

        // Removes the MapView's child at index 1, which relies on the SDK's own child order; it
        // throws if the MapView has fewer than two children.
        mapView.removeViewAt(1);
        mapView.showZoomControls(false);
        // The zoom is set before any fix arrives; the later newLatLng updates only move the
        // centre, so the map stays at level 18.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
        // The request completes asynchronously. Location starts only from onGranted, so until
        // then, or after a denial, the map shows no pins and no search runs.
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Location permissions granted.
                        Log.e("动态定位问题", "onAction: ");
                        startLocationUser();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    // A denial does nothing and nothing asks again, so the map stays unlocated
                    // until this view is created anew.
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void dispose() {
        // The client is null when permission was never granted, and stopping it here keeps fixes
        // from arriving after the map is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Releases the native map; this view must not be drawn on after this call.
        mapView.onDestroy();
    }

    /**
     * Registers the listener, configures the client, then starts it. Coordinates are requested as
     * bd09ll, the Baidu latitude and longitude the map itself uses, so fixes are drawn without
     * conversion. It is called only from the permission grant, and each call would register one
     * more listener.
     */
    private void startLocationUser() {
        //百度地图定位
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
        }
        //设置监听器，监听定位
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {

                // Latitude and longitude are read before the type check but are used only once the
                // fix has passed it.
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                int errorCode = location.getLocType();
                // A failed fix (no GPS or network) has no position: the client keeps running and
                // the next scan tries again.
                if (errorCode != BDLocation.TypeGpsLocation && errorCode != BDLocation.TypeNetWorkLocation
                        && errorCode != BDLocation.TypeOffLineLocation) {
                    return;
                }
                // Moves only the centre, keeping the zoom chosen in the constructor; the camera,
                // pin and search all use the same fix.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
                baiduMap.animateMapStatus(u);
                //放置用户标注大头针
                placePinOfUser(new LatLng(latitude, longitude));

                // Sends no coordinates: searchParks calls Flutter with null arguments, so the
                // Flutter side picks which lots to return.
                searchParks(new LatLng(latitude, longitude));
                tag = true;
                // Stopping after the first good fix makes this a one-shot locate, even though the
                // option asks for a 60 s loop. Remove this stop and the map re-centres, re-pins
                // and re-searches every minute.
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            }

        });
        LocationClientOption option = new LocationClientOption();
        //设置定位模式，高精度、低功耗、仅设备定位 位置
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //坐标类型：bd09ll 百度经纬度
        option.setCoorType("bd09ll");
        // 设置发起定位请求的时间间隔，单位ms，若大于等于1000为循环调用
        option.setScanSpan(60 * 1000); //60秒
        //设置是否使用GPS
        option.setOpenGps(true);
        option.setLocationNotify(true);
        // 设置是否当KillProcess时杀死这个进程，default false
        option.setIgnoreKillProcess(false);
        //设置是否收集crash信息,默认收集,即参数为false
        option.SetIgnoreCacheException(false);
        //WIFI缓存超时时间，单位ms
        option.setWifiCacheTimeOut(60 * 1000);
        //不允许模拟GPS结果
        option.setEnableSimulateGps(false);
        //回传地址，国家，精确位置
        option.setIsNeedAddress(true);
        // Options take effect only through setLocOption, so it must run before start below.
        mLocationClient.setLocOption(option);
        // 未启动时启动定位
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }


    /**
     * Holds the markers from the latest search result; placePinOfPark removes each one and
     * replaces the list whole on every result.
     */
    List<Overlay> parkOverlays = new LinkedList<>();

    /**
     * Clears the old markers, then adds one scaled marker per entry. Each entry needs Double
     * values under latitude and longitude: a missing key fails on unboxing and any other number
     * type fails the cast. For example, a result of three entries removes the previous markers and
     * draws three new ones. An empty list only clears the map, and a null list throws at the loop.
     */
    private void placePinOfPark(List<HashMap> list) {
        if (parkOverlays.size() > 0) {
            Iterator<Overlay> iterator = parkOverlays.iterator();
            while (iterator.hasNext()) {
                iterator.next().remove();
            }
        }
        // A fresh list replaces the old one, whose overlays have just been removed from the map.
        parkOverlays = new LinkedList<>();
        for (HashMap map : list) {
            double latitude = (double) map.get("latitude");
            double longitude = (double) map.get("longitude");
            LatLng latLng = new LatLng(latitude, longitude);
            // A new descriptor is loaded for each entry and the icon is drawn at 0.666 of its size
            // in both directions.
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.parking_img_yard_normal3x);
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap).
                            scaleY(0.666F)
                    .scaleX(0.666F)
                    .extraInfo(null);
            Overlay overlay = baiduMap.addOverlay(option);
            parkOverlays.add(overlay);
            bitmap.recycle();
        }
    }

    /**
     * Holds the user marker, plus any animated marker the handler adds; placePinOfUser removes
     * them all before drawing a new pin.
     */
    List<Overlay> userOverlays = new LinkedList<>();
    /**
     * Holds the static location icon last loaded by placePinOfUser.
     */
    private BitmapDescriptor bitmapDescriptor;
    /**
     * bd_1 to bd_65 hold the frames of the animated user marker, written on setGif's worker thread
     * and handed to the handler in a list.
     */
    private BitmapDescriptor bd_1;
    private BitmapDescriptor bd_2;
    private BitmapDescriptor bd_3;
    private BitmapDescriptor bd_4;
    private BitmapDescriptor bd_5;
    private BitmapDescriptor bd_6;
    private BitmapDescriptor bd_7;
    private BitmapDescriptor bd_8;
    private BitmapDescriptor bd_9;
    private BitmapDescriptor bd_10;
    private BitmapDescriptor bd_11;
    private BitmapDescriptor bd_12;
    private BitmapDescriptor bd_13;
    private BitmapDescriptor bd_14;
    private BitmapDescriptor bd_15;
    private BitmapDescriptor bd_16;
    private BitmapDescriptor bd_17;
    private BitmapDescriptor bd_18;
    private BitmapDescriptor bd_19;
    private BitmapDescriptor bd_20;
    private BitmapDescriptor bd_21;
    private BitmapDescriptor bd_22;
    private BitmapDescriptor bd_23;
    private BitmapDescriptor bd_24;
    private BitmapDescriptor bd_25;
    private BitmapDescriptor bd_26;
    private BitmapDescriptor bd_27;
    private BitmapDescriptor bd_28;
    private BitmapDescriptor bd_29;
    private BitmapDescriptor bd_30;
    private BitmapDescriptor bd_31;
    private BitmapDescriptor bd_32;
    private BitmapDescriptor bd_33;
    private BitmapDescriptor bd_34;
    private BitmapDescriptor bd_35;
    private BitmapDescriptor bd_36;
    private BitmapDescriptor bd_37;
    private BitmapDescriptor bd_38;
    private BitmapDescriptor bd_39;
    private BitmapDescriptor bd_40;
    private BitmapDescriptor bd_41;
    private BitmapDescriptor bd_42;
    private BitmapDescriptor bd_43;
    private BitmapDescriptor bd_44;
    private BitmapDescriptor bd_45;
    private BitmapDescriptor bd_46;
    private BitmapDescriptor bd_47;
    private BitmapDescriptor bd_48;
    private BitmapDescriptor bd_49;
    private BitmapDescriptor bd_50;
    private BitmapDescriptor bd_51;
    private BitmapDescriptor bd_52;
    private BitmapDescriptor bd_53;
    private BitmapDescriptor bd_54;
    private BitmapDescriptor bd_55;
    private BitmapDescriptor bd_56;
    private BitmapDescriptor bd_57;
    private BitmapDescriptor bd_58;
    private BitmapDescriptor bd_59;
    private BitmapDescriptor bd_60;
    private BitmapDescriptor bd_61;
    private BitmapDescriptor bd_62;
    private BitmapDescriptor bd_63;
    private BitmapDescriptor bd_64;
    private BitmapDescriptor bd_65;

    /**
     * Decodes the 65 marker frames off the calling thread, then posts them with the coordinates as
     * a message with what equal to 1. The handler then adds the animated marker on its own thread,
     * the one that built this view.
     */
    private void setGif(LatLng latLng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                bd_1 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_1);
                bd_2 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_2);
                bd_3 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_3);
                bd_4 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_4);
                bd_5 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_5);
                bd_6 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_6);
                bd_7 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_7);
                bd_8 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_8);
                bd_9 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_9);
                bd_10 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_10);
                bd_11 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_11);
                bd_12 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_12);
                bd_13 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_13);
                bd_14 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_14);
                bd_15 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_15);
                bd_16 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_16);
                bd_17 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_17);
                bd_18 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_18);
                bd_19 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_19);
                bd_20 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_20);
                bd_21 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_21);
                bd_22 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_22);
                bd_23 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_23);
                bd_24 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_24);
                bd_25 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_25);
                bd_26 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_26);
                bd_27 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_27);
                bd_28 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_28);
                bd_29 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_29);
                bd_30 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_30);
                bd_31 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_31);
                bd_32 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_32);
                bd_33 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_33);
                bd_34 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_34);
                bd_35 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_35);
                bd_36 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_36);
                bd_37 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_37);
                bd_38 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_38);
                bd_39 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_39);
                bd_40 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_40);
                bd_41 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_41);
                bd_42 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_42);
                bd_43 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_43);
                bd_44 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_44);
                bd_45 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_45);
                bd_46 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_46);
                bd_47 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_47);
                bd_48 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_48);
                bd_49 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_49);
                bd_50 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_50);
                bd_51 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_51);
                bd_52 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_52);
                bd_53 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_53);
                bd_54 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_54);
                bd_55 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_55);
                bd_56 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_56);
                bd_57 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_57);
                bd_58 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_58);
                bd_59 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_59);
                bd_60 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_60);
                bd_61 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_61);
                bd_62 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_62);
                bd_63 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_63);
                bd_64 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_64);
                bd_65 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_65);

                // The list order, frame 1 through 65, is the order the marker cycles through its
                // icons.
                ArrayList<BitmapDescriptor> bdA = new ArrayList<>();
                bdA.add(bd_1);
                bdA.add(bd_2);
                bdA.add(bd_3);
                bdA.add(bd_4);
                bdA.add(bd_5);
                bdA.add(bd_6);
                bdA.add(bd_7);
                bdA.add(bd_8);
                bdA.add(bd_9);
                bdA.add(bd_10);
                bdA.add(bd_11);
                bdA.add(bd_12);
                bdA.add(bd_13);
                bdA.add(bd_14);
                bdA.add(bd_15);
                bdA.add(bd_16);
                bdA.add(bd_17);
                bdA.add(bd_18);
                bdA.add(bd_19);
                bdA.add(bd_20);
                bdA.add(bd_21);
                bdA.add(bd_22);
                bdA.add(bd_23);
                bdA.add(bd_24);
                bdA.add(bd_25);
                bdA.add(bd_26);
                bdA.add(bd_27);
                bdA.add(bd_28);
                bdA.add(bd_29);
                bdA.add(bd_30);
                bdA.add(bd_31);
                bdA.add(bd_32);
                bdA.add(bd_33);
                bdA.add(bd_34);
                bdA.add(bd_35);
                bdA.add(bd_36);
                bdA.add(bd_37);
                bdA.add(bd_38);
                bdA.add(bd_39);
                bdA.add(bd_40);
                bdA.add(bd_41);
                bdA.add(bd_42);
                bdA.add(bd_43);
                bdA.add(bd_44);
                bdA.add(bd_45);
                bdA.add(bd_46);
                bdA.add(bd_47);
                bdA.add(bd_48);
                bdA.add(bd_49);
                bdA.add(bd_50);
                bdA.add(bd_51);
                bdA.add(bd_52);
                bdA.add(bd_53);
                bdA.add(bd_54);
                bdA.add(bd_55);
                bdA.add(bd_56);
                bdA.add(bd_57);
                bdA.add(bd_58);
                bdA.add(bd_59);
                bdA.add(bd_60);
                bdA.add(bd_61);
                bdA.add(bd_62);
                bdA.add(bd_63);
                bdA.add(bd_64);
                bdA.add(bd_65);

                // The coordinates travel in the bundle as plain doubles because the marker is
                // built on the handler's thread, not here.
                Message msg = new Message();
                Bundle bun = new Bundle();
                bun.putSerializable("array", bdA);
                bun.putDouble("lat",latLng.latitude);
                bun.putDouble("lon",latLng.longitude);
                msg.setData(bun);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what equal to 1 is acted on; any other message is ignored.
            if (msg.what == 1) {
                //资源文件解析完毕，进行地图绘制
                Bundle bun = msg.getData();
                ArrayList<BitmapDescriptor> bdA = (ArrayList<BitmapDescriptor>) bun.getSerializable("array");
                double lat = bun.getDouble("lat");
                double lon = bun.getDouble("lon");

                LatLng latLng = new LatLng(lat,lon);

                // Centres the frame sequence on the point at 1.4 times its size, with period(4)
                // setting the SDK's refresh period for the icon sequence.
                OverlayOptions option = new MarkerOptions()
                        .position(latLng)
                        .icons(bdA)
                        .anchor(0.5F,0.5F)
                        .scaleX(1.4F)
                        .scaleY(1.4F)
                        .period(4);
                // Adding the marker to userOverlays lets the next placePinOfUser call remove it
                // along with the static pin.
                userOverlays.add(baiduMap.addOverlay(option));
            }
        }
    };

    /**
     * Replaces the user marker: it removes every overlay in userOverlays, then adds the location
     * icon. The icon is anchored at its centre, so the centre sits on the coordinate, and it is
     * drawn at half size.
     */
    private void placePinOfUser(LatLng latLng) {
        if (userOverlays.size() > 0) {
            Iterator<Overlay> iterator = userOverlays.iterator();
            while (iterator.hasNext()) {
                iterator.next().remove();
            }
        }
        userOverlays = new LinkedList<>();

        //资源文件进行解析
        bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.mipmap.homepage_map_icon_location3x);
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .anchor(0.5F, 0.5F)
                .scaleX(0.5F)
                .scaleY(0.5F);
        userOverlays.add(baiduMap.addOverlay(overlayOptions));
    }


    /**
     * Runs the same centre, pin and search path as a location fix, from a map with Double values
     * under latitude and longitude. For example, a map of 30.0 and 120.0 centres the map there and
     * pins it. Both casts happen before anything is drawn, so a missing or mistyped key is caught
     * and printed with the map unchanged. If this runs before the first fix, that fix later
     * recentres the map on the user.
     */
    public void changeCity(HashMap targetPoint) {
        try {
            double latitude = (double) targetPoint.get("latitude");
            double longitude = (double) targetPoint.get("longitude");
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            baiduMap.animateMapStatus(u);
            //放置用户标注大头针
            placePinOfUser(new LatLng(latitude, longitude));

            searchParks(new LatLng(latitude, longitude));
            tag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Flutter over the plugin channel for search_parks. A successful result must be a map
     * whose list key holds the entries placePinOfPark expects. An error or a missing handler is
     * ignored, so the previous park markers stay.
     */
    private void searchParks(LatLng latLng) {
        NativeViewPlugin.getChannel().invokeMethod("search_parks", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                HashMap hashMap = (HashMap) result;
                ArrayList list = (ArrayList) hashMap.get("list");
                placePinOfPark(list);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

}
