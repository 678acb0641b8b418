// Stand-in for the Baidu Map SDK (map part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.map;

import android.os.Bundle;
import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final ArrayList<BitmapDescriptor> icons;
    private final Bundle extraInfo;
    private final float anchorX, anchorY, scaleX, scaleY;
    private final int zIndex, period, yOffset;
    private final boolean clickable;

    Marker(BaiduMap map, MarkerOptions o) {
        super(map);
        position = o.position;
        icon = o.icon == null ? null : o.icon.copy();
        if (o.icons == null) icons = null;
        else {
            icons = new ArrayList<>();
            for (BitmapDescriptor d : o.icons) icons.add(d == null ? null : d.copy());
        }
        extraInfo = o.extraInfo;
        anchorX = o.anchorX; anchorY = o.anchorY; scaleX = o.scaleX; scaleY = o.scaleY;
        zIndex = o.zIndex; period = o.period; yOffset = o.yOffset; clickable = o.clickable;
    }

    public Bundle getExtraInfo() { return extraInfo; }

    // Host-side helpers.
    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public ArrayList<BitmapDescriptor> getIcons() { return icons; }
    public int getZIndex() { return zIndex; }
    public float getAnchorX() { return anchorX; }
    public float getAnchorY() { return anchorY; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public int getPeriod() { return period; }
    public int getYOffset() { return yOffset; }
    public boolean isClickable() { return clickable; }
}
