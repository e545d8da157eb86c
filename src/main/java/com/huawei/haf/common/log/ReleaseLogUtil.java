package com.huawei.haf.common.log;

/**
 * 包含error、warn、info的日志输出
 */
public final class ReleaseLogUtil {
    private ReleaseLogUtil() {
        // 不允许实例化
    }

    /**
     * <p> 输出 error 级别的 log </p>
     *
     * @param tag       TAG标签
     * @param logObject 要输出的日志
     */
    public static void e(String tag, Object... logObject) {
        // isAllow is always true, so these calls never consult LogConfig's enable flag or level.
        LogUtil.sLogger.e(tag, true, logObject);
    }

    /**
     * <p> 输出 info 级别的 log </p>
     *
     * @param tag       TAG标签
     * @param logObject 要输出的日志
     */
    public static void i(String tag, Object... logObject) {
        LogUtil.sLogger.i(tag, true, logObject);
    }

    /**
     * <p> 输出 warn 级别的 log </p>
     *
     * @param tag       TAG标签
     * @param logObject 要输出的日志
     */
    public static void w(String tag, Object... logObject) {
        LogUtil.sLogger.w(tag, true, logObject);
    }
}
