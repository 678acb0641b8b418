/*
 * Bridges the Getui push SDK to a Flutter MethodChannel named "gt_push", and uses EventBus to turn
 * incoming GTMessageEvent objects into local notifications or "start" calls to Dart. Attaching to
 * an activity reads any launch payload from its intent, starts Getui with MessageIntentService,
 * and subscribes this object to EventBus; detaching unsubscribes it. Pass-through messages are
 * parsed by jsonToMap and may be posted by newNotification, whose tap intent goes to
 * NotificationBroadcastReceiver. Other events and a launch payload go to Dart as "start" only
 * after Dart calls set_handler. Until then the payload waits in startPageData, and a later payload
 * overwrites an earlier one.
 */
package com.evrera.gt_push;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.igexin.sdk.PushManager;
import com.evrera.gt_push.Getui.GTMessageEvent;
import com.evrera.gt_push.Getui.MessageIntentService;
import com.evrera.gt_push.Getui.NotificationBroadcastReceiver;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** gt_push
 */
public class GtPushPlugin implements FlutterPlugin, MethodCallHandler,ActivityAware {
  public static final String TAG = "GtPushPlugin";
  private MethodChannel channel;
  private FlutterPluginBinding flutterPluginBinding;
  private Registrar registrar;
  private Activity activity;


  /**
   * Compared with the launching intent's flags, written as a decimal string, to decide whether the
   * app was opened with a push payload in its "data" extra.
   */
  private  static  final  String notification_tag = "805437440";
  private boolean is_notification = false;
  private boolean isSetHandler = false;
  /**
   * Holds one pending "start" payload, from the launch intent or an early event, until set_handler
   * replays it and clears it to null.
   */
  private HashMap startPageData;

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // "get_client_id" completes its result later, from a permission callback, not before this
    // method returns.
    if (call.method.equals("get_client_id")) {
      getClientId(result);
    } else if (call.method.equals("set_handler")) {
      // The flag is set before the replay, so any event arriving afterwards goes straight to Dart
      // instead of into startPageData.
      isSetHandler = true;
      if(startPageData != null){
        channel.invokeMethod("start", startPageData);
        startPageData = null;
      }
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  private void getClientId(Result result) {
    // Requests DISABLE_KEYGUARD at runtime through AndPermission. If it is granted, Dart receives
    // the Getui client id; if it is denied, the call fails with an error.
    AndPermission.with(activity).runtime().permission(Manifest.permission.DISABLE_KEYGUARD).onGranted(
            new Action<List<String>>() {
              @Override
              public void onAction(List<String> permissions) {
                String clientid = PushManager.getInstance().getClientid(activity);
                result.success(clientid);
              }
            }).onDenied(
            new Action<List<String>>() {
              @Override
              public void onAction(List<String> permissions) {
                result.error("推送权限未开启","请给予推送通知权限","");
              }
            }).start();

  }


  //处理 GTMessageEvent 事件
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(GTMessageEvent event){
    // jsonToMap returns null for malformed JSON; such a message, or one without projectId or
    // msgType, is not shown.
    HashMap data_type_message = (HashMap) jsonToMap(event.message);
    // The parsed map may be null here. It is still logged, and for non-message events it is
    // forwarded or stored as null.
    Log.e("通知栏启动",""+data_type_message);
    if(event.type.equals("message")){

      // Only pass-through messages with projectId "0" and msgType "tc" reach newNotification, so
      // its "23"/"11" icon branch is never hit from here.
      if(data_type_message != null && !"23".equals(data_type_message.get("projectId")) && !"11".equals(data_type_message.get("projectId"))){
        if("0".equals(data_type_message.get("projectId")) && "tc".equals(data_type_message.get("msgType"))){
          newNotification(data_type_message);
        }
      }
    }else if(isSetHandler){
      // Any event type other than "message" is forwarded to Dart as "start"; before Dart has
      // called set_handler it is held in startPageData, which set_handler replays.
      channel.invokeMethod("start", data_type_message);
    }else{
      startPageData = data_type_message;
    }
  }

  private void newNotification(HashMap data_type_message) {
    HashMap content = (HashMap) data_type_message.get("content");
    int icon_id = R.drawable.push;
    // The default icon is already push, so this branch only logs.
    if (data_type_message.get("projectId").toString().equals("0")) {
      Log.e(TAG, "用慧停车通知图标:");
      icon_id = R.drawable.push;
    } else if(data_type_message.get("projectId").toString().equals("23") || data_type_message.get("projectId").toString().equals("11")){
      Log.e(TAG, "用淄博慧停车通知图标:");
      icon_id = R.drawable.push_zibo;
    }

    String subject = "";
    String msgContent = "";
    String msgDate = "";
    if (content != null) {
      // The title prefers subject over subTitle. Content {"subTitle":"A","subject":"B"} gives
      // title "B", content with only subTitle gives "A", and missing fields stay empty strings.
      if (content.get("msgContent") != null){
        msgContent = (String) content.get("msgContent");
      }
      if (content.get("subTitle") != null){
        subject = (String) content.get("subTitle");
      }
      if (content.get("subject") != null){
        subject = (String) content.get("subject");
      }
      // createTime is read only when content is present; without content, msgDate stays empty.
      if (data_type_message.get("createTime") != null){
        msgDate = (String) data_type_message.get("createTime");
      }
    }


    Log.e("gtPush新建通知","newNotification: ");
    try {
      NotificationManager nmanager = (NotificationManager) activity.getSystemService(
              Context.NOTIFICATION_SERVICE);
      NotificationCompat.Builder builder;
      // 渠道ID固定，通知ID与请求码取创建时间的末四位
      String channelId = "gt_push";
      // A createTime ending in "0915" gives 915 as both the notification ID and the broadcast
      // request code. If msgDate is shorter than four characters or its tail is not numeric,
      // substring or parseInt throws, the catch logs it, and nothing is posted. Messages whose
      // last four characters match share an ID, so the newer one replaces the older notification.
      String timeSuffix = msgDate.substring(msgDate.length() - 4, msgDate.length());
      // Channels are required from Android O onward. Re-creating an existing channel ID does not
      // reset the user's settings for it, so running this for every notification is harmless.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String channelName = "慧停车";
        NotificationChannel channel =
                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        nmanager.createNotificationChannel(channel);
        builder = new NotificationCompat.Builder(activity, channelId);
      } else {
        builder = new NotificationCompat.Builder(activity);
      }

      builder.setContentTitle("" + subject)
              .setContentText("" + msgContent)
              .setWhen(System.currentTimeMillis())
              .setSmallIcon(icon_id)
              .setAutoCancel(true)
              .setShowWhen(true)
              .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), icon_id));

      // receiver事件
      Intent broadIntent = new Intent(activity, NotificationBroadcastReceiver.class);
      Bundle bundle = new Bundle();
      // The whole parsed map goes to NotificationBroadcastReceiver as a Serializable "data" extra.
      // This works because jsonToMap builds only HashMaps and Strings.
      bundle.putSerializable("data", data_type_message);
      broadIntent.putExtras(bundle);
      // With the same request code, FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
      // extras, so a tap delivers the data of the latest message with that suffix.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(timeSuffix),broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setContentIntent(pendingIntent);


      Notification notification = builder.build();
      notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动取消
      int notificationId = Integer.parseInt(timeSuffix);
      nmanager.notify(notificationId, notification);
    } catch (Exception e){
      Log.e("gtPush通知异常", e.toString());
    }

    Log.e("gtPush新建通知完毕","newNotification: ");
  }

  /**
   * Recursively turns a JSON object or array string into nested HashMaps, with arrays keyed by
   * index, so [1,{"a":2}] gives {"0":"1","1":{"a":"2"}}. Input starting with neither bracket is
   * logged and yields an empty map, while a JSONException yields null.
   */
  private Map<String, Object> jsonToMap(String str) {
    str = str.trim();
    Map<String, Object> map = new HashMap<>();
    try {
      if (str.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(str);
        for (int i = 0; i < jsonArray.length(); i++) {
          Object value = jsonArray.get(i);
          if (value instanceof JSONArray || value instanceof JSONObject) {
            // Nested containers are serialized again and parsed by this same method, so the
            // recursion depth follows the JSON nesting.
            map.put(i + "", jsonToMap(value.toString().trim()));
            continue;
          }
          map.put(i + "", jsonArray.getString(i));
        }
        return map;
      } else if (str.startsWith("{")) {
        JSONObject jsonObject = new JSONObject(str);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          Object value = jsonObject.get(key);
          if (value instanceof JSONArray || value instanceof JSONObject) {
            map.put(key, jsonToMap(value.toString().trim()));
            continue;
          }
          // Scalar values, including numbers, booleans and JSON null, are stored as trimmed
          // strings. This is why callers compare projectId with string literals.
          map.put(key, value.toString().trim());
        }
        return map;
      } else
        Log.e("异常", "json2Map: 字符串格式错误");
    } catch (JSONException e) {
      Log.e("异常", "json2Map: ", e);
      map = null;
    }
    return map;
  }

  private void getAppData() {
    // This runs before the EventBus registration in onAttachedToActivity, so a payload carried by
    // the launch intent is stored first and waits for set_handler like any early event.
    if ((activity.getIntent().getFlags() + "").equals(notification_tag)) {
      this.is_notification = true;
      startPageData = (HashMap) activity.getIntent().getSerializableExtra("data");
    }
  }



  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // The channel exists from engine attach, but activity, Getui and EventBus are set up only when
    // an activity attaches, and get_client_id depends on that.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "gt_push");
    channel.setMethodCallHandler(this);
    this.flutterPluginBinding = flutterPluginBinding;
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    activity = binding.getActivity();
    this.getAppData();
    // Getui is initialized and its intent service registered before push is turned on. onEvent
    // receives events only once the registration below has run.
    PushManager.getInstance().initialize(activity, null);
    PushManager.getInstance().registerPushIntentService(activity, MessageIntentService.class);
    PushManager.getInstance().turnOnPush(activity);
    EventBus.getDefault().register(this);
  }


  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {

  }


  @Override
  public void onDetachedFromActivity() {
    // Pairs with the register call in onAttachedToActivity. Without it, EventBus would keep a
    // reference to this plugin and keep delivering events after the activity is gone.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
  }
}
