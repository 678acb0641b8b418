// Stand-in for the Baidu Map SDK (map part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import java.util.List;

public class PolygonOptions extends OverlayOptions {
    List<LatLng> points;
    int fillColor;
    /**
     * No Polygon keeps the stroke, so no outline is drawn, unlike the SDK.
     */
    Stroke stroke;

    public PolygonOptions points(List<LatLng> p) { points = p; return this; }
    public PolygonOptions fillColor(int c) { fillColor = c; return this; }
    public PolygonOptions stroke(Stroke s) { stroke = s; return this; }

    @Override
    Overlay create(BaiduMap map) { return new Polygon(map, this); }
}
