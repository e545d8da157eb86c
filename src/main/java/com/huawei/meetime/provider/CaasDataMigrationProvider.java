/*
 * Content provider under the dataMigration authority that exposes migration data and receives a
 * disable-result callback. A query on the data_migration path returns the cursor built by
 * DataMigrationManager; any other path returns null. Insert, delete and update only log and change
 * nothing. call forwards the onDisableResult flag to DataMigrationManager and answers every call
 * with an empty Bundle.
 */
package com.huawei.meetime.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.migrate.DataMigrationManager;

public class CaasDataMigrationProvider extends ContentProvider {
    private static final String TAG = "CaasDataMigrationProvider";
    private static final String CALL_METHOD_DISABLE_RESULT = "onDisableResult";

    private static final String AUTHORITY = "com.huawei.meetime.dataMigration";
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int CAAS_DATA_MIGRATION = 1;

    static {
        // Only this path matches; UriMatcher returns NO_MATCH for every other URI.
        sUriMatcher.addURI(AUTHORITY, "data_migration", CAAS_DATA_MIGRATION);
    }

    @Override
    public boolean onCreate() {
        // No setup is done here, because the manager is fetched on each request.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for unmatched URIs, so callers must handle a null cursor.
        MatrixCursor cursor = null;
        int match = sUriMatcher.match(uri);
        switch (match) {
            case CAAS_DATA_MIGRATION:
                DataMigrationManager manager = DataMigrationManager.getInstance(getContext());
                cursor = manager.getMigrateSpData(getContext());
                break;
            default:
                LogUtils.error(TAG, "query, invalid request uri");
                break;
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtils.error(TAG, "insert, Not yet implemented");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtils.error(TAG, "delete, Not yet implemented");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtils.error(TAG, "update, Not yet implemented");
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A null or empty method name is ignored but still gets an empty Bundle back.
        if (!TextUtils.isEmpty(method)) {
            LogUtils.info(TAG, "method: " + method);
            if (CALL_METHOD_DISABLE_RESULT.equals(method)) {
                // Defaults to true, meaning success, when isSuccess is not found.
                boolean isSuccess = BundleHelper.getBoolean(extras, "isSuccess", true);
                LogUtils.info(TAG, "onDisableResult: " + isSuccess);
                DataMigrationManager manager = DataMigrationManager.getInstance(getContext());
                manager.onDisableCassServiceFinished(isSuccess);
            } else {
                // Other method names only log, so the only effect of the call is that the
                // provider's process is running.
                LogUtils.info(TAG, "just for start meetime process");
            }
        }
        return new Bundle();
    }
}
