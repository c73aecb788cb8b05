package com.tormenia.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.tormenia.app.direct";
  public static final String FLAVOR = "direct";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.7.1";
  public static final String API_BASE_URL = "${api.base.url}";
  public static final String AD_PROVIDER = "none";
}
