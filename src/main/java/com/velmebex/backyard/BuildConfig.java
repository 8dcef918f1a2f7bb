package com.velmebex.backyard;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.velmebex.backyard";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "th";
}
