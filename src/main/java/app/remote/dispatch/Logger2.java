package app.remote.dispatch;

import com.huawei.velritra.service.kit.callback.LogInterface;

/**
 * This is a static facade; every call is silently dropped until setLogger supplies a LogInterface.
 */
public class Logger2 {

    /**
     * LogInterface.
     */
    public static LogInterface logger;

    /**
     * info
     * @param msg msg
     * @param args 参数
     */
    public static void info(String msg, Object... args) {
        // The overloads without a flag always pass isPrivacy = false.
        info(false, msg, args);
    }

    /**
     * debug
     * @param msg msg
     * @param args 参数
     */
    public static void debug(String msg, Object... args) {
        debug(false, msg, args);
    }

    /**
     * warn
     * @param msg msg
     * @param args 参数
     */
    public static void warn(String msg, Object... args) {
        warn(false, msg, args);
    }

    /**
     * error
     * @param msg msg
     * @param args 参数
     */
    public static void error(String msg, Object... args) {
        error(false, msg, args);
    }

    /**
     * debug
     * @param isPrivacy isPrivacy
     * @param msg msg
     * @param args args
     */
    public static void debug(boolean isPrivacy, String msg, Object... args) {
        // The null check lets logging run before setLogger, or after it is cleared, without
        // failing.
        if (logger != null) {
            logger.debug(isPrivacy, msg, args);
        }
    }

    /**
     * info
     * @param isPrivacy isPrivacy
     * @param msg msg
     * @param args args
     */
    public static void info(boolean isPrivacy, String msg, Object... args) {
        if (logger != null) {
            logger.info(isPrivacy, msg, args);
        }
    }

    /**
     * warn
     * @param isPrivacy isPrivacy
     * @param msg msg
     * @param args args
     */
    public static void warn(boolean isPrivacy, String msg, Object... args) {
        if (logger != null) {
            logger.warn(isPrivacy, msg, args);
        }
    }

    /**
     * error
     * @param isPrivacy isPrivacy
     * @param msg msg
     * @param args args
     */
    public static void error(boolean isPrivacy, String msg, Object... args) {
        if (logger != null) {
            logger.error(isPrivacy, msg, args);
        }
    }

    /**
     * Passing null turns all logging into a no-op.
     */
    public static void setLogger(LogInterface log) {
        logger = log;
    }
}
