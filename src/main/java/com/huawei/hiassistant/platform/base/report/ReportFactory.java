/*
 * Chooses a ReportInterface from a type string, the device region and the system version. Empty or
 * unrecognized cases fall back to a PseudoReport, which only logs an error when called.
 */
package com.huawei.hiassistant.platform.base.report;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

public class ReportFactory {
    private static final String TAG = "ReportFactory";

    private ReportFactory() {
    }

    /**
     * Get a Report instance based on report type
     *
     * @param type report type
     * @return A Report instance
     */
    public static final ReportInterface getReporter(String type) {
        // A new PseudoReport is created on every call rather than taken from its singleton, and it
        // is returned whenever no branch below matches.
        ReportInterface reporter = new PseudoReport();

        if (TextUtils.isEmpty(type)) {
            KitLog.error(TAG, "getReporter type is null");
            return reporter;
        }

        // For "operation": overseas devices get HiAnalyticsReport, then newer EMUI systems get
        // HiViewOperationReport, and all remaining devices get BdOperationReport.
        if (type.equals("operation")) {
            if (DeviceUtil.isOversea()) { // 运营 - 海外
                reporter = HiAnalyticsReport.getInstance();
            } else if (PropertyUtil.isGreaterThanEmuiEleven()) { // 运营 - 大于11的系统
                reporter = HiViewOperationReport.getInstance();
            } else { // 运营 - 其他
                reporter = BdOperationReport.getInstance();
            }
        } else if (type.equals("maintenance")) { // 维测 - 海外/国内
            // "maintenance" always uses HiAnalyticsReport. Any other non-empty type gets
            // HiViewOperationReport only on domestic newer systems, otherwise the PseudoReport.
            reporter = HiAnalyticsReport.getInstance();
        } else if (PropertyUtil.isGreaterThanEmuiEleven() && !DeviceUtil.isOversea()) {
            // 其他 - 大于11的系统 && 不是海外
            reporter = HiViewOperationReport.getInstance();
        }

        return reporter;
    }
}
