package com.lorvenor.beidou_android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.lorvenor.beidou_android.hohodraw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hohodrawXiaomi";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.5.0.176032-hohodraw";
  public static final String FLAVOR_channel = "xiaomi";
  public static final String FLAVOR_product = "hohodraw";
}
