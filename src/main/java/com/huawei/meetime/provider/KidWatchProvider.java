/*
 * Exposes one SQLite table of KidWatchDatabaseHelper through the ContentProvider query, insert,
 * update and delete calls. onCreate takes the helper once from KidWatchDatabaseHelper.getInstance.
 * Each later call checks that the helper exists and that the URI matches the single registered
 * path before it touches the database. A request that fails either check is logged and answered
 * with null or a count of 0, so the caller gets no exception. Projections, selections and sort
 * orders pass unchanged to SQLiteDatabase.
 */
package com.huawei.meetime.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

/**
 * Serves KidWatchDatabaseHelper's table: the kid watch chat's newest message sequence of each
 * peer account (ImMessageDbManager writes and reads it).
 */
public class KidWatchProvider extends ContentProvider {
    private static final String TAG = "KidWatchProvider";

    private static final int KID_WATCH_MESSAGE = 1;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private KidWatchDatabaseHelper mDbHelper = null;

    static {
        URI_MATCHER.addURI(KidWatchDatabaseHelper.AUTHORITY, KidWatchDatabaseHelper.MessageTable.TABLE_NAME,
                KID_WATCH_MESSAGE);
    }

    @Override
    public boolean onCreate() {
        // getInstance yields an Optional, and an empty one leaves mDbHelper null. Returning false
        // then reports that the provider did not load, and the null check refuses every later
        // call.
        mDbHelper = KidWatchDatabaseHelper.getInstance(getContext()).orElse(null);
        return mDbHelper != null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Only the exact path of authority plus table name matches. A URI with a row id appended,
        // such as the one insert returns, does not match and is refused.
        if (mDbHelper == null || URI_MATCHER.match(uri) != KID_WATCH_MESSAGE) {
            LogUtils.error(TAG, "query, invalid request uri");
            return null;
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        return db.query(KidWatchDatabaseHelper.MessageTable.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is declared for the table, so every URI resolves to null here.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (mDbHelper == null || URI_MATCHER.match(uri) != KID_WATCH_MESSAGE) {
            LogUtils.error(TAG, "insert, invalid request uri");
            return null;
        }
        long rowId = mDbHelper.getWritableDatabase().insert(KidWatchDatabaseHelper.MessageTable.TABLE_NAME,
                null, values);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id builds a URI, for
        // example ending in "/5". A failure gives null.
        return rowId > 0 ? ContentUris.withAppendedId(uri, rowId) : null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (mDbHelper == null || URI_MATCHER.match(uri) != KID_WATCH_MESSAGE) {
            LogUtils.error(TAG, "delete, invalid request uri");
            return 0;
        }
        // A null selection deletes every row in the table. The result is the number of rows
        // removed.
        return mDbHelper.getWritableDatabase().delete(KidWatchDatabaseHelper.MessageTable.TABLE_NAME, selection,
                selectionArgs);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        if (mDbHelper == null || URI_MATCHER.match(uri) != KID_WATCH_MESSAGE) {
            LogUtils.error(TAG, "update, invalid request uri");
            return 0;
        }
        // The result is the number of rows changed. With a null selection, every row takes the new
        // values.
        return mDbHelper.getWritableDatabase().update(KidWatchDatabaseHelper.MessageTable.TABLE_NAME, values,
                selection, selectionArgs);
    }
}
