/*
 * Full-screen route-guide screen. onCreate reads the start node NaviUtil put in the intent and
 * asks the Baidu route-guide manager to build the view for it. onDestroy hands teardown back to
 * that manager.
 */
package com.torbevan.zibowitparking.baidu_nav;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航页面: shows the Baidu route-guide view for the start node that NaviUtil passes under
 * ROUTE_PLAN_NODE.
 */
public class NaviGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(NaviUtil.ROUTE_PLAN_NODE);
        // An extra that is missing or is not a BNRoutePlanNode reaches the SDK as null.
        BNRoutePlanNode startNode = extra instanceof BNRoutePlanNode ? (BNRoutePlanNode) extra : null;
        View guideView = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this, startNode);
        // If the SDK returns no view, the activity keeps its empty default content.
        if (guideView != null) {
            setContentView(guideView);
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, while the activity is still alive.
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy();
        super.onDestroy();
    }
}
