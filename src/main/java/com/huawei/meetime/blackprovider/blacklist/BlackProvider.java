/*
 * Serves the black-list database through a ContentProvider under the authority
 * com.huawei.meetime.black. The UriMatcher turns the paths "black_list" and "clear" into codes,
 * and URI_TABLE_MAP turns those codes into table names; each operation resolves its table this way
 * first. Writes that change at least one row notify observers of the request URI. Insert works as
 * an upsert: when the unique four-column index rejects a row, the same values are applied as an
 * update keyed on those columns. bulkInsert runs repeated inserts in one transaction. Failures are
 * logged and reported as -1, null or an empty Optional instead of being thrown, except in getType.
 */
package com.huawei.meetime.blackprovider.blacklist;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Black list database provider
 */
public class BlackProvider extends ContentProvider {
    private static final String TAG = "BlackProvider";
    private static final UriMatcher URI_MATCHER;
    /**
     * Has no entry for UriMatcher.NO_MATCH (-1), so an unknown URI looks up null, which
     * TextUtils.isEmpty rejects.
     */
    private static final Map<Integer, String> URI_TABLE_MAP = new HashMap<>();
    private static final int BLACK_LIST = 1;
    private static final int CLEAR_DATA = 2;
    private BlackListSqliteHelper mDbHelper;
    /**
     * Equals the -1 that SQLiteDatabase insert methods return when no row was written.
     * insertInternal depends on this to detect a conflict.
     */
    private static final int INVALID_NUMBER = -1;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(BlackListSqliteHelper.AUTHORITY, BlackListSqliteHelper.BlackListTable.TABLE_NAME,
                BLACK_LIST);
        URI_MATCHER.addURI(BlackListSqliteHelper.AUTHORITY, "clear", CLEAR_DATA);
        URI_TABLE_MAP.put(BLACK_LIST, BlackListSqliteHelper.BlackListTable.TABLE_NAME);
        URI_TABLE_MAP.put(CLEAR_DATA, BlackListSqliteHelper.CLEAR_DATA);
    }

    /**
     * The returned size is set before the loop, so it counts the ContentValues passed in, not the
     * rows actually written; an insert that yields null is still counted.
     */
    @Override
    public int bulkInsert(@NotNull Uri uri, @NotNull ContentValues[] values) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "bulkInsert: can not get Context");
            return 0;
        }
        // insert fetches its database from the same helper on the same thread, so every row below
        // is written inside this one transaction.
        final SQLiteDatabase wdb = mDbHelper.getWritableDatabase();
        wdb.beginTransaction();
        int size = 0;
        try {
            size = values.length;
            for (int i = 0; i < size; i++) {
                insert(uri, values[i]);
            }
            wdb.setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "bulkInsert table failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "bulkInsert table error.");
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise every insert in the
            // batch is rolled back.
            wdb.endTransaction();
        }
        return size;
    }

    /**
     * delete all record
     *
     * @param uri here operation data
     * @param selection SQL select statement
     * @param selectionArgs SQL select statement
     * @return deleted count, -1 --- failed
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // The "clear" path resolves to the name "clear_data", and that name is passed to the same
        // delete as the black_list table.
        final int code = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(code);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "delete: Unknown URL");
            return INVALID_NUMBER;
        }
        return deleteInternal(uri, tableName, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Only the black_list URI has a MIME type; "clear" and unknown URIs throw.
        if (URI_MATCHER.match(uri) != BLACK_LIST) {
            throw new IllegalArgumentException("Unknown URI: ");
        }
        return BlackListSqliteHelper.BlackListTable.CONTENT_TYPE;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // An empty result, for a missing context, an unknown URI or a failed write, becomes null
        // as the ContentProvider contract allows.
        return insertInternal(uri, values).orElse(null);
    }

    @Override
    public boolean onCreate() {
        // All provider calls share the database of the helper singleton; the provider always
        // reports successful creation.
        mDbHelper = BlackListSqliteHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return queryInternal(uri, projection, selection, selectionArgs, sortOrder).orElse(null);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "update: can not get Context");
            return INVALID_NUMBER;
        }
        // selection and selectionArgs are ignored: the target row is chosen only by the four key
        // columns inside values.
        int code = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(code);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "update: Unknown URL");
            return INVALID_NUMBER;
        }

        final SQLiteDatabase wdb = mDbHelper.getWritableDatabase();
        try {
            // Returns -1 when values lack a key column or a key has the wrong type. In that case
            // nothing is notified and -1 reaches the caller.
            int count = updateInternal(tableName, values, wdb);
            if (count > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
            return count;
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateInternal table failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "updateInternal table error.");
        }
        return INVALID_NUMBER;
    }

    private int deleteInternal(Uri uri, String tableName, String selection, String[] selectionArgs) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "deleteInternal: can not get Context");
            return INVALID_NUMBER;
        }
        SQLiteDatabase wdb = mDbHelper.getWritableDatabase();
        try {
            // A null selection deletes every row of the table, and the observers are notified once
            // for the whole delete.
            int count = wdb.delete(tableName, selection, selectionArgs);
            if (count > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
            return count;
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "deleteInternal table failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "deleteInternal table error.");
        }
        return INVALID_NUMBER;
    }

    private Optional<Uri> insertInternal(Uri uri, ContentValues values) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "insertInternal, context is null");
            return Optional.empty();
        }
        SQLiteDatabase wdb = mDbHelper.getWritableDatabase();
        int code = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(code);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "insertInternal, table is empty");
            return Optional.empty();
        }
        try {
            // With CONFLICT_IGNORE, a row that breaks the unique index is skipped and -1 is
            // returned instead of an exception.
            long rowID = wdb.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            boolean isUpdated = false;
            if (rowID == INVALID_NUMBER) {
                // the row already exists: update it by its composite key instead
                rowID = updateInternal(tableName, values, wdb);
                isUpdated = true;
            }
            // After the fallback, rowID holds the updated row count rather than a row id. Example:
            // an update matching one row gives 1, so the plain URI is returned; -1 or 0 falls
            // through to an empty result.
            if (rowID > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
                // A fresh insert returns the URI with the new id appended, for example
                // .../black_list/5. An update returns the request URI unchanged.
                return Optional.of(isUpdated ? uri : ContentUris.withAppendedId(uri, rowID));
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "insertInternal table failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "insertInternal table error.");
        }
        return Optional.empty();
    }

    private Optional<Cursor> queryInternal(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                            String sortOrder) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "queryInternal: can not get Context");
            return Optional.empty();
        }
        int code = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(code);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "queryInternal: Unknown URL");
            return Optional.empty();
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the selection before it runs; a rejected selection
        // throws and ends in an empty result.
        builder.setStrict(true);
        builder.setTables(tableName);
        SQLiteDatabase rdb = mDbHelper.getReadableDatabase();
        try {
            Cursor cursor = builder.query(rdb, projection, selection, selectionArgs, null, null, sortOrder, null);
            Uri cursorUri = BlackListSqliteHelper.getBlackDbUri(tableName);
            if (cursor != null) {
                cursor.setNotificationUri(context.getContentResolver(), cursorUri);
            }
            return Optional.ofNullable(cursor);
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryInternal failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryInternal error.");
        }
        return Optional.empty();
    }

    /**
     * Requires all four key columns in values: three as String and relationship as Integer. A Long
     * or String relationship fails the check and gives -1. Example: owner "a", number "138",
     * account "b", relationship 1 binds {"a", "138", "b", "1"} to COMPOSITE_PRIMARY_KEY.
     */
    private int updateInternal(String tableName, ContentValues values, SQLiteDatabase wdb) {
        Object ownerAccountId = values.get(BlackListSqliteHelper.BlackListTable.OWNER_ACCOUNT_ID);
        Object blockedNumber = values.get(BlackListSqliteHelper.BlackListTable.BLOCKED_NUMBER);
        Object blockedAccountId = values.get(BlackListSqliteHelper.BlackListTable.BLOCKED_ACCOUNT_ID);
        Object relationship = values.get(BlackListSqliteHelper.BlackListTable.RELATIONSHIP);
        if (ownerAccountId instanceof String && blockedNumber instanceof String
                && blockedAccountId instanceof String && relationship instanceof Integer) {
            return wdb.update(tableName, values, BlackListSqliteHelper.BlackListTable.COMPOSITE_PRIMARY_KEY,
                    new String[] { (String) ownerAccountId, (String) blockedNumber, (String) blockedAccountId,
                            String.valueOf(relationship) });
        }
        return INVALID_NUMBER;
    }
}
