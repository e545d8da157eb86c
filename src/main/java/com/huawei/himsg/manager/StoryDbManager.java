/*
 * Manages the local story and comment tables through the content provider, and fills gaps from the
 * cloud story service. Page queries first read the local story table, guided by a per-list dynamic
 * record that holds the oldest end topic id loaded from the cloud and its create time, and hand
 * results to an IResponseProcessor. Unless the local page settles the request, they go on to the
 * cloud. The cloud callbacks convert response entities into StoryItem objects, store the page end
 * in the dynamic record and may chain further page requests. The singleton keeps shared paging
 * state (topicIdDb, storyItemCount, groupId, storyType and a cached official story list), which
 * the query methods set before the callbacks read it. Comment helpers read, mark, clear, filter
 * and delete comment rows, and a comment sync deletes local comments that the cloud no longer
 * returns.
 */
package com.huawei.himsg.manager;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.http.IResponseProcessor;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.CommentsEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupCommentRespEntity;
import com.huawei.caas.messages.aidl.story.model.GetGroupStoryEntity;
import com.huawei.caas.messages.aidl.story.model.GetUserStoryEntity;
import com.huawei.caas.messages.aidl.story.model.NewStorysUserListEntity;
import com.huawei.caas.messages.aidl.story.model.StoryCommentsRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.caas.messages.engine.story.StoryDataBaseManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.RiskControlMomentEntity;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.DynamicItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryInfo;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryUser;
import com.huawei.himsg.story.sync.StorySyncHelper;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.CommonDbUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.StoryCommonDbHelper;
import com.huawei.himsg.utils.StoryOfficialPushHelper;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class StoryDbManager {
    /**
     * Number of update operations sent per applyBatch call in executeBatch; the pending list is
     * flushed each time this many have been queued.
     */
    private static final int BATCH_SIZE = 50;

    /**
     * Comment status value treated as a failed send. Failed post-type rows are dropped from
     * queries and from the related-comment filter, and failed rows are never deleted by the cloud
     * comment merge.
     */
    private static final int COMMENT_STATUS_CODE_FAILED = 2;

    /**
     * Capacity reserved per topic id when sizing the builder in topicListToQueryString, so ten ids
     * start with room for 190 characters; longer ids only make the builder grow.
     */
    private static final int EXPECTED_MAX_TOPIC_BUFFER_SIZE = 19;

    private static final String TAG = StoryDbManager.class.getSimpleName();

    /**
     * Status passed to onRequestSuccess for local results. It is also the failure code when self
     * stories are fully synced but none exist locally, and a cloud failure carrying this code
     * still queues the account for sync.
     */
    private static final int REQUEST_SUCCEED_CODE = 200;

    /**
     * optType value for an automatic page turn: local results are delivered and the cloud request
     * is skipped.
     */
    private static final int TYPE_UPDATE_PAGE_AUTO = 1;

    /**
     * comment_type of a favorite entry. Such entries become FavortItem objects instead of
     * CommentItem objects, and failed ones are filtered out of the related-comment lists.
     */
    private static final int POST_COMMENT_TYPE = 0;

    /**
     * related_tag value that selects comments related to the current user in the unread and
     * related-to-me queries.
     */
    private static final int RELATED_TO_ME = 1;

    private static final String LIMIT_PARAM_KEY = "limit";

    /**
     * Upper bound on cloud entities counted across one chain of page requests; a callback stops
     * requesting more once storyItemCount reaches it.
     */
    private static final int MAX_STORY_ITEM_COUNT = 20;

    /**
     * Page size of the first cloud request when neither a start topic id nor a dynamic record
     * exists.
     */
    private static final int MAX_STORY_NUM_FIRST = 10;

    /**
     * Local page limit and follow-up cloud page size, one more than the first page, so 11.
     */
    private static final int MAX_STORY_NUM = MAX_STORY_NUM_FIRST + 1;

    /**
     * Extra builder capacity on top of the id list length when building the risk control
     * selection.
     */
    private static final int MAX_APPEND_BUFFER_SIZE = 128;

    /**
     * Row limit appended to the story URI in queryLatestStoryGroupId.
     */
    private static final int MAX_STORY_DB_NUM = 10000;

    /**
     * Topic id of the last item of the latest local page. It is set only when no dynamic record
     * existed and is cleared when the local page was empty. Cloud callbacks keep paging only while
     * it is non-empty and not numerically greater than the page's end topic id.
     */
    private String topicIdDb = "";

    /**
     * Count of cloud story entities received in the current request chain; it is reset to 0 before
     * each first cloud request and increased by every callback in the chain.
     */
    private int storyItemCount = 0;

    /**
     * StoryType index used for the dynamic record of the current group query: ALL_STORYS for an
     * empty group id, GROUP_STORYS otherwise.
     */
    private int storyType;

    /**
     * Group id of the latest group query, normalised to "" when empty; QueryGroupStoryCallback
     * falls back to it when its request entity is null.
     */
    private String groupId;

    /**
     * Cached official stories for the all-stories list. It is reloaded only while empty, so later
     * queries reuse the same list, and the first callback of a chain appends it to its results.
     */
    private List<StoryItem> mStoryOfficialListFromDb = new ArrayList<>();

    /**
     * Fragments joined into SQL selections; each =? and != ? form consumes one selection argument,
     * in the order the fragments appear.
     */
    private static final String AND_CONDITION = " AND ";

    private static final String OR_CONDITION = " OR ";

    private static final String IN_CONDITION = " IN (";

    private static final String OPEN_BRACKET = " ( ";

    private static final String CLOSE_BRACKET = " ) ";

    private static final String EQUAL_TO = "=?";

    private static final String NOT_EQUAL_TO = "!= ?";

    /**
     * Private so that the only instance is the one held by StoryManagerInner.
     */
    private StoryDbManager() {
    }

    /**
     * Returns the holder's field, which the JVM initialises once when StoryManagerInner is first
     * loaded, so every caller shares the same paging state.
     */
    public static StoryDbManager getInstance() {
        return StoryManagerInner.STORY_DB_MANAGER;
    }

    /**
     * Story list types
     */
    public enum StoryType {
        /**
         * The index of each constant is stored in the type column of dynamic records, so changing
         * an index detaches existing records from their list.
         */
        ALL_STORYS(0),

        ME_STORYS(1),

        ME_MOMENTS(2),

        GROUP_STORYS(3),

        USER_MOMENTS(4);

        private int index;

        StoryType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Fill a comment item from the current cursor row, including its contents
     *
     * @param cursor cursor positioned on a comment row
     * @param commentItem item to fill
     */
    public void convertCommentItemFromCursor(Cursor cursor, CommentItem commentItem) {
        // Delegates with content loading on, which reads and parses the comment's meta data file
        // for each row converted.
        convertCommentItemFromCursor(cursor, commentItem, true);
    }

    /**
     * Fill a comment item from the current cursor row
     *
     * @param cursor cursor positioned on a comment row
     * @param commentItem item to fill
     * @param isNeedContent whether to read the comment contents from its meta data file
     */
    public void convertCommentItemFromCursor(Cursor cursor, CommentItem commentItem, boolean isNeedContent) {
        if (cursor == null || commentItem == null) {
            return;
        }
        // Each column is read through a getter that takes a default, "" for text and 0 for
        // numbers.
        commentItem.setStoryId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("story_id"), ""));
        commentItem.setCommentId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("comment_id"), ""));
        commentItem.setTopicId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("topic_id"), ""));
        commentItem.setCreateTime(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("create_time"), 0L));
        commentItem.setCommentType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("comment_type"), 0));
        commentItem.setPublishType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("publish_type"), 0));
        commentItem.setRead(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("read"), 0));
        commentItem.setStatus(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("status"), 0));
        // Author and reply target are looked up in the contact cache; an unknown id still yields a
        // User carrying only that id, so getUser() on the filled item is never null.
        String accountId = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("account_id"), "");
        commentItem.setUser(ContactCache.getInstance().getMeeTimeUserById(accountId)
            .orElse(new User(accountId, null, null)));
        String relayAccountId = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("relay_account_id"), "");
        commentItem.setToReplyUser(ContactCache.getInstance().getMeeTimeUserById(relayAccountId)
            .orElse(new User(relayAccountId, null, null)));
        // The stored group list is a comma-separated string, for example "g1,g2" becomes [g1, g2].
        commentItem.setGroupIdList(stringToList(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("group_id_list"), "")));
        commentItem.setPublishId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("publish_id"), ""));
        // Skipping the content avoids a file read per row when only the row fields are needed.
        if (isNeedContent) {
            setCommentContents(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("meta_data_path"), ""),
                commentItem);
        }
    }

    private void setCommentContents(String metaDataPath, CommentItem commentItem) {
        // A file that fails the size check leaves the content empty and the contents type
        // unchanged.
        if (!MsgAndMtUtils.isStoryAndCommentFileValid(metaDataPath)) {
            LogUtils.error(TAG, "Comment file size exceeds limit. Comment id is : " + commentItem.getCommentId());
            commentItem.setContent("");
            return;
        }
        CommentsEntity commentsEntity =
            JsonUtils.fromJson(FileUtils.getStoryMetaString(metaDataPath), CommentsEntity.class);
        // The content is reset before parsing, so a file that does not parse into a CommentsEntity
        // leaves "" rather than a value from before.
        commentItem.setContent("");
        Optional.ofNullable(commentsEntity).ifPresent(entity -> {
            commentItem.setContent(entity.getContents());
            commentItem.setContentsType(entity.getContentsType());
        });
    }

    /**
     * Splits on commas with String.split, which drops trailing empty parts: "a,b," gives [a, b].
     * An empty or null string gives an empty list.
     */
    private List<String> stringToList(String str) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        Collections.addAll(list, str.split(","));
        return list;
    }

    /**
     * Queues one update per id, each selecting rows with resolverSelection and that id as its
     * single argument, and flushes every BATCH_SIZE operations. For 120 ids, batches go out after
     * the 50th and 100th ids, and the last 20 after the loop; an empty list sends nothing.
     */
    private void executeBatch(List<String> idList, Uri.Builder uriBuilder, ContentValues contentValues,
                              String resolverSelection) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(BATCH_SIZE);
        Context context = AppHolder.getInstance().getContext();
        for (int i = 0; i < idList.size(); i++) {
            String selectionArr = idList.get(i);
            String[] selectionArgs = new String[] {selectionArr};
            operationList.add(ContentProviderOperation.newUpdate(uriBuilder.build())
                .withSelection(resolverSelection, selectionArgs)
                .withValues(contentValues)
                .build());
            if ((i + 1) % BATCH_SIZE == 0) {
                CommonDbUtils.applyBatchOperation(context, MessageTable.getAuthority(), operationList);
                operationList.clear();
            }
        }

        // Sends the remainder left after the last full batch, if there is one.
        if (!CollectionHelper.isEmpty(operationList)) {
            CommonDbUtils.applyBatchOperation(context, MessageTable.getAuthority(), operationList);
        }
    }

    /**
     * Builds read=? AND comment_type!= ? AND publish_type=? AND related_tag=?, whose four
     * placeholders getAllUnReadComments fills in that order.
     */
    private String getSectionAllUnReadComments() {
        StringBuilder builder = new StringBuilder();
        builder.append("read")
            .append("=?")
            .append(AND_CONDITION)
            .append("comment_type")
            .append(NOT_EQUAL_TO)
            .append(AND_CONDITION)
            .append("publish_type")
            .append("=?")
            .append(AND_CONDITION)
            .append("related_tag")
            .append("=?");
        return builder.toString();
    }

    /**
     * Same shape as the unread selection but tests status instead of read: status!= ? AND
     * comment_type!= ? AND publish_type=? AND related_tag=?.
     */
    private String getSelectionAllRelated2MeComments() {
        StringBuilder builder = new StringBuilder();
        builder.append("status")
            .append(NOT_EQUAL_TO)
            .append(AND_CONDITION)
            .append("comment_type")
            .append(NOT_EQUAL_TO)
            .append(AND_CONDITION)
            .append("publish_type")
            .append("=?")
            .append(AND_CONDITION)
            .append("related_tag")
            .append("=?");
        return builder.toString();
    }

    /**
     * Page for a group list: the flag passed in as isLoadMore becomes the page's largerThan
     * direction, and the topic id and create time are the page's anchor values.
     */
    @NonNull
    private StoryDbHelper.StoryPage getStoryPage(boolean isLoadMore, GetGroupStoryEntity entity, String topicIdDb,
        long createTimeDynamic) {
        return StoryDbHelper.StoryPage.newBuilder()
            .groupId(entity.getGroupId())
            .largerThan(isLoadMore)
            .topicId(topicIdDb)
            .createTime(createTimeDynamic)
            .build();
    }

    /**
     * Same as getStoryPage, but keyed on the queried account instead of a group.
     */
    @NonNull
    private StoryDbHelper.StoryPage getPage(boolean isLoadMore, GetUserStoryEntity entity, String topicIdDb,
        long createTimeDynamic) {
        return StoryDbHelper.StoryPage.newBuilder()
            .largerThan(isLoadMore)
            .accountId(entity.getQueryAccountId())
            .topicId(topicIdDb)
            .createTime(createTimeDynamic)
            .build();
    }

    /**
     * Yields topic_id=?, which matches story rows by a single topic id.
     */
    private static String generateRiskControlSelection() {
        StringBuilder builder = new StringBuilder().append("topic_id").append(EQUAL_TO);
        return builder.toString();
    }

    /**
     * Update the risk control data in the database
     * @param riskControlMomentEntity riskControlMomentEntity
     * @param displayType displayType
     */
    public void updateRiskControlFlagToStoryDb(RiskControlMomentEntity riskControlMomentEntity, int displayType) {
        if (riskControlMomentEntity == null) {
            LogUtils.info(TAG, "riskControlMomentEntity is null, no need to update data in Db");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Uri uri = StoryDbHelper.generateStoryUri().build();
        if (TextUtils.isEmpty(riskControlMomentEntity.getTopicId())) {
            LogUtils.info(TAG, "riskControlMomentEntity: TopicId is empty!");
            return;
        }
        // Writes displayType onto every story row whose topic_id equals the entity's topic id; a
        // null entity or an empty topic id returns before any update.
        ContentValues values = new ContentValues();
        values.put("display_type", displayType);
        int count = SqlUtil.update(context, uri, values, generateRiskControlSelection(),
            new String[]{riskControlMomentEntity.getTopicId()});
        LogUtils.info(TAG, "updateRiskControlFlagToStoryDb, count:" + count);
    }

    /**
     * Copies a cloud comment into a CommentItem. The story id is blanked, the item is marked read
     * (1), and the reply target is resolved through the group manager with an id-only fallback.
     */
    private static void converCommentItem(CommentItem commentItem, CommentsEntity commentsEntity,
        List<String> groupIdList, User user) {
        commentItem.setGroupIdList(groupIdList);
        commentItem.setAccountId(commentsEntity.getAccountId());
        commentItem.setCommentId(commentsEntity.getCommentsId());
        commentItem.setCommentType(commentsEntity.getCommentsType());
        commentItem.setContent(commentsEntity.getContents());
        commentItem.setStoryId("");
        commentItem.setTopicId(commentsEntity.getTopicId());
        commentItem.setCreateTime(commentsEntity.getCreateTime());
        commentItem.setRead(1);
        commentItem.setUser(user);
        commentItem.setToReplyUser(getUser(commentsEntity.getRelayAccountId()));
        commentItem.setPublishId(commentsEntity.getPublishId());
    }

    /**
     * DynamicItem converts object
     *
     * @param storyInfoRespEntityList storyRespEntities
     * @param storyItemList storyItemList
     * @param optType operation type
     * @return return DynamicItem
     */
    public static DynamicItem convertStoryInfoRespToStoryItem(
        @NonNull List<StoryInfoRespEntity> storyInfoRespEntityList, List<StoryItem> storyItemList, int optType) {
        // An empty response or a null target list yields null instead of a DynamicItem; the
        // callbacks here read its end topic id, so they call this only with a non-empty response.
        if (CollectionHelper.isEmpty(storyInfoRespEntityList) || storyItemList == null) {
            return null;
        }

        return converStoryInfoAndGetEndTopicId(storyInfoRespEntityList, storyItemList, optType);
    }

    /**
     * Converts each response entity into a StoryItem appended to storyItemList, and tracks the
     * numerically smallest topic id with its create time as the end of the page. For example,
     * topic ids 105, 103 and 107 give endTopicId 103, and entities later dropped by the filters
     * still count toward it. Authors found blocked are flagged in the story table after the loop.
     * With no usable topic id the result is ("", 0), which updateDynamic ignores.
     */
    private static DynamicItem converStoryInfoAndGetEndTopicId(@NonNull List<StoryInfoRespEntity> storyInfoRespEntityList,
        List<StoryItem> storyItemList, int optType) {
        // The blacklist is queried once per conversion, keyed by the account id read from shared
        // preferences.
        List<BlackMemberEntity> blackInfoEntityList =
            BlacklistApi.queryBlackList(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        Set<BlackMemberEntity> blockSet = new HashSet<>();
        String endTopicId = "";
        long createTime = 0;
        for (StoryInfoRespEntity storyInfoRespEntity : storyInfoRespEntityList) {
            if (Objects.isNull(storyInfoRespEntity) || Objects.isNull(storyInfoRespEntity.getTopicId())) {
                continue;
            }
            // The >= lets a later entity with an equal id replace the earlier one, so its create
            // time is the one kept.
            if (endTopicId.equals("") || NumericUtils.parseLong(endTopicId, 0) >= NumericUtils.parseLong(
                storyInfoRespEntity.getTopicId(), 0)) {
                endTopicId = storyInfoRespEntity.getTopicId();
                createTime = storyInfoRespEntity.getCreateTime();
            }

            // Stories with no author, or whose author is blocked, are dropped; isBlockStory also
            // records the matching block entry.
            if (TextUtils.isEmpty(storyInfoRespEntity.getAccountId()) ||
                isBlockStory(blackInfoEntityList, storyInfoRespEntity, blockSet)) {
                continue;
            }

            StoryItem storyitem = new StoryItem();
            addStoryBaseInfo(storyitem, storyInfoRespEntity);
            // For publish type 1 a template model must be set from the extras; an entity whose
            // model cannot be set is dropped.
            if (storyInfoRespEntity.getPublishType() == 1 && !StoryDbHelper.setMomentsTemplateModel(
                storyitem, storyInfoRespEntity.getExtrasContents(), storyInfoRespEntity.getAccountId())) {
                continue;
            }
            addStoryDetails(storyitem, storyInfoRespEntity);

            List<String> groupIdList = storyInfoRespEntity.getGroupIdList();
            // Group ids are replaced by the locally known groups. With policy 2, a story none of
            // whose groups are known is dropped; otherwise an empty group list is set.
            if (groupIdList != null && groupIdList.size() != 0) {
                List<Group> groups = getGroups(groupIdList);
                if (groups.isEmpty() && storyitem.getPrivatePolicy() == 2) {
                    LogUtils.info(TAG, "No Groups are available");
                    continue;
                }
                storyitem.setGroupList(groups);
                storyitem.convertGroupIdListByGroupList();
            }
            // optType 2 is passed by the group story callback; for that list, stories with policy
            // 3 are excluded.
            if (optType == 2 && storyitem.getPrivatePolicy() == 3) {
                LogUtils.info(TAG, "The story is private story");
                continue;
            }
            // Publish type 1 is treated as moments when the comments are attached.
            addCommentToStoryItem(storyInfoRespEntity, storyitem,
                storyInfoRespEntity.getPublishType() == 1);

            storyItemList.add(storyitem);
        }
        // The sort covers the whole target list, including any items it held before this call.
        StoryUtils.sortStoryList(storyItemList);
        // Posts of the blocked authors met in this response get the block display flag in the
        // database.
        if (!CollectionHelper.isEmpty(blockSet)) {
            StoryDbManager.getInstance().addBlockPostsFlagToStoryDb(new ArrayList<>(blockSet));
        }
        return new DynamicItem(endTopicId, createTime);
    }

    /**
     * A story counts as blocked only when the blacklist is non-empty, StoryConstant treats its
     * policy as a contact policy, and its author matches a blocked account id. The first matching
     * entry is added to blockSet.
     */
    private static boolean isBlockStory(List<BlackMemberEntity> blackInfoEntityList,
        StoryInfoRespEntity storyInfoRespEntity, Set<BlackMemberEntity> blockSet) {
        if (!CollectionHelper.isEmpty(blackInfoEntityList) && StoryConstant.isPostsPolicyContact(
            storyInfoRespEntity.getPrivatePolicy())) {
            for (BlackMemberEntity blackMemberEntity : blackInfoEntityList) {
                if (TextUtils.equals(storyInfoRespEntity.getAccountId(), blackMemberEntity.getBlockedAccountId())) {
                    blockSet.add(blackMemberEntity);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads all groups once per call and keeps the ids present in that map, in the order of
     * groupIdList; unknown ids are dropped, so the result can be empty.
     */
    @NotNull
    private static List<Group> getGroups(List<String> groupIdList) {
        List<Group> groupList = new ArrayList<>();
        Map<String, Group> grpMap = GroupDbHelper.queryAllGroup();
        for (String groupId : groupIdList) {
            if (grpMap.containsKey(groupId)) {
                groupList.add(grpMap.get(groupId));
            }
        }
        return groupList;
    }

    /**
     * The story type is mapped from the response's numeric type through MtStoryType.
     */
    private static void addStoryBaseInfo(StoryItem storyitem, StoryInfoRespEntity storyRespItem) {
        storyitem.setContent(storyRespItem.getContents());
        storyitem.setCreateTime(storyRespItem.getCreateTime());
        storyitem.setType(MtStoryType.getEnumByIndex(storyRespItem.getStoryType()));
    }

    /**
     * Appends a converted comment and re-sorts by create time after each add, so the list stays in
     * ascending time order as it grows.
     */
    private static void addCommentItem(List<CommentItem> commentItems, CommentsEntity comment,
        List<String> groupIdList, User user) {
        CommentItem commentItem = new CommentItem();
        converCommentItem(commentItem, comment, groupIdList, user);
        commentItems.add(commentItem);
        commentItems.sort(Comparator.comparing(CommentItem::getCreateTime));
    }

    /**
     * Builds a FavortItem whose id and dummy key are both the comment id; a null group list
     * becomes an empty one. When the favorite's author is the current account, it also becomes the
     * story's current-user favorite.
     */
    private static void addFavoriteItem(@NonNull StoryItem storyItem, List<FavortItem> favorters,
        CommentsEntity comment, List<String> groupIdList, User user) {
        FavortItem favortItem = new FavortItem();
        favortItem.setUser(user);
        favortItem.setId(comment.getCommentsId());
        favortItem.setTopicId(comment.getTopicId());
        favortItem.setDummyKey(comment.getCommentsId());
        favortItem.setGroupIdList(groupIdList == null ? new ArrayList<>() : groupIdList);
        favorters.add(favortItem);
        String accountid = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        if (!TextUtils.isEmpty(accountid) && accountid.equals(comment.getAccountId())) {
            storyItem.setCurUserFavorite(favortItem);
        }
    }

    /**
     * Add comments to storyitem
     *
     * @param storyInfoRespEntity The story contain map messages
     * @param storyItem item to put comment
     * @param isMoments Whether it is a moment message
     */
    public static void addCommentToStoryItem(@NonNull StoryInfoRespEntity storyInfoRespEntity, @NonNull StoryItem storyItem,
        boolean isMoments) {
        List<CommentsEntity> comments = storyInfoRespEntity.getCommentsList();
        // With no comments, the story keeps whatever comments, favorters and current-user favorite
        // it already had; only a non-empty list replaces them.
        if (comments == null || comments.isEmpty()) {
            LogUtils.info(TAG, "comments is null. topicId is " + storyItem.getTopicId());
            return;
        }
        List<CommentItem> commentItems = new ArrayList<>();
        List<FavortItem> favorters = new ArrayList<>();
        // Cleared before the loop, so the current user's favorite is set only if this response
        // still contains it.
        storyItem.setCurUserFavorite(null);
        for (int i = 0; i < comments.size(); i++) {
            CommentsEntity comment = comments.get(i);
            if (Objects.isNull(comment)) {
                LogUtils.info(TAG, "comments is null in list.");
                continue;
            }
            List<String> groupIdList = comment.getGroupIdList();
            // A non-null but empty group list is kept only for contact-policy stories, policy 0 or
            // moments; a null group list is always kept.
            if (groupIdList != null && groupIdList.isEmpty()) {
                if (!StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy())
                    && storyItem.getPrivatePolicy() != 0 && !isMoments) {
                    continue;
                }
            }
            User user = getUser(comment.getAccountId());
            // Type 0 entries become favorites, and every other type becomes a comment.
            if (comment.getCommentsType() == POST_COMMENT_TYPE) {
                addFavoriteItem(storyItem, favorters, comment, groupIdList, user);
            } else {
                addCommentItem(commentItems, comment, groupIdList, user);
            }
        }
        storyItem.setComments(commentItems);
        storyItem.setFavorters(favorters);
    }

    /**
     * Copies the remaining response fields. The author comes from getUserForAccountId, and the
     * file list is converted to media under the story's topic id.
     */
    private static void addStoryDetails(StoryItem storyItem, StoryInfoRespEntity storyInfoRespEntity) {
        storyItem.setTopicId(storyInfoRespEntity.getTopicId());
        storyItem.setDeviceName(storyInfoRespEntity.getDeviceName());
        storyItem.setPrivatePolicy(storyInfoRespEntity.getPrivatePolicy());
        storyItem.setPublishType(storyInfoRespEntity.getPublishType());
        storyItem.setLocation(storyInfoRespEntity.getLocation());
        storyItem.setUrl(storyInfoRespEntity.getShareContent());
        storyItem.setViewCount(storyInfoRespEntity.getViewTimes());
        storyItem.setAccountIdList(storyInfoRespEntity.getContactsList());
        storyItem.setDeviceType(storyInfoRespEntity.getDeviceType());
        storyItem.setDeviceId(storyInfoRespEntity.getDeviceId());
        storyItem.setUser(getUserForAccountId(storyInfoRespEntity.getAccountId()));
        List<StoryFileRespEntity> caasStoryFileList = storyInfoRespEntity.getStoryFileList();
        List<StoryMedia> mediaList = covertStoryFileRespToStoryMedia(caasStoryFileList, storyInfoRespEntity.getTopicId());
        storyItem.setMediaList(mediaList);
    }

    /**
     * Convert story files from the cloud to story media
     *
     * @param storyRespEntities storyRespEntities
     * @param topicId storyId
     * @return StoryMedia list
     */
    public static List<StoryMedia> covertStoryFileRespToStoryMedia(List<StoryFileRespEntity> storyRespEntities,
        String topicId) {
        return StoryHelper.covertStoryFileRespToStoryMedia(storyRespEntities, topicId);
    }

    /**
     * Obtaining Story User Information
     * @param accountId accountId
     * @return User info
     */
    @NotNull
    private static User getUser(String accountId) {
        // Falls back to a User carrying only the id when there is no group manager or it does not
        // know the id, so the result is never null.
        return HiMsgManagerFactory.getGroupInstance()
            .flatMap(iGroupManager -> iGroupManager.getUserById(accountId))
            .orElse(new User(accountId, null, null));
    }

    /**
     * Obtaining Story User Information
     * @param accountId accountId
     * @return User info
     */
    public static User getUserForAccountId(String accountId) {
        // Unlike getUser, the fallback User also gets a number: the phone number of a group member
        // with that account id, or "Unknown" when none is found.
        User user = HiMsgManagerFactory.getGroupInstance()
            .flatMap(iGroupManager -> iGroupManager.getUserById(accountId))
            .orElse(null);
        if (user == null) {
            user = new User();
            user.setId(accountId);
            String phoneNum = GroupDbHelper.queryGroupMemberByAccountId(accountId)
                .map(GroupMember::getPhoneNum)
                .orElse("Unknown");
            user.setNormalNum(phoneNum);
        }
        return user;
    }

    /**
     * Query user stories from the cloud
     * @param isRefresh isRefresh
     * @param getUserInfo getUserInfo
     * @param responseProcessor responseProcessor
     * @param topicIdDynamic topicIdDynamic
     * @param fromTopicIdNow fromTopicIdNow
     */
    private void getUserStoryFromService(boolean isRefresh, GetUserStoryEntity getUserInfo,
        IResponseProcessor<List<StoryItem>> responseProcessor, String topicIdDynamic, String fromTopicIdNow) {
        // A refresh clears the starting topic id on the request entity, which is changed in place.
        if (isRefresh) {
            getUserInfo.setFromTopicId(null);
        }
        // With neither a caller topic id nor a dynamic record this is a first load, so the page is
        // capped at 10.
        if (TextUtils.isEmpty(fromTopicIdNow) && TextUtils.isEmpty(topicIdDynamic)) {
            getUserInfo.setMaxNum(MAX_STORY_NUM_FIRST);
        }
        // The chain counter restarts at 0 for each first request, and each callback adds its
        // response size to it.
        storyItemCount = 0;
        HwStoryManager.getUserStory(getUserInfo, new GetUserStoryCallback(responseProcessor, getUserInfo));
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors let the callback classes read and update this instance's paging fields.
     */
    public static String getTopicIdDb(StoryDbManager storyDbManager) {
        return storyDbManager.topicIdDb;
    }

    public static int getStoryItemCount(StoryDbManager storyDbManager) {
        return storyDbManager.storyItemCount;
    }

    public static String getGroupId(StoryDbManager storyDbManager) {
        return storyDbManager.groupId;
    }

    public static void setStoryItemCount(StoryDbManager storyDbManager, int storyItemCount) {
        storyDbManager.storyItemCount = storyItemCount;
    }

    /**
     * Public entry to updateDynamic, used by the callbacks to store the end of each cloud page.
     */
    public static void updateDynamicItem(int type, String topLisId, DynamicItem dynamicItem) {
        updateDynamic(type, topLisId, dynamicItem);
    }

    /**
     * Serves a user's story page from the local table, then decides whether to ask the cloud. The
     * dynamic record for (ME_STORYS, account) supplies the oldest end topic id loaded so far and
     * its create time.
     */
    private void queryUserStory(int optType, boolean isRefresh, GetUserStoryEntity getUserInfo,
        IResponseProcessor<List<StoryItem>> responseProcessor, long timeStamp) {
        DynamicItem dynamicItem = StoryDbHelper.getDynamicItemFromDynamic(StoryType.ME_STORYS.getIndex(),
            getUserInfo.getQueryAccountId());
        String topicIdDynamic = dynamicItem.getEndTopicId();
        long createTimeDynamic = dynamicItem.getCreateTime();
        // A record without a create time gets it from the local story with that topic id, and the
        // record is written back.
        if (createTimeDynamic <= 0 && !TextUtils.isEmpty(topicIdDynamic)) {
            Optional<StoryItem> storyItem = getStoryItemByTopicId(topicIdDynamic);
            if (storyItem.isPresent() && storyItem.get() != null) {
                createTimeDynamic = storyItem.get().getCreateTime();
                dynamicItem.setCreateTime(createTimeDynamic);
                updateDynamicItem(StoryType.ME_STORYS.getIndex(), getUserInfo.getQueryAccountId(), dynamicItem);
            }
        }
        String fromTopicIdNow = getUserInfo.getFromTopicId();
        LogUtils.info(TAG, " Get the story owner topic id is " + LogUtils.toLogSafeId(getUserInfo.getQueryAccountId()));
        // If the caller's start id is numerically older than the recorded end, paging jumps to the
        // recorded end. For example, a start of 90 with end 120 continues from 120, and the end's
        // create time becomes the timestamp.
        if (!TextUtils.isEmpty(fromTopicIdNow) && !TextUtils.isEmpty(topicIdDynamic) &&
            NumericUtils.parseLong(fromTopicIdNow, 0) < NumericUtils.parseLong(topicIdDynamic, 0)) {
            getUserInfo.setFromTopicId(topicIdDynamic);
            timeStamp = createTimeDynamic;
            fromTopicIdNow = topicIdDynamic;
        }
        Uri.Builder storyUriBuilder = StoryDbHelper.generateStoryUri();
        // The limit query parameter caps the local page at 11 rows.
        Uri storyUri =
            storyUriBuilder.appendQueryParameter(LIMIT_PARAM_KEY, String.valueOf(MAX_STORY_NUM)).build();
        List<StoryItem> feedItems = StoryDbHelper.getStoryListByPage(storyUri,
            getPage(isRefresh, getUserInfo, fromTopicIdNow, timeStamp), createTimeDynamic);
        LogUtils.info(TAG, String.format(Locale.ENGLISH, "queryUserStoryFromDb fromTopicId is %s, feedItems size %d",
            fromTopicIdNow, feedItems.size()));
        // With a dynamic record, the local page is delivered, and the cloud is not asked when a
        // start id was given. Without one, the last local topic id is kept in topicIdDb for the
        // callbacks' paging check before the page is delivered.
        if (feedItems.size() > 0) {
            if (!TextUtils.isEmpty(topicIdDynamic)) {
                responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, feedItems);
                if (!TextUtils.isEmpty(fromTopicIdNow)) {
                    return;
                }
            } else {
                topicIdDb = feedItems.get(feedItems.size() - 1).getTopicId();
                responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, feedItems);
            }
        } else {
            // An empty local page clears topicIdDb, which stops the callbacks from chaining
            // further requests.
            topicIdDb = "";
        }
        // An automatic page turn ends with an empty success instead of a cloud request.
        if (optType == TYPE_UPDATE_PAGE_AUTO) {
            responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, Collections.emptyList());
            return;
        }
        getUserStoryFromService(isRefresh, getUserInfo, responseProcessor, topicIdDynamic, fromTopicIdNow);
    }

    /**
     * Group counterpart of getUserStoryFromService. The cloud request runs on the thread executor,
     * and its callback receives the cached official list to append.
     */
    private void queryGroupStoryFromService(boolean isRefresh, GetGroupStoryEntity getGrpInfo,
        IResponseProcessor<List<StoryItem>> responseProcessor, String topicIdDynamic, String fromTopicIdNow) {
        if (isRefresh) {
            getGrpInfo.setFromTopicId(null);
        }
        if (TextUtils.isEmpty(fromTopicIdNow)
            && TextUtils.isEmpty(topicIdDynamic)) {
            getGrpInfo.setMaxNum(MAX_STORY_NUM_FIRST);
        }
        storyItemCount = 0;
        ThreadExecutor.getInstance().execute(() -> {
            HwStoryManager.getGroupStory(getGrpInfo,
                new QueryGroupStoryCallback(responseProcessor, getGrpInfo, mStoryOfficialListFromDb));
        });
    }

    /**
     * Delivers a non-empty local page with the first official story appended when there is one,
     * and returns true when a dynamic record exists, which tells the caller to stop. Otherwise it
     * stores the last local topic id in topicIdDb before appending, so the official item never
     * becomes the paging anchor.
     */
    private boolean responseRequest(IResponseProcessor<List<StoryItem>> responseProcessor, String topicIdDynamic, List<StoryItem> itemList,
        StoryItem officialStoryItem) {
        if (!TextUtils.isEmpty(topicIdDynamic)) {
            if (officialStoryItem != null) {
                itemList.add(officialStoryItem);
            }
            LogUtils.info(TAG, "responseRequest response success, endTopicId is not null");
            responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, itemList);
            return true;
        } else {
            topicIdDb = itemList.get(itemList.size() - 1).getTopicId();
            if (officialStoryItem != null) {
                itemList.add(officialStoryItem);
            }
            LogUtils.info(TAG, "responseRequest response success, endTopicId is null");
            responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, itemList);
            return false;
        }
    }

    /**
     * Group version of queryUserStory. It sets the shared groupId and storyType first, because the
     * dynamic record lookup and the callbacks read them.
     */
    private void queryGroupStory(int optType, boolean isRefresh, GetGroupStoryEntity getGrpInfo, long timeStamp,
        IResponseProcessor<List<StoryItem>> responseProcessor) {
        groupId = getGrpInfo.getGroupId();
        setStoryType();
        Uri.Builder storyUriBuilder = StoryDbHelper.generateStoryUri();
        DynamicItem dynamicItem = StoryDbHelper.getDynamicItemFromDynamic(storyType, groupId);
        String topicIdDynamic = dynamicItem.getEndTopicId();
        long createTimeDynamic = dynamicItem.getCreateTime();
        if (createTimeDynamic <= 0 && !TextUtils.isEmpty(topicIdDynamic)) {
            Optional<StoryItem> storyItem = getStoryItemByTopicId(topicIdDynamic);
            if (storyItem.isPresent() && storyItem.get() != null) {
                createTimeDynamic = storyItem.get().getCreateTime();
                dynamicItem.setCreateTime(createTimeDynamic);
                updateDynamicItem(StoryType.ME_STORYS.getIndex(), groupId, dynamicItem);
            }
        }
        String fromTopicIdNow = getGrpInfo.getFromTopicId();
        LogUtils.info(TAG, "Fetch group story, from topic id is " + fromTopicIdNow + ", end topic id is " +
            topicIdDynamic);
        if (!TextUtils.isEmpty(fromTopicIdNow) && !TextUtils.isEmpty(topicIdDynamic) &&
            NumericUtils.parseLong(fromTopicIdNow, 0) <
                NumericUtils.parseLong(topicIdDynamic, 0)) {
            getGrpInfo.setFromTopicId(topicIdDynamic);
            timeStamp = createTimeDynamic;
            fromTopicIdNow = topicIdDynamic;
        }
        StoryDbHelper.StoryPage storyPageinfo = getStoryPage(isRefresh, getGrpInfo, fromTopicIdNow, timeStamp);
        Uri storyUri =
            storyUriBuilder.appendQueryParameter(LIMIT_PARAM_KEY, String.valueOf(MAX_STORY_NUM)).build();
        List<StoryItem> itemList = StoryDbHelper.getStoryListByPage(storyUri,
            storyPageinfo, createTimeDynamic);
        LogUtils.info(TAG, "queryGroupStoryFromDb topicItems size " + itemList.size());

        // Official stories are loaded only for the all-stories list (empty group id) and only
        // while the cache is empty.
        if (TextUtils.isEmpty(getGrpInfo.getGroupId()) && mStoryOfficialListFromDb != null
            && mStoryOfficialListFromDb.size() == 0) {
            LogUtils.info(TAG, "get official story list");
            mStoryOfficialListFromDb = StoryDbHelper.getOfficialStoryListByOptType(storyUri, 1);
        }
        // Only the first cached official story is appended to a local page.
        StoryItem officialStoryItem = CollectionHelper.getValueFromList(mStoryOfficialListFromDb, 0).orElse(null);

        if (itemList.size() > 0) {
            if (responseRequest(responseProcessor, topicIdDynamic, itemList, officialStoryItem)) {
                return;
            }
        } else {
            topicIdDb = "";
        }
        // An automatic page turn returns the cached official list as the whole result.
        if (optType == TYPE_UPDATE_PAGE_AUTO) {
            LogUtils.info(TAG, "queryGroupStory response success, load type is page auto");
            responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, mStoryOfficialListFromDb);
            return;
        }
        queryGroupStoryFromService(isRefresh, getGrpInfo, responseProcessor, topicIdDynamic,
            fromTopicIdNow);
    }

    /**
     * Also normalises a null group id to "", so it can serve as the dynamic record's list id.
     */
    private void setStoryType() {
        if (TextUtils.isEmpty(groupId)) {
            groupId = "";
            storyType = StoryType.ALL_STORYS.getIndex();
        } else {
            storyType = StoryType.GROUP_STORYS.getIndex();
        }
    }

    /**
     * Update feedback status to database
     * @param topicIds  The set of feedback ids
     */
    public void markStoryAsRead(List<String> topicIds) {
        if (topicIds == null || topicIds.isEmpty()) {
            return;
        }
        StoryDbHelper.updateReadStatusForTopicId(StoryDbHelper.generateStoryUri().build(), topicIds);
    }

    /**
     * Update feedback status to database
     * @param topicId topic id
     */
    public void markStoryAsRead(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        StoryDbHelper.updateReadStatusForTopicId(StoryDbHelper.generateStoryUri().build(), topicId);
    }

    /**
     * Mark all stories of a group as read
     */
    public void markStoryAsReadByGroup(String globalGroupId) {
        if (TextUtils.isEmpty(globalGroupId)) {
            return;
        }
        Uri.Builder uriBuilder = StoryDbHelper.generateStoryUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 1);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // instr matches every row whose global_group_id contains the id as a substring, so one
        // update marks every story that lists that group.
        operationList.add(ContentProviderOperation.newUpdate(uriBuilder.build())
            .withSelection("instr(global_group_id,?)", new String[] {globalGroupId})
            .withValues(contentValues)
            .build());
        Context context = AppHolder.getInstance().getContext();
        CommonDbUtils.applyBatchOperation(context, MessageTable.getAuthority(), operationList);
    }

    /**
     * Update comments to read status in database
     *
     * @param topicId  Comment Set
     */
    public void markCommentsAsRead(List<String> topicId) {
        if (CollectionHelper.isEmpty(topicId)) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        // Comment URIs carry the current account id as the userId query parameter, as in every
        // comment query here.
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", AccountUtils.getAccountId(context));
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 1);
        // Each topic id becomes its own update, batched 50 at a time.
        executeBatch(topicId, uriBuilder, contentValues, "topic_id=?");
    }

    /**
     * Update comments to read status in database according to commentId
     *
     * @param commentId  Comment Set
     */
    public void markCommentsAsReadByCommentId(List<String> commentId) {
        if (CollectionHelper.isEmpty(commentId)) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", AccountUtils.getAccountId(context));
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 1);
        // Same batching as markCommentsAsRead, keyed by comment id.
        executeBatch(commentId, uriBuilder, contentValues, "comment_id=?");
    }

    /**
     * Query comment data according to topicId
     * @param topicIdList  topicIdList
     * @return Collection of comments
     */
    public Optional<List<CommentItem>> queryCommentByTopicId(List<String> topicIdList, boolean isOrderByCreateTime) {
        if (topicIdList == null || topicIdList.size() == 0) {
            return Optional.empty();
        }
        String selection;
        String topicIdListStr = topicListToQueryString(topicIdList);
        if (TextUtils.isEmpty(topicIdListStr)) {
            return Optional.empty();
        }
        // The ids are embedded in the selection text as a quoted IN list rather than passed as
        // arguments, for example topic_id IN ("1","2").
        selection = "topic_id" + IN_CONDITION + topicIdListStr + CLOSE_BRACKET;
        Context context = AppHolder.getInstance().getContext();
        List<CommentItem> commentItemList = new ArrayList<>();
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        // Sorted by create time when asked, otherwise by row id; ascending either way.
        String orderBy = (isOrderByCreateTime ? "create_time" : "_id") + " ASC";
        try (Cursor cursor = context.getContentResolver().query(uriBuilder.build(), null, selection, null, orderBy)) {
            // No matching row gives an empty Optional rather than an empty list; mergeComments
            // relies on this to leave topics with no local comments alone.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "no comments, topicId: " + topicIdListStr);
                return Optional.empty();
            }
            do {
                CommentItem commentItem = new CommentItem();
                convertCommentItemFromCursor(cursor, commentItem);
                // Failed post-type comments (publish type 0, status 2) are left out of the result.
                if (commentItem.getPublishType() == 0 &&
                    commentItem.getStatus() == COMMENT_STATUS_CODE_FAILED) {
                    continue;
                }
                commentItemList.add(commentItem);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            // A query failure is logged, and the rows read before it are returned.
            LogUtils.error(TAG, "queryCommentByTopicId query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryCommentByTopicId failed: ");
        }

        List<String> commentIds = new ArrayList<>();
        if (!CollectionHelper.isEmpty(commentItemList)) {
            for (CommentItem item : commentItemList) {
                commentIds.add(item.getCommentId());
            }
        }
        LogUtils.info(TAG, "query comments from db: " + JsonUtils.toJson(commentIds));
        // Past the early returns the list is never null, so the Optional is present even when the
        // list is empty.
        return Optional.ofNullable(commentItemList);
    }

    /**
     * Query comment data according to commentId
     *
     * @param commentId comment id
     * @return comment data
     */
    public Optional<CommentItem> queryCommentDataByCommentId(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return Optional.empty();
        }
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId",
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        String selection = "comment_id"
            + EQUAL_TO;
        String[] selectionArgs = new String[] {commentId};
        try (Cursor cursor = context.getContentResolver()
            .query(uriBuilder.build(), null, selection, selectionArgs, null)) {
            // Only the first matching row is converted.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return Optional.empty();
            }

            CommentItem commentItem = new CommentItem();

            convertCommentItemFromCursor(cursor, commentItem);

            return Optional.ofNullable(commentItem);
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryCommentDataByCommentId query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryCommentDataByCommentId failed: ");
        }
        return Optional.empty();
    }

    /**
     * Query the newest unread story
     *
     * @param groupId mt group id
     * @return story info
     */
    public Optional<StoryInfo> queryNewestUnreadStory(String groupId) {
        return StoryDbHelper.queryNewestUnreadStory(groupId);
    }

    /**
     * Mark all comments as read
     */
    public boolean markAllCommentAsRead() {
        return StoryDbHelper.markAllCommentAsRead();
    }

    /**
     * Clear the comment status in the database
     *
     * @param commentItemList  Comment Set
     */
    public void clearCommentById(List<String> commentItemList) {
        if (CollectionHelper.isEmpty(commentItemList)) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", AccountUtils.getAccountId(context));
        ContentValues contentValues = new ContentValues();
        // Clearing sets status to 0 for each comment id, batched like the read updates.
        contentValues.put("status", 0);
        executeBatch(commentItemList, uriBuilder, contentValues, "comment_id=?");
    }

    /**
     * Add the block flag to the posts of blocked members in the Story database
     *
     * @param userIdSet  blocked members
     */
    public void addBlockPostsFlagToStoryDb(List<BlackMemberEntity> userIdSet) {
        if (CollectionHelper.isEmpty(userIdSet)) {
            LogUtils.info(TAG, "block memberList is empty, no need to update posts data in Db");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Uri uri = StoryDbHelper.generateStoryUri().build();
        int count = 0;
        // One update per blocked account sets display_type 10 on that author's stories whose
        // policy is neither 2 nor 3, filling the three placeholders of generateSelection. Entries
        // with an empty blocked id are skipped, and the row counts are summed for the log.
        for (BlackMemberEntity blackMemberEntity : userIdSet) {
            if (TextUtils.isEmpty(blackMemberEntity.getBlockedAccountId())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("display_type", 10);

            count += SqlUtil.update(context, uri, values, generateSelection(),
                new String[] {blackMemberEntity.getBlockedAccountId(),
                    String.valueOf(2),
                    String.valueOf(3)});
        }
        LogUtils.info(TAG, "addBlockListToStoryDb, count:" + count);
    }

    /**
     * Remove the block flag from the posts of unblocked members in the Story database
     *
     * @param userIdSet  user id
     */
    public void delBlockPostsFlagToStoryDb(List<String> userIdSet) {
        if (CollectionHelper.isEmpty(userIdSet)) {
            LogUtils.info(TAG, "unblock memberList is empty, no need to update posts data in Db");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Uri uri = StoryDbHelper.generateStoryUri().build();
        int count = 0;
        // Resets display_type to 0 with the same selection and the same two policy arguments,
        // removing the block flag from that author's posts.
        for (String accountId: userIdSet) {
            ContentValues values = new ContentValues();
            values.put("display_type", 0);

            count += SqlUtil.update(context, uri, values, generateSelection(),
                new String[] {accountId,
                    String.valueOf(2),
                    String.valueOf(3)});
        }
        LogUtils.info(TAG, "delBlockListToStoryDb, count: " + count);
    }

    /**
     * Builds user_id=? AND policy!= ? AND policy!= ? for the block flag updates.
     */
    private String generateSelection() {
        // Set selection expression
        StringBuilder builder = new StringBuilder().append("user_id").append(EQUAL_TO).append(
            AND_CONDITION).append("policy").append(NOT_EQUAL_TO).append(AND_CONDITION).
            append("policy").append(NOT_EQUAL_TO);
        return builder.toString();
    }

    /**
     * Joins ids into a comma-separated list of double-quoted values, for example ["12", "34"]
     * gives "12","34". A null or empty list gives "", which callers treat as nothing to query, and
     * a null element is written as the text null.
     */
    private static String topicListToQueryString(List<String> topicIdList) {
        if (topicIdList == null) {
            return "";
        }
        final int expectedBufferSize = EXPECTED_MAX_TOPIC_BUFFER_SIZE;
        StringBuilder buffer = new StringBuilder(topicIdList.size() * expectedBufferSize);
        boolean isFirst = true;
        for (String aInstance : topicIdList) {
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append(',');
            }

            buffer.append('"');
            // Escape embedded quotes so a topic id cannot break out of the quoted value
            buffer.append(String.valueOf(aInstance).replace("\"", "\"\""));
            buffer.append('"');
        }
        return buffer.toString();
    }

    /**
     * Stores the end of a cloud page as the dynamic record of a list, keyed by type and list id.
     * An item without a create time or end topic id, including the ("", 0) from an empty
     * conversion, is ignored.
     */
    private static void updateDynamic(int type, String topLisId, DynamicItem dynamicItem) {
        if (dynamicItem == null || dynamicItem.getCreateTime() <= 0 || TextUtils.isEmpty(
            dynamicItem.getEndTopicId())) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        final Uri.Builder uriBuilder = MessageTable.Dynamic.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", AccountUtils.getAccountId(context));

        String selection = StoryDbHelper.buildDynamicSelection();
        String endTopicId = dynamicItem.getEndTopicId();
        long createTime = dynamicItem.getCreateTime();
        try (Cursor cursor = context.getContentResolver().query(uriBuilder.build(), null, selection,
            new String[]{String.valueOf(type), topLisId}, null)) {
            // When no record exists yet, one is inserted with the end topic id and its create time
            // in data_integer.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "insert dynamic : type= " + type + " endTopicId = " + endTopicId);
                ContentValues values = new ContentValues();
                values.put("type", type);
                values.put("topic_list_id", topLisId);
                values.put("end_topic_id", endTopicId);
                values.put("data_integer", createTime);
                context.getContentResolver().insert(uriBuilder.build(), values);
            } else {
                String tempTopLisId =
                    CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("end_topic_id"),
                        "");
                // Only move the stored end topic id back to an older one
                if (NumericUtils.parseLong(tempTopLisId, 0) > NumericUtils.parseLong(endTopicId, 0)) {
                    LogUtils.info(TAG, "update dynamic : type= " + type + " endTopicId = " + endTopicId);
                    ContentValues values = new ContentValues();
                    values.put("end_topic_id", endTopicId);
                    context.getContentResolver()
                        .update(uriBuilder.build(), values, selection, new String[] {String.valueOf(type), topLisId});
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.info(TAG, "number format exception");
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "updateDynamic update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "updateDynamic failed: ");
        }
    }

    /**
     * Query the group ids of the latest stories
     *
     * @return group ids
     */
    public List<String> queryLatestStoryGroupId() {
        Uri.Builder storyUriBuilder = StoryDbHelper.generateStoryUri();
        // The limit parameter bounds how many story rows StoryDbHelper reads before collecting
        // their group ids.
        Uri storyUri = storyUriBuilder.appendQueryParameter(LIMIT_PARAM_KEY, String.valueOf(MAX_STORY_DB_NUM)).build();
        return StoryDbHelper.getGroupIdByPage(storyUri);
    }

    /**
     * Delete story section
     *
     * @param topicIdList  topic id set
     */
    public void deleteStoryByTopicId(List<String> topicIdList) {
        if (CollectionHelper.isEmpty(topicIdList)) {
            LogUtils.error(TAG, "deleteStoryByTopicId error topicIdList is null");
            return;
        }
        Uri uri = StoryDbHelper.generateStoryUri().build();
        StoryCommonDbHelper.deleteStoryByTopicId(uri, topicIdList);
    }

    /**
     * Query all stories under the group
     *
     * @param groupIdList group id
     * @return Query all matching messages under the group
     */
    public List<StoryItem> queryAllStoriesByGroupId(String groupIdList) {
        return queryAllStoriesByGroupIdAndAccountId(groupIdList, null);
    }

    /**
     * Query all stories under the group and account
     *
     * @param groupIdList group id
     * @param accountId account id
     * @return Query all matching messages under the group
     */
    public List<StoryItem> queryAllStoriesByGroupIdAndAccountId(String groupIdList, String accountId) {
        // An empty group id returns an empty list without querying; the accountId, null when
        // called from queryAllStoriesByGroupId, is passed on as is.
        if (TextUtils.isEmpty(groupIdList)) {
            return new ArrayList<>();
        }
        return StoryCommonDbHelper.queryAllStoriesByParameters(groupIdList, accountId);
    }

    /**
     *  Query stories by page
     * @param optType operate type
     * @param isAllGroup Is cross group
     * @param getGrpInfo Group information structure
     * @param timeStamp page tag
     * @param responseProcessor callback
     */
    public void queryGroupStoryFromDb(int optType, GetGroupStoryEntity getGrpInfo, boolean isAllGroup,
        long timeStamp, IResponseProcessor<List<StoryItem>> responseProcessor) {
        // isAllGroup is forwarded as the isRefresh argument of queryGroupStory.
        queryGroupStory(optType, isAllGroup, getGrpInfo, timeStamp, responseProcessor);
    }

    /**
     *  Query the user story information interface
     *
     * @param optType  Operation type 1: Auto page flip.
     * @param getUserInfo  Query Story , return interface parameter
     * @param isAllGroup  Is it a user-wide status
     * @param timeStamp  Page identification
     * @param responseProcessor  Return to processing
     */
    public void queryUserStoryFromDb(int optType, boolean isAllGroup, GetUserStoryEntity getUserInfo,
        IResponseProcessor<List<StoryItem>> responseProcessor, long timeStamp) {
        // isAllGroup is forwarded as the isRefresh argument of queryUserStory.
        queryUserStory(optType, isAllGroup, getUserInfo, responseProcessor, timeStamp);
    }

    /**
     * getNewStorysUserList
     * @param newStorysUserListEntity newStorysUserListEntity
     * @param msgRequestCallback callback
     * @return result of the request
     */
    public int getNewStoryUserList(NewStorysUserListEntity newStorysUserListEntity,
        MsgRequestCallback<String> msgRequestCallback) {
        // Returns the value of the cloud call itself; the outcome arrives later in
        // QueryNewStoryUserListCallback.
        return HwStoryManager.getNewStorysUserList(newStorysUserListEntity,
            new QueryNewStoryUserListCallback(msgRequestCallback));
    }

    /**
     * On success, the current account is queued for story sync before the caller receives an empty
     * success string; the response list is only counted for the log.
     */
    public static class QueryNewStoryUserListCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {
        private final MsgRequestCallback<String> mRequestCallback;

        public QueryNewStoryUserListCallback(MsgRequestCallback<String> msgRequestCallback) {
            mRequestCallback = msgRequestCallback;
        }

        @Override
        public void onSuccess(int statusCode, List<StoryInfoRespEntity> result) {
            LogUtils.info(getTag(), String.format(Locale.ENGLISH,
                "QueryNewStoryUserListCallback is success, data size: %d",
                (CollectionHelper.isEmpty(result)) ? 0 : result.size()));
            String acountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            if (!TextUtils.isEmpty(acountId)) {
                StorySyncHelper.getInstance().addAccountIds(Collections.singletonList(acountId));
            }
            mRequestCallback.onRequestSuccess(statusCode, "");
        }

        @Override
        public void onFailure(int errorCode, String description) {
            // A failure carrying code 200 still queues the current account for sync before the
            // failure is passed on.
            if (errorCode == REQUEST_SUCCEED_CODE) {
                String acountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
                if (!TextUtils.isEmpty(acountId)) {
                    StorySyncHelper.getInstance().addAccountIds(Collections.singletonList(acountId));
                }
            }
            mRequestCallback.onRequestFailure(errorCode, description);
        }
    }

    /**
     * Query the stories under the user from the database and cloud
     *
     * @param getUserInfo  Query Story , return interface parameter
     * @param responseProcessor  Return to processing
     */
    public void getSelfStories(GetUserStoryEntity getUserInfo, IResponseProcessor<List<StoryItem>> responseProcessor) {
        Uri.Builder storyUriBuilder = StoryDbHelper.generateStoryUri();
        if (getUserInfo == null) {
            return;
        }

        // The local page limit is the requested maxNum.
        Uri storyUri =
            storyUriBuilder.appendQueryParameter(LIMIT_PARAM_KEY, String.valueOf(getUserInfo.getMaxNum())).build();
        List<StoryItem> selfStoriesList = StoryDbHelper.getSelfStoryListByPage(storyUri,
            StoryDbHelper.StoryPage.newBuilder()
                .accountId(getUserInfo.getQueryAccountId())
                .topicId(getUserInfo.getFromTopicId())
                .build());
        // Enough local rows: they are returned without asking the cloud.
        if (selfStoriesList.size() >= getUserInfo.getMaxNum()) {
            responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, selfStoriesList);
            return;
        } else if (StoryUtils.isSelfStoriesSyncCompleted(getUserInfo.getQueryAccountId())) {
            // current user have sync completed all stories, but the db has no/not enough stories, return directly
            if (selfStoriesList.isEmpty()) {
                // An empty result is reported as a failure with code 200 and an empty message.
                responseProcessor.onRequestFailure(REQUEST_SUCCEED_CODE, "");
            } else {
                responseProcessor.onRequestSuccess(REQUEST_SUCCEED_CODE, selfStoriesList);
            }
            return;
        }
        // Otherwise the cloud is asked only for the rest, starting from the last local story:
        // maxNum 10 with 4 local rows requests 6, from the 4th row's topic id. The request entity
        // is changed in place.
        int leftNeedCount = getUserInfo.getMaxNum() - selfStoriesList.size();
        getUserInfo.setMaxNum(leftNeedCount);
        CollectionHelper.getValueFromList(selfStoriesList, selfStoriesList.size() - 1)
            .ifPresent(storyItem -> {
                getUserInfo.setFromTopicId(storyItem.getTopicId());
            });

        // The callback appends cloud results to the same local list it was given.
        IRequestCallback<List<StoryInfoRespEntity>> callback = new GetUserStoriesCallback(responseProcessor, selfStoriesList);
        HwStoryManager.getUserStory(getUserInfo, callback);
    }

    /**
     * Fetch a single story from the cloud by topic id
     * @param topicIdList topic id
     * @param responseProcessor callback
     */
    public void fetchStoryByTopicId(String topicIdList, IResponseProcessor<List<StoryItem>> responseProcessor) {
        // Requests exactly one story by topic id through the group story call, on the thread
        // executor.
        GetGroupStoryEntity entity = new GetGroupStoryEntity();
        entity.setTopicId(topicIdList);
        entity.setMaxNum(1);
        entity.setDeviceType(AccountUtils.getDeviceType());
        ThreadExecutor.getInstance().execute(() -> {
            HwStoryManager.getGroupStory(entity, new QueryGroupSingleStoryCallback(responseProcessor));
        });
    }

    /**
     * Query StoryItem by topicId
     *
     * @param topicIdList topic id list
     * @return StoryItem
     */
    public Optional<List<StoryItem>> getStoryListByTopicId(Set<String> topicIdList, boolean needCompleteInfo) {
        return StoryDbHelper.getStoryItemsByTopicIdList(topicIdList, needCompleteInfo);
    }

    /**
     * Query the Story User data of the current user
     *
     * @return Story User List data
     */
    public List<StoryItem> getStoryUserForCurrentUser() {
        return StoryDbHelper.getStoryUserForCurrentUser();
    }

    /**
     * Query the Story User data of all stories in the database, newest first
     *
     * @return Story User List data, empty when the query fails
     */
    public List<StoryUser> queryAllStoryUserList() {
        List<StoryUser> storyUsers = new ArrayList<>();
        Context context = AppHolder.getInstance().getContext();
        // Every story row, newest first, is mapped through StoryDbHelper; a failed query returns
        // the rows read before it.
        try (Cursor cursor = context.getContentResolver().query(
                StoryDbHelper.generateStoryUri().build(), null, null, null, "create_time desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return storyUsers;
            }
            do {
                storyUsers.add(StoryDbHelper.getStoryByCursor(cursor));
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllStoryUserList query failed.");
        }
        return storyUsers;
    }

    /**
     * Query the Story User data according to topicId
     *
     * @param storyId story id
     * @return StoryUser data
     */
    public Optional<StoryUser> queryStoryUserByTopicId(String storyId) {
        return StoryDbHelper.queryStoryUserByTopicId(storyId);
    }

    /**
     * Query the Story data according to topicId
     *
     * @param topicId topicId
     * @return StoryItem
     */
    public Optional<StoryItem> getStoryItemByTopicId(String topicId) {
        return StoryDbHelper.getStoryItemByTopicId(topicId);
    }

    /**
     * Query comment data according to topicId
     *
     * @param topicId topicId
     * @param accountId accountId
     * @return Comment function Data
     */
    public Optional<CommentItem> queryCommentItemByTopicId(String topicId, String accountId) {
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        }
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId",
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        // Selects the favorite entries (comment_type 0) that accountId left on topicId.
        String selection = "topic_id" +
            EQUAL_TO + AND_CONDITION + "account_id" + EQUAL_TO +
            AND_CONDITION + "comment_type" + EQUAL_TO;
        String[] selectargs = new String[] {topicId, accountId, "0"};
        CommentItem commentItem = new CommentItem();
        try (Cursor cursor = context.getContentResolver()
            .query(uriBuilder.build(), null, selection, selectargs, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "no comments, topicId: " + topicId);
                return Optional.empty();
            }
            do {
                convertCommentItemFromCursor(cursor, commentItem);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "queryCommentItemByTopicId query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryCommentItemByTopicId failed: ");
        }
        return Optional.ofNullable(commentItem);
    }

    /**
     * Query the unread comments related to the current user
     *
     * @return Comment function Data
     */
    public Optional<List<CommentItem>> getAllUnReadComments() {
        Context context = AppHolder.getInstance().getContext();
        String accountId = AccountUtils.getAccountId(context);
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", accountId);

        String selection = getSectionAllUnReadComments();
        // Arguments in selection order: unread (read 0), comment_type not -1, publish type 0,
        // related to the current user.
        String[] selectargs = new String[] {"0", String.valueOf(-1),
            String.valueOf(0), String.valueOf(RELATED_TO_ME)};
        List<CommentItem> commentItemList = new ArrayList<>();
        String order = "create_time desc";
        try (Cursor cursor = context.getContentResolver()
            .query(uriBuilder.build(), null, selection, selectargs, order)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "no comments");
                return Optional.ofNullable(commentItemList);
            }
            do {
                CommentItem commentItem = new CommentItem();
                convertCommentItemFromCursor(cursor, commentItem);
                String userId = commentItem.getUser().getId();
                // Comments written by the current account are left out; getUser() is never null
                // after conversion, so getId() can be called directly.
                if (!userId.equals(accountId) && commentItem.getPublishType() != 1) {
                    commentItemList.add(commentItem);
                }
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "getAllUnReadComments query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getAllUnReadComments failed: ");
        }
        LogUtils.info(TAG, "get unread comment list num is : " + commentItemList.size());
        // The remaining comments then pass the risk control, failed-favorite and relationship
        // filters.
        return Optional.ofNullable(getFilteredCommentItem(commentItemList));
    }

    /**
     * Returns the topic ids from topicIdList whose story row has display_type 20; comments on
     * those topics are hidden from the unread and related lists. An empty id list returns an empty
     * list without querying.
     */
    private List<String> getRiskControlTopicIds(List<String> topicIdList) {
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder uriBuilder = MessageTable.Story.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId",
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()));

        String topicIdListStr = topicListToQueryString(topicIdList);
        if (TextUtils.isEmpty(topicIdListStr)) {
            return new ArrayList<>();
        }
        String selection = buildRiskControlSelection(topicIdListStr);
        String[] selectionArgs = new String[] {String.valueOf(20)};
        List<String> lkTopicIdList = new ArrayList<>();
        try (Cursor cursor = SqlUtil.query(context, uriBuilder.build(), null, selection, selectionArgs, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "no DisplayType, topicId: " + topicIdList);
                return new ArrayList<>();
            }
            do {
                String lkTopicId =
                    CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("topic_id"), "");
                lkTopicIdList.add(lkTopicId);
            } while (cursor.moveToNext());
            return lkTopicIdList;
        }
    }

    /**
     * Builds topic_id IN (<list>) AND display_type=?, with the list embedded as text and the
     * display type as the single argument.
     */
    private static String buildRiskControlSelection(String topicIdList) {
        StringBuilder stringBuilder =
            new StringBuilder(topicIdList.length() + MAX_APPEND_BUFFER_SIZE)
                .append("topic_id")
                .append(IN_CONDITION)
                .append(topicIdList)
                .append(CLOSE_BRACKET)
                .append(AND_CONDITION)
                .append("display_type")
                .append("=?");
        return stringBuilder.toString();
    }

    /**
     * Comments carrying group ids skip the relationship check; only comments without group ids go
     * through checkBlockComment. blockList lives for one call and caches rejected authors, so each
     * rejected author is looked up once.
     */
    private List<CommentItem> getFilteredCommentItem(List<CommentItem> commentItems) {
        List<String> topicIds = new ArrayList<>(); // Temporarily store TopicIds
        for (CommentItem comment: commentItems) { // When the collection is traversed to deduplicate the TopicIds
            if (!topicIds.contains(comment.getTopicId())) {
                topicIds.add(comment.getTopicId());
            }
        }
        List<String> riskTopicIds = getRiskControlTopicIds(topicIds); // Query all TopicIds in the risk control list
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        List<String> blockList = new ArrayList<>();
        return commentItems.stream()
            .filter((commentItem) ->  {
                if (riskTopicIds.contains(commentItem.getTopicId())) {  // filter out comments related to risk control flagging
                    return false;
                }
                // filter out failed comments (keep failed reply)
                if (commentItem.getCommentType() == POST_COMMENT_TYPE
                    && commentItem.getStatus() == COMMENT_STATUS_CODE_FAILED) {
                    return false;
                }
                if (commentItem.getGroupIdList() != null && commentItem.getGroupIdList().size() > 0) {
                    return true;
                } else {
                    return checkBlockComment(accountId, blockList, commentItem);
                }
            }).collect(Collectors.toList());
    }

    /**
     * Keeps a comment only when the author's relationship value with the current account is -1;
     * any other value rejects it and caches the author in blockList. A comment without a user is
     * checked under the id "".
     */
    private boolean checkBlockComment(String selfId, List<String> blockList, CommentItem commentItem) {
        String toCheckId = commentItem.getUser() != null ? commentItem.getUser().getId() : "";
        if (blockList.contains(toCheckId)) {
            LogUtils.info(TAG, "hasBlocked");
            return false;
        }
        int relationShip = MessageDbManager.getInstance().getRelationShip(selfId, toCheckId);
        if (relationShip != -1) {
            blockList.add(toCheckId);
            return false;
        }
        return true;
    }

    /**
     * Initialize the permission data to the DB. Add the empty check.
     */
    public void initPostsDataToDb() {
        // Flags the posts of each blacklisted account, using the account id from shared
        // preferences; an empty id stops before the blacklist query.
        String ownAccountId = SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(ownAccountId)) {
            LogUtils.error(TAG, "ownAccountId is empty, no need to init posts data in Db");
            return;
        }
        LogUtils.error(TAG, "start init posts data in Db");
        List<BlackMemberEntity> members = BlacklistApi.queryBlackList(ownAccountId);
        StoryDbManager.getInstance().addBlockPostsFlagToStoryDb(members);
    }

    /**
     * Update feedback status to database
     *
     * @param storyItem story item to update
     */
    public void updatePublishViewsDone(StoryItem storyItem) {
        StoryDbHelper.updatePublishViewDone(storyItem);
    }

    /**
     * Check if the comment is false and reset data.
     *
     */
    public void updatePublishingCommentsAsFailed() {
        StoryDbHelper.updatePublishingCommentsAsFailed();
    }

    /**
     * Check if the story is false and reset data.
     *
     */
    public void updatePublishingStoriesAsFailed() {
        StoryDbHelper.updatePublishingStoriesAsFailed();
    }

    /**
     * Reset the permission data of the story in the database based on ownId and topicId.
     * @param topicIdList topic ids to reset policy to self
     */
    public void updateStoryPolicy2Self(List<String> topicIdList) {
        if (CollectionHelper.isEmpty(topicIdList)) {
            LogUtils.error(TAG, "updateStoryPolicy2Self error topicIdList is null");
            return;
        }
        StoryCommonDbHelper.updateStoryPolicy2Self(StoryDbHelper.generateStoryUri().build(), topicIdList);
    }

    /**
     * Update the story global group id in the database
     *
     * @param storyItemList storyitem list
     */
    public void updateStoryGlobalGroupId(List<StoryItem> storyItemList) {
        if (CollectionHelper.isEmpty(storyItemList)) {
            LogUtils.error(TAG, "updateStoryGlobalGroupId error storyItemList is null");
            return;
        }
        StoryCommonDbHelper.updateStoryGlobalGroupId(StoryDbHelper.generateStoryUri().build(), storyItemList);
    }

    /**
     *  Update the read status and duration of the story
     *
     * @param storyItem project information
     */
    public void updateMeeTimeTeamReadStatusAndDuration(StoryItem storyItem) {
        StoryDbHelper.updateMeeTimeTeamReadStatusAndDuration(storyItem);
    }

    /**
     * Delete a comment and its comment file
     *
     * @param commentId  Comment id
     */
    public void deleteComment(String commentId) {
        // Removes the row first, then the comment's file through StoryDataBaseManager.
        LogUtils.info(TAG, "deleteCommentByCommentId : " + commentId);
        deleteCommentById(commentId);
        StoryDataBaseManager.deleteCommentsFile(commentId);
    }

    /**
     * Delete comment data of comment function in database
     *
     * @param commentId  Comment id
     */
    public void deleteCommentById(String commentId) {
        // A single delete applied as a batch through the provider authority; an empty id is
        // ignored.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", AccountUtils.getAccountId(context));
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(1);
        operationList.add(ContentProviderOperation.newDelete(uriBuilder.build())
            .withSelection("comment_id=?", new String[] {commentId})
            .build());
        CommonDbUtils.applyBatchOperation(AppHolder.getInstance().getContext(), MessageTable.getAuthority(),
            operationList);
    }

    /**
     * Delete all related to me comments.
     */
    public void deleteAllRelated2MeComments() {
        // Deletes every comment row with related_tag 1 under the current account's comment URI.
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", AccountUtils.getAccountId(context));
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(1);
        operationList.add(ContentProviderOperation.newDelete(uriBuilder.build())
            .withSelection("related_tag" + EQUAL_TO, new String[] {"1"})
            .build());
        CommonDbUtils.applyBatchOperation(AppHolder.getInstance().getContext(),
            MessageTable.getAuthority(), operationList);
    }

    /**
     * Query the comment data related to me
     *
     * @return comments related to the current user
     */
    public Optional<List<CommentItem>> getAllRelated2MeComments() {
        Context context = AppHolder.getInstance().getContext();
        String accountId = AccountUtils.getAccountId(context);
        Uri.Builder uriBuilder = MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", accountId);

        String selection = getSelectionAllRelated2MeComments();
        // Arguments in selection order: status not 0, comment_type not -1, publish type 0, related
        // to the current user. Unlike the unread query, this ignores the read flag and leaves out
        // cleared (status 0) rows.
        String[] selectargs = new String[] {String.valueOf(0),
            String.valueOf(-1),
            String.valueOf(0), String.valueOf(RELATED_TO_ME)};
        List<CommentItem> commentItemList = new ArrayList<>();
        String order = "create_time desc";
        try (Cursor cursor = context.getContentResolver()
            .query(uriBuilder.build(), null, selection, selectargs, order)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "no comments");
                return Optional.ofNullable(commentItemList);
            }
            do {
                CommentItem commentItem = new CommentItem();
                convertCommentItemFromCursor(cursor, commentItem);
                String userId = commentItem.getUser().getId();
                // TextUtils.equals also copes with a null current account id.
                if (!TextUtils.equals(userId, accountId)
                    && commentItem.getPublishType() != 1) {
                    commentItemList.add(commentItem);
                }
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            LogUtils.error(TAG, "getAllRelated2MeComments query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getAllRelated2MeComments failed: ");
        }
        return Optional.ofNullable(getFilteredCommentItem(commentItemList));
    }

    /**
     * query comments that are not cleared, convert to bean object
     *
     * @param isFriendStoryOnly queryparam
     * @return comment list
     */
    public List<CommentItem> getUnclearedCommentList(boolean isFriendStoryOnly) {
        return StoryDbHelper.getUnclearedCommentList(isFriendStoryOnly);
    }

    /**
     * query FailedComments, convert to bean object
     *
     * @return comment list
     */
    public List<CommentItem> getFailedCommentsList() {
        return StoryDbHelper.getFailedCommentsList();
    }

    /**
     * Clear the comment status in the database
     *
     * @return whether the update succeeded
     */
    public boolean markAllCommentAsClear() {
        return StoryDbHelper.markAllCommentAsClear();
    }

    /**
     * Update story privacy policy to Story database
     * @param topicId topic id
     */
    public void updateStoryPrivacyPolicy(String topicId, boolean privacyFlag) {
        LogUtils.info(TAG, "updateStoryPrivacyPolicy");
        StoryDbHelper.updateStoryPrivacyPolicy(topicId, privacyFlag);
    }

    /**
     * Sync the comments of the given topics from the cloud
     * @param topicId topic ids
     * @param callback MsgRequestCallback
     * @param publishType publish type
     */
    public void syncComments(List<String> topicId,
        MsgRequestCallback<String> callback, int publishType) {
        // A null or empty topic list sends nothing; otherwise the comment request runs on the
        // thread executor, and GroupCommentCallback merges the results.
        if (topicId == null || topicId.size() == 0) {
            return;
        }
        GetGroupCommentEntity getGroupCommentEntity = new GetGroupCommentEntity();
        getGroupCommentEntity.setTopicIdList(topicId);
        getGroupCommentEntity.setDeviceType(AccountUtils.getDeviceType());
        getGroupCommentEntity.setPublishType(publishType);
        ThreadExecutor.getInstance().execute(() -> {
            HwStoryManager.getGroupComment(getGroupCommentEntity,
                new GroupCommentCallback(topicId,callback));
        });
    }

    /**
     * queryAllActiveStoryItems
     * @return List
     */
    public List<StoryItem> queryAllActiveStoryItems() {
        return StoryDbHelper.queryAllActiveStoryItems();
    }

    /**
     * queryStoryDbCount
     * @return count
     */
    public int queryStoryDbCount() {
        return StoryDbHelper.queryStoryDbCount();
    }

    /**
     * Load the comments of the given stories from the database
     *
     * @param topicIdList   stories
     * @param commentItemList  callback
     */
    public void loadCommentFromDb(List<StoryItem> topicIdList, MsgRequestCallback commentItemList) {
        if (topicIdList == null || topicIdList.isEmpty()) {
            return;
        }
        // Passes false and true as the last two arguments; loadMomentsCommentFromDb passes true
        // and the caller's isLocalDbComment instead.
        StoryDbHelper.loadCommentFromDb(topicIdList,commentItemList, false, true);
    }

    /**
     * Load the comments of the given moments from the database
     *
     * @param storyIdList        stories
     * @param commentItemList   callback
     * @param isLocalDbComment  isLocalDbComment
     */
    public void loadMomentsCommentFromDb(List<StoryItem> storyIdList, MsgRequestCallback commentItemList,
        boolean isLocalDbComment) {
        if (CollectionHelper.isEmpty(storyIdList)) {
            return;
        }
        // Same loader as loadCommentFromDb, with true as the third argument.
        StoryDbHelper.loadCommentFromDb(storyIdList,commentItemList, true, isLocalDbComment);
    }

    public void deleteCommentByPublishId(String publishId, MsgRequestCallback<String> deleteMsgRequestCallback) {
        StoryDbHelper.deleteCommentByPublishId(publishId, deleteMsgRequestCallback);
    }

    /**
     *  Callback for group story queries from the cloud
     *
     */
    public class QueryGroupStoryCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {
        private final IResponseProcessor<List<StoryItem>> responseProcessor;

        private final GetGroupStoryEntity getGrpInfo;

        /**
         * Official stories appended to this page's results; chained follow-up pages are given
         * null, so the list is added once per chain.
         */
        private final List<StoryItem> officialListStoryItem;

        public QueryGroupStoryCallback(@NonNull IResponseProcessor<List<StoryItem>> responseProcessor,
            GetGroupStoryEntity getGroupStoryEntity, List<StoryItem> sharedStoryOfficial) {
            this.responseProcessor = responseProcessor;
            getGrpInfo = getGroupStoryEntity;
            officialListStoryItem = sharedStoryOfficial;
        }

        @Override
        public void onSuccess(int statusCode, List<StoryInfoRespEntity> storyRespEntities) {
            // An empty response delivers the official list as the whole result.
            if (storyRespEntities == null || storyRespEntities.size() == 0) {
                responseProcessor.onRequestSuccess(statusCode, officialListStoryItem);
                LogUtils.error(getTag(), "query group story is null list");
                return;
            }
            LogUtils.info(getTag(), "query group story success.");
            List<String> topicList = new ArrayList<>();
            // The group id is taken from the request this callback belongs to.
            String groupId = getGrpInfo == null ? StoryDbManager.getGroupId(StoryDbManager.this)
                : (TextUtils.isEmpty(getGrpInfo.getGroupId()) ? "" : getGrpInfo.getGroupId());
            int type = TextUtils.isEmpty(groupId) ? StoryType.ALL_STORYS.getIndex()
                : StoryType.GROUP_STORYS.getIndex();
            // For a single group, every returned story is marked read.
            if (!TextUtils.isEmpty(groupId)) {
                for (int i = 0; i < storyRespEntities.size(); i++) {
                    StoryInfoRespEntity item = storyRespEntities.get(i);
                    if (item != null) {
                        topicList.add(item.getTopicId());
                    }
                }
                StoryDbManager.this.markStoryAsRead(topicList);
            }
            List<StoryItem> itemList = new ArrayList<>();
            // optType 2 drops stories with policy 3 during conversion.
            DynamicItem dynamicItem = StoryDbManager.convertStoryInfoRespToStoryItem(storyRespEntities, itemList, 2);
            if (officialListStoryItem != null) {
                itemList.addAll(officialListStoryItem);
            }
            // Results are delivered before the dynamic record and the chain counter are updated.
            responseProcessor.onRequestSuccess(statusCode, itemList);
            // Stored under the type and group id of the request this callback belongs to.
            StoryDbManager.updateDynamicItem(type, groupId, dynamicItem);
            StoryDbManager
                .setStoryItemCount(StoryDbManager.this,
                    StoryDbManager.getStoryItemCount(StoryDbManager.this) + storyRespEntities.size());
            // Another page is requested when a local anchor exists, the chain holds fewer than 20
            // entities and the anchor is not newer than this page's end. For example, anchor 100
            // and end 150 continue from 150 with a page of 11.
            String endTopicIdMax = dynamicItem.getEndTopicId();
            if (!TextUtils.isEmpty(StoryDbManager.getTopicIdDb(StoryDbManager.this)) &&
                !TextUtils.isEmpty(endTopicIdMax) &&
                StoryDbManager.getStoryItemCount(StoryDbManager.this) < MAX_STORY_ITEM_COUNT &&
                getGrpInfo != null &&
                NumericUtils.parseLong(StoryDbManager.getTopicIdDb(StoryDbManager.this), 0) <=
                    NumericUtils.parseLong(endTopicIdMax, 0)) {
                getGrpInfo.setFromTopicId(endTopicIdMax);
                getGrpInfo.setMaxNum(MAX_STORY_NUM);
                ThreadExecutor.getInstance().execute(() -> {
                    HwStoryManager.getGroupStory(getGrpInfo,
                        new QueryGroupStoryCallback(responseProcessor, getGrpInfo, null));
                });
            }
        }

        @Override
        public void onFailure(int errorMsgId, String errorMsg) {
            LogUtils.info(getTag(), "query group story fail.");
            responseProcessor.onRequestFailure(errorMsgId, errorMsg);
        }
    }

    /**
     *  Obtain a user-wide group story
     *
     */
    public class GetUserStoryCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {
        private final IResponseProcessor<List<StoryItem>> responseProcessor;

        private final GetUserStoryEntity getUserInfo;

        public GetUserStoryCallback(@NonNull IResponseProcessor<List<StoryItem>> responseProcessor,
            GetUserStoryEntity getUserInfo) {
            this.responseProcessor = responseProcessor;
            this.getUserInfo = getUserInfo;
        }

        @Override
        public void onSuccess(int statusCode, List<StoryInfoRespEntity> storyRespEntities) {
            // An empty response, or a missing request entity, ends with an empty success.
            if (storyRespEntities == null || storyRespEntities.isEmpty() || getUserInfo == null) {
                responseProcessor.onRequestSuccess(statusCode, Collections.emptyList());
                LogUtils.error(getTag(), "get user story is null list");
                return;
            }
            List<StoryItem> itemList = new ArrayList<>();
            DynamicItem dynamicItem =
                StoryDbManager.convertStoryInfoRespToStoryItem(storyRespEntities, itemList, 1);
            String endTopicIdMax = dynamicItem.getEndTopicId();
            responseProcessor.onRequestSuccess(statusCode, itemList);
            StoryDbManager.updateDynamicItem(StoryType.ME_STORYS.getIndex(),
                getUserInfo.getQueryAccountId(), dynamicItem);
            StoryDbManager
                .setStoryItemCount(StoryDbManager.this,
                    StoryDbManager.getStoryItemCount(StoryDbManager.this) + storyRespEntities.size());
            // Same paging rule as the group callback, plus the request's optType must be 0.
            if (!TextUtils.isEmpty(StoryDbManager.getTopicIdDb(StoryDbManager.this)) &&
                !TextUtils.isEmpty(endTopicIdMax) &&
                StoryDbManager.getStoryItemCount(StoryDbManager.this) < MAX_STORY_ITEM_COUNT &&
                getUserInfo.getOptType() == 0 &&
                NumericUtils.parseLong(StoryDbManager.getTopicIdDb(StoryDbManager.this),
                    0) <= NumericUtils.parseLong(endTopicIdMax, 0)) {
                // The follow-up request reuses and changes the same request entity.
                getUserInfo.setFromTopicId(endTopicIdMax);
                getUserInfo.setMaxNum(MAX_STORY_NUM);
                ThreadExecutor.getInstance().execute(() -> {
                    HwStoryManager.getUserStory(getUserInfo,
                        new GetUserStoryCallback(responseProcessor, getUserInfo));
                });
            }
        }

        @Override
        public void onFailure(int errorMsgId, String errorMsg) {
            responseProcessor.onRequestFailure(errorMsgId, errorMsg);
        }
    }

    /**
     * update data  convert bean to put dB
     *
     * @param isRefresh 是否刷新
     * @param getUserStoryEntity  Comment function Data
     * @param userStory response processor
     */
    public void updateOfficialStoryFromDb(GetUserStoryEntity getUserStoryEntity,
        IResponseProcessor<List<StoryItem>> userStory, boolean isRefresh) {
        updateOfficialStory(getUserStoryEntity, userStory, isRefresh);
    }

    private void updateOfficialStory(GetUserStoryEntity getUserInfo,
        IResponseProcessor<List<StoryItem>> responseProcessor, boolean isRefresh) {
        // Stored official stories decide whether to fetch at all, and each response entity is
        // compared against them.
        Uri storyUri = StoryDbHelper.generateStoryUri().build();
        List<StoryItem> storyItemsFromDb =
            StoryDbHelper.getOfficialStoryListByOptType(storyUri, 1);

        LogUtils.info(TAG, "storyItemsFromDb size : " + storyItemsFromDb.size());
        // In the official update, the official update proceeds only when no data exists or a full update is performed.
        if (storyItemsFromDb.size() > 0 && !isRefresh) {
            return;
        } else {
            // Update all the time and fill the 10 most recent messages each time.
            getUserInfo.setFromTopicId(null);
            getUserInfo.setMaxNum(MAX_STORY_NUM_FIRST);
        }

        HwStoryManager.getUserStory(getUserInfo, new IRequestCallback<List<StoryInfoRespEntity>>() {
            @Override
            public void onRequestSuccess(int statusCode, List<StoryInfoRespEntity> storyInfoRespEntityList) {
                LogUtils.info(getTag(), "get Official UserStory statusCode success : " + statusCode);
                // Update the official story data
                storyInfoRespEntityList.stream().forEach((storyRespItem) -> {
                    StoryOfficialPushHelper.getInstance().updateOfficialPermanentStory(storyRespItem, storyItemsFromDb);
                });

                if (storyInfoRespEntityList.isEmpty()) {
                    responseProcessor.onRequestSuccess(statusCode, Collections.emptyList());
                    LogUtils.error(getTag(), "query Official story is null list");
                    return;
                }
                List<StoryItem> storyItemList = new ArrayList<>();
                // Conversion uses the official helper rather than convertStoryInfoRespToStoryItem.
                StoryOfficialPushHelper.convertOfficialStoryInfoRespToStoryItem(storyInfoRespEntityList,
                    storyItemList);
                responseProcessor.onRequestSuccess(statusCode, storyItemList);
            }

            @Override
            public void onRequestFailure(int statusCode, String errMsg) {
                LogUtils.info(getTag(), "get Official UserStory statusCode failed: " + statusCode + ", failed : "
                    + errMsg);
            }
        });
    }

    public List<String> getReadTopicIdsForUser(String groupId) {
        return StoryDbHelper.getReadTopicIdsForUser(groupId);
    }

    /**
     * Query all official stories
     *
     * @return official stories
     */
    public List<StoryItem> getAllOfficialStories() {
        return StoryDbHelper.getAllOfficialStories();
    }

    /**
     * Query a moment by topic id
     * @param topicId story id
     * @return moment data
     */
    public Optional<StoryItem> getMomentsByTopicId(String topicId) {
        return StoryDbHelper.getMomentsByTopicId(topicId);
    }

    public static class StoryManagerInner {
        /**
         * Initialised by the JVM on first use of the holder class, which getInstance triggers.
         */
        static final StoryDbManager STORY_DB_MANAGER = new StoryDbManager();

        private StoryManagerInner() {
        }
    }

    /**
     *  Obtain the stories of the current user from the cloud
     *
     */
    public static class GetUserStoriesCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {
        private final IResponseProcessor<List<StoryItem>> responseProcessor;

        private final List<StoryItem> selfStoriesList;

        public GetUserStoriesCallback(@NonNull IResponseProcessor<List<StoryItem>> responseProcessor,
            List<StoryItem> selfStoriesList) {
            this.responseProcessor = responseProcessor;
            this.selfStoriesList = selfStoriesList;
        }

        @Override
        public void onSuccess(int statusCode, List<StoryInfoRespEntity> storyRespEntities) {
            // An empty cloud response returns the local stories unchanged.
            if (storyRespEntities == null || storyRespEntities.isEmpty()) {
                responseProcessor.onRequestSuccess(statusCode, selfStoriesList);
                LogUtils.error(getTag(), "get user story is null list");
                return;
            }
            // Cloud stories are appended into the local list itself, then a copy is sorted newest
            // first by create time.
            convertStoryInfoRespToStoryItem(storyRespEntities, selfStoriesList, 1);

            List<StoryItem> results = selfStoriesList.stream()
                .sorted(Comparator.comparingLong(StoryItem::getCreateTime).reversed()).collect(Collectors.toList());
            responseProcessor.onRequestSuccess(statusCode, results);
        }

        @Override
        public void onFailure(int errorMsgId, String errorMsg) {
            // A failure still reports success with the local stories when there are any, passing
            // the error code as the status.
            if (!selfStoriesList.isEmpty()) {
                responseProcessor.onRequestSuccess(errorMsgId, selfStoriesList);
            } else {
                responseProcessor.onRequestFailure(errorMsgId, errorMsg);
            }
        }
    }

    public static class QueryGroupSingleStoryCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {
        private final IResponseProcessor<List<StoryItem>> responseProcessor;

        public QueryGroupSingleStoryCallback(@NonNull IResponseProcessor<List<StoryItem>> responseProcessor) {
            this.responseProcessor = responseProcessor;
        }

        @Override
        public void onSuccess(int statusCode, List<StoryInfoRespEntity> storyRespEntities) {
            if (storyRespEntities == null || storyRespEntities.isEmpty()) {
                responseProcessor.onRequestSuccess(statusCode, Collections.emptyList());
                LogUtils.error(getTag(), "query group single story is null list");
                return;
            }
            List<StoryItem> itemList = new ArrayList<>();
            // Conversion with optType 1 only; no dynamic record or counter is touched, and the
            // returned DynamicItem is not used.
            StoryDbManager.convertStoryInfoRespToStoryItem(storyRespEntities, itemList, 1);
            responseProcessor.onRequestSuccess(statusCode, itemList);
        }

        @Override
        public void onFailure(int errorMsgId, String errorMsg) {
            LogUtils.info(getTag(), "query group single story fail.");
            responseProcessor.onRequestFailure(errorMsgId, errorMsg);
        }
    }

    public static class GroupCommentCallback extends MsgRequestCallback<GetGroupCommentRespEntity> {
        /**
         * Topic ids that were requested; only these are merged.
         */
        private final List<String> topics;
        private final MsgRequestCallback<String> response;

        public GroupCommentCallback(List<String> topicId,
            MsgRequestCallback<String> responseCallback) {
            topics = topicId;
            response = responseCallback;
        }

        @Override
        public void onSuccess(int statusCode, GetGroupCommentRespEntity getGroupCommentRespEntityCaas) {
            LogUtils.info(getTag(), "get group comments success. Status code: " + statusCode);
            // The merge runs before the caller is told of success.
            processCloudResponseComments(topics, getGroupCommentRespEntityCaas);
            if (this.response != null) {
                this.response.onRequestSuccess(statusCode, "get group comment success");
            }
        }

        @Override
        public void onFailure(int errorMsgId, String errorMsg) {
            LogUtils.info(getTag(), "get group comments failed. Status code: " + errorMsgId);
            if (this.response != null) {
                this.response.onRequestFailure(errorMsgId, errorMsg);
            }
        }

        /**
         * A response entry's topic comes from its first comment, and entries without comments are
         * skipped, so their topics count as missing. Every requested topic missing from the
         * response is merged with an empty list, which deletes its eligible local comments.
         */
        private void processCloudResponseComments(List<String> topicIdList,
            GetGroupCommentRespEntity getGroupCommentRespEntityCaas) {
            List<String> topicIdFromCloudList = new ArrayList<>(topicIdList.size());
            if (getGroupCommentRespEntityCaas != null) {
                List<StoryCommentsRespEntity> storyCommentsRespMap =
                    getGroupCommentRespEntityCaas.getStoryCommentsRspList();
                for (StoryCommentsRespEntity storyCommentsRespEntity : storyCommentsRespMap) {
                    if (storyCommentsRespEntity != null && storyCommentsRespEntity.getCommentsList() != null
                        && storyCommentsRespEntity.getCommentsList().size() != 0) {
                        List<CommentsEntity> commentsList = storyCommentsRespEntity.getCommentsList();
                        String topicId = commentsList.get(0).getTopicId();
                        topicIdFromCloudList.add(topicId);
                        // Topics returned but not requested are recorded but not merged.
                        if (topicIdList.contains(topicId)) {
                            mergeComments(topicId, storyCommentsRespEntity.getCommentsList());
                        }
                    }
                }
            }
            List<CommentsEntity> commentsList = new ArrayList<>(0);
            for (String topId : topicIdList) {
                if (!topicIdFromCloudList.contains(topId)) {
                    mergeComments(topId, commentsList);
                }
            }
        }

        /**
         * Deletes local comments that the cloud no longer returns for topicId. A local comment is
         * kept when its id or publish id appears in the response, when it failed to send (status
         * 2), or when its publish id equals its comment id. For example, local c1 and c2 with
         * cloud c1 delete c2 unless one of those holds; with no local comments nothing happens.
         */
        private void mergeComments(String topicId, List<CommentsEntity> fromServer) {
            List<String> topicIdList = new ArrayList<>();
            topicIdList.add(topicId);
            List<CommentItem> fromeDb = StoryDbManager.getInstance().queryCommentByTopicId(topicIdList, true)
                .orElse(null);
            if (fromeDb == null || fromServer == null) {
                return;
            }
            Map<String, CommentsEntity> serverMap = new HashMap<>();
            // Comments without a publish id are indexed by comment id only.
            Map<String, CommentsEntity> serverPublishIdMp = new HashMap<>();
            for (CommentsEntity commentsEntity : fromServer) {
                if (commentsEntity == null) {
                    continue;
                }
                serverMap.put(commentsEntity.getCommentsId(), commentsEntity);
                if (TextUtils.isEmpty(commentsEntity.getPublishId())) {
                    continue;
                }
                serverPublishIdMp.put(commentsEntity.getPublishId(), commentsEntity);
            }
            for (CommentItem commentItem : fromeDb) {
                if (commentItem != null && !serverMap.containsKey(commentItem.getCommentId()) &&
                    commentItem.getStatus() != COMMENT_STATUS_CODE_FAILED &&
                    !serverPublishIdMp.containsKey(commentItem.getPublishId()) &&
                    !TextUtils.equals(commentItem.getPublishId(), commentItem.getCommentId())) {
                    LogUtils.info(getTag(), "mergeComments deleting not found one");
                    StoryDbManager.getInstance().deleteCommentById(commentItem.getCommentId());
                }
            }
        }
    }
}
