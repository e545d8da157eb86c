/*
 * Keeps a shared, bounded history of integer scene steps and attaches it to exception reports for
 * blacklist and system-setting failures. reportScene records steps and keeps the newest ten. Each
 * capture method renders that history through appendScene and passes it, with the exception, to
 * one of two upload classes chosen by isOriginalAvailable.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import java.util.LinkedList;

public class ExceptionCapture {

  private static final int BUG_TYPE_BASE = 100;
  private static final int SCENE_DEF_BASE = 1700;
  // Scene definitions, offset from SCENE_DEF_BASE
  private static final int SCENE_DEF_BLACKLIST_EXCEPTION = SCENE_DEF_BASE + 50;             // 1750
  private static final int SCENE_DEF_SYSTEMSETTING_EXCEPTION = SCENE_DEF_BASE + 57; // 1757
  private static final int SCENE_DEF_WALLPAPER_IMG_EXCEPTION = SCENE_DEF_BASE + 61; // 1761
  private static final int BUG_TYPE_MONITOR = 999;

  // Log level
  private static final int LOG_LEVEL_C_BETA = 67;

  // Cache of the most recent test steps, max size 10
  private static final int MAX_CACHE_STEPS = 10;
  /**
   * Shared by reportScene and appendScene; every access synchronizes on this list because
   * LinkedList is not thread-safe.
   */
  private static final LinkedList<Integer> TEST_STEPS = new LinkedList<Integer>();

  // Selects the upload channel: RadarHwExceptionUpload when true, RadarIMonitorUpload otherwise
  private static boolean isOriginalAvailable = false;

  private ExceptionCapture() {
  }

  /**
   * Builds "<block> <steps joined by '-'>". For example, block "reproduce:" with steps 3 and 7
   * gives "reproduce: 3-7". A null block yields just "3-7", and an empty history leaves the block
   * plus a trailing space.
   */
  private static String appendScene(String sceneBlock) {
    StringBuilder sceneBuilder = new StringBuilder();
    if (sceneBlock != null) {
      sceneBuilder.append(sceneBlock);
      sceneBuilder.append(" ");
    }

    synchronized (TEST_STEPS) {
      boolean isFirstItem = true;
      for (int nextStep : TEST_STEPS) {
        if (!isFirstItem) {
          sceneBuilder.append("-");
        }
        sceneBuilder.append(nextStep);
        isFirstItem = false;
      }
    }

    return sceneBuilder.toString();
  }



  public static void captureBlacklistException(String message, Exception e) {
    if (isOriginalAvailable) {
      // This channel gets the message and step history merged into one string, while the other
      // channel receives them as separate arguments.
      RadarHwExceptionUpload
          .uploadLogExt(appendScene(message), e, LOG_LEVEL_C_BETA,
              BUG_TYPE_MONITOR, SCENE_DEF_BLACKLIST_EXCEPTION);
    } else {
      RadarIMonitorUpload
          .captureBlacklistException(message, appendScene("reproduce:"), e);
    }
  }

  public static void captureSystemSettingException(String message, Exception e) {
    if (isOriginalAvailable) {
      RadarHwExceptionUpload
          .uploadLogExt(appendScene(message), e, LOG_LEVEL_C_BETA,
              BUG_TYPE_MONITOR, SCENE_DEF_SYSTEMSETTING_EXCEPTION);
    } else {
      RadarIMonitorUpload
          .captureSystemSettingException(message, appendScene("reproduce:"), e);
    }
  }

  public static void reportScene(int sceneStep) {
    synchronized (TEST_STEPS) {
      // Evicts the oldest step before adding, so the list never grows beyond MAX_CACHE_STEPS.
      if (TEST_STEPS.size() >= MAX_CACHE_STEPS) {
        TEST_STEPS.removeFirst();
      }
      TEST_STEPS.addLast(sceneStep);
    }
  }
}
