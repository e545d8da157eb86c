/*
 * Writes Android log lines with a "VK " tag prefix after stripping control characters from the
 * text. Debug, verbose, security and performance output are gated by switches in IAssistantConfig,
 * while info, warn and error always print. Debug messages may carry "{}" placeholders, which
 * formatLog fills from the arguments in order. printLog splits any text longer than 3072
 * characters into several tagged entries.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 日志打印类
 */
public class KitLog {
    /**
     * 安全信息截取的最小长度
     */
    private static final int SECURITY_MESSAGE_MAX_LENGTH = 36;

    private static final int SECURITY_MESSAGE_LENGTH = 17;

    // replacedLog中StringBuilder初始容量
    private static final int DEFAULT_CAPACITY = 128;

    private static final String HOLD_LOG_STR = "{}";

    /**
     * Logger单条最大打印字符数
     */
    private static final int LOGGER_ENTRY_MAX_LEN = 3072;

    private static final String MULTI_BEGIN = "multi_begin:";

    private static final String MULTI_CONTINUE = "multi_con:";

    private static final String MULTI_END = "multi_end:";

    private static final int MULTI_PREFIX_LEN = 20;

    /**
     * Matches carriage return, line feed, escape, form feed, tab and vertical whitespace, so one
     * call cannot produce extra log lines.
     */
    private static final String SPECIAL_STR_PATTERN = "[\r\n\\e\f\t\\v]";

    private static final Pattern PATTERN = Pattern.compile(SPECIAL_STR_PATTERN);

    private static String logPrefix = "";

    private static final String TAG_PREFIX = "VK ";

    /**
     * debug信息
     *
     * @param tag TAG
     * @param msg infomation
     * @param args 需要拼接的参数列表
     * @param <T> type
     */
    public static <T> void debug(String tag, String msg, T... args) {
        // Checks the switch before formatting, so disabled debug calls skip the placeholder work.
        if (!IAssistantConfig.getInstance().isLogDebug()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        formatLog(tag, msg, Arrays.asList(args));
    }

    private static void debug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (!IAssistantConfig.getInstance().isLogDebug()) {
            return;
        }
        printLog(tag, msg, true);
    }

    /**
     * error信息
     *
     * @param tag TAG
     * @param msg 错误消息
     */
    public static void error(String tag, String msg) {
        // Error lines bypass all switches; only control characters are removed.
        Log.e(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }

    /**
     * 使用占位符拼接字段并调用指定的debug打印日志
     *
     * @param tag  日志标识
     * @param msg  原日志message (需要包含占位符 "{}")
     * @param args 需要拼接的参数列表 (按需加,与占位符个数和顺序有关)
     * @param <T>  格式化List中元素的类型,可以为任意类型,兼容其它原生类型
     */
    private static <T> void formatLog(String tag, String msg, List<T> args) {
        // Text is printed as given when there are no arguments or no placeholder; arguments are
        // substituted only when both are present.
        if (args == null || args.size() == 0) {
            debug(tag, msg);
        } else {
            if (msg.contains(HOLD_LOG_STR)) {
                debug(tag, replacedLog(msg, args));
            } else {
                debug(tag, msg);
            }
        }
    }

    /**
     * 获取安全信息，截取指定长度的后缀，便于打印短id信息
     *
     * @param securityMessage 安全信息
     * @return 截取后的字符串
     */
    public static String getSecurityString(String securityMessage) {
        if (TextUtils.isEmpty(securityMessage)) {
            return "";
        }
        // Values shorter than 36 characters give an empty string; longer ones keep their last 17,
        // so a 40-character id yields characters 23 to 39.
        if (securityMessage.length() < SECURITY_MESSAGE_MAX_LENGTH) {
            return "";
        }
        return securityMessage.substring(securityMessage.length() - SECURITY_MESSAGE_LENGTH);
    }

    /**
     * 信息log，与debug log不同，debug入参可变，而info格式相对约束一点，主要用在输出关键信息。
     *
     * @param tag TAG
     * @param msg 普通消息
     */
    public static void info(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        printLog(tag, msg, false);
    }

    private static void printLog(String tag, String msg, boolean isDebug) {
        String replaced = replaceSpecialStr(msg);
        long msgLength = replaced.length();
        String finalTag = TAG_PREFIX + tag;
        if (msgLength <= LOGGER_ENTRY_MAX_LEN) {
            if (isDebug) {
                Log.d(finalTag, logPrefix + replaced);
            } else {
                Log.i(finalTag, logPrefix + replaced);
            }
            return;
        }
        StringBuilder sb = new StringBuilder(LOGGER_ENTRY_MAX_LEN + MULTI_PREFIX_LEN);
        // Slices the text in 3072-character steps: 7000 characters become multi_begin 0–3071,
        // multi_con 3072–6143 and multi_end 6144–6999, while a length of exactly 6144 gives only a
        // begin piece and an end piece.
        for (int i = 0; i < msgLength; i = i + LOGGER_ENTRY_MAX_LEN) {
            sb.setLength(0);
            sb.append(logPrefix);

            // The first slice can safely take a full 3072 characters, because this loop runs only
            // when the text is longer than that.
            if (i == 0) {
                sb.append(MULTI_BEGIN);
                sb.append(replaced.substring(i, i + LOGGER_ENTRY_MAX_LEN));
            } else if (i + LOGGER_ENTRY_MAX_LEN < msgLength) {
                sb.append(MULTI_CONTINUE);
                sb.append(replaced.substring(i, i + LOGGER_ENTRY_MAX_LEN));
            } else {
                sb.append(MULTI_END);
                sb.append(replaced.substring(i));
            }
            if (isDebug) {
                Log.d(finalTag, sb.toString());
            } else {
                Log.i(finalTag, sb.toString());
            }
        }
    }

    private static String replaceSpecialStr(String msg) {
        if (msg == null) {
            // Null text is replaced by a fixed notice, so the log call still receives a non-null
            // message.
            return "replaceSpecialStr msg == null";
        }
        return PATTERN.matcher(msg).replaceAll("");
    }

    /**
     * 替换日志模板中以占位符 "{}" 标识的字段为指定的参数字段
     *
     * @param msg  原日志message (需要包含占位符 "{}")
     * @param args 需要拼接的参数列表 (按需加,与占位符个数和顺序有关)
     * @param <T>  格式化List中元素的类型,可以为任意类型,兼容其它原生类型
     * @return 拼接后的字符串
     */
    private static <T> String replacedLog(String msg, List<T> args) {
        StringBuilder sb = new StringBuilder(DEFAULT_CAPACITY);
        int paramIndex = 0;
        // Each pass replaces the first remaining "{}" with the next argument. Surplus arguments
        // are ignored and surplus placeholders stay literal, so "a {} b {}" with [1] gives "a 1 b
        // {}".
        while (paramIndex < args.size()) {
            int index = msg.indexOf(HOLD_LOG_STR);
            if (index < 0) {
                break;
            }
            sb.append(msg, 0, index);
            sb.append(args.get(paramIndex++));
            msg = msg.substring(index + HOLD_LOG_STR.length());
        }
        // Appends the tail after the last replaced placeholder; formatLog calls this method only
        // when at least one placeholder and one argument exist.
        if (paramIndex > 0) {
            sb.append(msg);
        }
        return sb.toString();
    }

    /**
     * 安全信息
     *
     * @param tag TAG
     * @param msg 信息
     */
    public static void sd(String tag, String msg) {
        // Gated by the security switch in IAssistantConfig, which is a compile-time constant
        // there.
        if (IAssistantConfig.getInstance().isLogSecurityInfo()) {
            debug("VK " + tag, replaceSpecialStr(msg));
        }
    }

    /**
     * 设置日志前缀，当前为空实现
     *
     * @param prefix 前缀语句
     */
    public static void setLogPrefix(String prefix) {
    }

    /**
     * 输出perf埋点事件的起点
     *
     * @param tag TAG
     * @param msg 信息
     */
    public static void traceBeginAndDebug(String tag, String msg) {
        // Begin and end calls must pair on the same thread, because Trace.endSection closes the
        // most recent section that thread opened.
        if (IAssistantConfig.getInstance().isLogPerformanceInfo()) {
            Log.d(TAG_PREFIX + tag + " PerformanceDebug Begin:", replaceSpecialStr(msg));
            Trace.beginSection(replaceSpecialStr(msg));
        }
    }

    /**
     * 输出perf埋点事件的终点
     *
     * @param tag TAG
     * @param msg 信息
     */
    public static void traceEndAndDebug(String tag, String msg) {
        if (IAssistantConfig.getInstance().isLogPerformanceInfo()) {
            Log.d(TAG_PREFIX + tag + " PerformanceDebug End:", replaceSpecialStr(msg));
            Trace.endSection();
        }
    }

    /**
     * verbose信息
     *
     * @param tag TAG
     * @param msg 消息
     */
    public static void verbose(String tag, String msg) {
        // Verbose output follows only the system debug type; unlike debug output, the SDK config
        // cannot force it on.
        if (IAssistantConfig.getInstance().isLogVerbose()) {
            Log.v(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
        }
    }

    /**
     * warn信息
     *
     * @param tag TAG
     * @param msg 警告信息
     */
    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }
}
