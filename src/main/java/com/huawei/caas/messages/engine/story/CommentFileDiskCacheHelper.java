/*
 * Keeps one shared helper that stores comment text for stories in one of two places: plain files
 * under the app's files directory, or entries in a disk LRU cache created for the account id read
 * at construction. getInstance builds the instance lazily under the class lock, and
 * destroyDiskCacheHelper drops it, so the next getInstance rebuilds it with the account id current
 * at that time. getCacheFilePath decides where a comment lives: text comments given a Context map
 * to a file path, and other cases look up a cache snapshot. writeMetaDataToDisk writes through
 * that file path, writeToDisk writes through a cache editor, and clearCommentData wipes both
 * stores.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheManagerType;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskDirLruCache;
import com.huawei.caas.messages.engine.common.cache.disk.base.DiskFileCacheManager;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.story.cache.disk.DiskCacheManagerFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 *  Comment File disk cache helper
 *
 */
public class CommentFileDiskCacheHelper {
    private static final String TAG = "CommentFileDiskCacheHelper";

    /**
     * Cache manager for comment entries, created once per instance; every method except
     * clearCommentData uses it without a null check.
     */
    private DiskFileCacheManager commentFileCacheInfo;

    /**
     * Account id captured when the instance is built; a later account change takes effect only
     * after destroyDiskCacheHelper and a fresh getInstance.
     */
    private String accountId;

    private static volatile CommentFileDiskCacheHelper diskCacheHelper = null;

    private CommentFileDiskCacheHelper() {
        Context context = HiStoryHandler.getInstance().getContext();
        accountId = SharedPreferencesUtils.getAccountId();
        commentFileCacheInfo = DiskCacheManagerFactory.createCacheManager(context, accountId, CacheManagerType.COMMENT);

    }

    /**
     * Closes the stream if it is non-null and logs instead of throwing, so a close failure never
     * changes a write method's return value.
     */
    private void closeStreamSafe(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "close stream failed.");
            }
        }
    }

    /**
     * destroy the current Helper Instance
     *
     */
    public static synchronized void destroyDiskCacheHelper() {
        Log.d(TAG, "destroy CommentFileDiskCacheHelper");
        diskCacheHelper = null;
    }

    /**
     * Get instance of CommentFileDiskCacheHelper
     *
     * @return The instance of CommentFileDiskCacheHelper
     */
    public static synchronized CommentFileDiskCacheHelper getInstance() {
        Log.d(TAG, "CommentFileDiskCacheHelper getInstance");
        // return singleton instance of CommentFileDiskCacheHelper
        if (diskCacheHelper == null) {
            diskCacheHelper = new CommentFileDiskCacheHelper();
        }
        return diskCacheHelper;
    }

    /**
     * Builds the key from type, story id and comment id through the cache manager; writeToDisk
     * uses it as the cache entry key and getCacheFilePath uses it as the file name under the
     * comment directory.
     */
    public String buildCommentFilePathKey(CacheFileType fileType, String storyId, String commentId) {
        return commentFileCacheInfo.buildFilePathKey(fileType, storyId, commentId);
    }

    /**
     * The accountId parameter, not the field, picks the directory: for "A" it deletes
     * <filesDir>/A/MetaData/Comments/ recursively.
     */
    public void clearCommentData(Context context, String accountId) {
        Log.i(TAG, "clearCommentData");
        if (context != null && !TextUtils.isEmpty(accountId)) {
            Log.i(TAG, "clearCommentData by userAccountId");
            String userCommentsDirectoryPath = null;
            String commentDir = "/MetaData/Comments/";
            try {
                userCommentsDirectoryPath = context.getFilesDir().getCanonicalPath() + File.separator + accountId
                        + commentDir;
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            if (!TextUtils.isEmpty(userCommentsDirectoryPath)) {
                File userCommentsDirectory = new File(userCommentsDirectoryPath);
                if (userCommentsDirectory.exists()) {
                    FileUtils.deleteRecursive(context, userCommentsDirectory);
                }
            }
        }
        // The cache wipe runs even when the context or accountId is missing, clearing every entry
        // in this instance's cache.
        try {
            Log.i(TAG, "clearCommentData by cache");
            if (commentFileCacheInfo != null && commentFileCacheInfo.getDiskLruCache() != null) {
                commentFileCacheInfo.getDiskLruCache().deleteContents();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException error when cache clear");
        }
    }

    /**
     * Returns null if the canonical path lookup fails for a text comment, and an empty string when
     * the cache or its entry is absent.
     */
    public String getCacheFilePath(CacheFileType fileType, String storyId, String commentId, Context context) {
        String filePathKey = commentFileCacheInfo.buildFilePathKey(fileType, storyId, commentId);
        // Text comments with a Context bypass the LRU cache and resolve to a plain file path;
        // without a Context they fall through to the cache lookup.
        if (fileType == CacheFileType.COMMENT_TEXT && context != null) {
            String commentFilePath = null;
            try {
                // With no account id the path skips the account level, e.g.
                // <filesDir>/MetaData/Comments/<key>, so clearCommentData's per-account delete
                // does not reach these files.
                if (TextUtils.isEmpty(accountId)) {
                    Log.e(TAG, "accountId is empty, use default path without userId");
                    commentFilePath = context.getFilesDir().getCanonicalPath() + "/MetaData/Comments/" + filePathKey;
                } else {
                    commentFilePath = context.getFilesDir().getCanonicalPath() + File.separator + accountId
                            + "/MetaData/Comments/" + filePathKey;
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            return commentFilePath;
        }
        if (commentFileCacheInfo.getDiskLruCache() == null) {
            Log.e(TAG, "getDiskLruCache is null.");
            return "";
        }
        // A missing entry yields a null snapshot, which is reported as an empty path.
        DiskDirLruCache.Snapshot snapshot = commentFileCacheInfo.getDiskLruCache().get(filePathKey);
        if (snapshot == null) {
            Log.e(TAG, "snapshot is null.");
            return "";
        }
        return snapshot.getDir();
    }

    /**
     * Returns false when no path resolves, the parent directories cannot be made or the write
     * fails; a null metaData still creates or empties the file and returns true.
     */
    public boolean writeMetaDataToDisk(String metaData, String storyId, String commentid, Context context) {
        CacheFileType fileType = CacheFileType.COMMENT_TEXT;
        if (TextUtils.isEmpty(getCacheFilePath(fileType, storyId, commentid, context))) {
            Log.e(TAG, "cacheFilePath is null");
            return false;
        }

        File commentFile = new File(getCacheFilePath(fileType, storyId, commentid, context));
        // create directory if not exist
        if (!commentFile.getParentFile().exists()) {
            if (!commentFile.getParentFile().mkdirs()) {
                Log.e(TAG, "mkdirs fail");
                return false;
            }
        }

        // set security label on an existing file before rewriting it
        if (commentFile.isFile()) {
            FileUtils.setSecurityLabel(context, commentFile, "S2", 0);
        }

        FileOutputStream fileOutputStream = null;
        try {
            // Opening without append truncates any earlier text, so the file holds only this
            // metaData.
            fileOutputStream = new FileOutputStream(commentFile);
            if (metaData != null) {
                byte[] commentBytes = metaData.getBytes(StandardCharsets.UTF_8);
                fileOutputStream.write(commentBytes, 0, commentBytes.length);
            }
            fileOutputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException in writeMetaDataToDisk");
            return false;
        } catch (IOException e) {
            Log.e(TAG, "IOException in writeMetaDataToDisk");
            return false;
        } finally {
            if (null != fileOutputStream) {
                closeStreamSafe(fileOutputStream);
            }
        }
    }

    /**
     * Goes through the LRU cache editor instead of a plain file; unlike writeMetaDataToDisk it
     * needs no Context, and it returns false when edit yields no editor.
     */
    public boolean writeToDisk(String metaData, String storyId, String commentId) {
        String cacheKey = buildCommentFilePathKey(CacheFileType.COMMENT_TEXT, storyId, commentId);
        DiskDirLruCache.Editor editor = commentFileCacheInfo.getDiskLruCache().edit(cacheKey);
        if (editor == null) {
            Log.e(TAG, "editor is null.");
            return false;
        }
        OutputStream os = null;
        try {
            // write metaData to disk
            os = editor.newOutputStream();
            if (metaData != null) {
                byte[] commentBytes = metaData.getBytes(StandardCharsets.UTF_8);
                os.write(commentBytes, 0, commentBytes.length);
            }
            // Commit publishes the entry; on an IOException the edit is aborted instead and false
            // is returned.
            editor.commit();
        } catch (IOException e) {
            Log.e(TAG, "write to disk failed");
            try {
                editor.abort();
            } catch (IOException ioException) {
                Log.e(TAG, "editor abort failed");
            }
            return false;
        } finally {
            if (os != null) {
                closeStreamSafe(os);
            }
        }

        // flush the disk cache
        try {
            // Flush runs only after a successful commit, and a flush failure is logged but the
            // method still returns true.
            commentFileCacheInfo.getDiskLruCache().flush();
        } catch (IOException e) {
            Log.e(TAG, "flush failed");
        }
        return true;
    }
}
