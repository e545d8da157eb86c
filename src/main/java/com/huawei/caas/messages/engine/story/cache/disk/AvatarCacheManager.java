/*
 * Gives avatar files a disk cache. The constructor creates the directory and opens a
 * DiskDirLruCache, buildFilePathKey turns a file type, file id and sub key into the entry key, and
 * getDiskLruCache hands out the cache only while it is open.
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
 * Avatar disk Cache Manager to manage and access the download/upload Avatar files.
 *
 */
public class AvatarCacheManager implements DiskFileCacheManager {
    private static final String TAG = "AvatarCacheManager";

    /**
     * Passed to DiskDirLruCache.open in the place where CommentCacheManager passes a byte size;
     * per the code's own note, it caps the number of scene directory keys.
     */
    private static final int DIRKEY_MAX_NUM = 300;

    private DiskDirLruCache mDiskCache;

    public AvatarCacheManager(File cacheDir, int appVersion) {
        // With a null directory, or when open throws IOException, mDiskCache stays null and
        // getDiskLruCache later returns null. A failed mkdirs is only logged, and open is still
        // tried.
        if (cacheDir == null) {
            Log.e(TAG, "AvatarCacheManager File param is null");
            return;
        }
        try {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                Log.e(TAG, "AvatarCacheManager mkdir failed.");
            }
            mDiskCache = DiskDirLruCache.open(cacheDir, appVersion, 16,
                    (AvatarCacheManager.DIRKEY_MAX_NUM), true);
            // 300 is the max number of scene dirKeys
            Log.d(TAG, "create AvatarCacheManager sucess " + " " + DIRKEY_MAX_NUM);
        } catch (IOException e) {
            Log.e(TAG, "AvatarCacheManager init DiskLruCache failed");
        }
    }

    @Override
    public String buildFilePathKey(CacheFileType fileType, String fileId, String key) {
        if (fileType == null) {
            Log.e(TAG, "buildFilePathKey fileType param is null");
            return null;
        }
        // The file id is hashed with SHA-256 while key is appended as given. For key "thumb", the
        // result is the type's key, then the hash, then "_thumb".
        String safeKey = StringEncrypt.encodeKeySha256(fileId);
        String path = fileType.getKey() + safeKey + "_" + key;
        Log.d(TAG,"buildFilePathKey pathKey = " + path);
        return path;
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
