/*
 * Exposes the missed-call-log table through a ContentProvider at one content URI. onCreate takes
 * the shared CaasDatabaseHelper. insert, query, update and delete each match the incoming URI
 * against the single registered path, then run the matching SQLite operation on that table. SQLite
 * errors are logged and reported as a null URI, a null cursor or a count of 0 rather than thrown.
 * An unmatched URI throws IllegalArgumentException in query, update and delete, but makes insert
 * return null.
 */
package com.huawei.hicontacts.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.provider.CaasDatabaseHelper.CaasMissedCallLogColumns;
import com.huawei.hicontacts.provider.CaasDatabaseHelper.Tables;
import com.huawei.hicontacts.utils.ExceptionMapping;

import java.util.HashMap;
import java.util.Map;

public class CaasMissedCallLogProvider extends ContentProvider {
    private static final String TAG = "CaasMissedCallLogProvider";
    public static final String AUTHORITY = "com.huawei.hicontacts.missedcalllog";
    public static final Uri CAAS_MISSED_CALL_LOG_URI = Uri.parse("content://" + AUTHORITY).buildUpon()
            .appendPath("caas_missed_call_log").build();

    private static final String UNKNOWN_URI = "Unknown URI";
    /**
     * Maps each exposed column name to itself. SQLiteQueryBuilder uses it to expand a null
     * projection to every listed column, and it rejects a requested column that is not in the map.
     */
    private static Map<String, String> sCaasMissedCallLogProjectionMap;
    private static final int INITIALCAPACITY = 16;
    /**
     * The match code the UriMatcher returns for the table path; each method switches on it.
     */
    private static final int CAAS_MISSED_CALL_LOG_CODE = 2000;
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private CaasDatabaseHelper mDbHelper = null;

    static {
        sUriMatcher.addURI(AUTHORITY,
            "caas_missed_call_log", CAAS_MISSED_CALL_LOG_CODE);

        // One entry per table column. A column added to the schema but not added here cannot be
        // selected through query.
        sCaasMissedCallLogProjectionMap = new HashMap<String, String>(INITIALCAPACITY);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.ID,
                CaasMissedCallLogColumns.ID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CALL_ID,
                CaasMissedCallLogColumns.CALL_ID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CALL_TYPE,
                CaasMissedCallLogColumns.CALL_TYPE);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.DEVICE_TYPE,
                CaasMissedCallLogColumns.DEVICE_TYPE);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CALL_REASON,
                CaasMissedCallLogColumns.CALL_REASON);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CALL_TIME,
                CaasMissedCallLogColumns.CALL_TIME);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CONTACT_NAME,
                CaasMissedCallLogColumns.CONTACT_NAME);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.PHONE_NUM,
                CaasMissedCallLogColumns.PHONE_NUM);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.COM_ID,
                CaasMissedCallLogColumns.COM_ID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.SELF_DEVICE,
                CaasMissedCallLogColumns.SELF_DEVICE);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.KNOWN_FLAG,
                CaasMissedCallLogColumns.KNOWN_FLAG);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CONTACT_ID,
                CaasMissedCallLogColumns.CONTACT_ID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.LOOKUP_KEY,
                CaasMissedCallLogColumns.LOOKUP_KEY);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CONTACT_PIC,
                CaasMissedCallLogColumns.CONTACT_PIC);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.CONTACT_PROFILE,
                CaasMissedCallLogColumns.CONTACT_PROFILE);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.DEVICE_REMARK,
                CaasMissedCallLogColumns.DEVICE_REMARK);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.REMARK_CLASSIFY,
                CaasMissedCallLogColumns.REMARK_CLASSIFY);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.REMARK_NUM,
                CaasMissedCallLogColumns.REMARK_NUM);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.SAVE_TIME,
                CaasMissedCallLogColumns.SAVE_TIME);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.READ_FLAG,
                CaasMissedCallLogColumns.READ_FLAG);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.SYNC_FLAG,
                CaasMissedCallLogColumns.SYNC_FLAG);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.DELETE_FLAG,
                CaasMissedCallLogColumns.DELETE_FLAG);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.THIRD_PARTY_APP_NAME,
                CaasMissedCallLogColumns.THIRD_PARTY_APP_NAME);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.THIRD_PARTY_CALLER_INFO,
                CaasMissedCallLogColumns.THIRD_PARTY_CALLER_INFO);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.THIRD_PARTY_CALLER_EXT_INFO,
                CaasMissedCallLogColumns.THIRD_PARTY_CALLER_EXT_INFO);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.HW_ACCOUNT_ID,
                CaasMissedCallLogColumns.HW_ACCOUNT_ID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.OUTGOING_NUMBER,
                CaasMissedCallLogColumns.OUTGOING_NUMBER);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.ROOM_ID,
                CaasMissedCallLogColumns.ROOM_ID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.IS_ROOM_VALID,
                CaasMissedCallLogColumns.IS_ROOM_VALID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.GROUP_ID,
                CaasMissedCallLogColumns.GROUP_ID);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.GROUP_NAME,
                CaasMissedCallLogColumns.GROUP_NAME);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.PARTICIPANTS_NAME,
                CaasMissedCallLogColumns.PARTICIPANTS_NAME);
        sCaasMissedCallLogProjectionMap.put(
                CaasMissedCallLogColumns.PARTICIPANTS_DIGEST,
                CaasMissedCallLogColumns.PARTICIPANTS_DIGEST);
    }

    @Override
    public boolean onCreate() {
        Log.debug(TAG, "CaasMissedCallLogProvider onCreate start");
        // mDbHelper stays null if getContext() returns null, yet onCreate still returns true.
        mDbHelper = CaasDatabaseHelper.getInstance(getContext()).orElse(null);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.info(TAG, "insert start");
        // Starts at 0, so an unmatched URI or a caught exception falls through to the null return
        // below.
        long ret = 0;
        if (uri == null) {
            Log.error(TAG, "insert,uri is null");
            return null;
        }
        int matched = sUriMatcher.match(uri);
        // Opening the writable database can trigger onCreate or onUpgrade on the helper, and this
        // happens before the URI is checked.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch (matched) {
            case CAAS_MISSED_CALL_LOG_CODE:
                try {
                    // SQLiteDatabase.insert returns the new row id, or -1 on failure.
                    ret = db.insert(Tables.CAAS_MISSED_CALL_LOGS,
                            null, values);
                } catch (SQLiteException e) {
                    Log.error(TAG, "insert " + ExceptionMapping.getMappedException("SQLiteException"));
                } catch (Exception e) {
                    Log.error(TAG, "insert,exception");
                }
                break;
            default:
                break;
        }

        Uri uriRet = null;
        if (ret > 0) {
            uriRet = Uri.withAppendedPath(uri, String.valueOf(ret));
            Log.info(TAG, "insert success");
            return uriRet;
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        if (uri == null) {
            Log.error(TAG, "query,uri is null");
            return null;
        }
        int matched = sUriMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (matched) {
            case CAAS_MISSED_CALL_LOG_CODE:
                qb.setTables(Tables.CAAS_MISSED_CALL_LOGS);
                // Restricts projections to the columns listed in the map.
                qb.setProjectionMap(sCaasMissedCallLogProjectionMap);
                break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI);
        }

        try {
            // groupBy and having are passed as null, so each row of the table comes back as one
            // result row.
            c = qb.query(db, projection, selection,
                    selectionArgs, null, null, sortOrder);
            if (c != null) {
                // Registers the cursor for change notifications on the queried URI.
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (SQLiteException e) {
            // On SQLiteException, c stays null and null is returned.
            Log.error(TAG, "query," + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (Exception e) {
            // This also catches an invalid-column IllegalArgumentException from the builder; c is
            // still null at that point.
            Log.error(TAG, "query,exception");
            return c;
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        int count = 0;
        int matched = sUriMatcher.match(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch (matched) {
            case CAAS_MISSED_CALL_LOG_CODE:
                try {
                    // A null selection updates every row. The returned count is the number of rows
                    // changed.
                    count = db.update(Tables.CAAS_MISSED_CALL_LOGS, values,
                            selection, selectionArgs);
                } catch (SQLiteException e) {
                    Log.error(TAG, "update " + ExceptionMapping.getMappedException("SQLiteException"));
                } catch (Exception e) {
                    Log.error(TAG, "update,exception");
                }
                break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI);
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count = 0;
        // The database is opened before the URI is matched, so an unmatched URI throws after the
        // open has already happened.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int matched = sUriMatcher.match(uri);

        switch (matched) {
            case CAAS_MISSED_CALL_LOG_CODE:
                try {
                    // A null selection removes every row in the table.
                    count = db.delete(Tables.CAAS_MISSED_CALL_LOGS,
                            selection, selectionArgs);
                } catch (SQLiteException e) {
                    Log.error(TAG, "delete " + ExceptionMapping.getMappedException("SQLiteException"));
                } catch (Exception e) {
                    Log.error(TAG, "delete,exception");
                }
                break;
            default:
                throw new IllegalArgumentException(UNKNOWN_URI);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any URI.
        return null;
    }
}
