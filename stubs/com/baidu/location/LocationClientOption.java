// Stand-in for the Baidu location SDK (a device: the phone's GPS); the vendor jar is not in the build.
package com.baidu.location;

/** The options a LocationClient is given; it keeps them. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    private LocationMode mode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan, wifiCacheTimeOut;
    private boolean openGps, locationNotify, ignoreKillProcess, ignoreCacheException = true,
            enableSimulateGps, isNeedAddress;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setLocationNotify(boolean notify) { this.locationNotify = notify; }
    public void setIgnoreKillProcess(boolean ignore) { this.ignoreKillProcess = ignore; }
    public void SetIgnoreCacheException(boolean ignore) { this.ignoreCacheException = ignore; }
    public void setWifiCacheTimeOut(int timeOut) { this.wifiCacheTimeOut = timeOut; }
    public void setEnableSimulateGps(boolean enable) { this.enableSimulateGps = enable; }
    public void setIsNeedAddress(boolean need) { this.isNeedAddress = need; }
}
