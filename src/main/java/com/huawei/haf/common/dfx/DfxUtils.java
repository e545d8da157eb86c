package com.huawei.haf.common.dfx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.haf.common.exception.ExceptionUtils;
import com.huawei.haf.common.os.ProcessUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DFX utils
 */
public class DfxUtils {
    private DfxUtils() {
    }

    /**
     * convert date to format string
     *
     * @param format
     *            format
     * @param date
     *            date
     * @return DateFormat string
     */
    public static String dateToFormatString(@NonNull String format, @Nullable Date date) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; the fixed locale
        // keeps digits and names stable across device locales.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(date == null ? new Date() : date);
    }

    /**
     * convert timestamp(millisecond) to date
     *
     * @param timeStamp
     *            timestamp in millisecond
     * @return String
     */
    public static String dateToString(long timeStamp) {
        // Zero or negative means no timestamp, reported as "N/A" instead of a 1970 date.
        if (timeStamp <= 0) {
            return "N/A";
        }

        return dateToFormatString("yyyy-MM-dd HH:mm:ss.SSS", new Date(timeStamp));
    }

    /**
     * dump stack trace info
     *
     * @param thread
     *            current thread
     * @param cause
     *            cause
     * @return string
     */
    public static String dumpStackTraceInfo(@NonNull Thread thread, @Nullable Throwable cause) {
        StringWriter errors = new StringWriter(2048);
        PrintWriter writer = new PrintWriter(errors);
        ExceptionUtils.dumpStackTraceInfo(thread, cause, writer);
        // Closing flushes the PrintWriter so all buffered output reaches the StringWriter before
        // toString.
        writer.close();
        return errors.toString();
    }

    /**
     * get prefix file name. like: Application_service
     *
     * @param postfix
     *            file postfix name, such as '.log' or '_database.log'
     * @return prefix name
     */
    public static String getProcessPrefixFileName(@NonNull String postfix) {
        // A process name such as "app:service" becomes "app_service", since ':' is awkward in file
        // names.
        return ProcessUtil.getCurrentProcessName().replace(':', '_') + postfix;
    }
}
