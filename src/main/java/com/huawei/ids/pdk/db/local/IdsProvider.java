/*
 * Exposes a local SQLite database of three tables through a ContentProvider. Each incoming URI is
 * mapped to a table name by a UriMatcher. Each CRUD method resolves the table, opens the database
 * through DatabaseHelper, runs the operation and, on a real change, notifies observers of that
 * URI. onCreate must run before any call, since it registers the provider context, creates the
 * helper and builds the matcher. Failures return -1 from delete and update and null from insert
 * and query. Query's sort-order argument doubles as a JSON carrier for a row limit.
 */
package com.huawei.ids.pdk.db.local;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IdsProvider
 */
public class IdsProvider extends ContentProvider {
    private static final String TAG = "IdsProvider";

    /**
     * Opening an existing database with a lower stored version runs onUpgrade; a higher stored
     * version runs the empty onDowngrade.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Match codes returned by mUriMatcher; uriMatcher maps codes 1, 2 and 3 back to the frequency
     * control, resource package and single resource table names.
     */
    private static final int IDS_FREQUENCY_CONTROL = 1;

    private static final int IDS_RES_PACKAGE = 2;

    private static final int IDS_SINGLE_RES = 3;

    /**
     * Set in onCreate; each CRUD call asks it for a readable or writable database on demand.
     */
    private SQLiteOpenHelper mSqLiteOpenHelper;

    private UriMatcher mUriMatcher;

    /**
     * DatabaseHelper
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * database name
         */
        private static final String HIAI_DATABASE_NAME = "ids_database.db";

        /**
         * Trigger name to full CREATE TRIGGER statement, filled by addTriggerToMap and run by
         * addSqlTrigger; keying by name means adding the same trigger again overwrites the entry
         * rather than duplicating it.
         */
        private final Map<String, String> triggerMap = new ArrayMap<>();

        /**
         * Constructed only by the provider's onCreate; the database file is named
         * HIAI_DATABASE_NAME.
         */
        private DatabaseHelper(Context context) {
            super(context, HIAI_DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Runs when the database file is first created, and again from onUpgrade after the
            // drop.
            createDataBaseTable(sqLiteDatabase);
        }

        /**
         * SQLiteOpenHelper's default onDowngrade throws; this empty override lets a downgrade open
         * normally with the existing tables kept as they are.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            IdsLog.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
            // Only the frequency control table is dropped. onCreate then recreates it with its
            // trigger, while the other two tables keep their rows, because CREATE TABLE IF NOT
            // EXISTS skips them.
            if (oldVersion < DATABASE_VERSION) {
                dropTable(db);
                onCreate(db);
            }
        }

        /**
         * Runs each stored statement; because each uses IF NOT EXISTS, running it again over an
         * existing trigger has no effect.
         */
        private void addSqlTrigger(SQLiteDatabase sqLiteDatabase) {
            for (Map.Entry<String, String> entry : triggerMap.entrySet()) {
                String tableName = entry.getKey();
                String sqlStatement = entry.getValue();
                IdsLog.d(TAG, "addSqlTrigger:" + tableName);
                sqLiteDatabase.execSQL(sqlStatement);
            }
        }

        private void addTimeTtlTriggerToMap(String tableName, String timeName, long ttlTime) {
            // Example: the frequency table gives the trigger name
            // "timeTtlTrigger_t_ids_frequency_control_data", which is also its map key.
            String triggerName = Contract.PRE_TIME_TTL_TRIGGER_NAME + tableName;
            // After each insert, deletes rows whose time column is older than ttlTime seconds. The
            // time column holds milliseconds, so the cutoff is multiplied by 1000. Example: with a
            // ttlTime of 2592000 (30 days), any row older than now minus 2592000000 ms is removed.
            // "now" is taken as epoch seconds in UTC.
            String sqlStatement = Contract.PRE_SQL_CREATE_TRIGGER + triggerName + " AFTER INSERT ON " + tableName
                + " WHEN (SELECT count(*) FROM (SELECT " + timeName + " FROM " + tableName + " WHERE " + timeName
                + "<(strftime('%s','now')-" + ttlTime + ")*1000))>0 BEGIN DELETE FROM "
                + tableName + " WHERE " + timeName + "<(strftime('%s','now')-" + ttlTime
                + ")*1000; END;";
            triggerMap.put(triggerName, sqlStatement);
        }

        /**
         * Only the frequency control table gets a TTL trigger, keyed on its lastTime column.
         */
        private void addTriggerToMap() {
            addTimeTtlTriggerToMap(Contract.FrequencyControlData.TABLE_NAME,
                Contract.FrequencyControlData.LAST_TIME, Contract.FrequencyControlData.TTL_TIME);
        }

        /**
         * Tables must exist before their triggers, and the map must be filled before addSqlTrigger
         * runs, hence this order.
         */
        private void createDataBaseTable(SQLiteDatabase sqLiteDatabase) {
            createTable(sqLiteDatabase);
            addTriggerToMap();
            addSqlTrigger(sqLiteDatabase);
        }

        /**
         * Each statement uses IF NOT EXISTS, so an existing table keeps its current schema and
         * rows.
         */
        private void createTable(SQLiteDatabase sqLiteDatabase) {
            String tableSql = Contract.PRE_SQL_CREATE_TABLE + Contract.SingleResData.SQL_TABLE_INFO;
            sqLiteDatabase.execSQL(tableSql);

            tableSql = Contract.PRE_SQL_CREATE_TABLE + Contract.ResPackageData.SQL_TABLE_INFO;
            sqLiteDatabase.execSQL(tableSql);

            tableSql = Contract.PRE_SQL_CREATE_TABLE + Contract.FrequencyControlData.SQL_TABLE_INFO;
            sqLiteDatabase.execSQL(tableSql);
        }

        private void dropTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(Contract.PRE_SQL_DROP_TABLE + Contract.FrequencyControlData.TABLE_NAME);
        }
    }

    private void initUriMatcher() {
        IdsLog.d(TAG, "init uri match");
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(Contract.getAuthority(), Contract.FrequencyControlData.TABLE_NAME, IDS_FREQUENCY_CONTROL);
        mUriMatcher.addURI(Contract.getAuthority(), Contract.ResPackageData.TABLE_NAME, IDS_RES_PACKAGE);
        mUriMatcher.addURI(Contract.getAuthority(), Contract.SingleResData.TABLE_NAME, IDS_SINGLE_RES);
    }

    /**
     * A null or unmatched URI gives "", which every CRUD method treats as an error before touching
     * the database.
     */
    private String uriMatcher(Uri uri) {
        if (uri == null) {
            return "";
        }
        switch (mUriMatcher.match(uri)) {
            case IDS_FREQUENCY_CONTROL:
                return Contract.FrequencyControlData.TABLE_NAME;
            case IDS_RES_PACKAGE:
                return Contract.ResPackageData.TABLE_NAME;
            case IDS_SINGLE_RES:
                return Contract.SingleResData.TABLE_NAME;
            default:
                IdsLog.e(TAG, "Unknown URI " + uri);
                return "";
        }
    }

    /**
     * Returns the number of deleted rows, with observers notified only when it is above 0; returns
     * -1 for an unmatched URI, a null database or an SQLException.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "delete uri not matcher");
            return Contract.RESULT_ERROR;
        }
        IdsLog.i(TAG, "delete tableName " + tableName);
        try {
            SQLiteDatabase database = mSqLiteOpenHelper.getWritableDatabase();
            if (database == null) {
                IdsLog.w(TAG, "getWritableDatabase is null");
                return Contract.RESULT_ERROR;
            }
            int rows = database.delete(tableName, selection, selectionArgs);
            if (rows > 0) {
                notifyImpl(uri);
            }
            return rows;
        } catch (SQLException e) {
            IdsLog.e(TAG, "delete SqlException");
        }
        return Contract.RESULT_ERROR;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared; every URI gets null.
        return null;
    }

    /**
     * On success, returns the input URI with the new row id appended (row 5 gives ".../5");
     * otherwise null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "insert uri not matcher");
            return null;
        }
        IdsLog.i(TAG, "insert tableName " + tableName);
        try {
            SQLiteDatabase database = mSqLiteOpenHelper.getWritableDatabase();
            if (database == null) {
                IdsLog.w(TAG, "getWritableDatabase is null");
                return null;
            }
            long rowId = database.insert(tableName, null, contentValues);
            // SQLiteDatabase.insert returns -1 on failure, such as a duplicate primary key, so any
            // id above -1 is a stored row.
            if (rowId > Contract.RESULT_ERROR) {
                notifyImpl(uri);
                return ContentUris.withAppendedId(uri, rowId);
            }
        } catch (SQLException e) {
            IdsLog.e(TAG, "insert SqlException");
        }
        return null;
    }

    /**
     * notify uri
     *
     * @param uri uri
     */
    public void notifyImpl(Uri uri) {
        IdsLog.i(TAG, "notify uri!");
        // A null observer argument means every registered observer of this URI is told about the
        // change.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        IdsLog.i(TAG, "onCreate");
        // The provider context is registered first, then the helper and matcher are built from the
        // same context.
        EnvironmentUtil.setProviderContext(getContext());
        mSqLiteOpenHelper = new DatabaseHelper(getContext());
        initUriMatcher();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "query uri not matcher");
            return null;
        }
        IdsLog.i(TAG, "query tableName " + tableName);
        String limit = null;
        boolean connectLimit = false;
        // Example: {"limit":"10"} gives LIMIT 10 with no ordering; {} gives neither limit nor
        // ordering; "lastTime DESC" fails JSON parsing and is used as ORDER BY.
        if (!TextUtils.isEmpty(orderBy)) {
            try {
                JSONObject extensionObj = new JSONObject(orderBy);
                if (extensionObj.has(Contract.LIMIT)) {
                    limit = extensionObj.getString(Contract.LIMIT);
                }
                // Set even when the JSON has no limit key, so any JSON object in orderBy turns
                // ordering off.
                connectLimit = true;
            } catch (JSONException e) {
                IdsLog.e(TAG, "JSONException, extension not JSONObject");
            }
        }
        try {
            SQLiteDatabase database = mSqLiteOpenHelper.getReadableDatabase();
            if (database == null) {
                IdsLog.w(TAG, "getReadableDatabase is null");
                return null;
            }
            if (connectLimit) {
                return database.query(tableName, projection, selection, selectionArgs, null, null, null, limit);
            } else {
                return database.query(tableName, projection, selection, selectionArgs, null, null, orderBy);
            }
        } catch (SQLException e) {
            IdsLog.e(TAG, "query SqlException");
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String tableName = uriMatcher(uri);
        if (TextUtils.isEmpty(tableName)) {
            IdsLog.i(TAG, "update uri not matcher");
            return Contract.RESULT_ERROR;
        }
        IdsLog.i(TAG, "update tableName " + tableName);
        try {
            SQLiteDatabase database = mSqLiteOpenHelper.getWritableDatabase();
            if (database == null) {
                IdsLog.w(TAG, "getWritableDatabase is null");
                return Contract.RESULT_ERROR;
            }
            int rows = database.update(tableName, contentValues, selection, selectionArgs);
            if (rows > 0) {
                notifyImpl(uri);
            }
            return rows;
        } catch (SQLException e) {
            IdsLog.e(TAG, "update SqlException");
        }
        return Contract.RESULT_ERROR;
    }
}
