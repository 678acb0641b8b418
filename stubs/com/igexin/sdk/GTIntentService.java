// Stand-in for the Getui push SDK's receiving service (no registry here serves the SDK).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's push service; the SDK calls these callbacks, which do nothing by default. */
public class GTIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A pass-through message arrived. */
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    /** The device got its client id. */
    public void onReceiveClientId(Context context, String clientid) {
    }
}
