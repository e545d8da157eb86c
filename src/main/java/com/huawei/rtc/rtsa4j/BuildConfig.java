package com.huawei.rtc.rtsa4j;

public final class BuildConfig {
  // Fields from default config.
  public static final boolean DEBUG = false;

  public static final java.lang.String LIBRARY_PACKAGE_NAME = "com.huawei.rtc.rtsa4j";

  @Deprecated
  public static final java.lang.String APPLICATION_ID = "com.huawei.rtc.rtsa4j";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "envRoot";

  public static final int VERSION_CODE = 201000330;

  public static final java.lang.String VERSION_NAME = "2.1.0.330";

  // Fields from product flavor: envRoot
  public static final java.lang.String pkgType = "root";
}
