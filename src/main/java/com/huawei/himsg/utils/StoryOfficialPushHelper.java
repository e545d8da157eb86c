/*
 * Handles official push messages and the account's permanent official stories, keeping the local
 * story and comment tables in step with them. initOfficialPushStory parses the message body as
 * JSON and branches on eventType. For a story publish it acknowledges delivery, waits 500 ms, then
 * on a worker thread deletes older pushed rows, upserts each story as an opt_type 100 row with its
 * comments, and notifies the story and discover views. An ads publish is validated, timestamped
 * and saved as JSON in preferences. initOfficialPermanentStory fetches opt_type 1 stories from the
 * server once and reconciles them through updateOfficialPermanentStory. sContext is assigned only
 * when getInstance first builds the instance, and every static database method reads that shared
 * field.
 */
package com.huawei.himsg.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.CommentsEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.caas.messages.engine.story.CommentFileDiskCacheHelper;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.caas.messages.engine.story.StoryFileDiskCacheHelper;
import com.huawei.himsg.manager.StoryDbHelper;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.story.AdsNotification;
import com.huawei.himsg.model.story.AdsNotificationEntity;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryOfficialPushHelper {

    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
     * only one instance.
     */
    private static volatile StoryOfficialPushHelper sStoryOfficialPushHelper = null;
    private static final String EVENT_OFFICIAL_STORY_PUBLISH = "OFFICIAL_STORY_PUBLISH";
    private static final String EVENT_OFFICIAL_ADS_PUBLISH = "OFFICIAL_ADS_PUBLISH";
    private static final String EQUAL = "=";
    /**
     * Application context shared by every static method here; it is set only by the private
     * constructor.
     */
    private static Context sContext = null;
    /**
     * Initial capacity of the builder used by listToString, so typical id lists join without
     * regrowing.
     */
    private static final int EXPECTED_BUFFER_DATA = 256;
    /**
     * Ids of this length or longer are dropped from joined lists by getStringBuilder.
     */
    private static final int MAX_DATA = 64;
    private static final String LOG_TAG = "StoryOfficialPushHelper";
    // PERMANENT 类型最大展示为 10 个
    private static final int USER_STORY_MAX = 10;

    /**
     * Runs once, on the first getInstance call, which is therefore what makes sContext usable by
     * the static helpers.
     */
    private StoryOfficialPushHelper() {
        sContext = AppHolder.getInstance().getContext();
    }

    /**
     * get StoryOfficialPushHelper
     *
     * @return StoryOfficialPushHelper
     */
    public static synchronized StoryOfficialPushHelper getInstance() {
        LogUtils.info(LOG_TAG, "StoryOfficialPushHelper getInstance");
        if (sStoryOfficialPushHelper == null) {
            sStoryOfficialPushHelper = new StoryOfficialPushHelper();
        }
        return sStoryOfficialPushHelper;
    }

    /**
     * Appends the key only when it is non-empty and shorter than MAX_DATA; the caller still adds
     * the comma, so ["a", "", "b"] joins to "a,,b".
     */
    private static void getStringBuilder(StringBuilder stringBuilder, String key) {
        if (!TextUtils.isEmpty(key) && key.length() < MAX_DATA) {
            stringBuilder.append(key);
        }
    }

    /**
     * Joins ids with commas for storage in a single column: ["g1", "g2"] gives "g1,g2", an empty
     * list gives "" and a null list also gives "".
     */
    private static String listToString(List<String> param) {
        if (param == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(EXPECTED_BUFFER_DATA);
        boolean first = true;
        String key = "";
        for (Object keyObj : param) {
            if (keyObj instanceof String) {
                key = (String) keyObj;
            }
            // The first element gets no leading comma; every later one is preceded by exactly one.
            if (first) {
                first = false;
            } else {
                stringBuilder.append(',');
            }
            getStringBuilder(stringBuilder, key);
        }
        return stringBuilder.toString();
    }

    /**
     * handle an official push message (official story or ads notification)
     *
     * @param messageObj : messageObj
     */
    public static void initOfficialPushStory(MessageObj messageObj) {
        // Entry point for a pushed message; a null message or an empty body is logged and ignored,
        // and a body that is not valid JSON ends in the JSONException handler with nothing stored.
        if (messageObj == null) {
            LogUtils.warn(LOG_TAG, "message is null");
            return;
        }
        String body = messageObj.getBody();
        if (TextUtils.isEmpty(body)) {
            LogUtils.warn(LOG_TAG, "message body is null");
            return;
        }
        try {
            JSONObject bodyJson = new JSONObject(body);
            // optString yields "" when eventType is absent, which falls to the default branch and
            // does nothing.
            String eventType = bodyJson.optString("eventType");
            switch (eventType) {
                case EVENT_OFFICIAL_STORY_PUBLISH:
                    // Story publishes are acted on only for service type 9; any other service type
                    // is dropped without acknowledgement.
                    if (messageObj.getServiceType() == 9) {
                        // 下发成功后确认消息
                        NotificationUtils.sendOfficialStoryDelivery(messageObj);
                        StoryOfficialPushInfoEntity pushInfoEntity = JsonUtils.fromJson(body,
                            StoryOfficialPushInfoEntity.class);
                        List<StoryInfoEntity> storyInfoList = pushInfoEntity.getStoryInfoList();
                        if (storyInfoList != null && storyInfoList.size() > 0) {
                            // new Handler() binds to the calling thread's Looper, so this must run
                            // on a thread that has one; after the 500 ms delay the database work
                            // is handed to ThreadExecutor instead of running on that thread.
                            new Handler().postDelayed(() -> {
                                ThreadExecutor.getInstance().execute(() -> {
                                    storyInfoList.stream().forEach(storyInfo -> {
                                        // Only publishType 0 stories are stored; for each one, old
                                        // rows are removed first, then the new row is written, and
                                        // the views are told only once the data is in place.
                                        if (storyInfo.getPublishType() == 0) {
                                            deleteOldPushOfficialStory(storyInfo);
                                            insertStoryInfoToDb(storyInfo);
                                            notifyOfficialStoryView(storyInfo);
                                        }
                                    });
                                });
                            }, 500L);
                        }
                    }
                    break;
                case EVENT_OFFICIAL_ADS_PUBLISH:
                    handleAdsNotification(body);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            LogUtils.error(LOG_TAG, "initOfficialPushStory: get a JSONException.");
        }
    }

    /**
     * when the official story is published, delete old story info data.
     *
     * @param storyInfo storyInfo
     */
    private static void deleteOldPushOfficialStory(StoryInfoEntity storyInfo) {
        // Clears earlier pushed official stories so the new push replaces them rather than
        // accumulating.
        LogUtils.info(LOG_TAG, "deleteOldPushOfficialStory");
        Uri uri = generateStoryUri();
        StringBuilder sb = new StringBuilder();
        // AND binds tighter than OR, so rows match when (opt_type is 100 and user_id is the
        // story's account) or topic_id is the story's topic; for account A and topic T this
        // removes every pushed row of A plus any row of any type stored under T.
        sb.append("opt_type =?  AND user_id =?");
        sb.append("or topic_id =?");
        String selection = sb.toString();
        String[] selectionArgs = {String.valueOf(100), storyInfo.getAccountId(), storyInfo.getTopicId()};
        int count = SqlUtil.delete(sContext, uri, selection, selectionArgs);
        LogUtils.info(LOG_TAG, "deleteOldPushOfficialStory delete count is " + count);
    }

    /**
     * Story table URI tagged with the local account id as the userId query parameter; every story
     * query, insert, update and delete here goes through it.
     */
    private static Uri generateStoryUri() {
        return MessageTable.Story.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    /**
     * Same account tagging as generateStoryUri, but for the comment table.
     */
    private static Uri generateCommentUri() {
        return MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    /**
     * Writes each comment carried by the story; story_id and publish_type are looked up by topic
     * in the story table, and those lookups yield -1 when no row is found.
     */
    private static void insertStoryCommentsToDb(StoryInfoEntity storyInfo) {
        List<CommentsEntity> commentsEntityList = storyInfo.getCommentsList();
        if (commentsEntityList != null && commentsEntityList.size() > 0) {
            for (Object object : commentsEntityList) {
                CommentsEntity commentsEntity = object instanceof CommentsEntity ? (CommentsEntity) object : null;
                // A null entry or a missing context skips only that comment; the remaining
                // comments are still inserted.
                if (commentsEntity == null || sContext == null) {
                    LogUtils.error(LOG_TAG, "insertGetStoryComments, commentsEntity or context is null");
                    continue;
                }
                String topicId = commentsEntity.getTopicId();
                ContentValues contentValues = new ContentValues();
                contentValues.put("topic_id", topicId);
                contentValues.put("account_id", commentsEntity.getAccountId());
                contentValues.put("create_time", commentsEntity.getCreateTime());
                contentValues.put("comment_type", commentsEntity.getCommentsType());
                contentValues.put("relay_account_id", commentsEntity.getRelayAccountId());
                // Group ids are stored as one comma-joined string, using the same joining rules as
                // the story's global_group_id.
                contentValues.put("group_id_list", listToString(commentsEntity.getGroupIdList()));
                contentValues.put("story_id", queryStoryId(topicId));
                contentValues.put("publish_type",
                    queryStoryIntByTopicId(topicId, "publish_type"));
                // Text cache location is keyed by the topic and the comment id, so each comment
                // has its own file path.
                contentValues.put("meta_data_path",
                    CommentFileDiskCacheHelper.getInstance().getCacheFilePath(CacheFileType.COMMENT_TEXT, topicId,
                        commentsEntity.getCommentsId(), sContext));
                contentValues.put("comment_id", commentsEntity.getCommentsId());

                String localAccountId = SharedPreferencesUtils.getAccountId();
                // The local user's own comments get status 0 only, while other users' comments are
                // also stored with read set to 1.
                if (TextUtils.equals(localAccountId, commentsEntity.getAccountId())) {
                    contentValues.put("status", 0);
                } else {
                    contentValues.put("read", 1);
                    contentValues.put("status", 0);
                }

                contentValues.put("publish_id", commentsEntity.getPublishId());

                LogUtils.debug(LOG_TAG, "insertGetOfficialStoryComments, originId is null");
                SqlUtil.insert(sContext, generateCommentUri(), contentValues);
                LogUtils.info(LOG_TAG, "insertGetOfficialStoryComments inserted");
            }
        } else {
            LogUtils.error(LOG_TAG, "insertPublishComments commentsEntitys is null");
        }
    }

    /**
     * Upserts one pushed story; anything but publishType 0 or a story lacking a topic or an
     * account id is skipped, and then its comments are not stored either.
     */
    private static void insertStoryInfoToDb(StoryInfoEntity storyInfo) {
        if (storyInfo.getPublishType() != 0) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        String topicId = storyInfo.getTopicId();
        String accountId = storyInfo.getAccountId();
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(accountId)) {
            LogUtils.error(LOG_TAG, "insertPublishStory topicId or accountId is empty");
            return;
        }

        contentValues.put("user_id", accountId);
        contentValues.put("global_group_id", listToString(storyInfo.getGroupIdList()));
        contentValues.put("create_time", storyInfo.getCreateTime());
        contentValues.put("topic_type", storyInfo.getStoryType());
        contentValues.put("remind_tag", storyInfo.getRemindTag());
        contentValues.put("view_times", storyInfo.getViewTimes());
        contentValues.put("publish_type", storyInfo.getPublishType());
        // The story's text cache path uses the topic id both as the topic and as the file key.
        contentValues.put("meta_data_path",
            StoryFileDiskCacheHelper.getInstance().getCacheFilePath(CacheFileType.STORY_TEXT, topicId, topicId,
                sContext));
        contentValues.put("publish_data", storyInfo.getContents());
        contentValues.put("extras_contents", storyInfo.getExtrasContents());
        contentValues.put("display_duration", storyInfo.getDisplayDuration());

        // opt_type 100 is what marks this row as a pushed official story;
        // deleteOldPushOfficialStory and isStoryPresent both select on that value.
        contentValues.put("publish_status", 0);
        contentValues.put("opt_type", 100);
        contentValues.put("policy", storyInfo.getPrivatePolicy());

        addMorePublishStoryValues(storyInfo, contentValues);

        // Checked before topic_id and read are added, but those values go into both the update and
        // the insert, so the branch choice only decides which call writes them.
        boolean isExsis = isStoryPresent(topicId);
        contentValues.put("topic_id", topicId);
        contentValues.put("read", 0);
        String localAccountId = SharedPreferencesUtils.getAccountId();
        // is_me is written only for the local account's own story; otherwise the column is left
        // out, so an update keeps its old value.
        if (!TextUtils.isEmpty(localAccountId) && localAccountId.equals(storyInfo.getAccountId())) {
            contentValues.put("is_me", 1);
        }
        // The existence check and the update both match opt_type = 100 and this topic_id.
        if (isExsis) {
            // 更新已推送的官方故事
            String whereArgs = "opt_type" + EQUAL + 100 + " AND topic_id =?";
            int count = SqlUtil.update(sContext, generateStoryUri(), contentValues, whereArgs,
                new String[] {topicId});
            LogUtils.info(LOG_TAG, "insert push official story update count is " + count);
        } else {
            SqlUtil.insert(sContext, generateStoryUri(), contentValues);
            LogUtils.info(LOG_TAG, "insert Publish official Story inserted");
        }

        // Comments go in after the story row is written, so they get its story_id and publish_type.
        insertStoryCommentsToDb(storyInfo);
    }

    /**
     * Returns true if an opt_type 100 row with this topicId exists.
     */
    private static boolean isStoryPresent(String topicId) {
        // An empty topic counts as absent, so the caller would insert rather than update.
        if (TextUtils.isEmpty(topicId)) {
            LogUtils.error(LOG_TAG, "isStoryPresent topicId empty");
            return false;
        }
        boolean isPresent = false;
        String selection = "opt_type" + EQUAL + 100 + " AND topic_id =?";
        Cursor queryCursor = SqlUtil.query(sContext, generateStoryUri(), new String[] {"_id"}, selection,
            new String[] {topicId});
        // Only the row count matters; the cursor is closed on every path through closeQuietly.
        if (queryCursor != null && queryCursor.getCount() > 0) {
            isPresent = true;
        }
        SqlUtil.closeQuietly(queryCursor);
        return isPresent;
    }

    /**
     * Contact ids are joined into one comma-separated string; device id and type are copied
     * unchanged.
     */
    private static void addMorePublishStoryValues(StoryInfoEntity storyInfo, ContentValues story) {
        story.put("contact_ids", listToString(storyInfo.getContactsList()));
        story.put("device_id", storyInfo.getDeviceId());
        story.put("device_type", storyInfo.getDeviceType());
    }

    /**
     * Tells both view receivers about the new story with the same code, 1007; the entity carries
     * the story's topic, policy and groups but the local account id, not the publisher's.
     */
    private static void notifyOfficialStoryView(StoryInfoEntity storyInfo) {
        LogUtils.info(LOG_TAG, "receive official Story notify, on story publish, publish topicId: "
            + storyInfo.getTopicId());
        StoryPublishEntity storyPublishEntity = new StoryPublishEntity();
        storyPublishEntity.setTopicId(storyInfo.getTopicId());
        storyPublishEntity.setPrivatePolicy(storyInfo.getPrivatePolicy());
        storyPublishEntity.setGroupId(storyInfo.getGroupIdList());
        storyPublishEntity.setAccountId(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_view",
            1007, storyPublishEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view",
            1007, storyPublishEntity);
        // While the story_fragment_show preference is false, the topic is recorded as a new story
        // topic.
        if (!com.huawei.meetime.util.SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(),
            "story_fragment_show")) {
            com.huawei.meetime.util.SharedPreferencesUtils.addNewStoryTopic(AppHolder.getInstance().getContext(),
                storyPublishEntity.getTopicId());
        }
    }

    /**
     * Matches on topic_id alone, whatever the opt_type, and returns the _id of the first matching
     * row, or -1 when there is none.
     */
    private static int queryStoryId(String topicId) {
        String[] selectionArgs = {topicId};
        Cursor queryCursor = SqlUtil.query(sContext, generateStoryUri(), new String[] {"_id"},
            "topic_id =? ", selectionArgs);
        int storyId;
        if (queryCursor != null && queryCursor.moveToFirst()) {
            storyId = queryCursor.getInt(queryCursor.getColumnIndex("_id"));
        } else {
            LogUtils.debug(LOG_TAG, "queryStoryId not find topicId : " + topicId);
            storyId = -1;
        }
        SqlUtil.closeQuietly(queryCursor);
        return storyId;
    }

    /**
     * Reads one integer column of the first row stored under the topic; -1 is returned for an
     * empty topic or field name and when no row matches.
     */
    private static int queryStoryIntByTopicId(String topicId, String queryField) {
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(queryField)) {
            LogUtils.error(LOG_TAG, "topicId or queryField is empty");
            return -1;
        }
        int storyInt = -1;
        String[] selectionArgs = {topicId};
        Uri uri = generateStoryUri();
        Cursor queryCursor = SqlUtil.query(sContext, uri, new String[] {queryField}, "topic_id =? ", selectionArgs);
        if (queryCursor != null && queryCursor.moveToFirst()) {
            storyInt = queryCursor.getInt(queryCursor.getColumnIndex(queryField));
        } else {
            LogUtils.debug(LOG_TAG, "storyInt not find,"
                + " topic is " + topicId + ", queryField is " + queryField);
        }
        SqlUtil.closeQuietly(queryCursor);
        return storyInt;
    }

    /**
     * delete story by topicId
     *
     * @param topicId : topicId
     */
    public static void deleteOfficialStory(String topicId) {
        // Removes every story row under the topic in this account's table, whatever its opt_type;
        // an empty topic only logs a warning.
        LogUtils.info(LOG_TAG, "deleteOfficialStory");
        if (TextUtils.isEmpty(topicId)) {
            LogUtils.warn(LOG_TAG, "deleteOfficialStory topicId is null!");
        } else {
            String[] selectionArgs = {topicId};
            Uri uri = generateStoryUri();
            int count = SqlUtil.delete(sContext, uri, "topic_id =? ", selectionArgs);
            LogUtils.info(LOG_TAG, "deleteOfficialStory delete count is " + count);
        }
    }

    /**
     * update opt type and read state of the story with the given topicId
     *
     * @param topicId : topicId
     * @param optType : optType
     * @param read    : read
     */
    public static void updateOfficialStory(String topicId, int optType, int read) {
        // Sets opt_type and read on all rows stored under the topic; an empty topic only logs a
        // warning.
        LogUtils.info(LOG_TAG, "insertStoryOptType : " + optType);
        if (TextUtils.isEmpty(topicId)) {
            LogUtils.warn(LOG_TAG, "insertStoryOptType topicId is null!");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("opt_type", optType);
            contentValues.put("read", read);
            String[] selectionArgs = {topicId};
            Uri uri = generateStoryUri();
            int count = SqlUtil.update(sContext, uri, contentValues, "topic_id =? ",
                selectionArgs);
            LogUtils.info(LOG_TAG, "insertStoryOptType update count is " + count);
        }
    }

    private static void handleAdsNotification(String body) {
        // Stores the ads payload only if it parses and has at least one term; otherwise nothing is
        // saved and the previous value stays.
        AdsNotificationEntity adsData = JsonUtils.fromJson(body, AdsNotificationEntity.class);
        if (adsData == null) {
            LogUtils.warn(LOG_TAG, "ads notification transform error");
            return;
        }
        List<AdsNotification> terms = adsData.getTerms();
        if (CollectionHelper.isEmpty(terms)) {
            LogUtils.warn(LOG_TAG, "ads notification is empty or null");
            return;
        }
        long currentTime = StoryTimeUtils.getCurrentTime();
        // Every term gets the same receipt time; the first invalid term aborts the whole save, so
        // a batch is stored all or nothing.
        for (AdsNotification entity : terms) {
            if (entity.isValid()) {
                entity.setCreateTime(currentTime);
            } else {
                LogUtils.warn(LOG_TAG, "ads notification is invalid: " + entity);
                return;
            }
        }
        // The entity is serialized again so the saved JSON includes the create times set above.
        String adsJson = JsonUtils.toJson(adsData);
        LogUtils.info(LOG_TAG, "receive ads notification:" + adsJson);
        HiSharedPreferencesUtils.setAdsNotification(sContext, adsJson);
    }

    /**
     * init official permanent story
     */
    public void initOfficialPermanentStory() {
        // Runs only while the first-time-obtain-group flag is true and no opt_type 1 story is
        // stored locally, so the server request is made at most while both conditions hold.
        if (!HiSharedPreferencesUtils.getFirstTimeObtainGroupFlag(AppHolder.getInstance().getContext())) {
            LogUtils.warn(LOG_TAG, "is not first obtain cloud");
            return;
        }
        Uri uri = generateStoryUri();
        // Because execution only continues when this list is null or empty, each story returned by
        // the server reaches updateOfficialPermanentStory with no local items and ends up with
        // opt_type 1 and read 0.
        List<StoryItem> storyItems = StoryDbHelper.getOfficialStoryListByOptType(uri, 1);
        if (storyItems != null && storyItems.size() > 0) {
            LogUtils.warn(LOG_TAG, "has init official permanent story");
            return;
        }
        // Requests the local account's own stories with query type 0 and opt type 1, capped at
        // USER_STORY_MAX results.
        GetUserStoryEntity getUserStoryEntity = new GetUserStoryEntity();
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        getUserStoryEntity.setQueryAccountId(accountId);
        getUserStoryEntity.setQueryType(0);
        getUserStoryEntity.setMaxNum(USER_STORY_MAX);
        getUserStoryEntity.setDeviceType(AccountUtils.getDeviceType());
        getUserStoryEntity.setOptType(1);
        HwStoryManager.getUserStory(getUserStoryEntity, new IRequestCallback<List<StoryInfoRespEntity>>() {
            @Override
            public void onRequestSuccess(int statusCode, List<StoryInfoRespEntity> result) {
                LogUtils.info(LOG_TAG, "initOfficialPermanentStory-statusCode success : " + statusCode);
                // Every returned story is reconciled against the local list captured before the
                // request was made.
                result.stream().forEach(storyInfo -> {
                    StoryOfficialPushHelper.getInstance().updateOfficialPermanentStory(storyInfo, storyItems);
                });
                if (result.isEmpty()) {
                    LogUtils.error(LOG_TAG, "query official story is null list");
                }
            }

            @Override
            public void onRequestFailure(int statusCode, String errMsg) {
                LogUtils.info(LOG_TAG, "initOfficialPermanentStory-statusCode failed:  "
                    + statusCode + ", failed : " + errMsg);
            }
        });
    }

    /**
     * update official permanent story
     */
    public static void updateOfficialPermanentStory(StoryInfoRespEntity storyInfoRespEntity,
        List<StoryItem> storyItemsByOptType) {
        // Reconciles one server story with the local opt_type 1 items: local [A, B] with incoming
        // C deletes A and B, then marks C as opt_type 1 with read 1; incoming B deletes only A and
        // returns without any update.
        if (storyInfoRespEntity == null) {
            return;
        }
        boolean hasSameData = false;
        if (storyItemsByOptType != null && storyItemsByOptType.size() > 0) {
            for (StoryItem storyItem : storyItemsByOptType) {
                String topicId = storyItem.getTopicId();
                if (TextUtils.equals(topicId, storyInfoRespEntity.getTopicId())) {
                    hasSameData = true;
                    continue;
                }
                deleteOfficialStory(topicId);
            }
            if (hasSameData) {
                return;
            }
        }
        // read is 0 only when nothing was stored locally, so a story replacing an older permanent
        // one is marked read.
        int read = 0;
        if (storyItemsByOptType != null && storyItemsByOptType.size() != 0) {
            read = 1;
        }
        updateOfficialStory(storyInfoRespEntity.getTopicId(), 1, read);
        if (!com.huawei.meetime.util.SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(),
            "story_fragment_show")) {
            com.huawei.meetime.util.SharedPreferencesUtils.addNewStoryTopic(AppHolder.getInstance().getContext(),
                storyInfoRespEntity.getTopicId());
        }
    }

    /**
     * convert official story responses to story items
     *
     * @return the smallest topicId among the converted stories
     */
    public static String convertOfficialStoryInfoRespToStoryItem(@NonNull List<StoryInfoRespEntity> storyInfoRespEntities,
        List<StoryItem> storyItems) {
        // Returns "" when there is nothing to convert or no list to fill.
        if (CollectionHelper.isEmpty(storyInfoRespEntities) || storyItems == null) {
            return "";
        }
        String lastTopicId = "";
        for (StoryInfoRespEntity storyInfoRespEntity : storyInfoRespEntities) {
            // Entries with no topic, and any entry whose publishType is not 0, are skipped and
            // never added.
            if (Objects.isNull(storyInfoRespEntity)
                || Objects.isNull(storyInfoRespEntity.getTopicId())) {
                continue;
            }
            if (storyInfoRespEntity.getPublishType() != 0) {
                continue;
            }
            // Compares topic ids as strings, not as numbers: between "9" and "10" the kept value
            // is "10", because '1' sorts before '9'.
            if (lastTopicId.equals("") || (lastTopicId.compareTo(storyInfoRespEntity.getTopicId()) > 0)) {
                /* keep the smallest topicId */
                lastTopicId = storyInfoRespEntity.getTopicId();
            }
            StoryItem story = new StoryItem();
            story.setContent(storyInfoRespEntity.getContents());
            story.setCreateTime(storyInfoRespEntity.getCreateTime());

            story.setType(MtStoryType.getEnumByIndex(storyInfoRespEntity.getStoryType()));
            story.setTopicId(storyInfoRespEntity.getTopicId());
            story.setDeviceName(storyInfoRespEntity.getDeviceName());
            story.setPrivatePolicy(storyInfoRespEntity.getPrivatePolicy());
            story.setLocation(storyInfoRespEntity.getLocation());

            story.setUrl(storyInfoRespEntity.getShareContent());
            story.setViewCount(storyInfoRespEntity.getViewTimes());
            story.setAccountIdList(storyInfoRespEntity.getContactsList());
            story.setUser(StoryDbManager.getUserForAccountId(storyInfoRespEntity.getAccountId()));
            story.setMediaList(StoryDbManager.covertStoryFileRespToStoryMedia(
                storyInfoRespEntity.getStoryFileList(), storyInfoRespEntity.getTopicId()));
            // Every converted item is marked optType 1 and appended to the caller's list, which
            // this method therefore modifies in place.
            story.setOptType(1);
            StoryDbManager.addCommentToStoryItem(storyInfoRespEntity, story,
                storyInfoRespEntity.getPublishType() == 1);
            storyItems.add(story);
        }
        return lastTopicId;
    }
}
