/*
 * Builds a SearchForParkingSpaceView each time Flutter creates this platform view and keeps the
 * newest one in the public view field so other code can reach it.
 */
package com.torbevan.zibowitparking.views.flutter.search_parks;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

/**
 * @description 附近停车场列表视图工厂
 */
public class SearchParkPlatformViewFactoryV2 extends PlatformViewFactory {
    public SearchForParkingSpaceView view;

    private Activity activity;

    public SearchParkPlatformViewFactoryV2(Activity ac) {
        super(StandardMessageCodec.INSTANCE);
        activity = ac;

    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // This is only a hint to the runtime, and it may do nothing.
        System.gc();
        // Each call replaces the stored reference. The Flutter context and viewId are ignored in
        // favour of the saved Activity.
        view = new SearchForParkingSpaceView(activity,(HashMap) args);
        return view;
    }
}
