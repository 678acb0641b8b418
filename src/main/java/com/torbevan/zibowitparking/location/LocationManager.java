package com.torbevan.zibowitparking.location;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * 用户定位管理 (单例): one Baidu LocationClient for the whole app. Each fix becomes the user's
 * location; a waiting location_user call (locationResult) is answered with it once.
 */
public class LocationManager {

    /**
     * Created lazily by getInstance. Tests clear it by reflection under this exact field name, so
     * renaming it breaks them.
     */
    private static LocationManager instance;

    /** Set by LocationPlugin while location_user waits for a fix; cleared after the reply. */
    public MethodChannel.Result locationResult;

    private LocationClient locationClient;
    private BDLocation userLocation;

    private LocationManager() {
    }

    /**
     * synchronized, so two threads asking at once still share one manager.
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    //初始化定位(只创建一次)
    public void initLocationUser(Context context) {
        // A second call keeps the first client and its options, and ignores the context it is
        // given.
        if (locationClient != null) {
            return;
        }
        // The application context keeps the long-lived client from holding an activity; the given
        // context is used only if it is null.
        Context app = context.getApplicationContext();
        locationClient = new LocationClient(app != null ? app : context);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setCoorType("bd09ll");//百度经纬度
        // A scan every 60 000 ms (60 s); onLocation runs once for each fix delivered.
        option.setScanSpan(60 * 1000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(60 * 1000);
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);//回传地址
        locationClient.setLocOption(option);
    }

    //未启动时启动定位
    public void startLocationUser(Context context) {
        // Initialising first guarantees that locationClient is non-null at the isStarted check.
        initLocationUser(context);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void reStart() {
        // Before initLocationUser has run, reStart and stop do nothing.
        if (locationClient != null) {
            locationClient.restart();
        }
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /** The last fix, or null before the first one. */
    public BDLocation getUserLocation() {
        return userLocation;
    }

    private void onLocation(BDLocation location) {
        int type = location.getLocType();
        // A failed fix has no position; the next scan tries again.
        if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                && type != BDLocation.TypeOffLineLocation) {
            return;
        }
        userLocation = location;
        // The field is read once into a local and cleared before replying. A waiting call is
        // answered only once, and later fixes only update userLocation.
        MethodChannel.Result result = locationResult;
        if (result == null) {
            return;
        }
        locationResult = null;
        // Same map as location_user sends when a fix is already known.
        Map<String, Object> data = new LinkedHashMap<>();
        // Without an address, name and address are sent as null. name carries the city.
        Address address = location.getAddress();
        // Coordinates are in bd09ll, as set in the client options.
        data.put("latitude", location.getLatitude());
        data.put("longitude", location.getLongitude());
        data.put("name", address == null ? null : address.city);
        data.put("address", address == null ? null : address.address);
        data.put("type", "location");
        try {
            result.success(data);
        } catch (Exception e) {
            // The plugin's 3 s timeout may have replied already.
            e.printStackTrace();
        }
    }
}
