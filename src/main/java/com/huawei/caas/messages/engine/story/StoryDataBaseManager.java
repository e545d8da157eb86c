/*
 * Keeps the local story and comment tables, and the metadata and media files their rows point to,
 * in step with story events from local publishing and from the server. Every read and write goes
 * through SqlUtil against content URIs that carry the current account id, using the static Context
 * stored by init, so init must run before any other method. Stories are upserted by topic id, or
 * by publish id while a locally published story still waits for its server topic id. Comments are
 * upserted by publish id plus topic id, or by comment id when there is no publish id. Deletions
 * remove metadata files before the rows that hold their paths, and for rows whose story policy is
 * 2 they first shrink the stored group-id list, deleting only when no group remains. Several
 * handlers end by notifying the listeners from HwStoryManager, and the two fetch methods send a
 * HiStoryHandler request and notify listeners from its callback.
 */
package com.huawei.caas.messages.engine.story;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.story.ICaasStoryService;
import com.huawei.caas.messages.aidl.story.model.CommentDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsEntity;
import com.huawei.caas.messages.aidl.story.model.CommentsPublishEntity;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteCommentEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GroupStoryCountRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentEntity;
import com.huawei.caas.messages.aidl.story.model.PublishCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryCommentsRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryIdEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryMakePrivateEntity;
import com.huawei.caas.messages.aidl.story.model.StoryPublishEntity;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfo;
import com.huawei.caas.messages.aidl.story.model.StoryVariableInfoRespEntity;
import com.huawei.caas.messages.aidl.story.model.ViewTimesEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.cache.disk.base.CacheFileType;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Stateless apart from sContext: every member is static. Comment rows link to their story through
 * story_id, which holds the story table's _id looked up by topic id at write time.
 */
public class StoryDataBaseManager {
    /**
     * Selection with two placeholders; callers pass the arguments in the order publish id, then
     * topic id.
     */
    private static final String COMMENT_SEL_PUBLISH_TOPIC_ID = "publish_id =?  AND topic_id =? ";
    /**
     * Returned by the _id lookups when no story row matches the topic id, so a comment whose story
     * is not stored yet gets story_id -1.
     */
    private static final int DEFAULT_ID = -1;
    /**
     * Prefix of comment ids generated locally for comments that are not yet acknowledged by the
     * server. checkAndHandleCommentsByPublishId treats any stored id that starts with it as a
     * placeholder that may always be refreshed.
     */
    private static final String EMPTY = "0_";
    private static final String EQUAL_TO = " =? ";
    /**
     * Returned by queryStoryIntByTopicId for empty input or a missing row, so comparisons such as
     * policy == 2 are false for unknown stories.
     */
    private static final int FAIL = -1;
    private static final String NOT_EQUAL_TO = " !=? ";
    private static final String SQL_AND = " AND ";

    /**
     * Value written to is_me when the story's account equals the local account id.
     */
    private static final int STORY_PUBLISHED_BY_ME = 1;

    private static final String LOG_TAG = "StoryDataBaseManager";

    /**
     * Set once by init and shared by every database and file call; stays null until init runs.
     */
    private static Context sContext;

    /**
     * Only static methods are offered, so no instance is created.
     */
    private StoryDataBaseManager() {

    }

    /**
     * Relays a story-publish event to each registered listener and skips null entries. The other
     * callStoryListener overloads follow the same pattern for their own event types.
     */
    private static void callStoryListener(StoryPublishEntity publishEntity) {
        Log.i(LOG_TAG, "call story publish listener.");
        for (IStoryEventListener listener : HwStoryManager.getStoryEventListeners()) {
            if (listener != null) {
                listener.onStoryPublish(publishEntity);
            }
        }
    }

    /**
     * 删除评论。
     *
     * @param deleteCommentEntity {@link DeleteCommentEntity} 删除评论实体
     */
    public static void deleteComment(DeleteCommentEntity deleteCommentEntity) {
        // Unlike the CommentDeleteEntity overload, this path passes isAlone false, so the status-2
        // branch in the private deleteComment never runs, and no listener is notified afterwards.
        if (deleteCommentEntity == null) {
            Log.e(LOG_TAG, "deleteComment deleteInfo is null");
            return;
        }
        deleteComment(deleteCommentEntity.getCommentsId(), deleteCommentEntity.getGroupIdList(),
            deleteCommentEntity.getTopicId(), false, deleteCommentEntity.getPublishType());
        // Detaches the comment id from chat messages. This also runs when the private
        // deleteComment returned early because the comment or topic id was empty.
        MessageDataManager.clearStoryIdOfMessage(sContext, null,
            deleteCommentEntity.getCommentsId(), false);
    }

    /**
     * Upserts a comment from a group-comment response; values already holds the shared columns
     * filled by insertPublishCommentsIntoDb. A row is found by publish id plus topic id when a
     * publish id exists, otherwise by comment id, and the matching key is then used for the
     * update.
     */
    private static void handlePublishCommentsIntoDb(CommentsEntity commentsEntity,
            ContentValues values) {
        // 添加评论内容之前，先查询评论是否已经存在。
        boolean isExistComments = false;
        String commentId = commentsEntity.getCommentsId();
        String publishId = commentsEntity.getPublishId();
        long createTime = commentsEntity.getCreateTime();
        String existCommentId = "";
        // With a publish id the existence check may also add create_time, comment_id and
        // meta_data_path to values, and those go into the update below.
        if (!TextUtils.isEmpty(publishId)) {
            isExistComments =
                checkAndHandleCommentsByPublishId(publishId, commentsEntity.getTopicId(), createTime,
                    values);
        } else {
            // existCommentId stays empty on the publish-id path; handleCommentsUpdate only reads
            // it when publishId is empty.
            existCommentId = queryCommentsStringByCommentsId(commentsEntity.getCommentsId(), "comment_id");
            isExistComments = !TextUtils.isEmpty(existCommentId);
        }
        if (isExistComments) {
            // update comments
            handleCommentsUpdate(values, publishId, existCommentId,
                commentsEntity.getTopicId());
        } else {
            // insert comments
            values.put("create_time", commentsEntity.getCreateTime());
            // Identity columns are only set on insert, so an update never rewrites the comment id
            // or the story link.
            values.put("comment_id", commentId);
            values.put("story_id", queryStoryId(commentsEntity.getTopicId()));
            values.put("publish_id", publishId);
            // Own comments are stored with status 0 and no read column. Comments from others get
            // read 0 and status 1, which differs from handleGetStoryComments, where they are
            // stored as read 1, status 0.
            if (TextUtils.equals(
                SharedPreferencesUtils.getAccountId(), commentsEntity.getAccountId())) {
                values.put("status", 0);
            } else {
                values.put("read", 0);
                values.put("status", 1);
            }
            Uri id = SqlUtil.insert(sContext, generateCommentUri(), values);
            // getLastLongSegmentOfUri falls back to 0 when the insert URI has no numeric tail,
            // which the log reports as a failed insert.
            long dbid = SqlUtil.getLastLongSegmentOfUri(id, 0L);
            Log.i(LOG_TAG, "insertPublishComments inserted commentId:"
                    + commentId + (dbid == 0 ? " fail" : ", dbId:" + dbid));
        }
    }

    /**
     * 插入自己发布的评论。
     *
     * @param publishCommentEntity {@link PublishCommentEntity} 发布评论实体
     * @param status 评论发送状态
     */
    public static void insertPublishComment(PublishCommentEntity publishCommentEntity,
            int status) {
        // Writes the local placeholder row for a comment that the user is sending.
        // updatePublishComment later finds the row by publish id and swaps in the server's id and
        // time.
        if (publishCommentEntity == null) {
            Log.e(LOG_TAG, "insertPublishComment commentEntity is null");
            return;
        }
        Log.i(LOG_TAG, "insertPublishComment");
        String publishId = "";
        if (publishCommentEntity.getCommentsInfo() != null) {
            publishId = publishCommentEntity.getCommentsInfo().getPublishId();
        }
        // A publish id is required because it is the only key that updatePublishComment and
        // deletePublishComment use to find this placeholder later.
        if (TextUtils.isEmpty(publishId)) {
            Log.i(LOG_TAG, "insertPublishComment empty publishId, so not inserting");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("story_id",
            queryStoryId(publishCommentEntity.getTopicId()));
        values.put("topic_id", publishCommentEntity.getTopicId());
        values.put("account_id", SharedPreferencesUtils.getAccountId());
        // A create time of zero or less is replaced by the current wall-clock time, so the row
        // always sorts at a real time.
        long currTime = publishCommentEntity.getCreateTime();
        values.put("create_time", (currTime > 0) ? currTime :
            System.currentTimeMillis());
        values.put("comment_type", publishCommentEntity.getCommentsType());
        values.put("read", 0);
        values.put("publish_id", publishId);
        // The placeholder id is EMPTY followed by 16 random characters; the prefix lets
        // checkAndHandleCommentsByPublishId recognise it and overwrite it.
        values.put("comment_id", EMPTY + GlobalMessageIdGenerator.generateRandomMsgId(16));
        values.put("status", status);
        values.put("publish_type", publishCommentEntity.getPublishType());
        // A comment without CommentsInfo gets an empty relay account. Here CommentsInfo cannot be
        // null, because the empty publish-id check above already returned in that case.
        values.put("relay_account_id",
            (publishCommentEntity.getCommentsInfo() == null) ? "" :
                publishCommentEntity.getCommentsInfo().getRelayAccountId());
        values.put("group_id_list",
            listToString(publishCommentEntity.getGroupIdList()));
        // The metadata path is keyed by publish id because no server comment id exists yet.
        values.put("meta_data_path",
            CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
            CacheFileType.COMMENT_TEXT, publishCommentEntity.getTopicId(), publishId, sContext));
        SqlUtil.insert(sContext,
            generateCommentUri(), values);
    }

    /**
     * Walks each response entry and each comment inside it, skipping null entries and empty
     * comment lists instead of aborting. One ContentValues is built per comment and handed to
     * handlePublishCommentsIntoDb.
     */
    private static void insertPublishCommentsIntoDb(int publishType,
            List<StoryCommentsRespEntity> publishCommentsList) {
        long startTime = System.currentTimeMillis();
        for (StoryCommentsRespEntity respEntity : publishCommentsList) {
            if (respEntity == null) {
                Log.e(LOG_TAG, "insertPublishComments respEntity is null");
                continue;
            }

            List<CommentsEntity> commentsEntitys = respEntity.getCommentsList();
            if (commentsEntitys == null || commentsEntitys.size() <= 0) {
                Log.e(LOG_TAG, "insertPublishComments commentsEntitys is null");
                continue;
            }
            Log.i(LOG_TAG, "insertPublishCommentsIntoDb commentsEntitys size:"
                    + commentsEntitys.size());
            for (CommentsEntity entity : commentsEntitys) {
                if (entity == null) {
                    Log.e(LOG_TAG, "insertPublishComments commentsEntity is null");
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("topic_id", entity.getTopicId());
                values.put("account_id", entity.getAccountId());
                values.put("comment_type", entity.getCommentsType());
                values.put("relay_account_id", entity.getRelayAccountId());
                values.put("group_id_list",
                    listToString(entity.getGroupIdList()));
                values.put("story_id", queryStoryId(entity.getTopicId()));
                // A publishType of -1 means the caller has none, and the type is then read from
                // the stored story. If that story is missing too, -1 is stored.
                values.put("publish_type", (publishType != -1) ? publishType :
                    queryStoryIntByTopicId(entity.getTopicId(), "publish_type"));

                values.put("meta_data_path",
                    CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                    CacheFileType.COMMENT_TEXT, entity.getTopicId(),
                    entity.getCommentsId(), sContext));
                // Each comment is written separately, with its own existence query, so a failure
                // on one does not stop the rest; the total time is logged once at the end.
                handlePublishCommentsIntoDb(entity, values);
            }
        }
        Log.i(LOG_TAG, "insertPublishCommentsIntoDb cost :" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 插入自己发布的动态。
     *
     * @param publishStoryEntity {@link PublishStoryEntity} 发布动态实体
     * @param msgTransportStatus 动态发送状态
     */
    public static void insertPublishStory(PublishStoryEntity publishStoryEntity,
            int msgTransportStatus) {
        // Inserts the row for a story the user is publishing now. No server topic id exists yet,
        // so publish id fills both publish_id and topic_id until updatePublishStory replaces
        // topic_id.
        Log.i(LOG_TAG, "insertPublishStory");
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "insertPublishStory param is null!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", SharedPreferencesUtils.getAccountId());
        values.put("is_me", STORY_PUBLISHED_BY_ME);
        values.put("global_group_id",
            listToString(publishStoryEntity.getGroupIdList()));
        // Local clock time; updatePublishStory overwrites it with the server's create time once
        // the server answers.
        values.put("create_time", System.currentTimeMillis());
        values.put("topic_type", publishStoryEntity.getStoryType());
        values.put("read", 0);
        values.put("remind_tag", 0);
        values.put("view_times", 0);
        values.put("publish_type", publishStoryEntity.getPublishType());
        values.put("device_id", SharedPreferencesUtils.getDeviceId());
        values.put("device_type", publishStoryEntity.getDeviceType());
        // The cache path uses the publish id for both key parts, so a later updatePublishStory
        // recomputes meta_data_path from the real topic id.
        String publishId = publishStoryEntity.getPublishId();
        values.put("meta_data_path",
            StoryFileDiskCacheHelper.getInstance().getCacheFilePath(
            CacheFileType.STORY_TEXT, publishId, publishId, sContext));
        values.put("publish_data", publishStoryEntity.getContents());
        values.put("extras_contents", publishStoryEntity.getExtrasContents());
        values.put("display_duration", publishStoryEntity.getDisplayDuration());
        values.put("publish_status", msgTransportStatus);
        values.put("publish_id", publishId);
        values.put("topic_id", publishId);
        values.put("policy", publishStoryEntity.getPrivatePolicy());
        // contact_ids is added only for policies 4 and 5 with a non-empty contact list; for any
        // other policy the column is left out.
        addContactList(publishStoryEntity, values);
        SqlUtil.insert(sContext, generateStoryUri(), values);
    }

    private static void callStoryListener(CommentsPublishEntity commentsEntity) {
        Log.i(LOG_TAG, "call comments publish listener.");
        for (IStoryEventListener listener : HwStoryManager.getStoryEventListeners()) {
            if (listener != null) {
                listener.onCommentPublish(commentsEntity);
            }
        }
    }

    /**
     * Removes one comment from the database and its metadata file. For a story whose policy is 2
     * the comment may survive with a shorter group list. Example: stored "g1,g2" with
     * deleteGroupIds [g1] leaves "g2", so the row is updated and the method returns. With [g1,g2],
     * nothing remains and the comment is deleted.
     */
    private static void deleteComment(String commentsId, List<String> deleteGroupIds,
            String topicId, boolean isAlone, int publishType) {
        Log.d(LOG_TAG, "deleteComment publishType: " + publishType);
        if (TextUtils.isEmpty(commentsId) || TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "deleteComment commentsId or topicId is empty");
            return;
        }
        String selection = "comment_id" + EQUAL_TO;
        String[] args = {commentsId};
        // Policy is read from the story row, so an unknown story returns -1 and goes straight to
        // full deletion.
        if (queryStoryIntByTopicId(topicId, "policy") == 2) {
            List<String> groupIds = stringToList(queryCommentGroupId(commentsId));
            // A null deleteGroupIds leaves the list whole, so any stored group keeps the row
            // alive.
            if (!groupIds.isEmpty() && deleteGroupIds != null) {
                groupIds.removeAll(deleteGroupIds);
            }
            if (groupIds.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("group_id_list", listToString(groupIds));
                int count = SqlUtil.update(
                    sContext, generateCommentUri(), values, selection, args);
                Log.i(LOG_TAG, "deleteComment update count is " + count);
                return;
            }
        }
        // The metadata file is removed before any row change, because queryCommentsMetaPath needs
        // the row to find the path.
        deleteCommentsFile(commentsId);
        // For a lone delete with publish type 1, a comment still at status 1 is kept as a
        // tombstone with status 2 and no metadata path. Only when no row matches comment id and
        // status 1 does the code fall through to a real delete.
        if (isAlone && publishType == 1) {
            ContentValues values = new ContentValues();
            values.put("status", 2);
            values.put("meta_data_path", "");
            String comSelection = "comment_id" + EQUAL_TO
                    + SQL_AND + "status" + EQUAL_TO;
            String commentId = commentsId;
            // Status 1 is bound as a string argument, like every other selection value in this
            // class.
            String publish = String.valueOf(1);
            String[] comArgs = {commentId, publish};
            int count = SqlUtil.update(
                sContext, generateCommentUri(), values, comSelection, comArgs);
            Log.i(LOG_TAG, "deleteComment update count is " + count);
            if (count > 0) {
                return;
            }
        }
        // Reached when the policy is not 2, when no group remains, or when the status-2 update
        // matched nothing.
        int delete = SqlUtil.delete(sContext, generateCommentUri(), selection, args);
        Log.i(LOG_TAG, "deleteComment delete commentsId:"
            + commentsId + ", count is " + delete);
    }

    private static void callStoryListener(CommentDeleteEntity commentDeleteEntity) {
        Log.i(LOG_TAG, "call comments delete listener.");
        for (IStoryEventListener listener : HwStoryManager.getStoryEventListeners()) {
            if (listener != null) {
                listener.onCommentDelete(commentDeleteEntity);
            }
        }
    }

    /**
     * 删除朋友圈动态。
     *
     * @param topicId 动态 Id {@link String}
     * @param deleteGroupIds 删除群组的源 Id 列表 {@link List}<{@link String}>
     * @param isForceClear 是否强制删除
     * @param isAlone 是否独自删除
     */
    public static void deletePublishStory(String topicId, List<String> deleteGroupIds,
            boolean isForceClear, boolean isAlone) {
        // Removes a story together with its comments and files. Example for policy 2 with stored
        // groups "g1,g2": deleting [g1] keeps the story under "g2" and trims comments; deleting
        // [g1,g2] falls through. With isForceClear false only comments are removed and the story
        // row and files stay. With isForceClear true and isAlone true the row stays with policy 7;
        // otherwise it is deleted.
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "topicId is empty");
            return;
        }
        Log.i(LOG_TAG, "deletePublishStory isStoryDelete: "
            + isForceClear + ", topicId:" + topicId);
        String selection = "topic_id" + EQUAL_TO;
        String[] args = {topicId};
        // Policy is read before anything is changed, because the group trimming and the comment
        // handling both depend on it.
        int poliCy = queryStoryIntByTopicId(topicId, "policy");
        if (poliCy == 2) {
            // For a policy-2 story, a missing or empty group list means nothing to remove, so the
            // method leaves the story and its comments untouched.
            if (deleteGroupIds == null || deleteGroupIds.isEmpty()) {
                Log.d(LOG_TAG, "deleteGroupIds is empty");
                return;
            }
            List<String> groupIds = stringToList(queryStoryGroupId(topicId));
            if (!groupIds.isEmpty()) {
                groupIds.removeAll(deleteGroupIds);
            }
            if (groupIds.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("global_group_id", listToString(groupIds));
                int count = SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
                Log.i(LOG_TAG, "deletePublishStory update count is " + count);
                // Passes isAlone true so deleteCommentsByStory trims each comment's groups by the
                // same removed ids, and deletes only the comments left with none.
                deleteCommentsByStory(topicId, deleteGroupIds, poliCy, true);
                return;
            }
        }
        // delete files
        if (isForceClear) {
            // Media and metadata files are removed before the comments and the row, because
            // deleteStoryFile reads the metadata path from the story row.
            deleteStoryFile(topicId);
        }
        // isAlone false here, so every comment on the story is deleted without group trimming.
        deleteCommentsByStory(topicId, deleteGroupIds, poliCy, false);
        // delete story in db
        if (isForceClear) {
            if (isAlone) {
                ContentValues values = new ContentValues();
                // Policy 7 is one of the two values that checkAndUpdatePolicy refuses to
                // overwrite, so a later server refresh of this topic keeps the row in this state.
                values.put("policy", 7);
                int count = SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
                Log.i(LOG_TAG, "deletePublishStory marked deleted count is " + count);
            } else {
                int count = SqlUtil.delete(sContext, generateStoryUri(), selection, args);
                Log.i(LOG_TAG, "deletePublishStory delete count is " + count);
            }
        }
    }

    private static void callStoryListener(StoryMakePrivateEntity storyMakePrivateEntity) {
        Log.i(LOG_TAG, "call make story private listener.");
        for (IStoryEventListener listener : HwStoryManager.getStoryEventListeners()) {
            if (listener != null) {
                listener.onStoryMakePrivate(storyMakePrivateEntity);
            }
        }
    }

    private static void callStoryListener(ContactsDeleteEntity contactsDeleteEntity) {
        Log.i(LOG_TAG, "call contact delete listener.");
        for (IStoryEventListener listener : HwStoryManager.getStoryEventListeners()) {
            if (listener != null) {
                listener.onContactDelete(contactsDeleteEntity);
            }
        }
    }

    /**
     * Same upsert as the CommentsEntity variant, for a single comment-publish event. It differs on
     * insert by storing comment_type -1 and by not setting story_id itself, since the caller
     * already put it into values.
     */
    private static void handlePublishCommentsIntoDb(CommentsPublishEntity publishEntity,
            ContentValues values) {
        // 添加评论内容之前，先查询评论是否已经存在。
        boolean isExistComments = false; //是否存在早期的评论值，如果存在的话，走更新逻辑。
        String commentId = publishEntity.getCommentsId();
        String publishId = publishEntity.getPublishId();
        long createTime = publishEntity.getCreateTime();
        String existCommentId = "";
        if (!TextUtils.isEmpty(publishId)) {
            isExistComments =
                checkAndHandleCommentsByPublishId(publishId, publishEntity.getTopicId(), createTime,
                    values);
        } else {
            existCommentId = queryCommentsStringByCommentsId(publishEntity.getCommentsId(), "comment_id");
            isExistComments = !TextUtils.isEmpty(existCommentId);
        }
        if (isExistComments) {
            // update comments
            handleCommentsUpdate(values, publishId, existCommentId, publishEntity.getTopicId());
        } else {
            // insert comments
            values.put("comment_id", commentId);
            values.put("create_time", publishEntity.getCreateTime());
            values.put("comment_type", -1);
            // Own comment: status 0, read untouched. Others: stored as unread with status 1.
            if (TextUtils.equals(
                SharedPreferencesUtils.getAccountId(), publishEntity.getAccountId())) {
                values.put("status", 0);
            } else {
                values.put("read", 0);
                values.put("status", 1);
            }
            values.put("publish_id", publishId);
            SqlUtil.insert(sContext, generateCommentUri(), values);
            Log.i(LOG_TAG, "insertPublishCommentsIntoDb inserted commentId:" + commentId);
        }
    }

    /**
     * Fills the columns shared by insert and update, then lets handlePublishCommentsIntoDb choose
     * between the two. Status 0 is preset only for the user's own comment; for others the insert
     * path sets status and read.
     */
    private static void insertPublishCommentsIntoDb(CommentsPublishEntity publishEntity) {
        if (publishEntity == null) {
            Log.e(LOG_TAG, "insertPublishCommentsIntoDb publishInfo is null");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("topic_id", publishEntity.getTopicId());
        String selfId = SharedPreferencesUtils.getAccountId();
        String accountId = publishEntity.getAccountId();
        // An empty local account id never counts as a match, even when the event's account id is
        // empty too.
        if (!TextUtils.isEmpty(selfId) && TextUtils.equals(selfId, accountId)) {
            values.put("status", 0);
        }
        values.put("account_id", accountId);
        // related_tag stores the boolean as 1 or 0.
        values.put("related_tag", publishEntity.isRelatedTome() ? 1 : 0);
        values.put("publish_type", publishEntity.getPublishType());
        values.put("group_id_list",
            listToString(publishEntity.getGroupIdList()));
        values.put("story_id", queryStoryId(publishEntity.getTopicId()));
        values.put("meta_data_path",
            CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
            CacheFileType.COMMENT_TEXT, publishEntity.getTopicId(),
            publishEntity.getCommentsId(), sContext));
        handlePublishCommentsIntoDb(publishEntity, values);
    }

    /**
     * 删除评论。
     *
     * @param deleteCommentEntity {@link CommentDeleteEntity} 删除评论实体对象
     */
    public static void deleteComment(CommentDeleteEntity deleteCommentEntity) {
        // Deletion announced for a comment: isAlone is true, so a status-1 comment with publish
        // type 1 becomes a status-2 tombstone instead of being removed. Chat links are cleared and
        // listeners are told.
        Log.d(LOG_TAG, "deleteComment commentDeleteEntity");
        if (deleteCommentEntity == null) {
            Log.e(LOG_TAG, "deletePublishStory deleteInfo is null");
            return;
        }
        deleteComment(deleteCommentEntity.getCommentsId(), deleteCommentEntity.getGroupIdList(),
            deleteCommentEntity.getTopicId(), true, deleteCommentEntity.getPublishType());
        // delete links in chat data
        MessageDataManager.clearStoryIdOfMessage(sContext, null,
            deleteCommentEntity.getCommentsId(), false);
        callStoryListener(deleteCommentEntity);
    }

    /**
     * 插入评论。
     *
     * @param publishCommentEntity {@link PublishCommentEntity} 发布评论对象
     * @param publishCommentRespEntity {@link PublishCommentRespEntity} 发布评论回应对象
     */
    public static void insertPublishComment(PublishCommentEntity publishCommentEntity,
            PublishCommentRespEntity publishCommentRespEntity) {
        // Stores a comment after the server answered. An already stored comment only has its group
        // list merged; otherwise a row keyed by the server's comment id and create time is
        // inserted.
        if (publishCommentEntity == null || publishCommentRespEntity == null) {
            Log.e(LOG_TAG, "insertPublishComment commentEntity or respEntity is null");
            return;
        }
        ContentValues values = new ContentValues();
        String commentsId = publishCommentEntity.getCommentsId();
        // The lookup uses the request's comment id, while a new row is keyed by the response's id.
        String commentId = queryCommentsStringByCommentsId(commentsId, "comment_id");
        // update group id only
        if (!TextUtils.isEmpty(commentId)) {
            // Union of the stored and the new groups; no other column of the existing comment
            // changes.
            addCommentsGroupIds(commentId, publishCommentEntity.getGroupIdList());
            return;
        }
        values.put("story_id",
            queryStoryId(publishCommentEntity.getTopicId()));
        values.put("comment_id",
            publishCommentRespEntity.getCommentsId());
        values.put("topic_id", publishCommentEntity.getTopicId());
        values.put("account_id", SharedPreferencesUtils.getAccountId());
        values.put("create_time", publishCommentRespEntity.getCreateTime());
        values.put("comment_type", publishCommentEntity.getCommentsType());
        values.put("read", 0);
        values.put("relay_account_id",
            (publishCommentEntity.getCommentsInfo() == null) ? "" :
                publishCommentEntity.getCommentsInfo().getRelayAccountId());
        values.put("group_id_list",
            listToString(publishCommentEntity.getGroupIdList()));
        values.put("meta_data_path",
            CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
            CacheFileType.COMMENT_TEXT, publishCommentEntity.getTopicId(),
            publishCommentRespEntity.getCommentsId(), sContext));
        SqlUtil.insert(sContext, generateCommentUri(), values);
    }

    /**
     * 插入动态。
     *
     * @param storyInfoRespEntityList {@link StoryInfoRespEntity} 动态回应对象
     * @param msgTransportStatus 动态发送状态
     */
    public static void insertPublishStory(List<StoryInfoRespEntity> storyInfoRespEntityList,
            int msgTransportStatus) {
        // Upserts server story records by topic id. An entry with an empty topic or account id
        // ends the loop, so entries after it are not written, while null entries are only skipped.
        if (storyInfoRespEntityList == null || storyInfoRespEntityList.isEmpty()) {
            Log.e(LOG_TAG, "storyInfoRespEntitys is empty");
            return;
        }
        Log.d(LOG_TAG, "insertPublishStory StoryInfoRespEntitys size : "
            + storyInfoRespEntityList.size());
        for (StoryInfoRespEntity storyInfoRespEntity : storyInfoRespEntityList) {
            if (storyInfoRespEntity == null) {
                continue;
            }
            ContentValues values = new ContentValues();
            String topicId = storyInfoRespEntity.getTopicId();
            String accountId = storyInfoRespEntity.getAccountId();
            if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(accountId)) {
                Log.e(LOG_TAG, "insertPublishStory topicId or accountId is empty");
                break;
            }
            values.put("user_id", accountId);
            values.put("global_group_id",
                listToString(storyInfoRespEntity.getGroupIdList()));
            values.put("create_time", storyInfoRespEntity.getCreateTime());
            values.put("topic_type", storyInfoRespEntity.getStoryType());
            values.put("remind_tag", storyInfoRespEntity.getRemindTag());
            values.put("view_times", storyInfoRespEntity.getViewTimes());
            values.put("publish_type", storyInfoRespEntity.getPublishType());
            values.put("meta_data_path",
                StoryFileDiskCacheHelper.getInstance().getCacheFilePath(
                CacheFileType.STORY_TEXT, topicId, topicId, sContext));
            values.put("publish_data", storyInfoRespEntity.getContents());
            values.put("extras_contents",
                storyInfoRespEntity.getExtrasContents());
            values.put("display_duration",
                storyInfoRespEntity.getDisplayDuration());
            // Server records are stored with publish status 0.
            values.put("publish_status", 0);
            // contact_ids is always written here, as an empty string when the server list is null,
            // unlike the local insert, which writes it only for policies 4 and 5.
            addMorePublishStoryValues(storyInfoRespEntity, values);
            if (isStoryPresent(topicId)) {
                // The server policy replaces the stored one unless the stored value is 6 or 7,
                // which are the states written by updateRiskyStory and a lone forced delete.
                checkAndUpdatePolicy(topicId, values, storyInfoRespEntity.getPrivatePolicy());
                String selection = "topic_id" + EQUAL_TO;
                String[] args = {topicId};
                int count = SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
                Log.i(LOG_TAG, "insertPublishStory update topicId:"
                        + topicId + ", count is " + count);
            } else {
                // Only new rows get topic_id and read 0, so an update keeps the user's read state.
                values.put("policy", storyInfoRespEntity.getPrivatePolicy());
                values.put("topic_id", topicId);
                values.put("read", 0);
                String selfId = SharedPreferencesUtils.getAccountId();
                // is_me is set only on insert and only for the user's own account; other rows
                // leave the column unset.
                if (!TextUtils.isEmpty(selfId) && selfId.equals(storyInfoRespEntity.getAccountId())) {
                    values.put("is_me", STORY_PUBLISHED_BY_ME);
                }
                SqlUtil.insert(sContext, generateStoryUri(), values);
                Log.i(LOG_TAG, "insertPublishStory inserted topicId:" + topicId);
            }
        }
    }

    /**
     * Merges addGroupIds into the comment's stored group list. Example: stored "g1,g2" plus
     * [g2,g3] gives g1, g2, g3 with no duplicates. The HashSet step drops duplicates but also any
     * order, so the stored string may list them in a different order.
     */
    private static void addCommentsGroupIds(String commentsId, List<String> addGroupIds) {
        if (TextUtils.isEmpty(commentsId) || addGroupIds == null || addGroupIds.isEmpty()) {
            Log.e(LOG_TAG, "commentsId or addGroupIds is invalid");
            return;
        }
        List<String> groupIds = stringToList(queryCommentGroupId(commentsId));
        // removeAll before addAll keeps each new id from appearing twice even before the set
        // conversion.
        groupIds.removeAll(addGroupIds);
        groupIds.addAll(addGroupIds);
        ContentValues values = new ContentValues();
        values.put("group_id_list",
            listToString(new ArrayList<>(new HashSet(groupIds))));
        String selection = "comment_id" + EQUAL_TO;
        String[] args = {commentsId};
        int count = SqlUtil.update(sContext, generateCommentUri(), values, selection, args);
        Log.i(LOG_TAG, "addCommentsGroupIds count is " + count);
    }

    /**
     * Writes contact_ids only for policies 4 and 5 with a non-empty list, joined with commas. In
     * an update, leaving it out keeps the stored value.
     */
    private static void addContactList(PublishStoryEntity publishStoryEntity,
            ContentValues contentValues) {
        int policy = publishStoryEntity.getPrivatePolicy();
        if (policy == 4
                || policy == 5) {
            List<String> contacts = publishStoryEntity.getContactsList();
            if (contacts != null && contacts.size() > 0) {
                contentValues.put("contact_ids", String.join(",", contacts));
            }
        }
    }

    private static void addMorePublishStoryValues(StoryInfoRespEntity storyInfoRespEntity,
            ContentValues values) {
        values.put("contact_ids",
            listToString(storyInfoRespEntity.getContactsList()));
        values.put("device_id", storyInfoRespEntity.getDeviceId());
        values.put("device_type", storyInfoRespEntity.getDeviceType());
    }

    /**
     * Runs all operations as one applyBatch on the message provider's authority. The logged total
     * adds the counts of every operation, updates as well as deletes. Provider errors are logged
     * and swallowed, so callers never learn of a failed batch.
     */
    private static void batchDeleteComments(ArrayList<ContentProviderOperation> deleteOps) {
        if (deleteOps == null || deleteOps.size() == 0) {
            Log.e(LOG_TAG, "batchDeleteComments ops is null or size is 0");
            return;
        }
        try {
            ContentProviderResult[] results = sContext.getContentResolver()
                    .applyBatch(MessageTable.getAuthority(), deleteOps);
            if (results == null) {
                Log.e(LOG_TAG, "batchDeleteComments results is null");
                return;
            }
            int deleteCount = 0;
            for (ContentProviderResult result : results) {
                if (result == null) {
                    continue;
                }
                deleteCount += result.count;
            }
            Log.i(LOG_TAG, "batchDeleteComments delete comment count:" + deleteCount);
        } catch (OperationApplicationException e) {
            Log.e(LOG_TAG, "OperationApplicationException in batchDeleteComments");
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "RemoteException in batchDeleteComments");
        }
    }

    /**
     * Returns true when a comment with this publish id and topic id exists. It adds create_time,
     * comment_id and meta_data_path to values only when the incoming time is newer or the stored
     * id is a local placeholder. Example: stored 1000, incoming 2000 adds create_time 2000. Stored
     * 3000, incoming 2000 with a server id adds nothing, but still returns true, so the caller
     * updates with the other columns already in values.
     */
    private static boolean checkAndHandleCommentsByPublishId(String publishId, String topicId,
            long createTime, ContentValues values) {
        boolean isExistComments = false;
        // Invalid input reports "not existing", which sends callers to their insert path.
        if (TextUtils.isEmpty(publishId) || TextUtils.isEmpty(topicId) || values == null) {
            Log.e(LOG_TAG, "values, publishId or topicId is empty");
            return isExistComments;
        }
        Log.i(LOG_TAG, "queryCommentsByPublishId");
        String[] selectionArgs = {publishId, topicId};
        Uri uri = generateCommentUri();
        Cursor commentOrPublish = SqlUtil.query(sContext, uri,
            new String[] {"comment_id", "create_time"},
            COMMENT_SEL_PUBLISH_TOPIC_ID, selectionArgs);
        // Only the first matching row is read; the update in handleCommentsUpdate later hits every
        // row with the same publish and topic id.
        if (commentOrPublish != null && commentOrPublish.moveToFirst()) {
            isExistComments = true;
            long dbCreateTime = commentOrPublish.getLong(commentOrPublish
                .getColumnIndex("create_time"));
            String comment_id =
                commentOrPublish.getString(commentOrPublish
                    .getColumnIndex("comment_id"));
            // only refresh when the stored record is older or still a local placeholder
            if (dbCreateTime < createTime
                    || (comment_id != null && comment_id.startsWith(EMPTY))) {
                Log.i(LOG_TAG, "insertPublishCommentsIntoDb time is latest already commentId:"
                        + comment_id);
                values.put("create_time", createTime);
                // The comment id written back is the one read from the stored row, and the
                // metadata path is rebuilt from it.
                values.put("comment_id", comment_id);
                values.put("meta_data_path",
                    CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                    CacheFileType.COMMENT_TEXT, topicId, comment_id, sContext));
            }
        } else {
            Log.i(LOG_TAG, "commentOrPublish not find");
        }
        // The cursor is closed on both branches before returning.
        SqlUtil.closeQuietly(commentOrPublish);
        return isExistComments;
    }

    /**
     * Puts newPolicy into values unless the stored policy is 7 or 6. A missing story reads as -1
     * and therefore accepts the new policy.
     */
    private static void checkAndUpdatePolicy(String topicId, ContentValues values, int newPolicy) {
        int policy = queryStoryIntByTopicId(topicId, "policy");
        if (policy != 7
                && policy != 6) {
            values.put("policy", newPolicy);
        }
    }

    /**
     * Deletes every comment on the given topics and their metadata files, in one batch. The IN
     * clause comes from SqlUtil.getColumnValueIn and is passed without selection arguments.
     */
    private static void deleteCommentsByStories(List<String> topicIdList) {
        Log.i(LOG_TAG, "deleteCommentsByStories");
        if (topicIdList == null || topicIdList.isEmpty()) {
            Log.e(LOG_TAG, "deleteCommentsByStories list empty");
            return;
        }
        // A null builder leaves the selection null, and that query then reads the comment table
        // with no filter.
        StringBuilder builder =
            SqlUtil.getColumnValueIn("topic_id", topicIdList);
        String selection = builder != null ? builder.toString() : null;
        Uri uri = generateCommentUri();
        Cursor commentCursor = SqlUtil.query(sContext, uri, new String[] {
                "comment_id", "meta_data_path" }, selection,
                null);
        ArrayList<ContentProviderOperation> deleteCommentOps = new ArrayList<>();
        if (commentCursor != null && commentCursor.getCount() > 0) {
            while (commentCursor.moveToNext()) {
                String commentId = commentCursor.getString(
                    commentCursor.getColumnIndex("comment_id"));
                if (TextUtils.isEmpty(commentId)) {
                    continue;
                }
                String[] selectionArgs = {commentId};
                // The file is deleted while the cursor is being read, before the batched row
                // delete, so a failed batch leaves rows without their files.
                FileUtils.delete(commentCursor.getString(commentCursor
                    .getColumnIndex("meta_data_path")));
                ContentProviderOperation.Builder operationBuilder =
                    ContentProviderOperation.newDelete(uri);
                operationBuilder
                    .withSelection("comment_id" + EQUAL_TO, selectionArgs);
                deleteCommentOps.add(operationBuilder.build());
            }
        }
        SqlUtil.closeQuietly(commentCursor);
        batchDeleteComments(deleteCommentOps);
    }

    /**
     * Builds one batch for every comment of a topic. With isAlone and policy 2, each comment's
     * groups are trimmed by deleteGroupIds and the comment is updated if any remain; all others
     * lose their metadata file and their row.
     */
    private static void deleteCommentsByStory(String topicId, List<String> deleteGroupIds,
            int policy, boolean isAlone) {
        Log.d(LOG_TAG, "deleteCommentsByStory topicId:" + topicId);
        String selection = "topic_id" + EQUAL_TO;
        String[] selectionArgs = {topicId};
        Uri uri = generateCommentUri();
        Cursor commentCursor = SqlUtil.query(
            sContext, uri, new String[]{"comment_id",
            "group_id_list", "meta_data_path"},
                selection, selectionArgs);
        ArrayList<ContentProviderOperation> deleteCommentOps = new ArrayList<>();
        if (commentCursor != null && commentCursor.getCount() > 0) {
            while (commentCursor.moveToNext()) {
                // Column indexes 0, 1 and 2 follow the projection order: comment_id,
                // group_id_list, meta_data_path.
                String commentId = commentCursor.getString(0);
                if (TextUtils.isEmpty(commentId)) {
                    Log.i(LOG_TAG, "deleteCommentsByStory commentId is empty");
                    continue;
                }
                String commentSelection = "comment_id" + EQUAL_TO;
                String[] commentArgs = {commentId};
                if (isAlone && policy == 2) {
                    List<String> groupIds = stringToList(commentCursor.getString(1));
                    if (!groupIds.isEmpty()) {
                        groupIds.removeAll(deleteGroupIds);
                    }
                    // Surviving comments get an update operation in the same batch; they keep
                    // their metadata file and skip the delete below.
                    if (groupIds.size() > 0) {
                        ContentProviderOperation.Builder operationBuilder =
                            ContentProviderOperation.newUpdate(uri);
                        operationBuilder.withSelection(commentSelection, commentArgs);
                        operationBuilder
                            .withValue("group_id_list",
                            listToString(groupIds));
                        deleteCommentOps.add(operationBuilder.build());
                        continue;
                    }
                }
                FileUtils.delete(commentCursor.getString(2));
                ContentProviderOperation.Builder operationBuilder =
                    ContentProviderOperation.newDelete(uri);
                operationBuilder.withSelection(commentSelection, commentArgs);
                deleteCommentOps.add(operationBuilder.build());
                Log.i(LOG_TAG, "deleteCommentsByStory commentId:" + commentId);
            }
        }
        SqlUtil.closeQuietly(commentCursor);
        batchDeleteComments(deleteCommentOps);
    }

    /**
     * 删除评论的元数据文件。
     *
     * @param commentsId 评论 Id {@link String}
     */
    public static void deleteCommentsFile(String commentsId) {
        // Deletes only the file found through the comment row; the row itself is not touched.
        if (TextUtils.isEmpty(commentsId)) {
            Log.e(LOG_TAG, "deleteCommentsFile commentsId empty!");
            return;
        }
        String metaPath = queryCommentsMetaPath(commentsId);
        if (!TextUtils.isEmpty(metaPath)) {
            deleteFileByPath(metaPath);
        }
    }

    /**
     * 删除评论输入文件。
     *
     * @param publishId 发布 Id {@link String}
     */
    public static void deleteCommentsInputFile(String publishId) {
        // Looks the comment up by publish id rather than comment id, which covers placeholder rows
        // created by insertPublishComment before a server id exists.
        if (TextUtils.isEmpty(publishId)) {
            Log.e(LOG_TAG, "deleteCommentsInputFile publishId empty!");
            return;
        }
        String metaPath = queryCommentsInputMetaPath(publishId);
        if (!TextUtils.isEmpty(metaPath)) {
            deleteFileByPath(metaPath);
        }
    }

    /**
     * 删除朋友圈联系人。
     *
     * @param contactsDeleteEntity {@link ContactsDeleteEntity} 删除联系人朋友圈实体
     */
    public static void deleteContacts(ContactsDeleteEntity contactsDeleteEntity) {
        // Removes stories after a contact relation is broken; which stories depends on who did the
        // removing. Three branches follow: self removing contacts, self removed by someone, and
        // neither, and listeners are notified in all three.
        if (contactsDeleteEntity == null || TextUtils.isEmpty(contactsDeleteEntity.getAccountId())
                || contactsDeleteEntity.getDelContactsList() == null
                || contactsDeleteEntity.getDelContactsList().isEmpty()) {
            Log.e(LOG_TAG, "contactsDeleteEntity is invalid");
            return;
        }
        String selfId = SharedPreferencesUtils.getAccountId();
        if (TextUtils.isEmpty(selfId)) {
            Log.e(LOG_TAG, "localAccountId is empty");
            return;
        }
        if (contactsDeleteEntity.getAccountId().equals(selfId)) {
            deleteContactsStory(contactsDeleteEntity.getDelContactsList(), false,
                0);
        } else if (contactsDeleteEntity.getDelContactsList().contains(selfId)) {
            // The sender removed me: two passes delete that sender's stories, first those with
            // policy other than 0, then those with publish type 1. Stories of publish type 0 with
            // policy 0 are kept.
            List<String> contactsList = new ArrayList<>();
            contactsList.add(contactsDeleteEntity.getAccountId());
            deleteContactsStory(contactsList, true, 0);
            deleteContactsStory(contactsList, false, 1);
        } else {
            Log.e(LOG_TAG, "not include me");
        }
        callStoryListener(contactsDeleteEntity);
    }

    /**
     * Deletes the stories of the given accounts chosen by one extra filter: policy != 0 when
     * isForCurrentUser is true and publishType is 0, otherwise publish_type = publishType. Files,
     * comments and rows are removed in that order, because rows are the only source of the
     * metadata paths and topic ids.
     */
    private static void deleteContactsStory(List<String> accountId, boolean isForCurrentUser,
            int publishType) {
        Log.i(LOG_TAG, "deleteContactsStory isMeDeleted: " + isForCurrentUser);
        StringBuilder builder = SqlUtil.getColumnValueIn("user_id", accountId);
        String selection = builder != null ? builder.toString() : null;
        String[] selectionArgs;
        if (isForCurrentUser && publishType == 0) {
            selection += SQL_AND + "policy" + NOT_EQUAL_TO;
            selectionArgs = new String[] {String.valueOf(0)};
        } else {
            selection += SQL_AND + "publish_type" + EQUAL_TO;
            selectionArgs = new String[] {String.valueOf(publishType)};
        }
        Uri uri = generateStoryUri();
        List<String> topicIds = new ArrayList<>();
        // try-with-resources closes the cursor. SQL and permission errors are logged, and the
        // comment and row deletes below still run with whatever topic ids were collected.
        try (Cursor cursor = SqlUtil.query(sContext, uri,
            new String[] {"meta_data_path", "topic_id"}, selection,
                selectionArgs)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(0);
                    deleteStoryFileByMetaPath(filePath);
                    topicIds.add(cursor.getString(1));
                }
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, "deleteContactsStory SQLException");
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "deleteContactsStory SecurityException");
        }
        deleteCommentsByStories(topicIds);
        // The same selection and arguments as the query, so exactly the rows whose files were
        // handled are deleted.
        int count = SqlUtil.delete(sContext, uri, selection, selectionArgs);
        Log.i(LOG_TAG, "deleteContactsStory count is " + count);
    }

    /**
     * Quietly ignores empty paths and files that do not exist; otherwise the file is handed to
     * FileUtils for deletion and the result is only logged.
     */
    private static void deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(LOG_TAG, "deleteFileByPath filePath is empty!");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.e(LOG_TAG, "deleteFileByPath file does not exist ");
            return;
        }
        boolean ret = FileUtils.safetyDelete(file);
        Log.d(LOG_TAG, "delete file ret is " + ret);
    }

    /**
     * 删除自己发布的评论。
     *
     * @param publishCommentEntity {@link PublishCommentEntity} 发布评论实体对象
     */
    public static void deletePublishComment(PublishCommentEntity publishCommentEntity) {
        // Removes the user's own pending comment by publish id and topic id. Its metadata file is
        // not deleted here; deleteCommentsInputFile does that separately.
        if (publishCommentEntity == null) {
            Log.e(LOG_TAG, "deletePublishComment param null");
            return;
        }
        Log.i(LOG_TAG, "deletePublishComment");
        String publishId = "";
        if (publishCommentEntity.getCommentsInfo() != null) {
            publishId = publishCommentEntity.getCommentsInfo().getPublishId();
        }
        String topicId = publishCommentEntity.getTopicId();
        if (TextUtils.isEmpty(publishId) || TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "deletePublishComment empty publishId or topicId");
            return;
        }
        String selection = COMMENT_SEL_PUBLISH_TOPIC_ID;
        String[] selectionArgs = {publishId, topicId};
        int count = SqlUtil.delete(sContext, generateCommentUri(), selection, selectionArgs);
        Log.i(LOG_TAG, "deletePublishComment delete count is " + count);
    }

    /**
     * Deletes my own story after the server accepted its deletion, or, when it never reached the
     * server (publish status not 0), the local copy kept under its publish id.
     *
     * @param deleteInfo the delete request
     */
    public static void deletePublishStory(DeleteStoryEntity deleteInfo) {
        // Any publish status other than 0 means the story is kept under its publish id only, so
        // that row and its metadata are removed directly.
        if (deleteInfo.getPublishStatus() != 0) {
            deletePublishStoryByPublishId(deleteInfo.getPublishId());
            return;
        }
        // Forced delete; publish type 1 makes it a lone delete that keeps the story row with
        // policy 7 instead of deleting it.
        deletePublishStory(deleteInfo.getTopicId(), deleteInfo.getGroupIdList(), true,
            deleteInfo.getPublishType() == 1);
    }

    /**
     * The metadata file goes first, because its path is read from the very row deleted next.
     */
    private static void deletePublishStoryByPublishId(String publishId) {
        Log.d(LOG_TAG, "deletePublishStoryByPublishId");
        if (TextUtils.isEmpty(publishId)) {
            Log.e(LOG_TAG, "deletePublishStoryByPublishId publishId is empty");
            return;
        }
        // delete stories saved metadata.
        deleteStoryMetadataByPublishId(publishId);
        String selection = "publish_id" + EQUAL_TO;
        String[] selectionArgs = {publishId};
        int count = SqlUtil.delete(sContext, generateStoryUri(), selection, selectionArgs);
        Log.i(LOG_TAG, "deletePublishStoryByPublishId delete count is " + count);
    }

    /**
     * Removes the LRU cache entry for one media path, keyed by the original-media cache type. It
     * returns false for an empty path, otherwise the cache's own remove result.
     */
    private static boolean deleteStoryCacheFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(LOG_TAG, "deleteStoryCacheFile fail null path");
            return false;
        }
        String key = StoryFileDiskCacheHelper.getInstance().buildStoryFilePathKey(
            CacheFileType.STORY_ORIGINAL_MEDIA, filePath);
        return StoryFileDiskCacheHelper.getInstance().remove(key);
    }

    private static void deleteStoryFile(String topicId) {
        String metaPath = queryStoryMetaPath(topicId);
        deleteStoryFileByMetaPath(metaPath);
    }

    /**
     * Reads the story's JSON metadata, removes each listed media file and its thumbnail from disk
     * and from the LRU cache, then deletes the metadata file itself. If parsing yields no entity
     * or an empty file list, only the metadata file is removed.
     */
    private static void deleteStoryFileByMetaPath(String metaPath) {
        if (TextUtils.isEmpty(metaPath)) {
            return;
        }
        File file = new File(metaPath);
        if (!file.exists()) {
            return;
        }
        // A read error is logged and leaves json null; the method still continues to remove the
        // metadata file.
        String json = null;
        try {
            json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(LOG_TAG, "read from metaFile fail");
        }
        StoryInfoRespEntity storyInfoRespEntity = GsonUtils.parseObject(json,
            StoryInfoRespEntity.class);
        if (storyInfoRespEntity != null && storyInfoRespEntity.getStoryFileList() != null
                && !storyInfoRespEntity.getStoryFileList().isEmpty()) {
            List<StoryFileRespEntity> storyFileRespEntityList = storyInfoRespEntity.getStoryFileList();
            for (StoryFileRespEntity storyFileRespEntity : storyFileRespEntityList) {
                deleteStoryFileFromLru(storyFileRespEntity);
            }
        }
        deleteFileByPath(metaPath);
    }

    /**
     * For the file and then its thumbnail, deletes the on-disk copy when present and always asks
     * the cache to drop its entry, since a cached copy may exist even when the path is gone.
     */
    private static void deleteStoryFileFromLru(StoryFileRespEntity storyFile) {
        if (storyFile == null) {
            Log.e(LOG_TAG, "deleteStoryFileFromLru storyFile is null");
            return;
        }
        // 删除已存在的文件
        boolean isDownload = FileUtils.isFileExists(storyFile.getFilePath());
        if (isDownload) {
            deleteFileByPath(storyFile.getFilePath());
        }
        // 删除从Lru中获取的文件
        deleteStoryCacheFile(storyFile.getFilePath());
        if (storyFile.getThumbFile() == null) {
            return;
        }
        boolean isThumbDown = FileUtils.isFileExists(storyFile.getThumbFile().getFilePath());
        if (isThumbDown) {
            deleteFileByPath(storyFile.getThumbFile().getFilePath());
        }
        deleteStoryCacheFile(storyFile.getThumbFile().getFilePath());
    }

    /**
     * 删除元数据。
     *
     * @param publishId 发布 Id {@link String}
     */
    public static void deleteStoryMetadataByPublishId(String publishId) {
        if (TextUtils.isEmpty(publishId)) {
            Log.e(LOG_TAG, "deleteStoryMetadataByPublishId publishId is empty!");
            return;
        }
        String metaPath = queryStoryMetaPathByPublishId(publishId);
        if (!TextUtils.isEmpty(metaPath)) {
            deleteFileByPath(metaPath);
        }
    }

    /**
     * The userId query parameter is read from SharedPreferencesUtils on every call, so each URI
     * targets the account logged in at that moment. generateGroupUri and generateStoryUri follow
     * the same rule.
     */
    private static Uri generateCommentUri() {
        return MessageTable.Comment.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    private static Uri generateGroupUri() {
        return MessageTable.Groups.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    private static Uri generateStoryUri() {
        return MessageTable.Story.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
    }

    /**
     * 通过评论 Id 获取评论。
     *
     * @param topicInfoEntity {@link CommentsPublishEntity} 获取评论实体对象
     * @return 通过评论 Id 获取评论结果
     */
    public static int getCommentThoughCommentId(CommentsPublishEntity topicInfoEntity) {
        // Returns 1 without any work when no HiStoryHandler instance exists; otherwise the comment
        // is stored first and the handler's return value is passed back.
        if (HiStoryHandler.getInstance() == null) {
            return 1;
        }
        Log.d(LOG_TAG, "HwStoryManager getGroupComment");
        // The comment is written before the request, so listeners told in either callback find it
        // already stored.
        StoryDataBaseManager.insertPublishCommentsIntoDb(topicInfoEntity);
        GetGroupCommentEntity getCommentGroupReq = new GetGroupCommentEntity();
        getCommentGroupReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        getCommentGroupReq.setPublishType(topicInfoEntity.getPublishType());
        // The topic id goes through stringToList, so a plain id becomes a one-item list, and an id
        // containing commas would be split.
        getCommentGroupReq.setTopicIdList(StoryDataBaseManager.stringToList(
            topicInfoEntity.getTopicId()));
        return HiStoryHandler.getInstance().getGroupComment(getCommentGroupReq,
            topicInfoEntity.getPublishType(), new IRequestCallback<GetGroupCommentRespEntity>() {
                @Override
                public void onRequestSuccess(int resultCode,
                        GetGroupCommentRespEntity getGroupCommentRespEntity) {
                    Log.d(LOG_TAG, "getGroupComment onRequestSuccess");
                    if (getGroupCommentRespEntity == null) {
                        Log.d(LOG_TAG, "result is null return");
                        return;
                    }
                    // A null response returns early without notifying listeners, unlike the
                    // failure path.
                    StoryDataBaseManager.callStoryListener(topicInfoEntity);
                }

                @Override
                public void onRequestFailure(int resultCode, String errMsg) {
                    Log.d(LOG_TAG, "getGroupComment onRequestFailure");
                    // On failure the result code is put on the event entity so listeners can tell
                    // the failure apart.
                    if (topicInfoEntity != null) {
                        topicInfoEntity.setStatusCode(resultCode);
                    }
                    StoryDataBaseManager.callStoryListener(topicInfoEntity);
                }
            });
    }

    /**
     * 获取朋友圈评论文本内容。
     *
     * @param commentsId 评论 Id {@link String}
     * @return 朋友圈评论内容
     */
    public static String getStoryCommentText(String commentsId) {
        // Returns the comment text from its JSON metadata file, or an empty string when the id is
        // empty, no path is stored, the file is missing, unreadable or empty, or the JSON does not
        // parse.
        Log.d(LOG_TAG, "getCommentText");
        String textContent = "";
        if (TextUtils.isEmpty(commentsId)) {
            Log.e(LOG_TAG, "commentsId is empty");
            return textContent;
        }
        String metaPath = queryCommentsMetaPath(commentsId);
        if (TextUtils.isEmpty(metaPath)) {
            Log.e(LOG_TAG, "query comment meta path fail");
            return textContent;
        }
        File metaFile = new File(metaPath);
        if (!metaFile.exists()) {
            Log.e(LOG_TAG, "meta file is not exist");
            return textContent;
        }
        String json = "";
        try {
            json = new String(Files.readAllBytes(metaFile.toPath()),
                StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(LOG_TAG, "read from metaFile failfor comment");
            return textContent;
        }
        if (TextUtils.isEmpty(json)) {
            Log.e(LOG_TAG, "commentJson is empty");
            return textContent;
        }
        CommentsEntity commentsEntity = GsonUtils.parseObject(json, CommentsEntity.class);
        if (commentsEntity == null) {
            Log.e(LOG_TAG, "comment entity is empty");
            return textContent;
        }
        return commentsEntity.getContents();
    }

    /**
     * Stores the announced story first, then asks the server for at most one story of that account
     * and topic. Both callbacks acknowledge msgSequence before notifying listeners, so the message
     * is acknowledged whether or not the fetch succeeds.
     */
    private static int getStoryForUser(StoryPublishEntity storyPublishEntity, long msgSequence,
            ICaasStoryService caasStoryService) {
        insertPublishStoryAtReceiver(storyPublishEntity);
        GetUserStoryEntity getUserStoryReq = new GetUserStoryEntity();
        getUserStoryReq.setDeviceType(SharedPreferencesUtils.getDeviceType());
        getUserStoryReq.setQueryAccountId(storyPublishEntity.getAccountId());
        getUserStoryReq.setTopicId(storyPublishEntity.getTopicId());
        // MaxNum 1 limits the request to the single story named by the topic id.
        getUserStoryReq.setMaxNum(1);
        getUserStoryReq.setQueryType(storyPublishEntity.getPublishType());
        return HiStoryHandler.getInstance().getUserStory(getUserStoryReq,
            storyPublishEntity.getPublishType(), new IRequestCallback<List<StoryInfoRespEntity>>() {
                @Override
                public void onRequestSuccess(int resultCode,
                        List<StoryInfoRespEntity> storyInfoRespEntity) {
                    Log.d(LOG_TAG, "get User Moment onRequestSuccess");
                    StoryDataBaseManager.sendAckToSimpleLayer(msgSequence, caasStoryService);
                    if (storyInfoRespEntity == null || storyInfoRespEntity.isEmpty()
                            || storyInfoRespEntity.get(0) == null) {
                        Log.e(LOG_TAG, "result is null return");
                        StoryDataBaseManager.callStoryListener(storyPublishEntity);
                        return;
                    }
                    // Only the first returned story is used. Its create time and display duration
                    // are copied onto the event entity for listeners; no database write happens in
                    // this callback.
                    StoryInfoRespEntity storyInfoRespEntityTemp = storyInfoRespEntity.get(0);
                    storyPublishEntity.setCreateTime(storyInfoRespEntityTemp.getCreateTime());
                    storyPublishEntity.setDisplayDuration(
                        storyInfoRespEntityTemp.getDisplayDuration());

                    StoryDataBaseManager.callStoryListener(storyPublishEntity);
                }

                @Override
                public void onRequestFailure(int resultCode, String errMsg) {
                    Log.e(LOG_TAG, "get User Moment onRequestFailure");
                    if (storyPublishEntity != null) {
                        storyPublishEntity.setStatusCode(resultCode);
                    }
                    StoryDataBaseManager.sendAckToSimpleLayer(msgSequence, caasStoryService);
                    StoryDataBaseManager.callStoryListener(storyPublishEntity);
                }
            });
    }

    /**
     * 从远端获取朋友圈动态。
     *
     * @param topicInfoEntity 朋友圈动态实体，{@link StoryPublishEntity}
     * @return 从远端获取朋友圈动态的结果
     */
    public static int getStoryThoughTopicId(StoryPublishEntity topicInfoEntity, long msgSequence,
            ICaasStoryService caasStoryService) {
        // Returns 1 for a null entity, a missing handler, or a publish type other than 0 or 1.
        // Otherwise it returns whatever the user-story request returns.
        Log.d(LOG_TAG, "HwStoryManager getGroupStory");
        if (topicInfoEntity == null || HiStoryHandler.getInstance() == null) {
            Log.e(LOG_TAG, "StoryDataBaseManager getStoryThoughTopicId is null");
            return 1;
        }
        int publishType = topicInfoEntity.getPublishType();
        if (publishType != 0
                && publishType != 1) {
            Log.d(LOG_TAG, "StoryDataBaseManager get Story PublishType err");
            return 1;
        }
        Log.d(LOG_TAG, "StoryDataBaseManager getUserStory");
        return getStoryForUser(topicInfoEntity, msgSequence, caasStoryService);
    }

    /**
     * Picks the update key in the same way the existence check found the row: publish id plus
     * topic id when a publish id exists, otherwise the comment id.
     */
    private static void handleCommentsUpdate(ContentValues values, String publishId,
            String commentId, String topicId) {
        if (!TextUtils.isEmpty(publishId)) {
            String updateSelection = COMMENT_SEL_PUBLISH_TOPIC_ID;
            String[] updateArgs = {publishId, topicId};
            int count = SqlUtil.update(
                sContext, generateCommentUri(), values, updateSelection, updateArgs);
            Log.i(LOG_TAG, "insertPublishCommentsIntoDb update topicId:"
                    + topicId + ", count:" + count);
        } else {
            String selection = "comment_id" + EQUAL_TO;
            String[] args = {commentId};
            int count = SqlUtil.update(sContext, generateCommentUri(), values, selection, args);
            Log.i(LOG_TAG, "insertPublishCommentsIntoDb update commentId:"
                    + commentId + ", count:" + count);
        }
    }

    /**
     * Upserts a comment fetched along with a story. The insert path differs from
     * handlePublishCommentsIntoDb: comments by others are stored as already read (read 1, status
     * 0), and create_time and comment_type come from values filled by the caller.
     */
    private static void handleGetStoryComments(CommentsEntity commentsEntity, ContentValues values) {
        // 添加评论内容之前，先查询评论是否已经存在。
        boolean isExistComments = false; //是否存在早期的评论值，如果存在的话，走更新逻辑。

        long createTime = commentsEntity.getCreateTime();
        String publishId = commentsEntity.getPublishId();
        String existCommentId = "";
        if (!TextUtils.isEmpty(publishId)) {
            isExistComments =
                checkAndHandleCommentsByPublishId(publishId, commentsEntity.getTopicId(), createTime,
                    values);
        } else {
            existCommentId = queryCommentsStringByCommentsId(commentsEntity.getCommentsId(),
                "comment_id");
            isExistComments = !TextUtils.isEmpty(existCommentId);
        }
        if (isExistComments) {
            // update comments
            handleCommentsUpdate(values, publishId, existCommentId, commentsEntity.getTopicId());
        } else {
            // insert comments
            values.put("comment_id", commentsEntity.getCommentsId());
            if (TextUtils.equals(
                SharedPreferencesUtils.getAccountId(), commentsEntity.getAccountId())) {
                values.put("status", 0);
            } else {
                values.put("read", 1);
                values.put("status", 0);
            }
            values.put("publish_id", commentsEntity.getPublishId());
            Log.d(LOG_TAG, "insertGetStoryComments, originId is null");
            Uri id = SqlUtil.insert(sContext, generateCommentUri(), values);
            long dbId = SqlUtil.getLastLongSegmentOfUri(id, 0L);
            Log.i(LOG_TAG, "insertGetStoryComments inserted commentId:"
                    + commentsEntity.getCommentsId() + ", id:" + dbId);
        }
    }

    /**
     * 初始化 StoryDataBaseManager。
     *
     * @param context 上下文对象
     */
    public static synchronized void init(Context context) {
        // The first non-null context wins, and later calls are ignored; synchronized keeps two
        // concurrent first calls from both writing.
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * 插入对朋友圈的评论。
     *
     * @param commentsEntityList 朋友圈评论对象数组
     */
    public static void insertGetStoryComments(List<CommentsEntity> commentsEntityList) {
        // Builds the shared columns for each comment and skips null entries; publish_type always
        // comes from the stored story, so it is -1 if the story is not stored.
        if (commentsEntityList == null || commentsEntityList.isEmpty()) {
            Log.e(LOG_TAG, "insertGetStoryComments, comments list  is null");
            return;
        }
        for (CommentsEntity commentsEntity : commentsEntityList) {
            if (commentsEntity == null) {
                Log.e(LOG_TAG, "insertGetStoryComments, commentsEntity is null");
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("topic_id", commentsEntity.getTopicId());
            values.put("account_id", commentsEntity.getAccountId());
            values.put("create_time", commentsEntity.getCreateTime());
            values.put("comment_type", commentsEntity.getCommentsType());
            values.put("relay_account_id", commentsEntity.getRelayAccountId());
            values.put("group_id_list",
                listToString(commentsEntity.getGroupIdList()));
            values.put("story_id",
                queryStoryId(commentsEntity.getTopicId()));
            values.put("publish_type",
                queryStoryIntByTopicId(commentsEntity.getTopicId(),
                "publish_type"));
            values.put("meta_data_path",
                CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                CacheFileType.COMMENT_TEXT, commentsEntity.getTopicId(),
                commentsEntity.getCommentsId(), sContext));
            handleGetStoryComments(commentsEntity, values);
        }
    }

    /**
     * 插入联系人朋友圈评论。
     *
     * @param publishType 发布类型
     * @param getGroupCommentRespEntity 获取联系人朋友圈评论回应对象
     */
    public static void insertPublishComments(int publishType,
            GetGroupCommentRespEntity getGroupCommentRespEntity) {
        // Only unpacks the response list; a null response or an empty list writes nothing.
        if (getGroupCommentRespEntity == null) {
            Log.e(LOG_TAG, "insertPublishComments getGroupCommentRespEntity or respEntity is null");
            return;
        }
        List<StoryCommentsRespEntity> respEntitys = getGroupCommentRespEntity.getStoryCommentsRspList();
        if (respEntitys == null || respEntitys.size() <= 0) {
            Log.e(LOG_TAG, "insertPublishComments respEntitys is null or size is 0");
            return;
        }
        insertPublishCommentsIntoDb(publishType, respEntitys);
    }

    /**
     * 在接收者那里插入自己发布的朋友圈动态。
     *
     * @param publishStoryEntity 发布动态实体 {@link StoryPublishEntity}
     */
    public static void insertPublishStoryAtReceiver(StoryPublishEntity publishStoryEntity) {
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "insertPublishStoryAtReceiver param empty");
            return;
        }
        String topicId = publishStoryEntity.getTopicId();
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "insertPublishStoryAtReceiver topicId empty");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", publishStoryEntity.getAccountId());
        values.put("global_group_id",
               listToString(publishStoryEntity.getGroupId()));
        values.put("create_time", publishStoryEntity.getCreateTime());
        values.put("publish_type", publishStoryEntity.getPublishType());
        values.put("device_id", publishStoryEntity.getDeviceId());
        values.put("device_type", publishStoryEntity.getDeviceType());
        // Updating an existing topic only refreshes account, groups, time, type and device
        // columns, plus the policy unless it is 6 or 7.
        if (isStoryPresent(topicId)) {
            checkAndUpdatePolicy(topicId, values, publishStoryEntity.getPrivatePolicy());
            String selection = "topic_id" + EQUAL_TO;
            String[] args = {topicId};
            int count = SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
            Log.i(LOG_TAG, "insertPublishStoryAtReceiver update count is " + count);
        } else {
            boolean isMe = false;
            values.put("policy", publishStoryEntity.getPrivatePolicy());
            String selfId = SharedPreferencesUtils.getAccountId();
            if (!TextUtils.isEmpty(selfId) && selfId.equals(publishStoryEntity.getAccountId())) {
                isMe = true;
            }
            String publishId = publishStoryEntity.getPublishId();
            values.put("topic_id", topicId);
            // Matching by publish id turns the local placeholder into the server story, by giving
            // it the real topic id. If no row has that publish id the update changes nothing and
            // no row is inserted.
            if (isMe && !TextUtils.isEmpty(publishId)) {
                values.put("is_me", STORY_PUBLISHED_BY_ME);
                String selection = "publish_id" + EQUAL_TO;
                String[] args = {publishId};
                int count = SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
                Log.i(LOG_TAG, "insertPublishStoryAtReceiver update by publishId, count is "
                        + count);
            } else {
                // insert unless it is my own story with a publish id
                values.put("topic_type", -1);
                // topic_type -1 marks a row created from the event alone, before the full story is
                // fetched; read starts at 0.
                values.put("read", 0);
                SqlUtil.insert(sContext, generateStoryUri(), values);
                Log.i(LOG_TAG, "insertPublishStoryAtReceiver inserted");
            }
        }
    }

    /**
     * True when at least one story row has this topic id; an empty id always reads as absent.
     */
    private static boolean isStoryPresent(String topicId) {
        boolean isExistPubishStory = false;
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "isStoryPresent topicId empty");
            return isExistPubishStory;
        }
        String publishStorySelection = "topic_id" + EQUAL_TO;
        String[] publishStoryArgs = {topicId};
        Uri uri = generateStoryUri();
        Cursor cursor = SqlUtil.query(sContext, uri,
            new String[] {"_id"}, publishStorySelection, publishStoryArgs);
        if (cursor != null && cursor.getCount() > 0) {
            isExistPubishStory = true;
        }
        SqlUtil.closeQuietly(cursor);
        return isExistPubishStory;
    }

    /**
     * Joins with commas and no spaces. Example: [g1, g2] gives "g1,g2"; null and an empty list
     * both give "". stringToList reverses it.
     */
    private static String listToString(List<String> stringList) {
        if (stringList == null) {
            return "";
        }
        StringBuilder groupIds = new StringBuilder();
        boolean first = true;
        for (String strGroupId : stringList) {
            if (first) {
                first = false;
            } else {
                groupIds.append(',');
            }
            groupIds.append(strGroupId);
        }
        return groupIds.toString();
    }

    /**
     * 设置朋友圈动态为私人动态。
     *
     * @param storyMakePrivateEntity 朋友圈设置为私人对象 {@link StoryMakePrivateEntity}
     */
    public static void makeStoryPrivate(StoryMakePrivateEntity storyMakePrivateEntity) {
        // The isMe flag compares the event's account with the local one. An empty topic id only
        // makes updateStoryPrivate return early, and listeners are still notified.
        if (storyMakePrivateEntity == null) {
            Log.e(LOG_TAG, "storyMakePrivateEntity is null");
            return;
        }
        String localAccountID = SharedPreferencesUtils.getAccountId();
        String topicId = storyMakePrivateEntity.getTopicId();
        if (TextUtils.isEmpty(localAccountID) || TextUtils.isEmpty(storyMakePrivateEntity.getAccountId())) {
            Log.e(LOG_TAG, "accountId is empty");
            return;
        }
        updateStoryPrivate(topicId, storyMakePrivateEntity.getAccountId().equals(localAccountID),
            storyMakePrivateEntity.getPublishType());
        callStoryListener(storyMakePrivateEntity);
    }

    /**
     * Returns the comment's comma-joined group ids, or "" when the row is missing.
     */
    private static String queryCommentGroupId(String commentId) {
        String selection = "comment_id" + EQUAL_TO;
        String[] selectionArgs = {commentId};
        String groupIds = "";
        Uri uri = generateCommentUri();
        Cursor commentGroupCursor = SqlUtil.query(sContext, uri,
            new String[] {"group_id_list"}, selection, selectionArgs);
        if (commentGroupCursor != null && commentGroupCursor.moveToFirst()) {
            groupIds = commentGroupCursor.getString(
                commentGroupCursor.getColumnIndex("group_id_list"));
        } else {
            Log.d(LOG_TAG, "queryStoryGroupId not find globalGroupId : " + groupIds);
        }
        SqlUtil.closeQuietly(commentGroupCursor);
        return groupIds;
    }

    /**
     * Reads the story table's _id for a topic, like queryStoryId, and returns -1 when no row
     * matches.
     */
    private static int queryCommentId(String topicId) {
        String selection = "topic_id" + EQUAL_TO;
        String[] selectionArgs = {topicId};
        int storyId = DEFAULT_ID;
        Uri uri = generateStoryUri();
        Cursor storyIdCursor = SqlUtil.query(sContext, uri,
                new String[]{"_id"}, selection, selectionArgs);
        if (storyIdCursor != null && storyIdCursor.moveToFirst()) {
            storyId = storyIdCursor
                .getInt(storyIdCursor.getColumnIndex("_id"));
        } else {
            Log.d(LOG_TAG, "queryCommentId not find topicId : " + topicId);
        }
        SqlUtil.closeQuietly(storyIdCursor);
        return storyId;
    }

    private static String queryCommentsInputMetaPath(String publishId) {
        String selection = "publish_id" + EQUAL_TO;
        String[] selectionArgs = {publishId};
        String metaPath = "";
        Uri uri = generateCommentUri();
        Cursor commentsMetaPathCursor = SqlUtil.query(sContext, uri,
            new String[] { "meta_data_path" }, selection, selectionArgs);
        if (commentsMetaPathCursor != null && commentsMetaPathCursor.moveToFirst()) {
            metaPath = commentsMetaPathCursor.getString(
                commentsMetaPathCursor.getColumnIndex(
                "meta_data_path"));
        } else {
            Log.i(LOG_TAG, "queryCommentsInputMetaPath not find publishId is " + publishId);
        }
        SqlUtil.closeQuietly(commentsMetaPathCursor);
        return metaPath;
    }

    private static String queryCommentsMetaPath(String commentsId) {
        String selection = "comment_id" + EQUAL_TO;
        String[] selectionArgs = {commentsId};
        String metaPath = "";
        Uri uri = generateCommentUri();
        Cursor commentsMetaPathCursor =
                SqlUtil.query(sContext, uri,
                new String[] { "meta_data_path" }, selection, selectionArgs);
        if (commentsMetaPathCursor != null && commentsMetaPathCursor.moveToFirst()) {
            metaPath = commentsMetaPathCursor
                .getString(commentsMetaPathCursor
                .getColumnIndex("meta_data_path"));
        } else {
            Log.i(LOG_TAG, "queryCommentsMetaData not find commentsId is " + commentsId);
        }
        SqlUtil.closeQuietly(commentsMetaPathCursor);
        return metaPath;
    }

    /**
     * Reads one column of the first comment row with this id as a string. An empty string means
     * the input was empty or no row matched, and callers use that as the "not stored" test.
     */
    private static String queryCommentsStringByCommentsId(String commentsId, String queryField) {
        Log.i(LOG_TAG, "queryCommentsStringByCommentsId");
        if (TextUtils.isEmpty(commentsId) || TextUtils.isEmpty(queryField)) {
            Log.e(LOG_TAG, "commentsId or queryField is empty");
            return "";
        }
        String selection = "comment_id" + EQUAL_TO;
        String[] selectionArgs = {commentsId};
        String comments = "";
        Uri uri = generateCommentUri();
        Cursor commentsIntCursor = SqlUtil.query(sContext, uri,
            new String[] {queryField}, selection, selectionArgs);
        if (commentsIntCursor != null && commentsIntCursor.moveToFirst()) {
            comments = commentsIntCursor
                .getString(commentsIntCursor.getColumnIndex(queryField));
        } else {
            Log.d(LOG_TAG, "commentsInt not find, comments is "
                    + commentsId + ", queryField is " + queryField);
        }
        SqlUtil.closeQuietly(commentsIntCursor);
        return comments;
    }

    private static String queryStoryGroupId(String topicId) {
        String selection = "topic_id" + EQUAL_TO;
        String[] selectionArgs = {topicId};
        String groupIds = "";
        Uri uri = generateStoryUri();
        Cursor storyGroupIdCursor = SqlUtil.query(sContext, uri,
            new String[]{"global_group_id"}, selection, selectionArgs);
        if (storyGroupIdCursor != null && storyGroupIdCursor.moveToFirst()) {
            groupIds = storyGroupIdCursor
                .getString(storyGroupIdCursor
                .getColumnIndex("global_group_id"));
        } else {
            Log.d(LOG_TAG, "queryStoryGroupId not find globalGroupId : " + groupIds);
        }
        SqlUtil.closeQuietly(storyGroupIdCursor);
        return groupIds;
    }

    private static int queryStoryId(String topicId) {
        String selection = "topic_id" + EQUAL_TO;
        String[] selectionArgs = {topicId};
        int storyId = DEFAULT_ID;
        Uri uri = generateStoryUri();
        Cursor storyIdCursor = SqlUtil.query(sContext, uri,
                new String[] {"_id"}, selection, selectionArgs);
        if (storyIdCursor != null && storyIdCursor.moveToFirst()) {
            storyId = storyIdCursor
                .getInt(storyIdCursor.getColumnIndex("_id"));
        } else {
            Log.d(LOG_TAG, "queryStoryId not find topicId : " + topicId);
        }
        SqlUtil.closeQuietly(storyIdCursor);
        return storyId;
    }

    /**
     * Reads one integer column of the story with this topic id; FAIL (-1) stands for empty input
     * or no row.
     */
    private static int queryStoryIntByTopicId(String topicId, String queryField) {
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(queryField)) {
            Log.e(LOG_TAG, "topicId or queryField is empty");
            return FAIL;
        }
        String selection = "topic_id" + EQUAL_TO;
        String[] selectionArgs = {topicId};
        int storyInt = FAIL;
        Uri uri = generateStoryUri();
        Cursor storyIntCursor = SqlUtil.query(sContext, uri,
                new String[] {queryField}, selection, selectionArgs);
        if (storyIntCursor != null && storyIntCursor.moveToFirst()) {
            storyInt = storyIntCursor.getInt(storyIntCursor.getColumnIndex(queryField));
        } else {
            Log.d(LOG_TAG, "storyInt not find, topic is " + topicId + ", queryField is "
                    + queryField);
        }
        SqlUtil.closeQuietly(storyIntCursor);
        return storyInt;
    }

    /**
     * Returns the story's metadata path by topic id, or "" when not found;
     * queryStoryMetaPathByPublishId does the same by publish id.
     */
    private static String queryStoryMetaPath(String topicId) {
        String selection = "topic_id" + EQUAL_TO;
        String[] selectionArgs = {topicId};
        String metaPath = "";
        Uri uri = generateStoryUri();
        Cursor storyMetaPathCursor = SqlUtil.query(sContext, uri,
            new String[] {"meta_data_path" }, selection, selectionArgs);
        if (storyMetaPathCursor != null && storyMetaPathCursor.moveToFirst()) {
            metaPath = storyMetaPathCursor
                .getString(storyMetaPathCursor.getColumnIndex("meta_data_path"));
        } else {
            Log.d(LOG_TAG, "queryStoryMetaData not find topicId is " + topicId);
        }
        SqlUtil.closeQuietly(storyMetaPathCursor);
        return metaPath;
    }

    private static String queryStoryMetaPathByPublishId(String publishId) {
        String selection = "publish_id" + EQUAL_TO;
        String[] selectionArgs = {publishId};
        String metaPath = "";
        Uri uri = generateStoryUri();
        Cursor storyMetaPathCursor =
                SqlUtil.query(sContext, uri,
                new String[] {"meta_data_path" }, selection, selectionArgs);
        if (storyMetaPathCursor != null && storyMetaPathCursor.moveToFirst()) {
            metaPath = storyMetaPathCursor
                .getString(storyMetaPathCursor.getColumnIndex(
                "meta_data_path"));
        } else {
            // The publish id is masked with MoreStrings before it is logged.
            Log.d(LOG_TAG, "queryStoryMetaPathByPublishId publishId "
                    + MoreStrings.maskPhoneNumber(publishId));
        }
        SqlUtil.closeQuietly(storyMetaPathCursor);
        return metaPath;
    }

    /**
     * 发送应答简单层数据。
     *
     * @param msgSequence 消息序列
     */
    public static void sendAckToSimpleLayer(long msgSequence,
            ICaasStoryService caasStoryService) {
        // Tells the story service that the message with this sequence has been stored. A null
        // service or a RemoteException is only logged, so the caller gets no failure signal.
        Log.i(LOG_TAG, "sendAckToSimpleLayer msgSequence " + msgSequence);

        try {
            if (caasStoryService != null) {
                Log.d(LOG_TAG, "sendAckToSimpleLayer, notifyMsgInsertDb");
                caasStoryService.notifyMsgInsertDb(msgSequence);
            } else {
                Log.e(LOG_TAG, "Fail to insertMessageIntoDb Story mService is null.");
            }
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Fail to notifyMsgInsertDb Story RemoteException happened");
        }
    }

    /**
     * Copies the local file path from an update entry onto every stored file with the same media
     * id. A thumbnail path is copied only when both sides have thumbnails with ids and paths and
     * the ids match. Incomplete thumbnail data stops the scan at the first match, because of the
     * break.
     */
    private static void setStoryMediaId(StoryFileRespEntity fileUpdateEntity,
            StoryInfoRespEntity storyInfoRespEntity) {
        if (fileUpdateEntity == null || TextUtils.isEmpty(fileUpdateEntity.getMediaId())
                || TextUtils.isEmpty(fileUpdateEntity.getFilePath())) {
            Log.e(LOG_TAG, "fileUpdate is empty");
            return;
        }
        for (StoryFileRespEntity fileInfo : storyInfoRespEntity.getStoryFileList()) {
            if (fileInfo == null || TextUtils.isEmpty(fileInfo.getMediaId())) {
                continue;
            }
            if (fileUpdateEntity.getMediaId().equals(fileInfo.getMediaId())) {
                fileInfo.setFilePath(fileUpdateEntity.getFilePath());
                if (fileInfo.getThumbFile() == null || fileUpdateEntity.getThumbFile() == null
                        || TextUtils.isEmpty(fileUpdateEntity.getThumbFile().getMediaId())
                        || TextUtils.isEmpty(fileUpdateEntity.getThumbFile().getFilePath())) {
                    break;
                }
                if (fileUpdateEntity.getThumbFile().getMediaId().equals(
                    fileInfo.getThumbFile().getMediaId())) {
                    fileInfo.getThumbFile().setFilePath(
                        fileUpdateEntity.getThumbFile().getFilePath());
                }
            }
        }
    }

    /**
     * Splits a comma-joined string into a new mutable list; an empty or null string gives an empty
     * list. Java's split drops trailing empty parts, so "g1," gives [g1].
     */
    private static List<String> stringToList(String strGroupId) {
        List<String> groupIdList = new ArrayList<>();
        if (!TextUtils.isEmpty(strGroupId)) {
            Collections.addAll(groupIdList, strGroupId.split(","));
        }
        return groupIdList;
    }

    /**
     * 更新群组的朋友圈条数。
     *
     * @param groupStroyCountInfo {@link GroupStoryCountRespEntity} 群组朋友圈返回实体对象
     */
    public static void updateGroupStoryCount(GroupStoryCountRespEntity groupStroyCountInfo) {
        // Writes the group's story count into the groups table by global group id. An empty id or
        // a negative count leaves the table unchanged, while zero is written.
        if (groupStroyCountInfo == null) {
            Log.e(LOG_TAG, "groupStroyCountInfo is null");
            return;
        }

        String globalGroupId = groupStroyCountInfo.getGroupId();
        if (TextUtils.isEmpty(globalGroupId)) {
            Log.e(LOG_TAG, "groupStroyCountInfo, groupId is null");
            return;
        }

        int storyCount = groupStroyCountInfo.getStoryCount();
        if (storyCount < 0) {
            Log.e(LOG_TAG, "groupStroyCountInfo, group story count is abnormal");
            return;
        }

        Log.d(LOG_TAG, "groupStroyCountInfo, storyCount is " + storyCount);
        ContentValues values = new ContentValues();
        String selection = "global_group_id" + EQUAL_TO;
        String[] args = {globalGroupId};
        values.put("group_story_count", storyCount);
        int count = SqlUtil.update(sContext, generateGroupUri(),
                values, selection, args);
        Log.i(LOG_TAG, "updateGroupStoryCount count is " + count);
    }

    /**
     * 更新朋友圈的查看次数。
     *
     * @param groupMomentEntity {@link StoryVariableInfoRespEntity} 群组的朋友圈返回实体对象
     */
    public static void updateMomentViewTimes(StoryVariableInfoRespEntity groupMomentEntity) {
        // One update per entry by topic id; null entries are skipped and the others still run.
        if (groupMomentEntity == null) {
            Log.e(LOG_TAG, "groupMomentEntity is null");
            return;
        }

        List<StoryVariableInfo> momentInfoList = groupMomentEntity.getStoryInfoList();
        if (momentInfoList == null || momentInfoList.isEmpty()) {
            Log.e(LOG_TAG, "getStoryInfoList is null");
            return;
        }
        Log.d(LOG_TAG, "insertMomentViewTimes, momentInfoList size : " + momentInfoList.size());

        for (StoryVariableInfo momentInfo : momentInfoList) {
            if (momentInfo == null) {
                Log.e(LOG_TAG, "groupMomentEntity is null");
                continue;
            }

            ContentValues values = new ContentValues();
            String selection = "topic_id" + EQUAL_TO;
            String[] args = {momentInfo.getTopicId()};
            values.put("view_times", momentInfo.getViewTimes());
            int count = SqlUtil.update(sContext, generateStoryUri(),
                    values, selection, args);
            Log.i(LOG_TAG, "updateMomentViewTimes count is " + count);
        }
    }

    /**
     * 更新发布的评论。
     *
     * @param publishCommentEntity {@link PublishCommentEntity} 发布评论实体
     * @param publishCommentRespEntity {@link PublishCommentRespEntity} 发布评论返回实体
     * @param status 评论发送状态
     */
    public static void updatePublishComment(PublishCommentEntity publishCommentEntity,
            PublishCommentRespEntity publishCommentRespEntity, int status) {
        // With no publish id there is no placeholder row to update, so the call becomes an insert
        // through the response overload, which does nothing when the response is null.
        if (publishCommentEntity == null) {
            Log.e(LOG_TAG, "updatePublishComment param null");
            return;
        }
        Log.i(LOG_TAG, "updatePublishComment");
        String publishId = "";
        if (publishCommentEntity.getCommentsInfo() != null) {
            publishId = publishCommentEntity.getCommentsInfo().getPublishId();
        }
        if (TextUtils.isEmpty(publishId)) {
            Log.i(LOG_TAG, "updatePublishComment empty publishId, so inserting");
            StoryDataBaseManager.insertPublishComment(publishCommentEntity,
                publishCommentRespEntity);
            return;
        }
        ContentValues values = new ContentValues();
        // A server response replaces the placeholder id with the server's comment id and moves the
        // metadata path to match. Without a response only time and status change, and the time
        // falls back to now when it is not positive.
        if (publishCommentRespEntity != null) {
            values.put("comment_id", publishCommentRespEntity.getCommentsId());
            values.put("create_time", publishCommentRespEntity.getCreateTime());
            values.put("meta_data_path",
                CommentFileDiskCacheHelper.getInstance().getCacheFilePath(
                CacheFileType.COMMENT_TEXT, publishCommentEntity.getTopicId(),
                publishCommentRespEntity.getCommentsId(), sContext));
        } else {
            long currTime = publishCommentEntity.getCreateTime();
            values.put("create_time", (currTime > 0) ? currTime :
                System.currentTimeMillis());
        }
        values.put("status", status);
        // Every comment row with this publish id is updated, whatever its topic.
        String selection = "publish_id" + EQUAL_TO;
        String[] args = {publishId};
        int count = SqlUtil.update(sContext, generateCommentUri(), values, selection, args);
        Log.i(LOG_TAG, "updatePublishComment count is " + count);
    }

    /**
     * 更新已发布的朋友圈动态。
     *
     * @param publishStoryEntity 发布朋友圈动态实体，{@link PublishStoryEntity}
     * @param storyIdEntity 发布动态后得到的 Id 实体，{@link StoryIdEntity}
     * @param msgTransportStatus 消息的传输状态
     */
    public static void updatePublishStory(PublishStoryEntity publishStoryEntity,
            StoryIdEntity storyIdEntity, int msgTransportStatus) {
        // Finds the locally inserted story by publish id. When the server returned an id,
        // topic_id, create_time and meta_data_path move from the publish-id placeholders to server
        // values; in every case the transport status is stored.
        Log.i(LOG_TAG, "updatePublishStory!");
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "updatePublishStory param is null!");
            return;
        }
        if (TextUtils.isEmpty(publishStoryEntity.getPublishId())) {
            Log.e(LOG_TAG, "updatePublishStory publish id is null!");
            return;
        }
        ContentValues values = new ContentValues();
        if (storyIdEntity != null) {
            String topicId = storyIdEntity.getTopicId();
            values.put("topic_id", topicId);
            values.put("create_time", storyIdEntity.getCreateTime());
            values.put("meta_data_path",
                StoryFileDiskCacheHelper.getInstance().getCacheFilePath(
                CacheFileType.STORY_TEXT, topicId, topicId, sContext));
        }
        values.put("publish_status", msgTransportStatus);
        String selection = "publish_id" + EQUAL_TO;
        String[] args = {publishStoryEntity.getPublishId()};
        int count = SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
        Log.i(LOG_TAG, "updatePublishStory count is " + count);
    }

    /**
     * 更新重试时候已经发表的朋友圈动态。
     *
     * @param publishStoryEntity 发表朋友圈动态实体，{@link PublishStoryEntity}
     * @param msgTransportStatus 消息的传输状态
     */
    public static void updatePublishStoryOnRetry(PublishStoryEntity publishStoryEntity, int msgTransportStatus) {
        // Stores the retry's transport status and refreshes contact_ids for policies 4 and 5,
        // matched by publish id.
        Log.i(LOG_TAG, "updatePublishStoryOnRetry enter");
        if (publishStoryEntity == null) {
            Log.e(LOG_TAG, "updatePublishStoryOnRetry info is null!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("publish_status", msgTransportStatus);
        addContactList(publishStoryEntity, values);
        String selection = "publish_id" + EQUAL_TO;
        String[] args = {publishStoryEntity.getPublishId()};
        int count = SqlUtil.update(sContext, generateStoryUri(),
                values, selection, args);
        Log.i(LOG_TAG, "updatePublishStoryOnRetry count is " + count);
    }

    /**
     * 更新风险朋友圈动态。
     *
     * @param deleteStoryEntity {@link StoryDeleteEntity} 更新风险朋友圈动态实体
     */
    public static void updateRiskyStory(StoryDeleteEntity deleteStoryEntity) {
        // Only publish type 1 is handled. The story is set to policy 6 first, so the delete below
        // reads 6, not 2, removes every comment without group trimming, and keeps the row and
        // files because isForceClear is false. Chat messages then lose their link to the topic.
        Log.i(LOG_TAG, "updateRiskyStory!");
        if (deleteStoryEntity == null || TextUtils.isEmpty(deleteStoryEntity.getTopicId())) {
            Log.e(LOG_TAG, "updateRiskyStory param is null!");
            return;
        }
        if (deleteStoryEntity.getPublishType() == 1) {
            ContentValues values = new ContentValues();
            values.put("policy", 6);

            String topicId = deleteStoryEntity.getTopicId();
            String selection = "topic_id" + EQUAL_TO;
            String[] args = {topicId};
            int count =
                SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
            Log.i(LOG_TAG, "updateRiskyStory count is " + count);
            deletePublishStory(topicId, deleteStoryEntity.getGroupId(), false, true);
            // delete links and media contents in chat data
            MessageDataManager.clearStoryIdOfMessage(sContext, topicId, null, true);
        } else {
            Log.e(LOG_TAG, "updateRiskyStory not story!");
        }
    }

    /**
     * 更新朋友圈动态的元数据。
     *
     * @param topicId 动态 Id {@link String}
     * @param storyFileRespEntities 文件列表实体 {@link List}<{@link StoryFileRespEntity}>
     */
    public static void updateStoryMetaData(String topicId,
            List<StoryFileRespEntity> storyFileRespEntities) {
        // Reads the story's JSON metadata, fills in local file paths for matching media ids, and
        // writes the JSON back through the cache helper under the topic id. Any missing input,
        // path, file, content or file list leaves the metadata unchanged.
        if (TextUtils.isEmpty(topicId) || storyFileRespEntities == null
                || storyFileRespEntities.isEmpty()) {
            Log.e(LOG_TAG, "topicId or fileInfoList is empty");
            return;
        }
        String metaPath = queryStoryMetaPath(topicId);
        if (TextUtils.isEmpty(metaPath)) {
            Log.e(LOG_TAG, "query story meta path fail");
            return;
        }
        File dstFile = new File(metaPath);
        if (!dstFile.exists()) {
            Log.e(LOG_TAG, "meta file is not exist");
            return;
        }
        String json = null;
        try {
            json = new String(Files.readAllBytes(dstFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(LOG_TAG, "read from metaFile fail when set story mediaId");
            return;
        }
        if (TextUtils.isEmpty(json)) {
            Log.e(LOG_TAG, "storyJson is empty");
            return;
        }
        StoryInfoRespEntity storyInfoRespEntity = GsonUtils.parseObject(json,
            StoryInfoRespEntity.class);
        if (storyInfoRespEntity == null || storyInfoRespEntity.getStoryFileList() == null
                || storyInfoRespEntity.getStoryFileList().isEmpty()) {
            Log.e(LOG_TAG, "story file list is empty");
            return;
        }
        Log.i(LOG_TAG, "updateStoryMetaData");
        for (StoryFileRespEntity storyFileRespEntity : storyFileRespEntities) {
            setStoryMediaId(storyFileRespEntity, storyInfoRespEntity);
        }
        // The whole entity is serialized again, so fields not touched by setStoryMediaId are
        // written back as parsed.
        String content = GsonUtils.parseJsonString(storyInfoRespEntity);
        StoryFileDiskCacheHelper.getInstance().writeMetaDataToDisk(content, topicId, sContext);
    }

    /**
     * 更新私人朋友圈动态。
     *
     * @param topicId 动态 Id {@link String}
     * @param isMe 是否为本人发布的动态
     * @param publishType 发布类型
     */
    public static void updateStoryPrivate(String topicId, boolean isMe, int publishType) {
        // Empties the group list and sets policy 3 for the topic, whoever owns it, before any file
        // work.
        Log.i(LOG_TAG, "updateStoryPrivate");
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "topicId is empty");
            return;
        }
        String selection = "topic_id" + EQUAL_TO;
        String[] args = {topicId};
        ContentValues values = new ContentValues();
        values.put("global_group_id", "");
        values.put("policy", 3);
        int updateCount = SqlUtil.update(sContext, generateStoryUri(), values, selection, args);
        // Delete story files only for stories not published by me, whatever publishType is.
        if (!isMe) {
            // The update above has already run, so the row stays and only the story's media and
            // metadata files are removed.
            deleteStoryFile(topicId);
        }
        Log.i(LOG_TAG, "updateStoryPrivate update count is " + updateCount);
    }

    /**
     * 更新查看图片次数。
     *
     * @param viewTimeEntity {@link ViewTimesEntity} 查看图片次数实体对象
     */
    public static void updateStoryViewTimes(ViewTimesEntity viewTimeEntity) {
        // Stores the view count for one topic; a null entity or empty topic id changes nothing.
        if (viewTimeEntity == null) {
            Log.e(LOG_TAG, "viewTimesEntity is null");
            return;
        }
        String topicId = viewTimeEntity.getTopicId();
        if (TextUtils.isEmpty(topicId)) {
            Log.e(LOG_TAG, "viewTimesEntity topicId is empty");
            return;
        }
        ContentValues values = new ContentValues();
        String updateSelection = "topic_id" + EQUAL_TO;
        String[] updateArgs = {topicId};
        values.put("view_times", viewTimeEntity.getViewTimes());
        int updateCount = SqlUtil.update(
            sContext, generateStoryUri(), values, updateSelection, updateArgs);
        Log.i(LOG_TAG, "updateStoryViewTimes count is " + updateCount);
    }
}
