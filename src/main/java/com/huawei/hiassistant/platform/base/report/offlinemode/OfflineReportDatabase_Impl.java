/*
 * Implements the Room database for a single table, kit_offline_report_info, which holds offline
 * report rows. createOpenHelper wires a version-1 delegate into the configured SQLite helper. On
 * creation that delegate builds the table and the room_master_table row. On each open it records
 * the database and starts the invalidation tracker. onValidateSchema compares the table on disk
 * with the expected column set. One DAO is built lazily per database instance and shared by all
 * callers, and clearAllTables empties the table off the main thread.
 */
package com.huawei.hiassistant.platform.base.report.offlinemode;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OfflineReportDatabase_Impl extends OfflineReportDatabase {
    /**
     * Volatile so that a DAO written inside the synchronized block in getOfflineReportDao is seen
     * fully built by threads reading it on the unlocked fast path.
     */
    private volatile OfflineReportDao mOfflineReportDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views, both maps are empty and only kit_offline_report_info is
        // watched for changes.
        Map<String, String> shadowTablesMap = new HashMap<>(0);
        Map<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables,
                "kit_offline_report_info");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate is given version 1, which RoomOpenHelper compares with the stored database
        // version to decide whether to create or migrate the schema.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(databaseConfiguration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                        // Columns and NOT NULL flags here must match the TableInfo built in
                        // onValidateSchema, or validation reports a mismatch; contents is the only
                        // nullable column and id is an autoincrementing primary key.
                        supportSQLiteDatabase
                                .execSQL(
                                        "CREATE TABLE IF NOT EXISTS `kit_offline_report_info` "
                                                + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                                + "`report_tool_type` INTEGER NOT NULL, `type` INTEGER NOT NULL,"
                                                + " `is_realtime` INTEGER NOT NULL, `event_id` INTEGER NOT NULL,"
                                                + " `contents` TEXT, `point_status` INTEGER NOT NULL,"
                                                + " `point_time` INTEGER NOT NULL)");
                        supportSQLiteDatabase.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table"
                                        + " (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // The fixed row id and hash string are written verbatim, and the same hash
                        // is passed to RoomOpenHelper below, so changing one without the other
                        // makes the stored and expected values differ.
                        supportSQLiteDatabase.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19c92a9a06009db659564993dbc85d98')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                        // Only the one table is dropped; registered callbacks are then told of the
                        // destructive migration on the same handle, and mCallbacks is null-checked
                        // because it is unset when none were added.
                        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `kit_offline_report_info`");
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                        // mDatabase is set and the invalidation tracker initialised before any
                        // user onOpen callback runs, so those callbacks already see an open,
                        // tracked database.
                        mDatabase = supportSQLiteDatabase;
                        internalInitInvalidationTracker(supportSQLiteDatabase);
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                        DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                        // Expected shape is eight columns, matching the map capacity; each Column
                        // carries name, SQL type, NOT NULL flag and primary-key position, so id
                        // has position 1 and every other column 0.
                        final Map<String, TableInfo.Column> columnMap =
                                new HashMap<>(8);
                        columnMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        columnMap.put("report_tool_type",
                                new TableInfo.Column("report_tool_type", "INTEGER", true, 0, null, 1));
                        columnMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                        columnMap.put("is_realtime",
                                new TableInfo.Column("is_realtime", "INTEGER", true, 0, null, 1));
                        columnMap.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, 1));
                        columnMap.put("contents", new TableInfo.Column("contents", "TEXT", false, 0, null, 1));
                        columnMap.put("point_status",
                                new TableInfo.Column("point_status", "INTEGER", true, 0, null, 1));
                        columnMap.put("point_time", new TableInfo.Column("point_time", "INTEGER", true, 0, null, 1));
                        // The table declares no foreign keys or indices, so both expected sets are
                        // empty.
                        final Set<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                        final Set<TableInfo.Index> indices = new HashSet<>(0);
                        final TableInfo _info = new TableInfo("kit_offline_report_info", columnMap, foreignKeys,
                                indices);
                        // TableInfo.read inspects the live table; on any difference the result is
                        // invalid and the message prints the expected and found versions side by
                        // side.
                        final TableInfo _existing = TableInfo.read(supportSQLiteDatabase, "kit_offline_report_info");
                        if (!_info.equals(_existing)) {
                            return new RoomOpenHelper.ValidationResult(false,
                                    "kit_offline_report_info(com.huawei.hiassistant.platform.base.report.offlinemode.OfflineReportInfo).\n"
                                            + " Expected:\n" + _info + "\n" + " Found:\n" + _existing);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "19c92a9a06009db659564993dbc85d98", "3c9cf46099c5bb432a3b00035323cf19");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
                SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context)
                        .name(databaseConfiguration.name).callback(callback).build();
        // The SQLite backend comes from the factory in the configuration; the database name and
        // the callback above are passed through unchanged.
        final SupportSQLiteOpenHelper _helper = databaseConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(OfflineReportDao.class, OfflineReportDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Rejects a call on the main thread unless main-thread queries were allowed when the
        // database was built, since the steps below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // setTransactionSuccessful must run before endTransaction, otherwise the delete is
            // rolled back when the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `kit_offline_report_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Checkpoint and VACUUM run after the transaction ends; VACUUM is skipped while a
            // caller's outer transaction is still open, because SQLite refuses VACUUM inside a
            // transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public OfflineReportDao getOfflineReportDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // second null check under the lock stops two threads that both saw null from creating two
        // DAOs.
        if (mOfflineReportDao != null) {
            return mOfflineReportDao;
        } else {
            synchronized (this) {
                if (mOfflineReportDao == null) {
                    mOfflineReportDao = new OfflineReportDao_Impl(this);
                }
                return mOfflineReportDao;
            }
        }
    }
}
