/*
 * Reads the missed calls whose call log rows are still flagged as new, newest first, and clears
 * the system's missed call notification. Each instance holds an application context; a null
 * context gives an instance whose query returns null. The query and the notification call each
 * turn a failure into a log line and an empty result rather than an exception.
 */
package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.telecom.TelecomManager;

import com.huawei.contacts.standardlib.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The missed calls that the user has not seen yet (the call log's "new" missed calls), for the
 * missed call notification, and removing that notification.
 */
public class CallLogNotificationsHelper {
    private static final String TAG = "CallLogNotificationsHelper";
    private static final String[] PROJECTION = {Calls._ID, Calls.NUMBER, Calls.COUNTRY_ISO, Calls.DATE};
    /**
     * The call type is a bound argument, filled with the missed type at query time.
     */
    private static final String SELECTION_NEW_MISSED = Calls.NEW + " = 1 AND " + Calls.TYPE + " = ?";

    private final Context mContext;

    /**
     * One new missed call: its call log row, number, country and time.
     */
    public static final class NewCall {
        public final Uri callsUri;
        public final String number;
        public final String countryIso;
        public final long dateMs;

        public NewCall(Uri callsUri, String number, String countryIso, long dateMs) {
            this.callsUri = callsUri;
            this.number = number;
            this.countryIso = countryIso;
            this.dateMs = dateMs;
        }
    }

    private CallLogNotificationsHelper(Context context) {
        mContext = context;
    }

    public static CallLogNotificationsHelper getInstance(Context context) {
        // A new instance is made on every call.
        return new CallLogNotificationsHelper(context == null ? null : context.getApplicationContext());
    }

    /**
     * The new missed calls, newest first; null when the call log cannot be read.
     */
    public List<NewCall> getNewMissedCalls() {
        if (mContext == null) {
            return null;
        }
        // try-with-resources closes the cursor on every return path and accepts a null cursor.
        try (Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, PROJECTION, SELECTION_NEW_MISSED,
                new String[] {String.valueOf(Calls.MISSED_TYPE)}, Calls.DEFAULT_SORT_ORDER)) {
            if (cursor == null) {
                return null;
            }
            List<NewCall> calls = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Indices follow PROJECTION: 0 id, 1 number, 2 country, 3 date. The row's URI
                // appends the id, e.g. id 42 becomes the calls URI followed by "/42".
                calls.add(new NewCall(Uri.withAppendedPath(Calls.CONTENT_URI, String.valueOf(cursor.getLong(0))),
                        cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
            return calls;
        } catch (RuntimeException e) {
            Log.warn(TAG, "getNewMissedCalls failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Removes the system's missed call notification.
     */
    public static void removeMissedCallNotifications(Context context) {
        if (context == null) {
            return;
        }
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        if (telecomManager == null) {
            return;
        }
        try {
            // Without the rights to cancel this notification the call throws a SecurityException,
            // which is only logged.
            telecomManager.cancelMissedCallsNotification();
        } catch (SecurityException e) {
            Log.warn(TAG, "removeMissedCallNotifications: not allowed");
        }
    }
}
