/*
 * Singleton that installs the Weibo SDK with the given app key, the fixed redirect URL and an
 * empty last argument. Each register call installs again with a new AuthInfo.
 */
package com.evrera.third_party_component.Sina;

import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

/** Weibo SDK entry: installs the SDK with the app key. */
public class SinaUtil {
    private static final SinaUtil INSTANCE = new SinaUtil();
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public static SinaUtil getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey) {
        WbSdk.install(context, new AuthInfo(context, appKey, REDIRECT_URL, ""));
    }
}
