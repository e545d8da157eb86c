package com.huawei.hiai.pdk.utils;

import android.util.Log;

import com.huawei.hiai.cloudpdk.utils.SystemPropertiesUtil;

/**
 * Log tools class for HiAI
 *
 */
public class HiAILog {
    /**
     * Log level DEBUG
     */
    public static final int DEBUG = 3;

    /**
     * Log level ERROR
     */
    public static final int ERROR = 6;

    /**
     * Log level INFO
     */
    public static final int INFO = 4;

    /**
     * Log level VERBOSE
     */
    public static final int VERBOSE = 2;

    /**
     * Log level WARN
     */
    public static final int WARN = 5;

    /**
     * Added to the caller-supplied depth in getLogInfo to skip frames that the stack walk and
     * getLogInfo itself add. A depth of 2 reads index 4.
     */
    private static final int ADDITIO_NNUMBER = 2;

    /**
     * Never assigned in the code shown, so check(tag, result) and choose(tag, flag) return their
     * input without logging.
     */
    private static boolean isConditionCheckTrace;

    private static boolean isDLogCanPrint;

    private static boolean isVLogCanPrint;

    static {
        // Debug and verbose output is enabled only when both system checks pass. Otherwise d, v,
        // begin, end and debugInfo print nothing.
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            isDLogCanPrint = true;
            isVLogCanPrint = true;
        }
    }

    private HiAILog() {
    }

    /**
     * Condition check to see whether the result is true
     *
     * @param tag Log tag
     * @param result Boolean result
     * @return return Boolean result
     */
    public static boolean check(String tag, boolean result) {
        // With tracing off the result passes straight through, so wrapping a condition in check
        // never changes control flow.
        if (!isConditionCheckTrace) {
            return result;
        }
        // Depth 2 points the location at the code that called check, not at HiAILog itself.
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        sb.append(" check is ").append(result).append(" at ").append(info);
        i(tag, sb.toString());
        return result;
    }

    /**
     * Condition check to see whether the obj is null
     *
     * @param tag Log tag
     * @param obj object
     * @return return Boolean result
     */
    public static boolean checkNull(String tag, Object obj) {
        // Logs only on null and returns true, so callers can write "if (checkNull(...)) return;".
        if (obj == null) {
            String info = getLogInfo(2);
            StringBuilder sb = new StringBuilder(256);
            sb.append(" var is null at ").append(info);
            w(tag, sb.toString());
            return true;
        }
        return false;
    }

    /**
     * Condition check to see whether the result is true
     *
     * @param tag Log tag
     * @param result Boolean result
     * @return return Boolean result
     */
    public static boolean checkTrue(String tag, boolean result) {
        // A true result returns silently; only a false result is logged, at info level.
        if (result) {
            return true;
        }
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        sb.append(" checkTrue is false at ").append(info);
        i(tag, sb.toString());
        return false;
    }

    /**
     * Condition choose
     *
     * @param tag Log tag
     * @param flag int flag
     * @return return int flag
     */
    public static int choose(String tag, int flag) {
        if (!isConditionCheckTrace) {
            return flag;
        }
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        sb.append(" choose is ").append(flag).append(" at ").append(info);
        i(tag, sb.toString());
        return flag;
    }

    /**
     * debug
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Log print to storage
     */
    public static int d(String tag, String msg) {
        // Returns -1 rather than a byte count when debug output is suppressed, so callers cannot
        // tell a suppressed log from a failed one.
        if (isDLogCanPrint) {
            return Log.d("HiAI_" + tag, msg);
        }
        return -1;
    }

    /**
     * error
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Log print to storage
     */
    public static int e(String tag, String msg) {
        // Error, warn and info calls are never suppressed. Every tag gets the "HiAI_" prefix, so
        // "Net" becomes "HiAI_Net".
        return Log.e("HiAI_" + tag, msg);
    }

    /**
     * information
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Log print to storage
     */
    public static int i(String tag, String msg) {
        return Log.i("HiAI_" + tag, msg);
    }

    /**
     * verbose
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Log print to storage
     */
    public static int v(String tag, String msg) {
        if (isVLogCanPrint) {
            return Log.v("HiAI_" + tag, msg);
        }
        return -1;
    }

    /**
     * warn
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Log print to storage
     */
    public static int w(String tag, String msg) {
        return Log.w("HiAI_" + tag, msg);
    }

    /**
     * debug
     *
     * @param tag Log tag
     * @param msg Log message
     * @param tr Exception tr
     * @return Log print to storage
     */
    public static int d(String tag, String msg, Throwable tr) {
        if (isDLogCanPrint) {
            return Log.d("HiAI_" + tag, msg, tr);
        }
        return -1;
    }

    /**
     * error
     *
     * @param tag HiAI log tag
     * @param msg Log message
     * @param tr Exception tr
     * @return Log print to storage
     */
    public static int e(String tag, String msg, Throwable tr) {
        return Log.e("HiAI_" + tag, msg, tr);
    }

    /**
     * information
     *
     * @param tag Log tag
     * @param msg Log message
     * @param tr Exception tr
     * @return Log print to storage
     */
    public static int i(String tag, String msg, Throwable tr) {
        return Log.i("HiAI_" + tag, msg, tr);
    }

    /**
     * verbose
     *
     * @param tag Log tag
     * @param msg Log message
     * @param tr Exception tr
     * @return Log print to storage
     */
    public static int v(String tag, String msg, Throwable tr) {
        if (isVLogCanPrint) {
            return Log.v("HiAI_" + tag, msg, tr);
        }
        return -1;
    }

    /**
     * warn
     *
     * @param tag Log tag
     * @param msg Log message
     * @param tr Exception tr
     * @return Log print to storage
     */
    public static int w(String tag, String msg, Throwable tr) {
        return Log.w("HiAI_" + tag, msg, tr);
    }

    /**
     * Condition check to see whether the result is true
     *
     * @param tag Log tag
     * @param result Boolean result
     * @param msg Log message
     * @return result Boolean result
     */
    public static boolean check(String tag, boolean result, String msg) {
        // Unlike the two-argument check, this one always logs, whether or not tracing is on.
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        // A null msg is dropped, so the output begins at " --> " with no leading " : ".
        sb.append(msg == null ? "" : msg + " : ");
        sb.append(" --> ");
        sb.append("check is ").append(result).append(" at ").append(info);
        i(tag, sb.toString());
        return result;
    }

    /**
     * Condition check to see whether the obj is null
     *
     * @param tag Log tag
     * @param obj object
     * @param msg Log message
     * @return result Boolean result
     */
    public static boolean checkNull(String tag, Object obj, String msg) {
        if (obj == null) {
            String info = getLogInfo(2);
            StringBuilder sb = new StringBuilder(256);
            sb.append(msg == null ? "" : msg + " : ");
            sb.append(" --> ");
            sb.append("var is null at ").append(info);
            w(tag, sb.toString());
            return true;
        }
        return false;
    }

    /**
     * Condition check to see whether the result is true
     *
     * @param tag Log tag
     * @param result Boolean result
     * @param msg check result message
     * @return result Boolean result
     */
    public static boolean checkTrue(String tag, boolean result, String msg) {
        if (result) {
            return true;
        }
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        sb.append(msg == null ? "" : msg + " : ");
        sb.append(" --> ");
        sb.append("checkTrue is false at ").append(info);
        // Logs at warn level, while the two-argument checkTrue logs a failure at info level.
        w(tag, sb.toString());
        return false;
    }

    /**
     * Condition check choose
     *
     * @param tag Log tag
     * @param flag choose flag
     * @param msg Log message
     * @return flag choose flag
     */
    public static int choose(String tag, int flag, String msg) {
        // Always logs and returns flag unchanged, so it can wrap a switch selector inline.
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        sb.append(msg == null ? "" : msg + " : ");
        sb.append(" --> ");
        sb.append("choose is ").append(flag).append(" at ").append(info);
        i(tag, sb.toString());
        return flag;
    }

    /**
     * warn
     *
     * @param tag Log tag
     * @param tr tr
     * @return Log print to storage
     */
    public static int w(String tag, Throwable tr) {
        return Log.w("HiAI_" + tag, tr);
    }

    /**
     * begin
     *
     * @param tag Log tag
     * @param msg Log message
     */
    public static void begin(String tag, String msg) {
        if (isDLogCanPrint) {
            Log.d("HiAI_" + tag, msg + " begin.");
        }
    }

    /**
     * Create a time cost check
     *
     * @param tag Log tag
     * @param msg Log message
     * @return TimeCostCheck timecostcheck
     */
    public static HiAILog.TimeCostCheck createTimeCostCheck(String tag, String msg) {
        return new HiAILog.TimeCostCheck(tag, msg);
    }

    /**
     * debug information
     *
     * @param tag Log tag
     * @param msg Log message
     */
    public static void debugInfo(String tag, String msg) {
        // Goes through d(), so it is silent unless debug output is enabled.
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        sb.append(msg == null ? "" : msg + " : ");
        sb.append(" --> ");
        sb.append("debug check at ").append(info);
        d(tag, sb.toString());
    }

    /**
     * end
     *
     * @param tag Log tag
     * @param msg Log message
     */
    public static void end(String tag, String msg) {
        if (isDLogCanPrint) {
            Log.d("HiAI_" + tag, msg + " end.");
        }
    }

    /**
     * Exception caught
     *
     * @param tag Log tag
     * @param e Exception type
     * @param msg Log message
     */
    public static void exceptionCatched(String tag, Exception e, String msg) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("exceptionCaught !!! ");
        // The order differs from the other helpers: the message follows " : " and precedes " -->
        // ".
        sb.append(msg == null ? "" : " : " + msg + " --> ");
        // Calls e.toString() with no null check, so a null e throws here.
        sb.append(e.toString());
        e(tag, sb.toString());
    }

    /**
     * information check
     *
     * @param tag Log tag
     * @param msg Log message
     */
    public static void flowInfo(String tag, String msg) {
        String info = getLogInfo(2);
        StringBuilder sb = new StringBuilder(256);
        sb.append(msg == null ? "" : msg + " : ");
        sb.append(" --> ");
        sb.append("flow check at ").append(info);
        i(tag, sb.toString());
    }

    /**
     * Returns the simple class name, method name and line of one stack frame, for example
     * "NetworkUtil getWifiStrength 42".
     */
    private static String getLogInfo(int position) {
        String infoContent = null;
        int addtionPosition = position + ADDITIO_NNUMBER;
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        // A stack too shallow for the requested depth yields a marker string instead of an
        // exception.
        if (frames.length < addtionPosition) {
            return "get stack failed !!! traceNum : is " + addtionPosition;
        }

        StackTraceElement frame = frames[addtionPosition];
        StringBuffer append = new StringBuffer();

        String fullClassName = frame.getClassName();
        // Strips the package so that "a.b.Foo" becomes "Foo". A name with no dot is used as is.
        int lastDotIndex = fullClassName.lastIndexOf('.');
        if (lastDotIndex < 0) {
            append.append(fullClassName);
        } else {
            append.append(fullClassName.substring(lastDotIndex + 1));
        }

        append.append(" ").append(frame.getMethodName()).append(" ").append(frame.getLineNumber());
        infoContent = append.toString();

        return infoContent;
    }

    /**
     * StackTrace to string message
     *
     * @param tr throwable
     * @return string message
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Measures and logs the time between begin and end
     *
     */
    public static class TimeCostCheck {
        /**
         * Records the time in begin() and logs the elapsed milliseconds in end(). If begin() is
         * never called, beginTime stays 0 and the cost equals the absolute end time.
         */
        private String mTag;

        private String mMsg;

        private long beginTime;

        private TimeCostCheck(String tag, String msg) {
            mTag = tag;
            mMsg = msg;
        }

        /**
         * android log begin
         */
        public void begin() {
            // Uses wall-clock time, so a clock change between begin and end skews the cost and can
            // make it negative.
            beginTime = System.currentTimeMillis();
        }

        /**
         * android log end
         */
        public void end() {
            long endTime = System.currentTimeMillis();
            // Depth 3 plus 2 gives index 5, one frame deeper than the static helpers use.
            String info = HiAILog.getLogInfo(HiAILog.ADDITIO_NNUMBER + 1);

            StringBuilder sb = new StringBuilder(256);
            sb.append(mMsg == null ? "" : mMsg + " : ");
            sb.append(" begin time is ").append(beginTime).append(" end time is ").append(endTime)
                .append(" cost ").append(endTime - beginTime).append(" at ").append(info);
            i(mTag, sb.toString());
        }
    }
}
