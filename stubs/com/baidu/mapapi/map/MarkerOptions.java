// Stand-in for the Baidu Map SDK (map part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.map;

import android.os.Bundle;
import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    ArrayList<BitmapDescriptor> icons;
    Bundle extraInfo;
    /**
     * Marker copies none of anchor, scale, period or yOffset, so here they have no effect, unlike
     * the real SDK, which draws the icon by them.
     */
    float anchorX = 0.5f, anchorY = 1f, scaleX = 1f, scaleY = 1f;
    int zIndex, period = 20, yOffset;
    boolean clickable = true;

    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }
    public MarkerOptions icons(ArrayList<BitmapDescriptor> d) { icons = d; return this; }
    public MarkerOptions extraInfo(Bundle b) { extraInfo = b; return this; }
    public MarkerOptions anchor(float x, float y) { anchorX = x; anchorY = y; return this; }
    public MarkerOptions scaleX(float s) { scaleX = s; return this; }
    public MarkerOptions scaleY(float s) { scaleY = s; return this; }
    public MarkerOptions zIndex(int z) { zIndex = z; return this; }
    public MarkerOptions period(int p) { period = p; return this; }
    public MarkerOptions yOffset(int y) { yOffset = y; return this; }
    public MarkerOptions clickable(boolean c) { clickable = c; return this; }

    @Override
    Overlay create(BaiduMap map) { return new Marker(map, this); }
}
