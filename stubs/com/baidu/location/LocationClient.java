// Stand-in for the Baidu location SDK (a device: the phone's GPS); the vendor jar is not in the build.
// The "GPS" is a setting: system properties baidu.location.latitude / .longitude / .city / .address,
// read when a fix is delivered. Without latitude and longitude there is no fix, as with no GPS.
// baidu.location.error (a failed loc type, e.g. 62) makes each fix a failed one, with no position.
// With a scan span of 1000 ms or more, a fix comes every span while started, as in the SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable fix = this::deliver;
    private LocationClientOption option;
    private boolean started;

    /** The context is not needed: the position comes from the setting. */
    public LocationClient(Context context) { }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public boolean isStarted() { return started; }

    /** Starts locating; the fix arrives later on the main thread. Ignored while started. */
    public void start() {
        if (started) return;
        started = true;
        main.post(fix);
    }

    /** Stops and starts again, asking for a fresh fix. */
    public void restart() {
        stop();
        start();
    }

    /** Stops locating; a pending fix is dropped. */
    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }

    private void deliver() {
        if (!started) return;
        if (option != null && option.getScanSpan() >= 1000) main.postDelayed(fix, option.getScanSpan());
        String coorType = option == null ? new LocationClientOption().getCoorType() : option.getCoorType();
        String error = System.getProperty("baidu.location.error");
        if (error != null) {
            BDLocation failed = new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, coorType, Integer.parseInt(error));
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(failed);
            return;
        }
        double lat, lng;
        try {
            lat = Double.parseDouble(System.getProperty("baidu.location.latitude"));
            lng = Double.parseDouble(System.getProperty("baidu.location.longitude"));
        } catch (RuntimeException noFix) { // unset or not a number
            return;
        }
        Address address = new Address();
        address.city = System.getProperty("baidu.location.city");
        address.address = System.getProperty("baidu.location.address");
        BDLocation location = new BDLocation(lat, lng, address, coorType, BDLocation.TypeGpsLocation);
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
    }
}
