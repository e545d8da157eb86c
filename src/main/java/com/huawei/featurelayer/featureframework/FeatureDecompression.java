/*
 * Copies .fpk feature packages from the assets "feature" folder into a feature directory under the
 * cache. Each package gets its own subdirectory holding an oat folder, made non-writable when
 * first created, and a base.fpk copy. One shared instance, guarded by LOCK, holds the list of
 * pending names. A background task fills that list once from the assets, then repeatedly copies
 * and removes its first name until it is empty, and finally clears the shared instance.
 * copyOneFeatureByPkg copies, on the calling thread, the pending names that begin with a package
 * name and "@".
 */
package com.huawei.featurelayer.featureframework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Decompression fpk file
 */
final class FeatureDecompression {
  private static final String TAG = "FLTAG.FL";
  private static final String FEATURE_SPLIT = "@";
  private static final String FEATURE_PATH = "feature";
  private static final String SUFFIX = ".fpk";
  private static final String FEATURE_FPK_NAME = "base.fpk";
  private static final String OAT_PATH = "oat";

  /**
   * Guards sInstance and the mFeatureNames list; the file copying itself runs outside it.
   */
  private static final Object LOCK = new Object();

  private static FeatureDecompression sInstance;
  private final Context mContext;

  /**
   * Pending asset names; null until prepare runs, after which it shrinks as each copy finishes.
   */
  private ArrayList<String> mFeatureNames;
  /**
   * Root cache directory from getCachePath; null when it could not be created, which makes every
   * copy return early.
   */
  private File mCachePath;

  /**
   * Task that copies all features to the cache in the background
   */
  public class DecompressionTask extends AsyncTask<Object, Object, Object> {
    private DecompressionTask() {
    }

    @Override
    public Object doInBackground(Object[] params) {
      copyAllFeaturesToCache(mContext);
      return null;
    }
  }

  /**
   * start Decompression Runnable
   */
  public class DecompressionRunnable implements Runnable {
    @Override
    public void run() {
      decompressionAsync();
    }
  }

  /**
   * Start decompression after the given delay in milliseconds
   *
   * @param delayMillis delay mSeconds
   */
  public void copyAllFeaturesToCache(long delayMillis) {
    // Zero or negative delays start the task at once; otherwise a Handler built on the calling
    // thread's looper posts it later, so that thread needs a Looper.
    if (delayMillis <= 0) {
      decompressionAsync();
    } else {
      new Handler().postDelayed(new DecompressionRunnable(), delayMillis);
    }
  }

  private void copyAllFeaturesToCache(Context context) {
    long beginMillis = System.currentTimeMillis();
    prepare(context);
    String featureName = next();
    // next always returns the head of the list, so the loop ends only because
    // copyOneFeatureToCache removes each name in its finally block.
    while (null != featureName) {
      copyOneFeatureToCache(context, featureName);
      featureName = next();
    }
    // Clearing the singleton lets a later newInstance build a fresh object that lists the assets
    // again.
    resetInstance();
    Log.i(TAG, "copyAllFeaturesToCache cost millis:" + (System.currentTimeMillis() - beginMillis));
  }

  private FeatureDecompression(Context context) {
    this.mContext = context;
  }

  private void closeQuietly(AutoCloseable autoCloseable) {
    try {
      if (autoCloseable != null) {
        autoCloseable.close();
      }
    } catch (Exception ex) {
      Log.w(TAG, "closeQuietly Exception");
    }
  }

  /**
   * An existing base.fpk is kept as is; a copy that fails with an IO error is deleted so it can be
   * redone later.
   */
  private void copyFpkToCache(Context context, File featureCachePath, String featureName) {
    File fileOut = new File(featureCachePath, FEATURE_FPK_NAME);
    if (fileOut.exists()) {
      Log.i(TAG, "feature exist:" + featureName);
      return;
    }

    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    try {
      boolean result = fileOut.createNewFile();
      Log.i(TAG, "create fpk result:" + result + ", for " + featureName);
      inputStream = context.getAssets().open(FEATURE_PATH + "/" + featureName);
      outputStream = new FileOutputStream(fileOut);
      // Copies in 64 KiB chunks until read returns -1 at the end of the asset.
      final int length = 64 * 1024;
      byte[] bytes = new byte[length];
      int i = inputStream.read(bytes);
      while (i != -1) {
        outputStream.write(bytes, 0, i);
        i = inputStream.read(bytes);
      }
    } catch (IOException ioException) {
      Log.e(TAG, "copy error:" + featureName);
      // The output is closed before the delete to release the partial file; closing it again in
      // the finally block has no further effect.
      closeQuietly(outputStream);
      if (!fileOut.delete()) {
        Log.w(TAG, "delete fpk fail:" + featureName);
      }
    } finally {
      closeQuietly(inputStream);
      closeQuietly(outputStream);
    }
  }

  private void copyOneFeatureToCache(Context context, String featureName) {
    synchronized (featureName) {
      try {
        int index = featureName.indexOf(SUFFIX);
        if (index < 0 || !featureName.endsWith(SUFFIX) || mCachePath == null) {
          return;
        }
        String fileName = featureName.substring(0, index);
        File featurePath = new File(mCachePath, fileName);
        if (!featurePath.exists()) {
          if (!featurePath.mkdir()) {
            Log.w(TAG, "mkdir fail and return:" + fileName);
            return;
          } else {
            Log.i(TAG, "mkdir success:" + fileName);
          }
        }

        // The oat directory is made before base.fpk is copied, and both steps run even when the
        // feature directory already existed.
        createOatFile(featurePath);
        copyFpkToCache(context, featurePath, featureName);
      } finally {
        remove(featureName);
      }
    }
  }

  private void createOatFile(File featurePath) {
    File oatPath = new File(featurePath, OAT_PATH);
    // mkdirs returns false when the directory already exists, so write permission is changed only
    // on first creation.
    boolean result = oatPath.mkdirs();
    if (result) {
      oatPath.setWritable(false);
      Log.i(TAG, "createOatFile success for " + featurePath.getName());
    }
  }

  private void decompressionAsync() {
    DecompressionTask decompressionTask = new DecompressionTask();
    decompressionTask.execute();
  }

  private File getCachePath(Context context) {
    File cachePath;
    // Direct-boot-aware apps use device-protected storage, so the cache is usable before the user
    // unlocks the device.
    if (isDirectBootAware(context)) {
      cachePath = new File(context.createDeviceProtectedStorageContext().getCacheDir() + "/" + FEATURE_PATH);
    } else {
      cachePath = new File(context.getCacheDir() + "/" + FEATURE_PATH);
    }

    Log.i(TAG, "getCachePath:" + cachePath.getAbsolutePath());
    // A null result is tolerated: mCachePath stays null and every copy returns without writing.
    if (!cachePath.mkdirs() && !cachePath.exists()) {
      Log.e(TAG, "feature path mkdirs false and not exists:" + cachePath.getAbsolutePath());
      return null;
    }
    return cachePath;
  }

  /**
   * Returns the current {@link FeatureDecompression} instance, or null if none exists.
   *
   * @return instance
   */
  public static FeatureDecompression getInstance() {
    synchronized (LOCK) {
      return sInstance;
    }
  }

  private ArrayList<String> getPathByPkg(String pkg) {
    synchronized (LOCK) {
      ArrayList<String> products = new ArrayList<String>();
      if (mFeatureNames == null || mFeatureNames.size() <= 0) {
        return products;
      }
      int size = mFeatureNames.size();
      for (int i = 0; i < size; i++) {
        String product = mFeatureNames.get(i);
        if (product.startsWith(pkg + FEATURE_SPLIT)) {
          products.add(product);
        }
      }
      return products;
    }
  }

  private boolean isDirectBootAware(Context context) {
    try {
      Object[] parameter = new Object[]{context.getApplicationInfo()};
      try {
        Log.i(TAG, "Use the ApplicationInfoEx to reflect isDirectBootAware");

        // Any exception from the ApplicationInfoEx helper falls back to calling
        // ApplicationInfo.isDirectBootAware reflectively; a non-Boolean result from either path,
        // or a failure of the fallback, gives false.
        Class<?> applicationInfoEx = Class.forName("com.huawei.android.content.pm.ApplicationInfoEx");
        Object result = InstrumentationHooker.invoke(applicationInfoEx, null, "isDirectBootAware",
            new Class[]{ApplicationInfo.class}, parameter);

        if (result instanceof Boolean) {
          return (boolean) result;
        }
      } catch (Exception reflectException) {
        Log.i(TAG, "This version is less than the P Version, can not use the ApplicationInfoEx");

        Method method = ApplicationInfo.class.getDeclaredMethod("isDirectBootAware");
        method.setAccessible(true);
        Object object = method.invoke(parameter[0]);
        if (object instanceof Boolean) {
          return (boolean) object;
        }
      }
    } catch (Exception reflectException) {
      Log.e(TAG, "isDirectBootAware Exception:", reflectException);
    }
    return false;
  }

  /**
   * Returns the FPK decompression instance, creating it if needed
   *
   * @param context Context
   * @return FeatureDecompression.
   */
  public static FeatureDecompression newInstance(Context context) {
    synchronized (LOCK) {
      // The context passed on the first call is kept until resetInstance; later calls ignore their
      // argument.
      if (sInstance == null) {
        sInstance = new FeatureDecompression(context);
      }
      return sInstance;
    }
  }

  private String next() {
    synchronized (LOCK) {
      String next = null;
      if (mFeatureNames != null && mFeatureNames.size() > 0) {
        next = mFeatureNames.get(0);
      }
      return next;
    }
  }

  private void prepare(Context context) {
    synchronized (LOCK) {
      // The listing runs only once per instance; a second task on the same instance reuses the
      // shrinking list.
      if (null != mFeatureNames) {
        return;
      }

      mCachePath = getCachePath(context);
      mFeatureNames = new ArrayList<>();
      String[] features = null;
      try {
        features = context.getAssets().list(FEATURE_PATH);
      } catch (IOException ioException) {
        Log.e(TAG, "list file error");
      }

      // An empty or unreadable asset folder leaves an empty list, so the copy loop ends at once.
      if (features == null || features.length == 0) {
        Log.w(TAG, "features is empty");
        return;
      }

      mFeatureNames.addAll(Arrays.asList(features));
    }
  }

  private void remove(String name) {
    synchronized (LOCK) {
      if (mFeatureNames != null && mFeatureNames.size() > 0) {
        mFeatureNames.remove(name);
      }
    }
  }

  private static void resetInstance() {
    synchronized (LOCK) {
      sInstance = null;
    }
  }

  /**
   * Copy single fpk to cache path by product
   *
   * @param product product name.
   */
  public void copyOneFeatureByPkg(String product) {
    // Copies run synchronously on the calling thread; names the background task has already
    // finished no longer appear in the result.
    ArrayList<String> products = getPathByPkg(product);
    int size = products.size();
    for (int i = 0; i < size; i++) {
      String featureName = products.get(i);
      copyOneFeatureToCache(mContext, featureName);
    }
  }
}
