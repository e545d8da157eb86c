package com.huawei.featurelayer.featureframework;

/**
 * Constant define
 */
public class Constant {
  /**
   * Feature framework sdk version
   */
  public static final String VERSION = "1.0.5";

  /**
   * Feature framework pkg
   */
  public static final String FEATURE_FRAMEWORK_PKG = "com.huawei.featurelayer.featureframework";

  /**
   * Placeholder activity name is a prefixed
   */
  public static final String STUB_ACTIVITY_PRE = "com.huawei.featurelayer.featureloader.";

  /**
   * App market uri prefix
   */
  public static final String APPMARKET_URI = "appmarket://details?id=";

  /**
   * App market pkg name
   */
  public static final String APPMARKET_PKG_NAME = "com.huawei.appmarket";
}
