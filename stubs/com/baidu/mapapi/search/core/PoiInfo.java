// Stand-in for the Baidu Search SDK (POI search part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid, name, address;
    public LatLng location;
}
