/*
 * Validates statistic event ids and hands each report to the shared ContactsThreadPool, so the
 * reporting call runs on a pool task rather than the caller's thread. The EMUI SDK level is read
 * once at class load and fixes which backend every report uses: HiViewEx with the id offset by
 * CONTACTS_EVENT_ID, or Reporter with the raw id. The two public report methods wrap their
 * arguments in EventIdReport or EventMessageReport, whose run methods call the matching private
 * report method. Invalid input is logged and dropped, and nothing is queued for it.
 */
package com.huawei.contacts.standardlib.statistical;

import android.content.Context;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.bd.Reporter;
import com.huawei.contacts.standardlib.hwsdk.BuildF;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

public class UserEventReport {
    private static final String TAG = "UserEventReporter";

    /**
     * Inclusive upper bound paired with INTERNAL_BASE_ID, so only ids 1000 through 9999 pass
     * validation.
     */
    private static final int INTERNAL_MAX_ID = 9999;
    public static final int CONTACTS_EVENT_ID = 990450000;
    public static final int INTERNAL_BASE_ID = 1000;
    public static final int CONTACT_BASE_ID = 1100;
    public static final int CONTACT_EDITOR_BASE_ID = 2000;
    public static final int DIALPAD_BASE_ID = 3000;
    public static final int SETTINGS_BASE_ID = 4000;
    public static final int CALLLOG_BASE_ID = 5000;
    public static final int HICALL_BASE_ID = 6000;
    /**
     * Written only by the static block below; every later report reads it to choose between
     * HiViewEx and Reporter.
     */
    private static boolean sIsNewVersion = true;

    static {
        // SDK levels below 25 switch all reports to the Reporter path for the life of the process.
        if (BuildF.VERSION.INSTANCE.getEMUI_SDK_INT() < 25 ) {
            sIsNewVersion = false;
        }
    }
    
    private UserEventReport() {
    }

    /**
     * EventID, the statistic for action.
     */
    public static void report(Context context, int eventid) {
        // For example, 999 or 10000 fails the range check; a null context is also rejected before
        // any task is built.
        if (context == null || !isValidEventId(eventid)) {
            HwLog.e(TAG, "Invalid input, do not report.");
            return;
        }

        EventIdReport eventidreport = new EventIdReport(context, eventid);
        ContactsThreadPool.getInstance().execute(eventidreport);
    }

    /**
     * EventID, the statistic for action, with the String.
     */
    public static void report(Context context, int eventid, String eventmsg) {
        // Same checks as the id-only overload, plus a null message is refused.
        if (context == null || !isValidEventId(eventid) || eventmsg == null) {
            HwLog.e(TAG, "Invalid input, do not report.");
            return;
        }

        EventMessageReport eventmessagereport = new EventMessageReport(context, eventid, eventmsg);
        ContactsThreadPool.getInstance().execute(eventmessagereport);
    }

    /**
     * EventID, the statistic for HiView.
     */
    private static boolean reportHiEvent(Context context, int eventid) {
        if (sIsNewVersion) {
            // The offset applies only on this path, so id 1100 is sent as 990451100, while the
            // Reporter path below receives 1100 unchanged.
            int hiEventId = eventid + CONTACTS_EVENT_ID;
            try {
            HiEventEx event = new HiEventEx(hiEventId);
            event.putAppInfo(context);
            HiViewEx.report(event);
            } catch (NoExtAPIException e) {
                HwLog.e(TAG, "HiVeiwEx.report() api not exist.");
            }
            // True is returned whether or not the HiView report happened; the Runnable callers
            // ignore the result anyway.
            return true;
        } else {
            return Reporter.c(context, eventid);
        }
    }

    /**
     * EventID, the statistic for action, with the String for HiView.
     */
    private static boolean reportHiEventByContent(Context context, int eventid, String eventmsg) {
        if (sIsNewVersion) {
            try {
                HiEventEx hi = HiViewEx.byContent(eventid + CONTACTS_EVENT_ID, context, eventmsg);
                HiViewEx.report(hi);
            } catch (NoExtAPIException e) {
                HwLog.e(TAG, "HiVeiwEx.report() api not exist.");
            }
            return true;
        } else {
            return Reporter.e(context, eventid, eventmsg);
        }
    }

    /**
     * Check if the user event id is valid
     * @param id event id,
     */
    public static boolean isValidEventId(int id) {
        // Inclusive range, so every public base id, from INTERNAL_BASE_ID to HICALL_BASE_ID,
        // counts as valid.
        return id >= INTERNAL_BASE_ID && id <= INTERNAL_MAX_ID;
    }

    /**
     * Holds the context and id until a pool thread runs it; the report result is discarded.
     */
    public static class EventIdReport implements Runnable {
        private Context mContextValue;
        private int mEventid;

        public EventIdReport(Context context, int event) {
            this.mContextValue = context;
            this.mEventid = event;
        }

        @Override
        public void run() {
            reportHiEvent(mContextValue, mEventid);
        }
    }

    public static class EventMessageReport implements Runnable {
        private Context mContextValue;
        private int mEventid;
        private String mEventMessage;

        public EventMessageReport(Context context, int event, String eventmessage) {
            this.mContextValue = context;
            this.mEventid = event;
            this.mEventMessage = eventmessage;
        }

        @Override
        public void run() {
            reportHiEventByContent(mContextValue, mEventid, mEventMessage);
        }
    }
}
