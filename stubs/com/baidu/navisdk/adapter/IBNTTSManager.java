// Stand-in for the Baidu navigation SDK (a host program: the engine runs host-side, no native libs);
// the vendor jar is not in the build.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

public interface IBNTTSManager {
    void initTTS(Activity activity, String sdcardPath, String appFolderName, String appId);
    void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener);
    void setOnTTSStateChangedHandler(Handler handler);

    interface IOnTTSPlayStateChangedListener {
        void onPlayStart();
        void onPlayEnd(String speechId);
        void onPlayError(int code, String message);
    }
}
