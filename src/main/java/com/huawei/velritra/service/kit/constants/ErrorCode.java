package com.huawei.velritra.service.kit.constants;

/**
 * 普通错误码
 */
public class ErrorCode {
    /**
     * 调用成功
     */
    public static final int COMMON_SUCCESS = 0;

    /**
     * 调用失败
     */
    public static final int COMMON_FAILED = -1;

    /**
     * 超时
     */
    public static final int COMMON_TIMEOUT = -2;

    /**
     * 无网
     */
    public static final int COMMON_NO_NETWORK = -3;

    /**
     * 参数不合法
     */
    public static final int COMMON_PARAMETER_INVALID = -4;

    /**
     * 服务不支持
     */
    public static final int COMMON_SERVICE_NOT_SUPPORT = -5;

    /**
     * 地域不支持
     */
    public static final int COMMON_AREA_NOT_SUPPORT = -6;

    /**
     * 服务准备未完成
     */
    public static final int COMMON_SERVICE_NOT_READY = -7;

    /**
     * 服务异常
     */
    public static final int COMMON_SERVICE_EXCEPTION = -8;

    /**
     * 无权限
     */
    public static final int COMMON_NO_SCOPE = -9;

    /**
     * 设备不支持
     */
    public static final int COMMON_DEVICE_NOT_SUPPORT = -10;

    /**
     * AILife未安装
     */
    public static final int COMMON_AI_LIFE_UNINSTALL = -11;

    /**
     * For LocalScan
     */
    public static class LocalScan {
        /**
         * 配置错误
         */
        public static final int PARA_ERROR = 9100;

        /**
         * 扫描到新设备
         */
        public static final int NEW_DEVICE = 9101;

        /**
         * 扫描超时
         */
        public static final int TIMEOUT = 9102;

        /**
         * 扫描失败
         */
        public static final int FAILED = 9103;

        /**
         * 多次扫描时，相同的scan
         */
        public static final int SCAN_ID = 9104;
    }
}
