/*
 * Native bridge for the login module, plus the message, field, reason, notification, app-state and
 * priority codes exchanged with it. initial loads the usplogin library and then runs native init,
 * and deactivate runs native destroy. stateChange and netChange pass state and network changes
 * straight to native code, while setCallback registers with UspSys under the fixed key 50. initial
 * has to run before any native method here, because it alone loads the library.
 */
package com.huawei.usp;

public class UspLogin {

    /**
     * Message types run 0 to 5 with no gaps.
     */
    public final static int JEN_ULGN_MSG_USER_LOGIN = 0;
    public final static int JEN_ULGN_MSG_USER_LOGOUT = 1;
    public final static int JEN_ULGN_MSG_USER_REFRESH = 2;
    public final static int JEN_ULGN_MSG_USER_NOTIFY = 3;
    public final static int JEN_ULGN_MSG_NET_CONNECT = 4;
    public final static int JEN_ULGN_MSG_NET_DISCONNECT = 5;

    /**
     * The trailing tags mark each field as u32 or blk; the ids skip 4 to 9 and 19.
     */
    public final static int JEN_ULGN_IE_EXPIRES = 0; // u32
    public final static int JEN_ULGN_IE_B_AUTO_LOGIN = 1; // u32
    public final static int JEN_ULGN_IE_B_VERIFIED = 2; // u32
    public final static int JEN_ULGN_IE_USER_EVENT = 3; // u32
    public final static int JEN_ULGN_IE_ERR_TYPE = 10; // u32
    public final static int JEN_ULGN_IE_ERR_CODE = 11; // u32
    public final static int JEN_ULGN_IE_ERR_PARA = 12; // blk
    public final static int JEN_ULGN_IE_ERR_DESC = 13; // blk
    public final static int JEN_ULGN_IE_OLD_STATE = 14; // u32
    public final static int JEN_ULGN_IE_NEW_STATE = 15; // u32
    public final static int JEN_ULGN_IE_ERR_REASON = 16; // u32
    public final static int JEN_ULGN_IE_PLUGIN_TYPE = 17; // u32
    public final static int JEN_ULGN_IE_SUBERRCODE = 18; // u32

    public final static int JEN_ULGN_IE_NET_IP = 20; // u32
    public final static int JEN_ULGN_IE_NET_ACC = 21; // u32
    public final static int JEN_ULGN_IE_NET_SSID = 22; // blk
    public final static int JEN_ULGN_IE_NET_APN = 23; // blk
    public final static int JEN_ULGN_IE_NET_BSID = 24; // blk
    public final static int JEN_ULGN_IE_NET_MSID = 25; // blk

    public final static int JEN_ULGN_IE_INSTANCE_AMOUNT = 26; // u32

    /**
     * Same value, 200, as JEN_ULGN_BROADCAST below.
     */
    public final static int JEN_ULGN_IE_BROADCAST_EVENT = 200;

    public final static int JEN_ULGN_IE_DETACH = 0xFE;

    /**
     * Status-change reasons run 0 to 20, then 28, 29, 31, 32 and 100, with 32 declared before 31.
     * Values 21 to 27 belong to the reconfig and server-unavailable groups below, so across these
     * three groups only 0xFF repeats, shared by the three UNKNOWN constants.
     */
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_NULL = 0; // 正常
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONNCET_ERR = 1; // 网络连接问题
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_SERVER_BUSY = 2;// 服务器忙
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_AUTH_FAILED = 3; // 登录认证失败
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_WRONG_LOCAL_TIME = 4; // 本地时间不对
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_NET_UNAVAILABLE = 5; // 网络不可用
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_DEACTED = 6; // 被登出了
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_SRV_FORCE_LOGOUT = 7;//服务器强制登出
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_USER_CANCEL = 8;//用户取消登录
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_INVALID = 9;//accesstoken不合法
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_EXPIRED = 10;//accesstoken过期
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_APPKEY_INVALID = 11;//appkey不合法
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_UNREG_USER = 12;//用户未注册
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_RMVED_USER = 13;//用户已注销
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONF_INVALID_REQ = 14;//无效请求
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONF_SERVER_IN_ERR = 15;//服务器内部故障
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONF_RETRY_LATER = 16;//稍后重试
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_USER_SWITCHED = 17;//切换账号
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONF_DISABLED = 18;//账号维护冻结
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONF_DORMANT = 19;//账号休眠
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONF_ACTION_NEEDED = 20;//需要手工干预
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_CONF_TMP_DISABLED = 28;//账号临时冻结
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_EXCEED_MAX_INSTANCE_NUM = 32; //超过最大实例数
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_FORCE_LOGOUT = 31; //强制登出

    public final static int JEN_ULGN_STATUS_CHANGE_REASON_OTP_INVALID = 29; //otp错误
    public final static int JEN_ULGN_STATUS_CHANGE_REASON_ACCOUNT_EXCEPTION = 100; //账号异常

    /**
     * 101 sits next to the status-change code 100, and 25 to 27 fill the gap after the reconfig
     * codes 21 to 24.
     */
    public final static int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_WAIT_USER_ACCEPT = 101; //等待用户接受
    public final static int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_NETPWRK_AUTH_FAILED = 25; //网络鉴权失败（账号冻结）
    public final static int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_PWD_MISSED = 26; //密码丢失（账号冻结）
    public final static int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_CONF_MSISDN_INVALID = 27; //无效的MSISDN（账号冻结）
    public final static int JEN_ULGN_SERVER_TEMP_UNAVILABLE_REASON_UNKNOWN = 0xFF;

    public final static int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_REQUEST = 21; //UI修改账号信息
    public final static int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_CONFIRM_REQUEST = 22; //服务器证书变更
    public final static int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_CONFIRM_ACK = 23; //UI证书变更验证结果
    public final static int JEN_ULGN_PARM_RECONFIG_REASON_CONF_RECONFIG_REQUEST_NOTIFY = 24; //修改账号信息结果通知
    public final static int JEN_ULGN_PARM_RECONFIG_REASON_UNKNOWN = 0xFF;

    public final static int JEN_ULGN_USER_STATUS_CHANGE_REASON_UNKNOWN = 0xFF;
    public final static int JEN_ULGN_BROADCAST = 200;

    // 以下为C层返回过来的事件通知
    public final static int JEN_ULGN_NTY_SERVER_CONNECTED = 100;
    /**
     * Notification codes 100 to 104 reuse numbers that also appear among the reason codes (100,
     * 101) and the priorities (100), so a value has meaning only together with the field it
     * arrives in.
     */
    public final static int JEN_ULGN_NTY_SERVER_DISCONNECTED = 101;
    public final static int JEN_ULGN_NTY_SERVER_CONNECTING = 102;
    public final static int JEN_ULGN_NTY_SERVER_DISCONNECTING = 103;
    public final static int JEN_ULGN_NTY_INSTANCE_AMOUNT_CHANGED = 104;

    /**
     * App states run 1 to 4.
     */
    public final static int JEN_UGP_APPSTATE_ON_FOREGROUND = 1;
    public final static int JEN_UGP_APPSTATE_ON_BACKGROUND = 2;
    public final static int JEN_UGP_APPSTATE_SCREEN_LOCK = 3;
    public final static int JEN_UGP_APPSTATE_SCREEN_UNLOCK = 4;

    /**
     * Sorted by value the defaults are UPORTAL 100, DM 200, SIPDNS 210, STUN 300, STG 310, SIPREG
     * 500, SIPSUB 510, OPTION 512 and NETDETECT 600; declaration order differs from this.
     */
    public final static int JEN_ULGN_DFT_PRIORITY_UPORTAL = 100;
    public final static int JEN_ULGN_DFT_PRIORITY_DM = 200;
    public final static int JEN_ULGN_DFT_PRIORITY_SIPDNS = 210;
    public final static int JEN_ULGN_DFT_PRIORITY_SIPREG = 500;
    public final static int JEN_ULGN_DFT_PRIORITY_SIPSUB = 510;
    public final static int JEN_ULGN_DFT_PRIORITY_STUN = 300;
    public final static int JEN_ULGN_DFT_PRIORITY_STG = 310 ;
    public final static int JEN_ULGN_DFT_PRIORITY_NETDETECT = 600;
    public final static int JEN_ULGN_DFT_PRIORITY_OPTION = 512;

    /**
     * 通知状态变化
     */
    public static native int stateChange(int objId, int newState);
    /**
     * 通知网络变化
     */
    public static native int netChange(int netType,
            int netState, int netFlag, String netIp, String netApn,
            String netSsid, String netBsid, String netMsid);

    /**
     * Reached only through initial and deactivate.
     */
    private static native int init();
    private static native int destroy();

    /**
     * Exposed directly, with no Java-side record of allocated ids.
     */
    public static native int objAlloc(int comId, int objType);
    public static native void objFree(int objId);
    /**
     * 注册接口初始化
     */
    public static int initial() {
        // Loading must come first, since calling init before its library is loaded throws
        // UnsatisfiedLinkError.
        UspSys.loadLibrary("usplogin");
        return init();
    }
    /**
     * 注册接口析构
     */
    public static int deactivate() {
        return destroy();
    }

    public static int setCallback(int objId, UspSysCb cb) {
        // Key 50 differs from the keys 151 and 157 that UspHisign and UspHip2p pass to the same
        // registerCallBack.
        return UspSys.registerCallBack(50, objId, cb);
    }

}
