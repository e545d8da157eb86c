/*
 * Holds the black-list schema constants and the content URI prefix, and wraps a SQLiteOpenHelper
 * for the local database file "black.db" at version 1. getInstance creates one shared instance the
 * first time it is called, and callers then use it to open readable or writable connections. The
 * nested OpenHelper creates the black_list table and a unique index over four columns the first
 * time the database is opened. BlackListTable.COMPOSITE_PRIMARY_KEY follows the order of that
 * index, so a row can be matched by the same four values that make it unique.
 */
package com.huawei.meetime.blackprovider.blacklist;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;

/**
 * covers the blackList sqlite management
 */

public class BlackListSqliteHelper {
    public static final String CLEAR_DATA = "clear_data";
    public static final String AUTHORITY = "com.huawei.meetime.black";
    /**
     * The trailing '/' lets getBlackDbUri append a table name directly after the authority.
     */
    public static final String CONTENT_URI_STR = "content://" + AUTHORITY + '/';
    private static final String TAG = "BlackListSqliteHelper";
    private static final String DATABASE_NAME = "black.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Ends in a comma, so it can only be used for columns that are not last in the CREATE TABLE
     * list.
     */
    private static final String TEXT_SQL = " TEXT,";
    private final OpenHelper mOpenHelper;
    private final Context mContext;
    /**
     * Lazily created process-wide instance. It is guarded by the synchronized getInstance.
     */
    private static BlackListSqliteHelper sInstance;

    /**
     * Building the SQLiteOpenHelper does not open the file yet; the database is created or opened
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    public BlackListSqliteHelper(Context context, String name) {
        this.mContext = context;
        mOpenHelper = new OpenHelper(this.mContext, name, null, DATABASE_VERSION);
    }

    public static String getTag() {
        return TAG;
    }

    public static Uri getBlackDbUri(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("Unknown URL ");
        }
        return Uri.parse(CONTENT_URI_STR + tableName);
    }

    /**
     * Only the context passed on the very first call is kept. Later callers get the same instance
     * whatever context they pass.
     */
    public static synchronized BlackListSqliteHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BlackListSqliteHelper(context, DATABASE_NAME);
        }
        return sInstance;
    }

    /**
     * The first open of either kind can run OpenHelper.onCreate, which builds the table.
     */
    public SQLiteDatabase getReadableDatabase() {
        return mOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    public static final class BlackListTable implements BaseColumns {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/black_list";
        public static final String TABLE_NAME = "black_list";
        public static final String OWNER_ACCOUNT_ID = "owner_account_id";
        public static final String BLOCKED_NUMBER = "blocked_number";
        public static final String BLOCKED_ACCOUNT_ID = "blocked_account_id";
        public static final String RELATIONSHIP = "relationship";
        public static final String DATE = "date";
        /**
         * The four placeholders are bound in this order: owner account, blocked number, blocked
         * account, relationship. Callers must supply the selection arguments in that order, as
         * strings.
         */
        public static final String COMPOSITE_PRIMARY_KEY = OWNER_ACCOUNT_ID + " = ? AND " + BLOCKED_NUMBER + "= ? AND "
                + BLOCKED_ACCOUNT_ID + "= ? AND " + RELATIONSHIP + "= ?";
    }

    /**
     * sql open helper
     */
    public static final class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(@Nullable Context context, @Nullable String name,
                   @Nullable SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        private void createBlackListTable(SQLiteDatabase db) {
            LogUtils.info(getTag(), "createStrangerTable");
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(BlackListTable.TABLE_NAME).append(" (");
            // BaseColumns._ID is "_id", the auto-increment row id returned by inserts.
            builder.append(BlackListTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
            builder.append(BlackListTable.OWNER_ACCOUNT_ID).append(TEXT_SQL);
            builder.append(BlackListTable.BLOCKED_NUMBER).append(TEXT_SQL);
            builder.append(BlackListTable.BLOCKED_ACCOUNT_ID).append(TEXT_SQL);
            // Rows inserted without a relationship get 0.
            builder.append(BlackListTable.RELATIONSHIP).append(" INTEGER DEFAULT 0,");
            builder.append(BlackListTable.DATE).append(" INTEGER)");
            db.execSQL(builder.toString());
            // Makes the four-column combination unique. Inserting a duplicate then conflicts, and
            // the provider turns that conflict into an update. In SQLite, NULLs count as distinct
            // in a unique index, so rows with a null key column never conflict.
            String builder2 = "CREATE UNIQUE INDEX number_index ON " + BlackListTable.TABLE_NAME + " ("
                    + BlackListTable.OWNER_ACCOUNT_ID + " , " + BlackListTable.BLOCKED_NUMBER + ','
                    + BlackListTable.BLOCKED_ACCOUNT_ID + " , " + BlackListTable.RELATIONSHIP + ")";
            db.execSQL(builder2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Guards against a null handle before any SQL runs.
            if (db == null) {
                return;
            }
            LogUtils.debug(getTag(), "onCreate");
            // A failure is only logged: onCreate still returns normally, so the open continues.
            try {
                createBlackListTable(db);
            } catch (SQLException | IllegalArgumentException | SecurityException e) {
                LogUtils.error(getTag(), "createBlackTable fail.");
            } catch (Exception e) {
                LogUtils.error(getTag(), "createBlackTable error.");
            }
        }

        /**
         * DATABASE_VERSION is still 1, so this is never reached with a real version change and
         * there are no migration steps.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
