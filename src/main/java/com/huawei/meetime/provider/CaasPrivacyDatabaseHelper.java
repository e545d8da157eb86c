/*
 * Opens CaasPrivacy.db through one process-wide helper obtained from getInstance. When the file
 * has no schema, onCreate builds the properties table, caas_privacy with one default row of id 1,
 * and caas_history_privacy, then writes the creation time and version as properties. Opening a
 * version 1 file adds the PIPL_CONFIRMED column to caas_privacy and fills row 1 from a
 * shared-preference flag. The getReadableDatabase and getWritableDatabase overrides open the file
 * first and then call setSecurityLabel, which labels the file the first time it runs.
 */
package com.huawei.meetime.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.provider.CaasStatusDatabaseHelper.CaasHistoryPrivacyColumns;
import com.huawei.meetime.provider.CaasStatusDatabaseHelper.CaasPrivacyColumns;
import com.huawei.meetime.provider.CaasStatusDatabaseHelper.Tables;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.constant.SfpPolicyManagerConstant;

import java.io.File;
import java.util.Optional;

class CaasPrivacyDatabaseHelper extends SQLiteOpenHelper {

    public static class Properties {
        public static final String DATABASE_TIME_CREATED_PROPERTY = "database_time_created";
        public static final String DATABASE_VERSION_PROPERTY = "database_version";
    }

    private static final String TAG = "CaasPrivacyDatabaseHelper";
    /**
     * SQLiteOpenHelper compares this with the stored version: a stored 1 triggers onUpgrade, and
     * raising this value needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 2;
    // database name
    private static final String DATABASE_NAME = "CaasPrivacy.db";
    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static CaasPrivacyDatabaseHelper sSingleton = null;

    // 标记是否已设置数据库安全标签
    private boolean hasSetLabel = false;

    /**
     * Private so that instances come only from getInstance. The super constructor only records the
     * name and version without opening the file, so the move call runs before any open.
     */
    private CaasPrivacyDatabaseHelper(Context aContext) {
        super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
        MigrageDbHelper.moveDatabaseFromDE2CE(DATABASE_NAME);
    }

    /**
     * IF NOT EXISTS makes a repeat call a no-op. Failures are logged and swallowed, so onCreate
     * goes on to write the properties.
     */
    private void createCaasHistroyPrivacyTable(SQLiteDatabase aDb) {
        LogUtils.info(TAG, "createCaasHistroyPrivacyTable");
        if (aDb == null) {
            LogUtils.error(TAG, "db is null");
            return;
        }

        try {
            aDb.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.CAAS_HISTORY_PRIVACY + " ("
                + CaasHistoryPrivacyColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CaasHistoryPrivacyColumns.ACCOUNT_ID + " TEXT NOT NULL,"
                + CaasHistoryPrivacyColumns.PRIVACY + " TEXT NOT NULL,"
                + CaasHistoryPrivacyColumns.PRIVACY_VERSION + " TEXT NOT NULL,"
                + CaasHistoryPrivacyColumns.TIMESTAMP + " LONG NOT NULL DEFAULT 0"
                + ");");
        } catch (android.database.SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "createCaasPrivacyTable fail.");
        } catch (Exception e) {
            LogUtils.error(TAG, "createCaasPrivacyTable error.");
        }
    }

    /**
     * Creates caas_privacy and seeds its single row: id 1, version text 8.0, not confirmed,
     * timestamp 0, with PIPL_CONFIRMED left at its default 0. There is no IF NOT EXISTS, so a
     * second call throws, is logged, and skips the insert.
     */
    private void createCaasPrivacyTable(SQLiteDatabase aDb) {
        if (aDb == null) {
            LogUtils.error(TAG, "createCaasPrivacyTable db is null");
            return;
        }
        try {
            aDb.execSQL("CREATE TABLE " + Tables.CAAS_PRIVACY + " ("
                    + CaasPrivacyColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + CaasPrivacyColumns.VERSION + " TEXT,"
                    + CaasPrivacyColumns.CONFIRMED + " BOOLEAN,"
                    + CaasPrivacyColumns.PIPL_CONFIRMED + " INTEGER NOT NULL DEFAULT 0,"
                    + CaasPrivacyColumns.TIMESTAMP + " LONG"
                    + ");");

            // 初始化表格，包含版本、确认状态等信息
            ContentValues contentValues = new ContentValues();
            // The fixed id 1 is the row that upgradeDatabaseTo2 targets with WHERE _id = 1.
            contentValues.put(CaasPrivacyColumns.ID, 1);
            contentValues.put(CaasPrivacyColumns.VERSION, "8.0");
            contentValues.put(CaasPrivacyColumns.CONFIRMED, false);
            contentValues.put(CaasPrivacyColumns.TIMESTAMP, 0L);

            aDb.insert(Tables.CAAS_PRIVACY, null, contentValues);
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "createCaasPrivacyTable fail.");
        } catch (Exception e) {
            LogUtils.error(TAG, "createCaasPrivacyTable error.");
        }
    }

    /**
     * getInstance
     *
     * @param context context
     * @return CaasPrivacyDatabaseHelper
     */
    public static synchronized Optional<CaasPrivacyDatabaseHelper> getInstance(@NonNull Context context) {
        // Returns an empty Optional only when both the given context and AppHolder's context are
        // null, and a later call then tries again. Once built, the same instance is returned for
        // any context passed.
        if (sSingleton == null) {
            Context ctx = context;
            if (ctx == null) {
                ctx = AppHolder.getInstance().getContext();
            }
            if (ctx == null) {
                LogUtils.warn(TAG, "init Helper fail for context is null");
            } else {
                sSingleton = new CaasPrivacyDatabaseHelper(ctx);
            }
        }
        return Optional.ofNullable(sSingleton);
    }

    private void setSecurityLabel() {
        if (!hasSetLabel) {
            // Runs after the super call has opened the database, so the file at getDatabasePath
            // exists when it is labelled. hasSetLabel limits this to the first open per instance.
            Context context = AppHolder.getInstance().getContext();
            File file = context.getDatabasePath(DATABASE_NAME);
            FileUtils.setSecurityLabel(context, file, SfpPolicyManagerConstant.LABEL_VALUE_S2,
                    SfpPolicyManagerConstant.FLAG_FILE_PROTECTION_COMPLETE);
            hasSetLabel = true;
        }
    }

    private void upgradeDatabaseTo2(SQLiteDatabase aDb) {
        aDb.beginTransaction();
        try {
            //新增一列，根据sharePreference里的用户同意或不同意，决定数据库数值
            int piplStatus = SharedPreferencesUtils.getPiplStatus(AppHolder.getInstance().getContext()) ? 1 : 0;
            aDb.execSQL("ALTER TABLE " + Tables.CAAS_PRIVACY + " ADD COLUMN " + CaasPrivacyColumns.PIPL_CONFIRMED
                    + " INTEGER NOT NULL DEFAULT 0");
            String updateInfo = "UPDATE " + Tables.CAAS_PRIVACY + " SET "
                    + CaasPrivacyColumns.PIPL_CONFIRMED + " = " + piplStatus
                    + " WHERE " + CaasPrivacyColumns.ID + " = 1";
            // Both the column add and the value copy commit together; on any exception the
            // transaction is rolled back and the error is rethrown, so the version does not
            // advance and the upgrade runs again on the next open.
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
     * getReadableDatabase
     *
     * @return SQLiteDatabase
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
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
        // Runs only for a file with no schema; the property writes pass the creation time in
        // milliseconds and version 2.
        PropertyUtil.createPropertiesTable(aDb);
        createCaasPrivacyTable(aDb);
        createCaasHistroyPrivacyTable(aDb);
        PropertyUtil.setProperty(aDb, Properties.DATABASE_TIME_CREATED_PROPERTY,
                String.valueOf(System.currentTimeMillis()));
        PropertyUtil.setProperty(aDb, Properties.DATABASE_VERSION_PROPERTY, String.valueOf(DATABASE_VERSION));
    }

    @Override
    public void onUpgrade(SQLiteDatabase aDb, int oldVersion, int newVersion) {
        LogUtils.info(TAG, "Upgrading from version " + oldVersion + " to " + newVersion);
        // Only a stored version of 1 has a step; any other lower version passes through with no
        // schema change.
        if (oldVersion >= newVersion || aDb == null) {
            return;
        }
        if (oldVersion == 1) {
            // Upgrade from version 1 to 2
            upgradeDatabaseTo2(aDb);
        }
    }
}
