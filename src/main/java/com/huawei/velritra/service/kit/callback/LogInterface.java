package com.huawei.velritra.service.kit.callback;

/**
 * log接口
 */
public interface LogInterface {
    /**
     * 不受开关控制打印debug日志
     *
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void debug(String tag, Object... messages);

    /**
     * 受开关控制打印debug日志
     *
     * @param isSensitive 是否受开关控制
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void debug(boolean isSensitive, String tag, Object... messages);

    /**
     * 不受开关控制打印info日志
     *
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void info(String tag, Object... messages);

    /**
     * 受开关控制打印info日志
     *
     * @param isSensitive 是否受开关控制
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void info(boolean isSensitive, String tag, Object... messages);

    /**
     * 不受开关控制打印warn日志
     *
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void warn(String tag, Object... messages);

    /**
     * 受开关控制打印warn日志
     *
     * @param isSensitive 是否受开关控制
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void warn(boolean isSensitive, String tag, Object... messages);

    /**
     * 不受开关控制打印error日志
     *
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void error(String tag, Object... messages);

    /**
     * 受开关控制打印error日志
     *
     * @param isSensitive 是否受开关控制
     * @param tag 打印日志tag
     * @param messages 打印日志内容
     */
    void error(boolean isSensitive, String tag, Object... messages);
}
