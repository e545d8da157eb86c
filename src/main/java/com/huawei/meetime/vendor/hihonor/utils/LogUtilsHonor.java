/*
 * Implements LogUtilsApi by mapping each level onto the matching HiLog call: info to i, debug to
 * d, warn to w, error to e. The domain id, tag, formatParams flag and message pass through
 * unchanged. No filtering or formatting happens here.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import com.hihonor.android.app.HiLog;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.LogUtilsApi;

/**
 * implementation for log utils
 */
@ApiDefine(uri = LogUtilsApi.class)
@Singleton
public class LogUtilsHonor implements LogUtilsApi {

    @Override
    public void info(int logDomainId, String tag, boolean formatParams, String msg) {
        HiLog.i(logDomainId, tag, formatParams, msg);
    }

    @Override
    public void debug(int logDomainId, String tag, boolean formatParams, String msg) {
        HiLog.d(logDomainId, tag, formatParams, msg);
    }

    @Override
    public void warn(int logDomainId, String tag, boolean formatParams, String msg) {
        HiLog.w(logDomainId, tag, formatParams, msg);
    }

    @Override
    public void error(int logDomainId, String tag, boolean formatParams, String msg) {
        HiLog.e(logDomainId, tag, formatParams, msg);
    }

    /**
     * The Throwable overloads forward the error as the last argument to HiLog.w and HiLog.e.
     */
    @Override
    public void warn(int logDomainId, String tag, boolean formatParams, String msg, Throwable error) {
        HiLog.w(logDomainId, tag, formatParams, msg, error);
    }

    @Override
    public void error(int logDomainId, String tag, boolean formatParams, String msg, Throwable error) {
        HiLog.e(logDomainId, tag, formatParams, msg, error);
    }
}
