/*
 * Sends RCS usage events to UserEventReport through one instance created when the class loads. The
 * static report method reads the Context that this instance stores. Until init has stored a
 * non-null Context, report only logs an error and sends nothing.
 */
package com.android.contacts.appfeature.rcs.util.report;

import android.content.Context;

import com.huawei.hicontacts.log.HwLog;
import com.huawei.contacts.standardlib.statistical.UserEventReport;

public class RcsUsageReport {
    private static final String TAG = "StatisticalHelper";
    public static final int ID_RCS_CONTACT_DETAIL_COMPOSER = 1220;
    public static final int ID_RCS_CALL_LOG_DETAIL_LONG_CLICK_COMPOSER = 1221;
    private static RcsUsageReport instance = new RcsUsageReport();

    private Context mContext;

    private RcsUsageReport() {
    }

    public static RcsUsageReport getInstance() {
        return instance;
    }

    /**
     * report event
     */
    public static void report(int eventId) {
        // Any event id that UserEventReport.isValidEventId rejects is logged and dropped here, as
        // is every event before init.
        if (getInstance().mContext == null || !UserEventReport.isValidEventId(eventId)) {
            HwLog.e(TAG, "Invalid input, do not report.");
        } else {
            UserEventReport.report(getInstance().mContext, eventId);
        }
    }

    /**
     * A null context is ignored, so any Context stored earlier stays in place; a later non-null
     * Context replaces it.
     */
    public void init(Context context) {
        if (context != null) {
            this.mContext = context;
        }
    }
}
