// Stand-in for the Weibo SDK (Sina's sign-in and share service, which no registry here serves):
// install only keeps the app's registration.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
