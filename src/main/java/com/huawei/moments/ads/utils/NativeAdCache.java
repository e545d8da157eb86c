/*
 * Holds one static story card whose ad item can be reused later. A card is stored with
 * cacheStoryItem, an ad item is attached to it with fillCacheWithAdsItem, and
 * NativeAdHelper.initNativeAds reads it back when it holds no ad of its own and isCacheValid is
 * true. clearStoryItemCache releases the ad and empties the slot.
 */
package com.huawei.moments.ads.utils;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.AdsItem;
import com.huawei.himsg.model.story.StoryItem;

import java.util.Optional;

/**
 * 广告缓存类
 */
public class NativeAdCache {
    private static final String TAG = "NativeAdCache";

    /**
     * A single slot shared by all callers; a new cacheStoryItem call replaces the previous card
     * without releasing its ad.
     */
    private static StoryItem sStoryItemCache;

    /**
     * 缓存广告时的信息卡片的storyItem
     *
     * @param storyItem 广告缓存时的信息卡片
     */
    public static void cacheStoryItem(StoryItem storyItem) {
        if (storyItem == null) {
            LogUtils.error(TAG, "cacheStoryItem error");
            return;
        }
        LogUtils.info(TAG, "cacheStoryItem.");
        sStoryItemCache = storyItem;
    }

    /**
     * 清除缓存的信息卡片并释放其中的广告
     *
     * @param context context
     */
    public static void clearStoryItemCache(Context context) {
        LogUtils.info(TAG, "clearStoryItemCache");
        // The ad is released only when both the card and its ad item exist; the slot is emptied in
        // every case.
        if (sStoryItemCache != null && sStoryItemCache.getAdsItem() != null) {
            sStoryItemCache.getAdsItem().releaseNativeAd(context);
        }
        sStoryItemCache = null;
    }

    /**
     * 获取广告item并填充到缓存信息卡片
     *
     * @param adsItem 待填充的广告item
     */
    public static void fillCacheWithAdsItem(AdsItem adsItem) {
        // Filling needs a card cached first; otherwise the ad item is discarded.
        if (sStoryItemCache == null) {
            LogUtils.error(TAG, "fillAdsItem error");
            return;
        }
        LogUtils.info(TAG, "fillAdsItem.");
        sStoryItemCache.setAdsItem(adsItem);
    }

    /**
     * 获取缓存广告信息item
     *
     * @return storyItem
     */
    public static Optional<StoryItem> getStoryItem() {
        if (sStoryItemCache == null) {
            LogUtils.error(TAG, "getStoryItem failed");
            return Optional.empty();
        }
        return Optional.of(sStoryItemCache);
    }

    /**
     * 缓存是否有效
     *
     * @return boolean
     */
    public static boolean isCacheValid() {
        // Valid means a card, an ad item on it and a loaded native ad are all present.
        return getStoryItem().isPresent() && sStoryItemCache.getAdsItem() != null
                && sStoryItemCache.getAdsItem().getNativeAd() != null;
    }
}
