/*
 * Holds the DiskDirLruCache for cached images under a caller-chosen directory, with a caller-given
 * size limit that falls back to a default. Construction makes the directory if missing and opens
 * the cache. getDiskLruCache returns the cache only while it is open, and buildFilePathKey derives
 * the storage keys.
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
 * 图片缓存管理
 */
class ImageCacheManager implements DiskFileCacheManager {
    private static final String TAG = "ImageCacheManger";

    private DiskDirLruCache mDiskCache;

    /**
     * ImageCacheManager构造函数
     *
     * @param cacheDir       图片缓存根目录
     * @param appVersionCode 版本号
     * @param maxCacheSize   缓存目录最大值
     */
    public ImageCacheManager(File cacheDir, int appVersionCode, long maxCacheSize) {

        if (cacheDir == null) {
            Log.d(TAG, "ImageCacheManager cacheDir param is null ");
            return;
        }

        try {
            if (!cacheDir.exists()) {
                boolean isSuccess = cacheDir.mkdirs();
                if (!isSuccess) {
                    Log.e(TAG, "cacheDir mkdirs failed.");
                }
            }
            // A limit of zero or less becomes 10 * 1024 * 1024 = 10485760 bytes.
            long diskCacheSize = maxCacheSize <= 0 ? 10 * 1024 * 1024 : maxCacheSize;
            // Reached even when mkdirs failed; an IOException leaves mDiskCache null.
            this.mDiskCache = DiskDirLruCache.open(
                    cacheDir, appVersionCode, 16, diskCacheSize, false);
        } catch (IOException e) {
            Log.e(TAG, "init DiskLruCache failed for");
        }
    }

    @Override
    public DiskDirLruCache getDiskLruCache() {
        if (this.mDiskCache == null || this.mDiskCache.isClosed()) {
            Log.e(TAG, "ImageCacheManger get disk cache is null or is closed ");
            return null;
        }
        return this.mDiskCache;
    }

    @Override
    public String buildFilePathKey(CacheFileType fileType, String imUrl, String messageId) {
        if (fileType == null) {
            Log.d(TAG, "buildFilePathKey fileType param is null ");
            return null;
        }

        String md5Url = StringEncrypt.encodeKeySha256(imUrl);
        return "" + fileType.getKey() + md5Url + "_" + messageId;
    }
}
