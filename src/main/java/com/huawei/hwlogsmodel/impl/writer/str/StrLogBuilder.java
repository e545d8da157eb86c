/*
 * Assembles log text in reusable buffers. reInit empties the message buffer and, when saving is
 * enabled, starts the save buffer with a time, thread id and tag prefix. buildLogMsg appends text
 * to the message buffer and returns its length for slicing with getLogMsg. saveLogMsg appends the
 * message, or a given action, to that prefix, copies the line into a shared StringBuffer, then
 * trims back to the prefix.
 */
package com.huawei.hwlogsmodel.impl.writer.str;

import android.os.Process;

import java.time.LocalDateTime;
import java.time.temporal.ChronoField;

class StrLogBuilder {
    public static final int LOGCAT_MESSAGE_INIT_BUFFER_LENGTH = 560;
    public static final char LOG_PRE_SPLIT = '|';
    private static final int TEN_VALUE = 10;
    private StringBuilder mMsgBuilder = new StringBuilder(LOGCAT_MESSAGE_INIT_BUFFER_LENGTH);
    /**
     * Null unless saving was requested, so each save path checks it first.
     */
    private StringBuilder mSaveBuilder;

    public StrLogBuilder(boolean isSaveAndDisplayLog) {
        if (isSaveAndDisplayLog) {
            this.mSaveBuilder = new StringBuilder(LOGCAT_MESSAGE_INIT_BUFFER_LENGTH);
        }
    }

    /**
     * Only month and day are zero-padded: month 3, day 7, 9:05:07.042 gives "0307-9:5:7.42|" after
     * the year.
     */
    private void appendTimePrefix(StringBuilder builder) {
        LocalDateTime currentTime = LocalDateTime.now();
        builder.append(currentTime.get(ChronoField.YEAR));
        int month = currentTime.get(ChronoField.MONTH_OF_YEAR);
        if (month < 10) {
            builder.append('0');
        }
        builder.append(month);
        int day = currentTime.get(ChronoField.DAY_OF_MONTH);
        if (day < 10) {
            builder.append('0');
        }
        builder.append(day).append('-').append(currentTime.get(ChronoField.HOUR_OF_DAY)).append(':').append(currentTime.get(ChronoField.MINUTE_OF_HOUR)).append(':').append(currentTime.get(ChronoField.SECOND_OF_MINUTE)).append('.').append(currentTime.get(ChronoField.MILLI_OF_SECOND)).append('|').append(Process.myTid()).append('|');
    }

    public int buildLogMsg(String logMsg, Object... args) {
        // With no arguments even logMsg is skipped and the length stays unchanged.
        if (args == null || args.length == 0) {
            return this.mMsgBuilder.length();
        }
        if (logMsg != null) {
            this.mMsgBuilder.append(logMsg);
        }
        for (Object arg : args) {
            this.mMsgBuilder.append(arg);
        }
        return this.mMsgBuilder.length();
    }

    public String getLogMsg(int start, int end) {
        return this.mMsgBuilder.substring(start, end);
    }

    public void reInit(String logTag) {
        // A buffer grown past its initial size is replaced, not cleared, so a long message does
        // not keep the larger array alive.
        if (this.mMsgBuilder.capacity() > 560) {
            this.mMsgBuilder = new StringBuilder(LOGCAT_MESSAGE_INIT_BUFFER_LENGTH);
        } else {
            StringBuilder sb = this.mMsgBuilder;
            sb.delete(0, sb.length());
        }
        if (this.mSaveBuilder != null) {
            if (this.mSaveBuilder.capacity() > 560) {
                this.mSaveBuilder = new StringBuilder(LOGCAT_MESSAGE_INIT_BUFFER_LENGTH);
            } else {
                StringBuilder sb = this.mSaveBuilder;
                sb.delete(0, sb.length());
            }
            appendTimePrefix(this.mSaveBuilder);
            this.mSaveBuilder.append(logTag).append('|');
        }
    }

    public void saveLogMsg(StringBuffer buffer, String action) {
        if (this.mSaveBuilder != null && buffer != null) {
            // Marks where the prefix ends, so the delete below keeps it for reuse.
            int beforeLength = this.mSaveBuilder.length();
            if (action != null) {
                this.mSaveBuilder.append(action).append(System.lineSeparator());
            } else {
                this.mSaveBuilder.append(this.mMsgBuilder).append(System.lineSeparator());
            }
            buffer.append(this.mSaveBuilder);
            // Drop the appended message again so only the prefix stays for the next entry
            StringBuilder sb = this.mSaveBuilder;
            sb.delete(beforeLength, sb.length());
        }
    }
}
