/*
 * Keeps the DiskDirLruCache used for video files under a caller-chosen root and builds the keys
 * for entries in it. The directory is created if missing. The cache is then opened with the
 * caller's size cap, or with a 10485760-byte default when the cap is zero or less. A null
 * directory or a failed open leaves the cache field null. getDiskLruCache returns the cache only
 * while it is open.
 */
package com.huawei.caas.messages.engine.story.cache.disk;

import android.util.Log;

import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskDirLruCache;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.cache.disk.base.StringEncrypt;

import java.io.File;
import java.io.IOException;

/**
 * 视频缓存管理
 */
class VideoCacheManager implements DiskFileCacheManager {
    private static final String TAG = "VideoCacheManager";

    private DiskDirLruCache mDiskCache;

    /**
     * VideoCacheManager构造函数
     *
     * @param cacheDir       视频缓存根目录
     * @param appVersionCode 版本号
     * @param maxCacheSize   缓存目录最大值
     */
    public VideoCacheManager(File cacheDir, int appVersionCode, long maxCacheSize) {

        if (cacheDir == null) {
            Log.e(TAG, "VideoCacheManager cacheDir param is null");
            return;
        }
        try {
            if (!cacheDir.exists()) {
                boolean isSuccess = cacheDir.mkdirs();
                if (!isSuccess) {
                    Log.e(TAG, "cacheDir mkdirs failed.");
                }
            }
            long diskCacheSize = maxCacheSize <= 0 ? 10 * 1024 * 1024 : maxCacheSize;
            // Opening proceeds even if mkdirs returned false.
            this.mDiskCache = DiskDirLruCache.open(
                    cacheDir, appVersionCode, 16, diskCacheSize, false);
        } catch (IOException e) {
            Log.e(TAG, "init DiskLruCache failed");
        }
    }

    @Override
    public DiskDirLruCache getDiskLruCache() {
        if (this.mDiskCache == null || this.mDiskCache.isClosed()) {
            // The log appends the cache object itself, which prints "null" when opening never
            // succeeded.
            Log.e(TAG, "ImageCacheManger get disk cache is null or is closed " + this.mDiskCache);
            return null;
        }
        return this.mDiskCache;
    }

    @Override
    public String buildFilePathKey(CacheFileType fileType, String immsgId, String thumbUri) {
        if (fileType == null) {
            Log.e(TAG, "buildFilePathKey fileType param is null");
            return null;
        }

        // The key is the type prefix, the encoded message id, "_" and the raw thumbUri. One
        // message with different thumbnails therefore yields different keys, and a null thumbUri
        // becomes the text "null".
        String md5Url = StringEncrypt.encodeKeySha256(immsgId);
        return "" + fileType.getKey() + md5Url + "_" + thumbUri;
    }
}
