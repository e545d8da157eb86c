/*
 * Holds the shared constant codes of the red packet payment flow: server result codes (0, -1, -2
 * and the 10xxx, 40xxx and 50xxx groups), local codes in the 900xx range, subscription request
 * codes 1000 to 1004, two payment action strings and a yuan to cent factor. They are static final
 * constants, so each value is compiled into the code that reads it.
 */
package com.huawei.redpacket.utils;

public class UniCodeTable {
    // 支付出错码
    // 服务器返回支付成功
    public static final int UNI_NET_CODE_SUCCESS = 0;
    // 服务器返回支付失败、支付取消,原因未知
    public static final int UNI_NET_CODE_FAILED_UNKNOWN = -1;

    // -2 UID 为空
    public static final int UNI_NET_CODE_UID_NULL = -2;
    // 没有网络
    public static final int UNI_CODE_LOCAL_NETWORK_ERROR = 90000;
    // 服务器返回UID错误
    public static final int UNI_CODE_LOCAL_ERROR_UID = 90001;
    public static final int UNI_CODE_LOCAL_UPDATE_WALLET = 90020;
    // 通知用户 升级 钱包到最新版本
    public static final int UNI_CODE_LOCAL_NOTIFY_WALLET_VERSION_IS_LOW = 90002;
    // 钱包繁忙
    public static final int UNI_CODE_LOCAL_NOTIFY_WALLET_IS_BUSY = 90003;
    // 钱包未开启 UI
    public static final int UNI_CODE_LOCAL_NOTIFY_UI_ENABLE = 90005;
    public static final int UNI_CODE_LOCAL_NOTIFY_PEER_WALLET_NOT_REGISTER = 90006;

    // IMSDK 发送订阅消息码
    // 申请开网信息
    public static final int UNI_CODE_NOTIFY_SUB_REQ_NET = 1000;
    // 获得钱包UI状态
    public static final int UNI_CODE_NOTIFY_SUB_REQ_UI_STATUS = 1001;
    // 判断是否注册了wallet
    public static final int UNI_CODE_NOTIFY_SUB_REQ_CLOUD_SETTING = 1002;
    public static final int UNI_CODE_NOTIFY_SUB_REQ_PEER_WALLET = 1003;
    public static final int UNI_CODE_PAYMENT_STATUS_UNKNOWN = 1004;
    // IMSDK 关闭我方 Fa,我方退出群发拆红包URI
    public static final int UNI_CODE_LOCAL_FORCE_CLOSE_FA_OPEN_PAGE = 90007;
    // 对方未掉起小程序，接收消息时不能判断对方是否注册钱包状态，此时收到RP消息就弹出视频红包
    public static final int UNI_CODE_LOCAL_FORCE_INIT_VIDEO_RED_PACKET = 90008;

    // LocalCache 记录对方是否初始化钱包
    public static final int UNI_CODE_LOCAL_ON_REGISTER_WALLET = 90009;
    public static final int UNI_CODE_LOCAL_ON_REGISTER_CALLBACK = 90010;

    /**
     * Red packet states continue the local 900xx numbering and share no value with any server code
     * in this table.
     */
    public static final int RED_PKT_STATUS_COMPLETED = 90011;
    public static final int RED_PKT_STATUS_EXPIRED = 90012;
    public static final int RED_PKT_STATUS_RECEIVED = 90013;

    public static final String PAY_CONTINUE = "PAY_CONTINUE";
    public static final String PAY_CANCEL = "PAY_CANCEL";

    // 肯定是钱包服务或钱包的问题
    public static final int UNI_NET_CODE_PUBLIC_DB_ERROR = 10001;
    public static final int UNI_NET_CODE_PUBLIC_PETAL_PAY_ERROR = 10002;
    public static final int UNI_NET_CODE_PUBLIC_NOT_REGISTER_WALLET = 10003;
    public static final int UNI_NET_CODE_PUBLIC_USER_STATUS_IS_INVALID = 10004;

    public static final int UNI_NET_CODE_PUBLIC_SERVICE_OPTIMIZING = 10007;
    /**
     * Multiplies a yuan amount into cents, so 12.5 becomes 1250.0; being a float, a product can
     * land just off a whole number, and a cast to int truncates it.
     */
    public static final float YEN_TO_CENT = 100f;

    public static final int UNI_NET_CODE_SEND_AMOUNT_OUT_OF_RANGE = 40008;
    public static final int UNI_NET_CODE_SEND_REQUEST_CANT_SENT_MORE = 40009;

    public static final int UNI_NET_CODE_SEND_REQUEST_IS_LIMITED_BY_FLOW_CONTROL = 40026;

    /**
     * Holds 503, the HTTP Service Unavailable status, rather than a five-digit business code like
     * its neighbours.
     */
    public static final int UNI_NET_CODE_SEND_REQUEST_IS_LIMITED_BY_SLB = 503;

    public static final int UNI_NET_CODE_SEND_REQUEST_CANT_CREATE_MORE = 40025;

    public static final int UNI_NET_CODE_OPEN_PROCESSING = 50010;
    public static final int UNI_NET_CODE_OPEN_NONE_LEFT = 50009;
    public static final int UNI_NET_CODE_OPEN_HAS_OPEN = 50011;
    public static final int UNI_NET_CODE_OPEN_EXPIRED = 50014;

    public static final int UNI_NET_CODE_OPEN_RECEIVING = 50012;
    public static final int UNI_NET_CODE_BALANCE_ACCOUNT_LIMIT = 50013;
    public static final int UNI_NET_CODE_GROUP_PKT_NO_PERMISSION = 50004;
    public static final int UNI_NET_CODE_NOT_A_MEMBER_OF_GROUP = 40021;
    /**
     * Has the same value, 50012, as UNI_NET_CODE_OPEN_RECEIVING, so a comparison by value matches
     * both names and a switch cannot list both as cases.
     */
    public static final int UNI_NET_CODE_NETWORK_ERROR = 50012;
}
