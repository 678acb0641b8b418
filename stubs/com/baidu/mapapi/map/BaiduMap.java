// Stand-in for the Baidu Map SDK (map part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final int REASON_GESTURE = 1, REASON_API = 3;
    final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(null, 12f);
    private OnMarkerClickListener markerClick;
    private OnMapStatusChangeListener statusChange;

    BaiduMap() {}

    /** The stand-in draws no location layer. */
    public void setMyLocationEnabled(boolean b) { }

    public void setMapStatus(MapStatusUpdate u) { move(u.apply(status), REASON_API); }

    /**
     * Moves at once here, unlike the Baidu SDK, which animates the move.
     */
    public void animateMapStatus(MapStatusUpdate u) { move(u.apply(status), REASON_API); }

    public Overlay addOverlay(OverlayOptions o) {
        Overlay ov = o.create(this);
        overlays.add(ov);
        return ov;
    }

    public void clear() {
        for (Overlay o : overlays) o.removed = true;
        overlays.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusChange = l; }

    /** No raw touches reach the stand-in's map. */
    public void setOnMapTouchListener(OnMapTouchListener l) { }

    private void move(MapStatus next, int reason) {
        MapStatus old = status;
        status = next;
        OnMapStatusChangeListener l = statusChange;
        if (l == null) return;
        l.onMapStatusChangeStart(old);
        l.onMapStatusChangeStart(old, reason);
        l.onMapStatusChange(next);
        l.onMapStatusChangeFinish(next);
    }

    // Host-side helpers: let a test or the start example look at the map and play the user.
    public List<Overlay> getOverlays() { return new ArrayList<>(overlays); }

    public MapStatus getMapStatus() { return status; }

    /** Taps a marker; a removed or non-clickable marker gets no callback. */
    public boolean clickMarker(Marker m) {
        return markerClick != null && !m.removed && m.isClickable() && markerClick.onMarkerClick(m);
    }

    /** Pans the map by gesture so that newCentre ends up in the middle. */
    public void drag(LatLng newCentre) { move(new MapStatus(newCentre, status.zoom), REASON_GESTURE); }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
