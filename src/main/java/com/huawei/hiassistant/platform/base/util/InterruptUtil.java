/*
 * Keeps a process-wide interrupt timeout, 2000 ms by default, which other code reads and may
 * override through static accessors.
 */
package com.huawei.hiassistant.platform.base.util;

/**
 * interruptUtil持有static入口
 *
 */
public class InterruptUtil {
    private static final String TAG = "InterruptUtil";

    /**
     * 支持打断的最大文本长度
     */
    public static final int MAX_INTERRUPT_SUPPORT_TEXT_LENGTH = 4;

    /**
     * 打断超时时间为2000ms
     */
    public static final long DEFAULT_INTERRUPT_TIME_OUT = 2000L;

    private static long sInterruptTimeOut = DEFAULT_INTERRUPT_TIME_OUT;

    private InterruptUtil() {
    }

    /**
     * 获取打断超时时间
     *
     * @return 超时时间
     */
    public static long getInterruptTimeOut() {
        return sInterruptTimeOut;
    }

    /**
     * 设置打断超时时间
     *
     * @param interruptTimeOut 设置超时时间
     */
    public static void setInterruptTimeOut(long interruptTimeOut) {
        KitLog.info(TAG, "setInterruptTimeOut =" + interruptTimeOut);
        // Any value is accepted, including zero or a negative number, and it stays in effect for
        // later readers until it is set again.
        sInterruptTimeOut = interruptTimeOut;
    }
}
