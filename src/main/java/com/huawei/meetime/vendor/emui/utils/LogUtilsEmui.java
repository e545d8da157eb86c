/*
 * Routes logging calls to HiLog, mapping error, warn, debug and info to HiLog.e, w, d and i. The
 * type, tag, debug flag and message pass through unchanged.
 */
package com.huawei.meetime.vendor.emui.utils;

import com.huawei.android.app.HiLog;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.LogUtilsApi;

@ApiDefine(uri = LogUtilsApi.class)
@Singleton
public class LogUtilsEmui implements LogUtilsApi {
    @Override
    public void error(int type, String tag, boolean isDebug, String log) {
        HiLog.e(type, tag, isDebug, log);
    }

    @Override
    public void warn(int type, String tag, boolean isDebug, String log) {
        HiLog.w(type, tag, isDebug, log);
    }

    /**
     * These overloads differ only by the trailing Throwable, which HiLog receives as its last
     * argument.
     */
    @Override
    public void error(int type, String tag, boolean isDebug, String log, Throwable throwable) {
        HiLog.e(type, tag, isDebug, log, throwable);
    }

    @Override
    public void warn(int type, String tag, boolean isDebug, String log, Throwable throwable) {
        HiLog.w(type, tag, isDebug, log, throwable);
    }

    @Override
    public void debug(int type, String tag, boolean isDebug, String log) {
        HiLog.d(type, tag, isDebug, log);
    }

    @Override
    public void info(int type, String tag, boolean isDebug, String log) {
        HiLog.i(type, tag, isDebug, log);
    }
}
