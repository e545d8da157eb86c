package com.huawei.usp;

/**
 * UspHiConnector提供连接的申请、注册，以及连接管理等功能。
 *
 */
public class UspHiConnector {

    /**
     * 参数:收取的消息错误消息类型
     */
    public static final int JEN_UHICNTOR_ARAM_ERROR = 7;

    /**
     * 参数:收取的消息错误码
     */
    public static final int JEN_UHICNTOR_ARAM_SUB_ERROR = 8;

    /**
     * 事件:连接断开
     */
    public static final int JEN_UHICNTOR_EVT_DISCONNECT = 0xA;

    /**
     * 事件:错误
     */
    public static final int JEN_UHICNTOR_EVT_ERR = 1;

    /**
     * 事件:被踢下线
     */
    public static final int JEN_UHICNTOR_EVT_KICKOUT = 13;

    /**
     * 事件:应用登录
     */
    public static final int JEN_UHICNTOR_EVT_LOGIN = 0xB;

    /**
     * 事件:应用登出
     */
    public static final int JEN_UHICNTOR_EVT_LOGOUT = 0xC;

    /**
     * 消息:应用不可用
     */
    public static final int JEN_UHICNTOR_MSG_APP_DISABLED = 200;

    /**
     * 消息:应用可用
     */
    public static final int JEN_UHICNTOR_MSG_APP_ENABLED = 201;

    /**
     * 消息:心跳应答
     */
    public static final int JEN_UHICNTOR_MSG_HB_RESPONSE = 6;

    /**
     * 消息:允许业务层发送应用登录请求
     */
    public static final int JEN_UHICNTOR_MSG_LOGIN_ENABLE = 4;

    /**
     * 消息:阻止业务层发送应用登录请求
     */
    public static final int JEN_UHICNTOR_MSG_LOGIN_DISABLE = 5;

    /**
     * 消息:上报网络检测结果
     */
    public static final  int  JEN_UHICNTOR_MSG_NET_DETECT  =  22;

    /**
     * 消息:网络不可用
     */
    public static final int JEN_UHICNTOR_MSG_NET_DISABLED = 202;

    /**
     * 消息:网络可用
     */
    public static final int JEN_UHICNTOR_MSG_NET_ENABLED = 203;

    /**
     * 消息:设置心跳代理
     */
    public static final int JEN_UHICNTOR_MSG_SET_HBT_PROXY = 2;

    /**
     * 消息:网络状态变化
     */
    public static final int JEN_UHICNTOR_MSG_STATE_CHANGED = 3;

    /**
     * 消息:唤醒应用
     */
    public static final int JEN_UHICNTOR_MSG_WAKEUP_APP = 1;

    /**
     * 参数:事件类型
     */
    public static final int JEN_UHICNTOR_PARAM_EVENT = 6;

    /**
     * 参数:应答
     */
    public static final int JEN_UHICNTOR_PARAM_REPLY = 4;

    /**
     * 参数:请求
     */
    public static final int JEN_UHICNTOR_PARAM_REQUEST = 3;

    /**
     * 参数:网络连接描述符
     */
    public static final int JEN_UHICNTOR_PARAM_SOCK_FD = 1;

    /**
     * 参数:网络类型
     */
    public static final int JEN_UHICNTOR_PARAM_SOCK_TYPE = 2;

    /**
     * 参数:网络连接状态
     */
    public static final int JEN_UHICNTOR_PARAM_STATE = 5;

    /**
     * 状态:初始，未连接
     */
    public static final int JEN_UHICNTOR_STA_IDLE = 0;

    /**
     * 状态:已注册
     */
    public static final int JEN_UHICNTOR_STA_SIGNED = 2;

    /**
     * 状态:正在注册
     */
    public static final int JEN_UHICNTOR_STA_SIGNING = 1;

    /**
     * Set support fixed heartbeat feature or not for the connect object
     *
     * @param support the specified feature support flag
     * @param objId id of the specified connect object
     */
    public static native void setSupportFixedHeartbeat(boolean support, int objId);

    /**
     * 去初始化
     * @return 错误码
     */
    public static int done() {
        // The log text names a different library than the one loaded in initial, so search for
        // both names when tracing logs.
        UspLog.d("LOGIN-JNI", "destroy usphichconnector.");
        return destroy();
    }

    /**
     * Construct a socket connection
     * @param instanceId [in] instance id used for construct a netx
     * @param sockType [in] socket type
     *
     * @return the objID of object just constructed
     */
    public static native int objAlloc(int instanceId, int sockType);

    /**
     * Destroy a socket connection
     * @param objId [in] destroy socket connection object
     *
     */
    public static native void objFree(int objId);

    /**
     * 接口注册回调函数
     * @param instID
     *            业务标识
     * @param cb
     *            回调函数
     * @return 错误码
     */
    public static int setCallback(int instID, UspSysCb cb) {
        // 176 is the component id under which this module's callbacks are registered.
        // unsetCallback has to pass the same id, or the registration stays in place.
        return UspSys.registerCallBack(176, instID, cb);
    }

    /**
     * 初始化
     * @return 错误码
     */
    public static int initial() {
        // The library must be loaded before init is called, or the native call throws
        // UnsatisfiedLinkError.
        UspLog.d("LOGIN-JNI", "Load usphiconnector");
        UspSys.loadLibrary("usphiconnector");
        return init();
    }

    private static native int destroy();

    private static native int init();

    /**
     * 取消接口回调函数
     * @param instID
     *            业务标识，和初始化一致
     * @return 错误码
     */
    public static int unsetCallback(int instID) {
        // Must match the id used in setCallback and the instID used when registering.
        return UspSys.unregisterCallBack(176, instID);
    }

}
