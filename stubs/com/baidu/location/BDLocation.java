// Stand-in for the Baidu location SDK (a device: the phone's GPS); the vendor jar is not in the build.
package com.baidu.location;

/** One fix: a GPS position (loc type 61) in the option's coordinate type, or a failed one. */
public class BDLocation {
    public static final int TypeGpsLocation = 61, TypeOffLineLocation = 66, TypeNetWorkLocation = 161;
    private final double latitude, longitude;
    private final Address address;
    private final String coorType;
    private final int locType;

    BDLocation(double latitude, double longitude, Address address, String coorType, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.coorType = coorType;
        this.locType = locType;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public Address getAddress() { return address; }
    /** Accuracy in metres; the setting names none, so 0 (unknown). */
    public float getRadius() { return 0f; }
    public String getCoorType() { return coorType; }
    public int getLocType() { return locType; }
}
