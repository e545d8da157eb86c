/*
 * Hands out one disk cache manager per CacheManagerType for the current user. createCacheManager
 * compares the user id with the one stored from the previous call. On a change, it closes every
 * open cache, clears those fields and stores the new id. A per-type getter then builds its manager
 * on first use and returns the same object afterwards. Most caches live under the app cache
 * directory in a folder named by the SHA-256 of the user id, while the story cache lives under the
 * files directory in a folder named by the plain user id.
 */
package com.huawei.caas.messages.engine.story.cache.disk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheManagerType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.cache.disk.base.StringEncrypt;

import java.io.File;
import java.io.IOException;

/**
 * Disk Cache Manager Factory.
 */
public class DiskCacheManagerFactory {
    private static final String TAG = "DiskCacheManagerFactory";

    /**
     * 1024 * 1024 * 1024 is 1073741824, which still fits in an int; multiplying by 4L makes the
     * product a long, 4294967296 bytes (4 GiB), which an int could not hold.
     */
    private static final long STORY_CACHE_SIZE = 1024 * 1024 * 1024 * 4L;

    /**
     * Manager singletons, each null until its getter first runs and set back to null by
     * resetCacheManager; sUserId is the user they were built for, and is null before the first
     * call.
     */
    private static StoryCacheManager sStoryCacheManager;
    private static ImageCacheManager sImageCacheManager;
    private static VideoCacheManager sVideoCacheManager;
    private static GroupCacheManager sGroupCacheManager;
    private static CommentCacheManager sCommentCacheManager;
    private static ImCacheManager sImCacheManager;
    private static AvatarCacheManager sAvatarCacheManager;
    private static String sUserId = null;

    /**
     * Built on the first call with the avatar directory for this user. Later calls return the
     * stored manager whatever user id they pass, so the user check in createCacheManager is what
     * moves the caches to a new user.
     */
    private static DiskFileCacheManager getAvatarCacheManager(Context context, String userId) {
        if (sAvatarCacheManager == null) {
            File as = getDiskCacheDir(context, userId, CacheManagerType.AVATAR.getCacheName());
            sAvatarCacheManager = new AvatarCacheManager(as, getAppVersion(context));
        }
        return sAvatarCacheManager;
    }

    private static DiskFileCacheManager getCommentCacheManager(Context context,
            String userId, long size) {
        if (sCommentCacheManager == null) {
            File cacheCommentDir = getDiskCacheDir(context, userId,
                    CacheManagerType.COMMENT.getCacheName());
            sCommentCacheManager = new CommentCacheManager(cacheCommentDir,
                    getAppVersion(context), size);
        }
        return sCommentCacheManager;
    }

    /**
     * Returns the package's versionCode, or 1 if the package manager cannot find this package;
     * each manager passes the value to DiskDirLruCache.open.
     */
    private static int getAppVersion(Context context) {
        int versionCode = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersion method IOException when error");
        }
        return versionCode;
    }

    /**
     * The path is <cache root>/SHA-256(userId)/<cacheType>. External cache is used when storage is
     * mounted and its cache dir is available, and internal cache otherwise.
     */
    private static File getDiskCacheDir(Context context, String userId, String cacheType) {
        String cacheDirPre;
        // Hashing the user id keeps the raw id out of the path while still giving each user a
        // separate folder.
        String userIdPre = StringEncrypt.encodeKeySha256(userId);
        File externalCacheDir = context.getExternalCacheDir();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && externalCacheDir != null) {
            cacheDirPre = externalCacheDir.getPath() + File.separator
                    + userIdPre + File.separator;
        } else {
            cacheDirPre = context.getCacheDir().getPath() + File.separator
                    + userIdPre + File.separator;
        }
        return new File(cacheDirPre + cacheType);
    }

    private static DiskFileCacheManager getGroupCacheManager(Context context,
            String userId, long size) {
        if (sGroupCacheManager == null) {
            File cacheAvatarDir = getDiskCacheDir(context, userId,
                    CacheManagerType.GROUP.getCacheName());
            sGroupCacheManager = new GroupCacheManager(cacheAvatarDir, getAppVersion(context), size);
        }
        return sGroupCacheManager;
    }

    private static DiskFileCacheManager getImCacheManager(Context context, String userId) {
        if (sImCacheManager == null) {
            File imDir = getDiskCacheDir(context, userId, CacheManagerType.IM.getCacheName());
            sImCacheManager = new ImCacheManager(imDir, getAppVersion(context));
        }
        return sImCacheManager;
    }

    private static DiskFileCacheManager getImageCacheManager(Context context,
                                                             String userId, long size) {
        if (sImageCacheManager == null) {
            File cacheImageDir = getDiskCacheDir(context, userId,
                    CacheManagerType.IMAGE.getCacheName());
            sImageCacheManager = new ImageCacheManager(cacheImageDir,
                    getAppVersion(context), size);
        }
        return sImageCacheManager;
    }

    private static DiskFileCacheManager getStoryCacheManager(Context context, String userId, long size) {
        if (sStoryCacheManager == null) {
            File cacheImageDir = getStoryDiskCacheDir(context, userId, CacheManagerType.STORY.getCacheName());
            sStoryCacheManager = new StoryCacheManager(cacheImageDir, getAppVersion(context), size);
        }
        return sStoryCacheManager;
    }

    /**
     * Unlike getDiskCacheDir, this uses the files directory and the plain user id. If storage is
     * mounted but getExternalFilesDir returns null, or getCanonicalPath throws, cacheDirPre stays
     * empty and the returned path begins at the separator followed by the user id.
     */
    private static File getStoryDiskCacheDir(Context context, String userId, String cacheType) {
        String cacheDirPre = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                if (context.getExternalFilesDir(null) != null) {
                    cacheDirPre = context.getExternalFilesDir(null).getCanonicalPath();
                }
            } catch (IOException e) {
                Log.e(TAG, "getStoryDiskCacheDir IOException error");
            }
        } else {
            try {
                cacheDirPre = context.getFilesDir().getCanonicalPath();
            } catch (IOException e) {
                Log.e(TAG, "getStoryDiskCacheDir IOException error");
            }
        }
        return new File(cacheDirPre + File.separator + userId + File.separator + cacheType);
    }

    private static DiskFileCacheManager getVideoCacheManager(Context context,
            String userId, long size) {
        if (sVideoCacheManager == null) {
            File cacheAvatarDir = getDiskCacheDir(context, userId,
                    CacheManagerType.VIDEO.getCacheName());
            sVideoCacheManager = new VideoCacheManager(cacheAvatarDir, getAppVersion(context), size);
        }
        return sVideoCacheManager;
    }

    /**
     * Closes each manager whose disk cache is open and sets its field to null, so the getter
     * builds a new one on the next request. getDiskLruCache is asked again at each check and
     * returns null once the cache is closed. If close throws IOException, the field keeps the old
     * manager, and a manager whose cache is already closed or missing is left in its field.
     */
    private static void resetCacheManager() {
        if (sImageCacheManager != null && sImageCacheManager.getDiskLruCache() != null
                && !sImageCacheManager.getDiskLruCache().isClosed()) {
            try {
                sImageCacheManager.getDiskLruCache().close();
                sImageCacheManager = null;
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when ImageCacheManager close");
            }
        }
        if (sStoryCacheManager != null && sStoryCacheManager.getDiskLruCache() != null
                && !sStoryCacheManager.getDiskLruCache().isClosed()) {
            try {
                sStoryCacheManager.getDiskLruCache().close();
                sStoryCacheManager = null;
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when StoryCacheManager close");
            }
        }
        if (sGroupCacheManager != null && sGroupCacheManager.getDiskLruCache() != null
                && !sGroupCacheManager.getDiskLruCache().isClosed()) {
            try {
                sGroupCacheManager.getDiskLruCache().close();
                sGroupCacheManager = null;
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when GroupCacheManager close");
            }
        }
        if (sVideoCacheManager != null && sVideoCacheManager.getDiskLruCache() != null
                && !sVideoCacheManager.getDiskLruCache().isClosed()) {
            try {
                sVideoCacheManager.getDiskLruCache().close();
                sVideoCacheManager = null;
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when VideoCacheManager close");
            }
        }
        if (sAvatarCacheManager != null && sAvatarCacheManager.getDiskLruCache() != null
                && !sAvatarCacheManager.getDiskLruCache().isClosed()) {
            try {
                sAvatarCacheManager.getDiskLruCache().close();
                sAvatarCacheManager = null;
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when AvatarCacheManager close");
            }
        }
        if (sCommentCacheManager != null && sCommentCacheManager.getDiskLruCache() != null
                && !sCommentCacheManager.getDiskLruCache().isClosed()) {
            try {
                sCommentCacheManager.getDiskLruCache().close();
                sCommentCacheManager = null;
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when CommentCacheManager close");
            }
        }
        if (sImCacheManager != null && sImCacheManager.getDiskLruCache() != null
                && !sImCacheManager.getDiskLruCache().isClosed()) {
            try {
                sImCacheManager.getDiskLruCache().close();
                sImCacheManager = null;
            } catch (IOException e) {
                Log.e(TAG, "resetCacheManager method IOException when ImCacheManager close");
            }
        }
    }

    /**
     * Get a cache manager instance.
     *
     * @param context Android context, singleton's.
     * @param userId current user id.
     * @param type Cache file type.
     * @return cache manager instance.
     */
    public static DiskFileCacheManager createCacheManager(Context context,
            String userId, CacheManagerType type) {
        // Uses a default limit of 10 * 1024 * 1024 = 10485760 bytes.
        return createCacheManager(context, userId, type, 10 * 1024 * 1024);
    }

    /**
     * Get a cache manager instance.
     *
     * @param context Android context, singleton's.
     * @param userId current user id.
     * @param type Cache file type.
     * @param size the max cache size.
     * @return cache manager instance.
     */
    public static DiskFileCacheManager createCacheManager(Context context,
            String userId, CacheManagerType type, long size) {
        Log.d(TAG, "createCacheManager type is " + type + ", size is " + size);
        Log.w(TAG, "createCacheManager current user is : " + MoreStrings.maskPhoneNumber(sUserId)
                + "new user is " + MoreStrings.maskPhoneNumber(userId));
        // reset the cache managers when the user changes
        if (!TextUtils.equals(sUserId, userId)) {
            Log.w(TAG, "user changed, reset cache manager current user is "
                    + MoreStrings.maskPhoneNumber(userId));
            resetCacheManager();
            sUserId = userId;
        }

        DiskFileCacheManager result = null;
        // STORY always gets the fixed 4 GiB limit, and IM and AVATAR take no size, so size reaches
        // only IMAGE, VIDEO, GROUP and COMMENT, and only when their manager is first created. A
        // type with no case returns null, and a null type throws NullPointerException at the
        // switch after the user check has already run.
        switch (type) {
            case STORY:
                result = getStoryCacheManager(context, userId, STORY_CACHE_SIZE);
                break;
            case IMAGE:
                result = getImageCacheManager(context, userId, size);
                break;
            case VIDEO:
                result = getVideoCacheManager(context, userId, size);
                break;
            case GROUP:
                result = getGroupCacheManager(context, userId, size);
                break;
            case COMMENT:
                result = getCommentCacheManager(context, userId, size);
                break;
            case IM:
                result = getImCacheManager(context, userId);
                break;
            case AVATAR:
                result = getAvatarCacheManager(context, userId);
                break;
            default:
                break;
        }
        return result;
    }
}
