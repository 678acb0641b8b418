// Stand-in for the Baidu navigation SDK (a host program: the engine runs host-side, no native libs);
// the vendor jar is not in the build.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The SDK's managers. Host-side: getLastRoute() and reset(). */
public class BaiduNaviManagerFactory {
    private static boolean inited;
    private static List<BNRoutePlanNode> lastRoute;
    private static TTSManager tts = new TTSManager();

    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager() {
        @Override
        public void init(Activity activity, String sdcardPath, String appFolderName, INaviInitListener listener) {
            if (listener != null) listener.initStart();
            inited = true;
            if (listener != null) listener.initSuccess();
        }

        @Override
        public boolean isInited() { return inited; }
    };

    private static final IBNRoutePlanManager PLAN = (nodes, preference, authinfo, handler) -> {
        // Only a start and an end are accepted, preference and authinfo are ignored, and the
        // messages are queued at once with no route computed.
        boolean ok = inited && nodes != null && nodes.size() == 2
                && nodes.get(0) != null && nodes.get(1) != null;
        if (ok) lastRoute = new ArrayList<>(nodes);
        if (handler != null) {
            if (ok) {
                handler.sendEmptyMessage(IBNRoutePlanManager.MSG_START);
                handler.sendEmptyMessage(IBNRoutePlanManager.MSG_SUCCESS);
                handler.sendEmptyMessage(IBNRoutePlanManager.MSG_ENTER_NAVI);
            } else {
                handler.sendEmptyMessage(IBNRoutePlanManager.MSG_FAILED);
            }
        }
        return ok;
    };

    private static final IBNRouteGuideManager GUIDE = new IBNRouteGuideManager() {
        private TextView view;

        @Override
        public View onCreate(Activity activity, BNRoutePlanNode start) {
            view = new TextView(activity);
            view.setText(start == null ? "Route guide running"
                    : "Route guide running from " + start.getLongitude() + ", " + start.getLatitude());
            return view;
        }

        @Override
        public void onDestroy() {
            if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
    };

    public static IBaiduNaviManager getBaiduNaviManager() { return NAVI; }
    public static IBNRoutePlanManager getRoutePlanManager() { return PLAN; }
    public static IBNRouteGuideManager getRouteGuideManager() { return GUIDE; }
    public static TTSManager getTTSManager() { return tts; }

    /** Host-side: the nodes of the last planned route, or null. */
    public static List<BNRoutePlanNode> getLastRoute() { return lastRoute; }

    /** Host-side: forgets the initialised engine, the last route and the TTS setup. */
    public static void reset() {
        inited = false;
        lastRoute = null;
        tts = new TTSManager();
    }

    /** The TTS manager; it keeps what it is given (fields readable host-side). */
    public static class TTSManager implements IBNTTSManager {
        public Activity activity;
        public String sdcardPath, appFolderName, appId;
        public IOnTTSPlayStateChangedListener listener;
        public Handler handler;

        @Override
        public void initTTS(Activity activity, String sdcardPath, String appFolderName, String appId) {
            this.activity = activity;
            this.sdcardPath = sdcardPath;
            this.appFolderName = appFolderName;
            this.appId = appId;
        }

        @Override
        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) { this.listener = listener; }

        @Override
        public void setOnTTSStateChangedHandler(Handler handler) { this.handler = handler; }
    }
}
