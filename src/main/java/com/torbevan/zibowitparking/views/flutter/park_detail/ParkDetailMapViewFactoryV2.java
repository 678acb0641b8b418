/*
 * Creates a ParkDetailMapView each time Flutter asks for this platform view, with creation
 * arguments decoded by StandardMessageCodec.
 */
package com.torbevan.zibowitparking.views.flutter.park_detail;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

public class ParkDetailMapViewFactoryV2 extends PlatformViewFactory {

    private Activity activity;

    public ParkDetailMapViewFactoryV2(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Uses the stored Activity instead of the supplied context and ignores viewId; args must
        // be a map holding latitude and longitude doubles.
        return new ParkDetailMapView(activity, (HashMap) args);
    }
}
