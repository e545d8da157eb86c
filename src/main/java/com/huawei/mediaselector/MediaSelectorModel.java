/*
 * Loads folder and media listings from MediaStore's external files table on a background executor,
 * and reports results only through EventBus events. fetchFolders runs one grouped query, merges
 * its rows into one MediaFolder per name plus a video folder, and drops folders with no usable
 * local path. It then stores the folders in FolderMediaCache and posts LoadFolderEvent. The
 * fetchFolderMedia overloads fill a folder's media list page by page, incrementally from its last
 * loaded item, or from a configured base directory or asset directory. All loaders take one shared
 * lock, and the MediaStore media loaders set the folder's refresh flag in FolderMediaCache while
 * they work.
 */
package com.huawei.mediaselector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.MediaFolder;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.event.LoadFolderEvent;
import com.huawei.mediaselector.event.LoadFolderMediaEvent;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.DbUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载并缓存图库中的媒体文件
 */
public class MediaSelectorModel implements MediaSelectorContract.Model {
    private static final String TAG = MediaSelectorModel.class.getSimpleName();

    /**
     * Images, videos and other files share this table, so only the selection strings decide which
     * rows a query returns.
     */
    private static final Uri MEDIA_URI = MediaStore.Files.getContentUri("external");

    /**
     * Newest modification time comes first, and _ID descending breaks ties, so rows with equal
     * timestamps keep one order across queries; the LIMIT/OFFSET paging in queryMedia depends on
     * that order staying fixed.
     */
    private static final String SORT_ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC, "
            + MediaStore.MediaColumns._ID + " DESC ";

    // 每页加载的数量
    private static final int PAGE_COUNT = 300;

    /**
     * Each background loader holds this lock for its whole query-and-update, so folder lists and
     * the cache are changed by one loader at a time; the public methods only validate input and
     * hand off, so callers never wait on it.
     */
    private final Object lock = new Object();

    @Override
    public void fetchFolders(Context context, SelectionConfig config) {
        // Invalid input only logs: no LoadFolderEvent is posted, so a listener waiting for one
        // gets nothing.
        if (context == null || config == null) {
            LogUtils.error(TAG, "fetchFolders: invalid Input.");
            return;
        }
        ThreadExecutor.getInstance().execute(() -> fetchLocalFolders(context, config));
    }

    @Override
    public void fetchFolderMedia(Context context, SelectionConfig config, MediaFolder folder) {
        // An empty folder name is rejected because the name is the key for the refresh status and
        // the cached folder map.
        if (context == null || config == null || folder == null || TextUtils.isEmpty(folder.getName())) {
            LogUtils.error(TAG, "fetchFolderMedia: invalid Input.");
            return;
        }
        // An empty base directory path in the config means MediaStore paged loading; any other
        // value reads that directory or asset path instead of MediaStore.
        if (TextUtils.isEmpty(config.getBaseDirectoryPath())) {
            ThreadExecutor.getInstance().execute(() -> fetchLocalFolderMedia(context, config, folder));
        } else {
            ThreadExecutor.getInstance().execute(() -> fetchLocalBaseMedia(context, config, folder));
        }
    }

    @Override
    public void fetchFolderMedia(Context context, SelectionConfig config, MediaFolder folder,
                                 long lastModified) {
        if (context == null || config == null || folder == null || TextUtils.isEmpty(folder.getName())) {
            LogUtils.error(TAG, "fetchFolderMedia: invalid Input.");
            return;
        }
        // Unlike the other overload, this one always queries MediaStore and ignores any base
        // directory path in the config.
        ThreadExecutor.getInstance().execute(() -> fetchLocalFolderMedia(context, config, folder, lastModified));
    }

    /**
     * 按最后修改时间增量加载媒体文件
     *
     * @param context 上下文
     * @param config 配置参数
     * @param folder 文件夹
     * @param lastModified 最新的最后修改时间戳
     */
    private void fetchLocalFolderMedia(Context context, SelectionConfig config, MediaFolder folder,
                                       long lastModified) {
        // Both stay 0 when the folder has no media loaded yet, and the resulting zero values are
        // passed to DbUtils.buildBigThanDateModified unchanged.
        long lastId = 0;
        long dateModified = 0;
        List<MediaEntity> lastMedias = folder.getMediaEntities();
        if (!CollectionHelper.isEmpty(lastMedias)) {
            // The sort order puts the oldest loaded row at the end of the list, so the last entry
            // supplies the id and date that DbUtils.buildBigThanDateModified uses to narrow the
            // query.
            MediaEntity lastMedia = lastMedias.get(lastMedias.size() - 1);
            lastId = lastMedia.getId();
            dateModified = lastMedia.getDateModified();
        }
        LogUtils.info(TAG, "fetchLocalFolderMedia: lastId:" + lastId + ",lastModified:"
                + "" + ",dateModified:" + lastModified);
        String selection = null;
        synchronized (lock) {
            // The flag is set before the selection is built; the early return below and every exit
            // of queryMedia clear it again.
            FolderMediaCache.getInstance().updateRefreshStatus(folder.getName(), true);
            switch (folder.getType()) {
                case ALL_PHOTO:
                    selection = DbUtils.buildSelection(config)
                            + DbUtils.buildBigThanDateModified(lastId, dateModified, lastModified);
                    break;
                case VIDEO:
                    selection = DbUtils.buildVideoSelection()
                            + DbUtils.buildBigThanDateModified(lastId, dateModified, lastModified);
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(selection)) {
                // Only ALL_PHOTO and VIDEO folders support incremental loading. Other types return
                // here without querying, after clearing the refresh status and posting the event.
                FolderMediaCache.getInstance().updateRefreshStatus(folder.getName(), false);
                EventBus.getDefault().post(new LoadFolderMediaEvent(folder));
                return;
            }
            // With pageLoad false the query has no limit or offset, so every matching row is
            // appended after the existing entries, and the offset grows by the number of rows
            // read.
            queryMedia(context, folder, selection, false);
        }
    }

    private void fetchLocalFolderMedia(Context context, SelectionConfig config, MediaFolder folder) {
        // A null type returns before the lock and refresh flag are touched, and it posts no event.
        if (folder.getType() == null) {
            LogUtils.error(TAG, "fetchLocalFolderMedia: invalid type");
            return;
        }
        LogUtils.info(TAG, "fetchLocalFolderMedia: ");
        synchronized (lock) {
            FolderMediaCache.getInstance().updateRefreshStatus(folder.getName(), true);
            String selective;
            switch (folder.getType()) {
                case ALL_PHOTO:
                    selective = DbUtils.buildSelection(config);
                    break;
                case VIDEO:
                    selective = DbUtils.buildVideoSelection();
                    break;
                default:
                    // Folders of any other type, such as NORMAL, are selected by their name.
                    selective = DbUtils.buildFolderSelection(config, folder.getName());
                    break;
            }
            // With pageLoad true each call reads at most PAGE_COUNT rows from the folder's offset;
            // for example, offset 300 reads rows 300 to 599, and the offset becomes 600 when all
            // 300 rows are read.
            queryMedia(context, folder, selective, true);
        }
    }

    /**
     * 获取基准图片文件或资源文件夹中的媒体列表
     */
    private void fetchLocalBaseMedia(Context context, SelectionConfig config, MediaFolder folder) {
        LogUtils.info(TAG, "fetchLocalBaseMedia: ");
        synchronized (lock) {
            // The folder's own list is cleared and refilled in place, so each call reloads the
            // whole directory instead of appending to earlier results.
            List<MediaEntity> loadMedias = folder.getMediaEntities();
            // 获取基准目录路径
            String baseDirectoryPath = config.getBaseDirectoryPath();
            // The caller already checked this path; if it is empty, the else branch only logs and
            // posts no event.
            if (!TextUtils.isEmpty(baseDirectoryPath)) {
                loadMedias.clear();
                try {
                    if (!config.isBaseAsset()) {
                        File directory = new File(baseDirectoryPath);
                        // A missing directory or an empty listing posts the event with the list
                        // already cleared, but it leaves the folder's media count at its old
                        // value.
                        if (!directory.exists()) {
                            EventBus.getDefault().post(new LoadFolderMediaEvent(folder));
                            return;
                        }
                        File[] files = directory.listFiles();
                        if (CollectionHelper.isEmpty(files)) {
                            EventBus.getDefault().post(new LoadFolderMediaEvent(folder));
                            return;
                        }
                        for (File file : files) {
                            // Ids follow the running list size, so they run 0, 1, 2 in the order
                            // listFiles returns; every returned entry is added without checking
                            // whether it is a file.
                            loadMedias.add(new MediaEntity.Builder().id(loadMedias.size())
                                    .path(file.getCanonicalPath())
                                    .isVideo(false)
                                    .size(file.length())
                                    .build());
                        }
                    } else {
                        String[] assetMedias = context.getAssets().list(baseDirectoryPath);
                        if (CollectionHelper.isEmpty(assetMedias)) {
                            EventBus.getDefault().post(new LoadFolderMediaEvent(folder));
                            return;
                        }
                        getAssetMediaEntities(loadMedias, baseDirectoryPath, assetMedias);
                    }
                } catch (IOException exception) {
                    // An IOException from getCanonicalPath or the asset listing ends the loop
                    // early, but control still falls through, so the count covers only the entries
                    // added before the failure and the event is still posted.
                    LogUtils.error(TAG, "fetchLocalBaseMedia: exception");
                }
                folder.setMediaCount(loadMedias.size());
                EventBus.getDefault().post(new LoadFolderMediaEvent(folder));
            } else {
                LogUtils.info(TAG, "fetchLocalBaseMedia: "
                        + "every time load all, already load, abort or path invalid");
            }
        }
    }

    /**
     * 获取本地所有文件夹媒体信息
     */
    private void fetchLocalFolders(Context context, SelectionConfig config) {
        LogUtils.info(TAG, "fetchLocalFolders: ");
        synchronized (lock) {
            String selection = DbUtils.buildSelection(config);
            Map<String, MediaFolder> folderMap = new LinkedHashMap<>();
            // 全部媒体文件夹
            MediaFolder allFolder = FolderMediaCache.getInstance().getAllFolder(context);
            // 新增视频文件夹
            String videoFolderName = DbUtils.getAllVideoName(context);
            MediaFolder videoFolder = getVideoFolder(videoFolderName);
            // Putting the video folder first makes it the first entry in the LinkedHashMap's
            // iteration order; a later put for the same key keeps that position, and
            // updateFolderMap removes it if it is not needed.
            folderMap.put(videoFolderName, videoFolder);
            // Collects folders that a row failed to give a cover; filterEmpty checks each of them
            // again with its own query.
            List<MediaFolder> emptyFolders = new ArrayList<>();
            // 查询的bundle参数
            Bundle bundle = getFetchLocalFoldersBundle(selection);
            int totalCount = 0;
            int videoCount = 0;
            // The group-by query returns one row per group, read by column position: 0 is a path
            // used as a cover candidate, 1 is the folder name, 2 is the media type and 3 is the
            // row count.
            try (Cursor cursor = context.getContentResolver().query(MEDIA_URI,
                    MediaQueryConstants.getFolderProjections(), bundle, null)) {
                // A null cursor posts the event and returns without changing the cache, so the
                // all-media folder keeps its old count.
                if (cursor == null) {
                    EventBus.getDefault().post(new LoadFolderEvent());
                    return;
                }
                // 遍历封装
                while (cursor.moveToNext()) {
                    String folderName = CursorHelperKt.getStringSafely(cursor, 1, "");
                    if (TextUtils.isEmpty(folderName)) {
                        continue;
                    }
                    int count = CursorHelperKt.getIntSafely(cursor, 3, 0);
                    // The total adds the count of every group that has a name; for example, groups
                    // of 5 and 7 give the all-media folder 12.
                    totalCount += count;
                    String firstPath = CursorHelperKt.getStringSafely(cursor, 0, "");
                    updateNormalMediaFolder(folderMap, folderName, count, firstPath, emptyFolders);
                    // 视频文件夹文件封面替换
                    int mediaType = CursorHelperKt.getIntSafely(cursor, 2, 0);
                    // Rows with the video media type or the value 6 add to the video count and may
                    // give the video folder its cover.
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                            || mediaType == 6) {
                        videoCount += count;
                        setFirstImagePath(videoFolder, firstPath);
                    }
                    setFirstImagePath(allFolder, firstPath);
                }
            } catch (IllegalArgumentException | SecurityException | SQLiteException exception) {
                LogUtils.warn(TAG, "SQLiteException: query file failed.");
            } catch (Exception exception) {
                LogUtils.warn(TAG, "fetch local folder exception");
            }
            // 有视频或者存在从相册中选择视频故事界面则增加视频文件夹
            boolean createVideoFolder = videoCount > 0 || isStoryVideo(config);
            updateFolderMap(videoCount, folderMap, videoFolderName, videoFolder, createVideoFolder);
            filterEmpty(context, config, folderMap, emptyFolders);
            allFolder.setMediaCount(totalCount);
            handleResult(folderMap);
        }
    }

    /**
     * Each suspect folder costs one extra query in isEmptyFolder, and only folders confirmed empty
     * leave the map, so they never reach the cache.
     */
    private void filterEmpty(Context context, SelectionConfig config,
                             Map<String, MediaFolder> folderMap, List<MediaFolder> emptyFolders) {
        if (CollectionHelper.isEmpty(emptyFolders)) {
            return;
        }
        for (MediaFolder mediaFolder : emptyFolders) {
            boolean isEmpty = isEmptyFolder(context, config, mediaFolder);
            LogUtils.info(TAG, "fetchLocalFolders: " + LogUtils.toLogSafeName(mediaFolder.getName())
                    + ",isEmpty:" + isEmpty);
            if (isEmpty) {
                folderMap.remove(mediaFolder.getName());
            }
        }
    }

    /**
     * Putting the video folder again also sets its count; otherwise it is removed, including the
     * placeholder added at the start of the scan.
     */
    private void updateFolderMap(int videoCount, Map<String, MediaFolder> folderMap,
                                 String videoFolderName, MediaFolder videoFolder,
                                 boolean createVideoFolder) {
        if (createVideoFolder) {
            videoFolder.setMediaCount(videoCount);
            folderMap.put(videoFolderName, videoFolder);
        } else {
            folderMap.remove(videoFolderName);
        }
    }

    private boolean isStoryVideo(SelectionConfig config) {
        return config != null && config.getLimitType() == SelectionConfig.LimitType.ONE_VIDEO;
    }

    /**
     * Groups with the same name merge into one folder whose counts add; for example, rows of 4 and
     * 6 give 10.
     */
    private void updateNormalMediaFolder(Map<String, MediaFolder> folderMap, String folderName,
                                         int count, String path, List<MediaFolder> emptyFolders) {
        MediaFolder mediaFolder;
        if (!folderMap.containsKey(folderName)) {
            mediaFolder = new MediaFolder();
            mediaFolder.setName(folderName);
            mediaFolder.setMediaCount(count);
            mediaFolder.setType(MediaFolder.MediaFolderType.NORMAL);
        } else {
            // 文件夹存在直接更新
            mediaFolder = folderMap.get(folderName);
            mediaFolder.setMediaCount(count + mediaFolder.getMediaCount());
        }
        // 文件夹无封面时更新封面
        if (TextUtils.isEmpty(mediaFolder.getFirstImagePath())
                && CommonUtils.isValidLocalPath(path)) {
            mediaFolder.setFirstImagePath(path);
            emptyFolders.remove(mediaFolder);
        } else {
            emptyFolders.add(mediaFolder);
        }
        folderMap.put(folderName, mediaFolder);
    }

    /**
     * Walks the folder's rows newest first and stops at the first valid local path, which becomes
     * the cover if the current one is no longer valid, then reports the folder as not empty.
     */
    private boolean isEmptyFolder(Context context, SelectionConfig config, MediaFolder folder) {
        String selection = DbUtils.buildFolderSelection(config, folder.getName());
        try (Cursor cursor = context.getContentResolver().query(MEDIA_URI,
                MediaQueryConstants.getAllProjections(), selection, null, SORT_ORDER)) {
            if (cursor == null) {
                // A null cursor counts as empty even when the folder already has a cover from the
                // grouped scan.
                return true;
            }
            while (cursor.moveToNext()) {
                MediaEntity mediaEntity = (DbUtils.extractMediaFromCursor(cursor).orElse(null));
                if (mediaEntity != null && CommonUtils.isValidLocalPath(mediaEntity.getPath())) {
                    updateFolderImage(folder, mediaEntity.getPath());
                    return false;
                }
            }
        } catch (IllegalArgumentException | SecurityException | SQLiteException exception) {
            LogUtils.warn(TAG, "SQLiteException: isEmptyFolder failed.");
        } catch (Exception exception) {
            LogUtils.warn(TAG, "isEmptyFolder exception");
        }
        // If no row had a valid path, or the query failed, the folder is empty only when it has no
        // cover string at all.
        return TextUtils.isEmpty(folder.getFirstImagePath());
    }

    private void updateFolderImage(MediaFolder folder, String firstImagePath) {
        // A cover is kept only while it is still a valid local path; otherwise it is replaced,
        // whereas setFirstImagePath only fills a cover that is empty.
        if (CommonUtils.isValidLocalPath(folder.getFirstImagePath())) {
            return;
        }
        folder.setFirstImagePath(firstImagePath);
    }

    /**
     * 设置文件夹封面
     *
     * @param folder 文件夹
     * @param firstImagePath 当前封面
     */
    private void setFirstImagePath(MediaFolder folder, String firstImagePath) {
        // 文件夹无封面使用第一个封面
        if (TextUtils.isEmpty(folder.getFirstImagePath())
                && CommonUtils.isValidLocalPath(firstImagePath)) {
            folder.setFirstImagePath(firstImagePath);
        }
    }

    private MediaFolder getVideoFolder(String videoFolderName) {
        // The folder starts with no count or cover; the folder scan fills both in.
        MediaFolder videoFolder = new MediaFolder();
        videoFolder.setName(videoFolderName);
        videoFolder.setType(MediaFolder.MediaFolderType.VIDEO);
        return videoFolder;
    }

    @NonNull
    private Bundle getFetchLocalFoldersBundle(String selection) {
        Bundle bundle = new Bundle();
        bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, SORT_ORDER);
        // Grouping makes the query return one row per folder group, not one row per file.
        bundle.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, DbUtils.buildFolderGroupBy());
        return bundle;
    }

    @NonNull
    private Bundle getQueryMediaBundle(MediaFolder folder, String querySelection, boolean pageLoad) {
        Bundle bundle = new Bundle();
        bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, querySelection);
        bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, SORT_ORDER);
        // Without paging the bundle has no limit or offset, so the query returns all matching
        // rows.
        if (pageLoad) {
            // 单次加载部分媒体
            bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_COUNT);
            bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, folder.getOffset());
        }
        return bundle;
    }

    private void handleResult(Map<String, MediaFolder> folderMap) {
        // An empty map leaves the cache unchanged, but the event is still posted, so listeners
        // always hear back once a scan finishes.
        if (folderMap.size() > 0) {
            FolderMediaCache.getInstance().addAll(folderMap);
        }
        EventBus.getDefault().post(new LoadFolderEvent());
    }

    /**
     * 加载媒体
     *
     * @param context 上下文
     * @param folder 要查的文件夹
     * @param querySelection 查询条件
     * @param pageLoad 是否分页加载
     */
    private void queryMedia(Context context, MediaFolder folder, String querySelection, boolean pageLoad) {
        // New rows are appended to the folder's existing list; rows whose path fails the local
        // check are not added but are recorded under their bucket name (column 7), the all-photo
        // name, and the video name if they are videos.
        List<MediaEntity> medias = folder.getMediaEntities();
        int count = 0;
        Map<String, Set<String>> needFreshFolderNames = new HashMap<>();
        String allPhotoName = DbUtils.getAllPhotoName(context);
        String videoFolderName = DbUtils.getAllVideoName(context);
        // 查询的bundle参数
        Bundle bundle = getQueryMediaBundle(folder, querySelection, pageLoad);
        try (Cursor cursor = context.getContentResolver().query(MEDIA_URI,
                MediaQueryConstants.getAllProjections(), bundle, null)) {
            // On a null cursor the event is posted before the refresh flag is cleared, and the
            // offset stays unchanged.
            if (cursor == null) {
                EventBus.getDefault().post(new LoadFolderMediaEvent(folder));
                FolderMediaCache.getInstance().updateRefreshStatus(folder.getName(), false);
                return;
            }
            while (cursor.moveToNext()) {
                MediaEntity mediaEntity = DbUtils.extractMediaFromCursor(cursor).orElse(null);
                if (mediaEntity == null) {
                    continue;
                }
                if (CommonUtils.isValidLocalPath(mediaEntity.getPath())) {
                    medias.add(mediaEntity);
                    updateFolderImage(folder, mediaEntity.getPath());
                } else {
                    String bucketName = CursorHelperKt.getStringSafely(cursor, 7, "");
                    updateInvalidMedia(needFreshFolderNames, bucketName, mediaEntity);
                    updateInvalidMedia(needFreshFolderNames, allPhotoName, mediaEntity);
                    if (mediaEntity.isVideo()) {
                        updateInvalidMedia(needFreshFolderNames, videoFolderName, mediaEntity);
                    }
                }
                // Every row that yields an entity is counted, valid or not, so the next page
                // starts after skipped rows too; for example, a page of 300 rows with 2 invalid
                // paths adds 298 entries but moves the offset by 300.
                count++;
            }
        } catch (IllegalArgumentException | SecurityException | SQLiteException exception) {
            LogUtils.warn(TAG, "SQLiteException: query local folder media failed.");
        } catch (Exception exception) {
            LogUtils.warn(TAG, "fetch local folder media exception");
        }
        // Only when invalid paths turned up are the cached folders pruned, and LoadFolderEvent is
        // posted before LoadFolderMediaEvent so the folder list can refresh.
        if (!CollectionHelper.isEmpty(needFreshFolderNames)) {
            updateInvalidMedia(needFreshFolderNames, allPhotoName);
            EventBus.getDefault().post(new LoadFolderEvent());
        }
        EventBus.getDefault().post(new LoadFolderMediaEvent(folder));
        FolderMediaCache.getInstance().updateRefreshStatus(folder.getName(), false);
        // 记录已加载数量作为下次分页的偏移
        folder.setOffset(folder.getOffset() + count);
        LogUtils.info(TAG, "queryMedia: name:" + LogUtils.toLogSafeName(folder.getName())
                + ",media size:" + folder.getMediaEntities().size()
                + "offset:" + folder.getOffset());
    }

    /**
     * Groups invalid paths by folder name in a set, so a path recorded twice for one folder is
     * kept once.
     */
    private void updateInvalidMedia(Map<String, Set<String>> needFreshFolderName, String folderName,
                                    MediaEntity mediaEntity) {
        Set<String> invalidPath;
        if (needFreshFolderName.containsKey(folderName)) {
            invalidPath = needFreshFolderName.get(folderName);
        } else {
            invalidPath = new HashSet<>();
        }
        invalidPath.add(mediaEntity.getPath());
        needFreshFolderName.put(folderName, invalidPath);
    }

    private void updateInvalidMedia(Map<String, Set<String>> needFreshFolderNames,
                                    String allPhotoName) {
        // Each named folder found in the cached map gets its invalid paths applied; a folder left
        // empty is removed from that map, except the all-photo folder, which stays even when
        // empty.
        Map<String, MediaFolder> cachedFolders = FolderMediaCache.getInstance().getNameToFolders();
        if (!CollectionHelper.isEmpty(needFreshFolderNames) && !CollectionHelper.isEmpty(cachedFolders)) {
            needFreshFolderNames.forEach((folderName, invalidPath) -> {
                MediaFolder mediaFolder = cachedFolders.get(folderName);
                if (mediaFolder != null) {
                    mediaFolder.updateInvalidMedia(invalidPath);
                    if (mediaFolder.isEmpty() && !TextUtils.equals(mediaFolder.getName(), allPhotoName)) {
                        cachedFolders.remove(folderName);
                    }
                }
            });
        }
    }

    private void getAssetMediaEntities(List<MediaEntity> loadMedias, String baseDirectoryPath,
                                       String[] assetMedias) {
        // Asset names whose computed path is empty are skipped, and ids follow the list size, so
        // they stay consecutive; no size is set for asset entries.
        for (String assetMedia : assetMedias) {
            String assetPath = CommonUtils.getAssetPath(baseDirectoryPath, assetMedia);
            if (!TextUtils.isEmpty(assetPath)) {
                loadMedias.add(new MediaEntity.Builder().path(assetPath)
                        .id(loadMedias.size())
                        .isVideo(false)
                        .build());
            }
        }
    }
}
