/*
 * Logging contract at debug, info, warning and error levels, taking a message with format
 * arguments, or for warning and error a throwable.
 */
package com.huawei.framework.log;

import androidx.annotation.NonNull;

public interface Logger {
    void d(@NonNull String message, Object... args);

    void i(@NonNull String message, Object... args);

    void w(@NonNull String message, Object... args);

    void e(@NonNull String message, Object... args);

    void w(@NonNull String message, @NonNull Throwable throwable);

    void e(@NonNull String message, @NonNull Throwable throwable);
}
