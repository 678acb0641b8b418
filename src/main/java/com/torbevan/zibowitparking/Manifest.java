/*
 * Holds permission names as string constants in a nested class; one of them, zibowitparking, is
 * built by joining a fixed prefix to the application's package name.
 */
package com.torbevan.zibowitparking;

public final class Manifest {

  public static final class permission {

    public static final String MESSAGE = "com.torbevan.zibowitparking.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.torbevan.zibowitparking.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.torbevan.zibowitparking.permission.PROCESS_PUSH_MSG";

    public static final String C2D_MESSAGE = "com.torbevan.zibowitparking.permission.C2D_MESSAGE";

    public static final String zibowitparking =
            "getui.permission.GetuiService."
                    + "com.torbevan.zibowitparking";

    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
  }
}
