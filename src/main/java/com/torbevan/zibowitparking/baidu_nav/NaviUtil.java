/*
 * Prepares Baidu turn-by-turn navigation and starts it between two points. The constructor checks
 * that external storage is mounted and makes sure a wit-parking folder exists there. Only then
 * does it initialize the navigation engine, whose success callback goes on to initialize
 * text-to-speech in the same folder. startRoutePlan asks the planner for a route and handles its
 * messages on the main thread, showing a Toast on failure or opening NaviGuideActivity when
 * guidance is ready. An onCalculating flag, cleared later by a background thread, keeps route
 * requests from overlapping.
 */
package com.torbevan.zibowitparking.baidu_nav;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Dec: 导航工具类
 * 步骤:
 *      初始化导航页面(仅初始化文件夹，即sd卡 - wit-parking目录)
 *      初始化导航引擎(此处有权限需求)
 *      初始化语音引擎
 *
 * 使用注意事项，需要再 AndroidManifest.xml加入如下配置： 
 * <meta-data android:name="com.baidu.speech.APP_ID" 
 * android:value="应用的ApiKey"
 * </meta-data> 
 * 
 */
public class NaviUtil {

    private static final String APP_FOLDER_NAME = "wit-parking";
    /**
     * Root of external storage, set by initDirs and left null when storage is not mounted; both
     * the engine init and the TTS init use it as their base path.
     */
    private String mSDCardPath = null;
    /**
     * Context for the failure Toast and for launching the guide activity from the planner's
     * handler.
     */
    private Activity m_Activity = null;
    /**
     * Extras key under which the start node is stored when NaviGuideActivity is launched.
     */
    static final String ROUTE_PLAN_NODE = "routePlanNode";

    public NaviUtil(Activity activity){
        this.m_Activity = activity;
        // If storage is unavailable or the folder cannot be made, the engine is never initialized,
        // and TTS is skipped as well because it is only set up from the engine's success callback.
        if (initDirs()) {
            initNav(activity);
        }
    }

    /**
     * True while a plan request is in flight; it is cleared only from a thread started in the
     * planner's handler, about three seconds after a message arrives.
     */
    private boolean onCalculating = false;

    /**
     * 开始导航, 完成导航前的准备工作
     * STEP1: 路线规划 ---> 在回调当中返回路线计算结果
     * STEP2: 规划完成后进入导航页面
     * @param mStartNode  开始导航节点
     * @param endNode  终点导航节点
     */
    public void startRoutePlan(BNRoutePlanNode mStartNode, final BNRoutePlanNode endNode) {
        // A call made while the flag is set is dropped without any feedback, so a repeated request
        // during the cool-down starts no second plan.
        if(onCalculating){
            return;
        }
        onCalculating = true;
        if (mStartNode == null || endNode == null) {
            return;
        }
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(mStartNode);
        list.add(endNode);
        // The start node goes first in the list, then the destination. The handler is bound to the
        // main looper, so its Toast and startActivity calls run on the UI thread.
        BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(
                list,
                1, null, new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        // 3秒后才允许再次规划路线
                        new Thread( new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    onCalculating = false;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        switch (msg.what) {
                            case 1000: // 开始规划
                                break;
                            case 1002: // 规划成功
                                break;
                            case 1003: // 规划失败
                                Log.i("百度导航","路径规划失败");
                                Toast.makeText(m_Activity, "路径规划失败, 请重试",Toast.LENGTH_SHORT).show();
                                break;
                            case 8000: // 进入导航
                                // The intent carries mStartNode, not endNode, under
                                // ROUTE_PLAN_NODE.
                                Intent intent = new Intent(m_Activity, NaviGuideActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ROUTE_PLAN_NODE, mStartNode);
                                intent.putExtras(bundle);
                                m_Activity.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }

                });


    }

    /**
     * 导航引擎的初始化工作
     */
    private void initNav(Activity activity) {
        // Init runs asynchronously and only initSuccess continues the chain; auth results, start
        // and failure are ignored, so after a failure nothing further is set up and no message is
        // shown.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(activity,
                mSDCardPath, APP_FOLDER_NAME, new IBaiduNaviManager.INaviInitListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {
                    }

                    public void initStart() {
                    }

                    public void initSuccess() {
                        initTTS(activity);
                    }

                    public void initFailed(int errcode) {
                    }

                });
    }

    /**
     * 检测及更新sd卡目录
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                // mkdir creates only the last path segment, which is enough here because the
                // parent is the external storage root itself; an existing wit-parking entry is
                // accepted as it is.
                if (!f.mkdir()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 获取sd卡路径
     */
    private String getSdcardDir() {
        // The storage state is compared case-insensitively with MEDIA_MOUNTED; any other state,
        // including a read-only mount, yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initTTS(Activity activity) {
        //百度语音初始化
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            appInfo.metaData.getString("com.baidu.speech.APP_ID");
            BaiduNaviManagerFactory.getTTSManager().initTTS(activity,
                    mSDCardPath, APP_FOLDER_NAME, "YOUR_BAIDU_TTS_APP_ID");//这里的appid 跟百度导航申请的apikey对应，而不是百度语音sdk的apikey
            // The listener and the handler below only log playback events and message codes and
            // drive no other behaviour.
            BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(new IBNTTSManager.IOnTTSPlayStateChangedListener() {

                @Override
                public void onPlayStart() {
                    Log.e("BNSDKDemo", "ttsCallback.onPlayStart");
                }

                @Override
                public void onPlayEnd(String speechId) {
                    Log.e("BNSDKDemo", "ttsCallback.onPlayEnd");
                }

                @Override
                public void onPlayError(int code, String message) {
                    Log.e("BNSDKDemo", "ttsCallback.onPlayError");
                }
            });

            BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("BNSDKDemo", "ttsHandler.msg.what=" + msg.what);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * android与百度地图通讯,唤起方式
     */
    private void openBaiduAppToNav(NaviParaOption naviParaOption) {
        BaiduMapNavigation.openBaiduMapNavi(naviParaOption, m_Activity);
    }
}
