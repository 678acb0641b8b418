// Stand-in for the Baidu Map SDK (navi part): the real SDK's native libraries are for devices and it talks to Baidu's servers.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    /** The Baidu Maps app is not installed here, so there is nothing to open. */
    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
    }
}
