/*
 * Java face of the media native library: int codes for media message ids, information-element
 * tags, audio routes and config items, plus static native methods for audio channels, video
 * preview and display, capture input, keys and encoder setup. initial() has to come first, because
 * it asks UspSys to load the uspmedia library before calling the native init; deactivate() calls
 * the native destroy. Event callbacks are registered through UspSys.registerCallBack under a fixed
 * entity number, with the caller's mode passed through.
 */
package com.huawei.usp;

public class UspMedia {

    /**
     * Message ids form one gap-free run from 0 to 6; the IE, route and CFG groups below reuse
     * small numbers, so a value only has meaning together with its group.
     */
    public static final int JEN_UMME_MSG_OPEN_REQ = 0;
    public static final int JEN_UMME_MSG_OPEN_RSP = 1;
    public static final int JEN_UMME_MSG_RUN_PARA = 2;
    public static final int JEN_UMME_MSG_RUN_RSP  = 3;
    public static final int JEN_UMME_MSG_STOP_REQ = 4;
    public static final int JEN_UMME_MSG_STOP_RSP = 5;
    public static final int JEN_UMME_MSG_REPORT_QOS = 6;

    /**
     * IE tags have gaps (2 to 9, 12 to 19, 23, 29, 44 to 52) and end out of order, with 53
     * declared after 56, so read the whole list before choosing a new tag value.
     */
    public static final int JEN_UMME_IE_AUDIO_OPENPARA          = 0;
    public static final int JEN_UMME_IE_VIDEO_OPENPARA          = 1;
    public static final int JEN_UMME_IE_AUDIO_RUNPARA           = 10;        // 音频运行时参数
    public static final int JEN_UMME_IE_VIDEO_RUNPARA           = 11;        // 视频运行时参数
    public static final int JEN_UMME_IE_AUDIO_STOPPARA          = 20;
    public static final int JEN_UMME_IE_VIDEO_STOPPARA          = 21;
    public static final int JEN_UMME_IE_GPUENABLE               = 22;           // 是否启用GPU
    public static final int JEN_UMME_IE_SCREEN_WIDTH            = 24;
    public static final int JEN_UMME_IE_SCREEN_HEIGHT           = 25;
    public static final int JEN_UMME_IE_SCREEN_INCH             = 26;
    public static final int JEN_UMME_IE_AUDIO_MODE              = 27;          // 默认播放模式
    public static final int JEN_UMME_IE_SPEAKER_STATE           = 28;          // 扬声器状态上报
    public static final int JEN_UMME_IE_AQOS_DELAY              = 30;         // 音频质量分析统计延时
    public static final int JEN_UMME_IE_AQOS_JITTER             = 31;        // 音频质量分析统计抖动
    public static final int JEN_UMME_IE_AQOS_LOSTRATIO          = 32;     // 音频质量分析统计丢包率
    public static final int JEN_UMME_IE_AQOS_SENDBITRATE        = 33;   // 音频质量分析发送码率
    public static final int JEN_UMME_IE_AQOS_RECVBITRATE        = 34;  // 音频质量分析接收码率
    public static final int JEN_UMME_IE_VQOS_DELAY              = 35;         // 视频质量分析统计延时
    public static final int JEN_UMME_IE_VQOS_JITTER             = 36;        // 视频质量分析统计抖动
    public static final int JEN_UMME_IE_VQOS_LOSTRATIO          = 37;     // 视频质量分析统计丢包率
    public static final int JEN_UMME_IE_VQOS_SENDFRAMRATE       = 38;  // 视频质量分析发送帧率
    public static final int JEN_UMME_IE_VQOS_RECVFRAMRATE       = 39;  // 视频质量分析接收帧率
    public static final int JEN_UMME_IE_VQOS_SENDBITRATE        = 40;  // 视频质量分析发送码率
    public static final int JEN_UMME_IE_VQOS_RECVBITRATE        = 41;  // 视频质量分析接收码率
    public static final int JEN_UMME_IE_VQOS_WIDTH              = 42;
    public static final int JEN_UMME_IE_VQOS_HEIGHT             = 43;
    public static final int JEN_UMME_IE_VQOS_REMOTERENDERMODE   = 54;
    public static final int JEN_UMME_IE_VIDEO_ENCODER_TYPE      = 55;
    public static final int JEN_UMME_IE_VIDEO_CAMERA_TYPE       = 56;
    public static final int JEN_UMME_IE_VQOS_LOCALRENDERMODE    = 53;
    
    /**
     * Route values skip 2, so they are not a dense range to loop over.
     */
    public static final int JEN_UMME_ROUTE_DEFAULT                 = 0;
    public static final int JEN_UMME_ROUTE_HANDFREE                = 1;
    public static final int JEN_UMME_ROUTE_BLUETOOTH               = 3;
    
    /**
     * CFG tags take 57 to 62 and 65 to 66, above every IE tag, so neither group shares a value
     * with the other; 63 and 64 are unused here, and UspRoom gives its own WIFI_RSSI config the
     * different value 17.
     */
    public static final int     JEN_UMME_CFG_WIFI_RSSI                  = 58;
    public static final int     JEN_UMME_CFG_ENCRYPT_MODE               = 59;    // 加密模式
    public static final int     JEN_UMME_CFG_CONSULT_MODE               = 60;    // 是否协商模式
    
    public static final int JEN_UMME_CFG_ANDROID_AUDIO_API          = 61;
    
    /**
     * Declared below 58 to 61, yet numerically the lowest CFG tag.
     */
    public static final int     JEN_UMME_CFG_VIDEO_NEED_RAWDATA     = 57;
    public static final int     JEN_UMME_CFG_VIDEO_ENABLE_LOCAL     = 62;
    
    public static final int     JEN_UMME_CFG_AUDIO_HOST_TYPE        = 65;
    
    public static final int     JEN_UMME_CFG_AUDIO_MIC              = 66;

    public static native int[] getMediaSockFd(int chan);

    private static native int init();

    public static int initial() {
        // The library must be loaded before init() runs, because a native method whose library is
        // not loaded throws UnsatisfiedLinkError on its first call.
        UspSys.loadLibrary("uspmedia");
        return init();
    }

    public static int deactivate() {
        // Calls only the native destroy and returns its result; this class holds no Java-side
        // state to clear.
        return destroy();
    }

    // 63: media entity id
    public static int setCallback(int mode, UspSysCb cb) {
        // The caller's mode goes through unchanged as the second argument, and UspSys's return
        // code is passed back.
        return UspSys.registerCallBack(63, mode, cb);
    }

    private static native int destroy();

    public static native int updateLocalResolution(int width, int height, int frameRate, int bps, int rotate);
    public static native int setAudioHowlingControlMode(int mode);
    public static native int objAlloc(int objType, int objId);
    public static native void objFree(int objId);
    public static native int[] getAudioSockFd(int chan, int streamId);
    public static native int audioSetMic(int chan, int bEnable);
    public static native int audioSetPlay(int chan, int bEnable);
    public static native int audioSetRoute(int chan, int route);
    public static native int audioStartRemoteStream(int streamId);
    public static native int audioStopRemoteStream(int streamId);
    public static native int audioSetRouteMode(int mode);

    /**
     * Surfaces are passed as plain Object, so the compiler does not check their type and the
     * native side receives whatever the caller passes.
     */
    public static native int videoStartLocalPreview(int chan, Object surface);
    public static native int videoStopLocalPreview(int chan);
    public static native int videoUpdateLocalSurface(Object surface);
    public static native int videoStartRmtDisplay(int chan, Object surface, int streamId);
    public static native int videoUpdateRmtSurface(int chan, Object surface, int streamId);
    public static native int videoStopRmtDisplay(int chan, int streamId);
    public static native int switchCamera(int facing);
    public static native int videoSetLocalRenderMode(int chan, int mode);
    public static native int videoSetCameraRotate(int chan, int rotate);
    public static native int videoEnableCamera(int chan, int bEnable);
    public static native int videoStartSend(int chan);
    public static native int videoStopSend(int chan);
    public static native int videoStartEarlierPreview(Object surface);
    public static native int videoStopEarlierPreview();
    public static native int videoSetRemoteRenderMode(int chan, int mode);
    public static native int videoStopCapture(int chan);

    public static native int videoStopRmtRender(int chan, int streamId);
    /**
     * Arguments are positional and easy to swap: len and length are separate ints, and width and
     * height sit on either side of the data array.
     */
    public static native int captureInputData(short type, int len, int width, byte[] data, int length, int height, int renderType);

    public static native int setLocalSrtpKey(Object masterKey, Object masterSalt);
    /**
     * Unlike the local key, a remote key is set per stream, named by its string id; key and salt
     * are again untyped Objects.
     */
    public static native int setRmtSrtpKey(String strmID, Object masterKey, Object masterSalt);
    
    public static native int setCameraVendorParam(String key, String value);
    
    /**
     * The resolution configurations arrive as an array of UspResolutionArch, alongside the device
     * and orientation ints, in one call.
     */
    public static native int setHmeEncoderParam(int oemType, int width, int height, int rotateType, int sysVer, UspResolutionArch[] config);
    
}
