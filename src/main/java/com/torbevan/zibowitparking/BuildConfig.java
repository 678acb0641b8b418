package com.torbevan.zibowitparking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torbevan.zibowitparking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "primary";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.5.0";
}
