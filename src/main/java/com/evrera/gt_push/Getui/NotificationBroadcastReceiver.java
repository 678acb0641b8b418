package com.evrera.gt_push.Getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Handles a tap on a push notification made by GtPushPlugin: brings the app up with the
 * notification's data, and tells a running plugin so it forwards the data to Dart as "start".
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    // GtPushPlugin.getAppData knows a start from a notification by exactly these flags (805437440).
    static final int START_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null when the broadcast has no "data" extra; the app is still brought to the front.
        HashMap data = (HashMap) intent.getSerializableExtra("data");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent nothing is started, but a running plugin still gets the event
        // below.
        if (launch != null) {
            // setFlags replaces any flags already on the launch intent, so it carries exactly
            // START_FLAGS.
            launch.setFlags(START_FLAGS);
            launch.putExtra("data", data);
            context.startActivity(launch);
        }
        if (data != null) {
            // Posted only when the tap carried data; each map entry becomes one JSON field.
            EventBus.getDefault().post(new GTMessageEvent("notification", new JSONObject(data).toString()));
        }
    }
}
