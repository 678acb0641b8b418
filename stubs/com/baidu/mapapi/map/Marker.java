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
    private final int zIndex;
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
        zIndex = o.zIndex;
        clickable = o.clickable;
    }

    public Bundle getExtraInfo() { return extraInfo; }

    // Host-side helpers.
    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public ArrayList<BitmapDescriptor> getIcons() { return icons; }
    public int getZIndex() { return zIndex; }
    public boolean isClickable() { return clickable; }
}
