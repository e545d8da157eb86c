/*
 * Declares leveled logging calls from debug through error. Each takes a numeric level, a tag, a
 * subtag switch and a message, and warn and error also have overloads that carry a Throwable.
 */
package com.huawei.meetime.vendor.api.utils;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * LogUtilsApi
 */
public interface LogUtilsApi {
    static LogUtilsApi create() {
        return ApiFactory.create("Vendor", LogUtilsApi.class);
    }

    void debug(int level, String tag, boolean useSubTag, String msg);

    void info(int level, String tag, boolean useSubTag, String msg);

    void warn(int level, String tag, boolean useSubTag, String msg);

    void warn(int level, String tag, boolean useSubTag, String msg, Throwable tr);

    void error(int level, String tag, boolean useSubTag, String msg);

    void error(int level, String tag, boolean useSubTag, String msg, Throwable tr);
}
