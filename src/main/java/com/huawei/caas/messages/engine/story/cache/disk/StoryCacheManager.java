/*
 * Manages the DiskDirLruCache for one story directory and builds keys for files cached there. The
 * constructor creates the directory when absent and opens the cache with the given limit or a
 * default. getDiskLruCache logs separately whether the cache is missing or closed, and returns
 * null in both cases. Keys combine the type prefix with the encoded message id, and only text
 * entries carry a recipient suffix.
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
 * 话题缓存管理
 */
class StoryCacheManager implements DiskFileCacheManager {
    private static final String TAG = "StoryCacheManager";

    private DiskDirLruCache mDiskCache;

    /**
     * StoryCacheManager构造函数
     *
     * @param cacheDir       按storyid划分的根目录
     * @param appVersionCode 版本号
     * @param maxCacheSize   缓存目录最大值
     */
    public StoryCacheManager(File cacheDir, int appVersionCode, long maxCacheSize) {
        if (cacheDir == null) {
            Log.e(TAG, "StoryCacheManager cacheDir param is null");
            return;
        }
        try {
            if (!cacheDir.exists()) {
                boolean isSuccess = cacheDir.mkdirs();
                if (!isSuccess) {
                    Log.e(TAG, "cacheDir mkdirs failed.");
                }
            }
            // Non-positive limits are replaced by 10485760 bytes.
            long diskCacheSize = maxCacheSize <= 0 ? 10 * 1024 * 1024 : maxCacheSize;
            this.mDiskCache = DiskDirLruCache.open(
                    cacheDir, appVersionCode, 16, diskCacheSize, false);
        } catch (IOException e) {
            Log.e(TAG, "init DiskLruCache failed");
        }
    }

    @Override
    public DiskDirLruCache getDiskLruCache() {
        // Null means the constructor got a null directory or open threw an IOException.
        if (this.mDiskCache == null) {
            Log.e(TAG, "getDiskLruCache is null");
            return null;
        }
        if (this.mDiskCache.isClosed()) {
            Log.e(TAG, "getDiskLruCache is closed");
            return null;
        }
        return this.mDiskCache;
    }

    @Override
    public String buildFilePathKey(CacheFileType fileType, String msgId, String toName) {
        if (fileType == null) {
            Log.e(TAG, "buildFilePathKey param is null");
            return null;
        }
        String md5Url = StringEncrypt.encodeKeySha256(msgId);
        StringBuilder diskKey = new StringBuilder();
        diskKey.append(fileType.getKey()).append(md5Url);
        // For STORY_TEXT the key becomes prefix + encoded msgId + "_" + toName, so each recipient
        // of the same message gets its own entry. Every other type ignores toName and maps one
        // message to one key.
        if (fileType == CacheFileType.STORY_TEXT) {
            diskKey.append("_").append(toName);
        }
        return diskKey.toString();
    }
}
