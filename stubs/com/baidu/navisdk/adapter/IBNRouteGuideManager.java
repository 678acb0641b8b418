// Stand-in for the Baidu navigation SDK (a host program: the engine runs host-side, no native libs);
// the vendor jar is not in the build.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {
    /** The guide view for a route starting at start. */
    View onCreate(Activity activity, BNRoutePlanNode start);

    /** Releases the guide view. */
    void onDestroy();
}
