// Stand-in for the Baidu location SDK (a device: the phone's GPS); the vendor jar is not in the build.
package com.baidu.location;

/** Receives the fixes of a LocationClient on the main thread. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
