// Stand-in for the Baidu navigation SDK (a host program: the engine runs host-side, no native libs);
// the vendor jar is not in the build.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public interface IBaiduNaviManager {
    void init(Activity activity, String sdcardPath, String appFolderName, INaviInitListener listener);

    boolean isInited();

    interface INaviInitListener {
        void onAuthResult(int status, String msg);
        void initStart();
        void initSuccess();
        void initFailed(int errCode);
    }
}
