package com.huawei.meetime.provider;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

import java.util.Optional;

/**
 * Helper for KidWatch.db: the kid watch chat's newest message sequence of each peer account,
 * served by KidWatchProvider.
 */
public class KidWatchDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Authority of KidWatchProvider.
     */
    public static final String AUTHORITY = "com.huawei.meetime.kidwatch";

    private static final String TAG = "KidWatchDatabaseHelper";

    private static final String DATABASE_NAME = "KidWatch.db";

    private static final int DATABASE_VERSION = 1;

    private static KidWatchDatabaseHelper sSingleton = null;

    /**
     * The newest sequence of each account: one row an account, a new sequence replaces the old.
     */
    public static class MessageTable {
        /**
         * Table name.
         */
        public static final String TABLE_NAME = "kid_watch_message";

        /**
         * Access path.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY).buildUpon()
                .appendPath(TABLE_NAME).build();

        /**
         * Row id.
         */
        public static final String ID = "_id";

        /**
         * The peer account.
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * Its newest message sequence.
         */
        public static final String LATEST_SEQ = "latest_seq";
    }

    private KidWatchDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * getInstance
     *
     * @param context context
     * @return KidWatchDatabaseHelper
     */
    public static synchronized Optional<KidWatchDatabaseHelper> getInstance(Context context) {
        if (sSingleton == null) {
            Context ctx = context;
            if (ctx == null) {
                ctx = AppHolder.getInstance().getContext();
            }
            if (ctx == null) {
                LogUtils.warn(TAG, "init Helper fail for context is null");
            } else {
                sSingleton = new KidWatchDatabaseHelper(ctx);
            }
        }
        return Optional.ofNullable(sSingleton);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + MessageTable.TABLE_NAME + " ("
                    + MessageTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + MessageTable.ACCOUNT_ID + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
                    + MessageTable.LATEST_SEQ + " TEXT"
                    + ");");
        } catch (SQLException e) {
            LogUtils.error(TAG, "create kid watch message table fail.");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one.
    }
}
