/*
 * Resolves a recipient's chat background in two ways. getWallpaperCache answers synchronously from
 * the shared WallpaperLruCache. setWallpaperByDb reads the database on a ThreadExecutor worker,
 * applies the result to the view on the UI thread, and stores it in that same cache. Both prefer
 * the recipient's own wallpaper and fall back to the shared entry kept under the key "commId".
 */
package com.huawei.message.chat.wallpaper.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.wallpaper.cache.WallpaperLruCache;
import com.huawei.message.wallpaper.manager.WallpaperSettingsDbManager;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.ui.WallpaperImageView;

import java.util.List;
import java.util.Optional;

/**
 * 聊天背景工具类
 *
 */
public class WallpaperUtils {
    private static final String TAG = "WallpaperUtils";

    /**
     * 通过recipientId从缓存获取wallpaper
     *
     * @param recipientId 接收人id
     * @return String 缓存的wallpaper地址
     */
    public static String getWallpaperCache(String recipientId) {
        LogUtils.info(TAG, "wallpaperUri get cache :" + WallpaperLruCache.getInstance().size() + ",comId:"
                + LogUtils.toLogSafePhoneNumber(recipientId));
        WallpaperModel cache = WallpaperLruCache.getInstance().get(recipientId);
        if (cache != null) {
            LogUtils.info(TAG, "wallpaperUri get uri :" + LogUtils.toLogSafeName(cache.getWallpaperUri()));
            return cache.getWallpaperUri();
        }
        LogUtils.info(TAG, "getWallpaperCache ");
        // 缓存少于500条时获取默认背景
        if (WallpaperLruCache.getInstance().size() < 500) {
            // The fallback is returned with a "commId_" prefix, whereas the recipient's own URI is
            // returned bare. Example: a common URI u yields "commId_u".
            WallpaperModel cacheCommon = WallpaperLruCache.getInstance().get("commId");
            if (cacheCommon == null) {
                LogUtils.info(TAG, "getWallpaperCache cacheCommon is null");
                return "";
            }
            LogUtils.info(TAG, "getWallpaperCache cacheCommon:" + LogUtils.toLogSafeName(
                    cacheCommon.getWallpaperUri()));
            return "commId" + "_" + cacheCommon.getWallpaperUri();
        }
        // At 500 or more cached entries no fallback is tried, so an uncached recipient gets an
        // empty string.
        return "";
    }

    /**
     * 在后台从数据库读取wallpaper并设置到聊天背景视图
     *
     * @param activity 上下文activity
     * @param fragment fragment
     * @param chatWallpaperView view
     * @param recipientId recipientId
     * @return null
     */
    public static String setWallpaperByDb(Activity activity, MessageChatFragment fragment,
        final WallpaperImageView chatWallpaperView, String recipientId) {
        LogUtils.info(TAG, "wallpaperUri init ThreadExecutor");
        // The method returns null at once. The query runs on the executor, and the view and cache
        // are updated later, if at all.
        ThreadExecutor.getInstance().execute(() -> {
            Optional<List<WallpaperModel>> modelDb = WallpaperSettingsDbManager.getInstance()
                .getWallpaperInfoWithCommon(recipientId);
            modelDb.ifPresent(wallpaperModels -> {
                // A missing activity or fragment drops the result silently: nothing is shown and
                // nothing is cached.
                if (activity == null || fragment == null) {
                    return;
                }
                if (wallpaperModels.isEmpty()) {
                    return;
                }
                WallpaperModel wallPaperRecUri = null;
                WallpaperModel wallPaperCommonUri = null;
                // One pass picks both candidates. If several rows share an id, the last one wins.
                for (WallpaperModel model : wallpaperModels) {
                    String id = model.getRecipientId();
                    if (TextUtils.equals(id, recipientId)) {
                        wallPaperRecUri = model;
                    }
                    if (TextUtils.equals(id, "commId")) {
                        wallPaperCommonUri = model;
                    }
                }
                LogUtils.info(TAG, "ThreadExecutor finalWallPaperRecUri:" + wallPaperRecUri
                        + ",finalWallPaperCommonUri:" + wallPaperCommonUri);
                // Copied into effectively final locals because the UI-thread lambda below captures
                // them.
                WallpaperModel finalWallPaperRecUri = wallPaperRecUri;
                WallpaperModel finalWallPaperCommonUri = wallPaperCommonUri;
                // Views may only be touched on the UI thread, so the chosen wallpaper is applied
                // there.
                activity.runOnUiThread(() -> {
                    if (chatWallpaperView == null) {
                        return;
                    }
                    // A non-empty recipient URI wins over the common one. If neither has a URI,
                    // the view keeps its current image and nothing is cached.
                    if (finalWallPaperRecUri != null && !TextUtils.isEmpty(
                        finalWallPaperRecUri.getWallpaperUri())) {
                        chatWallpaperView.setImage(activity, recipientId,
                            finalWallPaperRecUri.getWallpaperUri());
                        fragment.setWallPaperUri(finalWallPaperRecUri.getWallpaperUri());
                        // Caching under recipientId lets a later getWallpaperCache call return
                        // this URI without a database read.
                        WallpaperLruCache.getInstance().put(recipientId, finalWallPaperRecUri);
                    } else if (finalWallPaperCommonUri != null && !TextUtils.isEmpty(
                        finalWallPaperCommonUri.getWallpaperUri())) {
                        chatWallpaperView.setImage(activity, "commId",
                            finalWallPaperCommonUri.getWallpaperUri());
                        fragment.setWallPaperUri(finalWallPaperCommonUri.getWallpaperUri());
                        WallpaperLruCache.getInstance()
                            .put("commId", finalWallPaperCommonUri);
                    }
                });
            });
        });
        return null;
    }

}
