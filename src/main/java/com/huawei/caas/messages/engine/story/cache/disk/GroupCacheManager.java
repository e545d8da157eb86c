/*
 * Wraps one DiskDirLruCache rooted at a caller-given directory and builds the string keys under
 * which files are stored in it. The constructor creates the directory if needed and opens the
 * cache once. getDiskLruCache then hands out that instance only while it is open. buildFilePathKey
 * composes a key from the file type's prefix, the encoded message id and a URL suffix, and does
 * not depend on the cache being open.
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
 * 群缓存管理
 */
class GroupCacheManager implements DiskFileCacheManager {
    private static final String TAG = "GroupCacheManager";

    private DiskDirLruCache mDiskCache;

    /**
     * GroupCacheManager构造函数
     *
     * @param cacheDir       群的根目录
     * @param appVersionCode 版本号
     * @param maxCacheSize   群消息目录最大值
     */
    public GroupCacheManager(File cacheDir, int appVersionCode, long maxCacheSize) {
        if (cacheDir == null) {
            Log.e(TAG, "GroupCacheManager cacheDir param is null");
            return;
        }

        try {
            if (!cacheDir.exists()) {
                boolean isSuccess = cacheDir.mkdirs();
                if (!isSuccess) {
                    Log.e(TAG, "cacheDir mkdirs failed.");
                }
            }
            // A zero or negative limit falls back to 10 * 1024 * 1024 = 10485760 bytes, so passing
            // 0 opens a 10 MiB cache.
            long diskCacheSize = maxCacheSize <= 0 ? 10 * 1024 * 1024 : maxCacheSize;
            // Open is attempted even when mkdirs reported failure; an IOException here leaves
            // mDiskCache null, so getDiskLruCache returns null.
            this.mDiskCache = DiskDirLruCache.open(
                    cacheDir, appVersionCode, 16, diskCacheSize, false);

        } catch (IOException e) {
            Log.e(TAG, "init DiskLruCache failed");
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
    public String buildFilePathKey(CacheFileType fileType, String messageId, String imUrl) {
        // Unlike the sibling managers this returns an empty string rather than null; imUrl is not
        // checked, so a null imUrl appears as the text "null" in the key.
        if (fileType == null || messageId == null) {
            return "";
        }
        String md5Url = StringEncrypt.encodeKeySha256(messageId);
        return fileType.getKey() + md5Url + "_" + imUrl;
    }
}
