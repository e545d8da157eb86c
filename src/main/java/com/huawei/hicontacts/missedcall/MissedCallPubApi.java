package com.huawei.hicontacts.missedcall;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.provider.CaasDatabaseHelper.CaasMissedCallLogColumns;
import com.huawei.hicontacts.provider.CaasMissedCallLogProvider;

import java.util.Collections;
import java.util.List;

/**
 * What the rest of the app asks of the MeeTime missed call module: start it when the missed call
 * log is turned on, clear it when it is turned off or the user logs out, and drop calls from the
 * reminders.
 */
public final class MissedCallPubApi {
    private static final String TAG = "MissedCallPubApi";

    private static final String REASON_INIT = "init";

    private MissedCallPubApi() {
    }

    /**
     * Starts the module: the notification channel, the periodic query and a first query.
     */
    public static void initMissedCallModule(Context context) {
        if (context == null) {
            return;
        }
        MissedCallNotificationManager.init(context);
        MissedCallUtil.setMissedCallLogAlarm(context);
        MissedCallUtil.startGetMissedCallService(context, REASON_INIT);
    }

    /**
     * Stops the module and forgets its calls: the periodic query, the notifications and the stored
     * missed calls.
     */
    public static void cleanMissedCallInfo(Context context) {
        if (context == null) {
            return;
        }
        MissedCallUtil.cancelMissedCallLogAlarm(context);
        MissedCallNotificationManager.getInstance().clearNotification();
        try {
            int count = context.getContentResolver().delete(CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI,
                    null, null);
            Log.info(TAG, "cleanMissedCallInfo, deleted " + count);
        } catch (SQLException | IllegalArgumentException e) {
            Log.warn(TAG, "cleanMissedCallInfo failed: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Marks the calls as deleted, so the reminders no longer show them.
     *
     * @param callIds the call ids of the missed calls
     */
    public static void clearMissedCallLog(Context context, List<Long> callIds) {
        if (context == null || callIds == null || callIds.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CaasMissedCallLogColumns.DELETE_FLAG, 1);
        String selection = CaasMissedCallLogColumns.CALL_ID + " IN ("
                + TextUtils.join(",", Collections.nCopies(callIds.size(), "?")) + ")";
        String[] args = new String[callIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(callIds.get(i));
        }
        try {
            int count = context.getContentResolver().update(CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI,
                    values, selection, args);
            Log.info(TAG, "clearMissedCallLog, updated " + count);
        } catch (SQLException | IllegalArgumentException e) {
            Log.warn(TAG, "clearMissedCallLog failed: " + e.getClass().getSimpleName());
        }
    }
}
