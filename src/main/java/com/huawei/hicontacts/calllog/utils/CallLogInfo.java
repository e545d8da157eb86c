package com.huawei.hicontacts.calllog.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.CallLog;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
/**
 * Util class for checking missed calls.
 *
 */
public class CallLogInfo {
    private static final String TAG = "CallLogInfo";

    private static final String EMPTY_NUMBER = "";

    private static final String RING_TIMES = "ring_times";

    private CallLogInfo() {
    }

    /**
     * Checks whether there is a new missed call.
     *
     * @param context the context
     * @return true when a new missed call exists
     */
    public static boolean checkForMissedCalls(Context context) {
        Log.info(TAG, "queryMissedCallLog.");
        // A null context returns false before any permission check or query runs.
        if (context == null) {
            Log.warn(TAG, "context is null.");
            return false;
        }
        String[] perMissions = { "android.permission.READ_CALL_LOG" };
        // Without call log read permission the query is skipped and false is returned, never an
        // exception.
        if (!RequestPermissionsActivityBase.hasPermissions(context, perMissions)) {
            Log.info(TAG, "Skip queryMissedCallLog due to permission failure.");
            return false;
        }
        String[] callLogProjection = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.FEATURES,
                CallLog.Calls.CACHED_NAME,
                "hicall_device_com_id",
                CallLog.Calls.CACHED_LOOKUP_URI,
                "last_modified",
                "hw_account_id",
                CallLog.Calls.DATE,
                RING_TIMES };
        // Matches only new missed calls whose features have bit 30 set; clearing either condition
        // widens the match.
        String clause = CallLog.Calls.NEW + " = 1" + " and " + CallLog.Calls.TYPE + " = "
                + CallLog.Calls.MISSED_TYPE + " and (" + CallLog.Calls.FEATURES
                + " & (1 << 30)) = (1 << 30) ";

        // The limit is appended to the sort order, so at most one row is read; only its existence
        // matters.
        String orderBy = " " + CallLog.Calls._ID + " desc" + " limit 1";

        try (Cursor cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(),
                callLogProjection, clause, null, orderBy)) {
            // A null cursor and an empty cursor both count as no missed call.
            if (cursor == null || cursor.getCount() == 0) {
                Log.warn(TAG, "no missed calls");
                return false;
            }
            Log.info(TAG, "queryMissedCallLog  for cursor not is null.");
            return true;
        } catch (SQLException e) {
            Log.error(TAG, "sync fail:", e);
            return false;
        }
    }

    /**
     * Get the Number of the call last dial.
     *
     * @param cursor the call log data.
     * @return the Number of the call last dial
     */
    public static String getLastNumberDialed(Cursor cursor) {
        // An empty string is returned for a null cursor, an empty cursor or a missing value.
        String lastNumberDialed = EMPTY_NUMBER;
        if (cursor != null) {
            if (CursorHelperKt.moveToFirstSafely(cursor)) {
                // Reads the dialed number of the first row only; the caller decides the
                // row order.
                int columnIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                lastNumberDialed = CursorHelperKt.getStringSafely(cursor, columnIndex, EMPTY_NUMBER);
            }
        }
        return lastNumberDialed;
    }
}
