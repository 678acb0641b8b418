/*
 * Shows parking lots around a point on a Baidu map with a sliding list below it, as a Flutter
 * platform view that does its searching, navigation hand-off and analytics through the method
 * channel of PluginForSearchParkPage. The Activity constructor sets up the map, starts locating,
 * centres the map and wires the controls, in that order; afterwards map drags of 500 m or more,
 * the locate button, changeCity with coordinates and changeDestination run searchParks. A search
 * reply replaces dataSourceOfWitParking and, on the parking tab, starts a Baidu keyword search
 * whose result fills dataSourceOfBaiDu and lets sortParks merge both into the distance-sorted
 * dataSourceOfFuJin. Every pin added to the map is kept in an overlay list of its kind so the next
 * redraw can remove it, while currentTab (parking or charging) and state (0 or 1) decide which
 * icons are drawn and which list the adapter shows.
 */
package com.torbevan.zibowitparking.views.flutter.search_parks;

import android.Manifest;
import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.HorizontalAttachPopupView;
import com.torbevan.zibowitparking.R;
import com.torbevan.zibowitparking.baidu_nav.NaviUtil;
import com.torbevan.zibowitparking.plugin.PluginForSearchParkPage;
import com.torbevan.zibowitparking.util.MDMRadioButton;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Flutter obtains the page through getView and tears it down through dispose; changeCity and
 * changeDestination are the public calls that move the search to a new point after creation.
 */
public class SearchForParkingSpaceView extends RelativeLayout implements PlatformView {
    /**
     * Same object as this view; getView hands it to Flutter, up() reads its height and dispose
     * drops it.
     */
    private RelativeLayout rootView;
    /**
     * Together with remain_rb, decides which text label placePinOfPark adds above each lot pin;
     * their listeners uncheck each other, so at most one label type is drawn at a time.
     */
    CheckBox price_rb;
    CheckBox remain_rb;
    /**
     * Looked up later in setViews than the tab listener that reads it, which works because that
     * listener only runs on a tab change after construction.
     */
    RelativeLayout rl_park_type;
    TextView text_park_type;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * The host Activity, used for the location client, toasts, navigation and new views; dispose
     * sets it to null.
     */
    private Activity context;
    private NaviUtil naviUtil;
    private ParkListAdapter myAdapter;
    /**
     * The last usable location result, null until the first one arrives and for good if location
     * permission is denied. Because the listener stops the client after that first result, this
     * keeps that position from then on, and navigation starts from it.
     */
    private BDLocation user;
    /**
     * Created in locate and started only once location permission is granted; the listener stops
     * it after the first usable result, and dispose stops and drops it.
     */
    public LocationClient locationClient = null;
    /**
     * Holds the animated and the static user marker from placePinOfUser, so the next call can
     * remove both before drawing at a new point.
     */
    private List<Overlay> userOverlays = new LinkedList<>();
    /**
     * Lot pins drawn by placePinOfPark or userClickThePinOfPark; each marker's Bundle carries its
     * lot map under "data", which the marker-click handler and userClickThePinOfPark read back.
     */
    private List<Overlay> parkOverlays = new LinkedList<>();
    /**
     * Entrance and exit markers of the last tapped lot, with sideOverlays holding its outline
     * polygons; both are removed when another lot is tapped and on every placePinOfPark.
     */
    private List<Overlay> enterInsideOverlays = new LinkedList<>();
    private List<Overlay> sideOverlays = new LinkedList<>();
    /**
     * Pins for Baidu POI results; they carry no extra info, so the marker-click handler ignores
     * taps on them.
     */
    private List<Overlay> baiDuParkOverlays = new LinkedList<>();
    /**
     * Price or free-space labels drawn above lot pins; they carry the same Bundle as their pin, so
     * tapping a label also opens that lot's card.
     */
    private List<Overlay> priceOverlays = new LinkedList<>();
    private Overlay destinationOverlay;//目的地图标
    private ParkListView listView;
    /**
     * Creation parameters from Flutter; the code reads "latitude", "longitude", "type" and
     * "_dest_" (a destination map). Removing "_dest_" takes the page out of destination mode, and
     * changeCity swaps the whole map.
     */
    private HashMap flutterParams;
    /**
     * Lots from the last search_parks reply; the type popup, tab switches and checkbox toggles
     * redraw pins from it, and sortParks writes "distance" into its maps.
     */
    private ArrayList<HashMap> dataSourceOfWitParking = new ArrayList<>();
    /**
     * Entries built from the last successful Baidu POI search, each marked with "baidu" true;
     * placePinOfPark redraws their pins on the parking tab.
     */
    private ArrayList<HashMap> dataSourceOfBaiDu = new ArrayList<>();
    /**
     * Lots and Baidu entries merged and sorted by distance in sortParks; the list shows it when
     * state is 1.
     */
    private ArrayList<HashMap> dataSourceOfFuJin = new ArrayList<>();
    /**
     * On the parking tab refreshPage drops any update whose type differs from this value, so a
     * late reply for the other list cannot replace the one shown.
     */
    private int state = 0;//0---推荐 1---附近
    /**
     * Map centre at the start of a gesture move; onMapStatusChangeFinish reads and clears it, so
     * each such move yields at most one distance check.
     */
    private LatLng preCenter;
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    private int currentTab = 0;//0---停车  1---充电
    /**
     * Written by the type popup: "0" after choosing 长租, "1" after 预约, empty after 临停.
     */
    private String parkingType = "";
    /**
     * Found in setViews; ParkListAdapter touches these only on the charging tab, which cannot be
     * selected before setViews runs, so the adapters built during construction do not need them.
     */
    private TextView emptytip;
    private LinearLayout emptyLinearLayout;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME (1000 ms) has passed since the previous call
     * and false for a repeat inside that window. Every call stores its own time, rejected ones
     * included: calls at T, T+600 and T+1700 ms give true, false and true, since 1700 - 600 =
     * 1100. lastClickTime is static, so all instances share one window.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isClick = true;
        } else {
            isClick = false;
        }
        lastClickTime = currentTime;
        return isClick;
    }

    /**
     * Layout-inflation constructors do no setup: the map, the listeners and flutterParams stay
     * unset, so only the Activity constructor yields a working page.
     */
    public SearchForParkingSpaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchForParkingSpaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the working page from the host activity and Flutter's creation parameters.
     */
    public SearchForParkingSpaceView(Activity activity, HashMap flutterParams) {
        super(activity);
        // Stored first because changeMapCenter, the location listener and the controls all read
        // it.
        this.flutterParams = flutterParams;
        // With this view as root, inflate attaches the layout and returns this view, which is why
        // the RelativeLayout cast holds.
        rootView = (RelativeLayout) inflate(activity, R.layout.activity_search_for_parking_space, this);
        this.context = activity;
        // The layout must exist before initializeBaiDuMap looks up the map view. changeMapCenter
        // runs before setViews, so listView is still null when its searchParks clears the list,
        // which is why searchParks and refreshPage check it; the search reply, which reads the
        // checkboxes, comes back asynchronously after the constructor returns.
        initializeBaiDuMap();
        locate();
        changeMapCenter();
        setViews();
        // NaviUtil is used only from startNav, which runs on user clicks, so creating it last is
        // enough.
        naviUtil = new NaviUtil(activity);
    }

    public SearchForParkingSpaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up the controls and attaches every listener; besides wiring, it assigns listView and
     * the empty-view fields that later searches and adapters use.
     */
    private void setViews() {
        TextView btn_tuijian = findViewById(R.id.search_park_btn_tuijian);
        TextView btn_fujin = findViewById(R.id.search_park_btn_fujin);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        emptytip = findViewById(R.id.no_data_tip);
        emptyLinearLayout = findViewById(R.id.search_park_no_data_view);

        MDMRadioButton rb_tuijian = findViewById(R.id.rb_tuijian);
        MDMRadioButton rb_fujin = findViewById(R.id.rb_fujin);
        LinearLayout ll_chongdianbutton= findViewById(R.id.ll_chongdianbutton);
        LinearLayout ll_tuijian_fujin= findViewById(R.id.ll_tuijian_fujin);
        RadioGroup rg_price_remain= findViewById(R.id.rg_price_remain);
        // Checked before its listener is attached further down, so this initial check does not
        // fire it and state stays 0.
        rb_tuijian.setChecked(true);
        text_park_type=findViewById(R.id.text_park_type);
        // The popup hides whichever option matches this label, so 临停 starts as the current choice.
        text_park_type.setText("临停");
        price_rb=findViewById(R.id.rb_price);
        remain_rb=findViewById(R.id.rb_remain);
        // Either branch redraws pins with the current checkbox states. Checking one box unchecks
        // the other, whose listener then redraws as well, so one tap can redraw twice.
        price_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    remain_rb.setChecked(false);
                    if (dataSourceOfWitParking != null && dataSourceOfWitParking.size() > 0) {
                        placePinOfPark(dataSourceOfWitParking);
                    }
                }else {
                    if (dataSourceOfWitParking != null && dataSourceOfWitParking.size() > 0) {
                        placePinOfPark(dataSourceOfWitParking);
                    }
                }
            }
        });
        remain_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price_rb.setChecked(false);
                    if (dataSourceOfWitParking != null && dataSourceOfWitParking.size() > 0) {
                        placePinOfPark(dataSourceOfWitParking);
                    }
                }else {
                    if (dataSourceOfWitParking != null && dataSourceOfWitParking.size() > 0) {
                        placePinOfPark(dataSourceOfWitParking);
                    }
                }
            }
        });
        // Switching tabs swaps the controls shown, redraws pins for the new tab and rebuilds the
        // list; without a location result only a tip is sent and pins and list keep their old
        // content.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentTab must be set before placePinOfPark and ParkListAdapter run, because
                // both branch on it; the charging branch sets 1 itself.
                currentTab = 0;
                if (tab.getPosition() == 0) {
                    // A visible lot card holds data from the tab being left, so it is closed
                    // first; closing also deselects the pins and restores the list and the button
                    // margins.
                    View pinView = SearchForParkingSpaceView.this.findViewById(R.id.map_select_park_view);
                    if (pinView.getVisibility() == View.VISIBLE) {
                        showOrHiddenTheSelectParkView(1, null);
                    }
                    // Reports the tab change as statistics_tab calls, each carrying a bid code and
                    // a start or end marker.
                    HashMap params0 = new HashMap();
                    params0.put("bid", "000028");
                    params0.put("type", "start");
                    PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params0);
                    HashMap params1= new HashMap();
                    params1.put("bid", "000130");
                    params1.put("type", "end");
                    PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params1);

                    //停车的时候要有推荐 附近 按钮  不是停车的时候 就是 充电 ，价格显示
                    ll_tuijian_fujin.setVisibility(VISIBLE);
                    ll_chongdianbutton.setVisibility(GONE);
                    rl_park_type.setVisibility(VISIBLE);
                    rg_price_remain.setVisibility(VISIBLE);

                    if (user == null) {
                        PluginForSearchParkPage.getChannel().invokeMethod("show_tip", "无法获取当前位置");
                    } else {
                        Log.e("点击之后","state="+state);
                        // Pins always come from dataSourceOfWitParking, plus the Baidu pins
                        // placePinOfPark restores on this tab, while the list follows state:
                        // dataSourceOfWitParking for 0, dataSourceOfFuJin for 1.
                        if (state == 0) {
                            placePinOfPark(dataSourceOfWitParking);
                            refreshPage(dataSourceOfWitParking, state);
                        } else {
                            placePinOfPark(dataSourceOfWitParking);
                            refreshPage(dataSourceOfFuJin, state);
                        }
                        // Returning to the parking tab leaves destination mode: with "_dest_"
                        // gone, sortParks measures from the user and down() stops showing the
                        // collection button.
                        if (flutterParams.get("_dest_") != null) {
                            flutterParams.remove("_dest_");
                            CheckBox collectionBtn = SearchForParkingSpaceView.this.findViewById(R.id.collection_btn);
                            collectionBtn.setVisibility(View.GONE);
                        }
                    }


                } else if (tab.getPosition() == 1) {
                    currentTab = 1;
                    View pinView = SearchForParkingSpaceView.this.findViewById(R.id.map_select_park_view);
                    if (pinView.getVisibility() == View.VISIBLE) {
                        showOrHiddenTheSelectParkView(1, null);
                    }
                    // Same statistics_tab reporting as the parking branch, here with three calls.
                    HashMap params0 = new HashMap();
                    params0.put("bid", "000028");
                    params0.put("type", "end");
                    PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params0);
                    HashMap params1= new HashMap();
                    params1.put("bid", "000128");
                    params1.put("type", "start");
                    PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params1);
                    HashMap params2= new HashMap();
                    params2.put("bid", "000130");
                    params2.put("type", "start");
                    PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params2);



                    //停车的时候要有推荐 附近 按钮  不是停车的时候 就是 充电 ，价格显示
                    ll_chongdianbutton.setVisibility(VISIBLE);
                    ll_tuijian_fujin.setVisibility(GONE);
                    rl_park_type.setVisibility(GONE);
                    if (user == null) {
                        PluginForSearchParkPage.getChannel().invokeMethod("show_tip", "无法获取当前位置");
                    } else {
                        LinearLayout noDataView = findViewById(R.id.search_park_no_data_view);
                        TextView noDataTipText = findViewById(R.id.no_data_tip);
                        // On the charging tab placePinOfPark draws only lots with
                        // isChargeParkingLot 1 and does not restore Baidu pins, so those stay off
                        // until the parking tab is chosen again.
                        placePinOfPark(dataSourceOfWitParking);

                        ParkListAdapter adapter;
                        // This check counts every lot, charging or not; when lots exist but none
                        // charge, the adapter constructor below shows the empty view itself.
                        if (dataSourceOfWitParking.size() <= 0) {

                            //已显示
                            noDataView.setVisibility(VISIBLE);
                            //设置message
                            noDataTipText.setText("附近暂无可用车场");
                        }else{
                            noDataView.setVisibility(GONE);
                        }

                        // The adapter keeps only charging lots here because currentTab is already
                        // 1.
                        adapter = new ParkListAdapter(dataSourceOfWitParking);
                        if (listView != null) {
                            listView.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Selecting state 0 only swaps the list to dataSourceOfWitParking; pins are left as they
        // are, and the empty view shows when that list is empty.
        rb_tuijian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    state = 0;
                    LinearLayout lyemptytip =  SearchForParkingSpaceView.this.findViewById(R.id.search_park_no_data_view);
                    lyemptytip.setVisibility(VISIBLE);
                    if (dataSourceOfWitParking != null && dataSourceOfWitParking.size() > 0) {
                        lyemptytip.setVisibility(GONE);
                    }
                    for (HashMap park : dataSourceOfWitParking) {
                        Log.e("refreshrefresh-推荐list", park.get("distance").toString());
                    }
                    Log.e("refreshrefresh--附近长度", "" + dataSourceOfWitParking.size());
                    ParkListAdapter adapter = new ParkListAdapter(dataSourceOfWitParking);
                    listView.setAdapter(adapter);
                }
            }
        });
        // Selecting state 1 shows the merged, distance-sorted dataSourceOfFuJin, which includes
        // Baidu entries; pins are left as they are.
        rb_fujin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    state =1;
                    LinearLayout lyemptytip =  SearchForParkingSpaceView.this.findViewById(R.id.search_park_no_data_view);
                    lyemptytip.setVisibility(VISIBLE);
                    if (dataSourceOfFuJin != null && dataSourceOfFuJin.size() > 0) {
                        lyemptytip.setVisibility(GONE);
                    }
                    for (HashMap park : dataSourceOfFuJin) {
                        Log.e("refreshrefresh-附近list", park.get("name").toString());
                    }
                    Log.e("refreshrefresh--附近长度", "" + dataSourceOfFuJin.size());
                    ParkListAdapter adapter = new ParkListAdapter(dataSourceOfFuJin);
                    listView.setAdapter(adapter);
                }
            }
        });



        btn_tuijian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_fujin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
// Hands the charging scan to Flutter with no arguments.
ll_chongdianbutton.setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View v) {
        PluginForSearchParkPage.getChannel()
                .invokeMethod("charging_scan", null);
    }
});

        // The list starts non-scrollable; up() enables scrolling once the container finishes
        // expanding and down() disables it when it collapses.
        listView = findViewById(R.id.search_park_list_view);
        listView.setDivider(null);
        listView.scrollEnable = false;
        // Must follow the listView lookup, since it registers the swipe listener on that view.
        setGestureDetectorForParkListView();


        // On the parking tab the lot is tagged with statistics_type "0" or "1" from state before
        // push_detail; on the charging tab no tag is added. Each branch also reports a
        // statistics_tab end event with its own bid.
        listView.onItemClickListener = new ParkListView.OnItemClickListener() {
            @Override
            public void onClick(HashMap data, int position) {
                if (currentTab == 0) {
                    data.put("statistics_type", "0");
                    if (state == 1) {
                        data.put("statistics_type", "1");
                    }
                        HashMap params0 = new HashMap();
                        params0.put("bid", "000028");
                        params0.put("type", "end");
                        PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params0);

                    PluginForSearchParkPage.getChannel().invokeMethod("push_detail", data);


                } else {
                    HashMap params = new HashMap();
                    params.put("bid", "000130");
                    params.put("type", "end");
                    PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params);

                    PluginForSearchParkPage.getChannel().invokeMethod("push_detail", data);

                }
            }
        };




        // A visible lot card is closed and the tap stops there; only with no card showing does the
        // page ask Flutter to pop.
        ImageView back = findViewById(R.id.search_park_back_btn);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View pinView = SearchForParkingSpaceView.this.findViewById(R.id.map_select_park_view);
                if (pinView.getVisibility() == View.VISIBLE) {
                    showOrHiddenTheSelectParkView(1, null);
                    return;
                }
                PluginForSearchParkPage.getChannel().invokeMethod("pop", null);
            }
        });

        ImageView searchBar = findViewById(R.id.search_park_search_bar);
        searchBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginForSearchParkPage.getChannel().invokeMethod("push_search", null);
            }
        });
        rl_park_type = findViewById(R.id.rl_park_type);
        // While the popup is open the card shows the cartype_card_change background;
        // CustomAttachPopup.dismiss puts locate_card back.
        rl_park_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                rl_park_type.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cartype_card_change));
                new XPopup.Builder(getContext())
                        .offsetX(-5)
                        .hasShadowBg(false) // 去掉半透明背景
                        .atView(v)
                        .isDarkTheme(true)
                        .asCustom(new CustomAttachPopup(getContext()))
                        .show();
            }
        });
        // Recentres on the stored location result and searches there. Pins and list are emptied
        // first, and searchParks empties them again and shows its loading text; destination mode
        // is dropped and Flutter is told the page moved to the user.
        RelativeLayout locationUserBtn = findViewById(R.id.rl_location_user_btn);
        locationUserBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    PluginForSearchParkPage.getChannel().invokeMethod("show_tip", "无法获取当前位置");
                    return;
                }

                placePinOfPark(new ArrayList<HashMap>());
                ParkListAdapter adapter = new ParkListAdapter(new ArrayList<HashMap>());
                listView.setAdapter(adapter);

                LinearLayout view = findViewById(R.id.search_park_no_data_view);
                view.setVisibility(View.VISIBLE);

                double lat = user.getLatitude();
                double lng = user.getLongitude();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
                baiduMap.animateMapStatus(mapStatusUpdate);

                searchParks(new LatLng(lat, lng));
                // The user pin is redrawn because in destination mode the location listener
                // returned before drawing it.
                placePinOfUser(new LatLng(lat, lng));

                if (flutterParams.get("_dest_") != null) {
                    flutterParams.remove("_dest_");
                    CheckBox collectionBtn = findViewById(R.id.collection_btn);
                    collectionBtn.setVisibility(View.GONE);
                }
                PluginForSearchParkPage.getChannel().invokeMethod("change_to_user_location", null);
            }
        });

        RelativeLayout collectionListBtn = findViewById(R.id.rl_shoucang_btn);
        collectionListBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginForSearchParkPage.getChannel().invokeMethod("push_collection", null);
            }
        });
        // Toggles the saved state of the current destination through collect_destination. Only a
        // true reply changes anything: the "collection" flag on the destination map flips and the
        // checkbox and its text follow it; a false reply, an error or a notImplemented reply
        // leaves the flag alone.
        final CheckBox collectionBtn = findViewById(R.id.collection_btn);
        collectionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap dest = (HashMap) flutterParams.get("_dest_");
                PluginForSearchParkPage.getChannel().invokeMethod("collect_destination", dest, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        boolean res = (Boolean) result;
                        Log.e("sdsaaaaaa", res + "");
                        if (res) {
                            // The key's presence marks the place as collected; is_collected
                            // replies set it too, so the flag and the button start out in
                            // agreement.
                            if (dest.get("collection") == null) {
                                dest.put("collection", true);
                                collectionBtn.setChecked(true);
                                collectionBtn.setText("已收藏");
                            } else {
                                dest.remove("collection");
                                collectionBtn.setChecked(false);
                                collectionBtn.setText("收藏地点");
                            }
                        }
                    }

                    @Override
                    public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                });
            }
        });


        // The lot card shown after a marker tap; tapping it opens the detail page for lot entries,
        // while entries marked "baidu" open nothing.
        ParkItemView pinView = findViewById(R.id.map_select_park_view);
        pinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计埋点
                ParkItemView view = (ParkItemView) v;
                // A copy is used so the added "disString" key, the distance text the card shows,
                // does not land in the card's own map.
                HashMap data = (HashMap) view.data.clone();
                TextView distanceText = view.findViewById(R.id._map_list_item_dis_);
                data.put("disString", String.valueOf(distanceText.getText()));
                if (data.get("baidu") == null) {
                    PluginForSearchParkPage.getChannel().invokeMethod("push_detail", data);

                    if (currentTab == 0) {
                        HashMap params0 = new HashMap();
                        params0.put("bid", "000028");
                        params0.put("type", "end");
                        PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params0);
                    } else {
                        HashMap params = new HashMap();
                        params.put("bid", "000130");
                        params.put("type", "end");
                        PluginForSearchParkPage.getChannel().invokeMethod("statistics_tab", params);
                    }
                }
            }
        });
        // Card navigation parses coordinates through toString, so string or numeric values both
        // work, then runs the page's startNav with its one-second repeat guard.
        pinView._interface = new ParkItemOptionsInterface() {
            @Override
            public void startNav(HashMap data) {
                LatLng latLng = new LatLng(Double.parseDouble(data.get("latitude").toString()), Double.parseDouble(data.get("longitude").toString()));
                SearchForParkingSpaceView.this.startNav(latLng, data);
            }

            @Override
            public void click(HashMap data) {

            }
        };
    }

    /**
     * Sets the map's first state and its listeners: marker taps open a lot, camera moves can
     * trigger searches, and touches are ignored.
     */
    private void initializeBaiDuMap() {
        mapView = findViewById(R.id.search_park_page_map);
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }

        mapView.getMap().setMyLocationEnabled(true);
        mapView.showZoomControls(false);
        // Starts at zoom level 15; centring happens later, in changeMapCenter or the location
        // listener.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        //监听地图上图标的点击事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers with a Bundle react, meaning lot pins and their labels. User,
                // destination, Baidu and doorway markers carry none, so taps on them fall through
                // to return false.
                final Bundle extraInfo = marker.getExtraInfo();
                if (extraInfo != null) {
                    HashMap data = (HashMap) extraInfo.getSerializable("data");
                    if (data != null) {



                        // Reports the tapped lot's id to statistics, then shows its card.
                        HashMap params = new HashMap();
                        params.put("bid", "000035");
                        params.put("id", data.get("id"));
                        PluginForSearchParkPage.getChannel().invokeMethod("statistics", params);

                        showOrHiddenTheSelectParkView(0, data);
                    }
                    // Redraws lot pins with this marker selected; when a price or free-space label
                    // was tapped instead, no lot pin matches it and every pin stays unselected.
                    userClickThePinOfPark(marker);
                    // The previous lot's doorways and outline go before the new ones are
                    // requested.
                    if (enterInsideOverlays.size() > 0) {
                        for (Overlay overLay : enterInsideOverlays) {
                            overLay.remove();
                        }
                    }
                    if (sideOverlays.size() > 0) {
                        for (Overlay overLay : sideOverlays) {
                            overLay.remove();
                        }
                    }

                    //                显示室内图
                    HashMap params = new HashMap();
                    params.put("parkingLotId", data.get("id"));
                    // Asks Flutter for the lot's layout. The reply is read as a map with
                    // "doorwayList" (entries with string latitude and longitude and an int
                    // direction) and "mapRegion" (a JSON string of rings, each an array of
                    // [longitude, latitude] pairs).
                    PluginForSearchParkPage.getChannel().invokeMethod("getlocation_list", params, new MethodChannel.Result() {
                        @Override
                        public void success(@Nullable Object result) {
                            Log.e("ccc", "" + result);
                            try {
                                HashMap map = (HashMap) result;
                                List<OverlayOptions> options = new LinkedList<>();
                                if (map != null) {
                                    ArrayList<HashMap> list = (ArrayList<HashMap>) map.get("doorwayList");
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            // Doorway coordinates must be strings here; any other
                                            // type throws ClassCastException, which the catch
                                            // below turns into ending the drawing at this entry.
                                            LatLng point = new LatLng(Double.parseDouble((String) list.get(i).get("latitude")), Double.parseDouble((String) list.get(i).get("longitude")));
                                            Log.e("weishuhshu", "" + i);
                                            Log.e("weishuhshu", list.get(i).get("longitude").getClass().toString());

                                            // The exit icon is the default: direction 1, 2 and 3
                                            // choose the exit, entrance and passageway icons, and
                                            // other values keep the exit icon.
                                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_icon_exit3x);// 出入口2； 安全通道- 3；停车场出口 1
                                            int mark_direction = (int) list.get(i).get("direction");

                                            switch (mark_direction) {
                                                case 1:
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_icon_exit3x);
                                                    break;
                                                case 2:
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_icon_entrance3x);
                                                    break;
                                                case 3:
                                                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_icon_passageway3x);
                                                    break;
                                                default:
//                                                   出口
                                                    break;
                                            }
                                            // A lot with isGetCoupon "1" draws every doorway with
                                            // the coupon icon, whatever its direction.
                                            if (((String) data.get("isGetCoupon")).equals("1")) {
                                                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                                            }

                                            MarkerOptions option = new MarkerOptions()
                                                    .position(point).icon(bitmapDescriptor).scaleY(0.766f).scaleX(0.766f).zIndex(1);
                                            options.add(option);
                                            enterInsideOverlays.add(baiduMap.addOverlay(option));
                                            bitmapDescriptor.recycle();

                                            Log.e("ccc", "done");
                                        }
                                    }
                                    // Each ring becomes one filled polygon in sideOverlays.
                                    // Coordinates are cast straight to double, so a whole-number
                                    // value, which JSONArray returns as an Integer, throws
                                    // ClassCastException and stops drawing there, leaving the
                                    // polygons already added on the map.
                                    if (map.get("mapRegion") != null) {


                                        Log.e("cccdd", "a");
                                        String mapRegion = (String) map.get("mapRegion");
                                        JSONArray jsonArray = new JSONArray(mapRegion);

                                        for (int n = 0; n < jsonArray.length(); n++) {
                                            Log.e("cccdd", "nb");
                                            JSONArray ring = (JSONArray) jsonArray.get(n);
                                            List<LatLng> pts = new ArrayList<LatLng>();
                                            for (int m = 0; m < ring.length(); m++) {
                                                JSONArray coordinate = (JSONArray) ring.get(m);
                                                Log.e("ssbb", coordinate.get(0) + "");
                                                Log.e("ssbb", coordinate.get(0).getClass() + "");
                                                double longitude = (double) coordinate.get(0);
                                                double latitude = (double) coordinate.get(1);


                                                pts.add(new LatLng(latitude, longitude));
                                            }
                                            //构建用户绘制多边形的Option对象
                                            OverlayOptions polygonOption = new PolygonOptions()
                                                    .points(pts)
                                                    .fillColor(0xA6C7A46B)
                                                    .stroke(new Stroke(2, 0xAAC7A46B));
                                            sideOverlays.add(baiduMap.addOverlay(polygonOption));

                                        }
                                        Log.e("cccdd", "down");
                                    }
                                }

                            } catch (ClassCastException | JSONException e) {

                            }
                        }


                        @Override
                        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                        }

                        @Override
                        public void notImplemented() {

                        }
                    });
                }


                return false;
            }
        });


        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                // Only moves with reason code 1 record the starting centre; moves with any other
                // code leave preCenter null, and their finish triggers no search.
                if (i == 1) {
                    preCenter = mapStatus.target;
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // A move of at least 500 m between the start and end centres searches around the
                // new centre: a 300 m drag keeps the current results, an 800 m drag replaces them.
                // preCenter is cleared either way.
                if (preCenter != null) {
                    LatLng currentCenter = mapStatus.target;
                    double distance = DistanceUtil.getDistance(currentCenter, preCenter);
                    preCenter = null;
                    if (distance >= 500) {
                        searchParks(currentCenter);
                    }
                }
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Creates the client, registers the listener and sets options, then requests permissions; the
     * client starts only once both location permissions are granted.
     */
    private void locate() {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                double lat = bdLocation.getLatitude();    //获取纬度信息
                double lng = bdLocation.getLongitude();    //获取经度信息
                int errorCode = bdLocation.getLocType();
                // A failed fix (no GPS or network) has no position: the client keeps running and
                // the next scan tries again.
                if (errorCode != BDLocation.TypeGpsLocation && errorCode != BDLocation.TypeNetWorkLocation
                        && errorCode != BDLocation.TypeOffLineLocation) {
                    return;
                }
                // user is set before the checks below, so later actions (tabs, navigation, the
                // locate button) have a position even when the camera is not moved here.
                user = bdLocation;


                // Stopping after the first usable result means the position is read once per page;
                // user keeps that value and later movement of the device is not followed.
                if (locationClient != null) locationClient.stop();

                // In destination mode the map stays on the destination and no user pin is drawn.
                if (flutterParams.get("_dest_") != null) {
                    return;
                }
                // With type "location" the map recentres on the user and searches there; this is
                // the search changeMapCenter leaves to the listener when permission and a location
                // service are available.
                if ("location".equals(flutterParams.get("type")) && user != null) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
                    baiduMap.animateMapStatus(mapStatusUpdate);

                    searchParks(new LatLng(lat, lng));
                }
                // Other types get the user pin without moving the map or searching.
                placePinOfUser(new LatLng(lat, lng));
            }
        });
//        配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//设置返回定位结果坐标系
        // A 60000 ms scan span would repeat every minute, but the listener stops the client after
        // its first usable result.
        option.setScanSpan(60000);//设置发起定位请求的间隔，int类型，单位ms
        option.setOpenGps(true);//设置是否使用GPS
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);//设置是否在停止定位时杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息
        option.setWifiCacheTimeOut(60000); //可选，WiFi缓存超时时间，单位ms
        option.setEnableSimulateGps(false);//  可选，设置是否允许模拟gps
        option.setIsNeedAddress(true);//可选，是否需要地址信息

        locationClient.setLocOption(option);

        // On denial only a toast is shown; user stays null, so tabs, the locate button and
        // navigation send their tips instead of acting.
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A page disposed before the grant does not start locating.
                        if (locationClient != null) locationClient.start();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(SearchForParkingSpaceView.this.context, "未获得定位权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    /**
     * Replaces the user marker pair: old overlays are removed, then an animated marker of 65
     * frames and a static location icon are added at point, both centred on it and not clickable.
     * Any exception is printed and leaves whatever was added so far.
     */
    private void placePinOfUser(LatLng point) {
        try {
            if (userOverlays.size() > 0) {
                for (Overlay overLay : userOverlays) {
                    overLay.remove();
                }
            }

            // A fresh list replaces the old one, whose overlays were just removed.
            userOverlays = new LinkedList<>();


            // The frames user_marker_1 to user_marker_65 are loaded in order, and the marker plays
            // them in the order of localPic.
            BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_1);
            BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_2);
            BitmapDescriptor bitmap3 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_3);
            BitmapDescriptor bitmap4 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_4);
            BitmapDescriptor bitmap5 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_5);
            BitmapDescriptor bitmap6 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_6);
            BitmapDescriptor bitmap7 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_7);
            BitmapDescriptor bitmap8 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_8);
            BitmapDescriptor bitmap9 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_9);
            BitmapDescriptor bitmap10 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_10);
            BitmapDescriptor bitmap11 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_11);
            BitmapDescriptor bitmap12 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_12);
            BitmapDescriptor bitmap13 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_13);
            BitmapDescriptor bitmap14 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_14);
            BitmapDescriptor bitmap15 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_15);
            BitmapDescriptor bitmap16 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_16);
            BitmapDescriptor bitmap17 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_17);
            BitmapDescriptor bitmap18 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_18);
            BitmapDescriptor bitmap19 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_19);
            BitmapDescriptor bitmap20 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_20);
            BitmapDescriptor bitmap21 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_21);
            BitmapDescriptor bitmap22 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_22);
            BitmapDescriptor bitmap23 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_23);
            BitmapDescriptor bitmap24 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_24);
            BitmapDescriptor bitmap25 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_25);
            BitmapDescriptor bitmap26 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_26);
            BitmapDescriptor bitmap27 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_27);
            BitmapDescriptor bitmap28 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_28);
            BitmapDescriptor bitmap29 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_29);
            BitmapDescriptor bitmap30 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_30);
            BitmapDescriptor bitmap31 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_31);
            BitmapDescriptor bitmap32 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_32);
            BitmapDescriptor bitmap33 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_33);
            BitmapDescriptor bitmap34 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_34);
            BitmapDescriptor bitmap35 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_35);
            BitmapDescriptor bitmap36 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_36);
            BitmapDescriptor bitmap37 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_37);
            BitmapDescriptor bitmap38 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_38);
            BitmapDescriptor bitmap39 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_39);
            BitmapDescriptor bitmap40 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_40);
            BitmapDescriptor bitmap41 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_41);
            BitmapDescriptor bitmap42 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_42);
            BitmapDescriptor bitmap43 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_43);
            BitmapDescriptor bitmap44 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_44);
            BitmapDescriptor bitmap45 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_45);
            BitmapDescriptor bitmap46 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_46);
            BitmapDescriptor bitmap47 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_47);
            BitmapDescriptor bitmap48 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_48);
            BitmapDescriptor bitmap49 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_49);
            BitmapDescriptor bitmap50 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_50);

            BitmapDescriptor bitmap51 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_51);
            BitmapDescriptor bitmap52 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_52);
            BitmapDescriptor bitmap53 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_53);
            BitmapDescriptor bitmap54 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_54);
            BitmapDescriptor bitmap55 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_55);
            BitmapDescriptor bitmap56 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_56);
            BitmapDescriptor bitmap57 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_57);
            BitmapDescriptor bitmap58 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_58);
            BitmapDescriptor bitmap59 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_59);
            BitmapDescriptor bitmap60 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_60);
            BitmapDescriptor bitmap61 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_61);
            BitmapDescriptor bitmap62 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_62);
            BitmapDescriptor bitmap63 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_63);
            BitmapDescriptor bitmap64 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_64);
            BitmapDescriptor bitmap65 = BitmapDescriptorFactory.fromResource(R.mipmap.user_marker_65);


            ArrayList<BitmapDescriptor> localPic = new ArrayList<>();
            localPic.add(bitmap1);
            localPic.add(bitmap2);
            localPic.add(bitmap3);
            localPic.add(bitmap4);
            localPic.add(bitmap5);
            localPic.add(bitmap6);
            localPic.add(bitmap7);
            localPic.add(bitmap8);
            localPic.add(bitmap9);
            localPic.add(bitmap10);
            localPic.add(bitmap11);
            localPic.add(bitmap12);
            localPic.add(bitmap13);
            localPic.add(bitmap14);
            localPic.add(bitmap15);
            localPic.add(bitmap16);
            localPic.add(bitmap17);
            localPic.add(bitmap18);
            localPic.add(bitmap19);
            localPic.add(bitmap20);
            localPic.add(bitmap21);
            localPic.add(bitmap22);
            localPic.add(bitmap23);
            localPic.add(bitmap24);
            localPic.add(bitmap25);
            localPic.add(bitmap26);
            localPic.add(bitmap27);
            localPic.add(bitmap28);
            localPic.add(bitmap29);
            localPic.add(bitmap30);
            localPic.add(bitmap31);
            localPic.add(bitmap32);
            localPic.add(bitmap33);
            localPic.add(bitmap34);
            localPic.add(bitmap35);
            localPic.add(bitmap36);
            localPic.add(bitmap37);
            localPic.add(bitmap38);
            localPic.add(bitmap39);
            localPic.add(bitmap40);
            localPic.add(bitmap41);
            localPic.add(bitmap42);
            localPic.add(bitmap43);
            localPic.add(bitmap44);
            localPic.add(bitmap45);
            localPic.add(bitmap46);
            localPic.add(bitmap47);
            localPic.add(bitmap48);
            localPic.add(bitmap49);
            localPic.add(bitmap50);

            localPic.add(bitmap51);
            localPic.add(bitmap52);
            localPic.add(bitmap53);
            localPic.add(bitmap54);
            localPic.add(bitmap55);
            localPic.add(bitmap56);
            localPic.add(bitmap57);
            localPic.add(bitmap58);
            localPic.add(bitmap59);
            localPic.add(bitmap60);
            localPic.add(bitmap61);
            localPic.add(bitmap62);
            localPic.add(bitmap63);
            localPic.add(bitmap64);
            localPic.add(bitmap65);


            // The frame marker is drawn at twice its size with period(4) pacing the frame changes;
            // the static icon is added after it at 0.66 scale.
            OverlayOptions options0 = new MarkerOptions()
                    .position(point).icons(localPic).anchor(0.5f, 0.5f).period(4).scaleX(2).scaleY(2).clickable(false);
            Overlay marker0 = baiduMap.addOverlay(options0);

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.homepage_map_icon_location3x);
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(point).icon(bitmapDescriptor).anchor(0.5f, 0.5f).scaleX(0.66f).scaleY(0.66f).clickable(false);
            Overlay marker = baiduMap.addOverlay(overlayOptions);


            // Both markers are recorded so the next call removes them together.
            userOverlays.add(marker0);
            userOverlays.add(marker);
            bitmapDescriptor.recycle();

            // Every frame descriptor is recycled once the marker has been added, the same pattern
            // used after each addOverlay in this class.
            bitmap1.recycle();
            bitmap2.recycle();
            bitmap3.recycle();
            bitmap4.recycle();
            bitmap5.recycle();
            bitmap6.recycle();
            bitmap7.recycle();
            bitmap8.recycle();
            bitmap9.recycle();
            bitmap10.recycle();
            bitmap11.recycle();
            bitmap12.recycle();
            bitmap13.recycle();
            bitmap14.recycle();
            bitmap15.recycle();
            bitmap16.recycle();
            bitmap17.recycle();
            bitmap18.recycle();
            bitmap19.recycle();
            bitmap20.recycle();
            bitmap21.recycle();
            bitmap22.recycle();
            bitmap23.recycle();
            bitmap24.recycle();
            bitmap25.recycle();
            bitmap26.recycle();
            bitmap27.recycle();
            bitmap28.recycle();
            bitmap29.recycle();
            bitmap30.recycle();
            bitmap31.recycle();
            bitmap32.recycle();
            bitmap33.recycle();
            bitmap34.recycle();
            bitmap35.recycle();
            bitmap36.recycle();
            bitmap37.recycle();
            bitmap38.recycle();
            bitmap39.recycle();
            bitmap40.recycle();
            bitmap41.recycle();
            bitmap42.recycle();
            bitmap43.recycle();
            bitmap44.recycle();
            bitmap45.recycle();
            bitmap46.recycle();
            bitmap47.recycle();
            bitmap48.recycle();
            bitmap49.recycle();
            bitmap50.recycle();
            bitmap51.recycle();
            bitmap52.recycle();
            bitmap53.recycle();
            bitmap54.recycle();
            bitmap55.recycle();
            bitmap56.recycle();
            bitmap57.recycle();
            bitmap58.recycle();
            bitmap59.recycle();
            bitmap60.recycle();
            bitmap61.recycle();
            bitmap62.recycle();
            bitmap63.recycle();
            bitmap64.recycle();
            bitmap65.recycle();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Attach popup offering the three lot types 长租, 预约 and 临停. Each option sets the label, its
     * icon and parkingType, closes the popup, then redraws pins and list from a filtered
     * dataSourceOfWitParking.
     */
    class CustomAttachPopup extends HorizontalAttachPopupView {

        public CustomAttachPopup(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.custom_attach_popup;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Hiding the option that matches the current label means the popup offers only the two
            // other types.
            if (text_park_type.getText().equals("长租")) {
                findViewById(R.id.rl_a).setVisibility(GONE);
            }
            if (text_park_type.getText().equals("预约")) {
                findViewById(R.id.rl_b).setVisibility(GONE);
            }
            if (text_park_type.getText().equals("临停")) {
                findViewById(R.id.rl_c).setVisibility(GONE);
            }
            findViewById(R.id.rl_a).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    text_park_type.setText("长租");
                    text_park_type.setTextColor(Color.parseColor("#ff961e"));
                    Drawable drawable = ContextCompat.getDrawable(SearchForParkingSpaceView.this.context, R.mipmap.parking_icon_longrent_selected3x);
                    text_park_type.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    rl_park_type.setBackground(ContextCompat.getDrawable(SearchForParkingSpaceView.this.context, R.drawable.locate_card));
                    // parkingType is set, but the redraw below filters dataSourceOfWitParking
                    // directly.
                    parkingType = "0";
                    dismiss();
                    ArrayList<HashMap> list = new ArrayList<>();
                    ArrayList<HashMap> list_longrent = new ArrayList<>();

                    // Shared filter, repeated in each option: lots with isAppointment 1 and
                    // isLongRent 0 are dropped, lots with isAppointment 2 go only to list, and the
                    // rest with isLongRent 1 go to list_longrent. For example isAppointment 2 with
                    // isLongRent 1 lands in list only, while isAppointment 0 with isLongRent 1
                    // lands in list_longrent. The casts need Integer values.
                    for (HashMap park : dataSourceOfWitParking) {
                        if ((int) park.get("isAppointment") == 1 && (int) park.get("isLongRent") == 0) {
                            continue;
                        }
                        if ((int) park.get("isAppointment") == 2) {
                            list.add(park);
                            continue;
                        }
                        if ((int) park.get("isLongRent") == 1) {
                            list_longrent.add(park);
                        }
                    }
                    // 长租 shows list_longrent. refreshPage gets type 0, so while state is 1 the
                    // pins change but the list keeps showing dataSourceOfFuJin.
                    placePinOfPark(list_longrent);
                    refreshPage(list_longrent, 0);
                }
            });
            findViewById(R.id.rl_b).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    text_park_type.setText("预约");
                    text_park_type.setTextColor(Color.parseColor("#ff961e"));
                    Drawable drawable = ContextCompat.getDrawable(SearchForParkingSpaceView.this.context, R.mipmap.parking_icon_reserve_selected3x);
                    text_park_type.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    rl_park_type.setBackground(ContextCompat.getDrawable(SearchForParkingSpaceView.this.context, R.drawable.locate_card));
                    parkingType = "1";
                    dismiss();
                    ArrayList<HashMap> list = new ArrayList<>();
                    ArrayList<HashMap> list_longrent = new ArrayList<>();

                    for (HashMap park : dataSourceOfWitParking) {
                        if ((int) park.get("isAppointment") == 1 && (int) park.get("isLongRent") == 0) {
                            continue;
                        }
                        if ((int) park.get("isAppointment") == 2) {
                            list.add(park);
                            continue;
                        }
                        if ((int) park.get("isLongRent") == 1) {
                            list_longrent.add(park);
                        }
                    }
                    // 预约 shows list, the lots with isAppointment 2, under the same type 0 rule for
                    // the list.
                    placePinOfPark(list);
                    refreshPage(list, 0);

                }
            });
            findViewById(R.id.rl_c).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    text_park_type.setText("临停");
                    text_park_type.setTextColor(Color.parseColor("#ff961e"));
                    Drawable drawable = ContextCompat.getDrawable(SearchForParkingSpaceView.this.context, R.mipmap.parking_icon_park_selected3x);
                    text_park_type.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    rl_park_type.setBackground(ContextCompat.getDrawable(SearchForParkingSpaceView.this.context, R.drawable.locate_card));
                    parkingType = "";
                    dismiss();
                    ArrayList<HashMap> list = new ArrayList<>();
                    ArrayList<HashMap> list_longrent = new ArrayList<>();

                    for (HashMap park : dataSourceOfWitParking) {
                        if ((int) park.get("isAppointment") == 1 && (int) park.get("isLongRent") == 0) {
                            continue;
                        }
                        if ((int) park.get("isAppointment") == 2) {
                            list.add(park);
                            continue;
                        }
                        if ((int) park.get("isLongRent") == 1) {
                            list_longrent.add(park);
                        }
                    }
                    // 临停 shows all of dataSourceOfWitParking, undoing any earlier filter.
                    placePinOfPark(dataSourceOfWitParking);
                    refreshPage(dataSourceOfWitParking, 0);
                }
            });
        }

        /**
         * Restores the card background on every close, whether from an option or a tap outside.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            rl_park_type.setBackground(ContextCompat.getDrawable(SearchForParkingSpaceView.this.context, R.drawable.locate_card));
        }
    }

    /**
     * Redraws lot pins for the current tab from list. Entrance, outline, lot, label and Baidu
     * overlays are removed first; on the parking tab Baidu pins come back from dataSourceOfBaiDu,
     * on the charging tab they stay off. An empty list just clears the lot pins, which is how
     * searchParks wipes the map before a search.
     */
    private void placePinOfPark(ArrayList<HashMap> list) {
        try {


            if (enterInsideOverlays.size() > 0) {
                for (Overlay overlay : enterInsideOverlays) {
                    overlay.remove();
                }
            }
            if (sideOverlays.size() > 0) {
                for (Overlay overlay : sideOverlays) {
                    overlay.remove();
                }
            }
            if (parkOverlays.size() > 0) {
                for (Overlay overlay : parkOverlays) {
                    overlay.remove();
                }
            }

            if (priceOverlays.size() > 0) {
                for (Overlay overlay : priceOverlays) {
                    overlay.remove();
                }
            }

            if (baiDuParkOverlays.size() > 0) {
                for (Overlay overlay : baiDuParkOverlays) {
                    overlay.remove();
                }
                baiDuParkOverlays = new LinkedList<>();
            }
            // Lot and label lists start fresh so only this call's pins are tracked in them.
            priceOverlays = new LinkedList<>();
            parkOverlays = new LinkedList<>();
            List<OverlayOptions> options = new LinkedList<>();
            List<OverlayOptions> options2 = new LinkedList<>();
            // Parking tab: every lot gets a pin, red when freeSpaceNum is 0 and normal otherwise,
            // with the coupon icon replacing either when isGetCoupon is "1". The Bundle lets the
            // marker-click handler recover the lot.
            if (currentTab == 0) {
                for (HashMap data : list) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);

                    // Here latitude and longitude must be Double and freeSpaceNum an Integer;
                    // another type throws ClassCastException, which the outer catch turns into
                    // stopping the redraw at that lot.
                    LatLng point = new LatLng((double) data.get("latitude"), (double) data.get("longitude"));

                    int freeSpaceNum = (int) data.get("freeSpaceNum");
                    if (freeSpaceNum == 0) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_yard_red3x);

                        if (((String) data.get("isGetCoupon")).equals("1")) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                        }
                        MarkerOptions option = new MarkerOptions()
                                .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                        options.add(option);
                        parkOverlays.add(baiduMap.addOverlay(option));
                        bitmapDescriptor.recycle();

                    } else {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_yard_normal3x);
                        if (((String) data.get("isGetCoupon")).equals("1")) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                        }
                        MarkerOptions option = new MarkerOptions()
                                .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                        options.add(option);
                        parkOverlays.add(baiduMap.addOverlay(option));
                        bitmapDescriptor.recycle();
                    }
                    // Price label: price, then "元/" and unitPrice, so "5" and "小时" give "5元/小时";
                    // the price "当前免费" shows "暂无收费信息" instead. It is placed with yOffset -60 and a
                    // bottom-left anchor, at zIndex 7 above the pins.
                    if (price_rb.isChecked()) {
                        Log.e("price", "进入判: ");
                        TextView textView = new TextView(context);
                        String price = (String) data.get("price");
                        String unitPrice = "元/" + (String) data.get("unitPrice");
                        textView.setText(price+unitPrice);
                        if (price.equals("当前免费")) {
                            textView.setText("暂无收费信息");
                        }
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.map_price_bac_red));
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setTextSize(12.0f);
                        textView.setPadding(10, 4, 10, 4);
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
                        OverlayOptions option = new MarkerOptions().position(point).yOffset(-60).anchor(0.0f, 1.0f).zIndex(7).icon(bitmap).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                        options2.add(option);
                        priceOverlays.add(baiduMap.addOverlay(option));
                        bitmap.recycle();
                        Log.e("price", "结束: ");

                    }
                    // Free-space label capped at two digits: 150 shows "99+", 99 shows "99", 0
                    // shows "0".
                    if (remain_rb.isChecked()) {
                        Log.e("price", "进入判: ");
                        TextView textView = new TextView(context);
                        if (freeSpaceNum > 99) {
                            textView.setText("99+");
                        } else {
                            textView.setText(freeSpaceNum + "");
                        }
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.map_remain_bac_red));
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setTextSize(12.0f);
                        textView.setPadding(4, 0, 4, 0);
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
                        OverlayOptions option = new MarkerOptions().position(point).yOffset(-60).anchor(0.0f, 1.0f).zIndex(7).icon(bitmap).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                        options2.add(option);
                        priceOverlays.add(baiduMap.addOverlay(option));
                        bitmap.recycle();
                        Log.e("price", "结束: ");

                    }
                }
                // After redrawing witparking pins on the parking tab, the Baidu pins removed above
                // come back from the last Baidu search, which searchParks runs around its centre.
                placePinOfBaiDuPark(dataSourceOfBaiDu);
            } else {
                for (HashMap data : list) {
                    // Charging tab: only lots with isChargeParkingLot 1 get pins, red or normal by
                    // freeChargeSpaceNum, and Baidu pins are not restored.
                    if ((int) data.get("isChargeParkingLot") == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        LatLng point = new LatLng((double) data.get("latitude"), (double) data.get("longitude"));
                        int freeChargeSpaceNum = (int) data.get("freeChargeSpaceNum");
                        if (freeChargeSpaceNum == 0) {
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.recharge_img_yard_red3x);
                            if (((String) data.get("isGetCoupon")).equals("1")) {
                                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                            }
                            MarkerOptions option = new MarkerOptions()
                                    .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                            options.add(option);
                            parkOverlays.add(baiduMap.addOverlay(option));
                            bitmapDescriptor.recycle();

                        } else {
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.recharge_img_yard_normal3x);

                            if (((String) data.get("isGetCoupon")).equals("1")) {
                                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                            }
                            MarkerOptions option = new MarkerOptions()
                                    .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                            options.add(option);
                            parkOverlays.add(baiduMap.addOverlay(option));
                            bitmapDescriptor.recycle();
                        }

                        if (price_rb.isChecked()) {
                            Log.e("price", "进入判: ");
                            TextView textView = new TextView(context);
                            // Charging price is curChargeFee followed by "元/度", so "1.2" becomes
                            // "1.2元/度"; an empty string or "当前免费" shows "暂无收费信息".
                            String price = (String) data.get("curChargeFee");
                            String chargeFeeUnitText = price + "元/度";
                            textView.setText(chargeFeeUnitText);
                            if (price.equals("当前免费")||price.equals("")) {
                                textView.setText("暂无收费信息");
                            }
                            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.map_price_bac_red));
                            textView.setTextColor(Color.parseColor("#ffffff"));
                            textView.setTextSize(12.0f);
                            textView.setPadding(10, 4, 10, 4);
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
                            OverlayOptions option = new MarkerOptions().position(point).yOffset(-60).anchor(0.0f, 1.0f).zIndex(7).icon(bitmap).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                            options2.add(option);
                            priceOverlays.add(baiduMap.addOverlay(option));
                            bitmap.recycle();
                            Log.e("price", "结束: ");

                        }
                        if (remain_rb.isChecked()) {
                            Log.e("price", "进入判: ");
                            TextView textView = new TextView(context);
                            // Same 99+ cap, applied to freeChargeSpaceNum.
                            if (freeChargeSpaceNum > 99) {
                                textView.setText("99+");
                            } else {
                                textView.setText(freeChargeSpaceNum + "");
                            }
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.map_remain_bac_red));
                            textView.setTextColor(Color.parseColor("#ffffff"));
                            textView.setTextSize(12.0f);
                            textView.setPadding(4, 0, 4, 0);
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
                            OverlayOptions option = new MarkerOptions().position(point).yOffset(-60).anchor(0.0f, 1.0f).zIndex(7).icon(bitmap).scaleY(0.666f).scaleX(0.666f).extraInfo(bundle);
                            options2.add(option);
                            priceOverlays.add(baiduMap.addOverlay(option));
                            bitmap.recycle();
                            Log.e("price", "结束: ");

                        }

                    }
                }
            }
        } catch (Exception e) {
            // A failing lot stops the loop; pins added before it stay on the map and in the lists.
            e.printStackTrace();
        }
    }

    /**
     * Keeps a single destination marker, removing the previous one first. zIndex 99 draws it over
     * every other marker, and with no extra info a tap on it is ignored.
     */
    private void placePinOfDestination(LatLng point) {
        if (destinationOverlay != null) {
            destinationOverlay.remove();
            destinationOverlay = null;
        }

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_destination3x);
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(null).zIndex(99);
        destinationOverlay = baiduMap.addOverlay(overlayOptions);
        bitmapDescriptor.recycle();
    }


    /**
     * 用户点击地图上的车场图标后重绘车场图标，选中的图标高亮
     *
     * @param marker 被点击的图标，为null时全部恢复未选中
     */
    private void userClickThePinOfPark(@Nullable Marker marker) {
        // Rebuilds from the markers just removed rather than from a data source: each old marker's
        // Bundle gives its lot, so the pin set stays the one placePinOfPark last drew, with only
        // the tapped marker swapped to a selected icon and zIndex 1. The match is by identity, so
        // a null marker or a label marker leaves everything unselected.
        try {

            if (parkOverlays.size() > 0) {
                for (Overlay overlay : parkOverlays) {
                    overlay.remove();
                }
            }
            // Keeps the removed markers, whose stored Bundles are read below, while parkOverlays
            // is rebuilt.
            List<Overlay> overlays = parkOverlays;

            parkOverlays = new LinkedList<>();
            List<OverlayOptions> options = new LinkedList<>();
            if (currentTab == 0) {
                for (Overlay overlay_ : overlays) {
                    Marker marker_ = (Marker) overlay_;
                    Bundle extraInfo = marker_.getExtraInfo();
                    HashMap data = (HashMap) extraInfo.getSerializable("data");
                    int freeSpaceNum = (int) data.get("freeSpaceNum");
                    if (freeSpaceNum == 0) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_yard_red3x);

                        if (((String) data.get("isGetCoupon")).equals("1")) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                        }
                        int zIndex = 0;
                        // On a lot with no free space the selected icon replaces the coupon icon
                        // too, so a selected coupon lot with no space shows red-selected.
                        if (marker == marker_) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_yard_red_selected3x);
                            zIndex = 1;
                        }
                        // Coordinates go through toString and parseDouble here, so string and
                        // numeric values both work.
                        LatLng point = new LatLng(Double.parseDouble(data.get("latitude").toString()), Double.parseDouble(data.get("longitude").toString()));
                        MarkerOptions option = new MarkerOptions()
                                .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(extraInfo).zIndex(zIndex);
                        options.add(option);
                        parkOverlays.add(baiduMap.addOverlay(option));
                        bitmapDescriptor.recycle();
                    } else {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_yard_normal3x);
                        int zIndex = 0;
                        if (marker == marker_) {
                            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_yard_selected3x);
                            zIndex = 1;
                        }
                        // A coupon lot with free spaces keeps the coupon icon when selected and is
                        // drawn at full scale 1 instead of 0.666, at zIndex 1.
                        if (((String) data.get("isGetCoupon")).equals("1")) {
                            if (marker == marker_) {
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                                LatLng point = new LatLng(Double.parseDouble(data.get("latitude").toString()), Double.parseDouble(data.get("longitude").toString()));
                                MarkerOptions option = new MarkerOptions()
                                        .position(point).icon(bitmap).scaleY(1).scaleX(1.f).extraInfo(extraInfo).zIndex(1);
                                options.add(option);
                                parkOverlays.add(baiduMap.addOverlay(option));
                                bitmap.recycle();
                            } else {
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                                LatLng point = new LatLng(Double.parseDouble(data.get("latitude").toString()), Double.parseDouble(data.get("longitude").toString()));
                                MarkerOptions option = new MarkerOptions()
                                        .position(point).icon(bitmap).scaleY(0.666f).scaleX(0.666f).extraInfo(extraInfo).zIndex(zIndex);
                                options.add(option);
                                parkOverlays.add(baiduMap.addOverlay(option));
                                bitmap.recycle();
                            }
                        } else {
                            LatLng point = new LatLng(Double.parseDouble(data.get("latitude").toString()), Double.parseDouble(data.get("longitude").toString()));
                            MarkerOptions option = new MarkerOptions()
                                    .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(extraInfo).zIndex(zIndex);
                            options.add(option);
                            parkOverlays.add(baiduMap.addOverlay(option));
                            bitmapDescriptor.recycle();
                        }
                    }
                }
                // The old list holds only removed markers now and is emptied.
                overlays.clear();
            } else {
                for (Overlay overlay_ : overlays) {
                    Marker marker_ = (Marker) overlay_;
                    Bundle extraInfo = marker_.getExtraInfo();
                    HashMap data = (HashMap) extraInfo.getSerializable("data");

                    // Charging pins keep the red icon of a lot with no free charging space.
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource((int) data.get("freeChargeSpaceNum") == 0
                            ? R.mipmap.recharge_img_yard_red3x : R.mipmap.recharge_img_yard_normal3x);
                    if (((String) data.get("isGetCoupon")).equals("1")) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parkingspace_icon_yard_coupons3x);
                    }
                    int zIndex = 0;
                    // On the charging tab selection also overrides the coupon icon.
                    if (marker == marker_) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.recharge_img_yard_selected3x);
                        zIndex = 1;
                    }
                    LatLng point = new LatLng(Double.parseDouble(data.get("latitude").toString()), Double.parseDouble(data.get("longitude").toString()));
                    MarkerOptions option = new MarkerOptions()
                            .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(extraInfo).zIndex(zIndex);
                    options.add(option);
                    parkOverlays.add(baiduMap.addOverlay(option));
                    bitmapDescriptor.recycle();
                }
                overlays.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a bitmap without a parent: it measures with UNSPECIFIED specs, lays out
     * at the measured size and returns the view's drawing cache bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {

        //获取视图的宽和高代表的规格
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //让视图根据我们的规格来进行测量尺寸
        view.measure(widthMeasureSpec, heightMeasureSpec);
        //视图按照上述的测量的宽高进行布局
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Redraws Baidu pins from list with the Baidu icon and no extra info, so taps on them are
     * ignored. Old pins are removed first; an empty list only clears them.
     */
    private void placePinOfBaiDuPark(ArrayList<HashMap> list) {
        try {
            if (baiDuParkOverlays.size() > 0) {
                for (Overlay overlay : baiDuParkOverlays) {
                    overlay.remove();
                }
                baiDuParkOverlays = new LinkedList<>();
            }
            List<OverlayOptions> options = new LinkedList<>();
            for (HashMap data : list) {
                // Latitude and longitude are Double here, as searchParkOfBaiDu stores them.
                LatLng point = new LatLng((double) data.get("latitude"), (double) data.get("longitude"));
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.parking_img_yard_baidu3x);

                MarkerOptions option = new MarkerOptions()
                        .position(point).icon(bitmapDescriptor).scaleY(0.666f).scaleX(0.666f).extraInfo(null);
                options.add(option);
                baiDuParkOverlays.add(baiduMap.addOverlay(option));
                bitmapDescriptor.recycle();

                if (price_rb.isChecked()) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method 搜索附近车场
     *
     * @param latLng 中心点
     */
    private void searchParks(LatLng latLng) {
        // Starts a new search around latLng. Map and list are cleared, the empty view shows
        // "加载中...", and any open lot card is closed before Flutter receives search_parks. The
        // reply replaces dataSourceOfWitParking and refreshes pins and list; on the parking tab it
        // then starts the Baidu search, whose result feeds sortParks.
        placePinOfPark(new ArrayList<HashMap>());
        ParkListAdapter adapter = new ParkListAdapter(new ArrayList<HashMap>());



        // listView is still null during construction, when changeMapCenter calls this before
        // setViews.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        LinearLayout view = findViewById(R.id.search_park_no_data_view);
        view.setVisibility(View.VISIBLE);


        TextView noDataTipText = findViewById(R.id.no_data_tip);
        noDataTipText.setText("加载中...");


        showOrHiddenTheSelectParkView(1, null);
        //发送方法
        HashMap params = new HashMap();
        params.put("latitude", latLng.latitude);
        params.put("longitude", latLng.longitude);
        params.put("parkingLotType", 0);
        // parkingLotType 0 and distance 2 are sent as they are; the Baidu search that follows uses
        // its own 3000 m radius.
        params.put("distance", 2);
        PluginForSearchParkPage.getChannel().invokeMethod("search_parks", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {

                try {
                    // A reply of unexpected types throws ClassCastException and only sets the
                    // no-data text, leaving dataSourceOfWitParking at its earlier value. A null
                    // reply yields an empty list.
                    HashMap map = (HashMap) result;
                    ArrayList<HashMap> dataSource = new ArrayList<>();
                    if (map != null) {
                        dataSource = (ArrayList<HashMap>) map.get("list");
                    }

                    // Stored before drawing so filters, tab switches and sortParks all work from
                    // this list.
                    SearchForParkingSpaceView.this.dataSourceOfWitParking = dataSource;
                    //显示在地图上
                    placePinOfPark(dataSource);
                    // Type 0: the list changes only while state is 0 or the charging tab is
                    // active.
                    refreshPage(dataSource, 0);

                } catch (ClassCastException e) {

                    //设置message
                    TextView noDataTipText = findViewById(R.id.no_data_tip);
                    noDataTipText.setText("附近暂无可用车场");
                }
                // On the charging tab neither the Baidu search nor sortParks runs, so
                // dataSourceOfFuJin keeps its previous contents.
                if (currentTab == 0) {
                    //调用百度搜索
                    searchParkOfBaiDu(latLng);
                }

            }

            // Errors are ignored, so the loading text stays until the next search.
            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });


    }

    /**
     * Looks up nearby parking POIs with the Baidu search service; the callback stores them,
     * redraws their pins and runs sortParks with latLng as the fallback centre.
     */
    private void searchParkOfBaiDu(LatLng latLng) {
        // Each call gets its own PoiSearch, destroyed in its result callback once sortParks has
        // run.
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // On a failed search dataSourceOfBaiDu and its pins keep the previous results, yet
                // sortParks still runs and rebuilds the merged list from them.
                if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    ArrayList<HashMap> list = new ArrayList<>();
                    List<PoiInfo> source = poiResult.getAllPoi();
                    // Each POI becomes a map with "baidu" true plus address, name and Double
                    // latitude and longitude; the "baidu" key is how the lot card tells these from
                    // lots.
                    for (int n = 0; n < source.size(); n++) {
                        HashMap data = new HashMap();
                        data.put("baidu", true);
                        data.put("address", source.get(n).address);
                        data.put("name", source.get(n).name);
                        data.put("latitude", source.get(n).location.latitude);
                        data.put("longitude", source.get(n).location.longitude);
                        list.add(data);
                    }
                    dataSourceOfBaiDu = list;
                    placePinOfBaiDuPark(list);
                }
                sortParks(latLng);
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });


        // Nearby search for the keyword 停车场 within 3000 m of latLng, first page, up to 10 results.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("停车场")
                .location(new LatLng(latLng.latitude, latLng.longitude))
                .radius(3000)
                .pageNum(0)
                .pageCapacity(10)
        );

    }

    /**
     * Merges lots and Baidu entries into one list sorted by ascending "distance" and stores it as
     * dataSourceOfFuJin; latLng is the search centre, the last fallback for Baidu distances.
     */
    private void sortParks(LatLng latLng) {
        try {
            ArrayList<HashMap> sortedAllList = new ArrayList<>();


            for (HashMap data : dataSourceOfWitParking) {

                // A lot's distance is recomputed from the user only when a location result exists,
                // "type" is set and there is no destination; otherwise it keeps the "distance"
                // from the search reply. The value goes into the same map dataSourceOfWitParking
                // holds, so the state 0 list shows it too.
                if (user != null && flutterParams.get("type") != null && flutterParams.get("_dest_") == null) {
                    // DistanceUtil returns metres as a double; the int cast truncates, so 123.9 m
                    // is stored as 123.
                    int distance = (int) DistanceUtil.getDistance(new LatLng(user.getLatitude(), user.getLongitude()), new LatLng((double) data.get("latitude"), (double) data.get("longitude")));
                    data.put("distance", distance);
                }
                sortedAllList.add(data);
            }
            // Baidu distances are measured from the destination when there is one, else from the
            // user under the same "type" condition, else from latLng.
            for (HashMap data : dataSourceOfBaiDu) {
                //以终点、用户位置或搜索中心点计算距离
                HashMap dest = (HashMap) flutterParams.get("_dest_");
                int distance = 0;
                if (dest != null) {
                    distance = (int) DistanceUtil.getDistance(new LatLng((double) dest.get("latitude"), (double) dest.get("longitude")), new LatLng((double) data.get("latitude"), (double) data.get("longitude")));
                } else if (user != null && flutterParams.get("type") != null) {
                    distance = (int) DistanceUtil.getDistance(new LatLng(user.getLatitude(), user.getLongitude()), new LatLng((double) data.get("latitude"), (double) data.get("longitude")));
                } else {
                    distance = (int) DistanceUtil.getDistance(latLng, new LatLng((double) data.get("latitude"), (double) data.get("longitude")));
                }
                data.put("distance", distance);
                Log.e("第三方的数据打印", data.get("name").toString());
                sortedAllList.add(data);
            }
            // Compares through toString and Double, so Integer and string distances sort together.
            // Collections.sort is stable: a lot and a POI both at 420 keep lots-first order, while
            // a POI at 380 moves ahead of a lot at 420.
            Collections.sort(sortedAllList, new Comparator<HashMap>() {
                @Override
                public int compare(HashMap o1, HashMap o2) {
                    return Double.compare(Double.valueOf(o1.get("distance").toString()), Double.valueOf(o2.get("distance").toString()));
                }
            });
            this.dataSourceOfFuJin = sortedAllList;
            // Type 1: the list changes only while state is 1 or the charging tab is active.
            refreshPage(this.dataSourceOfFuJin, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts route planning from the stored location result to destination. A repeat within one
     * second of the previous call is dropped, and without a location result Flutter shows a tip
     * instead.
     */
    private void startNav(LatLng destination, Map data) {
        if (isFastClick()) {
            if (user != null) {
                // Reports the lot id to statistics before planning.
                HashMap params = new HashMap();
                params.put("bid", "000034");
                params.put("id", data.get("id"));
                PluginForSearchParkPage.getChannel().invokeMethod("statistics", params);

                // BNRoutePlanNode takes longitude before latitude; both nodes use coordinate type
                // 3 and empty name and description.
                BNRoutePlanNode sNode = new BNRoutePlanNode(user.getLongitude(), user.getLatitude(), "", "", 3);
                BNRoutePlanNode eNode = new BNRoutePlanNode(destination.longitude, destination.latitude, "", "", 3);
                naviUtil.startRoutePlan(sNode, eNode);
            } else {
                PluginForSearchParkPage.getChannel().invokeMethod("show_tip", "请先开启定位服务");
            }

        }
    }

    /**
     * Connects the list's swipe status to the container animations; other status values do
     * nothing.
     */
    private void setGestureDetectorForParkListView() {
        listView.setListener(new ParkListView.ParkingListViewStatusListener() {
            @Override
            public void onStatus(int status) {
                // 0: 上滑展开列表, 1: 下滑收起列表
                if (status == 0) {
                    SearchForParkingSpaceView.this.up();
                } else if (status == 1) {
                    SearchForParkingSpaceView.this.down();
                }
            }
        });
    }

    /**
     * Expands the list container to the space below the header minus 50 dp, over 200 ms. The
     * collection and locate buttons are hidden first, even when the container is already over 370
     * dp and nothing animates; down() brings them back.
     */
    private void up() {
        CheckBox collectionBtn = this.findViewById(R.id.collection_btn);
        collectionBtn.setVisibility(GONE);
        RelativeLayout locationUserBtn = this.findViewById(R.id.rl_location_user_btn);
        locationUserBtn.setVisibility(GONE);

        LinearLayout header = this.findViewById(R.id.search_park_header_container);

        double headerY = header.getY();
        double headerHeight = header.getHeight();

        LinearLayout container = this.findViewById(R.id.search_park_list_container);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int rootH = rootView.getHeight();
        if (container.getHeight() > (370F * metrics.density)) {
            return;
        }
        // Example: density 3, root height 2200 px and a header at y 90 with height 150 give 2200 -
        // (90 + 150 + 150) = 1810 px.
        int endHeight = rootH - (int) (headerY + headerHeight + (metrics.density * 50F));
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("height", container.getHeight(), endHeight));
        // Each frame writes the height into the container's layout params and requests layout,
        // since the parent sizes it from those params.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue("height");
                lp.height = height;
                container.requestLayout();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Scrolling is allowed only once the list is fully open.
                SearchForParkingSpaceView.this.listView.scrollEnable = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Collapses the list container to 263 dp over 200 ms unless it is already at or below 265 dp.
     * At density 3 the threshold is 795 px and the target 789 px, so a container just collapsed
     * fails the check and a second collapse does nothing.
     */
    private void down() {

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        LinearLayout container = this.findViewById(R.id.search_park_list_container);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (container.getHeight() <= (265F * metrics.density)) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", container.getHeight(), (int) (263F * metrics.density)));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int height = (int) valueAnimator.getAnimatedValue("height");
                lp.height = height;
                container.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end scrolling is turned off, the locate button returns, and the
                // collection button returns only in destination mode.
                SearchForParkingSpaceView.this.listView.scrollEnable = false;
                RelativeLayout locationUserBtn = SearchForParkingSpaceView.this.findViewById(R.id.rl_location_user_btn);
                locationUserBtn.setVisibility(View.VISIBLE);

                if (SearchForParkingSpaceView.this.flutterParams.get("_dest_") != null) {
                    CheckBox collectionBtn = SearchForParkingSpaceView.this.findViewById(R.id.collection_btn);
                    collectionBtn.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Sets the first map centre and first search from the creation parameters. A destination wins
     * over "latitude" and "longitude" and brings its pin and collection button. Without one, the
     * search runs here unless type is "location" and checkPermission passes, in which case the
     * location listener searches once a result arrives.
     */
    private void changeMapCenter() {
        try {
            // "latitude" and "longitude" must be present Doubles; otherwise the exception is
            // caught and the map is neither centred nor searched.
            double lat = (double) this.flutterParams.get("latitude");
            double lng = (double) this.flutterParams.get("longitude");
            HashMap dest = (HashMap) this.flutterParams.get("_dest_");
            if (dest != null) {
                lat = (double) dest.get("latitude");
                lng = (double) dest.get("longitude");
                LatLng point = new LatLng(lat, lng);
                searchParks(point);

                placePinOfDestination(point);
//            显示收藏地点按钮
                CheckBox collectionBtn = this.findViewById(R.id.collection_btn);
                collectionBtn.setVisibility(View.VISIBLE);
//            搜索是否收藏
                PluginForSearchParkPage.getChannel().invokeMethod("is_collected", dest, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        // Only a true reply marks the destination; false keeps the unchecked
                        // default.
                        boolean res = (boolean) result;
                        if (res) {
                            dest.put("collection", true);
                            collectionBtn.setChecked(true);
                            collectionBtn.setText("已收藏");
                        }
                    }

                    @Override
                    public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                });
            } else if (!"location".equals(this.flutterParams.get("type"))) {
                searchParks(new LatLng(lat, lng));
            } else if (!this.checkPermission()) {
                // Without a location service or permission no location result will arrive, so the
                // given coordinates are searched instead of waiting.
                searchParks(new LatLng(lat, lng));
            }
            // The map moves to the destination or the given coordinates whichever search branch
            // ran.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
            baiduMap.animateMapStatus(mapStatusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the creation parameters with params and moves the search to its coordinates.
     */
    public void changeCity(HashMap params) {
        try {
            // The new map replaces everything, so "type" and "_dest_" now come from params; a map
            // without "type", for example, stops sortParks measuring from the user.
            this.flutterParams = params;
            // The old destination goes with the old parameters, so its pin and collection button
            // go too.
            if (destinationOverlay != null) {
                destinationOverlay.remove();
                destinationOverlay = null;
            }
            findViewById(R.id.collection_btn).setVisibility(View.GONE);
            // An empty map only does the cleanup above; otherwise "latitude" and "longitude" must
            // be Doubles, or the exception is caught after the cleanup.
            if (params.keySet().size() > 0) {
                Double latitude = (Double) params.get("latitude");
                Double longitude = (Double) params.get("longitude");
                //            移动地图

                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
                baiduMap.animateMapStatus(mapStatusUpdate);

                searchParks(new LatLng(latitude, longitude));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters destination mode for dest: stores it as "_dest_", searches around it, pins it,
     * centres the map on it and shows the collection button, then asks Flutter whether it is
     * already collected.
     */
    public void changeDestination(HashMap dest) {
        try {
            this.flutterParams.put("_dest_", dest);
            double lat = (double) dest.get("latitude");
            double lng = (double) dest.get("longitude");
            LatLng point = new LatLng(lat, lng);
            // The destination pin is separate from the lot overlays, so the redraws this search
            // causes leave it in place.
            this.searchParks(point);

            this.placePinOfDestination(point);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
            baiduMap.animateMapStatus(mapStatusUpdate);
            CheckBox collectionBtn = this.findViewById(R.id.collection_btn);
            collectionBtn.setVisibility(View.VISIBLE);
            // The button is reset to uncollected before the query, so a previous destination's
            // checked state does not carry over; a true reply checks it again.
            collectionBtn.setChecked(false);
            collectionBtn.setText("收藏地点");
            PluginForSearchParkPage.getChannel().invokeMethod("is_collected", dest, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    boolean res = (boolean) result;
                    if (res) {
                        dest.put("collection", true);
                        collectionBtn.setChecked(true);
                        collectionBtn.setText("已收藏");
                    }
                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows dataSource in the list when it belongs there. On the charging tab it always applies;
     * on the parking tab only when type matches state, so a search reply (type 0) while state is 1
     * leaves the list alone, as does sortParks (type 1) while state is 0.
     */
    private void refreshPage(ArrayList<HashMap> dataSource, int type) {
        LinearLayout view = findViewById(R.id.search_park_no_data_view);

        if (currentTab == 1) {
            // For an empty list only the tip text changes; the empty view keeps the visibility
            // searchParks gave it, so after a search it shows "附近暂无可用车场" over the empty list.
            if (dataSource.size() <= 0) {
                TextView noDataTipText = findViewById(R.id.no_data_tip);
                noDataTipText.setText("附近暂无可用车场");
                return;
            }
            Log.e("refreshrefresh", "type: " + type + "state:" + state);
            ParkListAdapter adapter;
            // The empty view is hidden only when rows exist.
            view.setVisibility(View.GONE);
            adapter = new ParkListAdapter(dataSource);
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        } else {

            if (type == state) {
                if (dataSource.size() <= 0) {
                    TextView noDataTipText = findViewById(R.id.no_data_tip);
                    noDataTipText.setText("附近暂无可用车场");
                    return;
                }
                Log.e("refreshrefresh", "type: " + type + "state:" + state);
                ParkListAdapter adapter;
                view.setVisibility(View.GONE);
                adapter = new ParkListAdapter(dataSource);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            }

        }
    }

    /**
     * Tag 0 shows the lot card for data in place of the list, hides the mode controls and sets the
     * floating buttons' bottom margins to 136, 136 and 186 dp. Any other tag hides the card,
     * brings back the list and the controls for currentTab, deselects every lot pin, and sets the
     * margins to 343, 343 and 393 dp.
     */
    private void showOrHiddenTheSelectParkView(int tag, HashMap data) {
        ParkItemView pinView = findViewById(R.id.map_select_park_view);
        LinearLayout listContainer = findViewById(R.id.search_park_list_container);
        LinearLayout ll_tuijian_fujin = findViewById(R.id.ll_tuijian_fujin);
        LinearLayout ll_chongdianbutton = findViewById(R.id.ll_chongdianbutton);
        RelativeLayout locationUserBtn = findViewById(R.id.rl_location_user_btn);
        RelativeLayout collectionListBtn = findViewById(R.id.rl_shoucang_btn);
        CheckBox collectionBtn = findViewById(R.id.collection_btn);
        if (tag == 0) {
            pinView.setVisibility(View.VISIBLE);
            pinView.setData(data, this.flutterParams, currentTab);
            listContainer.setVisibility(View.GONE);
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) locationUserBtn.getLayoutParams();
            // Margins are dp times density, truncated: at density 2.75, 136 dp gives 374 px and
            // 343 dp gives 943 px.
            lp.bottomMargin = (int) (136F * metrics.density);
            locationUserBtn.requestLayout();
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) collectionBtn.getLayoutParams();
            lp1.bottomMargin = (int) (136F * metrics.density);
            collectionBtn.requestLayout();
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) collectionListBtn.getLayoutParams();
            lp2.bottomMargin = (int) (186F * metrics.density);
            collectionListBtn.requestLayout();

            ll_tuijian_fujin.setVisibility(GONE);
            ll_chongdianbutton.setVisibility(GONE);

        } else {
            if (currentTab == 0) {
                ll_tuijian_fujin.setVisibility(VISIBLE);
                ll_chongdianbutton.setVisibility(GONE);
            } else {
                ll_tuijian_fujin.setVisibility(GONE);
                ll_chongdianbutton.setVisibility(VISIBLE);
            }
            pinView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // Passing null restores every lot pin to its unselected icon.
            this.userClickThePinOfPark(null);

            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) locationUserBtn.getLayoutParams();
            lp.bottomMargin = (int) (343F * metrics.density);
            locationUserBtn.requestLayout();
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) collectionBtn.getLayoutParams();
            lp1.bottomMargin = (int) (343F * metrics.density);
            collectionBtn.requestLayout();
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) collectionListBtn.getLayoutParams();
            lp2.bottomMargin = (int) (393F * metrics.density);
            collectionListBtn.requestLayout();
        }
    }

    /**
     * Returns rootView, which is this view.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Stops locating and nulls the overlay lists and data sources, so any callback arriving after
     * disposal (Flutter replies, Baidu search) fails inside its catch or throws.
     */
    @Override
    public void dispose() {
        // Must run once per view: a second call reaches baiduMap.clear after baiduMap was set to
        // null.
        if (locationClient != null) locationClient.stop();
        locationClient = null;
        naviUtil = null;
        baiDuParkOverlays = null;
        destinationOverlay = null;
        priceOverlays = null;
        userOverlays = null;
        parkOverlays = null;
        baiduMap.clear();
        mapView.onDestroy();
        baiduMap = null;
        rootView = null;
        dataSourceOfBaiDu = null;
        dataSourceOfFuJin = null;
        dataSourceOfWitParking = null;
        context = null;
        System.gc();
    }

    @Override
    public void onInputConnectionLocked() {

    }

    @Override
    public void onInputConnectionUnlocked() {

    }

    /**
     * List adapter over lot maps. The constructor reads currentTab when built: on the charging tab
     * it keeps only lots with isChargeParkingLot 1 and shows the empty view when none remain, so
     * an adapter must be rebuilt after a tab change.
     */
    public class ParkListAdapter extends BaseAdapter {
        private ArrayList<HashMap> list;
        private ArrayList<HashMap> list_park;//临停 长租 预约
        private ArrayList<HashMap> list_charge;//充电

        public ArrayList<HashMap> getList() {
            return list;
        }

        ParkListAdapter(ArrayList<HashMap> dataSource) {
            this.list = dataSource;
            list_park = new ArrayList<>();
            list_charge = new ArrayList<>();

            if (currentTab == 1) {
                for (HashMap park : dataSource) {
                    // The null check drops entries without the key, such as the Baidu results in
                    // dataSourceOfFuJin.
                    if (park.get("isChargeParkingLot") != null && (int) park.get("isChargeParkingLot") == 1) {
                        list_charge.add(park);
                    }
                }
                if (list_charge.size() == 0) {
                    emptyLinearLayout.setVisibility(VISIBLE);
                    emptytip.setText("附近暂无可用车场");
                }
                // Rows then come from list_charge; on the parking tab the given list is used as it
                // is, Baidu entries included.
                this.list = list_charge;

            }


        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ParkItemView viewHolder;
            // Rows are ParkItemView objects; a recycled row is reused and refilled below.
            if (convertView == null) {
                viewHolder = new ParkItemView(SearchForParkingSpaceView.this.context);
            } else {
                viewHolder = (ParkItemView) convertView;
            }
            HashMap data = list.get(i);
            Log.e("传进Adapter之后的love", data.get("name").toString());
            viewHolder.setData(data, SearchForParkingSpaceView.this.flutterParams, currentTab);
            // A new callback on each bind makes a recycled row navigate to its current lot rather
            // than the one it showed before.
            viewHolder._interface = new ParkItemOptionsInterface() {
                @Override
                public void startNav(HashMap data) {
                    // Rows parse coordinates via toString, as the lot card does, so string or
                    // numeric values both work.
                    LatLng latLng = new LatLng(Double.parseDouble(data.get("latitude").toString()), Double.parseDouble(data.get("longitude").toString()));
                    SearchForParkingSpaceView.this.startNav(latLng, data);
                }

                @Override
                public void click(HashMap data) {

                }
            };

            return viewHolder;
        }
    }

    /**
     * True only when a GPS or network provider is enabled and neither coarse nor fine location
     * permission is denied; GPS off with network on, for example, passes the first check and then
     * depends on the permissions.
     */
    private boolean checkPermission() {
        if (!this.isLocServiceEnable(this.context)) {
            return false;
        } else {
            PackageManager packageManager = this.getContext().getPackageManager();
            String packageName = this.getContext().getPackageName();
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

            for (int index = 0; index < permissions.length; ++index) {
                String permission = permissions[index];
                // PackageManager.checkPermission on this app's own package reports whether each
                // permission is granted now.
                if (PackageManager.PERMISSION_DENIED == packageManager.checkPermission(permission, packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    private boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnable || networkEnable;
    }
}
