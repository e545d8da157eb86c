/*
 * Holds flavor names and the current flavor setting, which HwRtsaGrsManager reads to choose GRS
 * keys and URL paths.
 */
package com.huawei.rtc.rtsa4j;

import com.huawei.rtc.rtsa4j.util.Logger;

public class FlavorConfigUtil {
  public static final String TAG = "FlavorConfigUtil";

  public static final String DEV = "dev";
  public static final String ALPHA = "alpha";
  public static final String GAMMA = "gamma";
  public static final String GAMMAGREEN = "gammagreen";
  public static final String GAMMABLUE = "gammablue";

  public static final String TEST = "test";
  public static final String ROOT = "root";
  public static final String UNITE = "unite";

  public static String flavorCfg = BuildConfig.pkgType;

  /**
   * Returns "root" whatever flavorCfg holds, so every caller gets the root GRS keys and the empty
   * root path.
   */
  public static String getFlavorCfg() {
    return ROOT;
  }

  /**
   * Stores the value in flavorCfg and logs it, but getFlavorCfg does not read flavorCfg.
   */
  public static void setFlavorCfg(String flavor) {
    Logger.e(TAG, "Invalid: current jar is only for ROOT");
    flavorCfg = flavor;
    Logger.e(TAG, "setFlavorCfg = " + flavor + ", BuildConfig.pkgType = " + BuildConfig.pkgType);
  }
}
