/*
 * Wraps the native usphidec library. initial loads the library and runs its native init, and
 * setCallback registers a UspSysCb with UspSys under module id 158. objAlloc and objFree create
 * and release per-connection objects. onMediaQos pushes media quality reports into native code,
 * and setCfgWorkMode writes one configuration value through UspCfg. The public int constants are
 * the message and information-element ids used in these exchanges.
 */
package com.huawei.usp;

public class UspHiDec {
    /**
     * setCfgWorkMode writes item 2 as a literal, which is the same value as this constant.
     */
    private static final int EN_UHIDEC_CFG_WORK_MODE = 2;
    /**
     * The IE constants are sorted by name, not by value, and values repeat across groups. For
     * example, 1 is used by DST_COMID, RADIO_SIG_LEVEL, WIFI_CONNSTATE and WIFI_SIG_LEVEL, and 12
     * by BITRATE, NR_RSRP and P2P_QOS_IS_GOOD. An IE id therefore only has meaning together with
     * the message it is read from.
     */
    public static final int JEN_UHIDEC_IE_BITRATE = 12;
    public static final int JEN_UHIDEC_IE_CALL_OBJID = 4;
    public static final int JEN_UHIDEC_IE_CAP_LOC_DEVTYPE = 0;
    public static final int JEN_UHIDEC_IE_CAP_LOC_RESOL_X = 2;
    public static final int JEN_UHIDEC_IE_CAP_LOC_RESOL_Y = 3;
    public static final int JEN_UHIDEC_IE_CAP_RMT_DEVTYPE = 1;
    public static final int JEN_UHIDEC_IE_CAP_RMT_RESOL_X = 4;
    public static final int JEN_UHIDEC_IE_CAP_RMT_RESOL_Y = 5;
    public static final int JEN_UHIDEC_IE_CDMA_DBM = 3;
    public static final int JEN_UHIDEC_IE_CDMA_ECIO = 4;
    public static final int JEN_UHIDEC_IE_CELLULAR_CONNSTATE = 2;
    public static final int JEN_UHIDEC_IE_DST_COMID = 1;
    public static final int JEN_UHIDEC_IE_DST_PATH = 0x17;
    public static final int JEN_UHIDEC_IE_ENCODE_TYPE = 9;
    public static final int JEN_UHIDEC_IE_ENGINE_OBJID = 0x1B;
    public static final int JEN_UHIDEC_IE_ENGINE_TYPE = 0x1C;
    public static final int JEN_UHIDEC_IE_ERRCODE = 0x12;
    public static final int JEN_UHIDEC_IE_ERRDESC = 0x13;
    public static final int JEN_UHIDEC_IE_EVDO_DBM = 7;
    public static final int JEN_UHIDEC_IE_EVDO_ECIO = 8;
    public static final int JEN_UHIDEC_IE_FRAMERATE = 11;
    public static final int JEN_UHIDEC_IE_GSM_DBM = 2;
    public static final int JEN_UHIDEC_IE_IS_CALLER = 3;
    public static final int JEN_UHIDEC_IE_LIVE_VIEW = 17;
    public static final int JEN_UHIDEC_IE_LOCAL_PATH_SET = 0xD;
    public static final int JEN_UHIDEC_IE_LOCAL_SWITCH_TYPE = 14;
    public static final int JEN_UHIDEC_IE_LTE_RSRP = 9;
    public static final int JEN_UHIDEC_IE_LTE_RSRQ = 10;
    public static final int JEN_UHIDEC_IE_LTE_RSSNR = 11;
    public static final int JEN_UHIDEC_IE_MEDIA_OBJID = 6;
    public static final int JEN_UHIDEC_IE_MEDIA_TYPE = 7;
    public static final int JEN_UHIDEC_IE_MPP2P_OBJID = 0x19;
    public static final int JEN_UHIDEC_IE_MPP2P_SWITCH = 0x1A;
    public static final int JEN_UHIDEC_IE_NETWORK_CLASS = 20;
    public static final int JEN_UHIDEC_IE_NR_RSRP = 12;
    public static final int JEN_UHIDEC_IE_NR_RSRQ = 13;
    public static final int JEN_UHIDEC_IE_NR_RSSNR = 14;
    public static final int JEN_UHIDEC_IE_P2P_AUDIO_RTCP = 0x1E;
    public static final int JEN_UHIDEC_IE_P2P_AUDIO_RTP = 0x1D;
    public static final int JEN_UHIDEC_IE_P2P_QOS_IS_GOOD = 12;
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_BANDWIDTH = 3;
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_JITTER = 1;
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_LOSS_RATE = 4;
    public static final int JEN_UHIDEC_IE_P2P_QOS_LOCAL_MAX_JITTER = 2;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_BANDWIDTH = 7;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_JITTER = 5;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_LOSS_RATE = 8;
    public static final int JEN_UHIDEC_IE_P2P_QOS_REMOTE_MAX_JITTER = 6;
    public static final int JEN_UHIDEC_IE_P2P_QOS_RESULT = 11;
    public static final int JEN_UHIDEC_IE_P2P_QOS_RTT = 9;
    public static final int JEN_UHIDEC_IE_P2P_QOS_START = 10;
    public static final int JEN_UHIDEC_IE_P2P_VIDEO_RTCP = 0x20;
    public static final int JEN_UHIDEC_IE_P2P_VIDEO_RTP = 0x1F;
    public static final int JEN_UHIDEC_IE_RADIO_SIG_LEVEL = 1;
    public static final int JEN_UHIDEC_IE_REMOTE_PATH_SET = 15;
    public static final int JEN_UHIDEC_IE_REMOTE_SWITCH_TYPE = 16;
    public static final int JEN_UHIDEC_IE_ROOM_ID = 0x18;
    public static final int JEN_UHIDEC_IE_RSP_RESULT = 5;
    public static final int JEN_UHIDEC_IE_SESSIONID = 2;
    public static final int JEN_UHIDEC_IE_SRC_COMID = 0;
    public static final int JEN_UHIDEC_IE_SRC_PATH = 0x16;
    public static final int JEN_UHIDEC_IE_SWITCH_REASON = 0x15;
    public static final int JEN_UHIDEC_IE_TRACEID = 8;
    public static final int JEN_UHIDEC_IE_VIDEOFMT = 10;
    public static final int JEN_UHIDEC_IE_WCDMA_ECIO = 6;
    public static final int JEN_UHIDEC_IE_WCDMA_RSCP = 5;
    public static final int JEN_UHIDEC_IE_WIFI_CONNSTATE = 1;
    public static final int JEN_UHIDEC_IE_WIFI_RSSI = 2;
    public static final int JEN_UHIDEC_IE_WIFI_SIG_LEVEL = 1;
    /**
     * The message ids mix decimal and hex. For example, START_CALL 0x11 is 17, SWITCH_AUDIO 0x18
     * is 24, and MP_SWITCH 0x19 is 25, which sits between 24 and NTY_START_NET_TOAST at 26.
     */
    public static final int JEN_UHIDEC_MSG_AUDIORECV_QOS = 9;
    public static final int JEN_UHIDEC_MSG_AUDIOSEND_QOS = 8;
    public static final int JEN_UHIDEC_MSG_CHANNEL_SWITCH = 2;
    public static final int JEN_UHIDEC_MSG_JOIN_ROOM = 4;
    public static final int JEN_UHIDEC_MSG_MP_SWITCH = 0x19;
    public static final int JEN_UHIDEC_MSG_NEGOTIATION_DONE = 3;
    public static final int JEN_UHIDEC_MSG_NETWORK_STATE = 22;
    public static final int JEN_UHIDEC_MSG_NTY_DEV_CAP = 5;
    public static final int JEN_UHIDEC_MSG_NTY_START_NET_TOAST = 26;
    public static final int JEN_UHIDEC_MSG_P2P_ERROR = 12;
    public static final int JEN_UHIDEC_MSG_P2P_RESUCCESS = 13;
    public static final int JEN_UHIDEC_MSG_P2P_RESULT = 19;
    public static final int JEN_UHIDEC_MSG_RADIO_SIGNAL = 21;
    public static final int JEN_UHIDEC_MSG_REPORT_P2P_QOS = 27;
    public static final int JEN_UHIDEC_MSG_REQUESTPATH = 15;
    public static final int JEN_UHIDEC_MSG_RSP_RMTSIG_PERF = 0x17;
    public static final int JEN_UHIDEC_MSG_SPECIFYPATH = 14;
    public static final int JEN_UHIDEC_MSG_START_CALL = 0x11;
    public static final int JEN_UHIDEC_MSG_STOP_CALL = 0x12;
    public static final int JEN_UHIDEC_MSG_SWITCHPATH = 16;
    public static final int JEN_UHIDEC_MSG_SWITCH_AUDIO = 0x18;
    public static final int JEN_UHIDEC_MSG_SWITCH_MEDIA = 6;
    public static final int JEN_UHIDEC_MSG_USER_JOINED = 1;
    public static final int JEN_UHIDEC_MSG_VIDEORECV_QOS = 11;
    public static final int JEN_UHIDEC_MSG_VIDEOSEND_QOS = 10;
    public static final int JEN_UHIDEC_MSG_WIFI_SIGNAL = 20;
    public static final int JEN_UHIDEC_QOS_MOS_FACTOR = 100;
    private static final String TAG = "UspHiDec";

    /**
     * unsetCallback must be given the same instID to remove this registration, since both calls
     * key on module id 158 plus the instance id.
     */
    public static int setCallback(int instID, UspSysCb cb) {
        return UspSys.registerCallBack(158, instID, cb);
    }

    public static int unsetCallback(int instID) {
        return UspSys.unregisterCallBack(158, instID);
    }

    /**
     * Builds a UspCfg on the initial instance id and sets uint item 2 to the given value. The int
     * is passed through unchecked, and setUint's result is returned as the error code.
     */
    public static int setCfgWorkMode(int isSuppDataTrans) {
        UspLog.i(TAG, "setCfgWorkMode, Switch is " + isSuppDataTrans);
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 23);
        return cfg.setUint(2, isSuppDataTrans);
    }

    /**
     * The library must be loaded before init, because init is a native method of that library.
     * Unlike UspHiChannel.initial, there is no loaded flag here, so each call loads and runs init
     * again.
     */
    public static int initial() {
        UspSys.loadLibrary("usphidec");
        return init();
    }

    /**
     * Only the native side is torn down; any callback registered with setCallback stays until
     * unsetCallback is called.
     */
    public static int deactivate() {
        return destroy();
    }

    private static native int init();

    private static native int destroy();

    /**
     * The returned id is the handle that objFree and onMediaQos take.
     */
    public static native int objAlloc(int instanceId, int sockType);

    public static native void objFree(int objId);

    public static native int onMediaQos(int objId, int lMediaType, int lQosType, Object iElem, int iLen);
}
