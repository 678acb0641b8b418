// Stand-in for the Getui push server (an outside service that no registry here serves): the run
// plays the server and pushes pass-through messages to this device (host-side hook).
package com.igexin.sdk;

import android.content.Context;

/** Delivers a pass-through message the way the SDK hands it to the app's service. */
public final class PushServer {
    private PushServer() {
    }

    /**
     * Pushes payload to this device. Delivered only when the app has initialised the service,
     * turned push on and registered a service; returns whether it was.
     */
    public static boolean push(Context context, byte[] payload) {
        PushManager pm = PushManager.getInstance();
        if (!pm.ready(context) || !pm.on || pm.service == null) return false;
        GTIntentService s;
        try {
            s = pm.service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + pm.service.getName(), e);
        }
        s.onReceiveMessageData(context, new GTTransmitMessage(payload));
        return true;
    }
}
