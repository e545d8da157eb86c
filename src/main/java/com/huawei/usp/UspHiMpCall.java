/*
 * Wraps a native call module and guards object creation behind a successful initialization.
 * initial() loads "usphimpcall" through UspSys, calls the native init, and sets the volatile flag
 * isInit only when init returns 0. allocObj and freeObj check that flag. When it is set, they pass
 * the call straight to the native objAlloc or objFree; otherwise they log an error, and allocObj
 * returns INVALID_OBJID. Callbacks are added and removed through UspSys with the fixed first
 * argument 169.
 */
package com.huawei.usp;

public class UspHiMpCall {
    public static final int JEN_UHIMPC_MSG_UPDATE = 0x96;                //消息类型：UHIMPC_UPDATE
    public static final int JEN_UHIMPC_MSG_INVITE = 0x0;                 //消息类型：邀请
    public static final int JEN_UHIMPC_MSG_ALERTING = 0x01;              //消息类型：振铃
    public static final int JEN_UHIMPC_MSG_ANSWER = 0x02;                //消息类型：应答
    public static final int JEN_UHIMPC_MSG_REJECT = 0x03;                //消息类型：拒绝接听
    public static final int JEN_UHIMPC_MSG_TERMINATED = 0x04;            //消息类型：挂断电话
    public static final int JEN_UHIMPC_MSG_DEL_PARTY = 0x05;             //消息类型：删除通话方
    public static final int JEN_UHIMPC_MSG_CANCEL = 0x06;                //消息类型：取消通话
    public static final int JEN_UHIMPC_MSG_DESTORY = 0x07;               //消息类型：销毁呼叫实体，并删除子服务
    public static final int JEN_UHIMPC_MSG_JOIN = 0x08;                  //消息类型：加入通话或会议
    public static final int JEN_UHIMPC_MSG_CANCEL_INVITE = 0x09;         //消息类型：取消邀请
    public static final int JEN_UHIMPC_MSG_APPLY = 0xa;                  //消息类型：申请通话
    public static final int JEN_UHIMPC_MSG_INVITE_ACK = 0xc8;            //消息类型：INVITE_ACK
    public static final int JEN_UHIMPC_MSG_ALERTING_ACK = 0xc9;          //消息类型：ALERTING_ACK
    public static final int JEN_UHIMPC_MSG_ANSWER_ACK = 0xca;            //消息类型：ANSWER_ACK
    public static final int JEN_UHIMPC_MSG_QUERY_ACK = 0xcb;             //消息类型：QUERY_ACK
    public static final int JEN_UHIMPC_MSG_UPDATE_ACK = 0xcc;            //消息类型：UHIMPC_UPDATE_ACK
    public static final int JEN_UHIMPC_MSG_REJECT_ACK = 0xcd;            //消息类型：REJECT_ACK
    public static final int JEN_UHIMPC_MSG_TERMINATED_ACK = 0xce;        //消息类型：TERMINATED_ACK
    public static final int JEN_UHIMPC_MSG_DELPARTY_ACK = 0xcf;          //消息类型：DELPARTY_ACK
    public static final int JEN_UHIMPC_MSG_JOIN_ACK = 0xd0;              //消息类型：JOIN_ACK
    public static final int JEN_UHIMPC_MSG_CANCEL_INVITE_ACK = 0xd1;     //消息类型：CANCEL_INVITE_ACK
    public static final int JEN_UHIMPC_MSG_APPLY_ACK = 0xd2;             //消息类型：APPLY_ACK
    public static final int JEN_UHIMPC_MSG_QUERY = 0x97;                 //消息类型：QUERY
    public static final int JEN_UHIMPC_MSG_ON_CALL_ACTIVE = 0x01f5;      //消息类型：通话已撤销或正在通话中
    public static final int JEN_UHIMPC_MSG_TERMINATED_TIMEOUT = 0xd4;     //消息类型：通话超时挂断
    public static final int JEN_UHIMPC_MSG_SETUP_CALL_DURATION_TIMER = 0x01f4;      //消息类型：开始计时
    /**
     * Field key group, separate from the message types: this 0 is not JEN_UHIMPC_MSG_INVITE, even
     * though both are 0.
     */
    public static final int JEN_UHIMPC_IE_SIGNALING_BODY = 0;            //取值类型：String. 获取呼叫信令内容。

    /**
     * volatile makes the write in initial() visible to another thread that later calls allocObj or
     * freeObj. The flag starts false, so object calls made before a successful initial() take the
     * error branch.
     */
    private static volatile boolean isInit = false;
    /**
     * The value allocObj returns in place of a handle when isInit is false.
     */
    private static final int INVALID_OBJID = 0;

    private static native int init();

    private static native int destroy();

    /**
     * Private, so Java callers reach these two natives only through allocObj and freeObj, which
     * apply the isInit check.
     */
    private static native int objAlloc(int mediaType, int caller);

    private static native void objFree(int callObjId);

    /**
     * 初始化
     * <p>
     *
     * 注意：
     * 本接口调用后该模块生效；初始化成功后才能创建和销毁通话对象。
     * <p>
     *
     * @return 操作结果
     */
    public static int initial() {
        UspLog.d("UspHiMpCall", "initial UspHiMpCall.");
        UspSys.loadLibrary("usphimpcall");
        int err = init();
        // Example: init() returning 0 sets isInit and returns 0. Any other value, say 5, leaves
        // isInit as it was and returns 5 to the caller.
        if(err == 0) isInit = true;
        return err;
    }

    /**
     * 去初始化
     * <p>
     *
     * @return 操作结果
     */
    public static int deactivate() {
        UspLog.d("UspHiMpCall", "destroy UspHiMpCall.");
        return destroy();
    }

    /**
     * 注册一个呼叫实体的回调。
     * <p>
     *
     * @param msgType 所关注的消息类型
     * @param sysCb   回调对象
     * @return 注册结果
     */
    public static int setCallback(
            int msgType,
            UspSysCb sysCb) {
        // 169 must match the value in unsetCallback, or a callback registered here could not be
        // removed through this class.
        return UspSys.registerCallBack(169, msgType, sysCb);
    }

    /**
     * 解注册回调函数
     * <p>
     *
     * @param msgType 所关注的消息类型
     * @return 解注册结果
     */
    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(169, msgType);
    }

    /**
     * 创建媒体通话对象。
     *
     * @param mediaType 对象媒体类型
     * @param caller    主被叫标识
     * @return 对象句柄，未初始化时为0
     */
    public static int allocObj(int mediaType, int caller) {
        // Example: before a successful initial(), allocObj logs "Initial failed" and returns 0
        // without calling native code. Afterwards it returns whatever objAlloc gives.
        if(isInit) {
            return objAlloc(mediaType, caller);
        }
        else {
            UspLog.e("UspHiMpCall","Initial failed");
            return INVALID_OBJID;
        }
    }

    /**
     * 销毁媒体通话对象。
     * <p>
     *
     * @param objId 媒体通话对象句柄
     */
    public static void freeObj(int objId) {
        if(isInit) {
            objFree(objId);
        }
        else {
            UspLog.e("UspHiMpCall","Initial failed");
        }
    }
}
