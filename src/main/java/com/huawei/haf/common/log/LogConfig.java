/*
 * Holds process-wide logging switches as static fields that the loggers in this package read. init
 * sets the on/off flag and the level threshold, and always resets the force-all and keep-original
 * flags to false. isAllowOutput combines the on/off flag with the threshold, so disabling logging
 * blocks every level.
 */
package com.huawei.haf.common.log;

import androidx.annotation.MainThread;

/**
 * Log的配置信息
 */
public final class LogConfig {
    private LogConfig() {
    }

    private static boolean sIsEnableLog = true;// 默认开启

    /**
     * 当前需要打印的日志级别，不满足当前级别的日志就不打印。
     * 默认级别为 2（INFO）。
     */
    private static int sLogLevel = 2;

    /**
     * 强制打印所有日志，默认关闭。
     */
    private static boolean sIsForcePrintAllLog = false;

    /**
     * 表示当前打印的log日志是否需要保留原始日志，不裁剪。
     * 默认都是裁剪处理。
     */
    private static boolean sIsAllowPrintOriginalLog = false;

    /**
     * 获取当前的日志级别
     */
    public static int getLogLevel() {
        return LogConfig.sLogLevel;
    }

    /**
     * 对日志做初始化配置。
     * 应用使用此组件需要提前调用init进行初始化。
     *
     * @param logEnable 判断是否开启Log。
     * @param logLevel  一共5个级别，0-4；超出范围时使用默认级别 2。
     */
    @MainThread
    public static void init(boolean logEnable, int logLevel) {
        sIsEnableLog = logEnable;
        // Levels outside 0 to 4 fall back to 2, so init(true, 7) and init(true, -1) both store 2.
        sLogLevel = (logLevel < 0 || logLevel > 4) ?
                2 : logLevel;

        // 其他的特殊配置默认都是关闭的
        sIsForcePrintAllLog = false;
        sIsAllowPrintOriginalLog = false;
    }

    /**
     * 当前等级是否可以打印。
     *
     * @param logLevel 日志打印等级(0-4)
     * @return true：可以打印；false：不可以打印
     */
    public static boolean isAllowOutput(int logLevel) {
        // With level 2, isAllowOutput(1) is false and isAllowOutput(3) is true, and any call
        // returns false while logging is disabled.
        return sIsEnableLog && (logLevel >= getLogLevel());
    }

    /**
     * 当前是否需要保留原始Log日志，默认为裁剪处理。
     */
    public static boolean isAllowPrintOriginalLog() {
        return sIsAllowPrintOriginalLog;
    }

    public static boolean isForcePrintAllLog() {
        return sIsForcePrintAllLog;
    }

}
