/*
 * Opens the ContactsUploadNew.db SQLite file at schema version 7 and defines its four sync tables:
 * contact_mirror, contact_sync_numberTrunk, contact_sync_status and contact_sync_trunkInfo. get
 * hands out one lazily built instance, so the table access classes all work on the same helper and
 * its cached database. onCreate builds every table only when the file is first created, and
 * onUpgrade only logs. The table and column names here must match the strings used by the access
 * classes.
 */
package com.huawei.hicontacts.meetime.synchronize.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;

/**
 * ContactSyncDbHelper
 *
 */
public class ContactSyncDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "ContactSyncDbHelper";

    /**
     * When this number is raised, existing databases go through onUpgrade, which changes nothing.
     * Edits to the create statements therefore reach only freshly created files.
     */
    private static final int SCHEMA_VERSION = 7;

    private static final String CONTACT_UPLOAD_NEW_DB_NAME = "ContactsUploadNew.db";

    private static ContactSyncDbHelper singleton;

    /**
     * ContactSyncDbHelper construction
     *
     * @param context Context
     * @param name sQLite Database Name
     */
    private ContactSyncDbHelper(Context context, String name) {
        super(context, name, null, SCHEMA_VERSION);
    }

    /**
     * get ContactSyncDbHelper
     *
     * @param context Context
     * @return the shared ContactSyncDbHelper instance
     */
    public static synchronized ContactSyncDbHelper get(Context context) {
        // synchronized ensures that concurrent first calls build only one helper. The first
        // caller's context is the one kept; contexts passed later are ignored.
        if (singleton == null) {
            singleton = new ContactSyncDbHelper(context, CONTACT_UPLOAD_NEW_DB_NAME);
        }
        return singleton;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createAllTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // No migration runs, so an older database keeps exactly the tables and columns it already
        // had.
        LogUtils.warn(TAG, "do nothing");
    }

    private void createAllTables(SQLiteDatabase sqliteDatabase) {
        if (sqliteDatabase == null) {
            LogUtils.info(TAG, "create SQLiteDatabase is null");
            return;
        }
        Log.debug(TAG, "createAllTables start");
        // Each statement uses IF NOT EXISTS, so the sequence does not fail on a database that
        // already holds some of these tables.
        createContactMirrorTable(sqliteDatabase);
        createContactNumberTrunkTable(sqliteDatabase);
        createContactSyncStatusTable(sqliteDatabase);
        createContactTrunkInfoTable(sqliteDatabase);
        LogUtils.debug(TAG, "createAllTables end");
    }

    /**
     * createContactMirrorTable
     *
     * @param sqliteDatabase SQLiteDatabase
     */
    private void createContactMirrorTable(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("" +
            "CREATE TABLE IF NOT EXISTS \"contact_mirror\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"contact_id\" INTEGER," +
            "\"raw_contact_id\" INTEGER," +
            "\"nick_name\" TEXT," +
            "\"phone_number\" TEXT," +
            "\"hw_account_id\" TEXT," +
            "\"device_id\" TEXT," +
            "\"last_modify_time\" INTEGER," +
            "\"operation_type\" INTEGER NOT NULL " +
            ");");

        // A second contact_mirror row with the same contact_id, phone_number and hw_account_id is
        // rejected with a constraint error. In SQLite, rows with NULL in any of these columns
        // never conflict with each other.
        sqliteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS "
            + "IDX_contact_mirror_contact_id_phone_number_hw_account_id ON \"contact_mirror\" ("
            + "\"contact_id\" ASC,"
            + "\"phone_number\" ASC,"
            + "\"hw_account_id\" ASC"
            + ");");
    }

    /**
     * createContactNumberTrunkTable
     *
     * @param sqliteDatabase SQLiteDatabase
     */
    private void createContactNumberTrunkTable(SQLiteDatabase sqliteDatabase) {
        // After _id, the columns follow ContactNumberTrunkDb.PROJECTION. trunk_number and
        // first_add_timestamp are INTEGER and are read back as longs.
        sqliteDatabase.execSQL("" +
            "CREATE TABLE IF NOT EXISTS \"contact_sync_numberTrunk\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"phone_number\" TEXT," +
            "\"trunk_number\" INTEGER," +
            "\"abstract\" TEXT," +
            "\"hw_account_id\" TEXT," +
            "\"first_add_timestamp\" INTEGER," +
            "\"device_id\" TEXT" +
            ");");
    }

    /**
     * createContactSyncStatusTable
     *
     * @param sqliteDatabase SQLiteDatabase
     */
    private void createContactSyncStatusTable(SQLiteDatabase sqliteDatabase) {
        // The four status columns are NOT NULL, so an insert must supply each of them; device_id
        // may be left empty.
        sqliteDatabase.execSQL("" +
            "CREATE TABLE IF NOT EXISTS \"contact_sync_status\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"server_full_sync_status\" INTEGER NOT NULL ," +
            "\"sync_switch_status\" INTEGER NOT NULL ," +
            "\"sync_switch_last_open_time\" INTEGER NOT NULL ," +
            "\"sync_strategy_status\" INTEGER NOT NULL ," +
            "\"device_id\" TEXT" +
            ");");
    }

    /**
     * createContactTrunkInfoTable
     *
     * @param sqliteDatabase SQLiteDatabase
     */
    private void createContactTrunkInfoTable(SQLiteDatabase sqliteDatabase) {
        // trunk_number and checksum are required; device_id may be NULL.
        sqliteDatabase.execSQL("" +
            "CREATE TABLE IF NOT EXISTS \"contact_sync_trunkInfo\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "\"trunk_number\" INTEGER NOT NULL ," +
            "\"checksum\" TEXT NOT NULL ," +
            "\"device_id\" TEXT" +
            ");");
    }

    /**
     * dropAllTables
     *
     * @param sqliteDatabase SQLiteDatabase
     */
    @SuppressWarnings("unused")
    private void dropAllTables(SQLiteDatabase sqliteDatabase) {
        // Drops the four tables in the same order they are created. IF EXISTS keeps each drop from
        // failing when its table is absent.
        if (sqliteDatabase == null) {
            LogUtils.info(TAG, "drop SQLiteDatabase is null");
            return;
        }
        dropContactMirrorTable(sqliteDatabase);
        dropContactNumberTrunkTable(sqliteDatabase);
        dropContactSyncStatusTable(sqliteDatabase);
        dropContactTrunkInfoTable(sqliteDatabase);
    }

    private void dropContactMirrorTable(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS \"contact_mirror\"");
    }

    private void dropContactNumberTrunkTable(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS \"contact_sync_numberTrunk\"");
    }

    private void dropContactSyncStatusTable(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS \"contact_sync_status\"");
    }

    private void dropContactTrunkInfoTable(SQLiteDatabase sqliteDatabase) {
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS \"contact_sync_trunkInfo\"");
    }
}
