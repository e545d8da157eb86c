package com.huawei.meetime.login;

/**
 * HwLoginApi
 */
public class HwLoginApi {
    /**
     * 注册或去注册成功
     */
    public static final int LOGIN_SUCCESS = 0;

    /**
     * 注册或去注册失败
     */
    public static final int LOGIN_FAILED = 1;

    /**
     * 登出成功
     */
    public static final int LOGOUT_SUCCESS = 0;

    /**
     * 登出失败
     */
    public static final int LOGOUT_FAILED = 1;

    /**
     * 无原因
     */
    public static final int REASON_NONE = 0;

    /**
     * 禁止登录
     */
    public static final int REASON_FORBIDDEN = 1;

    /**
     * 无效参数
     */
    public static final int REASON_INVALID_PARAM = 2;

    /**
     * 鉴权失败
     */
    public static final int REASON_AUTHENTICATI0N_FAIL = 3;

    /**
     * 异地登录被踢
     */
    public static final int REASON_FORCE_LOGOUT_BYOTHERAPP = 4;

    /**
     * sdk版本不支持
     */
    public static final int REASON_INVALID_SDK_VERSION = 5;

    /**
     * 终端设备被移除
     */
    public static final int REASON_DEVICE_REMOVED = 6;

    /**
     * 国家不支持
     */
    public static final int REASON_COUNTRY_NETWORK = 7;

    /**
     * 国家不支持
     */
    public static final int REASON_COUNTRY_LOCATION = 8;

    /**
     * 网络状态不支持
     */
    public static final int REASON_NETWORK_ERROR = 9;

    /**
     * 相同账号多端登录被踢
     */
    public static final int REASON_KICKOUT_BY_ACCOUNT = 10;

    /**
     * 相同账号多端登录被踢
     */
    public static final int REASON_KICKOUT_BY_ACCOUNT_PARALLEL = 11;

    /**
     * 新老鉴权方式切换
     */
    public static final int REASON_LOGIN_MODE_UPGRADE = 12;
    /**
     * 本端再次登录被踢
     */
    public static final int REASON_KICKOUT_BY_SELF = 13;

    /**
     * 普通登录
     */
    public static final int LOGIN_TYPE_NORMAL = 0;

    /**
     * 推送通道登录
     */
    public static final int LOGIN_TYPE_PUSHSYNC = 3;

    /**
     * 推送通道+消息通道登录
     */
    public static final int LOGIN_TYPE_PUSHSYNC_CHAT = 4;

    /**
     * 登录状态：空闲
     */
    public static final int STATUS_IDLE = 0;

    /**
     * 登录状态：已连接
     */
    public static final int STATUS_CONNECTED = 1;

    /**
     * 登录状态：已断开
     */
    public static final int STATUS_DISCONNECTED = 2;

    /**
     * 登录状态：连接中
     */
    public static final int STATUS_CONNECTING = 3;

    /**
     * 登录状态：断开过程中
     */
    public static final int STATUS_DISCONNECTING = 4;

    /**
     * 登录状态：重登录
     */
    public static final int STATUS_RETRY_LOGIN = 5;

    /**
     * 安卓 sdk版本的前缀
     */
    public static final String ANDROID_SDK_VERSION_PREFIX = "caaskit-android-";

    /**
     * 鸿蒙 sdk版本的前缀
     */
    public static final String HARMONYOS_SDK_VERSION_PREFIX = "caaskit-harmonyos-";

    /**
     * caas sdk版本：v2新鉴权首次上报的sdk版本
     */
    public static final String V2_LOGIN_SDK_VERSION = ANDROID_SDK_VERSION_PREFIX + "2.0.0.18";

    /**
     * Private constructor, so the class is used only through its static constants.
     */
    private HwLoginApi() {
    }
}
