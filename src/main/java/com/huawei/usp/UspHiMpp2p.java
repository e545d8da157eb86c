/*
 * Bridges to a native p2p media library and lists its event codes and network-state field keys.
 * initial() loads "usphimpp2p" through UspSys before calling the native init, and deactivate()
 * returns the native destroy result. objAlloc, objFree and onMediaQos are public natives called
 * directly; the Java side keeps no initialized flag.
 */
package com.huawei.usp;

public class UspHiMpp2p {
    //网络信息类型定义
    public static final int JEN_UHIMPP2P_MSG_NETWORK_STATE = 0x0002;         /**< 更新wifi或cellular onoff状态事件*/

    //视频质量标识定义
    public static final int JEN_UHIMPP2P_QOS_MOS_FACTOR = 100;               /**< 音频和视频QOS因子*/

    //Audio QOS定义
    public static final int JEN_UHIMPP2P_MSG_AUDIOSEND_QOS = 0x0009;         /**< 音频发送QOS*/
    public static final int JEN_UHIMPP2P_MSG_AUDIORECV_QOS = 0x000A;         /**< 音频接收QOS*/

    //Video QOS定义
    public static final int JEN_UHIMPP2P_MSG_VIDEOSEND_QOS = 0x000B;         /**< 视频发送QOS*/
    // JEN_UHIMPP2P_MSG_VIDEORECV_QOS 事件上报通知
    public static final int JEN_UHIMPP2P_MSG_VIDEORECV_QOS = 0x000C;         /**< 视频接收QOS*/

    /**
     * JEN_UHIMPP2P_MSG_NETWORK_STATE的IE定义。
     */
    public static final int JEN_UHIMPP2P_IE_WIFI_CONNSTATE = 0x01;           /**< wifi onoff状态。类型：int*/
    public static final int JEN_UHIMPP2P_IE_CELLULAR_CONNSTATE = 0x02;       /**< cellular onoff状态。类型：int*/

    /**
     * Nothing here checks initialization, so calling these before any library that binds them is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native int objAlloc(int mediaType, int sendtype);
    public static native void objFree(int ahsp2pobj);
    public static native int onMediaQos(int hMediaObj, int msgType, int msgID,
                                        Object obj, int qosLevel);

    /**
     * 初始化p2p非紧急呼叫。
     * <p>
     *
     * @return 操作结果
     */
    public static int initial() {
        UspLog.d("UspHiMpp2p", "Load usphimpp2p.so");
        UspSys.loadLibrary("usphimpp2p");
        return init();
    }

    private static native int init();

    private static native int destroy();

    /**
     * 去初始化
     * <p>
     *
     * 一些p2p非紧急呼叫释放资源工作。
     * <p>
     *
     * @return 操作结果
     */
    public static int deactivate() {
        UspLog.d("UspHiMpp2p", "Destroy usphimpp2p");
        return destroy();
    }
}
