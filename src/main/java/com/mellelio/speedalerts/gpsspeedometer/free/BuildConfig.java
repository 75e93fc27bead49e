package com.mellelio.speedalerts.gpsspeedometer.free;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.mellelio.speedalerts.gpsspeedometer.free";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "3.7";
}
