/*
 * Maintains the local story and comment tables behind the story feature, and reacts to system
 * notices that require removing stories. Query and update helpers read or rewrite story rows
 * through a content URI tagged with the current account id, and they store a story's group ids as
 * one comma-joined string. Deletions keep one order: the story's files on disk go first, found
 * through its JSON meta file, then the comments on those topics in one batch, then the story rows
 * themselves. Block-list, device-contact-delete and stranger-recommend notices are decoded from
 * message objects or bundles, decide whose stories to remove, and then notify UI dispatchers.
 */
package com.huawei.himsg.utils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.strangers.manager.StrangersDbHelper;
import com.huawei.meetime.hiblacklist.model.SystemNoticeBlackListEntity;
import com.huawei.meetime.util.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Static-only helper; the private constructor keeps it from being instantiated, and every method
 * gets its Context either as a parameter or from AppHolder.
 */
public class StoryCommonDbHelper {
    private static final String LOG_TAG = "StoryCommonDbHelper";

    private static final String COMMA = ",";

    /**
     * Placeholder suffix for "column = ?" terms; the surrounding spaces let it be appended
     * straight after a column name.
     */
    private static final String EQUAL_TO =  " =? ";

    private static final String CONTAINS =  " like '%";

    private static final String CONTAINS_WILDCARD =  "%'";

    private static final String SQL_AND =  " AND ";

    private static final String EQUAL =  "=";

    private static final String IN_START =  " IN(?";

    private static final String IN_APPEND =  ",?";

    private static final String IN_END =  ")";

    /**
     * Column index of "policy" in the three-column projections that deleteContactsStoryByDeviceId
     * and deleteStrangersMoments pass to deleteContacts (meta_data_path, topic_id, policy).
     */
    private static final int TWO = 2;

    /**
     * Columns requested by queryAllStoriesByParameters; fillStoryItemList reads only topic_id,
     * policy, global_group_id and user_id from them.
     */
    private static final String[] FEED_PROJECTIONS = {
        "_id",
        "topic_id",
        "user_id",
        "global_group_id",
        "create_time",
        "topic_type",
        "policy",
        "read",
        "publish_type",
        "meta_data_path"};

    /**
     * Policy value that marks a story shared with groups; queries filter on it, and deleteContacts
     * skips rows carrying the same value 2.
     */
    private static final int POLICY_GROUP = 0x00000002;

    /**
     * Policy value written by updateStoryPolicy2Self when a story is narrowed to its owner only.
     */
    private static final int POLICY_MY_SELF = 0x00000003;

    private StoryCommonDbHelper() {

    }

    /**
     * Builds "policy =? AND publish_type =? AND (',' || global_group_id || ',') like ? [AND user_id =?]". The
     * user_id term is appended only for a non-empty accountId, so the caller must pass three or
     * four arguments to match. groupId is not read here; its pattern is bound as an argument.
     */
    private static String buildPostQuerySection(String groupId, String accountId) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("policy")
                .append(EQUAL_TO)
                .append(SQL_AND)
                .append(
                        "publish_type")
                .append(EQUAL_TO)
                .append(SQL_AND)
                .append(
                        "(',' || global_group_id || ',')")
                // the group id pattern is bound as a selection argument
                .append(" like ? ");

        if (!TextUtils.isEmpty(accountId)) {
            whereClause.append(SQL_AND)
                    .append(
                            "user_id")
                    .append(EQUAL_TO);
        }
        return whereClause.toString();
    }

    /**
     * Tags the story URI with the account id taken from AccountUtils for the app context, while
     * generateCommentUri takes its id from SharedPreferencesUtils; both add it as a "userId" query
     * parameter.
     */
    private static Uri generateStoryUri() {
        return MessageTable.Story.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId",
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()))
                .build();
    }

    private static Uri generateCommentUri() {
        return MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId",
                SharedPreferencesUtils.getAccountId())
                .build();
    }

    /**
     * Joins group ids into the stored column form, e.g. ["g1","g2"] becomes "g1,g2"; a null or
     * empty list becomes "", which fillStoryItemList reads back as an empty list rather than one
     * blank id.
     */
    private static String groupIdList2String(List<String> list) {
        if (CollectionHelper.isEmpty(list)) {
            return "";
        }
        return String.join(COMMA, list);
    }

    /**
     * Builds one StoryItem from the cursor's current row and appends it; the caller positions the
     * cursor. Missing values fall back to the defaults passed here, "" or 0.
     */
    private static void fillStoryItemList(Cursor cursor, List<StoryItem> storyItemList) {
        StoryItem storyItem = new StoryItem();
        storyItem.setTopicId(
            CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("topic_id"),
                ""));

        storyItem.setPrivatePolicy(
            CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("policy"),
                0));

        List<String> grpIdList = new ArrayList<>();
        // The stored string is split on commas to rebuild the list, so "g1,g2" yields two ids.
        String groupIdListString = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("global_group_id"), "");
        if (!TextUtils.isEmpty(groupIdListString)) {
            grpIdList.addAll(Arrays.asList(groupIdListString.split(COMMA)));
        }
        storyItem.setGroupIdList(grpIdList);

        String accountId = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("user_id"), "");

        // Only the user id is filled in on the User attached to the item.
        User user = new User();
        user.setId(accountId);
        storyItem.setUser(user);
        storyItemList.add(storyItem);
    }

    /**
     * Rewrites the stored group ids of each story, one update per item keyed by its topic id; null
     * items are skipped and the rest still processed.
     */
    public static void updateStoryGlobalGroupId(Uri uri,
        List<StoryItem> storyItemList) {
        if (CollectionHelper.isEmpty(storyItemList)) {
            LogUtils.error(LOG_TAG,
                    "updateStoryGlobalGroupId error storyItemList is null");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        for (StoryItem storyItem : storyItemList) {
            if (storyItem == null) {
                LogUtils.error(LOG_TAG,
                        "updateStoryGlobalGroupId error storyItem is null");
                continue;
            }
            List<String> globalGroupIdList = storyItem.getGroupIdList();
            ContentValues cv = new ContentValues();
            // A null or empty group list is stored as "", so the story then matches no group in
            // queryAllStoriesByParameters.
            cv.put("global_group_id",
                    groupIdList2String(globalGroupIdList));
            int updatedRows = SqlUtil.update(context, uri, cv,
                    "topic_id" + " = ?",
                    new String[]{storyItem.getTopicId()});
            LogUtils.error(LOG_TAG,
                    "updateStoryGlobalGroupId, update num is : " +
                            updatedRows);
        }
    }

    /**
     * Turns the listed stories into owner-only ones: policy becomes POLICY_MY_SELF and the group
     * id string is cleared, in a single update over the IN clause.
     */
    public static void updateStoryPolicy2Self(Uri uri,
        List<String> topicIdList) {
        if (CollectionHelper.isEmpty(topicIdList)) {
            LogUtils.error(LOG_TAG,
                    "updateStoryPolicy2Self error topicIdList is null");
            return;
        }
        // The IN clause comes back from SqlUtil.getColumnValueIn and is passed with no selection
        // arguments; when it returns null nothing is updated.
        StringBuilder whereClause = SqlUtil.getColumnValueIn("topic_id", topicIdList);
        if (whereClause == null) {
            return;
        }
        String statement = whereClause.toString();

        ContentValues cv = new ContentValues();
        cv.put("policy", POLICY_MY_SELF);
        cv.put("global_group_id", "");
        Context context = AppHolder.getInstance().getContext();
        int updatedRows = SqlUtil.update(context, uri, cv, statement,
            (String[]) null);
        LogUtils.info(LOG_TAG,
                "updateStoryPolicy2Self update num is: " + updatedRows);
    }

    /**
     * Returns the group-policy (2), publish-type-0 stories whose group list contains groupId,
     * limited to one author when accountId is non-empty; an empty result is an empty list, never
     * null.
     */
    public static List<StoryItem> queryAllStoriesByParameters(String groupId, String accountId) {
        Context context = AppHolder.getInstance().getContext();
        ArrayList<StoryItem> list = new ArrayList<>();
        Uri uri = generateStoryUri();
        String selectionClause = buildPostQuerySection(groupId, accountId);
        // Wraps the group id for the LIKE in the selection, e.g. "g1" becomes "%,g1,%". The column
        // is compared with commas around it, so only a whole id in the comma-joined list matches.
        String groupIdPattern = "%," + groupId + ",%";
                    String[] selectionArgs = null;
        // Arguments follow the placeholder order of buildPostQuerySection: policy, publish_type,
        // group pattern, then user id. For groupId "g1" and an empty accountId they are
        // ["2","0","%,g1,%"]; with accountId "a1" a fourth value "a1" fills the extra user_id
        // term.
        if (TextUtils.isEmpty(accountId)) {
            selectionArgs = new String[] {String.valueOf(POLICY_GROUP), String.valueOf(0), groupIdPattern };
        } else {
            selectionArgs = new String[] {String.valueOf(POLICY_GROUP), String.valueOf(0), groupIdPattern, accountId };
        }

        Cursor cursor = SqlUtil.query(
                context,uri, buildProjections(), selectionClause, selectionArgs, null);
        // A null cursor, zero rows or a failed move to the first row all end with the cursor
        // closed and the empty list returned.
        if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            LogUtils.info(LOG_TAG, "query storys is null");
            SqlUtil.closeQuietly(cursor);
            return list;
        }

        // do-while because moveToFirst already placed the cursor on the first row, which must be
        // read before advancing.
        do {
            fillStoryItemList(cursor, list);
        } while (cursor.moveToNext());
        SqlUtil.closeQuietly(cursor);
        return list;
    }

    /**
     * Hands out a copy so a caller changing the array cannot alter the shared FEED_PROJECTIONS.
     */
    private static String[] buildProjections() {
        return FEED_PROJECTIONS.clone();
    }

    /**
     * Removes one file; an empty path or a file that is not there is logged and ignored, and a
     * failed delete is only logged, never thrown.
     */
    private static void deleteFileByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error(LOG_TAG, "deleteFileByPath filePath is empty!");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.error(LOG_TAG, "deleteFileByPath file does not exist ");
            return;
        }
        boolean deleteRet = file.delete();
        LogUtils.debug(LOG_TAG, String.format(Locale.ENGLISH, "delete file ret is %b", deleteRet));
    }

    /**
     * Deletes the given stories by topic id, removing their comments before the story rows; files
     * on disk are not touched here.
     */
    public static void deleteStoryByTopicId(Uri uri, List<String> deleteTopicIdList) {
        if (CollectionHelper.isEmpty(deleteTopicIdList)) {
            LogUtils.error(LOG_TAG, "deleteStoryByTopicId error topicIdList is null");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        StringBuilder whereClause = SqlUtil.getColumnValueIn("topic_id", deleteTopicIdList);
        if (whereClause == null) {
            return;
        }
        String statement = whereClause.toString();
        //删除好友的评论
        deleteCommentsByStories(deleteTopicIdList, context);
        int row = SqlUtil.delete(context, uri, statement, null);
        LogUtils.info(LOG_TAG, "deleteStoryByTopicId deleted num is: " + row);
    }

    /**
     * Deletes every file a story owns. The meta file holds JSON that parses into
     * StoryInfoRespEntity; each listed file and its thumbnail, when present, are removed before
     * the meta file itself, because the meta file is the only record of those paths.
     */
    private static void deleteStoryFileByMetaPath(String metaDataPath) {
        if (TextUtils.isEmpty(metaDataPath)) {
            return;
        }
        File storyFile = new File(metaDataPath);
        if (!storyFile.exists()) {
            return;
        }
        String metaFileContent = null;
        try {
            metaFileContent = new String(Files.readAllBytes(storyFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error(LOG_TAG, "read from metaFile fail");
        }
        // When parsing yields null, the listed media are left and only the meta file below is
        // deleted.
        StoryInfoRespEntity storyInfoRespEntity = GsonUtils.parseObject(metaFileContent, StoryInfoRespEntity.class);
        if (storyInfoRespEntity != null) {
            List<StoryFileRespEntity> fileList = storyInfoRespEntity.getStoryFileList();
            if (fileList != null && !fileList.isEmpty()) {
                for (StoryFileRespEntity file: fileList) {
                    deleteFileByPath(file.getFilePath());
                    if (file.getThumbFile() != null) {
                        deleteFileByPath(file.getThumbFile().getFilePath());
                    }
                }
            }
        }
        deleteFileByPath(metaDataPath);
    }

    /**
     * Walks the story rows, deletes each one's files and collects its topic id into
     * deletedTopicList, which the caller later uses for the comment and row deletes. The cursor is
     * always closed here, also when an exception is rethrown.
     */
    private static void deleteContacts(Cursor cursor, List<String> deletedTopicList) {
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // moveToNext from the initial position before the first row visits every row,
                // starting with the first.
                while (cursor.moveToNext()) {
                    // Rows whose policy is 2 (group stories) are left alone: their files stay and
                    // their topic ids are not collected, so the caller deletes neither their
                    // comments nor their rows.
                    if (cursor.getInt(TWO) == 2) {
                        continue;
                    }
                    deleteStoryFileByMetaPath(cursor.getString(0));
                    String topicId = cursor.getString(1);
                    deletedTopicList.add(topicId);
                    LogUtils.info(LOG_TAG, "deleteContacts topicId:" + topicId);
                }
            }
        } catch (Throwable e) {
            try {
                cursor.close();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Deletes every comment stored under the given topic ids, together with each comment's meta
     * file. The cursor is closed before the batch is applied, and batch failures are logged and
     * swallowed, so callers go on to delete the stories anyway.
     */
    private static void deleteCommentsByStories(List<String> commentIdList, Context context) {
        LogUtils.info(LOG_TAG, "delete comments by stories ");
        if (commentIdList == null || commentIdList.isEmpty()) {
            LogUtils.error(LOG_TAG, "delete comments by stories, list empty ");
            return;
        }
        StringBuilder whereClause = SqlUtil.getColumnValueIn("topic_id", commentIdList);
        String statement = null;
        if (whereClause != null) {
            statement = whereClause.toString();
        }
        Uri uri = generateCommentUri();
        Cursor cursor  = SqlUtil.query(context, uri, new String[]{ "comment_id", "meta_data_path"}, statement, null);
        ArrayList<ContentProviderOperation> commentOperations = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String commentId;
                while(cursor.moveToNext()) {
                    commentId = cursor.getString(cursor.getColumnIndex("comment_id"));
                    // Rows without a comment id are skipped, since the delete operation is keyed
                    // on that id alone.
                    if (TextUtils.isEmpty(commentId)) {
                        continue;
                    }
                    String[] selectionArgs = new String[]{ commentId };
                    FileUtils.delete(cursor.getString(cursor.getColumnIndex("meta_data_path")));
                    // Each comment gets its own delete operation, "comment_id =?" bound to that
                    // id, so the batch removes exactly the rows that were read.
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(uri);
                    builder.withSelection("comment_id" + EQUAL_TO, selectionArgs);
                    commentOperations.add(builder.build());
                }
            }
        }

        SqlUtil.closeQuietly(cursor);
        if (commentOperations.size() > 0) {
            try {
                context.getContentResolver().applyBatch(MessageTable.getAuthority(), commentOperations);
            } catch (OperationApplicationException e) {
                LogUtils.error(LOG_TAG, "OperationApplicationException in deleteCommentsByStory");
            } catch (RemoteException e) {
                LogUtils.error(LOG_TAG, "RemoteException in deleteCommentsByStory");
            }
        }
    }

    /**
     * Removes the non-group stories published from the given devices: files first, then their
     * comments, then the story rows chosen by the collected topic ids, so group-policy rows
     * skipped by deleteContacts stay in the table.
     */
    private static void deleteContactsStoryByDeviceId(List<String> deviceIdList, Context context) {
        StringBuilder whereClause = SqlUtil.getColumnValueIn("device_id", deviceIdList);
        String selection = null;
        if (whereClause != null) {
            selection = whereClause.toString();
        }
        Uri uri = generateStoryUri();
        List<String> deletedTopicList = new ArrayList<>();
        Cursor cursor  = SqlUtil.query(context, uri, new String[] { "meta_data_path",
            "topic_id",
            "policy"},
            selection, null);
        deleteContacts(cursor, deletedTopicList);
        deleteCommentsByStories(deletedTopicList, context);
        // The final delete is keyed on the collected topic ids rather than the device selection,
        // which is what keeps the skipped group rows.
        StringBuilder whereClause2 = SqlUtil.getColumnValueIn("topic_id", deletedTopicList);
        if (whereClause2 != null) {
            String statement = whereClause2.toString();
            int row = SqlUtil.delete(context, uri, statement, null);
            LogUtils.info(LOG_TAG, "deleteContactsStoryByDeviceId count is " + row);
        }
    }

    /**
     * Removes the publish-type-1 stories written by the given accounts, with their files and
     * comments. Unlike the device and stranger paths there is no policy check, so group stories of
     * these users are removed too.
     */
    public static void deleteContactsStory(List<String> accountIdList, Context context) {
        LogUtils.info(LOG_TAG, "deleteContactsStory ");
        StringBuilder whereClause = SqlUtil.getColumnValueIn("user_id", accountIdList);
        String statement = null;
        if (whereClause != null) {
            statement = whereClause.toString();
        }
        // The publish type is bound as the single selection argument below; the same statement and
        // argument are reused for the final row delete.
        statement += SQL_AND + "publish_type" + EQUAL_TO;
        String[] selectionArgs = new String[] {String.valueOf(1) };
        Uri uri = generateStoryUri();
        List<String> deletedTopicList = new ArrayList<>();
        Cursor cursor  = SqlUtil.query(context, uri,
                new String[] { "meta_data_path",
                                "topic_id" }, statement, selectionArgs);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while(cursor.moveToNext()) {
                        // Projection order here is meta_data_path then topic_id, so index 0 is the
                        // path and index 1 the topic.
                        deleteStoryFileByMetaPath(cursor.getString(0));
                        deletedTopicList.add(cursor.getString(1));
                    }
                }
            } catch (Throwable e) {
                try {
                    cursor.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        //删除好友的评论
        deleteCommentsByStories(deletedTopicList, context);
        int row = SqlUtil.delete(context, uri, statement, selectionArgs);
        LogUtils.info(LOG_TAG, "deleteContactsStory count is " + row);
    }

    /**
     * Removes the publish-type-0 stories of the given users, skipping group-policy rows through
     * deleteContacts, then their comments, then the rows by collected topic id.
     */
    private static void deleteStrangersMoments(List<String> strangerList, Context context) {
        StringBuilder whereClause = SqlUtil.getColumnValueIn("user_id", strangerList);
        String statement = null;
        if (whereClause != null) {
            statement = whereClause.toString();
        }
        statement += SQL_AND + "publish_type" + EQUAL_TO;
        String[] selectionArgs = new String[] {String.valueOf(0) };
        Uri uri = generateStoryUri();
        List<String> deletedTopicList = new ArrayList<>();
        Cursor cursor  = SqlUtil.query(context, uri, new String[] {
            "meta_data_path",
                    "topic_id",
                    "policy"},
            statement, selectionArgs);
        deleteContacts(cursor, deletedTopicList);
        deleteCommentsByStories(deletedTopicList, context);
        StringBuilder whereClause2 = SqlUtil.getColumnValueIn("topic_id", deletedTopicList);
        if (whereClause2 != null) {
            String statement2 = whereClause2.toString();
            int row = SqlUtil.delete(context, uri, statement2, null);
            LogUtils.info(LOG_TAG, "deleteContactsStoryByDeviceId count is " + row);
        }
    }

    /**
     * Returns true only for a service-type-9 message whose JSON body has event type
     * DEVICE_CONTACTS_DELETE; that event is handled synchronously on the calling thread before
     * returning. Any other message yields false with nothing changed.
     */
    public static boolean isDeviceContactsDelete(MessageObj event, Context context) {
        if (event == null) {
            LogUtils.error(LOG_TAG, "isDeviceContactsDelete params error.");
            return false;
        }

        if (event.getServiceType() == 9) {
            ContactsDeleteEntity deviceContactsDeleteEntity =
                    JsonUtils.fromJson(event.getBody(),
                            ContactsDeleteEntity.class);
            if (deviceContactsDeleteEntity == null) {
                LogUtils.error(LOG_TAG, "deviceContactsDeleteEntity is null");
                return false;
            }
            LogUtils.info(LOG_TAG, "device contact delete, eventType: "
                    + deviceContactsDeleteEntity.getEventType());
            if ("DEVICE_CONTACTS_DELETE".equals(deviceContactsDeleteEntity.getEventType())) {
                LogUtils.info(LOG_TAG, "Event type is for device contacts delete");

                handleDeviceContactsDeleteEvent(deviceContactsDeleteEntity, context);
                return true;
            } else {
                LogUtils.error(LOG_TAG, "Event type is not for device contacts delete.");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Offers the notice to the stranger handlers in a fixed order: contact recommend, story
     * publish, switch change (which reads the message object, not the bundle), then notification
     * banner. The first handler that accepts it stops the chain. With the feature off or a null
     * bundle none is tried and false is returned.
     */
    public static boolean isStrangerRecommendEvent(MessageObj event,
                                                   Bundle systemNotify) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return false;
        }

        if (systemNotify != null) {
            if (StrangersDbHelper.handleStrangerContactRecommendEvent(systemNotify)) {
                LogUtils.info("StrangerRecommend", "Stranger Contact Event handled");
                return true;
            }

            if (StrangersDbHelper.handleStrangerStoryPublishEvent(systemNotify)) {
                LogUtils.info("StrangerRecommend", "Stranger Story Publish Event handled");
                return true;
            }

            if (event != null && StrangersDbHelper.handleStrangerSwitchChangeEvent(event)) {
                LogUtils.info("StrangerRecommend", "Stranger Switch Event handled");
                return true;
            }

            if (StrangersDbHelper.handleStrangerNotificationBannerEvent(systemNotify)) {
                LogUtils.info("StrangerRecommend", "Stranger NotificationBanner Event handled");
                return true;
            }
        }
        LogUtils.info(LOG_TAG, "Not Stranger recommend event");
        return false;
    }

    /**
     * Only service type 9 with a BLOCK_LIST_UPDATE or BE_BLOCKED_LIST_UPDATE body is acted on; the
     * story cleanup then runs on ThreadExecutor, so this method returns before any rows are
     * deleted.
     */
    public static void handleBlockListEvent(Bundle msgIntent, Context context) {
        LogUtils.info(LOG_TAG, "handleBlockListEvent");
        int blockListServiceType = BundleHelper.getInt(msgIntent, "message_service_type", 0);
        String content = BundleHelper.getString(msgIntent, "message_content", "");
        if (blockListServiceType == 9) {
            SystemNoticeBlackListEntity blackListEntity = JsonUtils.fromJson(content, SystemNoticeBlackListEntity.class);
            if (blackListEntity != null) {
                LogUtils.info(LOG_TAG, "eventType:" + blackListEntity.getEventType());
                if (TextUtils.equals(blackListEntity.getEventType(), "BLOCK_LIST_UPDATE")
                        || TextUtils.equals(blackListEntity.getEventType(), "BE_BLOCKED_LIST_UPDATE")) {
                    ThreadExecutor.getInstance().execute(() -> handleUserBlock(blackListEntity, context));
                } else {
                    LogUtils.error(LOG_TAG, "Invalid event type");
                }
            } else {
                LogUtils.error(LOG_TAG, "sys notify SystemNoticeBlackListEntity is null. ");
            }
        }
    }

    /**
     * Adds each listed account except the current user; null entries are skipped, and the Set
     * keeps repeated ids once.
     */
    private static void addAccountIdsToDeleteList(SystemNoticeBlackListEntity blackListEntity, Set<String> deleteSet) {
        if (CollectionHelper.isEmpty(blackListEntity.getAccountInfoList())) {
            return;
        }
        for (SystemNoticeBlackListEntity.ContactInfo contactInfo : blackListEntity.getAccountInfoList()) {
            if (contactInfo != null && !StoryUtils.isCurrentUser(contactInfo.getAccountId())) {
                deleteSet.add(contactInfo.getAccountId());
            }
        }
    }

    /**
     * For ADD, collects whose stories to drop: on BLOCK_LIST_UPDATE the accounts in the notice's
     * list, otherwise the single account in the notice, which is also removed from stranger
     * suggestions. The current user is never added in either branch. Stories are deleted before
     * the dispatcher is told; DELETE only forwards the event.
     */
    private static void handleUserBlock(SystemNoticeBlackListEntity blackListEntity, Context context) {
        LogUtils.info(LOG_TAG, "handleUserBlock");
        Set<String> deleteSet = new HashSet<>();
        if (TextUtils.equals(blackListEntity.getOpType(), "ADD")) {
            if (TextUtils.equals(blackListEntity.getEventType() , "BLOCK_LIST_UPDATE")) {
                addAccountIdsToDeleteList(blackListEntity, deleteSet);
            } else if (!StoryUtils.isCurrentUser(blackListEntity.getAccount())){
                deleteSet.add(blackListEntity.getAccount());
                com.huawei.meetime.util.SharedPreferencesUtils.removeStrangerSuggestionIds(context,
                        Collections.singletonList(blackListEntity.getAccount()));
            }
            // The set is copied into a list because deleteContactsStory builds its IN clause from
            // a List.
            deleteContactsStory(new ArrayList<>(deleteSet), context);
            StoryUserListDispatcher.getInstance().sendContactBlockEvent(blackListEntity);
        } else if (TextUtils.equals(blackListEntity.getOpType(), "DELETE")) {
            StoryUserListDispatcher.getInstance().sendContactBlockEvent(blackListEntity);
        } else {
            LogUtils.error(LOG_TAG, "Invalid event type");
        }
    }

    /**
     * Decides whose stories to remove after contacts were deleted on a device. If the notice comes
     * from this account and this device, the listed contacts' stranger stories (publish type 0)
     * are removed. Otherwise the notice counts only when the local account is in the list, and
     * then the stories from the sending device are removed. Both paths end by notifying four views
     * with code 1031 and the story user list.
     */
    private static void handleDeviceContactsDeleteEvent(ContactsDeleteEntity deviceContactsDeleteEntity, Context context) {
        LogUtils.info(LOG_TAG, "handleDeviceContactsDeleteEvent");
        if (context == null ||
                TextUtils.isEmpty(deviceContactsDeleteEntity.getAccountId()) ||
                CollectionHelper.isEmpty(deviceContactsDeleteEntity.getDelContactsList())) {
            LogUtils.error(LOG_TAG, "contactsDeleteEntity is invalid");
            return;
        }
        LogUtils.info(LOG_TAG, "deviceContactsDeleteEntity is " + deviceContactsDeleteEntity.toString());
        // Fetch current accountId
        String localAccountId = SharedPreferencesUtils.getAccountId();
        // Without a local account neither branch can tell whose notice this is, so nothing is
        // deleted or notified.
        if (TextUtils.isEmpty(localAccountId)) {
            LogUtils.error(LOG_TAG, "localAccountId is empty");
            return;
        }

        // fetch current deviceId
        String localDeviceId = SharedPreferencesUtils.getDeviceId();

        // A null or empty local device id sends the notice to the second branch even when the
        // account matches.
        if (localAccountId.equals(deviceContactsDeleteEntity.getAccountId()) &&
        !TextUtils.isEmpty(localDeviceId) && localDeviceId.equals(deviceContactsDeleteEntity.getDeviceId())) {
            List<String> strangerList = deviceContactsDeleteEntity.getDelContactsList();
            // The local account is taken out so the user's own stories are never removed as a
            // stranger's; if no one else remains, the method returns without notifying.
            if (strangerList.contains(localAccountId)) {
                strangerList.remove(localAccountId);
            }
            if (CollectionHelper.isEmpty(strangerList)) {
                LogUtils.info(LOG_TAG, "strangers isEmpty.");
                return;
            }
            deviceContactsDeleteEntity.setDelContactsList(strangerList);
            deleteStrangersMoments(strangerList, context);
        } else {
            // A notice from another account or device is ignored unless it lists the local account
            // as deleted.
            if (!deviceContactsDeleteEntity.getDelContactsList().contains(localAccountId)) {
                LogUtils.info(LOG_TAG, "invalid msg");
                return;
            }
            // The device id of the notice's sender is the only key here;
            // deleteContactsStoryByDeviceId removes that device's non-group stories.
            List<String> contactList = new ArrayList<>();
            contactList.add(deviceContactsDeleteEntity.getDeviceId());

            deleteContactsStoryByDeviceId(contactList, context);
        }
        // Notify contact delete to discover/contact/story detail/conversation list view
        CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view", 1031, deviceContactsDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_user_view", 1031, deviceContactsDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_detail_view", 1031, deviceContactsDeleteEntity);
        // The conversation view gets the code with no payload, unlike the other views, which
        // receive the entity.
        CaasKitMsgDispatcher.getInstance().notify("receiver_conversation_view", 1031, null);
        StoryUserListDispatcher.getInstance().sendDeviceContactDeleteEvent(deviceContactsDeleteEntity);
    }
}
