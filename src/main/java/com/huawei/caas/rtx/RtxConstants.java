/*
 * Holds the fixed integer and string codes used by the media room layer for setup results, service
 * and room types, encoders, stream kinds, audio processing switches, host types and camera
 * sources. It also holds two enums that turn numeric video action codes into readable
 * descriptions. Every member is static, so callers compare or combine these values directly, and
 * the class itself cannot be instantiated. Both enums share one shape: each constant carries a
 * code, a description and a reason, and a static lookup maps a received code back to its constant.
 */
package com.huawei.caas.rtx;

public class RtxConstants {
    /**
     * Compile-time constant, so branches guarded by it are fixed when the code is built, and
     * switching to the debug app id below needs a rebuild.
     */
    public static final boolean IS_DEBUG_ON = false;

    // The app id when IS_DEBUG_ON is true.
    public static final String DEBUG_AGORA_APPID = "";

    /**
     * Private so this holder of constants is never instantiated.
     */
    private RtxConstants() {
    }

    /**
     * Setup result define
     */
    public static final int SETUP_SUCCESS = 0;
    /**
     * Any setup result other than 0 or 1 matches neither constant.
     */
    public static final int SETUP_FAIL = 1;

    /**
     * Max voice cache period in milliseconds
     */
    public static final int MAX_VOICE_CACHE_PEROID_MS = 60 * 1000;

    /**
     * Capture id define
     */
    public static final int CAPTURE_ID_FIRST = 0;
    /**
     * Only two capture ids are defined, 0 and 1.
     */
    public static final int CAPTURE_ID_SECOND = 1;
    /**
     * Md service type define
     */
    public static final int SERVICE_TYPE_VIDEO = 0;
    public static final int SERVICE_TYPE_DATACHANNEL = 1;
    /**
     * Service types run 0 to 2 with no gaps.
     */
    public static final int SERVICE_TYPE_HOMEWORK = 2;
    /**
     * Md room type define
     */
    public static final int ROOM_TYPE_MULTISIDE = 1;
    public static final int ROOM_TYPE_BOTHSIDE = 4;
    /**
     * Room type values are not contiguous (1, 4, 5, 6), so they cannot be used as array indexes or
     * range-checked as a block.
     */
    public static final int ROOM_TYPE_BOTHSIDE_MULTISTREAM = 5;
    public static final int ROOM_TYPE_BOTHSIDE_FRAME = 6;

    /**
     * Md rtc room error define
     */
    public static final int RTC_ROOM_ERR_READ_CONF_FILE = 9;
    /**
     * MediaPipe room video encoder type define
     */
    public static final int ROOM_VIDEO_ENCODER_TYPE_H264 = 1;
    public static final int ROOM_VIDEO_ENCODER_TYPE_H265 = 2;

    /**
     * CloudLink media audio/video stream define
     */
    public static final int ROOM_MEDIA_AUDIO = 0;
    public static final int ROOM_MEDIA_VIDEO = 1;
    /**
     * Shares the value 1 with ROOM_MEDIA_VIDEO, so code that compares values cannot tell these two
     * apart.
     */
    public static final int ROOM_MEDIA_VIDEO2AUDIO = 1;
    public static final String MEDIA_AUDIO_STREAMID_DEFAULT = "DefaultAID";
    public static final String MEDIA_VIDEO_STREAMID_DEFAULT = "DefaultVID";
    /**
     * MediaPipe audio/video data type define
     */
    public static final int MEDIA_AUDIO_DATA_NODE = 0;
    public static final int MEDIA_AUDIO_DATA_PACKET = 1;
    /**
     * Audio and video data types reuse the same numbers (node 0, packet 1), so a value only has
     * meaning alongside the media kind it belongs to.
     */
    public static final int MEDIA_VIDEO_DATA_NODE = 0;
    public static final int MEDIA_VIDEO_DATA_PACKET = 1;
    public static final int MEDIA_VIDEO_DATA_FRAME = 2;

    /* Audio engine type: OpenSL ES. */
    public static final int MEDIA_AUDIO_OPENSL_ES = 0;

    public static final int MEDIA_AUDIO_LOG_LEVEL_NONE = 0;

    public static final int MEDIA_AUDIO_LOG_LEVEL_DEFAULT = 3;

    /* Audio processing switch bit flags. */
    public static final int AUDIO_UP_AEC_SWITCH = 1;

    /**
     * Each switch is a distinct power of two, so several can be OR-ed into one mask and tested
     * with AND; enabling the three uplink switches gives 1 | 2 | 4 = 7, and all five give 31.
     */
    public static final int AUDIO_UP_ANR_SWITCH = 2;

    public static final int AUDIO_UP_ALC_SWITCH = 4;

    public static final int AUDIO_DOWN_ANR_SWITCH = 8;

    public static final int AUDIO_DOWN_ALC_SWITCH = 16;

    public static final int MEDIA_VIDEO_LOG_LEVEL_NONE = 0;
    /**
     * Video log levels span 0 for none up to 4 for all.
     */
    public static final int MEDIA_VIDEO_LOG_LEVEL_ALL = 4;
    /* Video render modes. */
    public static final int MEDIA_VIDEO_RENDER_MODE_FIT = 1;
    public static final int MEDIA_VIDEO_RENDER_MODE_CROP = 2;
    /* Define an audio route mode. */
    public static final int AUDIO_ROUTE_USER_MODE = 0;
    /* Defines the video stream types. */
    /* Large stream. */
    public static final int VIDEO_FLAG_HIGH_STREAM = 2;
    /* Small stream. */
    public static final int VIDEO_FLAG_LOW_STREAM = 1;
    public static final int MEDIA_THIRD_PATY_ENCRYPT = 2;

    public static final int SOCKET_TYPE_MINOR_AUDIO = 2;
    /* Get token type */
    public static final int GET_TOKEN_TYPE_APPID_AND_TOKEN = 2;
    /* User id list generate type */
    public static final int GENERATETYPE_USERIDLIST = 1;

    /* Video scale actions */
    public enum MpRemoteVideoActionEnum {
        /**
         * Code 0 also serves as the fallback that getInstance returns for unknown codes.
         */
        INVALID_ACTION(0, "Invalid Action", ""),
        SWITCH_H_TO_L_FOR_LOCAL(1, "Switch High-Stream to Low-Stream.",
                "The High-Stream's extract-status is bad."),
        SWITCH_L_TO_H_FOR_LOCAL(2, "Switch Low-Stream to High-Stream.",
                "The Low-Stream's bindwidth is enough."),
        SCALE_LEVEL_NORMAL_FOR_LOCAL(3, "Extract-status is well.",
                "Downlink bandwidth is enough."),
        SCALE_LEVEL_SCALING_FOR_LOCAL(4, "Stream is extracting frames.",
                "Downlink bandwidth is not enough."),
        SCALE_LEVEL_BW_LACK_FOR_LOCAL(5, "The stream's extract-status is bad.",
                "Downlink bandwidth is not enough."),
        SWITCH_H_TO_L_FOR_SENDER(6, "Switch High-Stream to Low-Stream.",
                "The sender's upstream bindwidth is lack."),
        SWITCH_L_TO_H_FOR_SENDER(7, "Switch Low-Stream to High-Stream.",
                "The sender's upstream bindwidth is resumed.");

        /**
         * Assigned only by the constructor and never changed afterwards.
         */
        private int mCode;
        private String mDesc;
        private String mReason;

        MpRemoteVideoActionEnum(int code, String desc, String reason) {
            mCode = code;
            mDesc = desc;
            mReason = reason;
        }

        /**
         * Scans values() in order and returns the first constant whose code matches; codes are
         * unique, so getInstance(6) gives SWITCH_H_TO_L_FOR_SENDER, while an unknown code such as
         * 9 gives INVALID_ACTION, never null.
         */
        public static MpRemoteVideoActionEnum getInstance(int code) {
            for (MpRemoteVideoActionEnum cur : MpRemoteVideoActionEnum.values()) {
                if (cur.getCode() == code) {
                    return cur;
                }
            }
            return INVALID_ACTION;
        }

        public int getCode() {
            return mCode;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getReason() {
            return mReason;
        }

        @Override
        public String toString() {
            // Replaces the enum's default name-only text with "MpRemoteVideoActionEnum: code = 1,
            // desc = ..., reason = ..."; use name() when the constant's identifier is needed.
            StringBuffer str = new StringBuffer();
            str.append("MpRemoteVideoActionEnum: ");
            str.append("code = " + mCode);
            str.append(", desc = " + mDesc);
            str.append(", reason = " + mReason);
            return str.toString();
        }
    }

    /**
     * Reports changes to the locally sent streams, with codes 0 to 3.
     */
    public enum MpLocalVideoActionEnum {
        INVALID_ACTION(0, "Invalid Action", ""),
        HIGH_STREAM_CLOSED(1, "High-Stream is closed.",
                "The High-Stream's bindwidth is lack."),
        HIGH_STREAM_RESUMED(2, "High-Stream is resumed.",
                "The High-Stream's bindwidth is resumed."),
        LOW_STREAM_BAD(3, "Low-Stream is bad.",
                "The Low-Stream's bindwidth is lack.");

        private int mCode;
        private String mDesc;
        private String mReason;

        MpLocalVideoActionEnum(int code, String desc, String reason) {
            mCode = code;
            mDesc = desc;
            mReason = reason;
        }

        /**
         * Works like the remote lookup: a linear scan that falls back to INVALID_ACTION rather
         * than null.
         */
        public static MpLocalVideoActionEnum getInstance(int code) {
            for (MpLocalVideoActionEnum cur : MpLocalVideoActionEnum.values()) {
                if (cur.getCode() == code) {
                    return cur;
                }
            }
            return INVALID_ACTION;
        }

        public int getCode() {
            return mCode;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getReason() {
            return mReason;
        }

        @Override
        public String toString() {
            // Builds the same code, desc and reason layout as the remote enum, prefixed with this
            // enum's name.
            StringBuffer str = new StringBuffer();
            str.append("MpLocalVideoActionEnum: ");
            str.append("code = " + mCode);
            str.append(", desc = " + mDesc);
            str.append(", reason = " + mReason);
            return str.toString();
        }
    }

    /* Host type define */
    public static final int MEDIA_HOSTTYPE_PHONE = 0;
    /**
     * Host types run 0 to 6 with no gaps, and DEFAULT takes the last value.
     */
    public static final int MEDIA_HOSTTYPE_WATCH = 1;
    public static final int MEDIA_HOSTTYPE_VISION_16K = 2;
    public static final int MEDIA_HOSTTYPE_VISION_48K = 3;
    public static final int MEDIA_HOSTTYPE_SPEAKER = 4;
    public static final int MEDIA_HOSTTYPE_STB = 5;
    public static final int MEDIA_HOSTTYPE_DEFAULT = 6;
    /**
     * Video camera source define
     */
    public static final int ROOM_VIDEO_CAMERA1_SURFACETEXTURE = 102;
    /**
     * Camera sources are sparse values, so only these two are recognised.
     */
    public static final int ROOM_VIDEO_CAMERA_WITH_INPUT_DATA = 1000;
    /* Audio howling control define */
    public static final int AUDIO_HOWLING_CONTROL_OFF = 0;
    /**
     * Howling control is a plain on/off switch: 0 is off and 1 is on.
     */
    public static final int AUDIO_HOWLING_CONTROL_ON = 1;
}
