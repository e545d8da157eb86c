package com.huawei.caas.calladapter;

/**
 * Constants
 */
public class Constants {
    /**
     * DEVICE_OFFLINE_DISCONNECT_DESC
     */
    public static final String DEVICE_OFFLINE_DISCONNECT_DESC = "remote device offline too long";

    /**
     * the time interval to check peer device is long time offline
     */
    public static final long QUERY_DEVICE_OFFLINE_DELAY = 10 * 1000;

    /**
     * OFFLINE_TIME_THRESHOLD_DEFAULT
     */
    public static final int OFFLINE_TIME_THRESHOLD_DEFAULT = 12 * 60 * 60;

    /**
     * 0 success
     */
    public static final int OP_SUCCESS = 0;

    /**
     * 1 fail
     */
    public static final int OP_FAIL = 1;

    /**
     * Invalid value
     */
    public static final int INVALID_ROOM_MEDIA_TYPE = -1;

    /**
     * Audio room type
     */
    public static final int ROOM_TYPE_AUDIO = 0x2;

    /**
     * Video room type
     */
    public static final int ROOM_TYPE_VIDEO = 0x4;

    /**
     * DEFAULT_VIDEO_FRAME_RATE
     */
    public static final int DEFAULT_VIDEO_FRAME_RATE = 30;

    /**
     * DEFAULT_VIDEO_HEIGHT
     */
    public static final int DEFAULT_VIDEO_HEIGHT = 1080;

    /**
     * DEFAULT_VIDEO_WIDTH
     */
    public static final int DEFAULT_VIDEO_WIDTH = 1920;

    /**
     * DEFAULT_VIDEO_STREAM_ID
     */
    public static final String DEFAULT_VIDEO_STREAM_ID = "DefaultVID";

    /**
     * This class only holds constants and static helpers and is never created.
     */
    private Constants() {
    }

    /**
     * Get video format y
     *
     * @param videoFormat int
     * @return int int
     */
    public static int getVideoFormatY(int videoFormat) {
        // This gives the height (the second number in the format name) for a format code, for
        // example VIDEO_FMT_1280_720 gives 720. VIDEO_FMT_NONE and any unknown code give 0.
        switch (videoFormat) {
            case VideoFormat.VIDEO_FMT_176_144:
                return VideoFormat.WIDTH_144;
            case VideoFormat.VIDEO_FMT_320_180:
                return VideoFormat.WIDTH_180;
            case VideoFormat.VIDEO_FMT_640_360:
                return VideoFormat.WIDTH_360;
            case VideoFormat.VIDEO_FMT_960_540:
                return VideoFormat.WIDTH_540;
            case VideoFormat.VIDEO_FMT_1280_720:
                return VideoFormat.WIDTH_720;
            case VideoFormat.VIDEO_FMT_1280_1024:
                return VideoFormat.WIDTH_1024;
            case VideoFormat.VIDEO_FMT_1920_1080:
                return VideoFormat.WIDTH_1080;
            default:
                return 0;
        }
    }

    /**
     * To room media type
     *
     * @param rtxMediaType int
     * @return int int
     */
    public static int transToRoomMediaType(int rtxMediaType) {
        // rtx media type: 0 audio, 1 video
        switch (rtxMediaType) {
            // Rtx type 0 maps to ROOM_TYPE_AUDIO (0x2) and type 1 maps to ROOM_TYPE_VIDEO (0x4);
            // any other value gives INVALID_ROOM_MEDIA_TYPE (-1).
            case 0:
                return ROOM_TYPE_AUDIO;
            case 1:
                return ROOM_TYPE_VIDEO;
            default:
                return INVALID_ROOM_MEDIA_TYPE;
        }
    }

    /**
     * To rtx media type
     *
     * @param roomMediaType int
     * @return int int
     */
    public static int transToRtxMediaType(int roomMediaType) {
        // This is the reverse of transToRoomMediaType, so the two round-trip for audio and video;
        // any other value gives -1.
        switch (roomMediaType) {
            case ROOM_TYPE_AUDIO:
                return 0;
            case ROOM_TYPE_VIDEO:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Setup result
     *
     */
    public static class SetupResult {
        /**
         * setup conference success
         */
        public static final int SUCCESS = 0;

        /**
         * setup conference failed
         */
        public static final int FAIL = 1;
    }

    /**
     * Encrypt type
     *
     */
    public static class EncryptType {
        /**
         * No encrypt
         */
        public static final int ENCRYPT_TYPE_NONE = 0;

        /**
         * End to end encrypt
         */
        public static final int ENCRYPT_TYPE_E2E = 1;
    }

    /**
     * Dis connect cause
     *
     */
    public static class DisconnectCause {
        /**
         * fail reason codes unknown
         */
        public static final int REASON_CODE_UNKNOWN = 0;

        /**
         * local hang up
         */
        public static final int REASON_CODE_LOCAL = 2;

        /**
         * remote hang up
         */
        public static final int REASON_CODE_REMOTE = 3;

        /**
         * cancel
         */
        public static final int REASON_CODE_CANCEL = 4;

        /**
         * rtx subscriber absent
         */
        public static final int REASON_CODE_USER_OFFLINE = 5;

        /**
         * user reject
         */
        public static final int REASON_CODE_USER_REJECT = 6;

        /**
         * user busy
         */
        public static final int REASON_CODE_USER_BUSY = 7;

        /**
         * device restricted
         */
        public static final int REASON_CODE_RESTRICTED = 8;

        /**
         * device block by white list
         */
        public static final int REASON_CODE_WHITE_LIST_REJECT = 9;

        /**
         * no answer timeout
         */
        public static final int REASON_CODE_NO_ANSWER = 10;

        /**
         * REASON_CODE_CALL_INCOMING
         */
        public static final int REASON_CODE_CALL_INCOMING = 11;

        /**
         * call is cancel when callee is answered by another terminal
         */
        public static final int REASON_CODE_CANCEL_CALLEE_ANSWERED = 12;

        /**
         * call is cancel for query failed
         */
        public static final int REASON_CODE_QUERY_FAILED = 13;

        /**
         * call is cancel when callee is reject by another terminal
         */
        public static final int REASON_CODE_CANCEL_CALLEE_REJECT = 14;

        /**
         * call disconnect for rtc user offline
         */
        public static final int REASON_CODE_RTC_USER_OFFLINE = 15;

        /**
         * call disconnect for interflow gateway processsed
         */
        public static final int REASON_CODE_INTERFLOW_GATEWAY_PROCESSSED = 16;

        /**
         * migrate reject.
         */
        public static final int REASON_CODE_MIGRATE_REJECT = 17;

        /**
         * migrate busy reject.
         */
        public static final int REASON_CODE_MIGRATE_BUSY_REJECT = 18;

        /**
         * Reach limited call duration.
         */
        public static final int REASON_CODE_REACH_LIMITED_DURATION = 19;

        /**
         * encrypt info not match
         */
        public static final int REASON_CODE_ENCRYPT_INFO_NOT_MATCH = 20;

        /**
         * Telecom block number
         */
        public static final int REASON_CODE_TELECOM_BLOCK_REJECT = 21;

        /**
         * not support this call type
         */
        public static final int REASON_CODE_NOT_IMPLEMENT = 22;

        /**
         * Create conference failed
         */
        public static final int REASON_CODE_CREATE_ROOM_FAILED = 23;

        /**
         * Join conference failed
         */
        public static final int REASON_CODE_JOIN_ROOM_FAILED = 24;

        /**
         * No media stream
         */
        public static final int REASON_CODE_RTC_NO_MEDIA_STREAM = 25;

        /**
         * peer capability disable
         */
        public static final int REASON_CODE_PEER_HICALL_DISABLE = 26;

        /**
         * peer rtx type not match
         */
        public static final int REASON_CODE_RTX_TYPE_NOT_MATCH = 27;

        /**
         * multi invite to connect
         */
        public static final int REASON_CODE_INVITE_MORE = 28;

        /**
         * encrypt info not match can not retry
         */
        public static final int REASON_CODE_ENCRYPT_INFO_NOT_MATCH_NO_RETRY = 29;

        /**
         * Remote not support push.
         */
        public static final int REASON_CODE_REMOTE_NOT_SUPPORT_PUSH = 30;

        /**
         * Local not support 1v1 frame mode.
         */
        public static final int REASON_CODE_LOCAL_NOT_SUPPORT_1V1_FRAME_MODE = 31;

        /**
         * remote join room timeout.
         */
        public static final int REASON_CODE_REMOTE_JOIN_ROOM_TIMEOUT = 32;

        /**
         * callee target invalid.
         */
        public static final int REASON_CODE_CALLEE_INVALID = 33;

        /**
         * power off.
         */
        public static final int REASON_CODE_POWER_OFF = 34;

        /**
         * airplane.
         */
        public static final int REASON_CODE_AIRPLANE = 35;

        /**
         * Error
         */
        public static final int REASON_CODE_ERROR = 1;

        /**
         * This class only holds constants and a static helper and is never created.
         */
        private DisconnectCause() {
        }

        /**
         * Get reason msg
         *
         * @param reason int
         * @return msg String
         */
        public static String getReasonMsg(int reason) {
            String msg;
            // Not every code has its own message: REASON_CODE_ERROR, RESTRICTED, CALL_INCOMING and
            // the codes from 29 upward fall through to "unknown", as does any unlisted value.
            switch (reason) {
                case REASON_CODE_LOCAL:
                    msg = "local hangup";
                    break;
                case REASON_CODE_REMOTE:
                    msg = "remote normal";
                    break;
                case REASON_CODE_CANCEL:
                    msg = "cancel";
                    break;
                case REASON_CODE_USER_OFFLINE:
                    msg = "user offline";
                    break;
                case REASON_CODE_USER_REJECT:
                    msg = "user reject";
                    break;
                case REASON_CODE_USER_BUSY:
                    msg = "user busy";
                    break;
                case REASON_CODE_WHITE_LIST_REJECT:
                    msg = "block by remote";
                    break;
                case REASON_CODE_NO_ANSWER:
                    msg = "no answer timeout";
                    break;
                case REASON_CODE_CANCEL_CALLEE_ANSWERED:
                    msg = "other callee answered";
                    break;
                case REASON_CODE_QUERY_FAILED:
                    msg = "query fail";
                    break;
                case REASON_CODE_CANCEL_CALLEE_REJECT:
                    msg = "other callee reject";
                    break;
                case REASON_CODE_RTC_USER_OFFLINE:
                    // This message ends with a space, so code that matches on the text must
                    // include it.
                    msg = "rtc user offline ";
                    break;
                case REASON_CODE_INTERFLOW_GATEWAY_PROCESSSED:
                    msg = "interflow gateway processsed";
                    break;
                case REASON_CODE_MIGRATE_REJECT:
                    msg = "migrate reject";
                    break;
                case REASON_CODE_MIGRATE_BUSY_REJECT:
                    msg = "migrate busy reject";
                    break;
                case REASON_CODE_REACH_LIMITED_DURATION:
                    msg = "reach limited call duration";
                    break;
                case REASON_CODE_ENCRYPT_INFO_NOT_MATCH:
                    msg = "encrypt info not match";
                    break;
                case REASON_CODE_TELECOM_BLOCK_REJECT:
                    msg = "blocked by telecom";
                    break;
                case REASON_CODE_NOT_IMPLEMENT:
                    msg = "no support call type";
                    break;
                case REASON_CODE_CREATE_ROOM_FAILED:
                    msg = "create room failed";
                    break;
                case REASON_CODE_JOIN_ROOM_FAILED:
                    msg = "join room failed";
                    break;
                case REASON_CODE_RTC_NO_MEDIA_STREAM:
                    msg = "no media stream";
                    break;
                case REASON_CODE_PEER_HICALL_DISABLE:
                    msg = "remote has no ability";
                    break;
                case REASON_CODE_RTX_TYPE_NOT_MATCH:
                    msg = "rtx type no match";
                    break;
                case REASON_CODE_INVITE_MORE:
                    msg = "multi invite more";
                    break;
                default:
                    msg = "unknown";
                    break;
            }
            return msg;
        }
    }

    /**
     * Q 850 reason code
     *
     */
    public static class Q850ReasonCode {
        /**
         * These values are not in numeric order; the 99x codes, 1000, 0x7d (125) and 0x78 (120) go
         * beyond the standard cause range, so they need to be kept apart from the standard values.
         */
        public static final int UNALLOCATED_NUMBER = 1;
        public static final int NO_ROUTE_TO_NETWORK = 2;
        public static final int NO_ROUTE_TO_DESTINATION = 3;
        public static final int MIS_DIALLED_TRUNK_PREFIX = 5;
        public static final int CALL_REJECTED = 21;
        public static final int FACILITY_REJECTED = 29;
        public static final int RESPONSE_TO_STATUS_ENQUIRY = 30;
        public static final int NORMAL = 31;
        public static final int NORMAL_CALL_CLEAR = 16;
        public static final int USER_BUSY = 17;
        public static final int NO_USER_RESPONDING = 18;
        public static final int NO_ANSWER_FROM_THE_USER = 19;
        public static final int SUBSCRIBER_ABSENT = 20;
        public static final int INVALID_NUMBER_FORMAT = 28;
        public static final int NETWORK_OUT_OF_ORDER = 38;
        public static final int RESUME_CNF_CLEAR = 998;
        public static final int RESUME_CALL_CLEAR = 999;
        public static final int TEMPORARY_FAILURE = 41;
        public static final int SWITCHING_EQUIPMENT_CONGESTION = 42;
        public static final int FORCE_RELEASE_MPC_RESOURCE_IF_CALLER = 993;
        public static final int FORCE_RELEASE_MPC_RESOURCE = 994;
        public static final int RELEASE_MPC_RESOURCE = 995;
        public static final int TRANSFER_CALL_REJECT = 996;
        public static final int TRANSFER_BUSY_REJECT = 997;
        public static final int REACH_LIMITED_DURATION = 1000;
        public static final int WHITE_LIST_REJECT = 0x7d;
        public static final int NO_RESOURCE_AVAILABLE = 47;
        public static final int BEARER_SERVICE_NOT_IMPLEMENTED = 65;
        public static final int TELECOM_BLOCK_REJECT = 26;
        public static final int NO_ROUTE_AVAILABLE = 34;

        /**
         * ENCRYPT_INFO_NOT_MATCH
         */
        public static final int ENCRYPT_INFO_NOT_MATCH = 0x78;

        public static final int MESSAGE_NOT_COMPATIBLE_WITH_CALL_STATE = 101;
        public static final int RECOVERY_ON_TIME_EXPIRY = 102;
        public static final int PARAMETER_NON_EXISTENT_OR_NOT_IMPLEMENTED = 103;
        public static final int MESSAGE_WITH_UNRECOGNIZED_PARAMETER = 110;

        /**
         * This class only holds constants and is never created.
         */
        private Q850ReasonCode() {
        }
    }

    /**
     * Video format
     *
     */
    public static class VideoFormat {
        /**
         * VIDEO_FMT_NONE
         */
        public static final int VIDEO_FMT_NONE = 0;

        /**
         * VIDEO_FMT_176_144
         */
        public static final int VIDEO_FMT_176_144 = 1;

        /**
         * VIDEO_FMT_320_180
         */
        public static final int VIDEO_FMT_320_180 = 2;

        /**
         * VIDEO_FMT_640_360
         */
        public static final int VIDEO_FMT_640_360 = 3;

        /**
         * VIDEO_FMT_960_540
         */
        public static final int VIDEO_FMT_960_540 = 4;

        /**
         * VIDEO_FMT_1280_720
         */
        public static final int VIDEO_FMT_1280_720 = 5;

        /**
         * VIDEO_FMT_1280_1024
         */
        public static final int VIDEO_FMT_1280_1024 = 6;

        /**
         * VIDEO_FMT_1920_1080
         */
        public static final int VIDEO_FMT_1920_1080 = 7;

        /**
         * Despite the WIDTH names, these hold the height of each format; getVideoFormatY returns
         * them.
         */
        private static final int WIDTH_144 = 144;
        private static final int WIDTH_180 = 180;
        private static final int WIDTH_360 = 360;
        private static final int WIDTH_540 = 540;
        private static final int WIDTH_720 = 720;
        private static final int WIDTH_1024 = 1024;
        private static final int WIDTH_1080 = 1080;

        /**
         * This class only holds constants and is never created.
         */
        private VideoFormat() {
        }
    }

    /**
     * Push offline type
     *
     */
    public static class PushOfflineType {
        /**
         * Power off.
         */
        public static final int POWER_OFF = 0;

        /**
         * Airplane mode on.
         */
        public static final int AIRPLANE_MODE_ON = 1;

        /**
         * Not supported.
         */
        public static final int UNKNOWN = -1;
    }

    /**
     * Offline reason code.
     */
    public enum OfflineCode {
        /**
         * User Leave.
         */
        USER_LEAVE(0),

        /**
         * No media stream.
         */
        NO_MEDIA(1);

        /**
         * reason code: remote user leave rtc room.
         */
        public static final int REASON_USER_LEAVE_ROOM = 0;

        /**
         * reason code: no media stream.
         */
        public static final int REASON_NO_MEDIA = 1;

        /**
         * The index is the only state, and toString returns it as a decimal string, for example
         * NO_MEDIA gives "1". It matches the REASON_ constant of the same meaning.
         */
        private int index;

        OfflineCode(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return String.valueOf(index);
        }
    }

    /**
     * Rtn status.
     *
     */
    public static class RtnStatus {
        /**
         * These status values come in sequence: 0 is normal, 1 is fault and 2 is recovering.
         */
        public static final int NORMAL = 0;
        public static final int FAULT = 1;
        public static final int RECOVERING = 2;
    }

    /**
     * Resolution value
     *
     * <p>width(x) * length(y)
     */
    public static class Resolution {
        /**
         * Default resolution x value
         */
        public static final int DEFAULT_RESOL_X = 1920;

        /**
         * Default resolution Y value
         */
        public static final int DEFAULT_RESOL_Y = 1080;

        /**
         * Default resolution x value in watch.
         */
        public static final int DEFAULT_WATCH_RESOL_X = 320;

        /**
         * Default resolution Y value in watch.
         */
        public static final int DEFAULT_WATCH_RESOL_Y = 320;
    }

    /**
     * VsSwitch message map type
     *
     */
    public interface VideoSpeechSwitch {
        /**
         * Speech switch to video type, message request.
         */
        int SU2V_REQUEST = 1;

        /**
         * Speech switch to video type, message accept.
         */
        int SU2V_ACCEPT = 2;

        /**
         * Speech switch to video type, message reject.
         */
        int SU2V_REJECT = 3;

        /**
         * Video switch to speech type, message request.
         */
        int VD2S_REQUEST = 4;

        /**
         * Video switch to speech type, message accept.
         */
        int VD2S_ACCEPT = 5;

        /**
         * Video switch to speech type, message reject.
         */
        int VD2S_REJECT = 6;
    }
}
