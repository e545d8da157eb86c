/*
 * Forwards dial-pad usage events to HiAnalyticsHelper, either as a bare event id or as an event id
 * with a key and an integer value. Event ids and keys come from the caller or from integer and
 * string resources looked up through the supplied Context. Every reporting method drops the event
 * with a log line when the id equals the -1 sentinel. The reporting methods are static and share
 * no mutable state, and the single instance holds no fields.
 */
package com.huawei.contacts.dialpadfeature.dialpad.statistical;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;

/**
 * This class is for reporting the information of dialer usage through HiAnalytics.
 */

public class DialPadUsageReport {
    /**
     * Sentinel id: an event id equal to this is never passed on to the analytics helper.
     */
    private static final int INVALID_EVENT_ID = -1;

    private static final String TAG = "DialPadUsageReport";

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static DialPadUsageReport instance = new DialPadUsageReport();

    private DialPadUsageReport() {}

    public static DialPadUsageReport getInstance() {
        return instance;
    }

    /**
     * This function is report activity by eventId.
     */
    public static void report(int eventId, Context context) {
        // The context argument is not read here; only the id decides whether the event is sent.
        if (eventId == INVALID_EVENT_ID) {
            Log.debug(TAG, "report, invalid event id");
            return;
        }

        HiAnalyticsHelper.report(eventId);
        Log.debug(TAG, "report, eventId:" + eventId);
    }

    /**
     * Report the dial type of the dial entrance.
     */
    public static void reportDialPortal(Context context, int dialType) {
        if (context == null) {
            return;
        }
        // A null context has already returned above, because getResources would throw on it; both
        // the id and the key are read from resources on every call.
        int eventId = context.getResources().getInteger(R.integer.ID_DIAL_TYPE);
        String key = context.getResources().getString(R.string.KEY_DIAL_TYPE);
        if (eventId == INVALID_EVENT_ID) {
            Log.debug(TAG, "reportDialPortal, invalid event id");
            return;
        }
        // The dial type is the value for the resource key, so dialType 2 is sent as that key
        // mapped to 2 under the dial-type event.
        HiAnalyticsHelper.sendReport(eventId, key, dialType);
    }

    /**
     * Report the event of emergency meetime video call when user uses dialpad.
     */
    public static void reportMeetimeEmergency(Context context, String geocode) {
        if (context == null) {
            Log.warn(TAG, "reportMeetimeEmergencyVideoCall, context in null!");
            return;
        }
        // The id is read from resources on each call, so a resource set to -1 turns this report
        // off.
        int eventId = context.getResources().getInteger(
                R.integer.ID_DIAL_EMERGENCY_MEETIME_BY_DIALPAD);
        String key = context.getResources().getString(R.string.KEY_GEOCODE_TYPE);
        if (eventId == INVALID_EVENT_ID) {
            Log.info(TAG, "reportMeetimeEmergencyVideoCall, invalid event id");
            return;
        }
        HiAnalyticsHelper.report(eventId);
    }

    /**
     * Report the event of adding a new contact when user uses dialpad.
     */
    public static void reportNewContact(Context context) {
        if (context == null) {
            Log.warn(TAG, "reportNewContact, context in null!");
            return;
        }
        int eventId = context.getResources().getInteger(R.integer.ID_DIALPAD_NEW_CONTACT);
        String key = context.getResources().getString(R.string.KEY_DIALPAD_NEW_CONTACT);
        String value = context.getResources().getString(R.string.VALUE_DIALPAD_NEW_CONTACT);
        if (eventId == INVALID_EVENT_ID) {
            Log.info(TAG, "reportNewContact, invalid event id");
            return;
        }

        // An empty value resource suppresses the event even when the id is valid.
        if (TextUtils.isEmpty(value)) {
            Log.info(TAG, "reportNewContact, invalid value.");
            return;
        }
        HiAnalyticsHelper.report(eventId);
    }

    /**
     * This function is report event by eventId, key and value.
     */
    public static void sendReport(int eventId, String key, int value, Context context) {
        if (eventId == INVALID_EVENT_ID) {
            Log.info(TAG, "sendReport, invalid event id");
            return;
        }
        // Unlike the resource-based methods, this one takes the id, key and value straight from
        // the caller.
        HiAnalyticsHelper.sendReport(eventId, key, value);
    }
}
