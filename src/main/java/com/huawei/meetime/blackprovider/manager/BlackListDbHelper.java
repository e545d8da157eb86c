/*
 * Builds the SQL selection strings, the column projection and the row-to-entity mapping used for
 * queries and deletes on the block-list provider. Each selection uses "?" placeholders, so the
 * caller's argument array must follow the column order of the builder it picks, and that order
 * differs between builders. Rows are mapped by column name, while BLOCK_NUMBER_COLUMN_INDEX
 * depends on the order of the projection. getUriBuilder wraps Uri.buildUpon in an Optional so that
 * a null Uri makes the caller skip its work.
 */
package com.huawei.meetime.blackprovider.manager;

import android.database.Cursor;
import android.net.Uri;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.meetime.model.BlackMemberEntity;

import java.util.Arrays;
import java.util.Optional;

/**
 * The utility class for the black list
 */
public final class BlackListDbHelper {
    public static final String EMPTY_STRING = "";

    /**
     * Position of blocked_number in BLACKLIST_PROJECTIONS, where _id is 0 and owner_account_id is
     * 1. Queries that use buildProjection read the number by this index, so reordering the
     * projection array changes what they read.
     */
    public static final int BLOCK_NUMBER_COLUMN_INDEX = 2;

    /**
     * No space is needed before the placeholder: joined to a column it gives, for example,
     * owner_account_id= ?, which SQL accepts.
     */
    private static final String EQUAL_STRING = "= ?";

    private static final String AND_STRING = " and ";

    private static final String IN_STRING = " IN ";

    /**
     * This is only the starting capacity; the builders append more than this and StringBuilder
     * grows as needed.
     */
    private static final int DEFAULT_STRING_SIZE = 16;

    private static final String REPLACE_STRING = "replace";

    private static final String TRIM_STRING = "trim";

    /**
     * The column order here is part of the contract with BLOCK_NUMBER_COLUMN_INDEX, and
     * buildProjection hands out copies of this array.
     */
    private static final String[] BLACKLIST_PROJECTIONS = new String[]{
            "_id",
            "owner_account_id",
            "blocked_number",
            "blocked_account_id",
            "relationship",
            "date"
    };

    private BlackListDbHelper() {
    }

    /**
     * Construction of delete condition query sql statements
     *
     * @return whereCaluse
     */
    public static String buildBatchDeleteSelection() {
        // Placeholders come in the order owner account, blocked number, relationship, so the
        // argument array must use that order.
        StringBuilder whereClause = new StringBuilder(DEFAULT_STRING_SIZE);
        whereClause.append("owner_account_id").append(EQUAL_STRING);
        whereClause.append(AND_STRING);
        whereClause.append("blocked_number").append(EQUAL_STRING);
        whereClause.append(AND_STRING);
        whereClause.append("relationship").append(EQUAL_STRING);
        return whereClause.toString();
    }

    /**
     * Construction of delete condition query sql statements
     *
     * @param relationShip
     * @return whereCaluse
     */
    public static String buildDeleteSelection(int relationShip) {
        StringBuilder whereClause = new StringBuilder(DEFAULT_STRING_SIZE);
        // Relationship 0 rows are matched by their _id and any other relationship by
        // blocked_account_id. In both cases the second argument fills the middle placeholder,
        // after the owner and before the relationship.
        if (relationShip == 0) {
            whereClause.append("owner_account_id").append(EQUAL_STRING);
            whereClause.append(AND_STRING);
            whereClause.append("_id").append(EQUAL_STRING);
            whereClause.append(AND_STRING);
            whereClause.append("relationship").append(EQUAL_STRING);
        } else {
            whereClause.append("owner_account_id").append(EQUAL_STRING);
            whereClause.append(AND_STRING);
            whereClause.append("blocked_account_id").append(EQUAL_STRING);
            whereClause.append(AND_STRING);
            whereClause.append("relationship").append(EQUAL_STRING);
        }
        return whereClause.toString();
    }

    /**
     * Create a projection column
     *
     * @return cloneOfTableProjection
     */
    public static String[] buildProjection() {
        // Returns a copy so that a caller that changes its array cannot change the shared
        // projection used by every later query.
        return BLACKLIST_PROJECTIONS.clone();
    }

    /**
     * Construction of query conditions sql statement
     *
     * @return whereClause
     */
    public static String buildQuerySelection() {
        StringBuilder whereClause = new StringBuilder(DEFAULT_STRING_SIZE);
        whereClause.append("owner_account_id").append(EQUAL_STRING);
        return whereClause.toString();
    }

    /**
     * create query conditions sql statement
     *
     * @return whereClause
     */
    public static String buildQuerySelectionByRelationShip() {
        StringBuilder whereClause = new StringBuilder(DEFAULT_STRING_SIZE);
        whereClause.append("owner_account_id").append(EQUAL_STRING);
        whereClause.append(AND_STRING);
        whereClause.append("relationship").append(EQUAL_STRING);
        return whereClause.toString();
    }

    /**
     * build Query Selection By Relation ShipAndNumber
     *
     * @param number
     * @return whereClause
     */
    public static String buildQuerySelectionByRelationShipAndNumber(int number) {
        // The argument is the count of number placeholders, and arguments must be ordered owner,
        // relationship, then the numbers. For 3 the result ends in (trim(replace(blocked_number,'
        // ',''))) IN (?,?,?). For 1 it ends in = ? instead of an IN list, and zero or a negative
        // count returns an empty string. The stored number has its spaces removed before the
        // comparison, but the arguments are compared as given.
        StringBuilder whereClause = new StringBuilder(DEFAULT_STRING_SIZE);
        if (number != 1) {
            if (number <= 1) {
                return whereClause.toString();
            }
            whereClause.append("owner_account_id").append(EQUAL_STRING);
            whereClause.append(AND_STRING);
            whereClause.append("relationship").append(EQUAL_STRING);
            whereClause.append(AND_STRING).append("(");
            whereClause.append(TRIM_STRING).append("(");
            whereClause.append(REPLACE_STRING).append("(");
            whereClause.append("blocked_number").append(",' ','')))");
            whereClause.append(IN_STRING);
            whereClause.append("(");
            String[] placeholders = new String[number];
            Arrays.fill(placeholders, "?");
            whereClause.append(String.join(",", Arrays.asList(placeholders)));
            whereClause.append(")");
        } else {
            whereClause.append("owner_account_id").append(EQUAL_STRING);
            whereClause.append(AND_STRING);
            whereClause.append("relationship").append(EQUAL_STRING);
            whereClause.append(AND_STRING).append("(");
            whereClause.append(TRIM_STRING).append("(");
            whereClause.append(REPLACE_STRING).append("(");
            whereClause.append("blocked_number").append(",' ','')))");
            whereClause.append(EQUAL_STRING);
        }
        return whereClause.toString();
    }

    /**
     * generateBlackListEntityBySafeCursor
     *
     * @param cursor
     * @return blackMemberEntity
     */
    public static Optional<BlackMemberEntity> generateBlackListEntityBySafeCursor(Cursor cursor) {
        // Reads the row the cursor is on, so the caller must have moved it onto a row first.
        // Columns are looked up by name rather than by projection position, and each safe getter
        // is passed 0 or EMPTY_STRING as its fallback. A non-null cursor always yields a present
        // entity.
        if (cursor == null) {
            return Optional.empty();
        }
        int id = cursor.getColumnIndex("_id");
        int accountId = cursor.getColumnIndex("owner_account_id");
        int blackNumber = cursor.getColumnIndex("blocked_number");
        int blockedAccountId = cursor.getColumnIndex("blocked_account_id");
        int relationShip = cursor.getColumnIndex("relationship");
        int date = cursor.getColumnIndex("date");
        long longId = CursorHelperKt.getLongSafely(cursor, id, 0L);
        String ownerAccountId = CursorHelperKt.getStringSafely(cursor, accountId, EMPTY_STRING);
        String computedBlackNumber = CursorHelperKt.getStringSafely(cursor, blackNumber, EMPTY_STRING);
        String computedBlockedAccountId = CursorHelperKt.getStringSafely(cursor, blockedAccountId, EMPTY_STRING);
        int computedRelationShip = CursorHelperKt.getIntSafely(cursor, relationShip, 0);
        long computedBlockedDate = CursorHelperKt.getLongSafely(cursor, date, 0L);

        BlackMemberEntity blackListEntity = new BlackMemberEntity.Builder().
                id(longId).
                ownerAccountId(ownerAccountId).
                blockedNumber(computedBlackNumber).
                blockedAccountId(computedBlockedAccountId).
                relationShip(computedRelationShip).
                date(computedBlockedDate).build();
        return Optional.of(blackListEntity);
    }

    /**
     * A null Uri gives an empty Optional, so callers skip their provider call; otherwise callers
     * get a new builder and call build() on it.
     */
    public static Optional<Uri.Builder> getUriBuilder(Uri blackDbUrl) {
        if (blackDbUrl == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(blackDbUrl.buildUpon());
    }
}
