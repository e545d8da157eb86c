/*
 * Keeps comment files in a disk cache bounded by a byte size. The constructor opens the cache,
 * buildFilePathKey builds entry keys, and getDiskLruCache returns the cache only while it is open.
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
 * Comment Cache Manager to manage and access the comment files.
 */
class CommentCacheManager implements DiskFileCacheManager {
    private static final String TAG = "CommentCacheManager";
    private DiskDirLruCache mDiskCache;

    /**
     * cacheDir must not be null, since exists() is called on it directly. A maxSize of zero or
     * less falls back to 10 * 1024 * 1024 = 10485760 bytes, so passing 0 still gives a 10 MiB
     * cache.
     */
    public CommentCacheManager(File cacheDir, int appVersion, long maxSize) {
        try {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                Log.e(TAG, "cacheDir mkdirs failed.");
            }
            mDiskCache = DiskDirLruCache.open(cacheDir, appVersion, 16,
                    maxSize <= 0 ? (10 * 1024 * 1024) : maxSize,
                    false);
        } catch (IOException e) {
            Log.e(TAG, "init DiskLruCache failed");
        }
    }

    @Override
    public String buildFilePathKey(CacheFileType fileCategory, String oriId, String subId) {
        if (fileCategory == null) {
            Log.e(TAG, "buildFilePathKey fileType param is null");
            return null;
        }
        // Only the original id is hashed; subId is appended as given after "_".
        String safeOriId = StringEncrypt.encodeKeySha256(oriId);
        return fileCategory.getKey() + safeOriId + "_" + subId;
    }

    @Override
    public DiskDirLruCache getDiskLruCache() {
        if (mDiskCache == null || mDiskCache.isClosed()) {
            Log.e(TAG, "ImageCacheManger get disk cache is null or is closed ");
            return null;
        }
        return mDiskCache;
    }
}
