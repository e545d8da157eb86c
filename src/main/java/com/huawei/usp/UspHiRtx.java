/*
 * Exposes a native real-time audio and video engine to Java as static native entry points for
 * start-up and shutdown, audio and video setup, camera preview, capture input, rendering surfaces,
 * socket handling and volume queries. The class is never instantiated; all state is static.
 * initial and deactivate pass the native init and destroy results back unchanged, while
 * updateSockNic and hookMediaSockIpAddr catch linkage errors so a library without those symbols
 * does not crash the caller. setCallback and unsetCallback route listener registration through
 * UspSys under a fixed module id. The socket address hook stores a listener in a volatile static
 * field before enabling the native side, and onSockAddressFetched hands each reported socket id
 * and address to that listener. The rest of the class is int constants naming message ids,
 * information element keys and configuration keys, whose value ranges overlap between families.
 */
package com.huawei.usp;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;

/*
HIRTX的功能：
1、音视频的采集、编解码、渲染和通话质量统计
2、多链路管理
*/

public class UspHiRtx {
    /**
     * Listener that onSockAddressFetched calls with a socket id and its address string; it is
     * installed through hookMediaSockIpAddr and cleared by passing null there.
     */
    public static interface ISockAddressFetchCB {
        void onSockAddrFetched(int nSockId, String strAddr);
    }

    /**
     * Takes only an on/off flag; the listener itself stays on the Java side in sSockAddrCb. The
     * String it returns is ignored by hookMediaSockIpAddr.
     */
    private native static String hookMediaSocketIpAddr(boolean isEnable);

    /**
     * Private; it is reached only through updateSockNic, which turns a missing native symbol into
     * result 1 instead of an error.
     */
    private native static int updateSocketNic(int nSockId, String strNicName);

    public static native String getRtnUserId(String strSessionId, int nRtnType);

    /**
     * Private and reached only through initial, which returns its result unchanged.
     */
    private native static int init();

    /**
     * Private and reached only through deactivate, which returns its result unchanged.
     */
    private native static int destroy();

    //获取接收音频rtp数据的函数指针
    public static native long getP2pAudioRtpRecvFunc();
    //获取接收音频rtcp数据的函数指针
    public static native long getP2pAudioRtcpRecvFunc();

    //获取接收视频rtp数据的函数指针
    public static native long getP2pVideoRtpRecvFunc();
    //获取接收视频rtcp数据的函数指针
    public static native long getP2pVideoRtcpRecvFunc();

    public static native int deleteGlobalRef();

    public static native int initHmeAudio(Context context);

    public static native void initHmeAudoLibSrtp();

    public static native int initHmeVideo(Context context, EGLContext eglContext);

    public static native int[] queryMediaSocket();

    public static native int setAudioHostType(int hostType);

    public static native int setAudioHowlingControlMode(int mode);

    public static native int setAudioJitterBuffMode(int mode);

    public static native int setAudioRouteMode(int routeMode);

    public static native int setVqeSwitch(int vqeSwitch);

    //摄像头相关函数
    public static native int setCameraType(int nId, int nCamType);

    //camera vendor param
    public static native int setCameraVendorParam(int nId, String strKey, String strValue);


    //申请对象，和objFree配对使用
    public native static int objAlloc(int nObjType, int nParam);

    /**
     * The parameter is named as a message id, so the int that objAlloc returned is the value to
     * pass back here when releasing it.
     */
    public native static void objFree(int nMsgId);


    //预览需要的接口
    public native static int startPreview(int nId, Surface surface);

    public native static int stopPreview(int nId);

    public native static int switchCamera();

    public native static int setCaptureResolution(int cameraId, int width, int height, int nTarget);

    public native static int updateVideoSubscribe(String strSessionId, int nCtrlType, String strInfo, int nRenderMode);

    /**
     * Takes both a byte array with buffSize and nDataLen and a textureId, so one entry point
     * serves both buffer input and texture input; format is a short, not an int.
     */
    public native static int captureInputData(short format, int width, int height, byte[] dataArray, int buffSize, int angle, int textureId, int nDataLen);
    
    public native static int setLocalVideo(int renderMode, Surface localSurface);

    /**
     * Binds a surface to one remote user within one session, so both strings must identify the
     * user; setRemoteRenderMode uses the same session and user pair.
     */
    public native static int setRemoteVideo(String sessionId, String userId, Surface remoteSurface);

    public native static int setEnableSpeakerphone(boolean bEnable);

    public native static int setVideoCameraRotate(int cameraId, int angle);

    /**
     * Takes both the render mode and the mirror mode as ints, while setRemoteRenderMode takes
     * mirroring as a boolean.
     */
    public native static int setLocalRenderMode(int renderMode, int mirrorMode);

    //设置远程视频渲染模式
    public native static int setRemoteRenderMode(String sessionId, String userId, int renderMode, boolean mirror);

    public native static int setH264ProfileParams(int h264ProfileIdc);

    /**
     * Returns an array of VolumeInfo objects built on the native side; this class adds no checking
     * or copying of its own.
     */
    public native static VolumeInfo[] getVolumeInfo();

    public native static int updateLocalVideo(int id, Surface surface);
    //--------------初始化函数和资源释放函数

    public static int initial() {
        // The initial 0 is always overwritten by the native result, so the method returns exactly
        // what init returns.
        int error = 0;
        error = init();
        return error;
    }

    /**
     * Mirrors initial: whatever destroy reports is returned unchanged, with no Java-side state
     * reset. In particular sSockAddrCb keeps whatever listener was last installed.
     */
    public static int deactivate() {
        int error = 0;
        error = destroy();

        return error;
    }

    //回调模块ID固定为168
    public static int setCallback(int msgId, UspSysCb cb) {
        // unsetCallback uses the same module id 168, so a registration and its removal always
        // target the same module. What happens when msgId is registered twice is decided inside
        // UspSys, not here.
        return UspSys.registerCallBack(168, msgId, cb);
    }

    public static int unsetCallback(int msgId) {
        // Removes only the entry for this msgId under module 168; callbacks for other message ids
        // stay registered.
        return UspSys.unregisterCallBack(168, msgId);
    }

    public static int updateSockNic(int socketId, String nicName) {
        // The call is guarded because the native symbol may be absent from the loaded library. In
        // that case the UnsatisfiedLinkError is logged and 1 is returned, so callers get a nonzero
        // result instead of an exception.
        try {
            return updateSocketNic(socketId, nicName);
        }
        catch (UnsatisfiedLinkError e) {
            UspLog.i(TAG, "updateSockNic fail UnsatisfiedLinkError");
            return 1;
        }
    }

    /**
     * Passing null switches the native hook off and clears the stored listener, after which
     * onSockAddressFetched only logs.
     */
    public static void hookMediaSockIpAddr(ISockAddressFetchCB cb) {
        // The listener is stored before the native hook is enabled, so an address reported right
        // after hookMediaSocketIpAddr(true) already finds it set. With the opposite order, that
        // first report would be logged as having no callback.
        sSockAddrCb = cb;
        boolean isEnabled = (null != cb);
        try {
            hookMediaSocketIpAddr(isEnabled);
        }
        catch ( UnsatisfiedLinkError e ) {
            UspLog.e(TAG, "hookMediaSockIpAddr fail UnsatisfiedLinkError" + e.getMessage());
        }
        catch ( NoSuchMethodError e ) {
            UspLog.e(TAG, "hookMediaSockIpAddr fail NoSuchMethodError "+ e.getMessage());
        }
    }

    /**
     * Reads the volatile field once into a local, so the null check and the call use the same
     * reference. A concurrent hookMediaSockIpAddr(null) then cannot clear it between the check and
     * the call.
     */
    public static void onSockAddressFetched(int nSockId, String strAddr) {
        ISockAddressFetchCB cb = sSockAddrCb;
        if ( null != cb) {
            cb.onSockAddrFetched(nSockId, strAddr);
        }
        else {
            UspLog.e(TAG, "onSockAddressFetched no callback");
        }
    }

    /**
     * Written by hookMediaSockIpAddr and read by onSockAddressFetched, possibly from another
     * thread. It is volatile, so the reader sees the latest write.
     */
    private static volatile ISockAddressFetchCB sSockAddrCb = null;

    /**
     * Message ids are plain ints, not an enum, so nothing checks that a value belongs to this
     * family. Values are grouped loosely by range: session setup at 0 and 1, room and link control
     * from 1000, media from 2000, and publish or subscribe from 3000.
     */
    public static final int JEN_UHIRTX_MSG_INIT                                  = 0;
    public static final int JEN_UHIRTX_MSG_SET_SESSION_INFO                      = 1;

    /**
     * Requests and their _CB replies often sit one apart, such as ROOM_JOIN 1002 and ROOM_JOIN_CB
     * 1003, but not always. ROOM_MUTE_AUDIO is 1020 while ROOM_MUTE_AUDIO_CB is 1032, so each pair
     * must be looked up by name, never computed by adding one.
     */
    public static final int JEN_UHIRTX_MSG_ROOM_CREATE                           = 1000;
    public static final int JEN_UHIRTX_MSG_ROOM_JOIN                             = 1002;
    public static final int JEN_UHIRTX_MSG_ROOM_JOIN_CB                          = 1003;
    public static final int JEN_UHIRTX_MSG_ROOM_LEAVE                            = 1004;
    public static final int JEN_UHIRTX_MSG_ROOM_LEAVE_CB                         = 1005;
    public static final int JEN_UHIRTX_MSG_ROOM_USER_JOIN_CB                     = 1006;
    public static final int JEN_UHIRTX_MSG_ROOM_USER_LEAVE_CB                    = 1007;
    public static final int JEN_UHIRTX_MSG_ROOM_WARNING_CB                       = 1010;
    public static final int JEN_UHIRTX_MSG_ROOM_ERROR_CB                         = 1011;
    public static final int JEN_UHIRTX_MSG_ROOM_SWITCH_SCREEN_SHARE              = 1012;
    public static final int JEN_UHIRTX_MSG_ROOM_SWITCH_SCREEN_SHARE_CB           = 1013;
    public static final int JEN_UHIRTX_MSG_ROOM_SWITCH_MEDIA                     = 1018;
    public static final int JEN_UHIRTX_MSG_ROOM_SWITCH_MEDIA_CB                  = 1019;
    public static final int JEN_UHIRTX_MSG_ROOM_USER_MUTE_AUDIO_CB               = 1021;
    public static final int JEN_UHIRTX_MSG_ROOM_USER_SWITCH_SHARE_CB             = 1022;
    public static final int JEN_UHIRTX_MSG_ROOM_USER_ENABLE_VIDEO_CB             = 1024;
    public static final int JEN_UHIRTX_MSG_ROOM_USER_SWITCH_MEDIA_CB             = 1025;
    public static final int JEN_UHIRTX_MSG_ROOM_DELETE                           = 1026;
    public static final int JEN_UHIRTX_MSG_ROOM_DELETE_CB                        = 1027;
    public static final int JEN_UHIRTX_MSG_ROOM_ADD_PUB_KEY                      = 1028;
    public static final int JEN_UHIRTX_MSG_ROOM_ADD_PRV_KEY                      = 1029;
    public static final int JEN_UHIRTX_MSG_ROOM_TRAFFIC_STATS_CB                 = 1030;
    public static final int JEN_UHIRTX_MSG_PUBKEY_VERSION_NOT_MATCH_CB           = 1031;


    /**
     * Ids from here on are not declared in numeric order, for example 1057 and 1055 follow 1070. A
     * new id must be checked against the whole class, not just its neighbours, to stay unique.
     */
    public static final int JEN_UHIRTX_MSG_SET_SOCKET_NIC                        = 1060;//设置socket绑定的网卡名
    public static final int JEN_UHIRTX_MSG_CFG_CHANGE_NOTIFY                     = 1063;
    public static final int JEN_UHIRTX_MSG_LOCAL_PUBKEY_NOT_MATCH_CB             = 1065;
    public static final int JEN_UHIRTX_MSG_SEND_UDP_PACKET                       = 1066;
    public static final int JEN_UHIRTX_MSG_SEND_UDP_PACKET_CB                    = 1067;
    public static final int JEN_UHIRTX_MSG_STOP_MINORLINKS                       = 1068;
    //切换摄像头
    public static final int JEN_UHIRTX_MSG_ROOM_SWITCH_CAMERA                    = 1069;
    public static final int JEN_UHIRTX_MSG_DELETE_RMT_USER                       = 1070;

    /**
     * These two callback ids fall inside the 1000 range between ROOM_TRAFFIC_STATS_CB 1030 and
     * SET_SOCKET_NIC 1060, away from where they are declared.
     */
    public static final int JEN_UHIRTX_MSG_USER_VIDEO_SCALE_CB                   = 1057;
    public static final int JEN_UHIRTX_MSG_RTN_TMMBR_CB                          = 1055;

    public static final int JEN_UHIRTX_MSG_RECV_MODEM_INFO                       = 1072;

    /**
     * At 1200 this id lies outside the other room-range message ids, which stay between 1000 and
     * 1078.
     */
    public static final int JEN_UHIRTX_MSG_SOCKADDR_FETCHED_CB                   = 1200;
    public static final int JEN_UHIRTX_MSG_ON_USER_ACCEPT                        = 1074;

    public static final int JEN_UHIRTX_MSG_MINOR_ROOM_JOIN_CB                    = 1076;
    //设置远程渲染Surface回调
    public static final int JEN_UHIRTX_MSG_SET_RMT_SURFACE_CB                    = 1078;

    //音视频消息ID定义
    public static final int JEN_UHIRTX_MSG_MEDIA_SOCKET_CHANGED_CB               = 2018;
    public static final int JEN_UHIRTX_MSG_VIDEO_TARGET_ENCODER                  = 2010;
    public static final int JEN_UHIRTX_MSG_AUDIO_RECV_FIRST_DATA                 = 2022;
    public static final int JEN_UHIRTX_MSG_VIDEO_SET_SR_ENABLE                   = 2021;
    public static final int JEN_UHIRTX_MSG_VIDEO_ON_RECV_FIR_CB                  = 2020;
    public static final int JEN_UHIRTX_MSG_MEDIA_UPDATE_BANDWIDTH                = 2019;
    public static final int JEN_UHIRTX_MSG_VIDEO_UPDATE_RESOLUTION               = 2011;
    public static final int JEN_UHIRTX_MSG_VIDEO_START_ENCODER                   = 2009;
    public static final int JEN_UHIRTX_MSG_VIDEO_RESOLUTION_CHANGED_CB           = 2017;
    public static final int JEN_UHIRTX_MSG_AUDIO_LOCAL_STATS_CB                  = 2012;
    public static final int JEN_UHIRTX_MSG_AUDIO_REMOTE_STATS_CB                 = 2013;
    public static final int JEN_UHIRTX_MSG_ENCODER_PARAMS_CB                     = 2016;
    public static final int JEN_UHIRTX_MSG_MPV_SUBSCRIBE_CB                      = 3009;
    public static final int JEN_UHIRTX_MSG_MPA_SUBSCRIBE_CB                      = 3008;

    public static final int JEN_UHIRTX_MSG_MPA_MUTE_REMOTE                       = 3000;
    public static final int JEN_UHIRTX_MSG_MPA_UPDATE_PUBLISH                    = 3001;
    public static final int JEN_UHIRTX_MSG_MPA_UPDATE_SUBSCRIBE                  = 3002;
    public static final int JEN_UHIRTX_MSG_MPV_UPDATE_PUBLISH                    = 3003;

    public static final int JEN_UHIRTX_MSG_MEDIA_NEGOTIATION_END_CB              = 3005;
    public static final int JEN_UHIRTX_MSG_MPV_USER_PUBLISH_CB                   = 3007;

    public static final int JEN_UHIRTX_MSG_MPV_LCOAL_STATUS_CHANGE_CB            = 3012;
    public static final int JEN_UHIRTX_MSG_MPV_REMOTE_STATUS_CHANGE_CB           = 3013;

    /**
     * Boolean values travel in messages as ints: 0 for false and 1 for true.
     */
    public static final int JEN_UHIRTX_INT_VALUE_FALSE                       = 0;
    public static final int JEN_UHIRTX_INT_VALUE_TRUE                        = 1;

    /**
     * ROOM_CREATE_CB pairs with ROOM_CREATE 1000 even though it is declared here, far from it.
     */
    public static final int JEN_UHIRTX_MSG_ROOM_CREATE_CB                    = 1001;

    /**
     * From here the constants mix information element keys with message ids. Values are unique
     * within each family but overlap across families: ROOM_CREATE is 1000 and so is
     * CFG_VIDEO_FORCE_ENCODER_CODEC. A value's meaning therefore depends on which API receives it.
     */
    public static final int JEN_UHIRTX_IE_VPN_ACTIVE                         = 90;
    public static final int JEN_UHIRTX_IE_COUNT                              = 60;

    /**
     * Unlike the request and callback pairs declared near ROOM_CREATE, this pair is 12 apart: 1020
     * for the request and 1032 for its callback.
     */
    public static final int JEN_UHIRTX_MSG_ROOM_MUTE_AUDIO                   = 1020;   //P2P通话开启麦克风静音
    public static final int JEN_UHIRTX_MSG_ROOM_MUTE_AUDIO_CB                = 1032;   //P2P通话开启麦克风静音回调

    public static final int JEN_UHIRTX_MSG_ROOM_ENABLE_VIDEO                 = 1016;   //设置音视频/纯音频
    public static final int JEN_UHIRTX_MSG_ROOM_ENABLE_VIDEO_CB              = 1017;   //设置音视频/纯音频回调

    public static final int JEN_UHIRTX_IE_ENABLE_VIDEO                       = 33;     //是否有视频通道或切换到纯音频会议

    /**
     * The send and receive byte counters come in blocks of four consecutive keys: RTN send, RTN
     * receive, P2P send, P2P receive. Audio uses 121 to 124 and video uses 232 to 235.
     */
    public static final int JEN_UHIRTX_IE_SA_SEND_AUDIO_BYTES_RTN            = 121;
    public static final int JEN_UHIRTX_IE_SA_RECEIVE_AUDIO_BYTES_RTN         = 122;
    public static final int JEN_UHIRTX_IE_SA_SEND_AUDIO_BYTES_P2P            = 123;
    public static final int JEN_UHIRTX_IE_SA_RECEIVE_AUDIO_BYTES_P2P         = 124;

    public static final int JEN_UHIRTX_IE_SV_SEND_VIDEO_BYTES_RTN            = 232;
    public static final int JEN_UHIRTX_IE_SV_RECEIVE_VIDEO_BYTES_RTN         = 233;
    public static final int JEN_UHIRTX_IE_SV_SEND_VIDEO_BYTES_P2P            = 234;
    public static final int JEN_UHIRTX_IE_SV_RECEIVE_VIDEO_BYTES_P2P         = 235;

    /**
     * These SV keys sit in the same 201 to 250 block as the video statistics declared further
     * down, so new video statistic keys must avoid this whole range.
     */
    public static final int JEN_UHIRTX_IE_SV_DOWNLINK_NOT_RECV_DATA            = 239;
    public static final int JEN_UHIRTX_IE_SV_SUGGEST_SHIFT                     = 244;//网络拥塞避免
    public static final int JEN_UHIRTX_IE_SV_IS_SENDER_STAT                    = 245;//0接收，1发送

    /**
     * Send and receive FIR counters alternate: 246 and 247 for sending, 248 and 249 for receiving.
     */
    public static final int JEN_UHIRTX_IE_SV_SEND_FIR_REQUEST_COUNT          = 246; // 发送，FIR请求次数
    public static final int JEN_UHIRTX_IE_SV_SEND_FIR_FRAME_COUNT            = 247;
    public static final int JEN_UHIRTX_IE_SV_RCV_FIR_REQUEST_COUNT           = 248; // 接收，FIR请求次数
    public static final int JEN_UHIRTX_IE_SV_RCV_FIR_FRAME_COUNT             = 249;
    public static final int JEN_UHIRTX_IE_SV_SEND_MODEM_LOW_BW_STATUS        = 250;//发送MODEM低带宽状况

    /**
     * Publish and subscribe flags at 304 and 305 sit next to the default publish and subscribe
     * keys at 300 to 303 declared below.
     */
    public static final int JEN_UHIRTX_IE_IS_PUBLISH      = 304;
    public static final int JEN_UHIRTX_IE_IS_SUBSCRIBE    = 305;

    /**
     * These two video statistics callbacks fill 2014 and 2015, between the audio statistics
     * callbacks at 2012 and 2013 and ENCODER_PARAMS_CB at 2016.
     */
    public static final int JEN_UHIRTX_MSG_VIDEO_LOCAL_STATS_CB              = 2014; // 透传的本端视频状态

    public static final int JEN_UHIRTX_MSG_VIDEO_REMOTE_STATS_CB             = 2015; // 透传的对端视频状态

    public static final int JEN_UHIRTX_MSG_MPA_USER_PUBLISH_CB               = 3006; // 透传的对端音频状态

    //音频格式定义
    public static final int JEN_UHIRTX_IE_AUDIO_ENCODER_TYPE                 = 125;  //编码类型
    /**
     * These keys mix public final static and public static final; the modifier order makes no
     * difference in Java.
     */
    public final static int JEN_UHIRTX_IE_RECEIVE_CMD_BYTES_RTN              = 44;   //接收数据长度
    public final static int JEN_UHIRTX_IE_CALL_SESSIONID                     = 13;
    public final static int JEN_UHIRTX_IE_CALL_OBJID                         = 14;
    public final static int JEN_UHIRTX_IE_SA_RTN_TYPE                        = 43;   //链路类型
    public final static int JEN_UHIRTX_IE_SA_EN_BIT_RATE                     = 105; //发送语音码率
    public final static int JEN_UHIRTX_IE_SERVICE_TYPE                       = 310; //服务类型

/* 视频编码码率信息 */
    public static final int JEN_UHIRTX_IE_VIDEO_BIT_RATE                     = 29;   //设置业务信令交换中协商的视频编码码率
    /**
     * The negotiated frame rate key, 28, is one below the bit rate key, 29, though it is declared
     * after it.
     */
    public static final int JEN_UHIRTX_IE_VIDEO_FRAME_RATE                   = 28;   //设置业务信令交换中协商的编码帧率

    public static final int JEN_UHIRTX_IE_USE_PRE_VIDEO_ENCODER              = 308;//是否使用预设编码器设置
    public static final int JEN_UHIRTX_IE_VIDEO_LOCK_WIDTH                   = 316;
    public static final int JEN_UHIRTX_IE_VIDEO_LOCK_HEIGHT                  = 317;
    public static final int JEN_UHIRTX_IE_VIDEO_LOCK_FPS                     = 318;

    /**
     * This is a length, not a key, so it must not be sent as an information element id.
     */
    public static final int JUHIRTX_SECURITY_SALT_LEN                        = 16;       //salt长度

/*  媒体SDP负载格式定义 */
    public static final int JEN_UHIRTX_IE_VIDEO_DATA_TYPE                    = 315;
    public static final int JEN_UHIRTX_IE_AUDIO_DATA_TYPE                    = 314;

    public final static int JEN_UHIRTX_IE_SV_LOSS_RATE                       = 208;    //远端丢包率
    public final static int JEN_UHIRTX_IE_SV_JITTER                          = 206;    //远端抖动

    /**
     * KEY_VER and KEY_VER_NEED are consecutive keys, 47 and 48.
     */
    public static final int JEN_UHIRTX_IE_KEY_VER  = 47;
    public static final int JEN_UHIRTX_IE_KEY_VER_NEED  = 48;

    /**
     * This is a String separator, not an int key. No code in this class splits or joins with it.
     */
    public static final String JUHIRTX_SECURITY_SPLIT_CHAR = "_";

    /**
     * USER_COUNT is 68 and MINOR_USER_COUNT, declared below, is 69.
     */
    public static final int JEN_UHIRTX_IE_USER_COUNT                         = 68;   //统计用户数

    public static final int JEN_UHIRTX_IE_BANDWIDTH                          = 51;

    public static final int JEN_UHIRTX_IE_JOIN_TYPE                          = 85;//当前通话类型P2P/1V1

    public static final int JEN_UHIRTX_IE_SA_FREEZE_COUNT                    = 131;//上行卡顿次数

    public static final int JEN_UHIRTX_IE_SA_REDUDANCY_DEPTH                 = 111; //上行冗余包深度
    public static final int JEN_UHIRTX_IE_SA_LOSS_RATE                       = 104; //对端丢包率
    public static final int JEN_UHIRTX_IE_SA_PLC_COUNT                       = 127;//丢包后PLC次数
    public static final int JEN_UHIRTX_IE_SA_PACKETS_SENT                    = 128;//上行发包数详单
    public static final int JEN_UHIRTX_IE_SA_DELAY                           = 103;    //时延
    public static final int JEN_UHIRTX_IE_SA_RECORD_DELTA_TIME               = 129;
    public static final int JEN_UHIRTX_IE_SA_PLAYER_DELTA_TIME               = 130;
    public static final int JEN_UHIRTX_IE_SA_RECV_BIT_RATE                  = 107; //对端语音 码率
    public static final int JEN_UHIRTX_IE_SA_PACKETS_RECEIVED                = 126;//下行收包数详单
    public static final int JEN_UHIRTX_IE_SA_MOS                             = 101; //当前通话MOS分
    public static final int JEN_UHIRTX_IE_SA_SEND_MEAN_NOISE_LEVEL = 116;  //上行平均背景噪音电平

    /**
     * This is a scaling factor, not a key, and it shares the value 100 with no other constant in
     * this class.
     */
    public static final int JUHIRTX_TRANSFER_INT_FLOAT_FACTOR                = 100;

    public static final int JEN_UHIRTX_IE_SA_JITTER                          = 102; //对端抖动
    //下行统计
    public static final int JEN_UHIRTX_IE_SA_FREEZE_TIME                     = 132;//下行卡顿时长
    /**
     * Down and send level keys sit at 115, 116, 119 and 120, interleaved with the UP and RECV
     * level keys at 113, 114, 117 and 118 declared below. The whole audio statistics block from
     * 101 to 132 has no gaps.
     */
    public static final int JEN_UHIRTX_IE_SA_DOWN_MEAN_NOISE_LEVEL           = 120; //下行平均背景噪音电平
    public static final int JEN_UHIRTX_IE_SA_DOWN_MEAN_SPEECH_LEVEL          = 119; //下行平均语音电平
    public static final int JEN_UHIRTX_IE_SA_SEND_MEAN_SPEECH_LEVEL          = 115;  //上行平均语音电平

    /**
     * These keys fill the remaining gaps in the 101 to 132 audio statistics block; a new audio
     * statistic key has to go above 132.
     */
    public static final int JEN_UHIRTX_IE_SA_SEND_BIT_RATE                   = 106;
    public static final int JEN_UHIRTX_IE_SA_RTP_LOSS                        = 108;
    public static final int JEN_UHIRTX_IE_SA_RTP_LOSS_TEN_CNT                = 109;
    public static final int JEN_UHIRTX_IE_SA_RECV_BUF_LEN                    = 110;
    public static final int JEN_UHIRTX_IE_SA_TOTAL_LOSS                      = 112;
    public static final int JEN_UHIRTX_IE_SA_UP_MEAN_SPEECH_LEVEL            = 113;
    public static final int JEN_UHIRTX_IE_SA_UP_MEAN_NOISE_LEVEL             = 114;
    public static final int JEN_UHIRTX_IE_SA_RECV_MEAN_SPEECH_LEVEL          = 117;
    public static final int JEN_UHIRTX_IE_SA_RECV_MEAN_NOISE_LEVEL           = 118;

    //视频统计项
    public static final int JEN_UHIRTX_IE_SV_WIDTH                           = 201;
    /**
     * The video statistics run from 201 to 243, with 206 and 208 declared earlier. Together with
     * 244 to 250 above, 201 to 250 is fully used.
     */
    public static final int JEN_UHIRTX_IE_SV_HEIGHT                          = 202;
    public static final int JEN_UHIRTX_IE_SV_SEND_FREAME_RATE                = 203;
    public static final int JEN_UHIRTX_IE_SV_ENC_BIT_RATE                    = 204;
    public static final int JEN_UHIRTX_IE_SV_SEND_BIT_RATE                   = 205;
    public static final int JEN_UHIRTX_IE_SV_DALEY                           = 207;
    public static final int JEN_UHIRTX_IE_SV_ENC_CODEC_TYPE                  = 209;
    public static final int JEN_UHIRTX_IE_SV_OUT_CAP_FRAMES                  = 210;
    public static final int JEN_UHIRTX_IE_SV_CAP_OVERTIME_CNT                = 211;
    public static final int JEN_UHIRTX_IE_SV_MEAN_ENCODE_DELAY               = 212;
    public static final int JEN_UHIRTX_IE_SV_SEND_CODEC_TYPE                 = 213;
    public static final int JEN_UHIRTX_IE_SV_NACK_BYTES_RATE                 = 214;
    public static final int JEN_UHIRTX_IE_SV_RED_BYTES_RADIO                 = 215;
    public static final int JEN_UHIRTX_IE_SV_USER_ID                         = 216;
    public static final int JEN_UHIRTX_IE_SV_RECV_FREAME_RATE                = 217;
    public static final int JEN_UHIRTX_IE_SV_RECV_BIT_RATE                   = 218;
    public static final int JEN_UHIRTX_IE_SV_VMOS                            = 219;
    public static final int JEN_UHIRTX_IE_SV_DEC_OVERTIME_CNT                = 220;
    public static final int JEN_UHIRTX_IE_SV_DEC_OVERTIME                    = 221;
    public static final int JEN_UHIRTX_IE_SV_DEC_CODEC_TYPE                  = 222;
    public static final int JEN_UHIRTX_IE_SV_JB_CURR_DEPTH                   = 223;
    public static final int JEN_UHIRTX_IE_SV_DEC_BPS                         = 224;
    public static final int JEN_UHIRTX_IE_SV_DEC_ERROR_CNT                   = 225;
    public static final int JEN_UHIRTX_IE_SV_MEAN_DEC_DELAY                  = 226;
    public static final int JEN_UHIRTX_IE_SV_RSCV_CODEC_TYPE                 = 227;
    public static final int JEN_UHIRTX_IE_SV_TMMBR                           = 228;
    public static final int JEN_UHIRTX_IE_SV_RECOVERY_FRAME_LTR              = 229;
    public static final int JEN_UHIRTX_IE_SV_REDUNDANCE_UTILIZATION          = 230;
    public static final int JEN_UHIRTX_IE_SV_REDUNDANCE_RATE                 = 231;
    public static final int JEN_UHIRTX_IE_SV_UPLINK_NOT_RECV_DATA            = 236;
    public static final int JEN_UHIRTX_IE_SV_UPLINK_LOSS_RATE                = 237;
    public static final int JEN_UHIRTX_IE_SV_UPLINK_JITTER                   = 238;
    public static final int JEN_UHIRTX_IE_SV_DOWNLINK_LOSS_RATE              = 240;
    public static final int JEN_UHIRTX_IE_SV_DOWNLINK_JITTER                 = 241;
    public static final int JEN_UHIRTX_IE_SV_UPLINK_RSSI                     = 242;
    public static final int JEN_UHIRTX_IE_SV_DOWNLINK_RSSI                   = 243;

    //配置项
    public static final int JEN_UHIRTX_CFG_REPORT_MODE                       = 0;
    /**
     * Configuration keys form a third family, running 0 to 11 and then 1000 to 1005. Both ranges
     * overlap message ids and information element keys, so they must only be passed where a
     * configuration type is expected.
     */
    public static final int JEN_UHIRTX_CFG_CAP_TIME                          = 1;
    public static final int JEN_UHIRTX_CFG_REPORT_TIME                       = 2;
    public static final int JEN_UHIRTX_CFG_FILE_SIZE                         = 3;
    public static final int JEN_UHIRTX_CFG_LOG_PATH                          = 4;
    public static final int JEN_UHIRTX_CFG_LOCAL_PRV_KEY                     = 5;
    public static final int JEN_UHIRTX_CFG_AUDIO_LOG_LEVEL                   = 6;
    public static final int JEN_UHIRTX_CFG_VIDEO_LOG_LEVEL                   = 7;
    public static final int JEN_UHIRTX_CFG_AUDIO_ISMUTE                      = 8;
    public static final int JEN_UHIRTX_CFG_VIDEO_ISENABLE                    = 9;
    public static final int JEN_UHIRTX_CFG_HRTSA_GRS_ROOT_PATH               = 10;
    public static final int JEN_UHIRTX_CFG_HRTSA_CA_FILE_PATH                = 11;
    public static final int JEN_UHIRTX_CFG_VIDEO_FORCE_ENCODER_CODEC         = 1000;
    public static final int JEN_UHIRTX_CFG_VIDEO_FORCE_DECODER_CODEC         = 1001;
    public static final int JEN_UHIRTX_CFG_VOICE_CACHE_PEROID                = 1002;
    public static final int JEN_UHIRTX_CFG_AUDIO_ENABLE_FULLBELT             = 1003;
    public static final int JEN_UHIRTX_CFG_DISABLE_GPU_ENCODER               = 1004;
    public static final int JEN_UHIRTX_CFG_DISABLE_GPU_DECODER               = 1005;

    //消息信息元素
    public static final int JEN_UHIRTX_IE_RESULT                             = 0;
    /**
     * These generic element keys start at 0 and run with gaps up to 89. The lower SA, SV, publish
     * and stream keys extend the same family up to 340.
     */
    public static final int JEN_UHIRTX_IE_DESC                               = 1;
    public static final int JEN_UHIRTX_IE_AGORA_APPID                        = 2;
    public static final int JEN_UHIRTX_IE_AGORA_TOKEN                        = 3;
    public static final int JEN_UHIRTX_IE_STRING_USER_ID                     = 4;
    public static final int JEN_UHIRTX_IE_CHANNEL_NAME                       = 5;
    public static final int JEN_UHIRTX_IE_CHANNEL_TYPE                       = 6;
    public static final int JEN_UHIRTX_IE_MEDIA_TYPE                         = 7;
    public static final int JEN_UHIRTX_IE_VIDEO_FMT                          = 8;
    public static final int JEN_UHIRTX_IE_REASON                             = 9;
    public static final int JEN_UHIRTX_IE_LOG_PATH                           = 10;
    public static final int JEN_UHIRTX_IE_LOCDEVCOMID                        = 11;
    public static final int JEN_UHIRTX_IE_RMTDEVCOMID                        = 12;
    public static final int JEN_UHIRTX_IE_NEGOTIATION_REQUEST                = 15;
    public static final int JEN_UHIRTX_IE_CAPTURE_IMGFORMAT                  = 16;
    public static final int JEN_UHIRTX_IE_CAPTURE_WIDTH                      = 17;
    public static final int JEN_UHIRTX_IE_CAPTURE_HEIGHT                     = 18;
    public static final int JEN_UHIRTX_IE_CAPTURE_IMAGEDATA                  = 19;
    public static final int JEN_UHIRTX_IE_CAPTURE_DATALEN                    = 20;
    public static final int JEN_UHIRTX_IE_CAPTURE_ROTATEANGLE                = 21;
    public static final int JEN_UHIRTX_IE_CAPTURE_TEXTUREID                  = 22;
    public static final int JEN_UHIRTX_IE_AUDIO_ROUTE_MODE                   = 23;
    public static final int JEN_UHIRTX_IE_WARN_CODE                          = 24;
    public static final int JEN_UHIRTX_IE_ERROR_CODE                         = 25;
    public static final int JEN_UHIRTX_IE_VIDEO_WIDTH                        = 26;
    public static final int JEN_UHIRTX_IE_VIDEO_HEIGHT                       = 27;
    public static final int JEN_UHIRTX_IE_VIDEO_ENCODER_TYPE                 = 30;
    public static final int JEN_UHIRTX_IE_VIDEO_ORIENTATION_MODE             = 31;
    public static final int JEN_UHIRTX_IE_VIDEO_IS_DATA_CHANNEL              = 32;
    public static final int JEN_UHIRTX_IE_MUTE_STREAM                        = 34;
    public static final int JEN_UHIRTX_IE_VIDEO_RENDER_MODE                  = 35;
    public static final int JEN_UHIRTX_IE_SCREEN_SHARE_OPER                  = 36;
    public static final int JEN_UHIRTX_IE_VIDEO_STREAM_COUNT                 = 37;
    public static final int JEN_UHIRTX_IE_RTN_USER_ID                        = 38;
    public static final int JEN_UHIRTX_IE_AGORA_INT_TOKEN                    = 39;
    public static final int JEN_UHIRTX_IE_SALT                               = 40;
    public static final int JEN_UHIRTX_IE_PUB_KEY                            = 41;
    public static final int JEN_UHIRTX_IE_SEND_CMD_BYTES_RTN                 = 45;
    public static final int JEN_UHIRTX_IE_SOCKET_FD                          = 46;
    public static final int JEN_UHIRTX_IE_CAPTURE_ID                         = 50;
    public static final int JEN_UHIRTX_IE_STREAM_TYPE                        = 52;
    public static final int JEN_UHIRTX_IE_SCALE_LEVEL                        = 53;
    public static final int JEN_UHIRTX_IE_LEVEL_COUNT                        = 54;
    public static final int JEN_UHIRTX_IE_OPTIONS_FLAG                       = 55;
    public static final int JEN_UHIRTX_IE_NIC_NAME                           = 61;
    public static final int JEN_UHIRTX_IE_CFG_TYPE                           = 64;
    public static final int JEN_UHIRTX_IE_UDP_PACKET                         = 65;
    public static final int JEN_UHIRTX_ENABLE_DUP_AUDIO                      = 66;
    public static final int JEN_UHIRTX_AUTO_SWITCH_LINK                      = 67;
    public static final int JEN_UHIRTX_IE_MINOR_USER_COUNT                   = 69;
    public static final int JEN_UHIRTX_IE_SOCKET_ADDRESS                     = 72;
    public static final int JEN_UHIRTX_IE_CALL_KEEP_ALIVE_TIME               = 73;
    public static final int JEN_UHIRTX_IE_MP_CALL_KEEP_ALIVE_TIME            = 74;
    public static final int JEN_UHIRTX_SUPPORT_VS_SWITCH                     = 75;
    public static final int JEN_UHIRTX_DISABLE_LOCAL_VIDEO                   = 76;
    public static final int JEN_UHIRTX_IE_HIGH_PRIORITY_AUDIO                = 78;
    public static final int JEN_UHIRTX_IE_SOCKET_TYPE                        = 79;
    public static final int JEN_UHIRTX_IE_SOCKET_LOCAL_PORT                  = 80;
    public static final int JEN_UHIRTX_IE_MODEM_UPLINK_DW                    = 81;
    public static final int JEN_UHIRTX_IE_MODEM_BUFFER_MS                    = 82;
    public static final int JEN_UHIRTX_IE_ENABLE_VIDEO_SR                    = 84;
    public static final int JEN_UHIRTX_IE_EVENT_TIME                         = 86;
    public static final int JEN_UHIRTX_IE_CALL_ROLE                          = 87;
    public static final int JEN_UHIRTX_IE_DUP_AUDIO_SWITCH                   = 88;
    public static final int JEN_UHIRTX_IE_DELAY_ACTIVE                       = 89;
    public static final int JEN_UHIRTX_IE_AUDIO_DEFAULT_PUBLISH              = 300;
    public static final int JEN_UHIRTX_IE_AUDIO_DEFAULT_SUBSCRIBE            = 301;
    public static final int JEN_UHIRTX_IE_VIDEO_DEFAULT_PUBLISH              = 302;
    public static final int JEN_UHIRTX_IE_VIDEO_DEFAULT_SUBSCRIBE            = 303;
    public static final int JEN_UHIRTX_IE_INDEX_COUNT                        = 306;
    public static final int JEN_UHIRTX_IE_STREAM_ID                          = 307;
    public static final int JEN_UHIRTX_IE_STREAM_PRIORITY                    = 319;
    public static final int JEN_UHIRTX_IE_STREAM_FLAG                        = 340;

    //屏幕共享操作
    public static final int JEN_UHIRTX_SCREEN_SHARE_OPER_STOP                = 0;
    /**
     * STOP and START use the same 0 and 1 encoding as INT_VALUE_FALSE and INT_VALUE_TRUE.
     */
    public static final int JEN_UHIRTX_SCREEN_SHARE_OPER_START               = 1;

    /**
     * A compile-time constant, so it is already set when static methods such as updateSockNic log
     * with it. It tags every UspLog call in this class.
     */
    private static final String TAG = "UspHiRtx";

}
