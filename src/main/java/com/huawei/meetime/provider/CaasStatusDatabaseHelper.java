/*
 * Owns CaasStatus.db and also declares the table and column names used by
 * CaasPrivacyDatabaseHelper and CaasHistoryPrivacyProvider. getInstance builds one shared helper
 * at version 2. onCreate makes the properties table and caas_hicall_status with a single row of id
 * 1, and onUpgrade from version 1 adds the login-status column and seeds it from shared
 * preferences. upgradeDatabaseToDebug3 adds a debug table and writes version 3 as a property;
 * opening a version 3 file at version 2 runs onDowngrade, which drops that table and writes
 * version 2 again. The read and write accessors open the file and then apply a security label once
 * per instance.
 */
package com.huawei.meetime.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.SfpPolicyManagerConstant;

import java.io.File;
import java.util.Optional;

/**
 * CaasStatusDatabaseHelper
 *
 */
public class CaasStatusDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Keys passed to PropertyUtil by onCreate, upgradeDatabaseToDebug3 and downgradeDatabaseTo2.
     */
    public static class DbProperties {
        public static final String DATABASE_TIME_CREATED_PROPERTY = "database_time_created";

        public static final String DATABASE_VERSION_PROPERTY = "database_version";
    }

    private static final String TAG = "CaasStatusDatabaseHelper";

    /**
     * getInstance always passes DATABASE_VERSION_TWO to the constructor.
     * DATABASE_VERSION_DEBUG_THREE is only written as a property by upgradeDatabaseToDebug3, and
     * onUpgrade tests the literal 1.
     */
    private static final int DATABASE_VERSION_ONE = 1;
    private static final int DATABASE_VERSION_TWO = 2;
    private static final int DATABASE_VERSION_DEBUG_THREE = 3;

    // database name
    public static final String DATABASE_NAME = "CaasStatus.db";

    /**
     * Built lazily under the class lock in getInstance and never replaced.
     */
    private static CaasStatusDatabaseHelper sSingleton = null;

    // 标记是否已设置数据库安全标签
    private boolean hasSetLabel = false;

    /**
     * SQLiteOpenHelper compares databaseVersion with the file's stored version to choose onCreate,
     * onUpgrade or onDowngrade. super does not open the file, so the move call completes before
     * the first open.
     */
    private CaasStatusDatabaseHelper(Context aContext, int databaseVersion) {
        super(aContext, DATABASE_NAME, null, databaseVersion);
        MigrageDbHelper.moveDatabaseFromDE2CE(DATABASE_NAME);
    }

    /**
     * Tables
     *
     */
    public static class Tables {
        /**
         * Only this table and the debug table are created by this helper; caas_privacy and
         * caas_history_privacy are created in CaasPrivacy.db by CaasPrivacyDatabaseHelper.
         */
        public static final String CAAS_HICALL_STATUS = "caas_hicall_status";

        public static final String CAAS_PRIVACY = "caas_privacy";

        public static final String CAAS_HISTORY_PRIVACY = "caas_history_privacy";

        /**
         * Created by createCaasAbilityDebugTable and dropped by downgradeDatabaseTo2.
         */
        public static final String CAAS_AIBILITY_DEBUG = "caas_ability_debug";
    }

    /**
     * CaasPrivacyColumns
     *
     */
    public static class CaasPrivacyColumns {
        /**
         * Columns of caas_privacy, whose single row has _id 1.
         */
        public static final String ID = "_id";

        public static final String VERSION = "privacyVersion";

        public static final String CONFIRMED = "privacyConfirmed";

        public static final String PIPL_CONFIRMED = "piplConfirmed";

        public static final String TIMESTAMP = "privacyTimeStamp";

    }

    /**
     * CaasAbilityDebugColumns
     *
     */
    public static class CaasAbilityDebugColumns {
        public static final String ID = "_id";

        public static final String HI_CALL_ABILITY_DEBUG_MODE = "hicall_ability_debug_mode";
    }

    /**
     * CaasHiCallAbilityColumns
     *
     */
    public static class CaasHiCallAbilityColumns {
        public static final String ID = "_id";

        public static final String HICALL_ABILITY = "hiCall_enable";

        public static final String HICALL_REGISETED = "hiCall_registered";

        public static final String HICALL_REGISETED_PHONENUM = "hiCall_registed_phonenum";

        public static final String HI_CALL_REGISTERING_BACKGROUND = "hicall_registering_background";

        public static final String HI_CALL_ENABLE_MANUALLY = "hicall_enable_manually";

        public static final String HI_CALL_PHONE_NUMBER_COUNTRY_ISO = "hicall_phone_number_country_iso";

        public static final String HICALL_REGISETED_NICKNAME = "hiCall_nick_name";

        public static final String HI_CALL_ENABLE_MESSAGE = "hicall_enable_message";

        /**
         * Defaults to -1 in a fresh table. On upgrade from version 1, row 1 takes the value from
         * SharedPreferencesUtils.getKickoutCurDevice instead.
         */
        public static final String HI_CALL_LOGIN_STATUS = "hicall_login_status";
    }

    /**
     * CaasHistoryPrivacyColumns
     *
     */
    public static class CaasHistoryPrivacyColumns {
        /**
         * Columns of caas_history_privacy, used by the provider's projection map and by the table
         * creation in CaasPrivacyDatabaseHelper.
         */
        public static final String ID = "_id";

        public static final String ACCOUNT_ID = "account_id";

        public static final String PRIVACY = "privacy";

        public static final String PRIVACY_VERSION = "privacy_version";

        public static final String TIMESTAMP = "timestamp";

    }

    /**
     * Creates the debug table and inserts its row of id 1 in one transaction. Both commit
     * together, or, when one of the three caught exceptions occurs, both roll back at
     * endTransaction and the error is only logged. On a repeat call, IF NOT EXISTS keeps the table
     * and the insert of id 1 returns -1, since SQLiteDatabase.insert reports a failed insert by
     * return value instead of throwing.
     */
    private void createCaasAbilityDebugTable(SQLiteDatabase aDb) {
        if (aDb == null) {
            LogUtils.error(TAG, "createCaasAbilityDebugTable aDb is null");
            return;
        }
        LogUtils.info(TAG, "createCaasAbilityDebugTable begin transaction");
        aDb.beginTransaction();
        try {
            aDb.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.CAAS_AIBILITY_DEBUG + " ("
                + CaasAbilityDebugColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CaasAbilityDebugColumns.HI_CALL_ABILITY_DEBUG_MODE + " INTEGER NOT NULL DEFAULT 0 "
                + ");");

            // 初始化表格，插入默认行
            ContentValues contentValues = new ContentValues();
            // Only the id is set, so the debug mode column starts at its default 0.
            contentValues.put(CaasAbilityDebugColumns.ID, 1);
            aDb.insert(Tables.CAAS_AIBILITY_DEBUG, null, contentValues);
            aDb.setTransactionSuccessful();
            LogUtils.info(TAG, "createCaasAbilityDebugTable set transaction successful");
        } catch (SQLException e) {
            LogUtils.error(TAG, "createCaasAbilityDebugTable fail: SQLException");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "createCaasAbilityDebugTable fail: IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "createCaasAbilityDebugTable fail: SecurityException");
        } finally {
            aDb.endTransaction();
            LogUtils.info(TAG, "createCaasAbilityDebugTable end transaction");
        }
    }

    /**
     * Drops the debug table inside a transaction and writes version 2 under
     * DATABASE_VERSION_PROPERTY. The three caught exception types are logged and not rethrown, so
     * onDowngrade returns normally.
     */
    private void downgradeDatabaseTo2(SQLiteDatabase aDb) {
        LogUtils.info(TAG, "downgradeDatabaseTo2 begin transaction");
        aDb.beginTransaction();
        try {
            aDb.execSQL("DROP TABLE IF EXISTS " + Tables.CAAS_AIBILITY_DEBUG);
            aDb.setTransactionSuccessful();
            LogUtils.info(TAG, "downgradeDatabaseTo2 set transaction successful");
            PropertyUtil.setProperty(aDb, DbProperties.DATABASE_VERSION_PROPERTY, String.valueOf(DATABASE_VERSION_TWO));
        } catch (SQLException e) {
            LogUtils.error(TAG, "downgradeDatabaseTo2 fail SQLException");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "downgradeDatabaseTo2 fail IllegalArgumentException");
        } catch (SecurityException e) {
            LogUtils.error(TAG, "downgradeDatabaseTo2 fail SecurityException");
        } finally {
            aDb.endTransaction();
            LogUtils.info(TAG, "downgradeDatabaseTo2 end transaction");
        }
    }

    /**
     * createCaasHiCallStatusTable
     *
     * @param aDb SQLiteDatabase
     */
    public void createCaasHiCallStatusTable(SQLiteDatabase aDb) {
        // IF NOT EXISTS makes the create a no-op when the table exists, and the following insert
        // of id 1 then returns -1 rather than adding a second row. Failures are logged, not
        // rethrown.
        LogUtils.info(TAG, "createCaasHiCallStatusTable");
        if (aDb == null) {
            LogUtils.error(TAG, "aDb is null");
            return;
        }

        try {
            aDb.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.CAAS_HICALL_STATUS + " ("
                + CaasHiCallAbilityColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CaasHiCallAbilityColumns.HICALL_ABILITY + " INTEGER NOT NULL DEFAULT 0,"
                + CaasHiCallAbilityColumns.HICALL_REGISETED + " INTEGER NOT NULL DEFAULT 0,"
                + CaasHiCallAbilityColumns.HICALL_REGISETED_NICKNAME + " TEXT,"
                + CaasHiCallAbilityColumns.HICALL_REGISETED_PHONENUM + " TEXT,"
                + CaasHiCallAbilityColumns.HI_CALL_REGISTERING_BACKGROUND + " INTEGER NOT NULL DEFAULT 0,"
                + CaasHiCallAbilityColumns.HI_CALL_ENABLE_MANUALLY + " INTEGER NOT NULL DEFAULT 0,"
                + CaasHiCallAbilityColumns.HI_CALL_ENABLE_MESSAGE + " INTEGER NOT NULL DEFAULT 0,"
                + CaasHiCallAbilityColumns.HI_CALL_PHONE_NUMBER_COUNTRY_ISO + " TEXT,"
                + CaasHiCallAbilityColumns.HI_CALL_LOGIN_STATUS + " INTEGER NOT NULL DEFAULT -1 "
                + ");");

            // 初始化表格，包含注册号码、昵称等信息
            ContentValues contentValues = new ContentValues();
            // Seeds row 1 with an empty phone number and nickname. The integer columns take their
            // defaults, so the login status starts at -1 and the other flags at 0.
            contentValues.put(CaasHiCallAbilityColumns.ID, 1);
            contentValues.put(CaasHiCallAbilityColumns.HICALL_REGISETED_PHONENUM, "");
            contentValues.put(CaasHiCallAbilityColumns.HICALL_REGISETED_NICKNAME, "");
            aDb.insert(Tables.CAAS_HICALL_STATUS, null, contentValues);
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "createCaasHiCallStatusTable fail..");
        } catch (Exception e) {
            LogUtils.error(TAG, "createCaasHiCallStatusTable error.");
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase aDb, int oldVersion, int newVersion) {
        LogUtils.info(TAG, "onDowngrade from version " + oldVersion + " to " + newVersion);
        // Ignores calls that are not real downgrades. Only a stored version of 3 has a step, so
        // other higher versions keep their schema.
        if (newVersion >= oldVersion || aDb == null) {
            return;
        }
        if (oldVersion == 3) {
            // Downgrade from version 3 to 2
            downgradeDatabaseTo2(aDb);
        }
    }

    /**
     * Called from the accessors after the super call has opened the database, so the file exists
     * when labelled; hasSetLabel keeps this to once per instance.
     */
    private void setSecurityLabel() {
        if (!hasSetLabel) {
            Context context = AppHolder.getInstance().getContext();
            File file = context.getDatabasePath(DATABASE_NAME);
            FileUtils.setSecurityLabel(context, file, SfpPolicyManagerConstant.LABEL_VALUE_S2,
                    SfpPolicyManagerConstant.FLAG_FILE_PROTECTION_COMPLETE);
            hasSetLabel = true;
        }
    }

    /**
     * Adds HI_CALL_LOGIN_STATUS and copies the getKickoutCurDevice value into row 1 in one
     * transaction. Failures roll back and are rethrown, the three listed types as they are and any
     * other wrapped in SQLException, so the open fails.
     */
    private void upgradeDatabaseTo2(SQLiteDatabase aDb) {
        LogUtils.info(TAG, "upgradeDatabaseTo2 Enter.");
        aDb.beginTransaction();
        try {
            //新增一列，根据sharePreference里的登录状态，决定数据库数值
            aDb.execSQL("ALTER TABLE " + Tables.CAAS_HICALL_STATUS + " ADD COLUMN "
                    + CaasHiCallAbilityColumns.HI_CALL_LOGIN_STATUS + " INTEGER NOT NULL DEFAULT -1 ");
            // The value is concatenated as a plain integer; for example, 0 yields UPDATE
            // caas_hicall_status SET hicall_login_status = 0 WHERE _id = 1.
            int statusValue = SharedPreferencesUtils.getKickoutCurDevice(AppHolder.getInstance().getContext());

            String updateInfo = "UPDATE " + Tables.CAAS_HICALL_STATUS + " SET "
                    + CaasHiCallAbilityColumns.HI_CALL_LOGIN_STATUS + " = " + statusValue
                    + " WHERE " + CaasHiCallAbilityColumns.ID + " = 1";
            aDb.execSQL(updateInfo);
            aDb.setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "upgradeDatabaseTo2 fail..");
            throw e;
        } catch (Exception e) {
            LogUtils.error(TAG, "upgradeDatabaseTo2 error.");
            throw new SQLException("upgradeDatabaseTo2 error", e);
        } finally {
            aDb.endTransaction();
        }
    }

    /**
     * Creates the debug table, then writes version 3 under DATABASE_VERSION_PROPERTY. The property
     * is written even when createCaasAbilityDebugTable only logged a failure.
     */
    private void upgradeDatabaseToDebug3(SQLiteDatabase aDb) {
        LogUtils.info(TAG, "upgradeDatabaseTo3 Enter.");
        createCaasAbilityDebugTable(aDb);
        PropertyUtil.setProperty(aDb, DbProperties.DATABASE_VERSION_PROPERTY, String.valueOf(DATABASE_VERSION_DEBUG_THREE));
        LogUtils.info(TAG, "upgradeDatabaseTo3 End.");
    }

    /**
     * getInstance
     *
     * @param context context
     * @return CaasStatusDatabaseHelper
     */
    public static synchronized Optional<CaasStatusDatabaseHelper> getInstance(Context context) {
        // A null context falls back to the application context from AppHolder. The schema version
        // is fixed at DATABASE_VERSION_TWO here, so onCreate, onUpgrade or onDowngrade are chosen
        // against 2.
        if (sSingleton == null) {
            Context ctx = context;
            if (ctx == null) {
                ctx = AppHolder.getInstance().getContext();
            }
            int databaseVersion = DATABASE_VERSION_TWO;
            LogUtils.info(TAG, "getInstance databaseVersion:" + databaseVersion);
            sSingleton = new CaasStatusDatabaseHelper(ctx, databaseVersion);
        }
        return Optional.ofNullable(sSingleton);
    }

    /**
     * getReadableDatabase
     *
     * @return SQLiteDatabase
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The super call opens the database and runs any pending onCreate, onUpgrade or
        // onDowngrade before the label is set.
        SQLiteDatabase db = super.getReadableDatabase();
        setSecurityLabel();
        return db;
    }

    /**
     * getWritableDatabase
     *
     * @return SQLiteDatabase
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        setSecurityLabel();
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase aDb) {
        // Runs only for a file with no schema; it writes the creation time in milliseconds and
        // version 2, the version getInstance passes.
        PropertyUtil.createPropertiesTable(aDb);
        createCaasHiCallStatusTable(aDb);
        PropertyUtil.setProperty(aDb, DbProperties.DATABASE_TIME_CREATED_PROPERTY,
            String.valueOf(System.currentTimeMillis()));
        PropertyUtil.setProperty(aDb, DbProperties.DATABASE_VERSION_PROPERTY, String.valueOf(DATABASE_VERSION_TWO));
    }

    @Override
    public void onUpgrade(SQLiteDatabase aDb, int oldVersion, int newVersion) {
        LogUtils.info(TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
        // Only a stored version of 1 is migrated, and that path does not build the debug table.
        if (oldVersion >= newVersion || aDb == null) {
            return;
        }
        if (oldVersion == 1) {
            // Upgrade from version 1 to 2
            upgradeDatabaseTo2(aDb);
        }
    }
}
