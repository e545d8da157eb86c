/*
 * Exposes the strangers table through a content provider that matches one URI. Each entry point
 * resolves the URI to a table name through the matcher and a code-to-table map, takes the database
 * from the shared helper, and notifies observers of the URI when rows change. Insert acts as an
 * upsert: an insert that conflicts on the two account ids becomes an update keyed by them, and the
 * row id is then looked up so the returned URI still names a row. Queries default to newest
 * received first and register for change notifications on the table URI. SQLite failures are
 * caught, logged and reported as null, an empty result or -1 instead of being thrown.
 */
package com.huawei.himsg.strangers.provider;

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
import com.huawei.himsg.strangers.provider.StrangerSqliteHelper.StrangersTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class StrangersProvider extends ContentProvider {
    /**
     * invalid number
     */
    private static final int INVALID_NUMBER = -1;
    private static final String TAG = StrangersProvider.class.getSimpleName();

    private StrangerSqliteHelper mDbHelper;
    private static final int STRANGERS = 1;

    /**
     * Unmatched URIs map to -1, which has no entry in URI_TABLE_MAP, so the table lookup yields
     * null and each entry point treats the URI as unknown.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(INVALID_NUMBER);
    private static final Map<Integer, String> URI_TABLE_MAP = new HashMap<>();

    static {
        URI_MATCHER.addURI("com.huawei.meetime.mtsns", StrangersTable.TABLE_NAME, STRANGERS);
        URI_TABLE_MAP.put(STRANGERS, StrangersTable.TABLE_NAME);
    }

    /**
     * Returns the number of rows deleted, or -1 when there is no context or SQLite throws;
     * observers are notified only when at least one row was removed.
     */
    private int deleteInternal(Uri uri, String tableName, String selection, String[] selectionArgs) {
        int count = 0;
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "deleteInternal Context is null");
            return -1;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // As with SQLiteDatabase.delete, a null selection removes every row of the table.
            count = db.delete(tableName, selection, selectionArgs);
            if (count > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "deleteInternal table failed.");
            count = INVALID_NUMBER;
        }
        return count;
    }


    private Optional<Uri> insertInternal(Uri uri, ContentValues values) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "insertInternal: can not get Context");
            return Optional.empty();
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(match);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "insertInternal: Unknown URL");
            return Optional.empty();
        }
        long count;
        try {
            // CONFLICT_IGNORE makes a duplicate account pair return -1 instead of throwing, and
            // that -1 is the signal to update the existing row.
            count = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (count == INVALID_NUMBER) {
                // On the update path, the existing row's rowid is looked up after the update so
                // the returned URI points at that row.
                if (updateInternal(tableName, values, db) > 0) {
                    count = queryRowId(tableName, values, db);
                }
            }
            // Example: the first insert of a pair returns its new rowid, say 5, giving the URI
            // with 5 appended; a second insert of the same pair returns -1, the update changes one
            // row and the lookup yields 5 again, so both calls return the same URI.
            if (count > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
                return Optional.of(ContentUris.withAppendedId(uri, count));
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "insertInternal table failed.");
        }
        return Optional.empty();
    }

    private long queryRowId(String tableName, ContentValues values, SQLiteDatabase db) {
        // Only reached after updateInternal has matched the pair, so both ids are non-null strings
        // here; the unique index allows at most one matching row.
        String[] args = new String[]{values.getAsString(StrangersTable.CURRENT_ACCOUNT_ID),
                values.getAsString(StrangersTable.ACCOUNT_ID)};
        try (Cursor cursor = db.query(tableName, new String[]{"rowid"},
                StrangersTable.COMPOSITE_PRIMARY_KEY, args, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // Reached when no row matches; -1 is not positive, so insertInternal then returns no URI.
        return INVALID_NUMBER;
    }

    private Optional<Cursor> queryInternal(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "queryInternal, can not get Context");
            return Optional.empty();
        }
        Cursor cursor;
        int match = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(match);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "queryInternal, Unknown URL");
            return Optional.empty();
        }
        String orderBy;
        // Without a caller order, rows come back newest received first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = StrangersTable.RECEIVED_TIME + " DESC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the projection and selection more closely; a
        // rejected one surfaces as an exception handled below.
        qb.setStrict(true);
        qb.setTables(tableName);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        try {
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, orderBy, null);
            Uri notifyUri = StrangerSqliteHelper.getStrangerTableUri(tableName);
            if (cursor != null && notifyUri != null && notifyUri != Uri.EMPTY) {
                // The table URI equals the matched URI that insert, update and delete notify, so
                // cursors registered here see later writes.
                cursor.setNotificationUri(context.getContentResolver(), notifyUri);
            }
            return Optional.ofNullable(cursor);
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryInternal failed.");
            return Optional.empty();
        }
    }

    /**
     * Shared by insert and update: it updates the row named by the two account ids inside values,
     * and values that do not carry both ids as strings return -1 without writing.
     */
    private int updateInternal(String tableName, ContentValues values, SQLiteDatabase db) {
        Object objCurrentAccountId = values.get(StrangersTable.CURRENT_ACCOUNT_ID);
        Object objAccountId = values.get(StrangersTable.ACCOUNT_ID);
        if ((objCurrentAccountId instanceof String) && (objAccountId instanceof String)) {
            String currentAccountId = (String) objCurrentAccountId;
            String accountId = (String) objAccountId;
            // Every value is written, including the two key columns, which are set to the same
            // values they are matched on.
            return db.update(tableName, values, StrangersTable.COMPOSITE_PRIMARY_KEY,
                    new String[]{currentAccountId, accountId});
        }
        return INVALID_NUMBER;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        int count = 0;
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "bulkInsert:context is null");
            return 0;
        }
        final SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // One transaction wraps all inserts; insert takes its database from the same shared
        // helper, so its statements join this transaction and commit together at endTransaction.
        db.beginTransaction();
        try {
            final int numValues = values.length;
            count = numValues;
            // Each insert runs its own upsert and change notification, so observers are notified
            // once per stored row.
            for (int i = 0; i < numValues; i++) {
                insert(uri, values[i]);
            }
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "bulkInsert failed.");
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Unknown URIs return -1 before the database is opened.
        int match = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(match);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "delete: Unknown URL.");
            return INVALID_NUMBER;
        }
        return deleteInternal(uri, tableName, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Only the table URI has a type; any other URI yields null.
        String type = null;
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case STRANGERS:
                type = StrangersTable.CONTENT_TYPE;
                break;
            default:
                LogUtils.error(TAG, "getType, unknown URI: " + uri);
                break;
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return insertInternal(uri, values).orElse(null);
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; the database file itself is not opened
        // until the first request.
        mDbHelper = StrangerSqliteHelper.getInstance(getContext());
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
        // Starts at -1 so that an exception thrown by the update is reported as -1.
        int count = INVALID_NUMBER;
        int match = URI_MATCHER.match(uri);
        String tableName = URI_TABLE_MAP.get(match);
        if (TextUtils.isEmpty(tableName)) {
            LogUtils.error(TAG, "update: Unknown URL");
            return INVALID_NUMBER;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // The selection and selectionArgs parameters are not passed on; the row is chosen by
            // the account ids inside values, so values must carry both.
            count = updateInternal(tableName, values, db);
            if (count > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateInternal table failed due to an exception");
        }
        return count;
    }
}
