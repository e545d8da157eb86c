/*
 * Lazily created singleton that wraps a SharedPreferences file holding GRS URLs keyed by GRS key,
 * plus a two-thread pool for background cache refreshes. The constructor stores the preferences in
 * a static field after moving the file to device-protected storage once. getString, putString and
 * the static helpers all read or write through that field. When the field is null, reads return
 * the default and writes are logged and dropped.
 */
package com.huawei.rtc.rtsa4j;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.rtc.rtsa4j.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class HwRtsaCacheManager {
  public static final String TAG = "HwRtsaCacheManager";
  public static final String SP_NAME = "rtc_grs_cache";
  public static final String PREF_UUID = "UUID";

  /**
   * Shared by all callers and set only by the constructor, so it stays null if the first
   * getInstance call had a null context.
   */
  public static SharedPreferences cache;
  public static final String MOVE_TO_DE_RECORDS = "rtc_grs_move2DE_records";
  /**
   * volatile lets the double-checked locking in getInstance publish the fully built instance to
   * other threads.
   */
  public static volatile HwRtsaCacheManager instance;
  public ExecutorService grsCacheThreadPool;
  public static final int MAX_THREAD_SIZE = 2;
  public static final ThreadFactory hreadFactory = runnable -> new Thread(runnable, "grs_cache_update_thread");

  /**
   * Returns "" on a miss, a null cache, or any exception from creating the instance.
   */
  public static String getCacheString(Context context, String key) {
    try {
      return HwRtsaCacheManager.getInstance(context).getString(key, "");
    } catch (Exception e) {
      Logger.e(TAG, "get string from cache failed.", e.getMessage());
      return "";
    }
  }

  public static HwRtsaCacheManager getInstance(Context context) {
    if (instance == null) {
      synchronized (HwRtsaCacheManager.class) {
        if (instance == null) {
          instance = new HwRtsaCacheManager(context);
        }
      }
    }

    return instance;
  }

  public HwRtsaCacheManager(Context context) {
    grsCacheThreadPool = Executors.newFixedThreadPool(MAX_THREAD_SIZE, hreadFactory);
    HwRtsaCacheManager.cache = this.getSharedPreferences(context, SP_NAME);
  }

  /**
   * Returns null for a null context; otherwise the file is opened in device-protected storage if
   * it was moved now or earlier, else in the credential-protected location.
   */
  private SharedPreferences getSharedPreferences(Context context, String name) {
    if (null == context) {
      Logger.e(TAG, "context is null, must call init method to set context");
      return null;
    }

    Context cn = context.createDeviceProtectedStorageContext();
    // A separate preferences file in device-protected storage records, per file name, whether the
    // move succeeded, so later runs skip the move.
    SharedPreferences records = cn.getSharedPreferences(MOVE_TO_DE_RECORDS, Context.MODE_PRIVATE);
    Context target = context;
    // move from ce to de once; stay on ce if the move fails
    if (!records.getBoolean(name, false)) {
      if (cn.moveSharedPreferencesFrom(context, name)) {
        SharedPreferences.Editor editor = records.edit();
        editor.putBoolean(name, true);
        editor.apply();
        target = cn;
      }
    } else {
      target = cn;
    }
    return target.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static void setCacheString(Context context, String key, String value) {
    try {
      HwRtsaCacheManager.getInstance(context).putString(key, value);
    } catch (Exception e) {
      Logger.e(TAG, "get string from cache failed.", e.getMessage());
    }
  }

  /**
   * Rejection and any other Throwable are logged and the task is dropped; nothing is rethrown to
   * the caller.
   */
  public void enqueue(Runnable runnable) {
    String throwError = "the runnable task cannot be accepted for throwable";
    try {
      grsCacheThreadPool.execute(runnable);
      return;
    } catch (RejectedExecutionException ree) {
      throwError = "the runnable task cannot be accepted for execution";
    } catch (Throwable tw) {
      // ignore
    }
    Logger.e(TAG, throwError);
  }

  public String getString(String key, String defaultValue) {
    if (null == HwRtsaCacheManager.cache) {
      return defaultValue;
    }
    return HwRtsaCacheManager.cache.getString(key, defaultValue);
  }

  public void putString(String key, String value) {
    if (null == HwRtsaCacheManager.cache) {
      Logger.e(TAG, "cache is null.");
      return;
    }
    HwRtsaCacheManager.cache.edit().putString(key, value).apply();
  }
}
