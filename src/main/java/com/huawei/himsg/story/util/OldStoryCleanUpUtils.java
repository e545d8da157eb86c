/*
 * Clears stale story data for the current account. It queries the account's story table and
 * collects each matching row's _id, its metadata file path and every media and thumbnail path
 * listed in that metadata. It then deletes those files in the background and marks the rows with a
 * policy value (3, or 7 for deleteExpiredStories) instead of removing them. deleteExpiredStories
 * also deletes the comment rows of those stories with their files and blanks message links to
 * them. initOldStoryCleanup runs one pass, then a meetime pass that sends expired topics to
 * cleanUpExpiredStories.
 */
package com.huawei.himsg.story.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.PublishFileInfoEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清空条目缓存文件
 *
 */
public class OldStoryCleanUpUtils {
    private static final String TAG = "OldStoryCleanUpUtils";
    /**
     * Fragments for building SQL IN lists of placeholders; see getInData.
     */
    private static final String IN_APPEND = ",?";
    private static final String IN_END = ")";
    private static final String AND = " AND ";
    private static final String IN_START = " IN(?";
    /**
     * Appended directly after a column name, giving e.g. "user_id!= ?".
     */
    private static final String NOT_EQUAL_TO = "!= ";

    private OldStoryCleanUpUtils() {
    }

    /**
     * Topic IDs that are empty, or unreadable so the getter yields its "" default, are skipped so
     * they never become selection arguments.
     */
    private static void addTopicIdToExpiredList(Cursor query, List<String> expiredTopicIdList) {
        String topicId = CursorHelperKt.getStringSafely(query,
            query.getColumnIndex("topic_id"), "");
        if (!TextUtils.isEmpty(topicId)) {
            expiredTopicIdList.add(topicId);
        }
    }

    /**
     * 清除过期的动态
     *
     * @param topicIds 话题id列表
     */
    public static void cleanUpExpiredStories(List<String> topicIds) {
        // Checks happen on the caller's thread; the query and cleanup run later on ThreadExecutor
        // using the same topicIds list, so callers should not change it afterwards.
        Context context = AppHolder.getInstance().getContext();
        if (context == null || CollectionHelper.isEmpty(topicIds)) {
            return;
        }
        String accountId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            List<String> rowIds = new ArrayList<>();
            List<String> metaDataPathList = new ArrayList<>();
            Uri uri = StoryConstant.getStoryUri(accountId);
            // For topics [a, b] this builds "topic_id IN(?,?) AND user_id!= ?" with args [a, b,
            // accountId], so stories posted by the account itself are left alone.
            String selection = "topic_id" + getInData(topicIds) +
                AND + "user_id" + NOT_EQUAL_TO + "?";
            List<String> selectionArgs = new ArrayList<>(topicIds);
            selectionArgs.add(accountId);
            try (Cursor query = context.getContentResolver().query(uri, null,
                selection, selectionArgs.toArray(new String[0]), null)) {
                if (query != null && query.getCount() > 0 && query.moveToFirst()) {
                    do {
                        markItemsForCleanUp(query, rowIds, metaDataPathList);
                    } while (query.moveToNext());
                }
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "cleanUpExpiredStories query failed.");
            } catch (Exception exception) {
                LogUtils.error(TAG, "cleanUpExpiredStories failed.");
            }
            // Runs even when the query failed; with empty lists it does nothing. Rows get policy 3
            // because isDelete is false.
            deleteCacheAndDb(context, uri, rowIds, metaDataPathList, false);
        });
    }

    /**
     * On a ThreadExecutor task, deletes each listed path that exists and logs success or failure
     * per file; paths that do not exist are skipped silently.
     */
    private static void cleanUpFiles(List<String> filesList) {
        ThreadExecutor.getInstance().execute(() -> {
            if (!filesList.isEmpty()) {
                for (String path : filesList) {
                    File file = new File(path);
                    if (file.exists()) {
                        boolean isDeleted = file.delete();
                        if (isDeleted) {
                            LogUtils.info(TAG, "file deleted successfully");
                        } else {
                            LogUtils.error(TAG, "Error deleting file");
                        }
                    }
                }
            }
        });
    }

    /**
     * 清除发布使用的旧数据
     *
     * @param publishStoryEntity 发布实体
     */
    public static void cleanupOldPublishData(PublishStoryEntity publishStoryEntity) {
        // Entries whose file or thumbnail path fails StoryUtils.isValidStoryDataPath are left on
        // disk.
        if (publishStoryEntity == null || publishStoryEntity.getFileInfoList() == null) {
            return;
        }
        List<PublishFileInfoEntity> fileList = publishStoryEntity.getFileInfoList();
        List<String> filesList = new ArrayList<>();
        for (PublishFileInfoEntity file : fileList) {
            if (StoryUtils.isValidStoryDataPath(file.getFilePath())) {
                filesList.add(file.getFilePath());
            }
            if (StoryUtils.isValidStoryDataPath(file.getThumbPath())) {
                filesList.add(file.getThumbPath());
            }
        }
        // Everything directly inside Story_publish_h5 under the internal media directory is also
        // queued, whether or not it belongs to this entity; a subfolder is only passed to
        // File.delete, which removes a directory only when it is empty.
        String hitopFolderPath = CommonUtils.getInternalMediaDirectory() + File.separator +
            "Story_publish_h5";
        File folder = new File(hitopFolderPath);
        if (folder.exists()) {
            String[] nameList = folder.list();
            if (nameList != null && nameList.length != 0) {
                for (String name : nameList) {
                    filesList.add(hitopFolderPath + File.separator + name);
                }
            }
        }
        cleanUpFiles(filesList);
    }

    /**
     * 清除缓存文件和db
     *
     * @param context  本地上下文
     * @param uri      db操作路径
     * @param rowIds       待删除条目
     * @param filePaths 待删除的文件路径
     * @param isDelete 是否标记为删除
     */
    private static void deleteCacheAndDb(Context context, Uri uri, List<String> rowIds, List<String> filePaths,
                                         boolean isDelete) {
        if (!CollectionHelper.isEmpty(filePaths)) {
            cleanUpFiles(filePaths);
        }
        if (!CollectionHelper.isEmpty(rowIds)) {
            ContentValues values = new ContentValues();
            // Rows are kept but get policy 7 when isDelete is true and 3 otherwise;
            // initOldStoryCleanup and initMeeTimeOperationsCleanup pass these same two numbers as
            // query arguments.
            values.put("policy", isDelete ? 7 : 3);
            try {
                // The where clause matches the collected _id values, e.g. "_id IN(?,?)" for two
                // rows; the returned count is of updated rows.
                int rowsDeleted = context.getContentResolver().update(uri, values,
                        "_id" + getInData(rowIds), rowIds.toArray(new String[0]));
                if (rowsDeleted > 0) {
                    LogUtils.info(TAG, "entries updated successfully");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "entries updated failed");
            } catch (Exception exception) {
                LogUtils.error(TAG, "got Exception");
            }
        }
    }

    /**
     * 清除评论缓存文件和db
     *
     * @param context  本地上下文
     * @param uri      db操作路径
     * @param rowIds       待删除条目
     * @param filePaths 待删除的文件路径
     */
    private static void deleteCommentCacheAndDb(Context context, Uri uri, List<String> rowIds, List<String> filePaths) {
        if (!CollectionHelper.isEmpty(filePaths)) {
            cleanUpFiles(filePaths);
        }
        if (!CollectionHelper.isEmpty(rowIds)) {
            try {
                // Unlike story rows, comment rows are removed outright, matched by their _id
                // values.
                int rowsDeleted = context.getContentResolver().delete(uri,
                        "_id" + getInData(rowIds), rowIds.toArray(new String[0]));
                if (rowsDeleted > 0) {
                    LogUtils.info(TAG, "Comment entries deleted successfully");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "delete comment failed");
            } catch (Exception exception) {
                LogUtils.error(TAG, "got Exception");
            }
        }
    }

    /**
     * Keeps message rows in the account's message table but blanks story_comment_id,
     * story_topic_id and data2 wherever story_comment_id is one of the given comment IDs.
     */
    private static void deleteCommentsFromMessageDb(Context context, List<String> commentIds, String accountId) {
        if (CollectionHelper.isEmpty(commentIds)) {
            return;
        }
        Uri messageUri = StoryConstant.getMessageUri(accountId);
        String selection = "story_comment_id" + getInData(commentIds);
        String[] selectionArgs = commentIds.toArray(new String[0]);
        ContentValues values = new ContentValues();
        values.put("story_comment_id", "");
        values.put("story_topic_id", "");
        values.put("data2", "");
        try {
            int updatedRows = context.getContentResolver().update(messageUri, values, selection, selectionArgs);
            if (updatedRows > 0) {
                LogUtils.info(TAG, "Comment entries from messages cleared successfully");
            }
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "deleteCommentsFromMessageDb update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "deleteCommentsFromMessageDb update exception.");
        }
    }

    /**
     * 删除过期动态
     *
     * @param topicIds 话题id
     */
    public static void deleteExpiredStories(List<String> topicIds) {
        // Same flow as cleanUpExpiredStories, but it matches every row of the topics, including
        // the account's own, also cleans up their comments, and leaves the rows with policy 7.
        Context context = AppHolder.getInstance().getContext();
        if (context == null || CollectionHelper.isEmpty(topicIds)) {
            return;
        }
        String accountId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            List<String> rowIds = new ArrayList<>();
            List<String> metaDataPathList = new ArrayList<>();
            Uri uri = StoryConstant.getStoryUri(accountId);
            String selection = "topic_id" + getInData(topicIds);
            try (Cursor query = context.getContentResolver().query(uri, null,
                    selection, topicIds.toArray(new String[0]), null)) {
                if (query != null && query.getCount() > 0 && query.moveToFirst()) {
                    do {
                        markItemsForCleanUp(query, rowIds, metaDataPathList);
                    } while (query.moveToNext());
                }
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "deleteExpiredStories query failed.");
            } catch (Exception exception) {
                LogUtils.error(TAG, "deleteExpiredStories failed.");
            }
            // The collected story _id values are matched against the comment table's story_id
            // column; this runs on the same task, before the story rows are marked.
            initCommentsCleanup(rowIds, accountId);
            deleteCacheAndDb(context, uri, rowIds, metaDataPathList, true);
        });
    }

    private static void fillStoryMediaListFromDb(StoryInfoRespEntity storyInfoRespEntity,
                                                 List<StoryMedia> mediaList) {
        // Expects a non-null file list, which markItemsForCleanUp checks before calling. Each
        // entry yields one StoryMedia with index, path, id and notes, plus thumbnail id and path
        // when a thumbnail entry exists.
        for (StoryFileRespEntity responseEntity : storyInfoRespEntity.getStoryFileList()) {
            String mediaId = responseEntity.getMediaId();
            int index = responseEntity.getContentIndex();
            String storyPath = responseEntity.getFilePath();
            String notes = responseEntity.getNotes();
            StoryMedia.Builder storyMediaBuilder = StoryMedia.newBuilder();
            storyMediaBuilder.index(index)
                .mediaPath(storyPath)
                .mediaId(mediaId)
                .notes(notes);
            StoryFileRespEntity thumbInfo = responseEntity.getThumbFile();
            if (thumbInfo != null) {
                storyMediaBuilder.thumbId(thumbInfo.getMediaId())
                    .thumbPath(thumbInfo.getFilePath());
            }
            mediaList.add(storyMediaBuilder.build());
        }
    }

    /**
     * Builds one placeholder per element: IN_START brings the first ?, and size minus one more are
     * appended, so 3 ids give " IN(?,?,?)". Every caller passes a non-empty list, so the
     * placeholder count equals the argument count.
     */
    private static String getInData(List<String> rowIds) {
        StringBuilder inStatementBuilder = new StringBuilder(IN_START);
        for (int i = 0; i < rowIds.size() - 1; i++) {
            inStatementBuilder.append(IN_APPEND);
        }
        inStatementBuilder.append(IN_END);
        return inStatementBuilder.toString();
    }

    /**
     * Runs on the deleteExpiredStories task. It queries the comments of the given stories, blanks
     * message links to them by comment_id, then deletes the comment rows and their files.
     */
    private static void initCommentsCleanup(List<String> deletedStoryIds, String accountId) {
        if (CollectionHelper.isEmpty(deletedStoryIds)) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Uri uri = StoryConstant.getCommentUri(accountId);
        String selection = "story_id" + getInData(deletedStoryIds);
        List<String> pathToDelete = new ArrayList<>();
        List<String> rowIds = new ArrayList<>();
        List<String> commentIds = new ArrayList<>();
        try (Cursor query = context.getContentResolver().query(uri, null, selection,
                deletedStoryIds.toArray(new String[0]), null)) {
            if (query != null && query.getCount() > 0 && query.moveToFirst()) {
                do {
                    markCommentItemsForCleanUp(query, rowIds, commentIds, pathToDelete);
                } while (query.moveToNext());
            }
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "initCommentsCleanup query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "initCommentsCleanup failed.");
        }
        deleteCommentsFromMessageDb(context, commentIds, accountId);
        deleteCommentCacheAndDb(context, uri, rowIds, pathToDelete);
    }

    /**
     * Queries rows using StoryConstant's meetime selection with arguments "meetime%", 7 and 3, and
     * decides expiry per row in Java from read, display_duration and create_time.
     */
    private static void initMeeTimeOperationsCleanup(Context context, String accountId) {
        ThreadExecutor.getInstance().execute(() -> {
            Uri uri = StoryConstant.getStoryUri(accountId);
            String selection = StoryConstant.getSelectionForMeeTimeStoriesCleanUp();
            String[] selectionArgs = new String[]{"meetime%",
                    String.valueOf(7), String.valueOf(3)};
            try (Cursor query = context.getContentResolver().query(uri, null, selection, selectionArgs, null)) {
                if (query != null && query.getCount() > 0 && query.moveToFirst()) {
                    List<String> topicIds = new ArrayList<>();
                    do {
                        long nowTime = StoryTimeUtils.getCurrentTime();
                        int isRead = CursorHelperKt.getIntSafely(query, query.getColumnIndex("read"), 0);
                        // display_duration is in hours and falls back to 24 when unreadable.
                        int validTimeHour = CursorHelperKt.getIntSafely(query, query.getColumnIndex("display_duration"),
                                24);
                        long createTime = CursorHelperKt.getLongSafely(query, query.getColumnIndex("create_time"), 0L);
                        // A positive duration expires a row only once it has been read: 24 hours
                        // is 86,400,000 ms, so a read row created more than that before now
                        // qualifies. A zero or negative duration uses its absolute value and
                        // ignores the read flag, so with zero any row created before now
                        // qualifies.
                        if (validTimeHour > 0) {
                            // The L suffix makes the product a long; as an int, durations over 596
                            // hours would overflow.
                            if (isRead == 1 && (createTime + validTimeHour * 3600000L) < nowTime) {
                                addTopicIdToExpiredList(query, topicIds);
                            }
                        } else {
                            if (createTime + Math.abs(validTimeHour) * 3600000L < nowTime) {
                                addTopicIdToExpiredList(query, topicIds);
                            }
                        }
                    } while (query.moveToNext());
                    if (!CollectionHelper.isEmpty(topicIds)) {
                        // Expired topics go to cleanUpExpiredStories, which schedules another task
                        // and skips rows owned by this account.
                        cleanUpExpiredStories(topicIds);
                    }
                }
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "initOldStoryCleanup query failed.");
            } catch (Exception exception) {
                LogUtils.error(TAG, "initOldStoryCleanup failed.");
            }
        });
    }

    /**
     * 初始化清除动态
     */
    public static void initOldStoryCleanup() {
        // All the work, including the context and account lookup, happens on a ThreadExecutor
        // task; without a context or account ID it logs and stops.
        ThreadExecutor.getInstance().execute(() -> {
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                LogUtils.info("Context unavailable can not perform cleanup");
                return;
            }
            String accountId = AccountUtils.getAccountId(context);
            if (TextUtils.isEmpty(accountId)) {
                LogUtils.info("User id unavailable can not perform cleanup");
                return;
            }
            Uri uri = StoryConstant.getStoryUri(accountId);
            String selection = StoryConstant.getSelectionForCleanUp();
            // Positional arguments for StoryConstant's cleanup selection: account ID, the cutoff
            // from StoryTimeUtils.getTimeBeforeOneDay, "meetime%" and the two policy numbers that
            // deleteCacheAndDb writes.
            String[] selectionArgs = new String[]{accountId,
                    String.valueOf(StoryTimeUtils.getTimeBeforeOneDay()), "meetime%",
                    String.valueOf(7),
                    String.valueOf(3)
            };
            List<String> rowIds = new ArrayList<>();
            List<String> metaDataPathList = new ArrayList<>();
            try (Cursor query = context.getContentResolver().query(uri, null,
                selection, selectionArgs, null)) {
                if (query != null && query.getCount() > 0 && query.moveToFirst()) {
                    do {
                        markItemsForCleanUp(query, rowIds, metaDataPathList);
                    } while (query.moveToNext());
                }
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "initOldStoryCleanup query failed.");
            } catch (Exception exception) {
                LogUtils.error(TAG, "initOldStoryCleanup failed.");
            }
            // Matching rows are marked with policy 3, then the meetime pass is scheduled as a
            // separate task.
            deleteCacheAndDb(context, uri, rowIds, metaDataPathList, false);
            initMeeTimeOperationsCleanup(context, accountId);
        });
    }

    private static void markCommentItemsForCleanUp(@NonNull Cursor query, List<String> rowIds,
                                                   List<String> commentIds, List<String> pathToDelete) {
        // Every comment row contributes its _id and comment_id; its meta_data_path is queued only
        // when non-empty.
        rowIds.add(String.valueOf(query.getLong(query.getColumnIndex("_id"))));
        commentIds.add(query.getString(query.getColumnIndex("comment_id")));
        String filePath = CursorHelperKt.getStringSafely(query, query.getColumnIndex("meta_data_path"), "");
        if (!TextUtils.isEmpty(filePath)) {
            pathToDelete.add(filePath);
        }
    }

    private static void markItemsForCleanUp(@NonNull Cursor query, List<String> rowIds, List<String> metaDataPathList) {
        // The row's _id is recorded even when its metadata cannot be parsed, so the row is still
        // marked.
        rowIds.add(String.valueOf(query.getLong(query.getColumnIndex("_id"))));
        String metaDataPath = CursorHelperKt.getStringSafely(query, query.getColumnIndex("meta_data_path"), "");
        // The metadata string is fetched and parsed now, before any queued file is deleted,
        // because deletion starts only later in deleteCacheAndDb.
        String storyMetaData = FileUtils.getStoryMetaString(metaDataPath);
        if (!TextUtils.isEmpty(metaDataPath)) {
            metaDataPathList.add(metaDataPath);
        }
        StoryInfoRespEntity responseEntity =
            JsonUtils.fromJson(storyMetaData, StoryInfoRespEntity.class);
        // When metadata cannot be parsed or has no file list, processing stops here and only the
        // row and its metadata path are cleaned.
        if (responseEntity == null || responseEntity.getStoryFileList() == null) {
            LogUtils.info(TAG, "Output file info list is empty");
            return;
        }
        List<StoryMedia> mediaList = new ArrayList<>();
        fillStoryMediaListFromDb(responseEntity, mediaList);
        // Media and thumbnail paths listed in the metadata are queued as well; null entries and
        // empty paths are skipped.
        for (StoryMedia media : mediaList) {
            if (media != null) {
                if (!TextUtils.isEmpty(media.getMediaPath())) {
                    metaDataPathList.add(media.getMediaPath());
                }
                if (!TextUtils.isEmpty(media.getThumbPath())) {
                    metaDataPathList.add(media.getThumbPath());
                }
            }
        }
    }
}
