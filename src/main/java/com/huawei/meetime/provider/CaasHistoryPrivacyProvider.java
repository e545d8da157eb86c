/*
 * Serves the caas_history_privacy table of CaasPrivacy.db as a content provider with one path,
 * historyPrivacy, under AUTHORITY. onCreate stores the process-wide CaasPrivacyDatabaseHelper in
 * mDbHelper. Each data method first checks that field and returns null or 0 when it is absent,
 * then resolves the URI through sUriMatcher and acts only on the one matching code. Writes that
 * change rows notify the request URI, and query registers the same URI on its cursor, so open
 * cursors learn of later inserts, updates and deletes.
 */
package com.huawei.meetime.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * communication ability provider
 */
public class CaasHistoryPrivacyProvider extends ContentProvider {
    /**
     * Registered in sUriMatcher and used to build CAAS_HISTORY_PRIVACY_URI; a request URI with
     * another authority never matches.
     */
    public static final String AUTHORITY = "com.huawei.meetime.historyPrivacy";
    /**
     * access path
     */
    public static final Uri CAAS_HISTORY_PRIVACY_URI = Uri.parse("content://" + AUTHORITY).buildUpon()
        .appendPath("historyPrivacy").build();

    private static final String TAG = "CaasHistoryPrivacyProvider";


    private static final String UNKNOWN_URI = "Unknown URI";

    private static final int INITIALCAPACITY = 6;

    /**
     * Match code for the historyPrivacy path; any other URI yields UriMatcher.NO_MATCH and reaches
     * the default branches.
     */
    private static final int CAAS_HISTORY_PRIVACY_CODE = 2000;

    /**
     * Maps each exposed column to itself. query hands it to SQLiteQueryBuilder, so a null
     * projection selects these five columns.
     */
    private static Map<String, String> sCaasHistoryPrivacyProjectionMap = new HashMap<>(INITIALCAPACITY);

    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Stays null if onCreate could not obtain a helper.
     */
    private CaasPrivacyDatabaseHelper mDbHelper = null;

    static {
        // Only the bare path matches; a URI with a row id appended, such as the one insert
        // returns, gets NO_MATCH.
        sUriMatcher.addURI(AUTHORITY, "historyPrivacy",
            CAAS_HISTORY_PRIVACY_CODE);

        sCaasHistoryPrivacyProjectionMap.put(CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.ID,
            CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.ID);
        sCaasHistoryPrivacyProjectionMap.put(CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.ACCOUNT_ID,
            CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.ACCOUNT_ID);
        sCaasHistoryPrivacyProjectionMap.put(CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.PRIVACY,
            CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.PRIVACY);
        sCaasHistoryPrivacyProjectionMap.put(CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.PRIVACY_VERSION,
            CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.PRIVACY_VERSION);
        sCaasHistoryPrivacyProjectionMap.put(CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.TIMESTAMP,
            CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns.TIMESTAMP);
    }

    /**
     * Removes the rows chosen by selection and selectionArgs, and a null selection removes every
     * row. Returns the count, or 0 when the helper is missing or the URI does not match.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        if (mDbHelper == null) {
            LogUtils.warn(TAG, "database open helper is null");
            return 0;
        }
        // The writable database is opened before the URI check, so even an unmatched URI opens the
        // file and triggers the helper's one-time labelling.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int iMatchValue = sUriMatcher.match(uri);
        switch (iMatchValue) {
            case CAAS_HISTORY_PRIVACY_CODE:
                // Row-level deletes go through the selection; observers of the URI are notified when
                // rows are removed.
                int deleted = db.delete(CaasStatusDatabaseHelper.Tables.CAAS_HISTORY_PRIVACY, selection,
                    selectionArgs);
                if (deleted > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return deleted;
            default:
                LogUtils.error(TAG, "delete, invalid request uri");
                return 0;
        }
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Returns the request URI with the new row id appended, for example .../historyPrivacy/7 for
     * row 7. Returns null when the helper is missing, the URI does not match or the insert fails.
     */
    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (mDbHelper == null) {
            LogUtils.warn(TAG, "database open helper is null");
            return null;
        }
        LogUtils.info(TAG, "insert start");
        int iMatchValue = sUriMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Stays 0 for an unmatched URI, and SQLiteDatabase.insert returns -1 on failure, so the <=
        // 0 test covers both.
        long insertRet = 0;
        switch (iMatchValue) {
            case CAAS_HISTORY_PRIVACY_CODE:
                insertRet = db.insert(CaasStatusDatabaseHelper.Tables.CAAS_HISTORY_PRIVACY, null, values);
                break;
            default:
                break;
        }

        if (insertRet <= 0) {
            return null;
        } else {
            Uri resultUri = Uri.withAppendedPath(uri, String.valueOf(insertRet));
            // Notifies the base URI rather than resultUri, which is the same URI that query
            // registers on its cursors.
            getContext().getContentResolver().notifyChange(uri, null);
            LogUtils.info(TAG, "insert success");
            return resultUri;
        }
    }

    @Override
    public boolean onCreate() {
        LogUtils.debug(TAG, "CaasHistoryPrivacyProvider onCreate start");
        Context context = getContext();
        Optional<CaasPrivacyDatabaseHelper> opHelper = CaasPrivacyDatabaseHelper.getInstance(context);
        mDbHelper = opHelper.orElse(null);
        // Returning false reports a failed start when getInstance gave an empty Optional.
        return mDbHelper != null;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
        @Nullable String selection, @Nullable String[] selectionArgs,
        @Nullable String sortOrder) {
        if (mDbHelper == null) {
            LogUtils.warn(TAG, "database open helper is null");
            return null;
        }
        int iMatchValue = sUriMatcher.match(uri);
        // The readable database is enough for reads; the helper labels the file on first open
        // either way.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cursor;
        switch (iMatchValue) {
            case CAAS_HISTORY_PRIVACY_CODE:
                qb.setTables(CaasStatusDatabaseHelper.Tables.CAAS_HISTORY_PRIVACY);
                qb.setProjectionMap(sCaasHistoryPrivacyProjectionMap);
                break;
            default:
                LogUtils.error(TAG, "query, invalid request uri");
                return null;
        }
        cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Tell the cursor what uri to watch, so it knows when its source data changes
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Applies values to the rows chosen by selection, where null means every row. Returns how many
     * rows changed, or 0 when the helper is missing or the URI does not match.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
        @Nullable String selection, @Nullable String[] selectionArgs) {
        if (mDbHelper == null) {
            LogUtils.warn(TAG, "database open helper is null");
            return 0;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int iMatchValue = sUriMatcher.match(uri);
        switch (iMatchValue) {
            case CAAS_HISTORY_PRIVACY_CODE:
                // Returns the affected row count; like delete, it notifies observers
                // registered through query.
                int updated = db.update(CaasStatusDatabaseHelper.Tables.CAAS_HISTORY_PRIVACY, values, selection,
                    selectionArgs);
                if (updated > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return updated;
            default:
                LogUtils.error(TAG, "update, invalid request uri");
                return 0;
        }
    }
}
