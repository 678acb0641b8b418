// Stand-in for the QQ SDK entry point (Tencent's sign-in service, which no registry here serves):
// it only keeps the app id the app registers with.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }
}
