// Stand-in for the Baidu navigation SDK (a host program: the engine runs host-side, no native libs);
// the vendor jar is not in the build.
package com.baidu.navisdk.adapter;

import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {
    int MSG_START = 1000, MSG_SUCCESS = 1002, MSG_FAILED = 1003, MSG_ENTER_NAVI = 8000;

    /** Plans from nodes[0] to nodes[1]; reports through the handler. Returns whether it planned. */
    boolean routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, String authinfo, Handler handler);
}
