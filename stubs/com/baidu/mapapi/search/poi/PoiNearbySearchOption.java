// Stand-in for the Baidu Search SDK (POI search part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String keyword;
    LatLng location;
    int radius, pageNum, pageCapacity = 10;

    public PoiNearbySearchOption keyword(String k) { keyword = k; return this; }
    public PoiNearbySearchOption location(LatLng l) { location = l; return this; }
    /** Results are always kept within the radius, so this needs no state. */
    public PoiNearbySearchOption radiusLimit(boolean limit) { return this; }
    public PoiNearbySearchOption radius(int metres) { radius = metres; return this; }
    public PoiNearbySearchOption pageNum(int n) { pageNum = n; return this; }
    public PoiNearbySearchOption pageCapacity(int n) { pageCapacity = n; return this; }
}
