package com.torbevan.zibowitparking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs MainActivity on the Android host (Robolectric) and plays Dart's part.
 * Run it alone with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() {
        DartSide app = DartSide.start("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.DISABLE_KEYGUARD");
        System.out.println("init_sdk -> " + app.call("init", "init_sdk", null).getValue());
    }
}
