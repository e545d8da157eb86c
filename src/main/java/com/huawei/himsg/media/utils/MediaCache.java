package com.huawei.himsg.media.utils;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 媒体缓存: the image urls that Glide failed to load, so that a list shows their placeholder at once
 * instead of retrying them on every bind; cleared when the media may have become loadable.
 */
public final class MediaCache {
    private static final MediaCache INSTANCE = new MediaCache();

    private final Set<String> mGlideErrorUrls = ConcurrentHashMap.newKeySet();

    private MediaCache() {
    }

    public static MediaCache getInstance() {
        return INSTANCE;
    }

    /**
     * Whether loading the url failed before.
     *
     * @param url image url
     * @return true when it failed
     */
    public boolean getGlideErrorInfo(String url) {
        return !TextUtils.isEmpty(url) && mGlideErrorUrls.contains(url);
    }

    /**
     * Records that loading the url failed.
     *
     * @param url image url
     */
    public void putGlideErrorInfo(String url) {
        if (!TextUtils.isEmpty(url)) {
            mGlideErrorUrls.add(url);
        }
    }

    /**
     * Forgets all failed urls.
     */
    public void cleanGlideErrorInfo() {
        mGlideErrorUrls.clear();
    }
}
