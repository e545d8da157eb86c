/*
 * Static helpers that write to android.util.Log under tags prefixed with rtsa4j_. The Object and
 * throwable overloads put the caller's thread, file, class, method and line, read from the current
 * stack, in front of the message; the format overloads only run StringUtils.format. Throwable
 * overloads append just the exception message, after getNewThrowable, which keeps the original
 * while isLoggable is true and otherwise builds a ThrowableWrapper chain. The shared isLoggable
 * flag stops output in both println methods.
 */
package com.huawei.rtc.rtsa4j.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.framework.common.StringUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.IllegalFormatException;

import org.json.JSONException;

public class Logger {
    public static final String TAG = "HwRtc_Logger";
    public static final String TAG_RTC_KIT_PRE = "rtsa4j_";
    public static final String SPLIT = "|";

    /**
     * Frame caps applied by ThrowableWrapper: 20 for most throwables, 8 for IOException and
     * JSONException.
     */
    public static final int MAX_STACK_DEEP_LENGTH = 20;
    public static final int MAX_STACK_DEEP_LENGTH_NORMAL = 8;

    /**
     * 日志开关
     */
    public static boolean isLoggable = true;

    public static void e(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    @SuppressLint("LogTagMismatch")
    public static void i(String tag, Object msg) {
        println(Log.INFO, tag, msg);
    }

    public static void println(int level, String tag, Object msg) {
        if (!isLoggable) {
            return;
        }
        String msgStr = String.valueOf(msg);
        if (msg == null) {
            msgStr = "null";
        }
        // Index 6 picks the frame of whoever called e, i or w, skipping the logging frames between
        // it and getStackTrace; adding or removing a layer of delegation shifts the reported
        // location.
        printLog(level, complexTag(tag), complexMsg(msgStr, 6));
    }

    public static void w(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(tag, msg, tr, true);
    }

    /**
     * 打印info级别日志，打印格式参考println(int, String, String, Object...)方法
     *
     * @param tag    tag
     * @param format 日志内容，支持占位符参数
     * @param args   format中占位符对应的参数值
     */
    @SuppressLint("LogTagMismatch")
    public static void i(String tag, @SuppressLint("UnknownNullness") String format, Object... args) {
        println(Log.INFO, tag, format, args);
    }

    /**
     * format为格式化字符串，args为其占位符对应的参数
     * 调用示例:
     * println(Log.INFO,"Logger","please input number %d %d",1,2);
     * 等同于
     * println(Log.INFO,"Logger","please input number 1 2");
     *
     * @param level  log级别
     * @param tag    tag
     * @param format 日志内容，支持占位符参数
     * @param args   format中占位符对应的参数值
     */
    public static void println(int level, String tag,
                                @SuppressLint("UnknownNullness") String format, Object... args) {
        // A null format is reported with Log.w under the base TAG before isLoggable is checked, so
        // this notice appears even when logging is off.
        if (format == null) {
            Log.w(TAG, "format is null, not log");
            return;
        }
        try {
            if (!isLoggable) {
                return;
            }
            String msg = StringUtils.format(format, args);
            printLog(level, complexTag(tag), msg);
        } catch (IllegalFormatException e) {
            // A pattern that does not match its arguments becomes a warning carrying the pattern
            // and the exception instead of propagating to the caller.
            w(TAG, "log format error" + format, e);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        w(tag, msg, tr, true);
    }

    public static void e(String tag, String msg, Throwable tr, boolean printStackTrace) {
        Throwable ts = getNewThrowable(tr);
        // Index 5 is one less than in println because complexMsg is called directly here. Since
        // msg is a String, Java picks the non-varargs println(int, String, Object), so the text
        // passes through complexMsg again and gets a second location prefix.
        msg = complexMsg(msg, 5) + '\n' + getStackTraceString(ts);
        println(Log.ERROR, tag, msg);
    }

    /**
     * 打印warn级别日志，并附带异常信息
     *
     * @param tag             tag
     * @param msg             msg
     * @param tr              throwable对象
     * @param printStackTrace printStackTrace
     */
    public static void w(String tag, String msg, Throwable tr, boolean printStackTrace) {
        Throwable ts = getNewThrowable(tr);
        msg = complexMsg(msg, 5) + '\n' + getStackTraceString(ts);
        println(Log.WARN, tag, msg);
    }

    /**
     * 打印error级别日志，打印格式参考println(int, String, String, Object...)方法
     *
     * @param tag    tag
     * @param format 日志内容，支持占位符参数
     * @param args   format中占位符对应的参数值
     */
    public static void e(String tag, @SuppressLint("UnknownNullness") String format, Object... args) {
        println(Log.ERROR, tag, format, args);
    }

    /**
     * 打印warn级别日志，打印格式参考println(int, String, String, Object...)方法
     *
     * @param tag    tag
     * @param format 日志内容，支持占位符参数
     * @param args   format中占位符对应的参数值
     */
    public static void w(String tag, @SuppressLint("UnknownNullness") String format, Object... args) {
        println(Log.WARN, tag, format, args);
    }

    /**
     * Builds thread|file|class|method|line|msg; a null or empty msg leaves only the location, with
     * no trailing separator.
     */
    public static String complexMsg(String msg, int index) {
        if (TextUtils.isEmpty(msg)) {
            return getCallMethodInfo(index);
        }
        return getCallMethodInfo(index) + SPLIT + msg;
    }

    public static String complexTag(String tag) {
        return TAG_RTC_KIT_PRE + tag;
    }

    public static String getCallMethodInfo(int index) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // An index beyond the stack depth yields an empty location instead of an
        // ArrayIndexOutOfBoundsException.
        if (stackTraceElements.length <= index) {
            return "";
        }
        StackTraceElement element = stackTraceElements[index];
        return Thread.currentThread().getName() + SPLIT
                + element.getFileName() + SPLIT
                + element.getClassName() + SPLIT
                + element.getMethodName() + SPLIT
                + element.getLineNumber();
    }

    public static Throwable getNewThrowable(Throwable tr) {
        if (isLoggable) {
            return tr;
        }
        if (tr == null) {
            return null;
        }
        Throwable ts = new ThrowableWrapper(tr);
        Throwable cause = tr.getCause();
        ThrowableWrapper thisCause = (ThrowableWrapper) ts;
        // Mirrors the cause chain link by link: A caused by B caused by C becomes wrapper(A) to
        // wrapper(B) to wrapper(C), and the last wrapper's thisCause stays null.
        while (cause != null) {
            Throwable throwable = new ThrowableWrapper(cause);
            thisCause.setCause(throwable);
            thisCause = (ThrowableWrapper) throwable;
            cause = cause.getCause();
        }
        return ts;
    }

    /**
     * 只返回异常消息，不输出堆栈
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable throwable = tr;
        // An UnknownHostException anywhere in the chain blanks the whole text; otherwise only the
        // top message is returned, which may be null and then reads as null after concatenation in
        // e and w.
        while (throwable != null) {
            // 异常链中有UnknownHostException时不输出异常信息
            if (throwable instanceof UnknownHostException) {
                return "";
            }
            throwable = throwable.getCause();
        }
        return tr.getMessage();
    }

    public static void printLog(int level, String tag, String msg) {
        // Only ERROR, WARN and INFO are written; any other level, such as Log.DEBUG, falls into
        // the empty default and is dropped.
        switch (level) {
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            default:
        }
    }

    /**
     * Copies another throwable's stack trace, cut to a cap, and an anonymized message, and keeps
     * its own cause link in thisCause.
     */
    public static class ThrowableWrapper extends Throwable {
        public static final long serialVersionUID = 7129050843360571879L;
        public final Throwable ownerThrowable;
        public String message;
        public Throwable thisCause;

        private ThrowableWrapper(Throwable throwable) {
            ownerThrowable = throwable;
            StackTraceElement[] stackTrace = throwable.getStackTrace();

            int stackDeep;

            if (throwable instanceof IOException
                    || throwable instanceof JSONException) {
                stackDeep = MAX_STACK_DEEP_LENGTH_NORMAL;
            } else {
                stackDeep = MAX_STACK_DEEP_LENGTH;
            }
            // Arrays.copyOf keeps the topmost frames: a 35-frame IOException keeps its first 8,
            // while a 12-frame NullPointerException keeps all 12.
            if (stackTrace.length > stackDeep) {
                setStackTrace(Arrays.copyOf(stackTrace, stackDeep));
            } else {
                setStackTrace(stackTrace);
            }
            setMessage(StringUtils.anonymizeMessage(throwable.getMessage()));
        }

        private void setCause(Throwable throwable) {
            thisCause = throwable;
        }

        @Override
        public synchronized Throwable getCause() {
            // The cause is held only in thisCause, so getCause is overridden to expose it; a
            // wrapper pointing at itself reports no cause.
            return thisCause == this ? null : thisCause;
        }

        @Override
        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            // Shows the original class name rather than ThrowableWrapper; a message already
            // starting with that prefix is used as is, so the name is not doubled, and a null
            // message gives the bare class name.
            if (ownerThrowable == null) {
                return "";
            }
            String message = ownerThrowable.getClass().getName();
            if (this.message != null) {
                String prefix = ownerThrowable.getClass().getName() + ": ";
                if (this.message.startsWith(prefix)) {
                    message = this.message;
                } else {
                    message = prefix + this.message;
                }
            }
            return message;
        }
    }
}
