// Stand-in for the Baidu Map SDK (base part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static boolean initialized, httpsEnable;
    private static CoordType coordType;

    public static void initialize(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
        initialized = true;
    }

    public static void setCoordType(CoordType t) { coordType = t; }

    public static void setHttpsEnable(boolean b) { httpsEnable = b; }

    // Host-side helpers.
    public static Context getContext() { return context; }
    public static boolean isInitialized() { return initialized; }
    public static CoordType getCoordType() { return coordType; }
    public static boolean isHttpsEnable() { return httpsEnable; }
}
