package com.evrera.third_party_component.QQ;

import android.content.Context;

import com.tencent.tauth.Tencent;

/** QQ SDK entry: keeps the Tencent instance made for the app id. */
public class QQUtil {
    private static final QQUtil INSTANCE = new QQUtil();
    private Tencent tencent;

    public static QQUtil getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appId) {
        // Each call replaces the kept instance, so the last app id registered wins.
        tencent = Tencent.createInstance(appId, context);
    }
}
