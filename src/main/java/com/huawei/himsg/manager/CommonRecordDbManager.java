/*
 * Reads and deletes rows of the common-records content provider table for the signed-in account,
 * and turns each row into a CommonRecordItem. Each public operation first resolves the current
 * user id: from the current User, or else from the stored account id. It skips the work when that
 * id is empty, and otherwise adds the id as a "userId" query parameter on the table URI.
 * queryInvalidNotify and deleteInvalidNotify share one filter: rows whose type is
 * 'type_invalid_user', optionally narrowed by getSelectionArgs to a list of group ids bound as
 * placeholders. Provider exceptions are logged and not rethrown.
 */
package com.huawei.himsg.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.model.CommonRecordItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Add method for operating common record db.
 *
 */
public class CommonRecordDbManager {
    private static final String TAG = CommonRecordDbManager.class.getSimpleName();

    /**
     * Fragments that getSelectionArgs joins into the group_id IN clause; the spaces around AND and
     * IN keep the SQL tokens apart.
     */
    private static final String REGEX_AND = " AND ";

    private static final String REGEX_IN = " IN ";

    private static final String REGEX_EQUALS = "=";

    private static final String REGEX_LEFT_BRACKETS = "(";

    private static final String REGEX_RIGHT_BRACKETS = ")";

    private static final String REGEX_QUESTION_MARK = "?";

    private static final String REGEX_COMMA = ",";

    /**
     * fetchCommonRecord looks each of these names up with getColumnIndex, so a name dropped from
     * this list would not be found in the returned cursor.
     */
    private static final String[] QUERY_PROJECTION = new String[] {
        "_id",
        "type",
        "account_id",
        "message_id",
        "group_id",
        "story_id",
        "tag",
        "time_stamp",
        "body",
        "date_integer",
        "data_text",
    };

    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot build
     * separate instances.
     */
    private static CommonRecordDbManager sInstance;

    /**
     * get CommonRecordDbManager instance.
     *
     * @return CommonRecordDbManager
     */
    public static synchronized CommonRecordDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new CommonRecordDbManager();
        }
        return sInstance;
    }

    /**
     * Get userId.
     *
     * @return userId string
     */
    public String getCurrentUserId() {
        String userId = "";
        Optional<User> userOptional = AccountUtils.getCurrentUser();
        User currentUser = userOptional.orElse(null);
        // Prefers the id of the current User and falls back to the account id stored for the
        // application context when no user is present.
        if (currentUser != null) {
            userId = currentUser.getId();
        } else {
            Context appContext =  AppHolder.getInstance().getContext();
            userId = AccountUtils.getAccountId(appContext);
        }
        return userId;
    }

    /**
     * Add user id to URI.
     *
     * @param uri contentProvider URI
     * @param userId account user id
     * @return Uri.Builder
     */
    private Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        Uri.Builder builderUri;
        // Both branches call buildUpon, so the caller always gets a fresh builder; with an empty
        // id the builder carries no userId parameter.
        if (checkUserId(userId)) {
            builderUri = uri.buildUpon();
            builderUri.appendQueryParameter("userId", userId);
        } else {
            builderUri = uri.buildUpon();
        }
        return builderUri;
    }

    /**
     * check accountId validity.
     *
     * @param userId accountId
     * @return whether accountId is not empty
     */
    private boolean checkUserId(String userId) {
        // TextUtils.isEmpty treats null and "" alike, so both are rejected and logged.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    /**
     * Makes commonRecordItem according to cursor.
     *
     * @param cursor cursor
     * @return CommonRecordItem
     */
    private CommonRecordItem fetchCommonRecord(Cursor cursor) {
        // Every field is read by column name, with 0 passed as the fallback for numeric columns
        // and "" for text columns.
        CommonRecordItem item = new CommonRecordItem();
        item.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L));
        item.setType(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("type"), ""));
        item.setAccountId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("account_id"), ""));
        item.setMessageId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("message_id"), ""));
        item.setGroupId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("group_id"), ""));
        item.setStoryId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("story_id"), ""));
        item.setTag(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("tag"), 0));
        item.setTimeStamp(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("time_stamp"), 0L));
        item.setBody(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("body"), ""));
        item.setDataInteger(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("date_integer"), 0));
        item.setDataText(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("data_text"), ""));
        return item;
    }

    /**
     * Query commonRecord List.
     *
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param sortOrder sortOrder
     * @return Optional<List<CommonRecordItem>>
     */
    private Optional<List<CommonRecordItem>> queryCommonRecords(@Nullable String selection,
        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // With no user id the provider is not queried, and an immutable empty list is wrapped
        // instead of returning Optional.empty.
        if (!checkUserId(getCurrentUserId())) {
            return Optional.of(Collections.emptyList());
        }
        // getCurrentUserId is resolved a second time here, after the check above.
        Uri.Builder builderUri = getUriWithUserIdParam(MessageTable.CommonRecords.CONTENT_URI, getCurrentUserId());
        List<CommonRecordItem> commonRecordItems = new ArrayList<>();
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
            builderUri.build(), QUERY_PROJECTION, selection, selectionArgs, sortOrder)) {
            // A null cursor, a closed cursor, a zero row count or a failed moveToFirst all yield
            // the empty mutable list; try-with-resources still closes any non-null cursor.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryMessageByThread.");
                return Optional.of(commonRecordItems);
            }
            // A do-while is used because moveToFirst already sits on row one; looping on
            // moveToNext first would skip that row.
            do {
                commonRecordItems.add(fetchCommonRecord(cursor));
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            // On a provider exception, rows collected before the failure stay in the list and are
            // returned, so this method's Optional is never empty.
            LogUtils.error(TAG, "queryCommonRecords query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryCommonRecords failed: ");
        }
        LogUtils.error(TAG, "queryCommonRecords query commonRecord list size ==" + commonRecordItems.size());
        return Optional.of(commonRecordItems);
    }

    /**
     * query invalid commonRecord List.
     *
     * @param groupIdList groupIdList
     * @return Optional<List<CommonRecordItem>>
     */
    public Optional<List<CommonRecordItem>> queryInvalidNotify(List<String> groupIdList) {
        // Unlike queryCommonRecords, a missing user id here gives Optional.empty rather than an
        // empty list.
        if (!checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "queryInvalidNotify invalid params");
            return Optional.empty();
        }
        // The type value is written into the SQL as a literal; only group ids are passed as bind
        // arguments.
        StringBuilder selection = new StringBuilder("type"
            + REGEX_EQUALS
            + "'type_invalid_user'");
        // getSelectionArgs appends to this same builder, so it must run before
        // selection.toString().
        String[] selectionArgs = getSelectionArgs(selection, groupIdList);
        return queryCommonRecords(selection.toString(), selectionArgs, null);
    }

    /**
     * Extends selection in place and returns the ids as bind arguments. When CollectionHelper
     * reports the list empty, selection is left as is and null is returned, meaning no group
     * filter. Example: ["g1","g2"] turns selection into "type='type_invalid_user' AND group_id IN
     * (?,?)" with args {"g1","g2"}.
     */
    private String[] getSelectionArgs(StringBuilder selection, List<String> groupIdList) {
        String[] selectionArgs = null;
        if (!CollectionHelper.isEmpty(groupIdList)) {
            selection.append(REGEX_AND)
                .append("group_id")
                .append(REGEX_IN)
                .append(REGEX_LEFT_BRACKETS);
            // One "?" per list entry, so duplicate ids each keep their own slot and the arguments
            // line up by position.
            String[] questionMarks = new String[groupIdList.size()];
            Arrays.fill(questionMarks, REGEX_QUESTION_MARK);
            selection.append(String.join(REGEX_COMMA, Arrays.asList(questionMarks)))
                .append(REGEX_RIGHT_BRACKETS);
            selectionArgs = groupIdList.toArray(new String[0]);
        }
        return selectionArgs;
    }

    /**
     * delete invalid commonRecord List.
     *
     * @param groupIdList groupIdList
     */
    public void deleteInvalidNotify(List<String> groupIdList) {
        // Without a user id nothing is deleted.
        if (!checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "queryInvalidNotify invalid params");
            return;
        }
        LogUtils.info(TAG, "delete Invalid Notify");
        StringBuilder selection = new StringBuilder("type"
            + REGEX_EQUALS
            + "'type_invalid_user'");
        Uri.Builder builderUri = getUriWithUserIdParam(MessageTable.CommonRecords.CONTENT_URI, getCurrentUserId());
        String[] selectionArgs = getSelectionArgs(selection, groupIdList);
        // With an empty or null group list, every invalid-user record reachable through this URI
        // is deleted; the returned row count is discarded and failures are only logged.
        try {
            AppHolder.getInstance().getContext().getContentResolver().delete(
                builderUri.build(), selection.toString(), selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "deleteInvalidNotify delete failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "deleteInvalidNotify failed: ");
        }
    }
}
