package com.huawei.hicallmanager.uikit;

/** Does nothing method. */
public final class NoOpHelper {
  /**
   * Intentionally empty; calling it has no effect.
   */
  public static void doNothing() {}
}
