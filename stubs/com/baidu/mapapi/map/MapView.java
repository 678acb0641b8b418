// Stand-in for the Baidu Map SDK (map part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Child 0 is the map surface, child 1 the zoom/logo controls. */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private final LinearLayout controls;

    public MapView(Context context) { this(context, null); }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This surface stays blank, unlike the SDK's map view, which draws the map.
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controls = new LinearLayout(context);
        addView(controls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() { return map; }

    public void showZoomControls(boolean show) {
        if (controls.getParent() == this) controls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onDestroy() { map.clear(); }
}
