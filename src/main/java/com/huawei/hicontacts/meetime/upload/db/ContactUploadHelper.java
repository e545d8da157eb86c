/*
 * Owns the single SQLite database file for contact upload data and creates three tables the first
 * time that file is opened. SQLiteOpenHelper calls onCreate only when the file has no schema yet.
 * It calls onUpgrade when the stored version differs from SCHEMA_VERSION, and here an upgrade only
 * logs, so the tables stay as they were created. Callers reach the class only through get, which
 * returns the same instance to every caller, so all readers and writers share one cached database.
 */
package com.huawei.hicontacts.meetime.upload.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.base.utils.LogUtils;

public class ContactUploadHelper extends SQLiteOpenHelper {
    private static final String TAG = "ContactUploadHelper";
    private static final String NAME = "ContactsUpload.db";
    /**
     * SQLiteOpenHelper receives this version, and raising it makes the framework call onUpgrade on
     * existing installs instead of onCreate.
     */
    private static final int SCHEMA_VERSION = 7;
    private static ContactUploadHelper singleton = null;

    private ContactUploadHelper(Context context) {
        super(context, NAME, null, SCHEMA_VERSION);
    }

    /**
     * 单例模式
     *
     * @param context 上下文件
     * @return 当前对象实例
     */
    public static synchronized ContactUploadHelper get(Context context) {
        // The helper is built lazily under the class lock, so concurrent first calls still create
        // only one helper. The context from the first call is kept, and later contexts are
        // ignored.
        if (singleton == null) {
            singleton = new ContactUploadHelper(context);
        }
        return singleton;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is new. The tables are created one after another, and
        // each creator traps its own SQLException, so one failure does not stop the others.
        createAllTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // No table is altered or rebuilt here, so rows and columns from the previous version
        // remain after a version bump.
        LogUtils.warn(TAG, "do nothing");
    }


    private void createContactSyncInfoTable(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS \"hicall_contactSyncInfo\" ");
            // _id is AUTOINCREMENT, so SQLite does not reuse the ids of deleted rows.
            // DbContactSyncInfo treats an id above 0 as a row that already exists.
            builder.append("(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
            builder.append("\"contact_id\" INTEGER,\"nick_name\" TEXT,");
            builder.append("\"phone_number\" TEXT,\"hw_account_id\" TEXT);");
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            LogUtils.error(TAG, "create contact sync info table Exception : " + e);
        }
    }

    private void createNumberTrunkTable(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS \"hicall_numberTrunk\" ");
            builder.append("(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"phone_number\" TEXT,");
            builder.append("\"trunk_number\" INTEGER NOT NULL ,");
            builder.append("\"abstract\" TEXT,\"hw_account_id\" TEXT);");
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            LogUtils.error(TAG, "create contact number trunk table Exception : " + e);
        }
    }

    private void createTrunkInfoTable(SQLiteDatabase db) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE IF NOT EXISTS \"hicall_trunkInfo\" ");
            // This table has no _id. The unique index below makes trunk_number the key, so
            // inserting a second row with an existing trunk_number fails with a constraint error.
            builder.append("(\"trunk_number\" INTEGER NOT NULL ,\"checksum\" TEXT NOT NULL );");
            String trunkCreateStatement = builder.toString();
            db.execSQL(trunkCreateStatement);
            String indexCreateSql = "CREATE UNIQUE INDEX IF NOT EXISTS "
                    + "IDX_hicall_trunkInfo_trunk_number ON \"hicall_trunkInfo\" ("
                    + "\"trunk_number\" ASC);";
            db.execSQL(indexCreateSql);
        } catch (SQLException e) {
            LogUtils.error(TAG, "create contact trunk info table Exception : " + e);
        }
    }

    private void dropContactSyncInfoTable(SQLiteDatabase db) {
        try {
            String statement = "DROP TABLE IF EXISTS \"hicall_contactSyncInfo\"";
            db.execSQL(statement);
        } catch (SQLException e) {
            LogUtils.error(TAG, "drop contact sync info table Exception : " + e);
        }
    }

    private void dropNumberTrunkTable(SQLiteDatabase db) {
        try {
            String statement = "DROP TABLE IF EXISTS \"hicall_numberTrunk\"";
            db.execSQL(statement);
        } catch (SQLException e) {
            LogUtils.error(TAG, "drop contact number trunk table Exception : " + e);
        }
    }

    private void dropTrunkInfoTable(SQLiteDatabase db) {
        try {
            String statement = "DROP TABLE IF EXISTS \"hicall_trunkInfo\"";
            db.execSQL(statement);
        } catch (SQLException e) {
            LogUtils.error(TAG, "drop contact trunk info table Exception : " + e);
        }
    }

    private void createAllTables(SQLiteDatabase db) {
        LogUtils.debug(TAG, "createAllTables start");

        // The guard only logs and returns, leaving the database without tables.
        if (db == null) {
            LogUtils.info(TAG, "create SQLiteDatabase is null");
            return;
        }

        createContactSyncInfoTable(db);
        createNumberTrunkTable(db);
        createTrunkInfoTable(db);

        LogUtils.debug(TAG, "createAllTables end");
    }

    private void dropAllTables(SQLiteDatabase db) {
        LogUtils.debug(TAG, "dropAllTables start");
        if (db == null) {
            LogUtils.info(TAG, "drop SQLiteDatabase is null");
            return;
        }

        dropNumberTrunkTable(db);
        dropContactSyncInfoTable(db);
        dropTrunkInfoTable(db);

        LogUtils.debug(TAG, "dropAllTables start");
    }
}
