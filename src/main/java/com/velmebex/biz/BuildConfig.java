package com.velmebex.biz;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "com.velmebex.biz";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "th";

  public static final int ENVIRONMENT = 1;
}
