// Stand-in for the Baidu navigation SDK (a host program: the engine runs host-side, no native libs);
// the vendor jar is not in the build.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

/** A route point; it travels in Intent extras. */
public class BNRoutePlanNode implements Serializable {
    private final double longitude, latitude;
    private final String name, description;
    private final int coType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, int coType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coType = coType;
    }

    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
    public String getName() { return name; }
}
