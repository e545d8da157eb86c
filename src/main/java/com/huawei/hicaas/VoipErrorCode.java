/*
 * Holds VoIP result codes in two groups: service error codes between 20403 and 20503, and device
 * registration authorization states 0 to 2. The success response is kept as a String rather than
 * an int.
 */
package com.huawei.hicaas;

/**
 * VoipErrorCode 错误代码
 *
 */

public class VoipErrorCode {
    /**
     * 该错误码激活码场景拦截
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_RESTRICTED = 20410;

    /**
     * 号码被加入黑名单中
     */
    public static final int PHONENUMER_IS_BANNED = 20503;

    /**
     * 权限已全部 可正常注册
     */
    public static final int DEVINFO_ACCOUNT_REGISTER_COUNTRY_AUTH_NORMAL = 0;

    /**
     * 权限 无
     */
    public static final int DEVINFO_ACCOUNT_REGISTER_COUNTRY_RESTRICTED = 1;

    /**
     * Reason operation not allowed
     */
    public static final int DEVINFO_ACCOUNT_REGISTER_COUNTRY_ISO_NO_AUTH = 2;

    /**
     * 该错误码注册设备计数
     */
    public static final int REGISTER_DEVICE_COUNT_REACH_LIMIT = 20403;

    /**
     * 注册国家不支持
     */
    public static final int ACCOUNT_REGISTER_COUNTRY_ISO_NO_AUTH = 20411;

    /**
     * VOIP 请求 返回成功
     */
    public static final String VOIP_REQUEST_RESPONSE_SUCCESS = "20000";

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private VoipErrorCode() {
    }
}
