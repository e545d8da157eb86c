/*
 * Builds a map from recipient id to that recipient's wallpaper settings, read from the settings
 * database, and fills the shared wallpaper LRU cache as it goes. The database is read only while
 * that cache is empty. When the cache already holds entries, an empty map comes back, so callers
 * get data only on the first fill.
 */
package com.huawei.message.threads.logic;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.wallpaper.cache.WallpaperLruCache;
import com.huawei.message.wallpaper.manager.WallpaperSettingsDbManager;
import com.huawei.message.wallpaper.model.WallpaperModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ThreadPresenterHelper {
    private static final String TAG = "ThreadPresenterHelper";

    /**
     * 生成会话墙纸
     *
     * @return Map<String, List < WallpaperModel>> 墙纸
     */
    public static Map<String, List<WallpaperModel>> generateThreadWallpaper() {
        Map<String, List<WallpaperModel>> wallpapers = new HashMap<>();
        int cacheSize = WallpaperLruCache.getInstance().size();
        if (cacheSize != 0) {
            LogUtils.info(TAG, "generateThreadWallpaper, cacheSize:" + cacheSize);
            return wallpapers;
        }
        Optional<List<WallpaperModel>> wallpaperOptional = WallpaperSettingsDbManager.getInstance().getWallpaperInfoList();
        List<WallpaperModel> wallpaperList = wallpaperOptional.orElse(null);
        if (wallpaperList == null) {
            return wallpapers;
        }
        wallpaperList.forEach(wallpaperModel -> {
            if (wallpaperModel == null) {
                return;
            }
            // Reuses the list already stored for this recipient, so all settings for one recipient
            // gather in one list. For two models m1 and m2 with recipient A, the map ends as A ->
            // [m1, m2].
            List<WallpaperModel> wallpaperLists = wallpapers.get(wallpaperModel.getRecipientId());
            if (wallpaperLists == null) {
                wallpaperLists = new ArrayList<>();
            }
            // Entries without a recipient id are dropped after the lookup, so they reach neither
            // the map nor the cache.
            if (wallpaperModel.getRecipientId() == null) {
                return;
            }
            wallpaperLists.add(wallpaperModel);
            LogUtils.info(TAG, "generateThreadWallpaper, wallpaperModel:"
                    + LogUtils.toLogSafeName(wallpaperModel.getWallpaperUri())
                    + ",wallpaperModel:" + LogUtils.toLogSafePhoneNumber(wallpaperModel.getRecipientId()));
            // The cache keeps one model per recipient, so in the A example it ends holding m2, the
            // last one seen.
            WallpaperLruCache.getInstance().put(wallpaperModel.getRecipientId(), wallpaperModel);
            wallpapers.putIfAbsent(wallpaperModel.getRecipientId(), wallpaperLists);
        });
        LogUtils.info(TAG, "generateThreadWallpaper, size:" + wallpapers.keySet().size());
        return wallpapers;
    }
}
