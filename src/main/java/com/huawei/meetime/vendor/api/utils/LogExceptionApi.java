/*
 * Supplies three int level codes, levelA through levelC, and sendMsg, which reports a named
 * exception with a version, a level and custom text and returns an int.
 */
package com.huawei.meetime.vendor.api.utils;

import com.huawei.meetime.vendor.ApiFactory;

public interface LogExceptionApi {
    static LogExceptionApi create() {
        return ApiFactory.create("Vendor", LogExceptionApi.class);
    }

    int levelA();

    int levelB();

    int levelC();

    int sendMsg(String exceptionName, int exceptionVersion, String exceptionLevel, String customContent);
}
