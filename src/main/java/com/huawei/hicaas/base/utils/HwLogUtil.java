package com.huawei.hicaas.base.utils;

import android.text.TextUtils;

public class HwLogUtil extends com.huawei.caas.common.utils.HwLogUtil {
    private static final int LOG_SEGMENT = 3 * 1024;

    /**
     * Print log info for android device log, split into segments
     *
     * @param tag    tag of log
     * @param filter log message
     */
    public static void dbgmsg(String tag, String filter) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(filter)) {
            return;
        }
        // Long messages go out as consecutive 3072-character pieces; e.g. 7000 characters print as
        // 3072, 3072 and 856.
        while (filter.length() > LOG_SEGMENT) {
            String segment = filter.substring(0, LOG_SEGMENT);
            filter = filter.substring(LOG_SEGMENT);
            com.huawei.caas.common.utils.HwLogUtil.d(tag, segment);
        }
        com.huawei.caas.common.utils.HwLogUtil.d(tag, filter);
    }
}
