/*
 * Creates HomePageMapView instances for Flutter, building each one on the stored Activity and
 * ignoring the passed context, id and args, and keeps the latest one in view.
 */
package com.torbevan.zibowitparking.views.flutter.home;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class HomePageMapViewFactoryV2 extends PlatformViewFactory {
    private Activity activity;

    public HomePageMapView view;

    public HomePageMapViewFactoryV2(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        view = new HomePageMapView(activity);
        return view;
    }
}
