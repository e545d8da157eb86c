/*
 * Reads and writes story, moment and comment rows through content provider URIs that carry the
 * current account as a userId query parameter. It turns cursor rows into StoryItem, CommentItem,
 * StoryUser and DynamicItem models. Row columns supply ids, flags, times and paths, while text and
 * media come from a JSON metadata file whose path is stored in meta_data_path. Feed lists are
 * filled row by row first and then given their comments and likes by loadCommentFromDb, which
 * groups comment rows by topic id. Small helpers build the selection strings, and the order of
 * their ? placeholders must match the argument arrays passed at each call site.
 */
package com.huawei.himsg.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.PublishStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.DynamicItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryInfo;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.model.story.StoryPublishStatus;
import com.huawei.himsg.model.story.StoryUser;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.mediaselector.model.TemplateModel;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * story db helper
 *
 */
public class StoryDbHelper {
    /**
     * Fragments joined into selection strings. EQUAL_TO, GREATER_THAN, NOT_EQUAL_TO, LIKE and
     * NOT_LIKE each add one ? placeholder, so every use needs exactly one matching entry, in the
     * same position, in the selectionArgs array of that query.
     */
    private static final String AND = " and ";
    /**
     * stories latest feed story display type
     */
    public static final int STORY_DISPLAY_TYPE = 0;
    /**
     * Block story display type
     */
    public static final int BLOCK_STORY_DISPLAY_TYPE = 10;
    /**
     * Risk control moment display type
     */
    public static final int RISK_CONTROL_MOMENT_DISPLAY_TYPE = 20;
    /**
     * Values matched against the publish_type column: buildSection filters with the story value
     * and buildSelectionForStory and updatePublishingStoriesAsFailed use the moment value.
     */
    private static final int PUBLISH_TYPE_STORY = 0;
    private static final int PUBLISH_TYPE_MOMENT = 1;
    /**
     * Compared with the is_me column in queryNewestUnreadStory.
     */
    private static final int STORY_IS_ME_DEFAULT_VALUE = 0;
    private static final String EQUAL_TO = "=?";
    private static final String GREATER_THAN = ">?";
    private static final String COMMA = ",";
    private static final String REGEX_WILDCARD = "%";
    private static final String UNKNOWN = "Unknown";
    private static final String NOT_EQUAL_TO = "!= ?";
    private static final String IS_NULL = " is null";
    private static final String EQUAL = "=";
    private static final String LEFT_BRACKETS = "(";
    private static final String RIGHT_BRACKETS = ")";
    private static final String OR = " or ";
    private static final String LIKE = " like ?";
    private static final String NOT_LIKE = " not like ?";
    /**
     * Pieces of an IN list built by getInData: IN_START holds the first placeholder and each
     * IN_APPEND adds one more, so a list of n ids needs IN_START, n-1 appends and IN_END.
     */
    private static final String IN_START = " IN(?";
    private static final String IN_APPEND = ",?";
    private static final String IN_END = ")";
    private static final String ON_LOAD_FINISHED_FAIL = "onLoadFinished fail.";
    private static final String TAG = StoryDbHelper.class.getSimpleName();
    private static final String SORT_ORDER_DESC = " desc";
    private static final String SORT_ORDER_ASC = " asc";
    /**
     * Policy values whose rows carry a comma-separated contact_ids column; fillMomentsStoryItems
     * and fillPublishingStoryItem split that column into the item's account id list only for these
     * two policies.
     */
    private static final int POLICY_SELECTED_CONTACTS = 4;
    private static final int POLICY_EXCLUDED_CONTACTS = 5;
    /**
     * Columns for the story feed read by fillStoryItems and getGroupList. global_group_id and
     * opt_type appear here but not in the moments projection, because only story rows are matched
     * to groups and split into official and regular stories.
     */
    private static final String[] FEED_PROJECTIONS = new String[] {
            "_id", "topic_id", "user_id", "global_group_id",
            "create_time", "topic_type", "publish_type",
            "policy", "read", "meta_data_path", "device_id",
            "device_type", "opt_type"
    };

    /**
     * Columns for moments read by fillMomentsStoryItems and fillMomentsInfoFromCursor. It adds
     * extras_contents for the template model, publish_status for choosing the publishing path,
     * contact_ids for contact policies, and display_duration and view_times for expiry and view
     * tracking.
     */
    private static final String[] MOMENTS_FEED_PROJECTIONS = new String[] {
            "_id", "topic_id", "user_id", "create_time",
            "topic_type", "publish_type", "policy",
            "read", "meta_data_path", "extras_contents",
            "publish_status", "publish_id", "contact_ids",
            "display_duration", "view_times", "device_id",
            "device_type"
    };

    /**
     * Returns the builder rather than a built Uri so callers can append more before build(). The
     * userId parameter comes from the current account, so story queries and updates here act on
     * that account's rows.
     */
    public static Uri.Builder generateStoryUri() {
        return MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", AccountUtils.getAccountId(
                        AppHolder.getInstance().getContext()));
    }

    /**
     * Builds a placeholder list sized to the ids. For three ids the loop runs twice and gives "
     * IN(?,?,?)", which the caller prefixes with the column name. Callers pass a non-empty list;
     * the check in updateReadStatusForTopicId keeps an empty list from reaching here.
     */
    private static String getInData(List<String> topicIdList) {
        StringBuilder inString = new StringBuilder(IN_START);
        for (int index = 0; index < topicIdList.size() - 1; index++) {
            inString.append(IN_APPEND);
        }
        inString.append(IN_END);
        return inString.toString();
    }

    /**
     * Marks every row whose topic_id is in the list as read with one update. The list is bound as
     * the selection args, so its order and size must match the placeholders that getInData builds
     * from the same list. Invalid input and provider errors are only logged.
     */
    public static void updateReadStatusForTopicId(Uri contentUri, List<String> topicIdList) {
        if (contentUri == null || topicIdList == null || topicIdList.isEmpty()) {
            LogUtils.error(TAG, "Input is invalid.");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        ContentValues values = new ContentValues();
        values.put("read", 1);
        try {
            int rows = context.getContentResolver().update(contentUri, values,
                    "topic_id" + getInData(topicIdList),
                    topicIdList.toArray(new String[0]));
            LogUtils.debug(TAG, "No of rows updated: " + rows);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateReadStatusForTopicId update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateReadStatusForTopicId failed: ");
        }
    }

    /**
     * Same placeholder builder as the list overload, sized by a count; getStoryItemsByTopicIdList
     * passes the set size and binds the set as an array, so the two stay the same length.
     */
    private static String getInData(int expectSize) {
        StringBuilder inString = new StringBuilder(IN_START);
        for (int index = 0; index < expectSize - 1; index++) {
            inString.append(IN_APPEND);
        }
        inString.append(IN_END);
        return inString.toString();
    }

    /**
     * Single-topic variant of the read update; zero matched rows are logged at debug level and are
     * not treated as an error.
     */
    public static void updateReadStatusForTopicId(Uri contentUri, String topicId) {
        if (contentUri == null || TextUtils.isEmpty(topicId)) {
            LogUtils.error(TAG, "topicId input is invalid.");
            return;
        }

        Context context = AppHolder.getInstance().getContext();
        ContentValues values = new ContentValues();
        values.put("read", 1);
        String[] selectionArgs = {topicId};
        try {
            int rows = context.getContentResolver().update(contentUri, values,
                    "topic_id = ?", selectionArgs);
            if (rows == 0) {
                LogUtils.debug(TAG, "Mark topic id as read fail, topicId : " + topicId);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateReadStatusForTopicId update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateReadStatusForTopicId failed: ");
        }
    }

    private StoryDbHelper() {
    }

    /**
     * Returns a copy so a caller that changes the returned array cannot alter the shared static
     * projection used by later queries.
     */
    private static String[] buildProjections() {
        return FEED_PROJECTIONS.clone();
    }

    private static String buildSortOrder() {
        return "create_time" + SORT_ORDER_DESC;
    }

    /**
     * Builds a literal selection, with no placeholders, for one page of the story feed. Values are
     * written into the SQL text, so the string values have single quotes doubled. Trace: page
     * createTime 500, largerThan false, sendTime 100 gives "create_time<500 and create_time>=100",
     * then the group, account and fixed filters. With createTime 0 and sendTime 0 the bound is
     * just "create_time>0".
     */
    private static String buildSection(StoryPage storyPage, long sendTime) {
        StringBuilder selection = new StringBuilder();
        if (StoryPage.getCreateTime(storyPage) > 0) {
            // newer than the page's create time
            if (StoryPage.isLargerThan(storyPage)) {
                selection.append("create_time").append(">").append(
                        StoryPage.getCreateTime(storyPage));
                // older than the page's create time, not before sendTime
            } else {
                selection.append("create_time").append("<").append(
                        StoryPage.getCreateTime(storyPage));
                if (sendTime > 0) {
                    selection.append(AND).append("create_time").append(">=").append(
                            sendTime);
                }
            }
        } else {
            if (sendTime > 0L) {
                selection.append("create_time").append(">=").append(sendTime);
            } else {
                selection.append("create_time").append(">").append(0);
            }
        }
        // Matches the group id anywhere in the comma-separated global_group_id column through a
        // LIKE with wildcards on both sides.
        if (!TextUtils.isEmpty(StoryPage.getGroupId(storyPage))) {
            selection.append(AND).append("global_group_id").append(
                    " like '%").append(StoryPage.getGroupId(storyPage).replace("'", "''")).append("%'");
        }
        // With an account id, only that user's rows match; without one, rows with policy 3 are
        // left out of the general feed instead.
        if (!TextUtils.isEmpty(StoryPage.getAccountId(storyPage))) {
            selection.append(AND).append("user_id").append(
                    "='").append(StoryPage.getAccountId(storyPage).replace("'", "''")).append("'");
        } else {
            selection.append(AND).append("policy").append(
                    " <> ").append(3);
        }
        // Every page is limited to the story publish type, the normal display type and the SUCCESS
        // publish status, so blocked or risk-control display types and rows not yet published
        // never appear here.
        selection.append(AND)
            .append("publish_type").append(EQUAL).append(PUBLISH_TYPE_STORY)
            .append(AND)
            .append("display_type").append(EQUAL).append(STORY_DISPLAY_TYPE)
            .append(AND)
            .append("publish_status").append(EQUAL)
            .append(StoryPublishStatus.SUCCESS.getIndex());
        return selection.toString();
    }

    /**
     * Five placeholders in this order: create_time lower bound, publish_type, excluded policy,
     * user_id pattern not matched, second excluded policy. queryAllActiveStoryItems binds them as
     * valid time, 1, 3, "meetime%" and 7.
     */
    private static String buildSelectionForMoments() {
        return "create_time" + GREATER_THAN + AND + "publish_type" +
                EQUAL_TO + AND + "policy" + NOT_EQUAL_TO +
                AND + "user_id" + NOT_LIKE + AND +
                "policy" + NOT_EQUAL_TO;
    }

    /**
     * Placeholder order: user_id, create_time lower bound, publish_type, two excluded policies.
     * getStoryUserForCurrentUser binds account id, valid time, 1, 3 and 7.
     */
    private static String buildSelectionForCurrentUser() {
        return "user_id" + EQUAL_TO + AND + "create_time" + GREATER_THAN +
                AND + "publish_type" + EQUAL_TO + AND + "policy"
                + NOT_EQUAL_TO + AND + "policy" + NOT_EQUAL_TO;
    }

    /**
     * Placeholder order: user_id pattern, publish_type, two excluded policies.
     * getAllOfficialStories binds "meetime%", 1, 7 and 3, so the two policies appear in the
     * reverse order from the other selections, which has the same effect.
     */
    private static String buildSelectionForOfficialMoments() {
        return "user_id" + LIKE + AND + "publish_type" +
                EQUAL_TO + AND + "policy" + NOT_EQUAL_TO + AND + "policy" +
                NOT_EQUAL_TO;
    }

    /**
     * Placeholder order: user_id, publish_type, excluded policy, read flag, excluded policy.
     * getReadTopicIdsForUser binds account id, 1, 3, 1 and 7, so only rows already marked read are
     * returned.
     */
    private static String buildSelectionForReadMoments() {
        return "user_id" + EQUAL_TO + AND + "publish_type" +
                EQUAL_TO + AND + "policy" + NOT_EQUAL_TO + AND +
                "read" + EQUAL_TO + AND + "policy" + NOT_EQUAL_TO;
    }

    /**
     * Literal selection for one page of the account's own moments. A page topic id gives
     * "topic_id<" followed by the raw id, unquoted, so paging goes to smaller ids; no topic id
     * gives "topic_id>0". String.valueOf turns a null account id into the text "null". Rows with
     * no publish_status are accepted along with SUCCESS, and rows with policy 7 (the value
     * updateStoryPrivacyPolicy writes when isOpen is false) are excluded.
     */
    private static String buildSelectionForStory(StoryPage page) {
        StringBuilder selection = new StringBuilder();
        if (!TextUtils.isEmpty(StoryPage.getTopicId(page))) {
            selection.append("topic_id").append("<").append(
                    StoryPage.getTopicId(page));
        } else {
            selection.append("topic_id").append(">").append(0);
        }
        selection.append(AND)
            .append("user_id").append("='")
            .append(String.valueOf(StoryPage.getAccountId(page)).replace("'", "''")).append("'")
            .append(AND)
            .append("publish_type").append(EQUAL).append(PUBLISH_TYPE_MOMENT)
            .append(AND).append(LEFT_BRACKETS)
            .append("publish_status").append(EQUAL)
            .append(StoryPublishStatus.SUCCESS.getIndex()).append(OR)
            .append("publish_status").append(IS_NULL).append(RIGHT_BRACKETS)
            .append(AND)
            .append("policy").append("!=").append(7);
        return selection.toString();
    }

    private static String buildMomentsSortOrder() {
        return "create_time" + SORT_ORDER_DESC;
    }

    private static String[] buildMomentsProjections() {
        return MOMENTS_FEED_PROJECTIONS.clone();
    }

    /**
     * Get group list from cursor.
     *
     * @param cursor db cursor
     * @param ownerIdGroupMap owner groupId-group map
     * @return List<Group>
     */
    private static List<Group> getGroupList(Cursor cursor, Map<String, Group> ownerIdGroupMap) {
        // Splits the comma-separated global_group_id column and keeps only ids found in the map,
        // in column order. For example, "g1,g2,g9" with map keys g1 and g9 gives the groups for g1
        // and g9. An empty column gives an empty list.
        List<Group> groupList = new ArrayList<>();
        String groupIdString = CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("global_group_id"), "");
        if (TextUtils.isEmpty(groupIdString)) {
            return groupList;
        }
        List<String> groupIdList = Arrays.asList(groupIdString.split(COMMA));
        for (String groupId : groupIdList) {
            if (ownerIdGroupMap.containsKey(groupId)) {
                groupList.add(ownerIdGroupMap.get(groupId));
            }
        }
        return groupList;
    }

    /**
     * Used when no comments were found for the whole batch, so every item gets empty comment and
     * like lists and no like by the current user, never stale values. Null entries are skipped.
     */
    private static void setEmptyStoryItem(List<StoryItem> storyItems) {
        for (StoryItem storyItem : storyItems) {
            if (storyItem == null) {
                continue;
            }
            storyItem.setComments(new ArrayList<>());
            storyItem.setFavorters(new ArrayList<>());
            storyItem.setCurUserFavorite(null);
        }
    }

    /**
     * Collects the topic ids of all items, asks StoryDbManager for their comments in one call,
     * then groups the results. storyMap holds all comment rows per topic. favorMap holds the
     * current user's like (comment type 0) per topic; when a user has liked a topic more than
     * once, the last row read wins.
     */
    private static void processStoryComments(List<StoryItem> storyItems, boolean fetchLocalDb, boolean queryFull) {
        LogUtils.info(TAG,
            "Getting stories, getting comments, storyItems size: " + storyItems.size());
        List<String> topicIdList = new ArrayList<>();
        for (StoryItem storyItem : storyItems) {
            topicIdList.add(storyItem.getTopicId());
        }
        LogUtils.info(TAG,
            "getting comments, topicId list: " + JsonUtils.toJson(topicIdList));
        Optional<List<CommentItem>> queryCommentLists = StoryDbManager.getInstance()
                .queryCommentByTopicId(topicIdList, queryFull);
        HashMap<String, List<CommentItem>> storyMap = new HashMap<>();
        HashMap<String, FavortItem> favorMap = new HashMap<>();
        if (queryCommentLists.isPresent()) {
            LogUtils.info(TAG, "has comment");
            String selfAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            for (CommentItem commentItem : queryCommentLists.get()) {
                String commentTopicId = commentItem.getTopicId();
                // Creates the per-topic list on the first comment for a topic, or when a null list
                // is stored under that key, and appends after that.
                if (!storyMap.containsKey(commentTopicId) || storyMap.get(commentTopicId) == null) {
                    List<CommentItem> commentList = new ArrayList<>();
                    commentList.add(commentItem);
                    storyMap.put(commentTopicId, commentList);
                } else {
                    storyMap.get(commentTopicId).add(commentItem);
                }
                String commentAccountId = commentItem.getUser() != null
                    ? commentItem.getUser().getId() : "";
                // Only type 0 rows whose author id equals the signed-in account count as the
                // current user's own like. Comments with no user get an empty id and are never
                // matched.
                if (commentItem.getCommentType() == 0
                    && !TextUtils.isEmpty(commentAccountId)
                    && commentAccountId.equals(selfAccountId)) {
                     favorMap.put(commentTopicId, convertToFavoriteItem(commentItem));
                }
            }
            // Each item first rebuilds its group id list from its group list, because
            // setCommentListToStoryItem and setFavoriteToStoryItem read the story's policy and
            // group data. An item with no like row by the current user has its own like reset to
            // null.
            for (StoryItem storyItem : storyItems) {
                String storyTopicId = storyItem.getTopicId();
                storyItem.convertGroupIdListByGroupList();
                if (storyMap.containsKey(storyTopicId)) {
                    setCommentListToStoryItem(storyItem, storyMap.get(storyTopicId), fetchLocalDb);
                    LogUtils.info(TAG,
                        storyTopicId + "storyMap: " + storyMap.get(storyTopicId).size());
                }
                if (favorMap.containsKey(storyTopicId)) {
                    setFavoriteToStoryItem(storyItem, favorMap.get(storyTopicId), fetchLocalDb);
                } else {
                    storyItem.setCurUserFavorite(null);
                }
            }
        } else {
            LogUtils.info(TAG, "setEmptyStoryItem");
            setEmptyStoryItem(storyItems);
        }
    }

    /**
     * The three column readers look up the column by name and fall back to 0, 0L or an empty
     * string; getStoryByCursor uses them.
     */
    private static int getIntByColumns(Cursor cursor, String column) {
        return CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(column), 0);
    }

    private static long getLongByColumns(Cursor cursor, String column) {
        return CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(column), 0L);
    }

    private static String getStringByColumns(Cursor cursor, String column) {
        return CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(column), "");
    }

    /**
     * Convert to favourite item.
     *
     * @param commentItem comment item
     * @return FavortItem
     */
    private static FavortItem convertToFavoriteItem(CommentItem commentItem) {
        // Copies the fields of a like-type comment into a FavortItem. The comment id is used both
        // as the id and as the dummy key, and the account id is carried over, which the inline
        // copy in setCommentListToStoryItem does not do.
        FavortItem favoriteItem = new FavortItem();
        favoriteItem.setUser(commentItem.getUser());
        favoriteItem.setId(commentItem.getCommentId());
        favoriteItem.setTopicId(commentItem.getTopicId());
        favoriteItem.setDummyKey(commentItem.getCommentId());
        favoriteItem.setAccountId(commentItem.getAccountId());
        favoriteItem.setGroupIdList(commentItem.getGroupIdList());
        favoriteItem.setStatus(commentItem.getStatus());
        favoriteItem.setRead(commentItem.getRead());
        return favoriteItem;
    }

    /**
     * A like with no group ids is kept only when the story is visible by contact policy, has
     * policy 0, or the caller reads from the local database; otherwise the current user's like is
     * hidden. A like that carries group ids is always attached.
     */
    private static void setFavoriteToStoryItem(StoryItem storyItem, FavortItem favorter, boolean fetchLocalDb) {
        if (storyItem == null || favorter == null) {
            return;
        }
        List<String> favorterGroupIdList = favorter.getGroupIdList();
        if (favorterGroupIdList.size() == 0) {
            if (StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy())
                || storyItem.getPrivatePolicy() == 0 || fetchLocalDb) {
                storyItem.setCurUserFavorite(favorter);
            } else {
                storyItem.setCurUserFavorite(null);
            }
        } else {
            if (storyItem.getOptType() == 1) {
                LogUtils.info(TAG, "set official cur user favorite from db ");
            }
            favorter.setGroupIdList(favorterGroupIdList);
            storyItem.setCurUserFavorite(favorter);
        }
    }

    /**
     * Splits one topic's comment rows into likes (type 0) and text comments (type 1); any other
     * type is logged and dropped. Both story lists are replaced even when every row was filtered
     * out, so the item ends up with empty lists rather than old ones.
     */
    private static void setCommentListToStoryItem(StoryItem storyItem, List<CommentItem> commentList, boolean fetchLocalDb) {
        if (storyItem == null || commentList == null || commentList.size() == 0) {
            return;
        }
        List<FavortItem> favorterList = new ArrayList<>();
        List<CommentItem> comments = new ArrayList<>();
        for (CommentItem commentItem : commentList) {
            if (commentItem == null) {
                continue;
            }
            List<String> commentGroupIdList = commentItem.getGroupIdList();
            // Skips a comment whose group id list is null. An empty list is also skipped, but only
            // for a story whose policy is neither a contact policy nor 0 and when the caller is
            // not reading from the local database; this is the same visibility rule
            // setFavoriteToStoryItem applies to likes.
            if (commentGroupIdList == null ||
                (commentGroupIdList.size() == 0 &&
                    (!StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy())
                        && storyItem.getPrivatePolicy() != 0
                        && !fetchLocalDb))) {
                continue;
            }
            commentItem.setGroupIdList(commentGroupIdList);
            if (commentItem.getCommentType() == 0) {
                FavortItem favoriteItem = new FavortItem();
                favoriteItem.setUser(commentItem.getUser());
                favoriteItem.setId(commentItem.getCommentId());
                favoriteItem.setTopicId(commentItem.getTopicId());
                favoriteItem.setDummyKey(commentItem.getCommentId());
                favoriteItem.setGroupIdList(commentItem.getGroupIdList());
                favoriteItem.setRead(commentItem.getRead());
                favoriteItem.setStatus(commentItem.getStatus());
                favorterList.add(favoriteItem);
            } else if (commentItem.getCommentType() == 1) {
                comments.add(commentItem);
            } else {
                LogUtils.error(TAG, "error commentId: " + commentItem.getCommentId() +
                    ", commentType: " + commentItem.getCommentType());
            }
        }
        storyItem.setComments(comments);
        storyItem.setFavorters(favorterList);
        LogUtils.info(TAG, storyItem.getTopicId() + "commentList " + comments.size());
        LogUtils.info(TAG, storyItem.getTopicId() + "favorList " + favorterList.size());
    }

    /**
     * Fill story details.
     *
     * @param unreadCommentList comment list
     */
    private static void fillStoryDetails(List<CommentItem> unreadCommentList) {
        // Gives each comment a lightweight StoryItem holding only its topic id and media read from
        // the topic's metadata file. The map makes comments on the same topic share one item, so a
        // topic's file is parsed once; for example, five comments on two topics parse two files.
        // When a file is missing or has no media, the item is still attached with an empty media
        // list.
        Map<String, StoryItem> storyItemCacheMap = new HashMap<>();
        for (CommentItem commentItem : unreadCommentList) {
            StoryItem storyItem = storyItemCacheMap.get(commentItem.getTopicId());
            if (storyItem == null) {
                StoryItem newStoryItem = new StoryItem();
                newStoryItem.setTopicId(commentItem.getTopicId());
                StoryInfoRespEntity story = JsonUtils.fromJson(FileUtils.getStoryMetaString(
                        HwStoryManager.getStoryMetadataPath(commentItem.getTopicId())),
                        StoryInfoRespEntity.class);
                if (story != null && !CollectionHelper.isEmpty(story.getStoryFileList())) {
                    fillStoryMediaListFromDb(0, story, newStoryItem.getMediaList());
                }
                commentItem.setStoryItem(newStoryItem);
                storyItemCacheMap.put(commentItem.getTopicId(), newStoryItem);
            } else {
                commentItem.setStoryItem(storyItem);
            }
        }
    }

    /**
     * Returns other users' comments whose status is not 0, with publish type 1 and a comment type
     * other than -1, newest first. Status 0 is what markAllCommentAsClear writes, so clearing
     * removes rows from this list. A null cursor, no rows or an error gives an empty list.
     */
    public static List<CommentItem> getUnclearedCommentList(boolean needDetail) {
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        String selection = "status != ? AND account_id != ? AND publish_type = ? AND comment_type != ?";
        String[] selectionArgs = new String[] {
                String.valueOf(0), userId,
                String.valueOf(1), String.valueOf(-1)};
        String sortOrder = "create_time DESC";
        List<CommentItem> commentItemList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver()
                .query(uri, null, selection, selectionArgs, sortOrder)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "No new comments");
                return Collections.emptyList();
            }

            LogUtils.debug(TAG, "Comments data size: " + cursor.getCount());
            CommentItem commentItem;
            do {
                commentItem = new CommentItem();
                StoryDbManager.getInstance().convertCommentItemFromCursor(cursor, commentItem);
                // Likes with status 2 are dropped, while text comments are kept whatever their
                // status. Status 2 is the value updatePublishingCommentsAsFailed writes.
                if (commentItem.getCommentType() == 0) {
                    if (commentItem.getStatus() != 2) {
                        commentItemList.add(commentItem);
                    }
                } else {
                    commentItemList.add(commentItem);
                }
            } while (cursor.moveToNext());
            if (needDetail) {
                // add story info
                fillStoryDetails(commentItemList);
            }
            return commentItemList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getUnreadCommentUserList query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getUnreadCommentUserList failed: ");
        }
        return Collections.emptyList();
    }

    /**
     * Returns the signed-in account's own comment rows with status 2 and publish type 1, newest
     * first; these are the rows that updatePublishingCommentsAsFailed moved to status 2.
     */
    public static List<CommentItem> getFailedCommentsList() {
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        String selection = "status = ? AND account_id = ? AND publish_type = ?";
        String[] selectionArgs = new String[] {String.valueOf(2),
                userId, String.valueOf(1)};
        String sortOrder = "create_time desc";
        List<CommentItem> commentItemList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver()
                .query(uri, null, selection, selectionArgs, sortOrder)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "No failed comments");
                return Collections.emptyList();
            }

            LogUtils.debug(TAG, "Failed comments data size: " + cursor.getCount());
            CommentItem commentItem;
            do {
                commentItem = new CommentItem();
                StoryDbManager.getInstance().convertCommentItemFromCursor(cursor, commentItem, false);
                commentItemList.add(commentItem);
            } while (cursor.moveToNext());
            return commentItemList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getFailedCommentsList query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getFailedCommentsList failed.");
        }
        return Collections.emptyList();
    }

    /**
     * Sets read to 1 on every comment by other users with a type other than -1 and publish type 1.
     * It returns true only when at least one row changed, so false covers both "nothing to mark"
     * and a failed update. With no signed-in account it returns false without calling the
     * provider.
     */
    public static boolean markAllCommentAsRead() {
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        ContentValues values = new ContentValues();
        values.put("read", 1);
        String selection = "account_id != ? AND comment_type != ? AND publish_type = ?";
        String[] selectionArgs = new String[] {userId,
                String.valueOf(-1),
                String.valueOf(1)};
        try {
            int rows = context.getContentResolver()
                    .update(uri, values, selection, selectionArgs);
            return rows > 0;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "markAllCommentAsRead update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "markAllCommentAsRead failed: ");
        }
        return false;
    }

    /**
     * Sets status to 0 on other users' comments, so they leave the getUnclearedCommentList
     * results.
     */
    public static boolean markAllCommentAsClear() {
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        ContentValues values = new ContentValues();
        values.put("status", 0);

        // Selection, with its arguments in the order userId, 1, 0, 1, 1, 0: account_id != userId
        // and publish_type = 1 and either (comment_type = 0 and status = 1) or (comment_type = 1
        // and status != 0). So likes are cleared only from status 1, while text comments are
        // cleared from any non-zero status.
        String selection = "account_id" + "!= ?" + AND +
                "publish_type" + "=?" + AND +
                LEFT_BRACKETS +
                LEFT_BRACKETS +
                "comment_type" + "=?" + AND +
                "status" + "=?" +
                RIGHT_BRACKETS +
                OR +
                LEFT_BRACKETS +
                "comment_type" + "=?" + AND +
                "status" + "!= ?" +
                RIGHT_BRACKETS +
                RIGHT_BRACKETS;
        String[] selectionArgs = new String[] {userId,
                String.valueOf(1),
                String.valueOf(0),
                String.valueOf(1),
                String.valueOf(1),
                String.valueOf(0)};
        try {
            int rows = context.getContentResolver().update(uri, values,
                    selection, selectionArgs);
            if (rows > 0) {
                return true;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "markAllCommentAsClear update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "markAllCommentAsClear failed: ");
        }
        return false;
    }

    /**
     * Reads the first Dynamic row matching type and topic list id. It always returns a
     * DynamicItem: when no row matches or the query fails, the end topic id is empty and the
     * create time is 0, and callers cannot tell these apart from a stored row with those values.
     */
    public static DynamicItem getDynamicItemFromDynamic(int type, String topicListId) {
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder builder = MessageTable.Dynamic.CONTENT_URI.buildUpon()
            .appendQueryParameter(
                "userId", AccountUtils.getAccountId(
                    AppHolder.getInstance().getContext()));
        String selection = buildDynamicSelection();
        String[] selectionArgs = {String.valueOf(type), topicListId};
        String endTopicId = "";
        long sendTime = 0L;
        try (Cursor cursor = context.getContentResolver().query(
                builder.build(), null, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                endTopicId = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("end_topic_id"), "");
                // The send time is read with getLongSafely, so a millisecond value survives the
                // read.
                sendTime = CursorHelperKt.getLongSafely(cursor,
                    cursor.getColumnIndex("data_integer"), 0L);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getDynamicItemFromDynamic query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getDynamicItemFromDynamic failed: ");
        }
        DynamicItem dynamicItem = new DynamicItem();
        dynamicItem.setEndTopicId(endTopicId);
        dynamicItem.setCreateTime(sendTime);
        return dynamicItem;
    }

    /**
     * Two placeholders, bound as type then topic list id.
     */
    public static String buildDynamicSelection() {
        return "type" + EQUAL_TO + AND + "topic_list_id" + EQUAL_TO;
    }

    /**
     * Loads moments whose user id starts with "meetime", then drops expired ones by display
     * duration in hours. Each row is turned into items by fillMomentsStoryItems, which may add one
     * item or none, so the returned size can be smaller than the row count.
     */
    public static List<StoryItem> getAllOfficialStories() {
        Context context = AppHolder.getInstance().getContext();
        Uri builder = generateStoryUri().build();
        try (Cursor cursor = context.getContentResolver().query(builder,
                buildMomentsProjections(), buildSelectionForOfficialMoments(),
                new String[] {"meetime" + REGEX_WILDCARD,
                        String.valueOf(1),
                                String.valueOf(7),
                                String.valueOf(3)},
                buildMomentsSortOrder())) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return Collections.emptyList();
            }
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "Official stories size: %d",
                    cursor.getCount()));
            List<StoryItem> storyItemList = new ArrayList<>();
            do {
                fillMomentsStoryItems(storyItemList, cursor);
                // The filter is re-applied to the whole list after each row is appended, so the
                // final list is the same as filtering once at the end.
                final long currentTime = StoryTimeUtils.getCurrentTime();
                // keep items whose display duration (in hours) has not expired
                storyItemList = storyItemList.stream().filter(
                        storyItem -> {
                            // A duration of 0 or less expires on time alone: duration -2 on an
                            // item created at 1,000,000 ms keeps it until 1,000,000 + 2 ×
                            // 3,600,000 = 8,200,000 ms. A positive duration expires only read
                            // items: duration 24 keeps an unread item past 1,000,000 + 86,400,000
                            // ms and drops a read one. A duration of 0 keeps an item only while
                            // its create time is later than now.
                            if (storyItem.getValidityDuration() <= 0) {
                                return !(storyItem.getCreateTime() + Math.abs(
                                        storyItem.getValidityDuration()) *
                                        3600000L <=
                                        currentTime);
                            }
                            return !(storyItem.getReadStatus() != 0 &&
                                    storyItem.getCreateTime() + storyItem.getValidityDuration() *
                                    3600000L <= currentTime);
                        }).collect(Collectors.toList());
            } while (cursor.moveToNext());
            LogUtils.debug(TAG,String.format(Locale.ENGLISH, "Official stories returned " +
                    "size: %d", storyItemList.size()));
            return storyItemList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems failed: ");
        }
        return Collections.emptyList();
    }

    /**
     * Loads the signed-in account's own moments newer than StoryTimeUtils.getStoryValidTime(),
     * excluding policies 3 and 7, newest first. With no account it returns an empty list before
     * any query.
     */
    public static List<StoryItem> getStoryUserForCurrentUser() {
        Context context = AppHolder.getInstance().getContext();
        String currentReportId = AccountUtils.getAccountId(context);
        Uri queryUri = generateStoryUri().build();
        if (queryUri == null || TextUtils.isEmpty(currentReportId)) {
            LogUtils.error(TAG, "Input is null.");
            return Collections.emptyList();
        }

        try (Cursor cursor = context.getContentResolver().query(queryUri,
                buildMomentsProjections(), buildSelectionForCurrentUser(),
                new String[]{currentReportId, String.valueOf(StoryTimeUtils.getStoryValidTime()),
                        String.valueOf(1),
                        String.valueOf(3),
                        String.valueOf(7)},
                buildMomentsSortOrder())) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return Collections.emptyList();
            }
            LogUtils.debug(TAG, "Moments data size: " + cursor.getCount());
            List<StoryItem> storyItemList = new ArrayList<>();
            do {
                fillMomentsStoryItems(storyItemList, cursor);
            } while (cursor.moveToNext());
            LogUtils.debug(TAG, "Getting stories, returned data size: " + storyItemList.size());
            return storyItemList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getStoryUserForCurrentUser query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getStoryUserForCurrentUser failed: ");
        }
        return Collections.emptyList();
    }

    /**
     * Returns only the topic ids of the given account's read moments, newest first; a missing
     * topic_id value comes back as an empty string rather than being skipped.
     */
    public static List<String> getReadTopicIdsForUser(String accountID) {
        Context context = AppHolder.getInstance().getContext();
        Uri builder = generateStoryUri().build();

        try (Cursor cursor = context.getContentResolver()
                .query(builder, new String[]{"topic_id"},
                        buildSelectionForReadMoments(),
                        new String[]{accountID,
                                String.valueOf(1),
                                String.valueOf(3),
                                String.valueOf(1),
                                String.valueOf(7)},
                        buildMomentsSortOrder())) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return Collections.emptyList();
            }
            List<String> readTopicIdList = new ArrayList<>();
            do {
                readTopicIdList.add(getStringByColumns(cursor, "topic_id"));
            } while (cursor.moveToNext());
            return readTopicIdList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getReadTopicIdsForUser query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getReadTopicIdsForUser failed: ");
        }
        return Collections.emptyList();
    }

    /**
     * Loads story-type rows whose opt_type equals the given value, which is written into the SQL
     * text as a number. fillStoryItems runs with isOfficialStory true, so rows with opt_type 1 are
     * not skipped. Comments and likes are attached afterwards, except on the missing-file path,
     * which returns early.
     */
    public static List<StoryItem> getOfficialStoryListByOptType(Uri queryUri, int optType) {
        // Check the parameter is valid.
        if (queryUri == null) {
            LogUtils.error(TAG, "Input is null.");
            return new ArrayList<>();
        }
        Context context = AppHolder.getInstance().getContext();
        List<StoryItem> storyItemList = new ArrayList<>();
        String selection = "opt_type" + "=" + optType + AND +
                "publish_type" + "=" + PUBLISH_TYPE_STORY;
        String[] projections = buildProjections();
        String sortOrder = buildSortOrder();
        try (Cursor cursor = context.getContentResolver().query(queryUri, projections,
                selection, null, sortOrder)) {
            // The group map is read from GroupCache before the cursor check, and an empty map is
            // used when the cache has none; rows then keep no groups, and policy 2 rows from other
            // users are skipped by fillStoryItems.
            Map<String, Group> ownerIdGroupMap = GroupCache.getInstance().getSyncGlobalGroupMap(
                    null).orElse(Collections.emptyMap());
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return storyItemList;
            }
            do {
                // A single row with an unreadable metadata file throws away the whole page,
                // returning a new empty list so the caller reloads and downloads again rather than
                // showing a partial page.
                if (!fillStoryItems(storyItemList, cursor, ownerIdGroupMap, true)) {
                    LogUtils.info(TAG, "Getting stories, find missing story file. "
                        + "Drop this page and requery and redownload.");
                    return new ArrayList<>();
                }
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getStoryListByPage query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getStoryListByPage failed: ");
        }
        LogUtils.info(TAG, "Getting official stories, returned data size: "
            + storyItemList.size());
        loadCommentFromDb(storyItemList, null, false, true);
        return storyItemList;
    }

    /**
     * Loads one page of the regular story feed using the literal selection from buildSection,
     * newest first. Rows with opt_type 1 are skipped, because fillStoryItems runs with
     * isOfficialStory false. A missing metadata file empties the page as in
     * getOfficialStoryListByOptType; otherwise comments and likes are loaded for the items before
     * they are returned.
     */
    public static List<StoryItem> getStoryListByPage(Uri queryUri, StoryPage page, long sendTime) {
        // Check the parameter is valid.
        if (queryUri == null || page == null) {
            LogUtils.error(TAG, "Input is null.");
            return new ArrayList<>();
        }
        Context context = AppHolder.getInstance().getContext();
        List<StoryItem> storyItemList = new ArrayList<>();
        String selection = buildSection(page, sendTime);
        String[] projections = buildProjections();
        String sortOrder = buildSortOrder();
        try (Cursor cursor = context.getContentResolver().query(queryUri, projections,
                selection, null, sortOrder)) {
            Map<String, Group> ownerIdGroupMap = GroupCache.getInstance().getSyncGlobalGroupMap(
                    null).orElse(Collections.emptyMap());
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return storyItemList;
            }
            do {
                if (!fillStoryItems(storyItemList, cursor, ownerIdGroupMap, false)) {
                    LogUtils.info(TAG, "Getting stories, find missing story file. "
                            + "Drop this page and requery and redownload.");
                    return new ArrayList<>();
                }
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getStoryListByPage query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getStoryListByPage failed: ");
        }
        LogUtils.info(TAG, "Getting stories, returned data size: " + storyItemList.size());
        loadCommentFromDb(storyItemList, null, false, true);
        return storyItemList;
    }

    /**
     * Loads one page of the account's own moments with the moments projection. Unlike the story
     * feed it does not load comments, and a missing metadata file leaves that one item marked for
     * re-download instead of dropping the page.
     */
    public static List<StoryItem> getSelfStoryListByPage(Uri queryUri, StoryPage page) {
        // Check the parameter is valid.
        if (queryUri == null || page == null) {
            LogUtils.error(TAG, "Input is null.");
            return new ArrayList<>();
        }
        Context context = AppHolder.getInstance().getContext();
        List<StoryItem> storyItemList = new ArrayList<>();
        String selection = buildSelectionForStory(page);
        String[] projections = buildMomentsProjections();
        try (Cursor cursor = context.getContentResolver().query(queryUri, projections,
                selection, null, "create_time" + " DESC")) {
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return storyItemList;
            }
            do {
                fillMomentsStoryItems(storyItemList, cursor);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getSelfStoriesListByPage query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getSelfStoriesListByPage failed.");
        }
        LogUtils.info(TAG, String.format(Locale.ENGLISH, "Getting self story, " +
                "returned data size: %d", storyItemList.size()));
        return storyItemList;
    }

    /**
     * Get story item by topicId.
     *
     * @param topicId topicId
     * @return Optional<StoryItem>
     */
    public static Optional<StoryItem> getMomentsByTopicId(String topicId) {
        // topicId can not be empty.
        if (TextUtils.isEmpty(topicId)) {
            return Optional.empty();
        }
        // Reads the first row with this topic id using the moments mapping. The inner catch keeps
        // an IllegalArgumentException while filling from reaching the outer handler; it gives the
        // same empty result.
        List<StoryItem> storyItemList = new ArrayList<>(1);
        Uri queryUri = generateStoryUri().build();
        Context context = AppHolder.getInstance().getContext();
        // Query story item by topic id.
        try (Cursor cursor = context.getContentResolver().query(
            queryUri, buildMomentsProjections(), "topic_id" + "=?",
                new String[]{topicId}, null)) {
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        fillMomentsStoryItems(storyItemList, cursor);
                    }
                } catch (IllegalArgumentException exception) {
                    LogUtils.error(TAG, "cursor exception");
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getMomentsByTopicId query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getMomentsByTopicId failed: ");
        }
        if (storyItemList.size() == 0) {
            return Optional.empty();
        }
        return CollectionHelper.getValueFromList(storyItemList, 0);
    }

    /**
     * Reads all columns for the topic and maps it with the story feed mapping, including official
     * rows. Comments are loaded only when fillStoryItems returned true; since a skipped row also
     * returns true, the list can still be empty, and then the result is empty.
     */
    public static Optional<StoryItem> getStoryItemByTopicId(String topicId) {
        // topicId can not be empty.
        if (TextUtils.isEmpty(topicId)) {
            return Optional.empty();
        }
        List<StoryItem> storyItemList = new ArrayList<>(1);
        String selection = "topic_id" + EQUAL_TO;
        Uri builder = generateStoryUri().build();
        Context context = AppHolder.getInstance().getContext();
        // Query story item by topic id.
        try (Cursor cursor = context.getContentResolver().query(builder, null, selection,
                new String[]{topicId}, null)) {
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()
                            && fillStoryItems(storyItemList, cursor, GroupCache.getInstance()
                            .getSyncGlobalGroupMap(null).orElse(Collections.emptyMap()), true)) {
                        loadCommentFromDb(storyItemList, null, false, true);
                    }
                } catch (IllegalArgumentException exception) {
                    LogUtils.error(TAG, "cursor exception", exception);
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getStoryItemByTopicId query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getStoryItemByTopicId failed: ");
        }
        if (storyItemList.size() == 0) {
            return Optional.empty();
        }
        return Optional.ofNullable(storyItemList.get(0));
    }

    /**
     * query story items by topicId list.
     *
     * @param topicIdList topicId list
     * @param fetchLocalDb boolean local db
     * @return Optional<List<StoryItem>>
     */
    public static Optional<List<StoryItem>> getStoryItemsByTopicIdList(Set<String> topicIdList, boolean fetchLocalDb) {
        LogUtils.info(TAG, " start getStoryItems  By TopicIdList");
        // topicId can not be empty.
        if (CollectionHelper.isEmpty(topicIdList)) {
            return Optional.empty();
        }
        // The placeholder count comes from the set size and the set is bound as an array of the
        // same size, so the IN list and arguments always line up.
        List<StoryItem> storyItemList = new ArrayList<>(topicIdList.size());
        String selection = "topic_id" + getInData(topicIdList.size());
        // With fetchLocalDb false only these three columns are read, which is all
        // fillStoryItemsForComments uses. With true the projection is null, so all columns come
        // back, because fillStoryItemsForNotification reads _id, read, device, policy, group and
        // user columns as well.
        String[] projectionsForComments = {"topic_id", "topic_type", "meta_data_path"};
        // Query story item by topic id.
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
           .query(generateStoryUri().build(), fetchLocalDb ? null : projectionsForComments,
               selection, topicIdList.toArray(new String[0]), null)) {
            try {
                if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                    return Optional.empty();
                }
                fillStoryItemsField(fetchLocalDb, storyItemList, cursor);
            } catch (IllegalArgumentException exception) {
                LogUtils.error(TAG, "cursor exception");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getStoryItemByTopicId query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getStoryItemByTopicId failed: ");
        }
        if (CollectionHelper.isEmpty(storyItemList)) {
            return Optional.empty();
        }
        return Optional.ofNullable(storyItemList);
    }

    /**
     * Walks every row from the current position, which the caller has already moved to the first
     * row. A row that cannot be filled is only logged, so the list may hold fewer items than the
     * cursor has rows.
     */
    private static void fillStoryItemsField(boolean fetchLocalDb, List<StoryItem> storyItemList,
                                    Cursor cursor) {
        LogUtils.info(TAG, "size for story list " +  cursor.getCount());
        Map<String, Group> ownerIdGroupMap = GroupCache.getInstance().getSyncGlobalGroupMap(
                null).orElse(Collections.emptyMap());
        do {
            if (fetchLocalDb) {
                if (fillStoryItemsForNotification(storyItemList, cursor, ownerIdGroupMap)) {
                    LogUtils.info(TAG, "success query story item user for notification");
                }
            } else {
                boolean isSuccess = fillStoryItemsForComments(storyItemList, cursor);
                if (!isSuccess) {
                    LogUtils.info(TAG, "Failed to fill story item.");
                }
            }
        } while (cursor.moveToNext());
    }

    /**
     * Builds a small item with type, topic id, content and sorted media from the metadata file. It
     * returns false and adds nothing when the file can't be parsed; the item is added before its
     * fields are set, which works because the list holds the same object.
     */
    private static boolean fillStoryItemsForComments(List<StoryItem> storyItemList, Cursor cursor) {
        StoryItem storyItem = new StoryItem();
        int topicType = CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("topic_type"), 0);
        storyItem.setType(MtStoryType.getEnumByIndex(topicType));
        storyItem.setTopicId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("topic_id"), ""));
        String storyMeta = FileUtils.getStoryMetaString(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("meta_data_path"), ""));
        StoryInfoRespEntity story = JsonUtils.fromJson(storyMeta,
            StoryInfoRespEntity.class);
        if (story == null) {
            LogUtils.info(TAG, "Getting stories, story file is missing. "
                + "Need to redownload this page.");
            return false;
        }
        storyItemList.add(storyItem);
        storyItem.setContent(story.getContents());
        updateStoryMedias(storyItem, topicType, story);
        return true;
    }

    /**
     * Fills an item from row columns only, without reading the metadata file, so it works even
     * when media is missing locally. The group id list is rebuilt from the group list, and the
     * user comes from getCurrentUser. It always adds the item and returns true.
     */
    private static boolean fillStoryItemsForNotification(List<StoryItem> storyItems, Cursor cursor, Map<String, Group> ownerIdGroupMap) {
        StoryItem storyItem = new StoryItem();
        int topicType = CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("topic_type"), 0);
        storyItem.setType(MtStoryType.getEnumByIndex(topicType));
        storyItem.setStoryId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("_id"), ""));
        storyItem.setTopicId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("topic_id"), ""));
        storyItem.setReadStatus(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("read"), 0));
        storyItem.setDeviceId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("device_id"), ""));
        storyItem.setDeviceType(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("device_type"), 0));
        storyItem.setPublishType(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("publish_type"), 0));
        List<Group> groupList = getGroupList(cursor, ownerIdGroupMap);
        storyItem.setOptType(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("opt_type"), 0));
        storyItem.setGroupList(groupList);
        storyItem.convertGroupIdListByGroupList();
        // Get current user
        String userId = CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("user_id"), "");
        User currentUser = getCurrentUser(groupList, userId);
        storyItem.setPrivatePolicy(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("policy"), 0));
        storyItems.add(storyItem);
        storyItem.setUser(currentUser);
        return true;
    }

    /**
     * Returns a known user from the group manager when one exists; otherwise builds a User with
     * just the id and a phone number found through the first group in the list, or "Unknown" when
     * there is no group or no matching member. It never returns null.
     */
    @NotNull
    private static User getCurrentUser(List<Group> groupList, String userId) {
        User currentUser = HiMsgManagerFactory.getGroupInstance().flatMap(iGroupManager ->
                iGroupManager.getUserById(userId)).orElse(null);

        if (currentUser == null) {
            LogUtils.info(TAG, "currentUser is null");
            currentUser = new User();
            currentUser.setId(userId);
            Group group = CollectionHelper.getValueFromList(groupList, 0).orElse(null);
            setUserPhoneNumber(userId, currentUser, group);
        }
        return currentUser;
    }

    /**
     * Maps one feed row to a StoryItem. It returns false only when the metadata file can't be
     * parsed, which makes callers drop the page. Rows skipped on purpose (official rows when not
     * wanted, or group-limited rows with no matching group) still return true so the walk
     * continues.
     */
    private static boolean fillStoryItems(List<StoryItem> storyItemList, Cursor cursor, Map<String, Group> ownerIdGroupMap,
                                          boolean isOfficialStory) {
        StoryItem storyItem = new StoryItem();

        int opType = CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("opt_type"), 0);
        // opt_type 1 marks the rows that getOfficialStoryListByOptType loads; they are kept out of
        // the regular feed.
        if (!isOfficialStory && opType == 1) {
            LogUtils.info(TAG, "do not add official story to list");
            return true;
        }
        storyItem.setOptType(opType);
        int topicType = CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("topic_type"), 0);
        storyItem.setType(MtStoryType.getEnumByIndex(topicType));
        storyItem.setStoryId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("_id"), ""));
        storyItem.setTopicId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("topic_id"), ""));
        storyItem.setReadStatus(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("read"), 0));
        storyItem.setDeviceId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("device_id"), ""));
        storyItem.setDeviceType(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("device_type"), 0));
        String metaDataPath = CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("meta_data_path"), "");
        storyItem.setPublishType(CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("publish_type"), 0));
        String storyMeta = FileUtils.getStoryMetaString(metaDataPath);
        StoryInfoRespEntity story = JsonUtils.fromJson(storyMeta,
            StoryInfoRespEntity.class);
        if (story == null) {
            LogUtils.info(TAG, "Getting stories, story file is missing. "
                + "Need to redownload this page.");
            return false;
        }
        List<Group> groups = getGroupList(cursor, ownerIdGroupMap);
        storyItem.setGroupList(groups);
        LogUtils.info(TAG, "fillStory topicId: " + storyItem.getTopicId());
        storyItem.convertGroupIdListByGroupList();

        String userId = CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("user_id"), "");
        int policy = CursorHelperKt.getIntSafely(cursor,
            cursor.getColumnIndex("policy"), 0);
        storyItem.setPrivatePolicy(policy);
        // Policy 2 with no group known locally: another user's story is skipped, while the
        // account's own story is kept and its policy rewritten to 3. The rewrite happens after the
        // skip check, so only the in-memory item changes, not the row.
        if (groups.size() == 0 && policy == 2) {
            if (TextUtils.isEmpty(userId)
                    || !userId.equals(AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
                return true;
            }
            LogUtils.info(TAG, "my story set to self");
            storyItem.setPrivatePolicy(3);
        }
        storyItemList.add(storyItem);
        User currentUser = getCurrentUser(groups, userId);

        updateStoryItemBaseInfo(storyItem, topicType, story, currentUser);
        return true;
    }

    /**
     * Copies user, text, create time, device name, location and share URL from the metadata, then
     * the media. The create time shown comes from the metadata file, not the create_time column.
     */
    private static void updateStoryItemBaseInfo(StoryItem storyItem, int topicType, StoryInfoRespEntity story, User currentUser) {
        storyItem.setUser(currentUser);

        storyItem.setContent(story.getContents());
        storyItem.setCreateTime(story.getCreateTime());
        storyItem.setDeviceName(story.getDeviceName());
        storyItem.setLocation(story.getLocation());
        storyItem.setUrl(story.getShareContent());

        updateStoryMedias(storyItem, topicType, story);
    }

    /**
     * Appends the metadata media to the item's list and replaces it with a copy sorted by content
     * index; a metadata file with a null file list leaves the media untouched.
     */
    private static void updateStoryMedias(StoryItem storyItem, int topicType, StoryInfoRespEntity story) {
        if (story.getStoryFileList() != null) {
            List<StoryMedia> mediaList = storyItem.getMediaList();
            fillStoryMediaListFromDb(topicType, story, mediaList);
            List<StoryMedia> sortedList = mediaList.stream()
                .sorted(Comparator.comparing(StoryMedia::getIndex))
                .collect(Collectors.toList());
            storyItem.setMediaList(sortedList);
        }
    }

    /**
     * Returns one global_group_id per group, with no other filter beyond the query URI.
     */
    public static List<String> getGroupIdByPage(Uri queryUri) {
        Context context = AppHolder.getInstance().getContext();
        List<String> list = new ArrayList<>();
        String[] projections = new String[] {
            "global_group_id", "count(*) AS count"
        };
        // The selection starts with an always-true condition, then closes a parenthesis and
        // appends "group by global_group_id having max(create_time". The parentheses only balance
        // when the provider places the selection inside its own parentheses, and the projection's
        // count(*) gives the number of rows per group.
        String selection = "1=1" + ") group by " + projections[0] + " having max(" + "create_time";
        try (Cursor cursor = context.getContentResolver().query(queryUri, projections, selection,
                null, "create_time" + " desc")) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return list;
            }
            while (cursor.moveToNext()) {
                list.add(CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("global_group_id"), ""));
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getGroupIdByPage query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getGroupIdByPage failed: ");
        }
        return list;
    }

    /**
     * Deletes the signed-in account's comment rows with publish type 1 and this publish id, after
     * first removing their metadata file. Every outcome reports through the callback: success when
     * at least one row was deleted, failure on a missing id or account, zero rows or an error.
     * Both paths pass HTTP_OK and an empty message, so callers must go by which method was called.
     * A null callback returns before anything is deleted.
     */
    public static void deleteCommentByPublishId(String publishId, MsgRequestCallback<String> callback) {
        if (callback == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        // Check publishId and accountId are invalid or not.
        if (TextUtils.isEmpty(publishId) || TextUtils.isEmpty(userId)) {
            callback.onRequestFailure(HttpURLConnection.HTTP_OK, "");
            return;
        }
        // Delete the comment's meta data file.
        deleteCommentsFileByPublishId(publishId);
        // Get uri with user id information.
        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        // Set select conditions.
        String selection = "account_id = ? AND publish_type = ? AND publish_id = ?";

        String[] selectionArgs = new String[] {userId, String.valueOf(1),
            publishId};
        // Delete the comment rows with this publish id.
        try {
            int rows = context.getContentResolver().delete(uri, selection, selectionArgs);
            if (rows > 0) {
                LogUtils.info(TAG, "Publish failed comment deleted.");
                callback.onRequestSuccess(HttpURLConnection.HTTP_OK, "");
            } else {
                callback.onRequestFailure(HttpURLConnection.HTTP_OK, "");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updatePublishingCommentsAsFailed update failed.");
            callback.onRequestFailure(HttpURLConnection.HTTP_OK, "");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updatePublishingCommentsAsFailed failed: ");
            callback.onRequestFailure(HttpURLConnection.HTTP_OK, "");
        }
    }

    /**
     * Must run before the rows are deleted, because the file path is read from the comment row by
     * queryCommentsMetaPathByPublishId; once the row is gone the file can no longer be found.
     */
    private static void deleteCommentsFileByPublishId(String commentId) {
        // commentId can not be empty.
        if (TextUtils.isEmpty(commentId)) {
            LogUtils.error(TAG, "deleteCommentsFile commentsId empty!");
            return;
        }

        String metaPath = queryCommentsMetaPathByPublishId(commentId);
        if (!TextUtils.isEmpty(metaPath)) {
            deleteFileByPath(metaPath);
        }
    }

    /**
     * Removes the file when it exists; a failed delete is only logged, and the caller goes on to
     * delete the rows anyway.
     */
    private static void deleteFileByPath(String filePath) {
        // filePath can not be empty.
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error(TAG, "deleteFileByPath filePath is empty!");
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            boolean ret = file.delete();
            LogUtils.debug(TAG, "delete file ret is " + ret);
        } else {
            LogUtils.error(TAG, "deleteFileByPath file does not exist ");
        }
    }

    /**
     * Returns the meta_data_path of the first row with this publish id, or an empty string when
     * there is no account, no row, or an error. Only the publish id filters the rows; the account
     * takes part only through the URI parameter.
     */
    private static String queryCommentsMetaPathByPublishId(String commentsId) {
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(userId)) {
            return "";
        }

        String[] projections = new String[]{"meta_data_path"};
        String selection = "publish_id =?";
        String[] selectionArgs = new String[]{commentsId};
        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        try (Cursor cursor = context.getContentResolver().query(
                uri, projections, selection, selectionArgs, null)) {
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                return CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("meta_data_path"), "");
            } else {
                LogUtils.info(TAG, "Comment not found");
                return "";
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryCommentsMetaPath query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryCommentsMetaPath failed: ");
        }
        return "";
    }

    /**
     * query newest unread story from database.
     *
     * @param groupId group id
     * @return Optional<StoryInfo>
     */
    public static Optional<StoryInfo> queryNewestUnreadStory(String groupId) {
        // groupId can not be empty.
        if (TextUtils.isEmpty(groupId)) {
            return Optional.empty();
        }
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder builder = generateStoryUri();
        // Set query conditions.
        String selection = "global_group_id" + " like '%"
            + groupId.replace("'", "''") + "%'" + AND
            + "read" + EQUAL_TO + AND + "is_me" + EQUAL_TO + AND
            + "publish_type" + EQUAL_TO;
        // Selects unread story rows for the group, with is_me equal to 0, newest first, so the
        // first row is the newest unread story. The group id is written into a LIKE with quotes
        // doubled, and the other three values are bound in the order read, is_me, publish_type.
        String[] selectionArgs = new String[]{
            String.valueOf(0),
            String.valueOf(STORY_IS_ME_DEFAULT_VALUE),
            String.valueOf(PUBLISH_TYPE_STORY)
        };
        try (Cursor cursor = context.getContentResolver().query(
            builder.build(), null, selection, selectionArgs, "create_time" + " desc")) {
            // Only the author's account id is copied into the result; callers get no topic or
            // time. Errors other than SQLite, argument or security exceptions are not caught here.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                if (cursor.isFirst()) {
                    StoryInfo storyInfo = new StoryInfo();
                    storyInfo.setAccountId(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("user_id"), ""));
                    return Optional.of(storyInfo);
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryNewestUnreadStory query failed.");
        }
        return Optional.empty();
    }

    /**
     * Maps the first row for the topic with getStoryByCursor. No match or an error gives an empty
     * Optional.
     */
    public static Optional<StoryUser> queryStoryUserByTopicId(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return Optional.empty();
        }
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder builder = generateStoryUri();
        String selection = "topic_id" + EQUAL_TO;
        String[] selectionArgs = new String[]{topicId};
        try (Cursor cursor = context.getContentResolver().query(
                builder.build(), null, selection, selectionArgs, null)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return Optional.ofNullable(getStoryByCursor(cursor));
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryStoryUserByTopicId query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryStoryUserByTopicId failed: ");
        }
        return Optional.empty();
    }

    /**
     * Get all story items(Moments)
     *
     * @return StoryItem
     */
    public static List<StoryItem> queryAllActiveStoryItems() {
        // Five bound arguments in placeholder order: valid time, publish type 1, excluded policy
        // 3, excluded user pattern "meetime%", excluded policy 7. This leaves out the moments that
        // getAllOfficialStories loads, and only rows newer than the valid time are returned.
        Context context = AppHolder.getInstance().getContext();
        Uri builder = generateStoryUri().build();
        try (Cursor cursor = context.getContentResolver().query(
                builder, buildMomentsProjections(), buildSelectionForMoments(),
                new String[] {String.valueOf(StoryTimeUtils.getStoryValidTime()),
                        String.valueOf(1),
                        String.valueOf(3),
                        "meetime" + REGEX_WILDCARD,
                        String.valueOf(7)},
                buildMomentsSortOrder())) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, ON_LOAD_FINISHED_FAIL);
                return new ArrayList<>();
            }
            LogUtils.debug(TAG, "Moments data size: " + cursor.getCount());
            List<StoryItem> storyItemList = new ArrayList<>();
            do {
                fillMomentsStoryItems(storyItemList, cursor);
            } while (cursor.moveToNext());
            LogUtils.debug(TAG, "Getting stories, returned data size: " + storyItemList.size());
            return storyItemList;
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems failed: ");
        }
        return new ArrayList<>();
    }

    /**
     * Chooses how to build a moment from publish_status. A missing value falls back to SUCCESS.
     * Publishing and failed rows are rebuilt from the stored publish entity, while other rows are
     * built from columns and the metadata file.
     */
    private static void fillMomentsStoryItems(List<StoryItem> storyItemList, Cursor cursor) {
        StoryPublishStatus publishStatus = StoryPublishStatus.getEnumByIndex(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("publish_status"), StoryPublishStatus.SUCCESS.getIndex()));
        // publishing or failed items are read from the publish entity
        if (publishStatus == StoryPublishStatus.PUBLISHING || publishStatus == StoryPublishStatus.FAILED
                || publishStatus == StoryPublishStatus.FAILED_MAX_LIMIT) {
            fillPublishingStoryItem(storyItemList, cursor, publishStatus);
            return;
        }
        StoryItem storyItem = new StoryItem();
        storyItem.setPublishStatus(publishStatus);
        setUserToStoryItem(storyItem, cursor);
        fillMomentsInfoFromCursor(cursor, storyItem);
        if (storyItem.getPrivatePolicy() == POLICY_SELECTED_CONTACTS ||
                storyItem.getPrivatePolicy() == POLICY_EXCLUDED_CONTACTS) {
            String contactIdString = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("contact_ids"), "");
            storyItem.setAccountIdList(!TextUtils.isEmpty(contactIdString) ?
                    Arrays.asList(contactIdString.split(COMMA)) : new ArrayList<>());
        }
        String metaData = FileUtils.getStoryMetaString(CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("meta_data_path"), ""));
        StoryInfoRespEntity story = JsonUtils.fromJson(metaData, StoryInfoRespEntity.class);
        // A missing or empty metadata file does not drop the item: it is added with type
        // RETRY_DOWNLOAD and only the column fields set, so the screen can ask for a new download.
        if (story == null || CollectionHelper.isEmpty(story.getStoryFileList())) {
            LogUtils.error(TAG, "Story file is missing or corrupted, download story");
            storyItem.setType(MtStoryType.RETRY_DOWNLOAD);
            storyItemList.add(storyItem);
            return;
        }
        // When no template model can be read from extras_contents, the item is not added.
        // getUser() is not null here because setUserToStoryItem always sets a user.
        if (!setMomentsTemplateModel(storyItem, CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("extras_contents"), ""),
                storyItem.getUser().getId())) {
            return;
        }
        int storyType = CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("topic_type"), 0);
        storyItem.setType(MtStoryType.getEnumByIndex(storyType));
        // The item is added before content and media are set; this works because the list holds
        // the same object. Media is then sorted by content index.
        storyItemList.add(storyItem);
        storyItem.setContent(story.getContents());
        storyItem.setDeviceName(story.getDeviceName());
        storyItem.setLocation(story.getLocation());
        storyItem.setUrl(story.getShareContent());
        List<StoryMedia> mediaList = storyItem.getMediaList();
        fillStoryMediaListFromDb(storyType, story, mediaList);
        storyItem.setMediaList(mediaList.stream().sorted(Comparator.comparing(StoryMedia::getIndex))
                .collect(Collectors.toList()));
    }

    /**
     * Builds the item from the PublishStoryEntity JSON in the metadata file, then overrides create
     * time and read flag from the row. The policy read for contact ids comes from that entity, not
     * from the policy column. When the entity can't be turned into an item, nothing is added.
     */
    private static void fillPublishingStoryItem(List<StoryItem> storyItemList, Cursor cursor, StoryPublishStatus publishStatus) {
        Optional<StoryItem> optionalStoryItem = StoryUtils.getPublishStoryItemFromStoryEntity(JsonUtils.fromJson(FileUtils.getStoryMetaString(
                CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("meta_data_path"), "")), PublishStoryEntity.class));
        optionalStoryItem.ifPresent(storyItem -> {
            storyItem.setPublishStatus(publishStatus);
            storyItem.setCreateTime(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
                    "create_time"), 0L));
            storyItem.setReadStatus(CursorHelperKt.getIntSafely(cursor,
                    cursor.getColumnIndex("read"), 0));
            int policy = storyItem.getPrivatePolicy();
            if (policy == POLICY_SELECTED_CONTACTS || policy == POLICY_EXCLUDED_CONTACTS) {
                String contactIdString = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("contact_ids"), "");
                storyItem.setAccountIdList(!TextUtils.isEmpty(contactIdString) ?
                        Arrays.asList(contactIdString.split(COMMA)) : new ArrayList<>());
            }
            setUserToStoryItem(storyItem, cursor);
            storyItemList.add(storyItem);
        });
    }

    /**
     * Fill moments info from cursor.
     *
     * @param cursor cursor
     * @param storyItem story item
     */
    private static void fillMomentsInfoFromCursor(Cursor cursor, StoryItem storyItem) {
        // Copies the per-row moment fields; display_duration is stored as the validity duration in
        // hours that getAllOfficialStories uses for expiry.
        storyItem.setStoryId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "_id"), ""));
        // Story unique identification
        storyItem.setTopicId(CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("topic_id"), ""));
        storyItem.setPublishId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "publish_id"), ""));
        // Read identifier
        storyItem.setReadStatus(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "read"), 0));
        // Create time
        storyItem.setCreateTime(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
                "create_time"), 0L));
        // Circle policy
        storyItem.setPrivatePolicy(CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("policy"), 0));

        storyItem.setValidityDuration(CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("display_duration"), 0));

        storyItem.setViewCount(CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex("view_times"), 0));

        storyItem.setDeviceType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("device_type"), 0));
        storyItem.setDeviceId(CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("device_id"), ""));
        storyItem.setPublishType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("publish_type"), 0));
    }

    /**
     * Looks the author up through the group manager; when unknown, builds a User with the id and a
     * phone number from GroupDbHelper, or "Unknown". This lookup differs from getCurrentUser,
     * which searches the first group's cached members.
     */
    private static void setUserToStoryItem(StoryItem storyItem, Cursor cursor) {
        String userId = CursorHelperKt.getStringSafely(
                cursor, cursor.getColumnIndex("user_id"), "");
        Optional<User> optional = HiMsgManagerFactory.getGroupInstance().flatMap(
                iGroupManager -> iGroupManager.getUserById(userId));
        User user = optional.orElse(null);
        if (user == null) {
            user = new User();
            user.setId(userId);
            String number = GroupDbHelper.queryGroupMemberByAccountId(userId).map(
                    GroupMember::getPhoneNum).orElse(UNKNOWN);
            user.setNormalNum(number);
        }
        storyItem.setUser(user);
    }

    /**
     * Fill story media list.
     *
     * @param type topic type
     * @param storyInfoModel story info
     * @param mediaList media list to fill
     */
    private static void fillStoryMediaListFromDb(int type, StoryInfoRespEntity storyInfoModel, List<StoryMedia> mediaList) {
        // Appends one StoryMedia per non-null file entry, keeping the entry's content index so
        // callers can sort. Thumbnail id and path are set only when a thumb file exists. The list
        // passed in is changed in place, and entries already in it are kept.
        List<StoryFileRespEntity> storyFileModelList = storyInfoModel.getStoryFileList();
        for (StoryFileRespEntity storyFileModel : storyFileModelList) {
            if (storyFileModel == null) {
                continue;
            }
            String mediaId = storyFileModel.getMediaId();
            int fileIndex = storyFileModel.getContentIndex();
            String notes = storyFileModel.getNotes();
            StoryMedia.Builder builder = StoryMedia.newBuilder();
            builder.index(fileIndex).mediaPath(storyFileModel.getFilePath())
                    .mediaId(mediaId).notes(notes)
                    .mediaHeight(storyFileModel.getThumbHeight())
                    .mediaWidth(storyFileModel.getThumbWidth());
            // If the file has a thumb, set thumbPath and thumbId
            StoryFileRespEntity thumbModel = storyFileModel.getThumbFile();
            if (thumbModel != null) {
                builder.thumbId(thumbModel.getMediaId()).thumbPath(thumbModel.getFilePath());
            }
            mediaList.add(builder.build());
        }
    }

    /**
     * Fill story comments.
     *
     * @param storyItems story items
     * @param callback  callback
     */
    public static void loadCommentFromDb(List<StoryItem> storyItems, MsgRequestCallback callback, boolean fetchLocalDb, boolean queryFull) {
        // A null list returns without calling the callback. An empty list still goes through
        // processStoryComments, and the callback, when given, is always reported as success with
        // code 0 after processing.
        if (storyItems == null) {
            LogUtils.error(TAG, "Getting stories, getting comments, storyItems is null");
            return;
        }

        processStoryComments(storyItems, fetchLocalDb, queryFull);
        // callback success
        if (callback != null) {
            callback.onRequestSuccess(0, null);
        }
    }

    /**
     * Counts every row visible through the account-scoped story URI; an empty table, null cursor
     * or error all give 0.
     */
    public static int queryStoryDbCount() {
        Context context = AppHolder.getInstance().getContext();
        Uri.Builder builder = generateStoryUri();
        try (Cursor cursor = context.getContentResolver().query(
                builder.build(), null, null, null,
                "create_time" + " DESC")) {
            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryStoryDbCount query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryStoryDbCount failed: ");
        }
        return 0;
    }

    /**
     * Reads the row the cursor is on; it does not move the cursor. A null cursor gives an empty
     * StoryUser rather than null. The read flag is kept as text.
     */
    public static StoryUser getStoryByCursor(Cursor cursor) {
        StoryUser storyUser = new StoryUser();
        if (cursor == null) {
            return storyUser;
        }
        storyUser.setTopicId(getStringByColumns(cursor, "topic_id"));
        storyUser.setUserId(getStringByColumns(cursor, "user_id"));
        storyUser.setGlobalGroupId(getStringByColumns(cursor, "global_group_id"));
        storyUser.setCreateTime(getLongByColumns(cursor, "create_time"));
        storyUser.setType(getIntByColumns(cursor, "topic_type"));
        storyUser.setRead(getStringByColumns(cursor, "read"));
        return storyUser;
    }

    /**
     * Paging parameters used by buildSection and buildSelectionForStory. Values are copied from
     * the Builder once and never change afterwards. Unset fields stay null, false or 0, and
     * buildSection treats a create time of 0 as "no page bound".
     */
    public static class StoryPage {
        private boolean largerThan;
        private String accountId;
        private String groupId;
        private String topicId;
        private long createTime;

        /**
         * Reads the builder through its static accessors, so a page keeps the values set at build
         * time even if the builder is changed later.
         */
        private StoryPage(StoryPage.Builder builder) {
            largerThan = StoryPage.Builder.isLargerThan(builder);
            accountId = StoryPage.Builder.getAccountId(builder);
            groupId = StoryPage.Builder.getGroupId(builder);
            topicId = StoryPage.Builder.getTopicId(builder);
            createTime = StoryPage.Builder.getCreateTime(builder);
        }

        /**
         * The accessors are static and take the page, and they throw on a null page;
         * getStoryListByPage and getSelfStoryListByPage check for null before building selections.
         */
        public static String getAccountId(StoryPage page) {
            return page.accountId;
        }

        public static long getCreateTime(StoryPage page) {
            return page.createTime;
        }

        public static String getGroupId(StoryPage page) {
            return page.groupId;
        }

        public static boolean isLargerThan(StoryPage page) {
            return page.largerThan;
        }

        public static String getTopicId(StoryPage page) {
            return page.topicId;
        }

        public static StoryPage.Builder newBuilder() {
            return new StoryPage.Builder();
        }

        /**
         * Fluent setters that return the same builder; build() can be called more than once to get
         * independent pages.
         */
        public static final class Builder {
            private boolean largerThan;
            private String accountId;
            private String groupId;
            private String topicId;
            private long createTime;

            private Builder() {
            }

            public static String getAccountId(StoryPage.Builder builder) {
                return builder.accountId;
            }

            public static long getCreateTime(StoryPage.Builder builder) {
                return builder.createTime;
            }

            public static String getGroupId(StoryPage.Builder builder) {
                return builder.groupId;
            }

            public static boolean isLargerThan(StoryPage.Builder builder) {
                return builder.largerThan;
            }

            public static String getTopicId(StoryPage.Builder builder) {
                return builder.topicId;
            }

            public StoryPage.Builder largerThan(boolean largerThan) {
                this.largerThan = largerThan;
                return this;
            }

            public StoryPage.Builder accountId(String accountId) {
                this.accountId = accountId;
                return this;
            }

            public StoryPage.Builder groupId(String groupId) {
                this.groupId = groupId;
                return this;
            }

            public StoryPage.Builder topicId(String topicId) {
                this.topicId = topicId;
                return this;
            }

            public StoryPage.Builder createTime(long createTime) {
                this.createTime = createTime;
                return this;
            }

            public StoryPage build() {
                return new StoryPage(this);
            }
        }
    }

    /**
     * Mark the moments as viewed.
     *
     * @param story story info
     */
    public static void updatePublishViewDone(StoryItem story) {
        // check the parameter are valid or not.
        if (story == null || TextUtils.isEmpty(story.getTopicId())) {
            LogUtils.error(TAG, "Input is invalid.");
            return;
        }

        // Writes view_times as 1 instead of adding to it, so it records that the moment was
        // viewed, not how many times.
        Context context = AppHolder.getInstance().getContext();
        ContentValues values = new ContentValues();
        values.put("view_times", 1);
        try {
            int rowUpdate = context.getContentResolver().update(
                    StoryDbHelper.generateStoryUri().build(), values,
                    "topic_id" + EQUAL_TO, new String[]{story.getTopicId()});
            LogUtils.debug(TAG, "No of rows updated: " + rowUpdate);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updatePublishViewDone update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updatePublishViewDone failed: ");
        }
    }


    /**
     * Moves the signed-in account's own comments with publish type 1 from status 1 to status 2,
     * which getFailedCommentsList then reports. Nothing happens without a signed-in account.
     */
    public static void updatePublishingCommentsAsFailed() {
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Uri uri = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        ContentValues values = new ContentValues();
        values.put("status", 2);
        String selection = "account_id = ? AND publish_type = ? AND status = ?";
        String[] selectionArgs = new String[] {userId,
                String.valueOf(1),
                String.valueOf(1)};
        try {
            int rows = context.getContentResolver().update(uri, values,
                    selection, selectionArgs);
            if (rows > 0) {
                LogUtils.info(TAG, "Publishing comments marked as failed");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updatePublishingCommentsAsFailed update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updatePublishingCommentsAsFailed failed: ");
        }
    }

    /**
     * Moves the account's own moment rows from publish_status 1 to 2 in one update; zero matched
     * rows are not logged.
     */
    public static void updatePublishingStoriesAsFailed() {
        Context context = AppHolder.getInstance().getContext();
        String userId = AccountUtils.getAccountId(context);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Uri uri = MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter(
                "userId", userId).build();
        ContentValues values = new ContentValues();
        values.put("publish_status", 2);
        String selection = "user_id = ? AND publish_type = ? AND publish_status = ?";
        String[] selectionArgs = new String[] {userId,
                String.valueOf(PUBLISH_TYPE_MOMENT),
                String.valueOf(1)};
        try {
            int rows = context.getContentResolver().update(uri, values,
                    selection, selectionArgs);
            if (rows > 0) {
                LogUtils.info(TAG, "Publishing stories marked as failed");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updatePublishingStoriesAsFailed update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updatePublishingStoriesAsFailed failed: ");
        }
    }

    /**
     * Writes the item's validity duration and marks the row read in one update. Once read is 1,
     * getAllOfficialStories starts applying a positive duration's expiry to that row.
     */
    public static void updateMeeTimeTeamReadStatusAndDuration(StoryItem story) {
        // check the parameter are valid or not.
        if (story == null || TextUtils.isEmpty(story.getTopicId())) {
            LogUtils.error(TAG, "Input is invalid.");
            return;
        }

        Context context = AppHolder.getInstance().getContext();
        ContentValues values = new ContentValues();
        values.put("display_duration", story.getValidityDuration());
        values.put("read", 1);
        try {
            int rowUpdate = context.getContentResolver().update(
                    StoryDbHelper.generateStoryUri().build(), values,
                    "topic_id" + EQUAL_TO, new String[]{story.getTopicId()});
            LogUtils.debug(TAG, String.format(Locale.ENGLISH, "No of rows updated for " +
                    "display duration: %d", rowUpdate));
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateMeeTimeTeamReadStatusAndDuration update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateMeeTimeTeamReadStatusAndDuration failed.");
        }
    }

    /**
     * Writes policy 6 when open and 7 when closed. Policy 7 rows are excluded by every moments
     * selection in this class, so closing a story hides it from those lists.
     */
    public static void updateStoryPrivacyPolicy(String topicId, boolean isOpen) {
        LogUtils.info(TAG,"updateStoryPrivacyPolicy");
        Context context = AppHolder.getInstance().getContext();
        Uri builder = generateStoryUri().build();
        if (builder == null || TextUtils.isEmpty(topicId)) {
            LogUtils.info(TAG,"uri or topicId input is invalid.");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("policy", isOpen ? 6 : 7);
        String[] selectionArgs = {topicId};
        try {
            int rows = context.getContentResolver().update(builder, values,
                    "topic_id = ?", selectionArgs);
            if (rows == 0) {
                LogUtils.debug(TAG, String.format(Locale.ENGLISH, "Update story policy fail, topicId : %s", topicId));
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateStoryPrivacyPolicy update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateStoryPrivacyPolicy failed: ");
        }
    }
    /**
     * Get template model from extras;
     * @param storyItem story item
     * @param extras extras
     * @param accountId account id
     * @return whether setting success
     */
    public static boolean setMomentsTemplateModel(StoryItem storyItem, String extras, String accountId) {
        // Accounts that StoryUtils.isMeeTimeTeam accepts get an official model from extras plus a
        // plain template that carries only its caption; others get the template model parsed from
        // extras. It returns false when extras can't be parsed or an input is missing, and then
        // fillMomentsStoryItems leaves the row out.
        if (storyItem == null || extras == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        if (StoryUtils.isMeeTimeTeam(accountId)) {
            return StoryUtils.getOfficialModelFromExtras(extras).map(officialTemplateModel -> {
                TemplateModel templateModel = new TemplateModel.Builder().templateText(officialTemplateModel.getStoryCaption()).build();
                storyItem.setTemplateModel(templateModel);
                storyItem.setOfficialTemplateModel(officialTemplateModel);
                return true;
            }).orElse(false);
        } else {
            return StoryUtils.getTemplateModelFromExtras(extras).map(templateModel -> {
                storyItem.setTemplateModel(templateModel);
                return true;
            }).orElse(false);
        }
    }

    /**
     * Takes the phone number of this user from the group member cache of the given group, or
     * "Unknown" when there is no group or no such member.
     */
    private static void setUserPhoneNumber(String userId, User currentUser, Group group) {
        if (group == null) {
            LogUtils.info(TAG, "setUserPhoneNumber group is null ");
            currentUser.setNormalNum(UNKNOWN);
        } else {
            String number = GroupCache.getInstance().getSyncGroupMember(
                    group.getGlobalGroupId(), userId).map(GroupMember::getPhoneNum).orElse("Unknown");
            LogUtils.info(TAG, "setUserPhoneNumber  number.length: " + number.length());
            currentUser.setNormalNum(number);
        }
    }

}
