package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Map;

/**
 * Pseudo Report
 * the purpose of introducing this class is to avoid check whether the report is null
 * in users of abstract report
 */
public class PseudoReport implements ReportInterface {
    private static final String TAG = "PseudoReport";

    /**
     * Returns the shared instance; ReportFactory still builds a fresh one as its default.
     */
    public static PseudoReport getInstance() {
        return PseudoReport.SingletonHolder.INSTANCE;
    }

    /**
     * A no-op that only logs, so callers can always call reportEvent without checking for null.
     */
    @Override
    public void reportEvent(int reportType, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents) {
        KitLog.error(TAG, "reportEvent: unexpected method call");
    }

    public static class SingletonHolder {
        private static final PseudoReport INSTANCE = new PseudoReport();

        private SingletonHolder() {

        }
    }
}
