/*
 * Shows a single parking lot on a Baidu map inside a Flutter platform view. The Context
 * constructors inflate the layout, then setMapView binds mapView and baiduMap and fixes zoom 18.
 * setData then centres the map on the given coordinates and drops the lot marker through
 * placePinOfPark. The overlay field holds the one marker currently drawn, so repeated setData
 * calls move the pin instead of adding pins. dispose destroys the Baidu MapView when Flutter
 * releases the view.
 */
package com.torbevan.zibowitparking.views.flutter.park_detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.torbevan.zibowitparking.R;

import io.flutter.plugin.platform.PlatformView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ParkDetailMapView extends LinearLayout implements PlatformView {

    /**
     * The marker last added by placePinOfPark; it stays null until the first setData call.
     */
    private Overlay overlay;
    private MapView mapView;
    private BaiduMap baiduMap;



    /**
     * Order matters here: setMapView needs the inflated layout to find bmapView, and setData needs
     * the baiduMap that setMapView assigns.
     */
    public ParkDetailMapView(Context context, HashMap data) {
        super(context);
        inflate(context, R.layout.park_detail_map_view, this);
        setMapView();
        setData(data);
    }
    public ParkDetailMapView(Context context){
        super(context);
        inflate(context, R.layout.park_detail_map_view, this);
        setMapView();
    }

    /**
     * 根据经度、纬度移动地图中心并放置停车场图标
     */
    public void setData(HashMap data) {
        // Both values must be boxed Double, so a missing key or another number type throws here
        // before the map moves. For example, latitude 30.5 and longitude 114.3 animate the centre
        // to that point and pin it at the fixed zoom.
        double lat = (double)data.get("latitude");
        double lon = (double)data.get("longitude");
        LatLng center = new LatLng(lat,lon);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(center);
        // This animates only the centre, so the zoom set in setMapView stays as it is.
        baiduMap.animateMapStatus(msu);
        placePinOfPark(center);
    }

    private void setMapView(){
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        mapView.getMap().setMyLocationEnabled(true);
        mapView.showZoomControls(false);
        // Sets the zoom without animation before any setData call, so the first animation only
        // pans.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
    }




    /**
     * These layout constructors neither inflate the layout nor bind the map, so mapView and
     * baiduMap stay null.
     */
    public ParkDetailMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParkDetailMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ParkDetailMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void dispose() {
        // Releases the Baidu map, and the view is not meant to be used after this.
        mapView.onDestroy();
    }

    /**
     * 地图上放置停车场的图标
     */
    private void placePinOfPark(LatLng latLng){
        // Removes the previous marker so that at most one pin is drawn at a time.
        if(overlay!=null){
            overlay.remove();
            overlay = null;
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.homepage_map_icon_yard3x);
        // Shrinks the icon to 68% on both axes, and no extra info Bundle is attached to the
        // marker.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .scaleY(0.68f)
                .scaleX(0.68f)
                .extraInfo(null);
        overlay = baiduMap.addOverlay(markerOptions);
    }

    /**
     * 设置所在窗口的背景色
     */
    private void makeWindowTransparent(){
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = getParent();
                if(parent != null){
                    while(true){
                        if(parent.getParent() == null){
                            break;
                        }
                        parent = parent.getParent();
                    }
                    try { // 通过反射从最顶层的父节点取得所在的Window
                        Method m = parent.getClass().getDeclaredMethod("getView");
                        Object view = m.invoke(parent);
                        Field mWindow = view.getClass().getDeclaredField("mWindow");
                        mWindow.setAccessible(true);
                        Object window = mWindow.get(view);
                        ((Window)window).setBackgroundDrawable(new ColorDrawable(Color.RED));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
