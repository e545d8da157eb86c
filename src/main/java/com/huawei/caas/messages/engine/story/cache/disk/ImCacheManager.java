/*
 * Opens a single DiskDirLruCache for the shared IM directory with a fixed size cap instead of a
 * caller-supplied one, and composes per-message keys for files stored in it. The cache is opened
 * only when the directory exists or can be created. Otherwise, or when cacheDir is null or opening
 * throws, the field stays null and getDiskLruCache reports null. buildFilePathKey is independent
 * of the cache state and can be called at any time.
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
 * IM缓存管理
 */
public class ImCacheManager implements DiskFileCacheManager {
    /**
     * The constant max size of Disk cache.
     */
    private static final long IM_MAX_SIZE = 256 * 1024 * 1024 * 1024L;
    private static final String TAG = "ImCacheManager";

    private DiskDirLruCache mDiskCache;

    /**
     * ImCacheManager构造函数
     *
     * @param cacheDir       IM共用的根目录
     * @param appVersionCode 版本号
     */
    public ImCacheManager(File cacheDir, int appVersionCode) {

        if (cacheDir == null) {
            Log.d(TAG, "ImCacheManager cacheDir param is null ");
            return;
        }
        try {

            // The cache is opened when the directory already exists or this call creates it.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                // The cap is 256 * 1024 * 1024 * 1024 = 274877906944 bytes (256 GiB); the first
                // three factors fit in an int, and multiplying by 1024L widens the product to long
                // before it could overflow.
                this.mDiskCache = DiskDirLruCache.open(
                        cacheDir, appVersionCode, 16, IM_MAX_SIZE, false);
                Log.d(TAG, "create ImCacheManager sucess  " + IM_MAX_SIZE);
            } else {
                Log.e(TAG, "create ImCacheManager fail  ");
            }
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
        // Only fileType is checked; a null messageId is passed to encodeKeySha256 as is, and the
        // finished key is written to the debug log.
        if (fileType == null) {
            Log.d(TAG, "buildFilePathKey fileType param is null ");
            return null;
        }
        String md5Url = StringEncrypt.encodeKeySha256(messageId);
        String pathKey = fileType.getKey() + md5Url + "_" + imUrl;
        Log.d(TAG, "buildFilePathKey pathKey = " + pathKey);
        return pathKey;
    }
}
