/*
 * Public entry that starts background GRS cache warm-up for the given context.
 */
package com.huawei.rtc.rtsa4j;

import android.content.Context;

public class HRTSAEngine {
  public static void preInit(final Context context) {
    HwRtsaGrsManager.initCache(context);
  }

}
