/*
 * Static logging facade: each logging call picks one primary sink, android.util.Log when the
 * device region property reads CN and LogUtilsApi otherwise, and most calls then copy the message
 * to LogUtil (debug and verbose) or ReleaseLogUtil (info, warn, error). The sink is chosen once in
 * the static initializer and held in IS_USE_SYS_LOG, so it cannot change while the process runs.
 * Methods without a tag derive one from the caller's simple class name by walking the stack. A
 * separate group of toLogSafe helpers masks names, IDs, phone numbers and strings before they are
 * logged.
 */
package com.huawei.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.log.ReleaseLogUtil;
import com.huawei.haf.common.log.LogUtil;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.utils.LogUtilsApi;

import java.io.FileNotFoundException;

public final class LogUtils {
    /**
     * Domain codes passed as the first argument to LogUtilsApi; only the non-system-log path uses
     * them, and methods without a domain parameter use DOMAIN_MEETIME.
     */
    public static final int DOMAIN_HICONTACT = 218111982;
    public static final int DOMAIN_MEETIME = 218111983;
    public static final int DOMAIN_HICALLMANAGER = 218111985;
    public static final boolean IS_MASK_ON = true;
    public static final boolean IS_VERBOSE_ON = false;
    public static final boolean IS_DEBUG_ON;
    private static final boolean IS_CHINA_AREA;
    /**
     * True exactly when IS_CHINA_AREA is; it selects android.util.Log over LogUtilsApi in every
     * logging method.
     */
    private static final boolean IS_USE_SYS_LOG;
    private static final boolean IS_DEVELOP_MODE_ON = false;
    private static final int STACK_TRACE_INDEX = 2;
    /**
     * Used by toLogSafePhoneNumber as the minimum length for position-based masking; shorter input
     * goes to Desensitize instead.
     */
    private static final int MASK_PHONENUMBER_MAX_LENGTH = 7;
    /**
     * Last index left visible at the start of a masked phone number, so indices 0 to 2 stay
     * readable.
     */
    private static final int MASK_PHONENUMBER_STARTINDEX = 2;
    private static final int LINE_MAX_LENGTH = 500;
    /**
     * Version code as a decimal string, prefixed to every android.util.Log tag.
     */
    private static String sAppVersion;

    static {
        IS_DEBUG_ON = false;
        // Runs during class initialization, so the version code is captured once and later changes
        // to it never reach the tags.
        sAppVersion = Integer.toString(BaseApplication.getAppVersionCode());
        String defaultCountryCode = "";
        // The comparison ignores case, so a region of cn or Cn also selects the system log.
        IS_CHINA_AREA =
                "CN".equalsIgnoreCase(SystemPropertiesApi.create().getString("ro.product.locale.region", defaultCountryCode));
        IS_USE_SYS_LOG = IS_CHINA_AREA;
    }

    /**
     * Throwing here keeps the class from being instantiated even through reflection; every other
     * member is static.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("Unsupported Operation, pelase check your Code");
    }

    /**
     * Returns the simple class name of the code that called the public LogUtils method. Index 0 of
     * the fresh stack trace is this method and index 1 the LogUtils method calling it, so index 2
     * is that method's caller; calling this through any extra helper layer would shift the result
     * by one frame. The package prefix is cut at the last dot, so com.example.Foo becomes Foo and
     * a nested class keeps its $ suffix. A trace that is too short or a null element yields an
     * empty tag.
     */
    private static String getClassName() {
        StackTraceElement[] stackTraces = new Exception().getStackTrace();
        if (stackTraces.length <= STACK_TRACE_INDEX) {
            return "";
        }
        StackTraceElement stackTrace = stackTraces[STACK_TRACE_INDEX];
        if (stackTrace == null) {
            return "";
        }
        String className = stackTrace.getClassName();
        // A null or empty name is returned as is, so the tag can be null from here.
        if (TextUtils.isEmpty(className)) {
            return className;
        }

        int pos = className.lastIndexOf(".");
        if (pos != -1 && pos < className.length()) {
            className = className.substring(pos + 1);
        }

        return className;
    }

    /**
     * Builds the android.util.Log tag as version, a bar, then the tag: version code 120 with tag
     * Dialer gives 120|Dialer; a null tag is appended as the text null.
     */
    private static String getTagWithAppVersion(String tag) {
        StringBuffer log = new StringBuffer();
        log.append(sAppVersion).append("|").append(tag);
        return log.toString();
    }

    /**
     * Returns the message unchanged; every logging method routes its text through here, so
     * changing it alters what all sinks receive.
     */
    private static String mergeCodeLineInfo(String msg) {
        return msg;
    }

    /**
     * Debug with an explicit tag: the LogUtilsApi path uses DOMAIN_MEETIME with privacy false, and
     * LogUtil is the secondary sink.
     */
    public static void d(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.d(getTagWithAppVersion(tag), log);
        } else {
            // LogUtilsApi.create() is called for each message; no instance is held by this class.
            LogUtilsApi.create().debug(DOMAIN_MEETIME, tag, false, log);
        }
        LogUtil.d(tag, log);
    }

    /**
     * Same routing as d(String, String).
     */
    public static void debug(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.d(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().debug(DOMAIN_MEETIME, tag, false, log);
        }
        LogUtil.d(tag, log);
    }

    /**
     * The privacy flag reaches only LogUtilsApi; android.util.Log and ReleaseLogUtil receive the
     * message whatever its value.
     */
    public static void e(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().error(domain, tag, privacy, log);
        }
        // Error, info and warn levels go to ReleaseLogUtil as the secondary sink, while debug and
        // verbose go to LogUtil.
        ReleaseLogUtil.e(tag, log);
    }

    public static void error(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().error(domain, tag, privacy, log);
        }
        ReleaseLogUtil.e(tag, log);
    }

    public static void i(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(domain, tag, privacy, log);
        }
        ReleaseLogUtil.i(tag, log);
    }

    public static void info(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(domain, tag, privacy, log);
        }
        ReleaseLogUtil.i(tag, log);
    }

    /**
     * On the LogUtilsApi path verbose output is sent through info; android.util.Log still receives
     * it at verbose level.
     */
    public static void v(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.v(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(domain, tag, privacy, log);
        }
        LogUtil.v(tag, log);
    }

    public static void verbose(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.v(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(domain, tag, privacy, log);
        }
        LogUtil.v(tag, log);
    }

    public static void w(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().warn(domain, tag, privacy, log);
        }
        ReleaseLogUtil.w(tag, log);
    }

    public static void warn(int domain, String tag, boolean privacy, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().warn(domain, tag, privacy, log);
        }
        ReleaseLogUtil.w(tag, log);
    }

    /**
     * Tagless variant: both getClassName calls sit directly in this method, so they resolve to the
     * same caller class, which becomes the tag.
     */
    public static void d(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.d(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().debug(DOMAIN_MEETIME, getClassName(), false, log);
        }
        LogUtil.d(getClassName(), log);
    }

    public static void debug(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.d(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().debug(DOMAIN_MEETIME, getClassName(), false, log);
        }
        LogUtil.d(getClassName(), log);
    }

    /**
     * Like the four-argument form with privacy fixed to false.
     */
    public static void e(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().error(domain, tag, false, log);
        }
        ReleaseLogUtil.e(tag, log);
    }

    public static void error(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().error(domain, tag, false, log);
        }
        ReleaseLogUtil.e(tag, log);
    }

    public static void i(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(domain, tag, false, log);
        }
        ReleaseLogUtil.i(tag, log);
    }

    public static void info(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(domain, tag, false, log);
        }
        ReleaseLogUtil.i(tag, log);
    }

    public static void v(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().info(domain, tag, false, log);
        }
        LogUtil.v(tag, log);
    }

    public static void verbose(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().info(domain, tag, false, log);
        }
        LogUtil.v(tag, log);
    }

    public static void w(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().warn(domain, tag, false, log);
        }
        ReleaseLogUtil.w(tag, log);
    }

    public static void warn(int domain, String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().warn(domain, tag, false, log);
        }
        ReleaseLogUtil.w(tag, log);
    }

    /**
     * Domain defaults to DOMAIN_MEETIME and privacy to false.
     */
    public static void e(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().error(DOMAIN_MEETIME, tag, false, log);
        }
        ReleaseLogUtil.e(tag, log);
    }

    public static void error(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().error(DOMAIN_MEETIME, tag, false, log);
        }
        ReleaseLogUtil.e(tag, log);
    }

    public static void i(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(DOMAIN_MEETIME, tag, false, log);
        }
        ReleaseLogUtil.i(tag, log);
    }

    public static void info(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(DOMAIN_MEETIME, tag, false, log);
        }
        ReleaseLogUtil.i(tag, log);
    }

    public static void v(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(DOMAIN_MEETIME, tag, false, log);
        }
        LogUtil.v(tag, log);
    }

    public static void verbose(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().info(DOMAIN_MEETIME, tag, false, log);
        }
        LogUtil.v(tag, log);
    }

    public static void w(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().warn(DOMAIN_MEETIME, tag, false, log);
        }
        ReleaseLogUtil.w(tag, log);
    }

    public static void warn(String tag, String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log);
        } else {
            LogUtilsApi.create().warn(DOMAIN_MEETIME, tag, false, log);
        }
        ReleaseLogUtil.w(tag, log);
    }

    /**
     * The tag comes from the caller's class name, as in d(String).
     */
    public static void e(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().error(DOMAIN_MEETIME, getClassName(), false, log);
        }
        ReleaseLogUtil.e(getClassName(), log);
    }

    public static void error(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().error(DOMAIN_MEETIME, getClassName(), false, log);
        }
        ReleaseLogUtil.e(getClassName(), log);
    }

    public static void i(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().info(DOMAIN_MEETIME, getClassName(), false, log);
        }
        ReleaseLogUtil.i(getClassName(), log);
    }

    public static void info(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().info(DOMAIN_MEETIME, getClassName(), false, log);
        }
        ReleaseLogUtil.i(getClassName(), log);
    }

    public static void w(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().warn(DOMAIN_MEETIME, getClassName(), false, log);
        }
        ReleaseLogUtil.w(getClassName(), log);
    }

    public static void warn(String msg) {
        String log = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(getClassName()), log);
        } else {
            LogUtilsApi.create().warn(DOMAIN_MEETIME, getClassName(), false, log);
        }
        ReleaseLogUtil.w(getClassName(), log);
    }

    /**
     * ReleaseLogUtil receives the message first, without the throwable. A FileNotFoundException is
     * then logged to the primary sink as message only, so its stack trace is dropped there; any
     * other throwable is passed along so the sink can print its trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        String log = mergeCodeLineInfo(msg);
        ReleaseLogUtil.e(tag, log);

        if (tr instanceof FileNotFoundException) {
            if (IS_USE_SYS_LOG) {
                Log.e(getTagWithAppVersion(tag), log);
            } else {
                LogUtilsApi.create().error(DOMAIN_MEETIME, tag, false, log);
            }
            return;
        }

        String msgWithCodeinfo = mergeCodeLineInfo(msg);
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), msgWithCodeinfo, tr);
        } else {
            LogUtilsApi.create().error(DOMAIN_MEETIME, tag, false, log, tr);
        }
    }

    /**
     * Same behavior as e(String, String, Throwable).
     */
    public static void error(String tag, String msg, Throwable tr) {
        String log = mergeCodeLineInfo(msg);
        ReleaseLogUtil.e(tag, log);

        if (tr instanceof FileNotFoundException) {
            if (IS_USE_SYS_LOG) {
                Log.e(getTagWithAppVersion(tag), log);
            } else {
                LogUtilsApi.create().error(DOMAIN_MEETIME, tag, false, log);
            }
            return;
        }

        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), log, tr);
        } else {
            LogUtilsApi.create().error(DOMAIN_MEETIME, tag, false, log, tr);
        }
    }

    /**
     * The throwable goes to the primary sink only, and ReleaseLogUtil gets just the message. On
     * the LogUtilsApi path the tag argument is replaced by the caller's class name from
     * getClassName.
     */
    public static void w(String tag, String msg, Throwable tr) {
        String log = mergeCodeLineInfo(msg);

        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log, tr);
        } else {
            LogUtilsApi.create().warn(DOMAIN_MEETIME, getClassName(), false, log, tr);
        }
        ReleaseLogUtil.w(tag, log);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        String log = mergeCodeLineInfo(msg);

        if (IS_USE_SYS_LOG) {
            Log.w(getTagWithAppVersion(tag), log, tr);
        } else {
            LogUtilsApi.create().warn(DOMAIN_MEETIME, getClassName(), false, log, tr);
        }
        ReleaseLogUtil.w(tag, log);
    }

    /**
     * Null or empty input is returned unchanged; anything else is handed to Desensitize.
     */
    public static String toLogSafeId(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }

        return Desensitize.desensitize(msg);
    }

    /**
     * Keeps only the first character followed by six stars, so Alice becomes A******; a single
     * character becomes six stars alone, and the fixed star count hides the length.
     */
    public static String toLogSafeName(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }

        if (msg.length() == 1) {
            return "******";
        }
        StringBuffer log = new StringBuffer();
        log.append(msg.substring(0, 1)).append("******");
        return log.toString();
    }

    /**
     * From seven characters up, indices 0 to 2 and the last three stay visible and everything
     * between becomes a star: 1234567 gives 123*567 and 12345678901 gives 123*****901. Null and
     * empty input pass through, and shorter input goes to Desensitize.
     */
    public static String toLogSafePhoneNumber(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }

        StringBuffer log = new StringBuffer();
        int length = msg.length();
        if (msg.length() >= MASK_PHONENUMBER_MAX_LENGTH) {
            for (int i = 0; i < length; i++) {
                if (i > MASK_PHONENUMBER_STARTINDEX && i < length - 3) {
                    log.append("*");
                } else {
                    log.append(msg.charAt(i));
                }
            }

            return log.toString();
        }

        return Desensitize.desensitize(msg);
    }

    /**
     * Any non-empty value becomes six stars, hiding both content and length; null and empty pass
     * through.
     */
    public static String toLogSafeString(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }

        return "******";
    }

    /**
     * Like error but without the ReleaseLogUtil copy, so the message reaches the primary sink
     * only.
     */
    public static void traceLogError(String tag, String msg) {
        if (IS_USE_SYS_LOG) {
            Log.e(getTagWithAppVersion(tag), mergeCodeLineInfo(msg));
        } else {
            LogUtilsApi.create().error(DOMAIN_MEETIME, tag, false, mergeCodeLineInfo(msg));
        }
    }

    /**
     * Info counterpart of traceLogError, which also skips the secondary sink.
     */
    public static void traceLogInfo(String tag, String msg) {
        if (IS_USE_SYS_LOG) {
            Log.i(getTagWithAppVersion(tag), mergeCodeLineInfo(msg));
        } else {
            LogUtilsApi.create().info(DOMAIN_MEETIME, tag, false, mergeCodeLineInfo(msg));
        }
    }
}
