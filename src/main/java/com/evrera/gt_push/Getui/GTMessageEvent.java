package com.evrera.gt_push.Getui;

/**
 * EventBus event for GtPushPlugin. type "message" is a pass-through push (JSON text in message);
 * "notification" is a tap on a push notification, carrying the notification's data as JSON.
 */
public class GTMessageEvent {
    /**
     * Either "message" or "notification", as MessageIntentService and
     * NotificationBroadcastReceiver post them.
     */
    public String type;
    public String message;

    public GTMessageEvent(String type, String message) {
        this.type = type;
        this.message = message;
    }
}
