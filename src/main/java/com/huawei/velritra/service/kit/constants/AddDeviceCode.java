/*
 * Integer and string codes reported while a device joins a network, grouped by value range.
 * 500001–500007 are setup failures and 301–309 AP-mode failures. 201–208 and 226–232 are AP-mode
 * steps, with 221–223 as AP-mode failures, and 1xx are multicast steps. 1, 40, 50, 80 and 100 are
 * progress values, and 501–505 and 601 are work statuses. Values repeat across groups, so a code
 * means something only together with the field or callback it came from. All fields are
 * compile-time constants, so callers keep the old value until they are recompiled.
 */
package com.huawei.velritra.service.kit.constants;

/**
 * 配网错误码类
 */
public class AddDeviceCode {
    /**
     * 写入配网设备码失败
     */
    public static final int ADD_DEVICE_WRITE_VERIFYCODE_FAILED = 500001;

    /**
     * 获取sn/verifyCode失败
     */
    public static final int ADD_DEVICE_GET_VERIFYCODE_FAILED = 500002;

    /**
     * 创建设备绑定会话失败
     */
    public static final int ADD_DEVICE_CREATE_SESSION_CODE_FAILED = 500003;

    /**
     * wifi封装步骤(除多播模式)回调超时
     */
    public static final int ADD_DEVICE_REGISTER_TIMEOUT = 500004;

    /**
     * 网络配置失败
     */
    public static final int ADD_DEVICE_NET_CONFIG_FAILED = 500005;

    /**
     * 配网PIN码错误
     */
    public static final int ADD_DEVICE_PIN_CODE_ERROR_FAILED = 500006;

    /**
     * 向路由器写入verifyCode失败
     */
    public static final int ADD_DEVICE_ROUTER_WRITE_VERIFY_CODE_FAILED = 500007;

    /**
     * 参数错误
     */
    public static final int CONFIG_NETWORK_AP_FAILURE_PARAM_ERROR = 301;

    /**
     * 连接局域网配网失败
     */
    public static final int CONFIG_NETWORK_AP_FAILURE_GET_REGISTER_FAIL = 302;

    /**
     * 连接局域网配网失败
     */
    public static final int CONFIG_NETWORK_AP_FAILURE_CONNECT_DEVICE_FAIL = 303;

    /**
     * 总超时
     */
    public static final int CONFIG_NETWORK_AP_FAILURE_TIMEOUT = 304;

    /**
     * pin码验证失败（提示）
     */
    public static final int CONFIG_NETWORK_AP_FAILURE_PIN_ERROR = 305;

    /**
     * 设备出现证书错误
     */
    public static final int CONFIG_NETWORK_AP_FAILURE_CERTIFICATE_ERROR = 306;

    /**
     * With the two constants below, this carries the 301–306 failure series on to 309 by value.
     */
    public static final int DEVICE_RECEIVE_PACKET_SUCCESS_CONFIG_NETWORK_AP_FAILURE_HIVIEW = 307;

    public static final int SOFT_AP_DEVICE_CONNECT_GET_IP_FAILED_HIVIEW = 308;

    public static final int SOFT_AP_DEVICE_RECEIVE_PACKAGE_FAILED_HIVIEW = 309;

    /**
     * A mode value, not a status code; it shares small numbers with other groups, so compare it
     * only against a mode.
     */
    public static final int HAND_ADD_WIFI_AP_MODE = 3;

    /**
     * Same value as ADD_SPEAKER_DEVICE_PROGRESS_START, so a switch cannot use both as case labels.
     */
    public static final int MULTICAST_MODE = 1;

    /**
     * 局域网配网创建AP
     */
    public static final int CONFIG_NETWORK_AP_CREATE = 201;

    /**
     * 局域网配网创建AP失败
     */
    public static final int CONFIG_NETWORK_AP_CREATE_FAILED = 221;

    /**
     * 局域网配网创建AP成功
     */
    public static final int CONFIG_NETWORK_AP_SENDING = 202;

    /**
     * 等待重连
     */
    public static final int CONFIG_NETWORK_AP_RECONNECTING = 204;

    /**
     * 发送信息接收超时
     */
    public static final int CONFIG_NETWORK_AP_RECEIVE_TIMEOUT = 222;

    /**
     * 重连失败
     */
    public static final int CONFIG_NETWORK_AP_RECONNECT_FAILED = 223;

    /**
     * 局域网扫描
     */
    public static final int CONFIG_NETWORK_AP_COAP_SCANNING = 206;

    /**
     * 扫描COAP成功
     */
    public static final int CONFIG_NETWORK_AP_COAP_SCAN_OK = 207;

    /**
     * 设备正在恢复初始化
     */
    public static final int CONFIG_NETWORK_AP_NETWORK_INITIALIZING = 208;

    /**
     * 获取秘钥
     */
    public static final int CONFIG_NETWORK_AP_DEVICE_GET_REGISTER = 226;

    /**
     * 设备获取PIN码
     */
    public static final int CONFIG_NETWORK_AP_DEVICE_SEND_TO_DEVICE = 227;

    /**
     * 设备开始联网
     */
    public static final int CONFIG_NETWORK_AP_DEVICE_CONNECT_NETWORK = 228;

    /**
     * 获取verifyCode成功
     */
    public static final int CONFIG_NETWORK_AP_GET_VERIFY_CODE_SUCCESS = 230;

    /**
     * 初始化总进度为1%
     */
    public static final int ADD_SPEAKER_DEVICE_PROGRESS_START = 1;

    /**
     * 多播访问成功
     */
    public static final int CONFIG_NETWORK_MULTICAST_ACCESSING = 103;

    /**
     * 多播帧播发中
     */
    public static final int CONFIG_NETWORK_MULTICAST_SENDING = 101;

    /**
     * 多播超时
     */
    public static final int CONFIG_NETWORK_MULTICAST_RECEIVE_TIMEOUT = 121;

    /**
     * 局域网配网成功回调给插件
     */
    public static final int CONFIG_NETWORK_DEVICE_CONNECT_NETWORK_SUCCESS = 229;

    /**
     * 音箱配网码验证成功、 创建设备绑定会话成功
     */
    public static final int DEVICE_REGISTER_STATUS_CREATE_SESSION_SUCCESS = 231;

    /**
     * 写入verifyCode码成功
     */
    public static final int DEVICE_REGISTER_STATUS_WRITE_VERIFY_CODE_SUCCESS = 232;

    /**
     * 设备成功接入智能家居云
     */
    public static final int ADD_SPEAKER_DEVICE_SUCCESS_ON_SMART_HOME_CLOUD = 80;

    /**
     * 设备激活成功，通用配网开始连接Wi-Fi
     */
    public static final int ADD_SPEAKER_DEVICE_START_CONNECT_WIFI = 40;

    /**
     * 通用配网设备连接Wi-Fi成功
     */
    public static final int ADD_SPEAKER_DEVICE_CONNECT_WIFI_SUCCESS = 50;

    /**
     * 音箱配网成功
     */
    public static final int ADD_SPEAKER_DEVICE_SUCCESS = 100;

    /**
     * 设备多播给AP成功
     */
    public static final int CONFIG_NETWORK_MULTICAST_TO_AP = 199;

    /**
     * portal鉴权成功
     */
    public static final int CONFIG_NETWORK_PORTAL_CONFIG = 105;

    /**
     * 设备证书无效
     */
    public static final String ADD_DEVICE_CERTIFICATE_INVALID = "19";

    /**
     * A String like ADD_DEVICE_CERTIFICATE_INVALID, so compare it with equals; "20" does not equal
     * the int 20 without parsing.
     */
    public static final String ADD_DEVICE_CERTIFICATE_EXPIRED = "20";

    /**
     * 配网PIN码，设备无法识别
     */
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_PASSWORD_ERROR = 501;

    /**
     * 已经正在配网
     */
    public static final int DEVICE_ADD_RESOURCES_BE_OCCUPIED = 601;

    /**
     * 配网超时
     */
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_TIMEOUT = 502;

    /**
     * 扫描成功
     */
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_SCAN_SUCCESS = 504;

    /**
     * 扫描失败
     */
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_SCAN_FAILED = 505;
}
