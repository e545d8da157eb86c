package com.huawei.haf.common.exception;

import android.util.Log;

import java.io.PrintWriter;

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

    /**
     * Writes the thread's name, state and stack, then the cause's stack trace when there is one.
     */
    public static void dumpStackTraceInfo(Thread thread, Throwable cause, PrintWriter writer) {
        writer.append("Thread: ").append(thread.getName()).append(" (").append(String.valueOf(thread.getState()))
            .append(")\n");
        for (StackTraceElement element : thread.getStackTrace()) {
            writer.append("\tat ").append(String.valueOf(element)).append('\n');
        }
        if (cause != null) {
            writer.append("Cause: ");
            cause.printStackTrace(writer);
        }
        writer.flush();
    }
}
