// Stand-in for the Baidu Map SDK (map part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class Polygon extends Overlay {
    private final List<LatLng> points;
    private final int fillColor;

    Polygon(BaiduMap map, PolygonOptions o) {
        super(map);
        points = o.points == null ? new ArrayList<>() : new ArrayList<>(o.points);
        fillColor = o.fillColor;
    }

    // Host-side helpers.
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public int getFillColor() { return fillColor; }
}
