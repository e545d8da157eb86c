/*
 * Holds the SQLite database behind the threads provider: a process-wide singleton wraps a
 * SQLiteOpenHelper that creates the threads, space and capability tables on first open, and it
 * also builds the content URI for a table name. getInstance is synchronized and writes a volatile
 * field, so concurrent first calls create one helper.
 */
package com.huawei.hicaas.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.provider.bean.CapabilityTable;
import com.huawei.hicaas.provider.bean.SpaceTable;
import com.huawei.hicaas.provider.bean.ThreadsTable;

public class ThreadsSqliteHelper {
    private static final String TAG = "ThreadsSqliteHelper";
    private static final String DATABASE_NAME = "mtsns_new.db";
    private static final int DATABASE_VERSION = 3;
    public static final String CONTENT_URI_STR = "content://com.huawei.hicaas.provider.threads/";
    private static volatile ThreadsSqliteHelper sThreadInstance;
    private final Context mContext;
    private final OpenHelper mThreadOpenHelper;

    public ThreadsSqliteHelper(@NonNull Context context, @Nullable String name) {
        // Keeps the application context, so the singleton does not hold on to a shorter-lived
        // context such as an Activity passed to getInstance.
        this.mContext = context.getApplicationContext();
        this.mThreadOpenHelper = new OpenHelper(this.mContext, name, null, DATABASE_VERSION);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized ThreadsSqliteHelper getInstance(Context context) {
        if (sThreadInstance == null) {
            sThreadInstance = new ThreadsSqliteHelper(context, DATABASE_NAME);
        }
        return sThreadInstance;
    }

    /**
     * Appends the table name to CONTENT_URI_STR, so space gives the space table URI that
     * queryInternal registers cursors on; a null or empty name throws IllegalArgumentException.
     */
    public static Uri getProviderUri(String table) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Unknown URL ");
        }
        return Uri.parse(CONTENT_URI_STR + table);
    }

    /**
     * The file is opened lazily on the first call to either getter, which is when onCreate runs
     * for a new database.
     */
    public SQLiteDatabase getReadableDatabase() {
        return mThreadOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mThreadOpenHelper.getWritableDatabase();
    }

    /**
     * Opens the threads database and creates its tables.
     */
    public final static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(@Nullable Context context, @Nullable String name,
            @Nullable SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * All three tables are created in one callback. A failure is logged and rethrown, so the
         * creation is rolled back and tried again on the next open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            if (db == null) {
                return;
            }
            try {
                ThreadsTable.createThreadsTable(db);
                SpaceTable.createSpaceTable(db);
                CapabilityTable.createCapabilityTable(db);
            } catch (SQLException | IllegalArgumentException | SecurityException error) {
                LogUtils.error(TAG, "createTables fail.");
                throw error;
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }
    }
}
