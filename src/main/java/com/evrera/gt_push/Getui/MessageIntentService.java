/*
 * Getui intent service that turns each pass-through push into text for the plugin. A push with a
 * payload is decoded as UTF-8 and posted on the default EventBus as a "message" GTMessageEvent.
 * The client id is only logged.
 */
package com.evrera.gt_push.Getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/** Receives Getui pushes and hands pass-through messages to GtPushPlugin over EventBus. */
public class MessageIntentService extends GTIntentService {
    private static final String TAG = "MessageIntentService";

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A push without a payload posts nothing, so subscribers never get a null message.
        if (payload == null) {
            return;
        }
        EventBus.getDefault().post(new GTMessageEvent("message", new String(payload, StandardCharsets.UTF_8)));
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "clientid: " + clientid);
    }
}
