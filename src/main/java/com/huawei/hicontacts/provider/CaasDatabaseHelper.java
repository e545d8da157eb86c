/*
 * Owns the SQLite file HiContact.db, which holds one missed-call-log table plus a properties table
 * built by PropertyUtil. SQLiteOpenHelper decides which path runs when the database opens. A new
 * file goes through onCreate, which builds the full current schema in one statement. An older file
 * goes through onUpgrade, which adds the columns introduced at each later version. Each upgrade
 * step first checks isColumnExists and skips itself when its column is already there. getInstance
 * hands out one shared helper built on device-protected storage, so the file lives in that storage
 * area.
 */
package com.huawei.hicontacts.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.meetime.provider.PropertyUtil;

import java.util.Optional;

public class CaasDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "CaasDatabaseHelper";
    public static final String DATABASE_NAME = "HiContact.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The step constants 2 to 4 are the schema versions at which onUpgrade adds columns;
     * DATABASE_VERSION (1) is the value onCreate writes into the properties table.
     */
    private static final int DATABASE_VERSION_2 = 2;
    private static final int DATABASE_VERSION_3 = 3;
    private static final int DATABASE_VERSION_4 = 4;
    /**
     * Process-wide instance; it is only read and written inside the synchronized getInstance.
     */
    private static CaasDatabaseHelper sSingleton = null;

    /**
     * Constructor
     */
    public CaasDatabaseHelper(Context context) {
        // Version 4 is what SQLiteOpenHelper compares with the version stored in the file. For
        // example, a file at 2 makes onUpgrade run with oldVersion 2 and newVersion 4. Raising
        // this number needs a matching step in onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION_4);
    }

    public static class Tables {
        public static final String CAAS_MISSED_CALL_LOGS = "caas_missed_call_logs";
    }

    /**
     * These names are used by the create statement, by the upgrade steps and by the provider's
     * projection map. A new column has to be added in all three places to be both stored and
     * queryable.
     */
    public static class CaasMissedCallLogColumns {
        public static final String ID = "_id";
        public static final String CALL_ID = "call_id";
        public static final String CALL_TYPE = "call_type";
        public static final String DEVICE_TYPE = "device_type";
        public static final String CALL_REASON = "call_reason";
        public static final String CALL_TIME = "call_time";
        public static final String CONTACT_NAME = "contact_name";
        public static final String PHONE_NUM = "phone_num";
        public static final String COM_ID = "com_id";
        public static final String SELF_DEVICE = "self_device";
        public static final String KNOWN_FLAG = "known_flag";
        public static final String CONTACT_ID = "contact_id";
        public static final String LOOKUP_KEY = "lookup_key";
        public static final String CONTACT_PIC = "contact_pic";
        public static final String CONTACT_PROFILE = "contact_profile";
        public static final String DEVICE_REMARK = "device_remark";
        public static final String REMARK_CLASSIFY = "remark_classify";
        public static final String REMARK_NUM = "remark_num";
        public static final String SAVE_TIME = "save_time";
        public static final String READ_FLAG = "read_flag";
        public static final String SYNC_FLAG = "sync_flag";
        public static final String DELETE_FLAG = "delete_flag";
        public static final String THIRD_PARTY_APP_NAME = "third_party_app_name";
        public static final String THIRD_PARTY_CALLER_INFO = "third_party_caller_info";
        public static final String THIRD_PARTY_CALLER_EXT_INFO = "third_party_caller_ext_info";
        public static final String HW_ACCOUNT_ID = "hw_account_id";
        public static final String OUTGOING_NUMBER = "outgoing_number";
        public static final String ROOM_ID = "room_id";
        public static final String IS_ROOM_VALID = "is_room_valid";
        public static final String GROUP_ID = "group_id";
        public static final String GROUP_NAME = "group_name";
        public static final String PARTICIPANTS_NAME = "participants_name";
        public static final String PARTICIPANTS_DIGEST = "participants_digest";
    }

    /**
     * For database info
     */
    public static class DbProperties {
        /**
         * Keys that onCreate writes through PropertyUtil.setProperty.
         */
        public static final String DATABASE_VERSION_PROPERTY = "database_version";
        public static final String DATABASE_TIME_CREATED_PROPERTY = "database_time_created";
    }

    /**
     * Get instance of CaasDatabaseHelper that open db
     *
     * @param context context
     * @return instance of CaasDatabaseHelper
     */
    public static synchronized Optional<CaasDatabaseHelper> getInstance(Context context) {
        if (context == null) {
            Log.error(TAG, "CaasDatabaseHelper get instance failed for context is null");
            return Optional.empty();
        }

        if (sSingleton == null) {
            sSingleton = new CaasDatabaseHelper(context.createDeviceProtectedStorageContext());
        }
        return Optional.of(sSingleton);
    }

    /**
     * For columns is exist
     *
     * @param db database
     * @param tableName table name
     * @param columnName column name
     *
     * @return whether columns is exist
     */
    private boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so the
        // schema can be checked without reading any data. try-with-resources closes the cursor on
        // every path.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null)) {
            if (cursor == null) {
                return false;
            }
            int column = cursor.getColumnIndex(columnName);
            // getColumnIndex returns -1 when the name is not among the cursor's columns.
            if (column != -1) {
                return true;
            }
        } catch (SQLException e) {
            // Any failure, including a table that does not exist, is logged and ends in the final
            // false. The caller then goes on to run its ALTER TABLE.
            Log.error(TAG, "checkColumnExists: " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "checkColumnExists exception");
        }
        return false;
    }

    /**
     * Used to create the caasMissedCallLog db
     *
     * @param db DataBase
     */
    public void createCaasMissedCallLogTable(SQLiteDatabase db) {
        Log.info(TAG, "createCaasMissedCallLogTable");
        if (db == null) {
            Log.error(TAG, "db is null");
            return;
        }
        try {
            // Includes every column up to version 4, so a newly created database never needs the
            // upgrade steps. Under SQLite affinity rules, LONG gives NUMERIC affinity, so whole
            // numbers are stored as integers. device_type and save_time are NOT NULL with no
            // default, so an insert that omits either one fails.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + Tables.CAAS_MISSED_CALL_LOGS
                    + " ("
                    + CaasMissedCallLogColumns.ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + CaasMissedCallLogColumns.CALL_ID
                    + " LONG NOT NULL DEFAULT 0,"
                    + CaasMissedCallLogColumns.CALL_TYPE
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + CaasMissedCallLogColumns.DEVICE_TYPE
                    + " INTEGER NOT NULL,"
                    + CaasMissedCallLogColumns.CALL_REASON
                    + " TEXT,"
                    + CaasMissedCallLogColumns.CALL_TIME
                    + " LONG NOT NULL DEFAULT 0,"
                    + CaasMissedCallLogColumns.CONTACT_NAME
                    + " TEXT,"
                    + CaasMissedCallLogColumns.PHONE_NUM
                    + " TEXT,"
                    + CaasMissedCallLogColumns.COM_ID
                    + " TEXT,"
                    + CaasMissedCallLogColumns.SELF_DEVICE
                    + " INTEGER,"
                    + CaasMissedCallLogColumns.KNOWN_FLAG
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + CaasMissedCallLogColumns.CONTACT_ID
                    + " LONG,"
                    + CaasMissedCallLogColumns.LOOKUP_KEY
                    + " TEXT,"
                    + CaasMissedCallLogColumns.CONTACT_PIC
                    + " TEXT,"
                    + CaasMissedCallLogColumns.CONTACT_PROFILE
                    + " INTEGER,"
                    + CaasMissedCallLogColumns.DEVICE_REMARK
                    + " TEXT,"
                    + CaasMissedCallLogColumns.REMARK_CLASSIFY
                    + " TEXT,"
                    + CaasMissedCallLogColumns.REMARK_NUM
                    + " INTEGER,"
                    + CaasMissedCallLogColumns.SAVE_TIME
                    + " LONG NOT NULL,"
                    + CaasMissedCallLogColumns.READ_FLAG
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + CaasMissedCallLogColumns.SYNC_FLAG
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + CaasMissedCallLogColumns.DELETE_FLAG
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + CaasMissedCallLogColumns.THIRD_PARTY_APP_NAME
                    + " TEXT,"
                    + CaasMissedCallLogColumns.THIRD_PARTY_CALLER_INFO
                    + " TEXT,"
                    + CaasMissedCallLogColumns.THIRD_PARTY_CALLER_EXT_INFO
                    + " TEXT,"
                    + CaasMissedCallLogColumns.HW_ACCOUNT_ID
                    + " TEXT,"
                    + CaasMissedCallLogColumns.OUTGOING_NUMBER
                    + " TEXT,"
                    + CaasMissedCallLogColumns.ROOM_ID
                    + " TEXT,"
                    + CaasMissedCallLogColumns.IS_ROOM_VALID
                    + " INTEGER,"
                    + CaasMissedCallLogColumns.GROUP_ID
                    + " TEXT,"
                    + CaasMissedCallLogColumns.GROUP_NAME
                    + " TEXT,"
                    + CaasMissedCallLogColumns.PARTICIPANTS_NAME
                    + " TEXT,"
                    + CaasMissedCallLogColumns.PARTICIPANTS_DIGEST
                    + " TEXT"
                    + ");");
        } catch (SQLException e) {
            // The error is only logged, so onCreate still goes on to write the properties even if
            // this table was not created.
            Log.error(TAG, "createCaasMissedCallLogTable fail..");
        }
    }

    /**
     * Creates the tables and records the creation time and version
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The properties table is created first because both setProperty calls below write into
        // it.
        PropertyUtil.createPropertiesTable(db);
        createCaasMissedCallLogTable(db);
        // Stores the creation time as milliseconds since the epoch, written as a decimal string.
        PropertyUtil.setProperty(db, DbProperties.DATABASE_TIME_CREATED_PROPERTY,
                Long.toString(System.currentTimeMillis()));
        PropertyUtil.setProperty(db, DbProperties.DATABASE_VERSION_PROPERTY,
                Integer.toString(DATABASE_VERSION));
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. Here the
     * existing data and schema are kept, and the helper records the lower version number.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.info(TAG, "onDowngrade from version " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.info(TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
        // These are separate if statements, not else-if, so the steps add up. A file at version 1
        // runs all three steps, while a file at version 3 runs only the version-4 step.
        if (oldVersion < DATABASE_VERSION_2) {
            addHwAccountIdColumns(db);
        }
        if (oldVersion < DATABASE_VERSION_3) {
            addOutGoingNumberColumns(db);
        }
        if (oldVersion < DATABASE_VERSION_4) {
            addMultiPartyCallColumns(db);
        }
    }

    /**
     * Used to update db, add columns hwAccountId
     */
    private void addHwAccountIdColumns(SQLiteDatabase db) {
        Log.info(TAG, "addHwAccountIdColumns");
        if (isColumnExists(db, Tables.CAAS_MISSED_CALL_LOGS,
                CaasMissedCallLogColumns.HW_ACCOUNT_ID)) {
            Log.info(TAG, "addHwAccountIdColumns, exists");
            return;
        }
        StringBuilder sqlCodeBuilder = new StringBuilder();
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.HW_ACCOUNT_ID)
                .append(" TEXT")
                .append(";");
        String sqlCode = sqlCodeBuilder.toString();
        db.execSQL(sqlCode);
    }

    /**
     * Used to update db, add columns OutGoingNumber
     */
    private void addOutGoingNumberColumns(SQLiteDatabase db) {
        Log.info(TAG, "addOutGoingNumberColumns");
        if (isColumnExists(db, Tables.CAAS_MISSED_CALL_LOGS,
                CaasMissedCallLogColumns.OUTGOING_NUMBER)) {
            Log.info(TAG, "addOutGoingNumberColumns, exists");
            return;
        }
        StringBuilder sqlCodeBuilder = new StringBuilder();
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.OUTGOING_NUMBER)
                .append(" TEXT")
                .append(";");
        String sqlCode = sqlCodeBuilder.toString();
        db.execSQL(sqlCode);
    }

    /**
     * Used to update db, add columns MultiPartyCall
     */
    private void addMultiPartyCallColumns(SQLiteDatabase db) {
        Log.info(TAG, "addMultiPartyCallColumns");
        // Only room_id is checked. If it exists, all six additions are skipped; if it is absent,
        // all six ALTER statements run.
        if (isColumnExists(db, Tables.CAAS_MISSED_CALL_LOGS, CaasMissedCallLogColumns.ROOM_ID)) {
            Log.info(TAG, "addOutGoingNumberColumns, exists");
            return;
        }
        StringBuilder sqlCodeBuilder = new StringBuilder();
        String sqlCode = null;
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.ROOM_ID)
                .append(" TEXT")
                .append(";");
        sqlCode = sqlCodeBuilder.toString();
        // SQLite's ALTER TABLE adds only one column per statement, which is why there are six
        // separate execSQL calls.
        db.execSQL(sqlCode);
        // Clears the builder so each statement starts empty; without this, the next ALTER text
        // would be appended after the previous statement.
        sqlCodeBuilder.setLength(0);
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.IS_ROOM_VALID)
                .append(" INTEGER")
                .append(";");
        sqlCode = sqlCodeBuilder.toString();
        db.execSQL(sqlCode);
        sqlCodeBuilder.setLength(0);
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.GROUP_ID)
                .append(" TEXT")
                .append(";");
        sqlCode = sqlCodeBuilder.toString();
        db.execSQL(sqlCode);
        sqlCodeBuilder.setLength(0);
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.GROUP_NAME)
                .append(" TEXT")
                .append(";");
        sqlCode = sqlCodeBuilder.toString();
        db.execSQL(sqlCode);
        sqlCodeBuilder.setLength(0);
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.PARTICIPANTS_NAME)
                .append(" TEXT")
                .append(";");
        sqlCode = sqlCodeBuilder.toString();
        db.execSQL(sqlCode);
        sqlCodeBuilder.setLength(0);
        sqlCodeBuilder.append("ALTER TABLE ")
                .append(Tables.CAAS_MISSED_CALL_LOGS)
                .append(" ADD COLUMN ")
                .append(CaasMissedCallLogColumns.PARTICIPANTS_DIGEST)
                .append(" TEXT")
                .append(";");
        sqlCode = sqlCodeBuilder.toString();
        db.execSQL(sqlCode);
    }
}
