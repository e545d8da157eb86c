/*
 * Stores story files on disk for one account: story text metadata goes straight into a per-account
 * MetaData/Story folder under the app's files directory, and original media is copied into a
 * DiskDirLruCache taken from a DiskFileCacheManager built when the instance is created. Callers
 * share one instance through getInstance, and destroyDiskCacheHelper drops it so that the next
 * getInstance builds a new one for the account id stored at that time. Cache keys come from the
 * manager's buildFilePathKey. writeToDisk stores a source file under its key, getLruCacheFilePath
 * uses the same source path to find the cached copy, and remove, clearStoryData and
 * cleanUpStoryLruJournalAndFile act on the whole cache or on single entries.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheManagerType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskDirLruCache;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.story.cache.disk.DiskCacheManagerFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StoryFileDiskCacheHelper {
    private static final String TAG = "StoryFileDiskCacheHelper";

    /**
     * Marked volatile and only assigned inside the two synchronized static methods, so every
     * caller sees either null or a fully built instance.
     */
    private static volatile StoryFileDiskCacheHelper diskCacheHelper = null;

    private DiskFileCacheManager storyFileCacheInfo;

    /**
     * Read once in the constructor and never refreshed, so after an account switch the text paths
     * keep using the old id until the singleton is destroyed and rebuilt.
     */
    private String accountId;

    /**
     * Takes its Context from HiStoryHandler, so that handler must already hold a context before
     * the first getInstance call.
     */
    private StoryFileDiskCacheHelper() {
        Context context = HiStoryHandler.getInstance().getContext();
        accountId = SharedPreferencesUtils.getAccountId();
        storyFileCacheInfo = DiskCacheManagerFactory.createCacheManager(context, accountId,
                CacheManagerType.STORY);
    }

    /**
     * Drops the singleton instance.
     */
    public static synchronized void destroyDiskCacheHelper() {
        Log.d(TAG, "destroy StoryFileDiskCacheHelper");
        diskCacheHelper = null;
    }

    public static synchronized StoryFileDiskCacheHelper getInstance() {
        Log.d(TAG, "StoryFileCacheHelper getInstance");
        if (diskCacheHelper == null) {
            diskCacheHelper = new StoryFileDiskCacheHelper();
        }

        return diskCacheHelper;
    }

    /**
     * Logs and swallows a failure to close, so a close error in a finally block cannot replace the
     * result the caller already chose.
     */
    private void closeStreamSafe(Closeable cls) {
        if (cls != null) {
            try {
                cls.close();
            } catch (IOException e) {
                Log.e(TAG, "close stream failed.");
            }
        }
    }

    /**
     * Returns the canonical path of the cached file only when a snapshot exists for the key and
     * its file is present on disk. An empty key, a missing cache, a missing entry or an
     * IOException from getCanonicalPath all give null.
     */
    private String readCacheFilePath(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            Log.e(TAG, "readCacheFilePath error, empty key");
            return null;
        }
        DiskDirLruCache diskDirLruCache = storyFileCacheInfo.getDiskLruCache();
        if (diskDirLruCache == null) {
            Log.e(TAG, "readCacheFilePath diskDirLruCache is null or closed");
            return null;
        }

        String filePath = null;
        DiskDirLruCache.Snapshot snapshot = diskDirLruCache.get(cacheKey);
        if (snapshot == null) {
            Log.i(TAG, "readCacheFilePath snapshot is null.");
            return null;
        }

        try {
            File file = snapshot.getFile();
            if (file != null && com.huawei.caas.messages.engine.common.medialab.FileUtils
                    .isFileExists(file.getCanonicalPath())) {
                filePath = file.getCanonicalPath();
            } else {
                Log.e(TAG, "readCacheFilePath this key not exist file, key:"
                        + MoreStrings.maskFilePath(cacheKey));
            }
        } catch (IOException e) {
            Log.e(TAG, "readCacheFilePath error msg:" + e.getMessage());
        }

        return filePath;
    }

    /**
     * Passes null as the asset id, so the same type and path always give the same key; writeToDisk
     * and getLruCacheFilePath both use STORY_ORIGINAL_MEDIA so that their keys match.
     */
    public String buildStoryFilePathKey(CacheFileType fileType, String filePath) {
        String fileKey = storyFileCacheInfo.buildFilePathKey(fileType, filePath, null);
        return fileKey;
    }

    public void cleanUpStoryLruJournalAndFile() {
        DiskDirLruCache diskDirLruCache = storyFileCacheInfo.getDiskLruCache();
        if (diskDirLruCache != null) {
            diskDirLruCache.cleanUpStoryLruJournalAndFile();
        }
    }

    /**
     * Runs two separate phases: it first deletes the account's story folder, which needs a
     * non-null context and a non-empty id. For example, id "u1" gives
     * <filesDir>/u1/MetaData/Story/. It then empties the LRU cache.
     */
    public void clearStoryData(Context context, String userAccountId) {
        Log.i(TAG, "clearStoryData");
        String pickUserDirPath = null;
        if (context != null && !TextUtils.isEmpty(userAccountId)) {
            Log.i(TAG, "clearStoryData by userAccountId");
            try {
                pickUserDirPath = context.getFilesDir().getCanonicalPath() + File.separator
                        + userAccountId + "/MetaData/Story/";
            } catch (IOException e) {
                Log.e(TAG, "clearStoryData IOException");
            }
            if (!TextUtils.isEmpty(pickUserDirPath)) {
                File pickUserDir = new File(pickUserDirPath);
                if (pickUserDir.exists()) {
                    com.huawei.caas.messages.engine.common.medialab.FileUtils
                            .deleteRecursive(context, pickUserDir);
                }
            }
        }

        // Runs even when the first phase was skipped or failed, so the cache is still emptied when
        // no account id is given.
        try {
            Log.i(TAG, "clearStoryData by cache");
            if (storyFileCacheInfo != null) {
                DiskDirLruCache diskDirLruCache = storyFileCacheInfo.getDiskLruCache();
                if (diskDirLruCache != null) {
                    diskDirLruCache.deleteContents();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException error when cache clear");
        }
    }

    /**
     * For STORY_TEXT with a context, it builds a path under the files directory without checking
     * the LRU cache or whether the file exists. With account "u1" and key "k" the result is
     * <filesDir>/u1/MetaData/Story/k; an empty account id leaves out the id segment.
     */
    public String getCacheFilePath(CacheFileType fileType, String storyId, String assetId,
                      Context context) {
        String fileKey = storyFileCacheInfo.buildFilePathKey(fileType, storyId, assetId);
        // When the context is null, STORY_TEXT requests fall through to the LRU lookup below.
        if (fileType == CacheFileType.STORY_TEXT && context != null) {
            String path = null;
            try {
                if (TextUtils.isEmpty(accountId)) {
                    Log.e(TAG, "accountId is empty, user default path without userId");
                    path = context.getFilesDir().getCanonicalPath() + "/MetaData/Story/" + fileKey;
                } else {
                    path = context.getFilesDir().getCanonicalPath() + File.separator + accountId
                            + "/MetaData/Story/" + fileKey;
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            // Null if getCanonicalPath threw.
            return path;
        }

        DiskDirLruCache diskDirLruCache = storyFileCacheInfo.getDiskLruCache();
        if (diskDirLruCache == null) {
            Log.e(TAG, "getCacheFilePath diskDirLruCache is null or closed");
            return null;
        }

        String filePath = null;
        DiskDirLruCache.Snapshot snapshot = diskDirLruCache.get(fileKey);
        if (snapshot == null) {
            Log.e(TAG, "snapshot is null.");
            return null;
        }

        // Returns the entry's directory from the snapshot, not a single file path.
        filePath = snapshot.getDir();
        return filePath;
    }

    /**
     * Turns a source media path into the path of its cached copy; this works only after
     * writeToDisk stored that same source path.
     */
    public String getLruCacheFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "getLruCacheFile empty filePath");
            return null;
        }
        String cacheKey = buildStoryFilePathKey(CacheFileType.STORY_ORIGINAL_MEDIA, filePath);
        if (TextUtils.isEmpty(cacheKey)) {
            Log.e(TAG, "getLruCacheFile empty cacheKey");
            return null;
        }
        return readCacheFilePath(cacheKey);
    }

    /**
     * Reports false when no cache is available, so callers cannot tell that case apart from an
     * idle cache.
     */
    public boolean isCleanTaskWorking() {
        DiskDirLruCache diskDirLruCache = storyFileCacheInfo.getDiskLruCache();
        if (diskDirLruCache == null) {
            return false;
        }
        return diskDirLruCache.isCleanTaskWorking();
    }

    /**
     * Returns false for an empty key, a missing cache, or an IOException or IllegalStateException
     * raised during removal; otherwise it returns whatever the cache's remove returns.
     */
    public boolean remove(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            Log.e(TAG, "remove cacheKey is null");
            return false;
        }
        try {
            DiskDirLruCache diskDirLruCache = storyFileCacheInfo.getDiskLruCache();
            return diskDirLruCache == null ? false : diskDirLruCache.remove(cacheKey);
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "remove fail, exception msg:" + e.getMessage());
            return false;
        }
    }

    /**
     * Writes story meta data text to its cache file on disk.
     *
     * @param storyMetaDataText meta data text
     * @param storyId           story object ID
     * @param context          context
     * @return {@code true} if the text has been successfully written
     */
    public boolean writeMetaDataToDisk(String storyMetaDataText, String storyId, Context context) {
        File file;
        FileOutputStream fileOutputStream = null;
        // Passes storyId as both the story id and the asset id when building the key.
        String filePath = getCacheFilePath(CacheFileType.STORY_TEXT, storyId, storyId, context);
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "getCacheFilePath is empty");
            return false;
        }
        file = new File(filePath);
        // Creates missing parent folders first; if mkdirs fails, the write is abandoned before any
        // stream is opened.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            Log.e(TAG, "mkdirs fail");
            return false;
        }
        // Applies the security label only when the file already exists from an earlier write; a
        // file created by the stream below is not labelled in this call.
        if (file.isFile()) {
            FileUtils.setSecurityLabel(context, file, "S2", 0);
        }
        try {
            // Opening the stream truncates any earlier content, so null text leaves an empty file
            // and still returns true.
            fileOutputStream = new FileOutputStream(file);
            if (storyMetaDataText != null) {
                byte[] data = storyMetaDataText.getBytes(StandardCharsets.UTF_8);
                fileOutputStream.write(data, 0, data.length);
            }
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException in writeMetaDataToDisk");
            return false;
        } catch (IOException e) {
            Log.e(TAG, "IOException in writeMetaDataToDisk");
            return false;
        } finally {
            closeStreamSafe(fileOutputStream);
        }
        return true;
    }

    /**
     * Copies an existing source file into the LRU entry keyed by its path and commits only when
     * the copy reports success; returns false if the source is missing, the cache is unavailable
     * or no editor is given.
     */
    public boolean writeToDisk(String filePath) {
        Log.i(TAG, "writeToDisk");
        if (!com.huawei.caas.messages.engine.common.medialab.FileUtils.isFileExists(filePath)) {
            Log.e(TAG, "writeToDisk file not exists");
            return false;
        }

        String cacheKey = buildStoryFilePathKey(CacheFileType.STORY_ORIGINAL_MEDIA, filePath);
        DiskDirLruCache diskDirLruCache = storyFileCacheInfo.getDiskLruCache();
        if (diskDirLruCache == null) {
            Log.e(TAG, "writeToDisk diskDirLruCache is null or closed");
            return false;
        }

        DiskDirLruCache.Editor editor = diskDirLruCache.edit(cacheKey);
        if (editor == null) {
            Log.e(TAG, "writeToDisk editor is null");
            return false;
        }

        boolean success = false;
        // Both streams are closed by try-with-resources on every path out of this block, including
        // the early return after commit.
        try (InputStream fileInputStream = new FileInputStream(filePath);
             OutputStream os = editor.newOutputStream()) {
            success = com.huawei.caas.messages.engine.common.medialab.FileUtils
                    .copyFile(fileInputStream, os);
            if (success) {
                editor.commit();
                Log.i(TAG, "writeToDisk succ");
                return true;
            }
        } catch  (IOException e) {
            Log.e(TAG, "writeToDisk copy fail msg:" + e.getMessage());
        }

        // Reached when copyFile returns false or throws; abort discards the pending edit instead
        // of committing a partial copy.
        try {
            editor.abort();
        } catch (IOException e) {
            Log.e(TAG, "writeToDisk editor abort fail msg:" + e.getMessage());
        }

        Log.e(TAG, "writeToDisk fail");
        return false;
    }

}
