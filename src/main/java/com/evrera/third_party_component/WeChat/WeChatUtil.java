package com.evrera.third_party_component.WeChat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat SDK entry: registers the app with WeChat and keeps the api for sign-in and share. */
public class WeChatUtil {
    private static final WeChatUtil INSTANCE = new WeChatUtil();
    private IWXAPI api;
    private String appSecret;

    public static WeChatUtil getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appId, String appSecret) {
        this.appSecret = appSecret;
        // true turns on the SDK's check of the app signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // Sign-in and share through api need this registration to have run first.
        api.registerApp(appId);
    }
}
