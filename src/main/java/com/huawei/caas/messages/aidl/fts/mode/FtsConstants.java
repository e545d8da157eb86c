package com.huawei.caas.messages.aidl.fts.mode;

/**
 * Fts Constants
 */
public class FtsConstants {
    /**
     * fts logcat tag
     */
    private static final String TAG = "FtsConstants";

    /**
     * fts debug flag
     */
    public static final boolean DEBUG = false;

    /**
     * fts enable flag
     */
    public static final boolean ENABLED = true;

    /**
     * Invalid message ID.
     */
    public static final int INVALID_MSG_ID = -1;

    /**
     * fts key mts p2p file dir
     */
    public static final String KEY_MTS_P2P_FILE_DIR = "mts_p2p_file_dir";

    /**
     * fts key mts p2p video dir
     */
    public static final String KEY_MTS_P2P_VIDEO_DIR = "mts_p2p_video_dir";

    /**
     * Output parameter key for client state
     */
    public static final String TASK_BUNDLE_KEY_STATE = "state";

    /**
     * Output parameter key for progress
     */
    public static final String TASK_BUNDLE_KEY_PROCESS = "process";

    /**
     * Output parameter key for task process length
     */
    public static final String TASK_BUNDLE_KEY_TRANS_LEN = "transLen";

    /**
     * Output parameter key for file length
     */
    public static final String TASK_BUNDLE_KEY_FILE_LEN = "fileLen";

    /**
     * Output parameter key for speed
     */
    public static final String TASK_BUNDLE_KEY_SPEED = "speed";

    /**
     * Output parameter key for error Cause
     */
    public static final String TASK_BUNDLE_KEY_ERROR_CODE = "errorCode";

    /**
     * Output parameter key for control code
     */
    public static final String TASK_BUNDLE_KEY_CONTROL_CODE = "controlCode";

    /**
     * Task parameter key for app id
     */
    public static final String TASK_BUNDLE_KEY_APP_ID = "appId";

    /**
     * Task parameter key for secKey
     */
    public static final String TASK_BUNDLE_KEY_SEC_KEY = "secKey";

    /**
     * Task parameter key for file id
     */
    public static final String TASK_BUNDLE_KEY_FILE_ID = "fileId";

    /**
     * Task parameter key for remote comId
     */
    public static final String TASK_BUNDLE_KEY_COM_ID = "remoteComId";

    /**
     * Task parameter key for file parcelable object
     */
    public static final String TASK_BUNDLE_KEY_FILE_PARCEL = "p2pParcelFile";

    /**
     * Task parameter key for file path
     */
    public static final String TASK_BUNDLE_KEY_FILE_PATH = "filePath";

    /**
     * Base value of FTS states
     */
    public static final int FTS_STATE_BASE = 1000;

    /**
     * Result Success
     */
    public static final int FTS_STATE_SUCCESS = 0;

    /**
     * FTS module unknown error
     */
    public static final int FTS_STATE_ERROR = 1001;

    /**
     * FTS module RETRY
     */
    public static final int FTS_STATE_RETRY = 1002;

    /**
     * FTS module Uninitialized
     */
    public static final int FTS_STATE_UNINITIALIZED = 1003;

    /**
     * FTS module Ready
     */
    public static final int FTS_STATE_READY = 1004;

    /**
     * FTS module Reject
     */
    public static final int FTS_STATE_REJECT = 1005;

    /**
     * FTS module Cancel
     */
    public static final int FTS_STATE_CANCEL = 1006;

    /**
     * FTS module Pause
     */
    public static final int FTS_STATE_PAUSE = 1007;

    /**
     * FTS module Resumed
     */
    public static final int FTS_STATE_RESUME = 1008;

    /**
     * FTS module time out
     */
    public static final int FTS_STATE_TIMEOUT = 1009;

    /**
     * FTS module interrupted
     */
    public static final int FTS_STATE_INTERRUPTE = 1010;

    /**
     * FTS module downloading
     */
    public static final int FTS_STATE_DOWNLOADING = 1011;

    /**
     * FTS module uploading
     */
    public static final int FTS_STATE_UPLOADING = 1012;

    /**
     * FTS module finish
     */
    public static final int FTS_STATE_FINISH = 1013;

    /**
     * FTS module Tunnel fail
     */
    public static final int FTS_STATE_TUNNEL_FAIL = 1014;

    /**
     * FTS module IO fail
     */
    public static final int FTS_STATE_IO_FAIL = 1015;

    /**
     * FTS module Remote error
     */
    public static final int FTS_STATE_REMOTE_ERROR = 1016;

    /**
     * FTS module Wait cellular confirm
     */
    public static final int FTS_STATE_WAIT_CELLULAR_CONFIRM = 1017;

    /**
     * FTS module Reconnecting
     */
    public static final int FTS_STATE_RECONNECTING = 1018;

    /**
     * FTS module Other accept
     */
    public static final int FTS_STATE_OTHER_ACCEPT = 1019;

    /**
     * link timeout
     */
    public static final int FTS_STATE_LINK_TIMEOUT = 1020;

    /**
     * FTS module Wait wifi connect
     */
    public static final int FTS_STATE_WAIT_WIFI_CONNECT = 1021;

    /**
     * uninitialized state in resend mode
     */
    public static final int FTS_STATE_RESEND_UNINITIALIZED = 1022;

    /**
     * rejected by other side
     */
    public static final int FTS_STATE_OTHER_REJECT = 1023;

    /**
     * file blocked
     */
    public static final int FTS_STATE_FILE_BLOCKED = 1024;

    /**
     * user blocked
     */
    public static final int FTS_STATE_USER_BLOCKED = 1025;

    /**
     * max p2p file name length
     */
    public static final int MAX_P2P_FILE_NAME_LENGTH = 128;

    /**
     * FTS Task working
     */
    public static final int FTS_TASK_WORKING = 1;

    /**
     * FTS Task pending
     */
    public static final int FTS_TASK_PENDING = 6;

    /**
     * FTS Task no task
     */
    public static final int FTS_TASK_NO_TASK = 0;

    /**
     * FTS Transmission pending
     */
    public static final int FTS_TRANS_PENDING = 0;

    /**
     * FTS Transmission connecting
     */
    public static final int FTS_TRANS_CONNECTING = 2;

    /**
     * FTS Transmission transferring
     */
    public static final int FTS_TRANS_TRANSFERRING = 3;

    /**
     * Jen Uhi fts status idle
     */
    public static final int JEN_UHIFTS_STA_IDLE = 0;

    /**
     * Jen Uhi fts status connection
     */
    public static final int JEN_UHIFTS_STA_CONNECTING = 1;

    /**
     * Jen Uhi fts status working
     */
    public static final int JEN_UHIFTS_STA_WORKING = 2;

    /**
     * Jen Uhi fts status delete
     */
    public static final int JEN_UHIFTS_STA_DELETE = 3;

    /**
     * Jen Uhi fts status inited
     */
    public static final int JEN_UHIFTS_STA_INITED = 4;

    /**
     * Jen Uhi fts status reconnecting
     */
    public static final int JEN_UHIFTS_STA_RECONNECTING = 5;

    /**
     * Channel state uninitialized
     */
    public static final int CHANNEL_STATE_UNINITIALIZED = 0;

    /**
     * Channel state connecting
     */
    public static final int CHANNEL_STATE_CONNECTING = 1;

    /**
     * Channel state connected
     */
    public static final int CHANNEL_STATE_CONNECTTED = 2;

    /**
     * Channel state disconnected
     */
    public static final int CHANNEL_STATE_DISCONNECTED = 3;

    /**
     * Channel state close
     */
    public static final int CHANNEL_STATE_CLOSE = 4;

    /**
     * p2p app id
     */
    public static final int P2P_APP_ID = 1;

    /**
     * p2p trace Id
     */
    public static final String P2P_TRACE_ID = "traceId";

    /**
     * p2p local nat type
     */
    public static final String P2P_LOCAL_NAT_TYP = "localNATType";

    /**
     * p2p remote nat type
     */
    public static final String P2P_REMOTE_NAT_TYPE = "remoteNATType";

    /**
     * p2p tunnel type
     */
    public static final String P2P_TUNNEL_TYPE = "tunnelType";

    /**
     * Bundle key channel state
     */
    public static final String CHANNEL_BUNDLE_KEY_STATE = "channelState";

    /**
     * Bundle reason code channel state
     */
    public static final String CHANNEL_BUNDLE_KEY_REASON_CODE = "channelReasonCode";

    /**
     * Base error codes
     */
    public static final int BASE_ERROR_PARAMS_ERROR = 20;

    /**
     * Base error codes occupy 20 to 27. They share no values with the IO (1 to 13), tunnel (40 to
     * 42) or timeout (60 to 62) groups, but all of them sit below FTS_STATE_BASE, so isP2pStatus
     * returns false for every one.
     */
    public static final int BASE_ERROR_CHANNEL_CREATE_ERROR = 21;

    public static final int BASE_ERROR_THREAD_POOL_REJECT = 22;

    public static final int BASE_ERROR_DOWNLOAD_NEGOTIATE_FAIL = 23;

    public static final int BASE_ERROR_SEND_RESPONSE_FAIL = 24;

    public static final int BASE_ERROR_DOWNLOAD_BUFFER_OVERFLOW = 25;

    public static final int BASE_ERROR_SEND_DATA_FAIL = 26;

    public static final int BASE_ERROR_SEND_NEGOTIATE_FAIL = 27;

    /**
     * IO error codes run from 1 to 13. These values also appear in the task, transmission, channel
     * and control-code constants, so a bare int can only be read correctly when the caller knows
     * which group it came from.
     */
    public static final int IO_ERROR_PERMISSION_ERROR = 1;

    public static final int IO_ERROR_NO_SUCH_FILE_ERROR = 2;

    public static final int IO_ERROR_IS_DIRECTORY_ERROR = 3;

    public static final int IO_ERROR_FILE_NOT_FOUND_UNKNOWN_ERROR = 4;

    public static final int IO_ERROR_FILE_NOT_FOUND_INVALID_FILE_PATH = 5;

    public static final int IO_ERROR_DOWNLOAD_INIT_ERROR = 6;

    public static final int IO_ERROR_DOWNLOAD_CREATE_HEADER_ERROR = 7;

    public static final int IO_ERROR_DOWNLOAD_NEGOTIATE_FAIL = 8;

    public static final int IO_ERROR_SEND_RESPONSE_ERROR = 9;

    public static final int IO_ERROR_RECEIVE_RESPONSE_ERROR = 10;

    public static final int IO_ERROR_SEND_CREATE_DATA_BUFFER_FAIL = 11;

    public static final int IO_ERROR_SEND_CREATE_NEGOTIATE_FAIL = 12;

    public static final int IO_ERROR_FILE_NOT_FOUND_NO_DETAILS = 13;

    /**
     * Tunnel error codes occupy 40 to 42.
     */
    public static final int TUNNEL_ERROR_DOWNLOAD_WAIT_CONNECT_TIMEOUT = 40;

    public static final int TUNNEL_ERROR_DOWNLOAD_WAIT_RECEIVE_DATA_TIMEOUT = 41;

    public static final int TUNNEL_ERROR_SEND_WAIT_CONNECT_TIMEOUT = 42;

    /**
     * Timeout error codes occupy 60 to 62.
     */
    public static final int TIMEOUT_ERROR_SEND_WAIT_NEGOTIATE_TIMEOUT = 60;

    public static final int TIMEOUT_ERROR_SEND_OFFER_DATA_TIMEOUT = 61;

    public static final int TIMEOUT_ERROR_SEND_WAIT_RECEIVE_DATA_TIMEOUT = 62;

    /**
     * error
     */
    public static final int ERROR = -1;

    /**
     * reconnect interval
     */
    public static final int[] RECONNECT_INTERVALS =
        new int[] {0, 60 * 1000, 2 * 60 * 1000, 5 * 60 * 1000};

    /**
     * wifi reconnect interval times
     */
    public static final int FIRST_WAIT_TIME = 0;

    /**
     * wifi reconnect interval times
     */
    public static final int SECOND_WAIT_TIME = 60 * 1000;

    /**
     * wifi reconnect interval times
     */
    public static final int THIRD_WAIT_TIME = 2 * 60 * 1000;

    /**
     * wifi reconnect interval times
     */
    public static final int FOURTH_WAIT_TIME = 5 * 60 * 1000;

    /**
     * not need to reconnect
     */
    public static final int NOT_RECONNECT = 1;

    /**
     * reconnecting
     */
    public static final int RECONNECTING = 2;

    /**
     * fts task control code of stop
     */
    public static final int FTS_CTR_STOP = 1;

    /**
     * fts task control code of pending
     */
    public static final int FTS_CTR_PENDING = 2;

    /**
     * fts task control code of resume
     */
    public static final int FTS_CTR_RESUME = 3;

    /**
     * fts task control code of finish
     */
    public static final int FTS_CTR_FINISH = 4;

    /**
     * fts task control code of pending all
     */
    public static final int FTS_CTR_PENDING_ALL = 5;

    /**
     * fts task control code of resume all
     */
    public static final int FTS_CTR_RESUME_ALL = 6;

    /**
     * fts task control code of cancel all
     */
    public static final int FTS_CTR_CANCEL_ALL = 7;

    /**
     * fts working state
     */
    public static final int[] WORKING_FTS_STATES =
        new int[] {FTS_STATE_READY, FTS_STATE_DOWNLOADING, FTS_STATE_UPLOADING, FTS_STATE_WAIT_CELLULAR_CONFIRM,
            FTS_STATE_WAIT_WIFI_CONNECT};

    /**
     * Separator string appended to an identifier to form a suffixed name.
     */
    public static final String FTS_SUFFIX_SEPARATOR = "_S";

    /**
     * This class holds only static members, and the private constructor prevents instances from
     * being created.
     */
    private FtsConstants() {
    }

    /**
     * is fts status
     *
     * @param status status code
     * @return whether the status is above the fts state base
     */
    public static boolean isP2pStatus(int status) {
        // The comparison is strict. FTS_STATE_BASE (1000) and FTS_STATE_SUCCESS (0) return false,
        // every FTS_STATE_* value from 1001 to 1025 returns true, and so does any larger int.
        return status > FTS_STATE_BASE;
    }

    /**
     * get fts status
     *
     * @param status status
     * @return the given status unchanged
     */
    public static int getP2pStatus(int status) {
        // The status comes back exactly as it was passed in. No mapping or range check is applied.
        return status;
    }

    /**
     * get status desc
     *
     * @param state fts state
     * @return status desc
     */
    public static String getStateDesc(int state) {
        // Only some of the states have a name here. RETRY (1002) and every state from REMOTE_ERROR
        // (1016) through USER_BLOCKED (1025) fall through to the default text, as does any unknown
        // value.
        switch (state) {
            case FTS_STATE_ERROR:
                return "STATE_ERROR";
            case FTS_STATE_READY:
                return "STATE_READY";
            case FTS_STATE_REJECT:
                return "STATE_REJECT";
            case FTS_STATE_CANCEL:
                return "STATE_CANCEL";
            case FTS_STATE_PAUSE:
                return "STATE_PAUSE";
            case FTS_STATE_RESUME:
                return "STATE_RESUME";
            case FTS_STATE_TIMEOUT:
                return "STATE_TIMEOUT";
            case FTS_STATE_INTERRUPTE:
                return "STATE_INTERRUPTE";
            case FTS_STATE_DOWNLOADING:
                return "STATE_DOWNLOADING";
            case FTS_STATE_UPLOADING:
                return "STATE_UPLOADING";
            case FTS_STATE_FINISH:
                return "STATE_FINISH";
            case FTS_STATE_TUNNEL_FAIL:
                return "STATE_TUNNEL_FAIL";
            case FTS_STATE_IO_FAIL:
                return "STATE_IO_FAIL";
            case FTS_STATE_SUCCESS:
                return "STATE_SUCCESS";
            case FTS_STATE_UNINITIALIZED:
                return "STATE_UNINITIALIZED";
            // An unmatched state returns a fixed placeholder text instead of throwing, so this
            // method is safe to use in log statements for any int.
            default:
                return "FTS_STATE_INVALIDE";
        }
    }
}
