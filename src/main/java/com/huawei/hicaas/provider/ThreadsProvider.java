/*
 * Serves three SQLite tables, threads, space and capability, through a ContentProvider, turning
 * each URI path into a table name with URI_MATCHER and URI_TABLE_MAP. Insert, bulkInsert, update
 * and delete first require the caller to run in this process, while query depends instead on
 * CheckPermissionsUtil.isAbleUseCP. Data methods resolve the table from the URI and open the
 * database from the shared ThreadsSqliteHelper that onCreate stores, and writes that change at
 * least one row notify observers of the caller's URI. Database errors caught along the way are
 * logged and returned as -1, 0, null or an empty Optional, while getType throws for an unknown
 * URI.
 */
package com.huawei.hicaas.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.provider.utils.CheckPermissionsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ThreadsProvider extends ContentProvider {
    /**
     * Serves both as the matcher's no-match code and as the error return, and no table is mapped
     * to it, so an unknown URI matches -1 and URI_TABLE_MAP.get returns null, which
     * TextUtils.isEmpty treats as unknown.
     */
    private static final int INVALID_NUMBER = -1;
    /**
     * Path codes for the matcher; each must also be the key of its table in URI_TABLE_MAP, or a
     * matched URI still resolves to no table.
     */
    private static final int SPACE = 2;
    private static final int CAPABILITY = 3;
    private static final int THREADS = 1;
    private static final String TAG = "ThreadsProvider";
    private static final UriMatcher URI_MATCHER = new UriMatcher(INVALID_NUMBER);
    private static final Map<Integer, String> URI_TABLE_MAP = new HashMap<>();

    static {
        // Each path is registered and mapped in a pair, and path and table name are the same
        // string; a new table needs both lines.
        URI_MATCHER.addURI("com.huawei.hicaas.provider.threads", "threads", THREADS);
        URI_TABLE_MAP.put(THREADS, "threads");
        URI_MATCHER.addURI("com.huawei.hicaas.provider.threads", "space", SPACE);
        URI_TABLE_MAP.put(SPACE, "space");
        URI_MATCHER.addURI("com.huawei.hicaas.provider.threads", "capability", CAPABILITY);
        URI_TABLE_MAP.put(CAPABILITY, "capability");
    }

    /**
     * Assigned in onCreate and used by every data method with no null check, so those methods need
     * onCreate to have returned true.
     */
    private ThreadsSqliteHelper mDbHelper;

    // Only callers running in this process may modify the data.
    private boolean checkPermission() {
        // Outside an incoming Binder call, getCallingPid returns this process's own pid, so direct
        // in-process calls pass.
        if (Binder.getCallingPid() != Process.myPid()) {
            LogUtils.error(TAG, "ThreadsProvider Permission Denial");
            return false;
        }
        return true;
    }

    /**
     * Returns the number of deleted rows, so a caller can tell -1 (no context or a caught error)
     * from 0 rows matched; a null where removes every row of the table.
     */
    private int deleteInternal(Uri uri, String table, String where, String[] args) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "deleteInternal: can not get Context");
            return INVALID_NUMBER;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            int effectRows = db.delete(table, where, args);
            // Observers are only told about the URI when something was actually removed.
            if (effectRows > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
            return effectRows;
        } catch (SQLException | IllegalArgumentException | SecurityException error) {
            LogUtils.error(TAG, "deleteInternal table failed.");
        }
        return INVALID_NUMBER;
    }

    /**
     * Uses CONFLICT_IGNORE, so a row that breaks a table constraint is skipped and
     * insertWithOnConflict returns -1 instead of throwing; that case, like an unknown URI, ends as
     * an empty Optional.
     */
    private Optional<Uri> insertInternal(Uri uri, ContentValues values) {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "insertInternal, can not get context");
            return Optional.empty();
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int pathCode = URI_MATCHER.match(uri);
        String table = URI_TABLE_MAP.get(pathCode);
        if (TextUtils.isEmpty(table)) {
            LogUtils.error(TAG, "insertInternal, Unknown URL");
            return Optional.empty();
        }
        try {
            long rowId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // Any id of 0 or less counts as nothing inserted; for row 5 the result is the caller's
            // URI with /5 appended.
            if (rowId > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
                return Optional.of(ContentUris.withAppendedId(uri, rowId));
            }
        } catch (SQLException | IllegalArgumentException | SecurityException error) {
            LogUtils.error(TAG, "enter insertInternal table failed.");
        }
        return Optional.empty();
    }

    /**
     * Access here is not limited to this process as the writes are; it rests on
     * CheckPermissionsUtil.isAbleUseCP instead.
     */
    private Optional<Cursor> queryInternal(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        if (context == null) {
            LogUtils.debug(TAG, "queryInternal: context is null");
            return Optional.empty();
        }
        if (!CheckPermissionsUtil.isAbleUseCP(context)) {
            return Optional.empty();
        }
        int pathCode = URI_MATCHER.match(uri);
        String table = URI_TABLE_MAP.get(pathCode);
        if (TextUtils.isEmpty(table)) {
            LogUtils.error(TAG, "queryInternal: Unknown URL");
            return Optional.empty();
        }
        SQLiteQueryBuilder sqLiteQuery = new SQLiteQueryBuilder();
        // In strict mode the builder rejects a selection that tries to close the WHERE clause's
        // parentheses, so a caller's selection cannot add clauses of its own.
        sqLiteQuery.setStrict(true);
        sqLiteQuery.setTables(table);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        try {
            Cursor cursor = sqLiteQuery
                .query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
            // The cursor watches the table's content URI, not the exact URI the caller passed;
            // getProviderUri cannot throw here because the table is already known to be non-empty.
            Uri providerUri = ThreadsSqliteHelper.getProviderUri(table);
            if (cursor != null) {
                cursor.setNotificationUri(context.getContentResolver(), providerUri);
            }
            return Optional.ofNullable(cursor);
        } catch (SQLException | IllegalArgumentException | SecurityException error) {
            LogUtils.error(TAG, "queryInternal failed.");
        }
        return Optional.empty();
    }

    /**
     * Updates the rows of the named table that match the caller's selection. Unknown tables return
     * -1 without writing.
     */
    private int updateInternal(String table, ContentValues values, String selection, String[] selectionArgs,
        SQLiteDatabase db) {
        int count = INVALID_NUMBER;
        switch (table) {
            case "threads":
                LogUtils.info(TAG, "updateInternal ThreadsTable ");
                break;
            case "space":
                LogUtils.info(TAG, "updateInternal SpaceTable ");
                break;
            case "capability":
                LogUtils.info(TAG, "updateInternal CapabilityTable ");
                break;
            default:
                LogUtils.info(TAG, "updateInternal default ");
                return count;
        }
        try {
            // A caught database error leaves count at -1, so the caller gets the same value as for
            // an unknown table.
            count = db.update(table, values, selection, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException error) {
            LogUtils.error(TAG, "updateInternal failed");
        }
        LogUtils.info(TAG, "updateInternal count " + count);
        return count;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        if (!checkPermission()) {
            return INVALID_NUMBER;
        }
        int count = 0;
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "bulkInsert:can not get Context return");
            return count;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int length = values.length;
            count = length;
            for (int i = 0; i < length; ++i) {
                insert(uri, values[i]);
            }
            // Without this mark, endTransaction in the finally block rolls back every row from the
            // loop; a caught exception escaping the loop skips it.
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException | SecurityException error) {
            LogUtils.error(TAG, "bulkInsert table failed");
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
        if (!checkPermission()) {
            return INVALID_NUMBER;
        }
        int pathCode = URI_MATCHER.match(uri);
        String table = URI_TABLE_MAP.get(pathCode);
        if (TextUtils.isEmpty(table)) {
            LogUtils.error(TAG, "delete: Unknown URL");
            return INVALID_NUMBER;
        }
        return deleteInternal(uri, table, where, whereArgs);
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case THREADS:
                return "threadsSqliteHelper.threads";
            case SPACE:
                return "threadsSqliteHelper.space";
            case CAPABILITY:
                return "threadsSqliteHelper.capability";
            default:
                throw new IllegalArgumentException(TAG + " Unknown URI ");
        }
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (!checkPermission()) {
            return uri;
        }
        return insertInternal(uri, values).orElse(null);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "onCreate: can not get Context");
            return false;
        }
        mDbHelper = ThreadsSqliteHelper.getInstance(context);
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return queryInternal(uri, projection, selection, selectionArgs, sortOrder).orElse(null);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        if (!checkPermission()) {
            return INVALID_NUMBER;
        }
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "updates: can not get Context");
            return INVALID_NUMBER;
        }
        int pathCode = URI_MATCHER.match(uri);
        String table = URI_TABLE_MAP.get(pathCode);
        if (TextUtils.isEmpty(table)) {
            LogUtils.error(TAG, "updates: Unknown URL");
            return INVALID_NUMBER;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            int effectRows = updateInternal(table, values, selection, selectionArgs, db);
            if (effectRows > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
            return effectRows;
        } catch (SQLException | IllegalArgumentException | SecurityException error) {
            LogUtils.error(TAG, "updateInternal table failed.");
        }
        return INVALID_NUMBER;
    }
}
