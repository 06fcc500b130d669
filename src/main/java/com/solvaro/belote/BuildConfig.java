package com.solvaro.belote;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvaro.belote";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 708;
  public static final String VERSION_NAME = "2.25.4";
}
