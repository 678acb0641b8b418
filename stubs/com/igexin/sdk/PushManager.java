// Stand-in for the Getui push SDK (a push service and its server, which no registry here serves).
// The server's part is played by PushServer: ids are minted here and pushes come from the run.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The app's handle on the push service: client id, receiving service and on/off switch. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    // State belongs to the application that ran initialize; another application starts unset.
    Context app;
    String clientId;
    boolean on;
    Class<? extends GTIntentService> service;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Gets the device its client id: minted once per install and kept in the app's prefs. */
    public void initialize(Context context, Class<?> userServiceClass) {
        Context a = context.getApplicationContext();
        if (a != app) {
            on = false;
            service = null;
        }
        app = a;
        SharedPreferences prefs = a.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientid", null);
        // The id is minted locally and onReceiveClientId is never called, unlike Getui, whose
        // server assigns the id.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
    }

    /** The client id, or null while this application has not initialised the service. */
    public String getClientid(Context context) {
        return ready(context) ? clientId : null;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        if (ready(context)) service = cls;
    }

    public void turnOnPush(Context context) {
        if (ready(context)) on = true;
    }

    boolean ready(Context context) {
        return app != null && context.getApplicationContext() == app;
    }
}
