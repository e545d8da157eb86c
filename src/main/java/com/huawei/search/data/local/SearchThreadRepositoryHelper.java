/*
 * Builds content-provider query descriptions for search and turns the returned rows into
 * ThreadModel objects. Each generate*QueryParams method assembles a selection string, its
 * positional arguments in placeholder order, a projection copy and a URI tagged with the account
 * id as a userId parameter, and wraps them in a ContentProviderQueryModel. Contact and member
 * lookups match names with escaped LIKE patterns, and filterNickNameMapByRemarkName narrows an
 * account-to-nick-name map using user records. The get*ThreadByCursor methods read the columns
 * these projections request, sharing getThreadCommon for the fields that both thread kinds have.
 */
package com.huawei.search.data.local;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.provider.member.MemberDatabaseHelper;
import com.huawei.search.data.model.ThreadModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SearchThreadRepositoryHelper {
    private static final String TAG = "SearchThreadRepositoryHelper";

    /**
     * Columns for group threads: the common thread fields plus the group name, local name and
     * group ids read by getGroupThreadByCursor.
     */
    private static final String[] GROUP_THREAD_PROJECTIONS = new String[]{
            "_id",
            "date",
            "error",
            "recipient_ids",
            "type",
            "priority",
            "read",
            "message_count",
            "unread_message_count",
            "name",
            "local_name",
            "global_group_id",
            "group_id"
    };

    /**
     * Columns for one-to-one threads, adding the recipient account id and number that
     * getSingleThreadByCursor reads.
     */
    private static final String[] SINGLE_THREAD_PROJECTIONS = new String[]{
            "_id",
            "date",
            "error",
            "recipient_ids",
            "type",
            "recipient_account_id",
            "recipient_number",
            "error",
            "read",
            "message_count",
            "unread_message_count",
            "priority"
    };

    private static final String[] THREAD_NEWEST_PROJECTIONS = new String[]{
            "_id",
            "date_sent"
    };

    private static final String[] MEMBERS_PROJECTIONS = new String[]{
            "_id",
            "account_id",
            "nick_name"
    };

    private static final String[] HICALL_CONTRACT_PROJECTIONS = new String[]{
            ContactsContract.Data.CONTACT_ID,
            "display_name",
            "hw_account_id"
    };

    private SearchThreadRepositoryHelper() {
    }

    /**
     * Build newest message date projections.
     *
     * @return projections.
     */
    public static String[] buildNewestDateProjections() {
        // Returns a copy, so a caller that edits its array cannot change the shared static
        // projection.
        return THREAD_NEWEST_PROJECTIONS.clone();
    }

    /**
     * Build thread projections.
     *
     * @param forGroup determine to build group projections or single projections.
     * @return projections.
     */
    public static String[] buildThreadProjections(boolean forGroup) {

        return forGroup ? GROUP_THREAD_PROJECTIONS.clone() : SINGLE_THREAD_PROJECTIONS.clone();
    }

    /**
     * Escapes the LIKE wildcards so user text matches literally under the ESCAPE "\" clause used
     * by the query builders. Backslash is replaced first, so the backslashes added for % and _ are
     * not doubled again; "50%_a" becomes "50\%\_a". Null or empty input gives "", so the wrapped
     * pattern is "%%".
     */
    private static String escapeForLikeFunc(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str
                .replace("\\", "\\\\")
                .replace("%", "\\%")
                .replace("_", "\\_");
    }

    /**
     * Filters nick names, keeping only accounts whose user has no remark name.
     *
     * @param nickNameMap nick names map
     * @return nickname Map
     */
    public static HashMap<String, String> filterNickNameMapByRemarkName(HashMap<String, String> nickNameMap) {
        // A null or empty map skips the user lookup and returns a new empty map.
        if (nickNameMap == null || nickNameMap.isEmpty()) {
            LogUtils.error(TAG, "empty account id to get user");
            return new HashMap<>(0);
        }
        HashMap<String, String> filterMap = new HashMap<>(16);
        // If no group instance is present, the lambda never runs and the empty filterMap is
        // returned.
        HiMsgManagerFactory.getGroupInstance()
                .ifPresent(instance -> {
                    Map<String, User> userMap = instance
                            .getAllUsers(new ArrayList<>(nickNameMap.keySet()), false)
                            .orElse(new HashMap<>(0));
                    for (Map.Entry<String, String> entry : nickNameMap.entrySet()) {
                        String accountId = entry.getKey();
                        // Accounts missing from the user lookup fall back to a placeholder User
                        // built with an empty name string.
                        User user = userMap.getOrDefault(accountId, new User(null, "", null));
                        String remarkName = user.getName();

                        // when user not set remark name, name == number.
                        if (TextUtils.isEmpty(remarkName)
                                || remarkName.length() > 1 && remarkName
                                .substring(1, remarkName.length() - 1)
                                .equals(user.getNumber())) {
                            filterMap.put(accountId, entry.getValue());
                        }
                    }
                });
        return filterMap;
    }

    /**
     * Generate account id query model for the contacts database by query.
     *
     * @param query query
     * @return ContentProviderQueryModel
     */
    public static ContentProviderQueryModel generateAccountIdQueryParamsForContactDb(String query) {
        List<String> whereSections = new ArrayList<>(10);
        List<String> whereKeyWord = new ArrayList<>(10);

        List<String> conditionList = new ArrayList<>(10);
        // A single condition on display_name; with query "ab" the selection is "(display_name LIKE
        // ? ESCAPE "\" )" and the one argument is "%ab%", a substring match.
        conditionList.add("display_name" +
                " LIKE ? ESCAPE \"\\\"" + " ");
        whereKeyWord.add(
                "%" +  escapeForLikeFunc(query) + "%");
        whereSections.add("(" + String.join(" or ", conditionList) + ")");
        String where = String.join(" and ", whereSections);

        String[] whereArgs = whereKeyWord.toArray(new String[0]);

        return new ContentProviderQueryModel(ContactsContract.Data.CONTENT_URI,
                HICALL_CONTRACT_PROJECTIONS.clone(), where, whereArgs, null);
    }

    /**
     * Generate account id query model for the members database by query.
     *
     * @param query query
     * @return ContentProviderQueryModel
     */
    public static ContentProviderQueryModel generateAccountIdQueryParamsForMembersDb(String query) {
        List<String> whereSections = new ArrayList<>(10);
        List<String> whereKeyWord = new ArrayList<>(10);

        List<String> conditionList = new ArrayList<>(10);
        // Same substring match as the contacts query, but against nick_name in the member table,
        // whose URI carries the account id.
        conditionList.add("nick_name" +
                " LIKE ? ESCAPE \"\\\"" + " ");
        whereKeyWord.add("%" + escapeForLikeFunc(query) + "%");
        whereSections.add("(" + String.join(" or ", conditionList) + ")");
        String where = whereSections.isEmpty() ? null : String.join(" and ", whereSections);
        String[] whereArgs = whereKeyWord.toArray(new String[0]);

        return new ContentProviderQueryModel(generateMemberUri(), MEMBERS_PROJECTIONS.clone(), where,
                whereArgs, null);
    }

    /**
     * Generate group chat model by query.
     *
     * @param query query
     * @return ContentProviderQueryModel
     */
    public static ContentProviderQueryModel generateGroupChatQueryParams(String query) {
        List<String> whereSections = new ArrayList<>(10);
        List<String> whereKeyWord = new ArrayList<>(10);

        // With an empty query no name condition is added and only the type filter remains, so
        // every row of type 10 matches.
        if (!TextUtils.isEmpty(query)) {
            List<String> conditionList = new ArrayList<>(10);
            conditionList.add("name" +
                    " LIKE ? ESCAPE \"\\\"" + " ");
            // Two placeholders need two arguments, added in the same order as the conditions so
            // each ? binds correctly.
            whereKeyWord.add("%" + escapeForLikeFunc(query) + "%");
            conditionList.add("local_name" +
                    " LIKE ? ESCAPE \"\\\"" + " ");
            whereKeyWord.add("%" + escapeForLikeFunc(query) + "%");
            whereSections.add("(" + String.join(" or ", conditionList) + ")");
        }

        // The type argument is added after the name arguments, matching the placeholder order;
        // query "ab" gives arguments "%ab%", "%ab%", "10".
        whereSections.add("(type=?)");
        whereKeyWord.add(String.valueOf(10));

        String where = whereSections.isEmpty() ? null : String.join(" and ", whereSections);
        String[] whereArgs = whereKeyWord.toArray(new String[0]);

        return new ContentProviderQueryModel(generateThreadGroupViewUri(),
                buildThreadProjections(true), where, whereArgs, null);
    }

    /**
     * The userId query parameter is the account id returned by AccountUtils for the application
     * context.
     */
    public static Uri generateMemberUri() {
        Uri memberAvatarUri =
                MemberDatabaseHelper.MemberAvatarTable.CONTENT_URI.buildUpon().appendQueryParameter(
                        "userId", AccountUtils.getAccountId(AppHolder.getInstance().getContext())).build();
        return memberAvatarUri;
    }

    public static Uri generateNewestMessageUri() {
        Uri newestMsgUri = MessageTable.Threads.NEWEST_MSG_CONTENT_URI.buildUpon()
                .appendQueryParameter("userId",
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext())).build();
        return newestMsgUri;
    }

    /**
     * Generate one chat model by query.
     *
     * @param accountIds query
     * @return ContentProviderQueryModel
     */
    public static ContentProviderQueryModel generateSingleChatQueryParams(List<String> accountIds) {
        List<String> whereSections = new ArrayList<>(10);
        List<String> whereKeyWord = new ArrayList<>(10);

        List<String> conditionList = new ArrayList<>(10);
        conditionList.add("type=?");
        whereKeyWord.add(String.valueOf(0));
        whereSections.add("(" + String.join(" or ", conditionList) + ")");

        // One "?" per account id keeps the ids as bound arguments; ids [a, b] give "(type=?) and
        // recipient_account_id in (?,?)" with arguments "0", "a", "b". accountIds must be non-null
        // because its size is read.
        whereSections.add("recipient_account_id in (" +
                TextUtils.join(",", Collections.nCopies(accountIds.size(), "?")) + ")");
        whereKeyWord.addAll(accountIds);
        String where = String.join(" and ", whereSections);
        String[] whereArgs = whereKeyWord.toArray(new String[0]);
        return new ContentProviderQueryModel(generateThreadUri(), buildThreadProjections(false), where,
                whereArgs, null);
    }

    public static Uri generateThreadGroupViewUri() {
        Uri threadGroupsUri = MessageTable.Threads.THREADS_GROUPS_CONTENT_URI.buildUpon()
                .appendQueryParameter("userId",
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext())).build();
        return threadGroupsUri;
    }

    public static Uri generateThreadUri() {
        Uri threadUri = MessageTable.Threads.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId",
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext())).build();
        return threadUri;
    }

    /**
     * Converted from cursor to threadModel。
     *
     * @param cursor    cursor
     * @return Optional<ThreadModel>
     */
    public static Optional<ThreadModel> getGroupThreadByCursor(@NonNull Cursor cursor) {
        // The cursor must be positioned on a row; the columns read here are the ones in the group
        // projection.
        ThreadModel model = getThreadCommon(cursor);

        model.setGlobalGroupId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "global_group_id"), ""));
        model.setThreadName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "name"), ""));
        model.setThreadLocalName(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "local_name"), ""));
        model.setGroupId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
                "group_id"), 0L));
        // Always returns a present Optional.
        return Optional.of(model);
    }

    /**
     * Converted from cursor to threadModel。
     *
     * @param cursor    cursor
     * @param nameMap   name map
     * @param remarkMap remark map
     * @param idMap     accountId --> contact id map
     * @return Optional<ThreadModel>
     */
    public static Optional<ThreadModel> getSingleThreadByCursor(@NonNull Cursor cursor,
                                                                HashMap<String, String> nameMap,
                                                                HashMap<String, String> remarkMap,
                                                                HashMap<String, String> idMap) {
        // nameMap, remarkMap and idMap must be non-null; each is looked up by the row's
        // recipient_account_id, with "" when the account is absent.
        ThreadModel model = getThreadCommon(cursor);
        String accountId = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recipient_account_id"), "");
        model.setAccountId(accountId);
        model.setThreadName(nameMap.getOrDefault(accountId, ""));
        model.setRemarkName(remarkMap.getOrDefault(accountId, ""));
        model.setPhoneNumber(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "recipient_number"), ""));
        // The contact id comes from idMap as a string and is parsed with -1 as the fallback value.
        model.setContactId(NumericUtils.parseLong(idMap.getOrDefault(accountId, ""), -1L));
        return Optional.of(model);
    }

    /**
     * Reads the columns both projections share. Fallbacks differ by field: type and message count
     * use -1, read uses 1, and the other ints and the id use 0.
     */
    private static ThreadModel getThreadCommon(Cursor cursor) {
        ThreadModel model = new ThreadModel(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("_id"), 0L));
        model.setRecipientIds(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "recipient_ids"), ""));
        model.setType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "type"), -1));
        model.setRead(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "read"), 1));
        model.setMessageCount(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "message_count"), -1));
        model.setUnreadMessageCount(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "unread_message_count"), 0));
        model.setPriority(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "priority"), 0));
        model.setError(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "error"), 0));
        return model;
    }
}
