/*
 * Sends analytics events through HaHelper.onEvent off the caller's thread. Each public method
 * turns an int event id into a String and may build an ordered key/value map. It then hands a
 * Report or ReportId runnable to the shared ContactsThreadPool. report, reportMultipleContent and
 * both sendReport overloads first check the id with isIllegalRange, which accepts 6000 to 8000
 * inclusive. Bad ids, keys or values are logged and dropped rather than thrown, so callers get no
 * signal that nothing was sent.
 */
package com.huawei.contacts.standardlib.statistical;

import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;

/**
 * HiAnalytics helper
 *
 */
public class HiAnalyticsHelper {
    private static final int CALL_TYPE_VIDEO = 2;
    private static final int CALL_TYPE_VOICE = 1;
    private static final String EVENT_MSG_CALL_TYPE = "con_callType";
    private static final String EVENT_MSG_REMOTE_DEV_TYPE = "con_remoteDevType";

    // min eventId
    private static final int MIN_EVENTID = 6000;

    // max eventId
    private static final int MAX_EVENTID = 8000;

    private static final String TAG = "HiAnalyticsHelper";

    /**
     * Keeps the map reference it is given, not a copy, so changes a caller makes before the pool
     * runs it are what get sent.
     */
    public static class Report implements Runnable {
        private String mId;
        private LinkedHashMap<String, String> mEventMsg;

        public Report(String id, LinkedHashMap<String, String> eventMsg) {
            mId = id;
            mEventMsg = eventMsg;
        }

        @Override
        public void run() {
            HaHelper.onEvent(mId, mEventMsg);
        }
    }

    /**
     * For events with no parameters; the id is turned into a String when the task is built, not
     * when it runs.
     */
    public static class ReportId implements Runnable {
        private String mId;

        public ReportId(int id) {
            mId = String.valueOf(id);
        }

        @Override
        public void run() {
            HaHelper.onEvent(mId);
        }
    }

    private HiAnalyticsHelper() {
    }

    public static void report(int eventId) {
        if (isIllegalRange(eventId)) {
            return;
        }

        ContactsThreadPool.getInstance().execute(new ReportId(eventId));
    }

    /**
     * Example: remoteDevType 3 with isVideoCall true gives the map {con_remoteDevType="3",
     * con_callType="2"}, kept in that insertion order by LinkedHashMap.
     */
    public static void reportMakeCall(int remoteDevType, boolean isVideoCall, int eventId) {
        LinkedHashMap<String, String> eventMsg = new LinkedHashMap<>();
        String id = String.valueOf(eventId);
        int callType = CALL_TYPE_VOICE;
        if (isVideoCall) {
            callType = CALL_TYPE_VIDEO;
        }

        eventMsg.put(EVENT_MSG_REMOTE_DEV_TYPE, String.valueOf(remoteDevType));
        eventMsg.put(EVENT_MSG_CALL_TYPE, String.valueOf(callType));

        ContactsThreadPool.getInstance().execute(new Report(id, eventMsg));
    }

    public static void reportMultipleContent(int eventId, LinkedHashMap<String, String> map) {
        if (isIllegalRange(eventId)) {
            return;
        }

        // Rejected here because Report would hand the map straight to onEvent.
        if (map == null) {
            Log.error(TAG, "map should not be null!");
            return;
        }

        String id = String.valueOf(eventId);
        ContactsThreadPool.getInstance().execute(new Report(id, map));
    }

    public static void sendReport(int eventId, String reportString, int reportValue) {
        if (isIllegalRange(eventId)) {
            return;
        }

        // Only the key can be empty, since an int always converts to a non-empty string; the
        // String overload repeats the range check.
        if (TextUtils.isEmpty(reportString)) {
            Log.error(TAG, "send Report failed caused by null key, " + "reportString: " + reportString
                    + " reportValue: " + reportValue);
            return;
        } else {
            sendReport(eventId, reportString, String.valueOf(reportValue));
        }
    }

    public static void sendReport(int eventId, String reportString, String reportValue) {
        if (isIllegalRange(eventId)) {
            return;
        }

        if (TextUtils.isEmpty(reportString) || TextUtils.isEmpty(reportValue)) {
            Log.error(TAG, "send Report failed caused by null key " + "or value, reportString: " + reportString
                    + " reportValue: " + reportValue);
            return;
        }

        String id = String.valueOf(eventId);
        LinkedHashMap<String, String> eventMsg = new LinkedHashMap<>();
        eventMsg.put(reportString, reportValue);
        ContactsThreadPool.getInstance().execute(new Report(id, eventMsg));
    }

    /**
     * Returns true when the id must be dropped, for example 5999 or 8001; 6000 and 8000 pass.
     */
    private static boolean isIllegalRange(int eventId) {
        boolean illegal = true;
        if (eventId < MIN_EVENTID || eventId > MAX_EVENTID) {
            Log.error(TAG, " the eventId is out of range! eventId: " + eventId);
            return illegal;
        }
        return !illegal;
    }
}
