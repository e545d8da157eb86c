package com.huawei.velritra.service.kit.constants;

/**
 * 连接结果类
 */
public class ConnectResult {
    /**
     * 服务OK
     */
    public static final int SERVICE_OK = 0;

    /**
     * 服务不可用
     */
    public static final int SERVICE_UNAVAILABLE = -1;

    /**
     * 无权限
     */
    public static final int NO_PERMISSION = -2;

    /**
     * 服务未开放
     */
    public static final int REGION_NOT_SUPPORT = -3;

    /**
     * 无授权信息
     */
    public static final int NO_SIGN_INFO = -4;

    /**
     * 隐私已更新
     */
    public static final int PRIVACY_UPDATED = -5;

    /**
     * 用户已解绑服务
     */
    public static final int SERVICE_HAS_UNBIND = -6;

    /**
     * 参数错误
     */
    public static final int INVALID_PARAMETER = -7;

    /**
     * 服务需要升级
     */
    public static final int SERVICE_NEED_UPGRADE = 2;

    /**
     * sdk需要升级，友好提示
     */
    public static final int CLIENT_NEED_UPGRADE = 1;

    /**
     * 服务已连接
     */
    public static final int SERVICE_ALREADY_CONNECT = 3;
}
