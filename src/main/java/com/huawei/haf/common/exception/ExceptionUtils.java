package com.huawei.haf.common.exception;

import android.util.Log;

/**
 * <p>异常信息转换为文本</p>
 */
public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    /**
     * The exception's class, message and stack trace, as Log prints them.
     */
    public static String toString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
