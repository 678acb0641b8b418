/*
 * Binds one parking lot, given as a HashMap from Flutter, into a list row and handles the row's
 * navigation button. setData fills in the name, the free and total counts, the parking or charging
 * prices, up to four service icons, the lot type tag and a distance line. It also stores the lot
 * map and the destination for later use. Tapping the navigation button asks Flutter over the
 * search page channel for the lot's entrances. One entrance starts navigation straight away and
 * several open a bottom list to pick from; an empty list, a missing list or a channel failure
 * navigates to the lot itself, all through _interface.startNav.
 */
package com.torbevan.zibowitparking.views.flutter.search_parks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.torbevan.zibowitparking.R;
import com.torbevan.zibowitparking.location.LocationManager;
import com.torbevan.zibowitparking.plugin.PluginForSearchParkPage;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 停车场列表item
 */
public  class ParkItemView extends RelativeLayout implements PlatformView {

    /**
     * The context passed to the one-argument constructor; the AttributeSet constructor leaves it
     * null.
     */
    public Context mContext;
    /**
     * The lot last bound by setData. The navigation click handler reads it at tap time, so setData
     * must run before the button is used.
     */
    public HashMap data;
    /**
     * The destination map from extra's _dest_ entry; when it is non-null, the distance line is
     * labelled as distance to the destination.
     */
    private HashMap _destination;
    //回调接口
    public ParkItemOptionsInterface _interface;

    /**
     * Inflates the row and wires the navigation button. setNav must come after inflate because it
     * looks the button up by id.
     */
    public ParkItemView(Context context) {
        super(context);
        inflate(context, R.layout.search_park_list_item, this);
        mContext = context;
        setNav(mContext);

    }

    public ParkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.search_park_list_item, this);
        // Rows built from XML hide the select_view_line divider, which the one-argument
        // constructor leaves shown.
        findViewById(R.id.select_view_line).setVisibility(View.GONE);
        setNav(context);
    }

    /**
     * This constructor and the next only call super, so no layout is inflated and the navigation
     * button is not wired.
     */
    public ParkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public ParkItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Fills the row from data: type 0 shows parking counts and price, and any other value shows
     * charging counts and fees. extra must not be null because it is read before the try; its
     * _dest_ entry becomes the destination and its type entry gates the distance-to-me text. A
     * missing key or wrong type inside the try is caught and printed, which stops binding at that
     * point and leaves the views already set as they are.
     */
    public void setData(HashMap data, HashMap extra, int type) {
        this.data = data;
        HashMap map = (HashMap) extra.get("_dest_");
        this.setDestination(map);
        try {
            TextView titleView = findViewById(R.id.item_park_name);
            titleView.setText((String) data.get("name"));
            TextView _priceTV = findViewById(R.id.item_price_label);
            TextView _chargeLabel = findViewById(R.id.item_charge_a);
            TextView _serviceUnitLabel = findViewById(R.id.item_charge_b);
            TextView _service_price_tv = findViewById(R.id.service_price);
            TextView _service_name_tv = findViewById(R.id.service_name);
            TextView _numTV = findViewById(R.id.item_park_number_of_berth);
            TextView _unitLabel = findViewById(R.id.item_unit_label);
            TextView _park_type = findViewById(R.id.tv_tab);
            ImageView _couponView = findViewById(R.id.coupon_image_view);
            //默认不显示优惠券
            _couponView.setVisibility(View.GONE);
            // Reset first because the card and the rows are bound again for other lots, and the
            // branches below hide the tag and the price and show the service fee.
            _park_type.setVisibility(View.VISIBLE);
            _park_type.setText("");
            _priceTV.setVisibility(View.VISIBLE);
            _chargeLabel.setVisibility(View.GONE);
            _chargeLabel.setText("电费 ");
            _serviceUnitLabel.setVisibility(View.GONE);
            _service_price_tv.setVisibility(View.GONE);
            _service_name_tv.setVisibility(View.GONE);
            ImageView tipImg1 = findViewById(R.id.item_service_tip_1);
            ImageView tipImg2 = findViewById(R.id.item_service_tip_2);
            ImageView tipImg3 = findViewById(R.id.item_service_tip_3);
            ImageView tipImg4 = findViewById(R.id.item_service_tip_4);
            // Reset first because a row may be bound again with fewer services, or none.
            tipImg1.setVisibility(View.GONE);
            tipImg2.setVisibility(View.GONE);
            tipImg3.setVisibility(View.GONE);
            tipImg4.setVisibility(View.GONE);
            // Such cluster entries carry no lot details, so they get placeholder 0/0 counts and
            // blank prices and skip the coupon and the service icons.
            if (data.get("baidu") != null) {  //百度地图来的聚合点
                _numTV.setText("0/0 （余/总）");
                _priceTV.setText("");
                _unitLabel.setText("");

            } else {
                //可领取优惠券时显示优惠标志
                if (((String) data.get("isGetCoupon")).equals("1")) {
                    _couponView.setVisibility(View.VISIBLE);
                }


                if (type == 0) { // 显示停车收费
                    Log.e("打印里面布局的获取item", data.get("name").toString());
                    // For example, freeSpaceNum 12 and parkingSpaceNumber 40 give 12/40 （余/总）. The
                    // values are concatenated as they come, so a missing key prints null.
                    _numTV.setText(data.get("freeSpaceNum") + "/" + data.get("parkingSpaceNumber") + " （余/总）");
                    String price = (String) data.get("price");
                    _priceTV.setText(price);
                    _unitLabel.setText("元/" + data.get("unitPrice"));
                    //显示非免费布局
                    _unitLabel.setVisibility(View.VISIBLE);
                    // A free lot hides the unit label but keeps its space, so the row layout does
                    // not shift.
                    if (price.equals("当前免费")) {//当前免费隐藏
                        _unitLabel.setVisibility(View.INVISIBLE);
                        _priceTV.setText("当前免费");
                    }
                } else { //显示充电收费
                    // Charging rows count free charging spaces against freeCountNum instead of
                    // parking spaces.
                    _numTV.setText(data.get("freeChargeSpaceNum") + "/" + data.get("freeCountNum") + " （余/总）");
                    _chargeLabel.setVisibility(View.VISIBLE);
                    String curChargeFee_ = (String) data.get("curChargeFee");
                    // An empty charge fee means there is no tariff: the price and every
                    // service-fee view are hidden, and the charge label carries the no-fee text
                    // instead. A null fee throws here and is caught.
                    if (curChargeFee_.equals("")) {
                        _priceTV.setVisibility(View.GONE);
                        _chargeLabel.setText("暂无收费信息");
                        _unitLabel.setVisibility(View.GONE);
                        _serviceUnitLabel.setVisibility(View.GONE);
                        _service_price_tv.setVisibility(View.GONE);
                        _service_name_tv.setVisibility(View.GONE);
                    } else {
                        // With a fee, both the electricity fee and the service fee show, each per
                        // kWh. For example, curChargeFee 1.2 and curChargeServiceFee 0.8 show 1.2
                        // 元/度 and 0.8 元/度.
                        _priceTV.setText(curChargeFee_);
                        _unitLabel.setText("元/度");
                        _unitLabel.setVisibility(View.VISIBLE);
                        _serviceUnitLabel.setVisibility(View.VISIBLE);
                        _service_price_tv.setVisibility(View.VISIBLE);
                        _service_name_tv.setVisibility(View.VISIBLE);
                        _service_price_tv.setText("" + data.get("curChargeServiceFee"));
                        _serviceUnitLabel.setText("元/度");
                    }
                    // This is checked after the branch above, so a free charge overrides the price
                    // text set there while the service rows stay visible.
                    if (curChargeFee_.equals("当前免费")) {
                        _unitLabel.setVisibility(View.INVISIBLE);
                        _priceTV.setText("当前免费");
                    }

                }

                // additionalServices is a comma list of numeric codes. For example, 1,3 shows the
                // charging icon in the first slot and the food icon in the second; a non-numeric
                // code throws in getImage and is caught.
                String _services = (String) data.get("additionalServices");
                if (_services != null && _services.length() > 0) {
                    // Narrows the title to 12 ems while service icons share its line, instead of
                    // 20.
                    titleView.setMaxEms(12);
                    String[] arr = _services.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        String service = arr[i];
                        ImageView tipImg;
                        // Only four slots exist, so the fifth and later codes all land in the
                        // fourth slot and the last of them wins.
                        switch (i) {
                            case 0:
                                tipImg = tipImg1;
                                break;
                            case 1:
                                tipImg = tipImg2;
                                break;
                            case 2:
                                tipImg = tipImg3;
                                break;
                            default:
                                tipImg = tipImg4;
                        }
                        tipImg.setVisibility(View.VISIBLE);
                        tipImg.setImageResource(getImage(service));
                    }
                } else {
                    titleView.setMaxEms(20);
                }
            }
            // The tag is also set for cluster points. An absent parkingLotType leaves the tag
            // visible but empty from the reset above.
            if (data.get("parkingLotType") != null) {
                String _lotType = data.get("parkingLotType").toString();
                switch (_lotType) {
                    case "1":
                        _park_type.setText("路侧停车场");
                        break;
                    case "2":
                        _park_type.setText("商场");
                        break;
                    case "3":
                        _park_type.setText("停车楼");
                        break;
                    case "4":
                        _park_type.setText("交通枢纽");
                        break;
                    case "5":
                        _park_type.setText("医院");
                        break;
                    case "6":
                        _park_type.setText("住宅社区");
                        break;
                    case "7":
                        _park_type.setText("商业园区");
                        break;
                    case "8":
                        _park_type.setText("写字楼");
                        break;
                    case "9":
                        _park_type.setText("银行");
                        break;
                    case "10":
                        _park_type.setText("政府");
                        break;
                    case "11":
                        _park_type.setText("校区");
                        break;
                    default:
                        // Unknown codes hide the tag but keep its space.
                        _park_type.setVisibility(INVISIBLE);
                }
            }

            TextView pastDis = findViewById(R.id._map_list_item_dis_);
            // Distance to the user shows only when a user location exists and extra has a type
            // entry; distance is read in metres.
            if (LocationManager.getInstance().getUserLocation() != null && extra.get("type") != null) {
                // For example, 1534 gives 距我: 1.53km, and 850.7 gives 距我: 850m because the cast
                // truncates. Exactly 1000 gives 1.00km.
                double length = Double.valueOf(data.get("distance").toString());
                if (length >= 1000) {
                    DecimalFormat format = new DecimalFormat("#.00");
                    pastDis.setText("距我: " + format.format(length / 1000) + "km");
                } else {
                    pastDis.setText("距我: " + (int) length + "m");
                }
            } else {
                pastDis.setText("");
            }
            // Runs after the block above and overwrites its text, using the same distance value
            // with a destination label. This happens even when there is no user location.
            if (_destination != null) {
                double length = Double.valueOf(data.get("distance").toString());
                if (length >= 1000) {
                    DecimalFormat format = new DecimalFormat("#.00");
                    pastDis.setText("距目的地: " + format.format(length / 1000) + "km");
                } else {
                    pastDis.setText("距目的地: " + (int) length + "m");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * service must be a decimal integer or parseInt throws. Codes other than 1 to 3 all map to the
     * toilet icon.
     */
    private int getImage(String service) {
        int code = Integer.parseInt(service);
        switch (code) {
            case 1:
                return R.mipmap.parkingspace_icon_charging3x;
            case 2:
                return R.mipmap.parkingspace_icon_carwash3x;
            case 3:
                return R.mipmap.parkingspace_icon_foodandbeverage3x;
            default:
                return R.mipmap.parkingspace_icon_toilet3x;
        }
    }

    private void setDestination(HashMap map) {
        this._destination = map;

    }


    @Override
    public View getView() {
        return null;
    }

    @Override
    public void dispose() {

    }

    /**
     * Wires the navigation button. The listener reads data and _interface at tap time, so later
     * setData calls and a later-assigned _interface take effect.
     */
    private void setNav(Context context) {
        ImageButton nav_btn = findViewById(R.id.search_park_item_nav_btn);
        nav_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View view) {
                //回调到flutter出入口参数
                HashMap map = new HashMap();
                Log.e("weiweewi", data.get("id") + "");
                // Flutter looks up the entrances by lot id, and the request map carries only this
                // key.
                map.put("parkingLotId", data.get("id"));
                //获取入口名称集合
                List enterInsideList = new ArrayList<String>();
                //方向集合
                List directionList = new ArrayList<Integer>();
                //经纬度集合
                List locList = new ArrayList<LatLng>();


                //调用flutter方法，如果没有返回直接启动导航
                PluginForSearchParkPage.getChannel().invokeMethod("getlocation_list", map, new MethodChannel.Result() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void success(Object result) {
                        // The reply must be a map whose doorwayList holds maps with name, an
                        // Integer direction, and latitude and longitude as numeric strings. A null
                        // reply does nothing, and a ClassCastException anywhere ends the handler
                        // quietly without navigating.
                        Log.e("ccc", "" + result);
                        try {
                            HashMap reply = (HashMap) result;


                            if (reply != null) {
                                ArrayList doorwayList = (ArrayList) reply.get("doorwayList");
                                if (doorwayList != null) {
                                    if (doorwayList.size() > 0) {

                                        // Fills the three lists in the same order, so an index
                                        // chosen in the popup matches the coordinates at the same
                                        // index in locList.
                                        for (int i = 0; i < doorwayList.size(); i++) {
                                            Log.e("weishuhshu", i + "");
                                            Log.e("weishuhshu", ((HashMap) doorwayList.get(i)).get("longitude").getClass().toString());
                                            //将入口名称添加进入list集合
                                            enterInsideList.add((String) ((HashMap) doorwayList.get(i)).get("name"));
                                            //方向集合
                                            directionList.add((Integer) ((HashMap) doorwayList.get(i)).get("direction"));
                                            //入口位置集合
                                            // Entrance coordinates must arrive as numeric strings,
                                            // otherwise the casts or parseDouble fail.
                                            LatLng doorway = new LatLng(Double.parseDouble((String)
                                                    ((HashMap) doorwayList.get(i)).get("latitude")),
                                                    Double.parseDouble((String) ((HashMap) doorwayList.get(i)).get("longitude")));
                                            locList.add(doorway);

                                        }
                                        // A single entrance navigates at once without a popup. Its
                                        // latitude and longitude are passed exactly as received
                                        // from Flutter, while the popup path passes the parsed
                                        // doubles.
                                        if (doorwayList.size() == 1) {
                                            HashMap map = new HashMap();
                                            map.put("latitude", ((HashMap) doorwayList.get(0)).get("latitude"));
                                            map.put("longitude", ((HashMap) doorwayList.get(0)).get("longitude"));
                                            map.put("id", data.get("id"));
                                            if (_interface != null) {
                                                _interface.startNav(map);
                                            }
                                        } else {
                                            Log.e("weishuhshu","显示弹窗");
                                            Log.e("weishuhshu",enterInsideList.toString());
                                            // Copies the names into an array because the bottom
                                            // list takes a String array.
                                            String[] doorwayNames = new String[enterInsideList.size()];
                                            //把集合里面的添加到doorwayNames
                                            for (int j = 0; j < enterInsideList.size(); j++) {
                                                doorwayNames[j] = (String) enterInsideList.get(j);

                                            }
                                            // The popup is built on the Activity found by
                                            // scanForActivity, because it is created from an
                                            // Activity rather than from any context.
                                            Log.e("weishuhshu","显示弹窗"+"wei"+doorwayNames);
                                            //显示弹窗选择入口
                                            new XPopup.Builder(scanForActivity(getContext()))
                                                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，对性能有优化
                                                    .enableDrag(false)
                                                    .asBottomList("请选择入口",
                                                            doorwayNames,
                                                            new OnSelectListener() {
                                                                @Override
                                                                public void onSelect(int position, String text) {
                                                                    // position indexes doorwayNames and therefore
                                                                    // locList; the lot id is sent along with the chosen
                                                                    // entrance.
                                                                    HashMap map = new HashMap();
                                                                    map.put("latitude", ((LatLng) locList.get(position)).latitude);
                                                                    map.put("longitude", ((LatLng) locList.get(position)).longitude);
                                                                    map.put("id", data.get("id"));
                                                                    if (_interface != null) {
                                                                        _interface.startNav(map);
                                                                    }
                                                                }
                                                            })
                                                    .show();

                                        }

                                    } else {
                                        // An empty entrance list falls back to navigating with the
                                        // whole lot map.
                                        if (_interface != null) {
                                            _interface.startNav(data);
                                        }
                                    }

                                } else {
                                    // A reply without doorwayList also falls back to the lot map.
                                    if (_interface != null) {
                                        _interface.startNav(data);
                                    }
                                }

                            }
                        } catch (ClassCastException e) {
                        }

                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // An error on the Flutter side falls back to navigating to the lot itself.
                        if (_interface != null) {
                            _interface.startNav(data);
                        }
                    }

                    @Override
                    public void notImplemented() {
                        // The same fallback applies when Flutter has no handler for the method.
                        if (_interface != null) {
                            _interface.startNav(data);
                        }
                    }
                });
            }
        });
    }

    //将context转换为activity对象 以便xpopup使用
    private static Activity scanForActivity(Context context) {
        // Walks down the ContextWrapper chain until it finds an Activity. For example, a
        // ContextThemeWrapper around an Activity resolves after one step; the result is null if
        // the chain ends without one.
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private class TabBean {
        String tabName;
    }

}
