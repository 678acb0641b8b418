/*
 * Callbacks that a park list row uses to report a tap or to start navigation.
 */
package com.torbevan.zibowitparking.views.flutter.search_parks;

import java.util.HashMap;

/**
 * 回调
 */
public interface ParkItemOptionsInterface {
    void click(HashMap item);
    void startNav(HashMap map);

}
