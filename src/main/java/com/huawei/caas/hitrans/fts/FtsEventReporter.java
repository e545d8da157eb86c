/*
 * Logs error and event ids under one tag and returns 0, or 1 when a required comId or bundle is
 * null. Nothing is sent elsewhere and the bundle's contents are never read.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Bundle;

import com.huawei.caas.common.utils.HwLogUtil;

public class FtsEventReporter {
    private static final String TAG = "HiFts_reporter";

    private FtsEventReporter() {}

    public static int reportError(int errorId) {
        HwLogUtil.e(TAG, "" + errorId);
        return 0;
    }

    public static int reportEvent(int eventId) {
        HwLogUtil.d(TAG, "" + eventId);
        return 0;
    }

    public static int reportError(int errorId, String comId) {
        if (comId == null) {
            return 1;
        }
        // comId and the id are joined with no separator.
        HwLogUtil.e(TAG, comId + errorId);
        return 0;
    }

    public static int reportEvent(int errorId, String comId) {
        if (comId == null) {
            return 1;
        }
        HwLogUtil.d(TAG, comId + errorId);
        return 0;
    }

    public static int reportError(int errorId, String comId, Bundle bundle) {
        if (comId == null || bundle == null) {
            return 1;
        }
        HwLogUtil.e(TAG, comId + errorId);
        return 0;
    }
}
