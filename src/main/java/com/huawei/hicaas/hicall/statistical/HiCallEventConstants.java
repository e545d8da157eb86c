/*
 * Holds numeric event ids, status indices, parameter key strings and error codes for call
 * statistics, with no behavior. As static final primitives and strings, the values are inlined
 * into the code that uses them when it is compiled, so changing a value needs those callers
 * rebuilt.
 */
package com.huawei.hicaas.hicall.statistical;

public class HiCallEventConstants {
    /**
     * The event ids are EVENT_BASE plus an offset and fill 1001 through 1014 with no gaps or
     * repeats, though they are listed out of numeric order. A new event needs a value not already
     * taken.
     */
    public static final int EVENT_BASE = 1000;
    public static final int EVENT_BASIC_CALLINFO = 1013;
    public static final int EVENT_CALL_END = 1012;
    public static final int EVENT_CALL_START = 1011;
    public static final int EVENT_DIAL_CALL = 1001;
    public static final int EVENT_DOWNLINK_AUDIO_RECV = 1007;
    public static final int EVENT_DOWNLINK_VIDEO_DECODE = 1009;
    public static final int EVENT_DOWNLINK_VIDEO_RECV = 1008;
    public static final int EVENT_UPLINK_ENCODE = 1006;
    public static final int EVENT_UPLINK_SEND = 1005;
    public static final int EVENT_UPLINK_VIDEO_CAPTURE = 1004;
    /**
     * EVENT_MEDIA_STATUS is the highest event id. The status indices that follow it form a
     * separate range.
     */
    public static final int EVENT_MEDIA_STATUS = 1014;
    /**
     * These four status indices are distinct and run from 0 to 3.
     */
    public static final int LOCAL_AUDIO_STATUS = 0;
    public static final int REMOTE_AUDIO_STATUS = 1;
    public static final int LOCAL_VIDEO_STATUS = 2;
    public static final int REMOTE_VIDEO_STATUS = 3;
    public static final int EVENT_AUDIO_VIDEO_LAG = 1010;
    public static final int EVENT_AUDIO_MOS_LOW = 1002;
    public static final int EVENT_NETWORK_DELAY = 1003;
    /**
     * Each key's value is its literal spelling, including case as in jBCurrentDepth. All 24 keys
     * are distinct, and rtpLoss and rtpLoss10 are separate keys, so changing one value changes the
     * key stored under it.
     */
    public static final String PARAM_VERSION = "ver";
    public static final String PARAM_CALL_TYPE = "callType";
    public static final String PARAM_RECV_BUFF_LENGTH = "recvBuffLength";
    public static final String PARAM_AUDIO_SEND_BIT_RATE = "audioSendBitRate";
    public static final String PARAM_DEC_ERROR_CNT = "decErrorCnt";
    public static final String PARAM_JB_CURRENT_DEPTH = "jBCurrentDepth";
    public static final String PARAM_MEAN_DECODE_DELAY = "meanDecodeDelay";
    public static final String PARAM_SEND_RESOLUTION = "sendResolution";
    public static final String PARAM_CAP_RESOLUTION = "capResolution";
    public static final String PARAM_SEND_FRAME_RATE = "sendFrameRate";
    public static final String PARAM_CAP_FRAME_RATE = "capFrameRate";
    public static final String PARAM_ENC_BIT_RATE = "encBitRate";
    public static final String PARAM_ERROR_CODE = "errorCode";
    public static final String PARAM_RECV_BIT_RATE = "recvBitRate";
    public static final String PARAM_RECV_RESOLUTION = "recvResolution";
    public static final String PARAM_RECV_FRAME_RATE = "recvFrameRate";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_VIDEO_SEND_BIT_RATE = "videoSendBitRate";
    public static final String PARAM_LAG_TIME = "lagTime";
    public static final String PARAM_LOSS_RATE = "lossRate";
    public static final String PARAM_RTP_LOSS = "rtpLoss";
    public static final String PARAM_RTP_LOSS10 = "rtpLoss10";
    public static final String PARAM_JITTER = "jitter";
    public static final String PARAM_DELAY = "delay";
    /**
     * The error codes sit in the 200 range, apart from the 1000-range event ids and the 0 to 3
     * status indices.
     */
    public static final int ERRCODE_MEDIA_CAPTURE_FAIL = 202;
    public static final int ERRCODE_OPEN_SHARE_TIMEOUT = 201;
}
