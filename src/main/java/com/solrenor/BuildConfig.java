package com.solrenor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "golf.plus.tartagal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tartagal";
  public static final int VERSION_CODE = 471;
  public static final String VERSION_NAME = "3.8.1";
}
