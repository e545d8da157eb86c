/*
 * Fits chat wallpaper images to the usable chat area and keeps the fitted result both in an
 * in-memory LRU cache and as a JPEG on disk. obtainAdaptiveScreenCacheBitmap builds a key from the
 * caller's key, the part of the image path after its last underscore and the current target size.
 * It tries memory first, then the disk file, and only then scales, crops and stores the image
 * through setAdaptiveScreenCacheBitmap. getScreenSize supplies the target size for both the key
 * and the crop, so a layout change yields a new key and a fresh crop. Other helpers save, rotate
 * and delete wallpaper files.
 */
package com.huawei.message.wallpaper.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.wallpaper.cache.WallpaperChatLruCache;
import com.huawei.message.wallpaper.cache.WallpaperLruCache;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.ui.WallpaperImageView;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;

public class WallpaperMediaUtil {
    private static final String TAG = "WallpaperMediaUtil";
    /**
     * Tolerance for treating two float aspect ratios as equal in centerCrop.
     */
    private static final float EPSILON = 1e-6f;

    /**
     * Creating the directory here is a side effect of every path lookup; a failed mkdirs is only
     * logged, so the error surfaces later when the JPEG cannot be opened for writing.
     */
    private static String getCacheFilePath(String cacheKey, String fileName) {
        String cacheFileDir = getCacheFileDir(cacheKey);
        File cacheDir = new File(cacheFileDir);
        if (!cacheDir.exists()) {
            LogUtils.info(TAG, "getCacheFilePath mkdir res" + cacheDir.mkdirs());
        }
        return cacheFileDir + File.separator + fileName + ".jpg";
    }

    /**
     * Each cache key gets its own directory under the user root, which lets delHistoryCacheFile
     * drop all sizes cached for one wallpaper at once.
     */
    public static String getCacheFileDir(String cacheKey) {
        String userFilesPath = com.huawei.caas.messages.engine.common.medialab.FileUtils.getRootDirWithUserId(
                AppHolder.getInstance().getContext());
        return userFilesPath + File.separator + "wallpaper_cache" + File.separator + cacheKey;
    }

    /**
     * Trims the source to the target aspect ratio without scaling. For example, 1200x1000 to
     * 1000x1000 gives ratios 1.2 and 1.0, so the width becomes 1000 and startX is 100. Near-equal
     * ratios return the same instance, not a copy.
     */
    private static Bitmap centerCrop(Bitmap originBmp, int newWidth, int newHeight) {
        int width = originBmp.getWidth();
        int height = originBmp.getHeight();
        float originRatio = (float) width / height;
        float newRatio = (float) newWidth / newHeight;
        if (Math.abs(originRatio - newRatio) < EPSILON) {
            return originBmp;
        }
        int startX = 0;
        int startY = 0;

        // A wider source loses equal strips left and right; otherwise equal strips are cut from
        // top and bottom.
        if (originRatio > newRatio) {
            int resizeWidth = (int) (newRatio * height);
            startX = (width - resizeWidth) / 2;
            width = resizeWidth;
        } else {
            int resizeHeight = (int) (width / newRatio);
            startY = (height - resizeHeight) / 2;
            height = resizeHeight;
        }
        return Bitmap.createBitmap(originBmp, startX, startY, width, height);
    }

    /**
     * Scales so one side matches the target, then center-crops the other. Landscape and square
     * images are scaled by height, portrait images by width. Example: 1000x2000 on a 1080x2000
     * target scales by 1.08 to 1080x2160, then the crop keeps 2000 rows starting at y=80.
     */
    public static Bitmap obtainAdaptiveScreenBitmap(Context context, Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        int bitmapWidth = originBitmap.getWidth();
        int bitmapHeight = originBitmap.getHeight();
        int screenWidth = getScreenSize(context)[0];
        int screenHeight = getScreenSize(context)[1];
        LogUtils.info(TAG, "obtainAdaptiveScreenBitmap screenWidth:" + screenWidth
                + ",screenHeight:" + screenHeight + ",original width:" + bitmapWidth
                + ",original height:" + bitmapHeight);
        // An exact size match returns the original instance untouched.
        if (bitmapWidth != screenWidth || bitmapHeight != screenHeight) {
            Bitmap scaledBitmap;
            if (bitmapWidth >= bitmapHeight) {
                float scale = (float) screenHeight / bitmapHeight;
                scaledBitmap = scaling(originBitmap, bitmapWidth * scale, screenHeight);
            } else {
                float scale = (float) screenWidth / bitmapWidth;
                scaledBitmap = scaling(originBitmap, screenWidth, bitmapHeight * scale);
            }
            return centerCrop(scaledBitmap, screenWidth, screenHeight);
        }
        return originBitmap;
    }

    /**
     * The original is decoded before any cache lookup, so an unreadable original yields null even
     * when a cached copy exists. On a hit, the extra decode is simply discarded.
     */
    public static Bitmap obtainAdaptiveScreenCacheBitmap(Context context, String cacheKey, String originPath) {
        Bitmap originBitmap = BitmapFactory.decodeFile(originPath);
        if (originBitmap == null) {
            return null;
        }
        String newCacheKey = getCacheKey(context, cacheKey, originPath);
        Bitmap cacheBitmap = WallpaperChatLruCache.getInstance().get(newCacheKey);
        if (cacheBitmap != null) {
            LogUtils.info(TAG, "obtainAdaptiveScreenCacheBitmap cache");
            return cacheBitmap;
        }
        // The directory comes from the raw cacheKey and the file name from the derived key, the
        // same pairing setAdaptiveScreenCacheBitmap uses when writing.
        String cacheFilePath = getCacheFilePath(cacheKey, newCacheKey);
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            LogUtils.info(TAG, "obtainAdaptiveScreenCacheBitmap disk cache");
            Bitmap diskCache = BitmapFactory.decodeFile(cacheFilePath);
            // A cache file that exists but cannot be decoded is rebuilt from the original below,
            // which overwrites it on disk.
            if (diskCache == null) {
                LogUtils.error(TAG, "obtainAdaptiveScreenCacheBitmap diskCache is null");
            } else {
                WallpaperChatLruCache.getInstance().put(newCacheKey, diskCache);
                return diskCache;
            }
        }
        // Reached on a full miss or a corrupt disk file; the fitted bitmap is put in memory and
        // written to disk before returning.
        Bitmap adaptiveScreenCache = obtainAdaptiveScreenBitmap(context, originBitmap);
        setAdaptiveScreenCacheBitmap(context, cacheKey, originPath, adaptiveScreenCache);
        return adaptiveScreenCache;
    }

    /**
     * Example: key "abc", path ".../chat_wallpaper_123.jpg" and a 1080x2000 target give
     * "abc_123_1080_2000". A path lacking an underscore or a dot gives "abc__1080_2000".
     */
    private static String getCacheKey(Context context, String key, String path) {
        int[] screenSize = getScreenSize(context);
        LogUtils.info(TAG, "getCacheKey targetSize:" + screenSize[0] + "," + screenSize[1]);
        String loaderKey = key + "_";
        String timestamp = (path.contains("_") && path.contains(".")) ?
                path.substring(path.lastIndexOf("_") + 1, path.lastIndexOf(".")) : "";
        loaderKey += timestamp + "_" + screenSize[0] + "_" + screenSize[1];
        return loaderKey;
    }

    /**
     * Overrides apply in order, so a later one wins. Multi-window replaces both sides with
     * configuration dp converted to px. Magic window or an unfolded foldable then sets the width
     * to the display width. Split in main menu then sets it to that width times the split ratio.
     * Height always loses the status bar and the wallpaper header height. A null context falls
     * back to the application context.
     */
    private static int[] getScreenSize(Context context) {
        Context realContext = (context == null) ? AppHolder.getInstance().getContext() : context;
        Resources res = realContext.getResources();
        int screenWidth = UiUtils.getScreenWidth(realContext, false);
        int screenHeight = UiUtils.getScreenHeight(realContext, false, false);
        if (UiUtils.isInMultiWindowMode(realContext)) {
            screenWidth = CommonUtils.dpToPx(realContext, res.getConfiguration().screenWidthDp);
            screenHeight = CommonUtils.dpToPx(realContext, res.getConfiguration().screenHeightDp);
            LogUtils.info(TAG, "getScreenSize isInMultiWindowMode screenWidth: " + screenWidth);
            LogUtils.info(TAG, "getScreenSize isInMultiWindowMode screenHeight: " + screenHeight);
        }
        LogUtils.info(TAG, "getScreenSize false cache" + screenHeight);
        if (EmuiFeatureManager.isInMagicWindow(realContext) || MessageColumnUtils.isFoldScreenAndUnfolded(realContext)) {
            screenWidth = res.getDisplayMetrics().widthPixels;
        }
        if (DisplayShareUtils.isSupportSplitInMainMenu(realContext)) {
            screenWidth = (int) (res.getDisplayMetrics().widthPixels
                    * DisplayShareUtils.getSplitScreenRatio(realContext));
            LogUtils.info(TAG, "isSupportSplitAndInFront screenWidth:" + screenWidth);
        }
        return new int[]{screenWidth, screenHeight - UiUtils.getStatusBarHeight(realContext)
                - WallpaperImageView.getTopHeaderHeight()};
    }

    /**
     * Memory and disk are written under the same derived key; an existing disk file is
     * overwritten. A null bitmap leaves both caches untouched.
     */
    public static void setAdaptiveScreenCacheBitmap(Context context, String key, String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String cacheKey = getCacheKey(context, key, path);
        WallpaperChatLruCache.getInstance().put(cacheKey, bitmap);
        LogUtils.info(TAG, "setAdaptiveScreenCacheBitmap cacheKey:"
                + LogUtils.toLogSafeName(getCacheFilePath(key, cacheKey)));
        saveImageToLocal(bitmap, getCacheFilePath(key, cacheKey));
    }

    /**
     * Scales each axis separately to the requested float size, with filtering; createBitmap
     * decides the final integer size.
     */
    private static Bitmap scaling(Bitmap origin, float newWidth, float newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / width, newHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns the given path even when the stream could not be opened, so callers must check that
     * the file exists, as saveWallpaperBitmap does. A null bitmap returns an empty string. JPEG
     * quality 100 keeps re-encoding loss low.
     */
    public static String saveImageToLocal(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return "";
        }
        if (filePath.equals("")) {
            return filePath;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "saveImage2Local, FileNotFoundException");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "saveImage2Local, close stream IOException");
                }
            }
        }
        LogUtils.info(TAG, "path:" + LogUtils.toLogSafeName(filePath));
        return filePath;
    }

    public static Optional<String> saveWallpaperBitmap(Bitmap bitmap) {
        LogUtils.info(TAG, "saveBackgroundBitmap");
        if (null == bitmap) {
            LogUtils.error(TAG, "context or bitmap is null");
            return Optional.empty();
        }
        // The file name is the current time in milliseconds placed after "chat_wallpaper_", which
        // is exactly the segment getCacheKey extracts between the last underscore and the last
        // dot.
        String fileName = String.valueOf(System.currentTimeMillis());
        String fullPath = com.huawei.caas.messages.engine.common.medialab.FileUtils.getRootDirWithUserId(
                AppHolder.getInstance().getContext())
                + File.separator + "chat_wallpaper_" + fileName
                + ".jpg";
        if (fullPath.lastIndexOf('.') < 0) {
            LogUtils.error(TAG, "Do not exit in this character sequence!");
            return Optional.empty();
        }
        // Success is judged by the file's existence rather than by the returned path.
        String thumbnailPath = saveImageToLocal(bitmap, fullPath);
        File file = new File(thumbnailPath);
        if (!file.exists()) {
            LogUtils.error(TAG, "save thumbnail file failed");
            return Optional.empty();
        }
        LogUtils.info(TAG, "save thumbnail size:" + file.length());
        return Optional.of(thumbnailPath);
    }

    /**
     * A rotation that is not a multiple of 90 degrees enlarges the bounds to fit the rotated
     * content. If createBitmap returns null, the unrotated input is returned instead.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        LogUtils.info(TAG, "rotateBitmap angle:" + angle);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 旋转原始位图以对齐方向
        Bitmap aligningBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (aligningBitmap != null) {
            LogUtils.info(TAG, "return rotateBitmap");
            return aligningBitmap;
        }
        return bitmap;
    }

    /**
     * The old wallpaper's file path comes from WallpaperLruCache. If that cache has no entry or
     * the entry's URI is empty, nothing is deleted, including the cached crops.
     */
    public static void delHistoryCacheFile(String oldCacheKey) {
        if (TextUtils.isEmpty(oldCacheKey)) {
            return;
        }
        WallpaperModel oldWallpaper = WallpaperLruCache.getInstance().get(oldCacheKey);
        if (oldWallpaper == null) {
            return;
        }
        String oldFilePath = oldWallpaper.getWallpaperUri();
        if (TextUtils.isEmpty(oldFilePath)) {
            return;
        }
        // A SecurityException can stop the work after the wallpaper file is gone but before the
        // cache directory is removed; it is only logged.
        try {
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                LogUtils.info(TAG, "delWallpaperCacheFile res:" + oldFile.delete());
            }
            File oldCacheDir = new File(getCacheFileDir(oldCacheKey));
            if (oldCacheDir.exists()) {
                LogUtils.info(TAG, "delWallpaperCacheDir res:" + FileUtils.deleteDir(oldCacheDir));
            }
        } catch (SecurityException e) {
            LogUtils.warn(TAG, "delWallpaperCache SecurityException");
        }
    }
}
