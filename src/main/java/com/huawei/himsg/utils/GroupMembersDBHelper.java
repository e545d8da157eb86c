package com.huawei.himsg.utils;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Message Group Member Database helper
 *
 */
public final class GroupMembersDBHelper {
    /**
     * Group Members Projections.
     */
    private static final String[] GROUP_MEMBERS_PROJECTIONS = {
            "_id",
            "group_id",
            "address",
            "nick_name",
            "user_nick_name",
            "is_me",
            "is_chairman",
            "number",
            "device_type",
            "com_id"
    };

    /**
     * group members id index.
     */
    public static final int ID_INDEX = 0;

    /**
     * group members group id index.
     */
    public static final int GROUP_ID_INDEX = 1;

    /**
     * group members jid index.
     */
    public static final int ADDRESS_INDEX = 2;

    /**
     * group members nick name index.
     */
    public static final int NICK_NAME_INDEX = 3;

    /**
     * group members "is me" index.
     */
    public static final int IS_ME_INDEX = 5;

    /**
     * group members ischairman index
     */
    public static final int IS_CHAIRMAN = 6;

    private GroupMembersDBHelper() {
    }

    /**
     * According to the screening conditions, the Group member selection clause
     * is generated.
     *
     * @param query   query
     * @param groupId groupId
     * @return return group member selection clause
     */
    public static String buildSelection(String query, long groupId) {
        StringBuilder selection = new StringBuilder();

        // groupId is numeric, so it is appended without quotes.
        selection.append("group_id").append("==")
                .append(groupId);
        // With an empty query, the clause matches every member of the group.
        if (!TextUtils.isEmpty(query)) {
            // single quotes are doubled so the value stays inside the SQL literal
            selection.append(" AND ").append("address").append("=='")
                    .append(query.replace("'", "''")).append("'");
        }
        return selection.toString();
    }

    /**
     * Generate sort order
     *
     * @return return sort order
     */
    public static String buildSortOrder() {
        StringBuilder sortOrder = new StringBuilder();
        sortOrder.append("_id").append(" ASC");
        return sortOrder.toString();
    }

    /**
     * Get the group member jid from cursor.
     *
     * @param cursor group member cursor.
     * @return get group member jid
     */
    public static String getGroupMember(Cursor cursor) {
        String groupMember = "";
        if (cursor == null) {
            return groupMember;
        }
        // The cursor must already be on a row. The column is found by name rather than by index.
        groupMember = cursor.getString(cursor.
                getColumnIndex("address"));
        return groupMember;
    }

    /**
     * Check if the column is among nick_name and user_nick_name.
     *
     * @param column column to search
     * @return whether column is valid.
     */
    public static boolean isValidColumn(String column) {
        String search = column;
        if (TextUtils.isEmpty(search)) {
            return false;
        }
        if (search.equals("nick_name")
                || search.equals("user_nick_name")) {
            return true;
        }
        return false;
    }

    /**
     * Build the search section for nick name.
     *
     * @param excludeNames exclude product members name
     * @param groupId      groupId
     * @param column       search column
     * @return return nick name selection section.
     */
    public static String buildNickNameSearchSection(List<String> excludeNames, long groupId,
                                                    String column) {

        StringBuilder selection = new StringBuilder();
        // The column name is concatenated into SQL, so only the two nick-name columns are allowed.
        if (!isValidColumn(column) || excludeNames == null) {
            return selection.toString();
        }
        // One "?" is added per excluded name. Bind arguments go in this order: the LIKE pattern,
        // the escape character, then the names. An empty list produces "NOT IN ()".
        String[] foo = new String[excludeNames.size()];
        Arrays.fill(foo, "?");
        String excludeKey = String.join(",", Arrays.asList(foo));
        selection.append("(")
                .append("group_id")
                .append("==").append(groupId)
                .append(") AND (").append(column)
                .append(" LIKE ? ESCAPE ?)").append(" AND (")
                .append("address").append(" NOT IN (")
                .append(excludeKey).append("))");
        return selection.toString();
    }

    /**
     * Generate group member search selection clause
     *
     * @param groupId groupId
     * @return return group member clause
     */
    public static String buildSection(long groupId) {
        return "group_id" + "==" + groupId;
    }

    /**
     * Build the query column of GroupMembers table
     *
     * @return return query
     */
    public static String[] buildProjections() {
        // Returns a copy so that callers cannot change the shared projection array.
        return GROUP_MEMBERS_PROJECTIONS.clone();
    }
}
