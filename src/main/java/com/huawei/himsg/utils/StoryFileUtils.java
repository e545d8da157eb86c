/*
 * Resolves local file paths for story media, falling back to the HwStoryManager LRU cache copy
 * when a recorded path no longer points to a valid local file. Two static maps keep, per media id,
 * the last known original (non-cache) story path of the media and of its thumbnail.
 * getStoryFilePath fills them when it resolves download responses. The update methods read them
 * when a path and its direct cache lookup both fail. The update methods rewrite paths in place on
 * MediaEntity or StoryMedia, and a successful cache swap removes that id's map entry. Paths are
 * classified only by substrings of their lowercased form.
 */
package com.huawei.himsg.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.engine.story.HiStoryHandler;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.utils.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoryFileUtils {
    private static final String CACHE_STRING = "story_lru_cache";
    private static final String STORY_STRING = "story";
    private static final String FILES_STRING = "files";

    private static final String TAG = StoryFileUtils.class.getSimpleName();
    /**
     * Keyed by media id, with thumbnails keyed by their parent media's id. Values are only stored
     * when the path is an original story path containing the current account id as a component.
     */
    private static Map<String, String> sOriginalPathMap = new HashMap<>();
    private static Map<String, String> sOriginalThumbPathMap = new HashMap<>();

    /**
     * get the local file path of a story file
     *
     * @param storyFileRespEntity storyFileRespEntity
     * @return resFilePath
     */
    public static String getStoryFilePath(StoryFileRespEntity storyFileRespEntity) {
        // A null entity yields "", while an entity with an empty file path returns that value
        // unchanged, which may be null.
        if (storyFileRespEntity == null) {
            return "";
        }
        String filePath = getFilePathByStoryFile(storyFileRespEntity);
        return filePath;
    }

    private static boolean isCurrentUserFilesPath(String filePath, String loginUserId) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Matching is by whole path component, e.g. "/a/files/story/u12/x.jpg" matches id "u12"
        // but not "u1"; an empty or null id never matches a non-empty component.
        List<String> pathList = Arrays.asList(filePath.split("/"));
        for (String compomemtName : pathList) {
            if (TextUtils.equals(compomemtName, loginUserId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkIsOriginalPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Lowercasing with a fixed locale makes the test case-insensitive and independent of the
        // device language. For example, "/d/Files/Story/x.jpg" is original, but
        // "/d/files/story_lru_cache/x.jpg" is not, because it contains the cache marker.
        filePath = filePath.toLowerCase(Locale.ENGLISH);
        return filePath.contains(FILES_STRING) && filePath.contains(STORY_STRING)
                && !filePath.contains(CACHE_STRING);
    }

    private static boolean checkIsCachePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        filePath = filePath.toLowerCase(Locale.ENGLISH);
        // No separate "story" check is needed, since the cache marker itself contains that word.
        return filePath.contains(CACHE_STRING) && filePath.contains(FILES_STRING);
    }

    private static boolean checkIsStoryPath(String filePath) {
        return checkIsOriginalPath(filePath) || checkIsCachePath(filePath);
    }

    private static boolean checkIsNeedSaveOriginal(String originalFilePath, String filePath) {
        // Save only when the new path is original and the stored one is not (null, empty or a
        // cache path), so a recorded original path is never overwritten.
        if (checkIsOriginalPath(originalFilePath) || !checkIsOriginalPath(filePath)) {
            return false;
        }
        return true;
    }

    private static void saveDownloadFileOringinal(StoryFileRespEntity storyFileRespEntity) {
        String filePath = storyFileRespEntity.getFilePath();
        String hiAccountId = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        String mediaId = storyFileRespEntity.getMediaId();
        // An entry under the current account is kept even if the new path differs. An entry from
        // another account clears the whole map, dropping every other id, before the new path is
        // tried.
        if (sOriginalPathMap.containsKey(mediaId)) {
            if (!isCurrentUserFilesPath(sOriginalPathMap.get(mediaId), hiAccountId)) {
                sOriginalPathMap.clear();
                saveOriginalPathCache(filePath, hiAccountId, mediaId);
            }
        } else {
            // saveOriginalPathCache may still decline to store, so an id can end up with no entry.
            saveOriginalPathCache(filePath, hiAccountId, mediaId);
        }

        StoryFileRespEntity thumbFile = storyFileRespEntity.getThumbFile();
        if (thumbFile == null || TextUtils.isEmpty(thumbFile.getFilePath())) {
            return;
        }
        // The thumbnail map is updated by the same rules as the media map, but independently, so
        // either may hold an entry without the other.
        String thumDFilePath = thumbFile.getFilePath();
        if (sOriginalThumbPathMap.containsKey(mediaId)) {
            if (!isCurrentUserFilesPath(sOriginalThumbPathMap.get(mediaId), hiAccountId)) {
                sOriginalThumbPathMap.clear();
                saveOriginalThumbPathCache(thumDFilePath, hiAccountId, mediaId);
            }
        } else {
            saveOriginalThumbPathCache(thumDFilePath, hiAccountId, mediaId);
        }
    }

    private static void saveOriginalPathCache(String filePath, String hiAccountId, String mediaId) {
        if (checkIsOriginalPath(filePath) && isCurrentUserFilesPath(filePath, hiAccountId)) {
            sOriginalPathMap.put(mediaId, filePath);
        }
    }

    private static void saveOriginalThumbPathCache(String filePath, String hiAccountId, String mediaId) {
        if (checkIsOriginalPath(filePath) && isCurrentUserFilesPath(filePath, hiAccountId)) {
            sOriginalThumbPathMap.put(mediaId, filePath);
        }
    }

    private static String getFilePathByStoryFile(StoryFileRespEntity storyFileRespEntity) {
        String filePath = storyFileRespEntity.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }

        // Recording runs before the validity check, so the original path is remembered even when
        // the file is gone and a cache path is returned instead.
        saveDownloadFileOringinal(storyFileRespEntity);
        // check filePath; if filePath is cache and exist, return the cache path
        if (!CommonUtils.isValidLocalPath(filePath) && hasInitHiStoryHandler()) {
            String cachePath = HwStoryManager.getLruCacheFilePath(storyFileRespEntity.getFilePath());
            if (CommonUtils.isValidLocalPath(cachePath)) {
                filePath = cachePath;
            }
        }
        return filePath;
    }

    private static boolean hasInitHiStoryHandler() {
        if (HiStoryHandler.getInstance() != null) {
            return true;
        }
        return false;
    }

    /**
     * StoryMedia gets any cache substitution, while MediaEntity only receives the original-path
     * record.
     */
    private static void updateFilePathByStoryMedia(MediaEntity mediaEntity, StoryMedia storyMedia) {
        String path = storyMedia.getMediaPath();
        // only story paths are refreshed from the LRU cache
        if (checkIsStoryPath(path)) {
            updateFilePathFromLruCache(mediaEntity, storyMedia, path, true);
        }

        String thumbPath = storyMedia.getThumbPath();
        if (checkIsStoryPath(thumbPath)) {
            updateFilePathFromLruCache(mediaEntity, storyMedia, thumbPath, false);
        }
    }

    private static void updateFilePathByMediaEntity(MediaEntity mediaEntity) {
        String path = mediaEntity.getPath();
        // only story paths are refreshed from the LRU cache
        if (checkIsStoryPath(path)) {
            updateFilePathFromLruCache(mediaEntity, path, true);
        }

        String thumbPath = mediaEntity.getThumbPath();
        if (checkIsStoryPath(thumbPath)) {
            updateFilePathFromLruCache(mediaEntity, thumbPath, false);
        }
    }

    private static void updateFilePathFromLruCache(MediaEntity mediaEntity, StoryMedia storyMedia,
                                                   String path, boolean isPath) {
        // Recorded before the validity check, so the entity keeps its first original story path
        // even after the visible path is switched to a cache copy.
        saveStoryOriginalPath(mediaEntity, path, isPath);
        // an invalid local path is replaced by its LRU cache copy, if one exists
        if (!TextUtils.isEmpty(path) && !CommonUtils.isValidLocalPath(path)
                && hasInitHiStoryHandler()) {
            String cachePath = HwStoryManager.getLruCacheFilePath(path);
            if (CommonUtils.isValidLocalPath(cachePath)) {
                setStoryMediaPath(storyMedia, isPath, cachePath);
            } else {
                // Second attempt: look up the cache through the original path remembered for this
                // media id, if getStoryFilePath recorded one.
                getLruPathByCachePath(storyMedia, isPath);
            }
        }
    }

    private static void updateFilePathFromLruCache(MediaEntity mediaEntity, String path, boolean isPath) {
        saveStoryOriginalPath(mediaEntity, path, isPath);
        // an invalid local path is replaced by its LRU cache copy, if one exists
        if (!TextUtils.isEmpty(path) && !CommonUtils.isValidLocalPath(path)
                && hasInitHiStoryHandler()) {
            String cachePath = HwStoryManager.getLruCacheFilePath(path);
            if (CommonUtils.isValidLocalPath(cachePath)) {
                setMediaEntityPath(mediaEntity, isPath, cachePath);
            } else {
                getLruPathByCachePath(mediaEntity, isPath);
            }
        }
    }

    private static void saveStoryOriginalPath(MediaEntity mediaEntity, String path, boolean isPath) {
        if (isPath) {
            if (checkIsNeedSaveOriginal(mediaEntity.getStoryOriginalPath(), path)) {
                mediaEntity.setStoryOriginalPath(path);
            }
        } else {
            if (checkIsNeedSaveOriginal(mediaEntity.getStoryOriginalThumbPath(), path)) {
                mediaEntity.setStoryOriginalThumbPath(path);
            }
        }
    }

    private static void setMediaEntityPath(MediaEntity mediaEntity, boolean isPath, String cachePath) {
        if (isPath) {
            // Once the path points to a cache copy, the remembered original is dropped, so a later
            // fallback for this id needs a fresh record from getStoryFilePath.
            sOriginalPathMap.remove(mediaEntity.getMediaId());
            mediaEntity.setPath(cachePath);
        } else {
            sOriginalThumbPathMap.remove(mediaEntity.getMediaId());
            mediaEntity.setThumbPath(cachePath);
        }
    }

    private static void setStoryMediaPath(StoryMedia storyMedia, boolean isPath, String cachePath) {
        if (isPath) {
            sOriginalPathMap.remove(storyMedia.getMediaId());
            storyMedia.setMediaPath(cachePath);
        } else {
            sOriginalThumbPathMap.remove(storyMedia.getMediaId());
            storyMedia.setThumbPath(cachePath);
        }
    }

    private static void getLruPathByCachePath(StoryMedia storyMedia, boolean isPath) {
        String originalPath = "";
        if (isPath) {
            // HashMap.get returns null for an unknown id; the isEmpty check below treats that like
            // an empty string.
            originalPath = sOriginalPathMap.get(storyMedia.getMediaId());
        } else {
            originalPath = sOriginalThumbPathMap.get(storyMedia.getMediaId());
        }

        // If neither the current path nor the remembered original leads to a valid cache file, the
        // stale path stays in place.
        if (!TextUtils.isEmpty(originalPath) && hasInitHiStoryHandler()) {
            String cachePath = HwStoryManager.getLruCacheFilePath(originalPath);
            if (CommonUtils.isValidLocalPath(cachePath)) {
                setStoryMediaPath(storyMedia, isPath, cachePath);
            }
        }
    }

    private static void getLruPathByCachePath(MediaEntity mediaEntity, boolean isPath) {
        String originalPath = "";
        if (isPath) {
            originalPath = sOriginalPathMap.get(mediaEntity.getMediaId());
        } else {
            originalPath = sOriginalThumbPathMap.get(mediaEntity.getMediaId());
        }

        if (!TextUtils.isEmpty(originalPath) && hasInitHiStoryHandler()) {
            String cachePath = HwStoryManager.getLruCacheFilePath(originalPath);
            if (CommonUtils.isValidLocalPath(cachePath)) {
                setMediaEntityPath(mediaEntity, isPath, cachePath);
            }
        }
    }

    /**
     * A null entity is logged and ignored; otherwise both its media path and its thumbnail path
     * are refreshed.
     */
    public static void updateMomentMediaEntity(MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            LogUtils.error(TAG,  "mediaEntity is null");
            return;
        }
        LogUtils.info(TAG,  "update media : " + mediaEntity.getLimitInfo());
        updateFilePathByMediaEntity(mediaEntity);
    }

    public static void updateMomentMediaEntits(List<MediaEntity> mediaEntitys) {
        // A null or empty list returns at once.
        if (CollectionHelper.isEmpty(mediaEntitys)) {
            return;
        }
        for (MediaEntity mediaEntity: mediaEntitys) {
            updateFilePathByMediaEntity(mediaEntity);
        }
    }

    public static void updateMomentFilePathByStoryMedia(MediaEntity mediaEntity, StoryMedia storyMedia) {
        // Both objects are required, because paths are read from storyMedia while original paths
        // are recorded on mediaEntity.
        if (storyMedia == null || mediaEntity == null) {
            LogUtils.error(TAG,  "storyMedia or mediaEntity is null");
            return;
        }
        updateFilePathByStoryMedia(mediaEntity, storyMedia);
    }

    /**
     * Unlike the entity updates, this variant does not consult the static maps. It returns the
     * input when it is empty, already valid, or when no handler exists; otherwise it returns the
     * cache copy if that is valid, else the input.
     */
    public static String updateMomentMediaPath(String path) {
        // an invalid local path is replaced by its LRU cache copy, if one exists
        if (TextUtils.isEmpty(path)
                || CommonUtils.isValidLocalPath(path)
                || !hasInitHiStoryHandler()) {
            LogUtils.warn(TAG,  "no need update media path");
            return path;
        }

        String cachePath = HwStoryManager.getLruCacheFilePath(path);
        if (CommonUtils.isValidLocalPath(cachePath)) {
            path = cachePath;
        }
        return path;
    }
}
