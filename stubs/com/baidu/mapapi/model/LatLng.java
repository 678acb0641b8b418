// Stand-in for the Baidu Map SDK (model part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() { return "LatLng(" + latitude + ", " + longitude + ")"; }
}
