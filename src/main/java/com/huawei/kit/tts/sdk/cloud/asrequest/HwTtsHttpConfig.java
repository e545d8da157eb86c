package com.huawei.kit.tts.sdk.cloud.asrequest;

/**
 * Defines the configuration information for the request and return
 */
public class HwTtsHttpConfig {

    /**
     * Returns the success code
     */
    public static final int RESULT_SUCCESS_CODE = 0;

    /**
     * An error occurred in the background
     */
    public static final int RESULT_CODE_INTERNAL_SERVER_ERROR = 50000;

    /**
     * Failure to obtain token
     */
    public static final int RESULT_CODE_GET_TOKEN_FAILED = 10001;

    /**
     * Backend failure
     */
    public static final int RESULT_CODE_CON_SERVER_ERROR = 10000;

    /**
     * Request timed out
     */
    public static final int RESULT_CODE_CON_SERVER_TIMEOUT = 10002;

    /**
     * Nonetwork
     */
    public static final int RESULT_CODE_NO_NET_WORK = 10003;

    /**
     * Null return
     */
    public static final int RESULT_CODE_RESPONSE_NULL = 10004;

    /**
     * Null stream
     */
    public static final int RESULT_CODE_STREAM_NULL = 10005;

    /**
     * Broken json
     */
    public static final int RESULT_CODE_JSON_EXCEPTION = 10006;

    /**
     * Parameter illegal
     */
    public static final int RESULT_CODE_PARAM_ILLEGAL = 40000;

    /**
     * Device ID illegal
     */
    public static final int RESULT_CODE_INVALID_DEVICE_ID = 40001;

    /**
     * Token Expired or illegal
     */
    public static final int RESULT_CODE_TOKEN_EXPIRE_OR_ILLEGAL = 40002;

    /**
     * RequestId illegal
     */
    public static final int RESULT_CODE_INVALID_REQUEST_ID = 40003;

    /**
     * The text to be synthesized is too long
     */
    public static final int RESULT_CODE_TEXT_TOO_LONG = 40004;

    /**
     * Illegal equipment
     */
    public static final int RESULT_CODE_INVALID_DEVICE_TYPE = 40005;

    /**
     * The text type to be synthesized is illegal
     */
    public static final int RESULT_CODE_UNSUPPORT_TEXT_TYPE = 40006;

    /**
     * Unsupported synthetic language
     */
    public static final int RESULT_CODE_UNSUPPORT_LANGUAGE = 40007;

    /**
     * Unsupported synthetic sound
     */
    public static final int RESULT_CODE_UNSUPPORT_ACCENT = 40008;

    /**
     * Unsupported Emotion Synthesis
     */
    public static final int RESULT_CODE_UNSUPPORT_EMOTION = 40009;

    /**
     * Unsupported compression rate
     */
    public static final int RESULT_CODE_UNSUPPORT_COMPRESS_RATE = 40010;

    /**
     * Unsupported speed rate
     */
    public static final int RESULT_CODE_INVALID_SPEED = 40011;

    /**
     * Unsupported volume adjustment
     */
    public static final int RESULT_CODE_INVALID_VOLUME = 40012;

    /**
     * Unsupported pitch rate
     */
    public static final int RESULT_CODE_INVALID_PITCH = 40013;

    /**
     * Unsupported sound.
     */
    public static final int RESULT_CODE_UNSUPPORT_PERSON = 40014;

    /**
     * Unsupported audio output format
     */
    public static final int RESULT_CODE_UNSUPPORT_AUDIO_TYPE = 40015;

    /**
     * AS Tts Http interface URL
     */
    public static final String AS_TTS_URL = "/hivoice/v3/tts";

    /**
     * Expiration time
     */
    public static final String KEY_EXPIRE = "expireTime";

    /**
     * result
     */
    public static final String KEY_RESULT = "accessToken";

    /**
     * The message name corresponding to the client
     */
    public static final String MESSAGE_NAME = "startTTS";

    /**
     * Interactive ID
     */
    public static final String INTERACTION_ID = "interactionId";

    /**
     * SessionId
     */
    public static final String SESSION_ID = "sessionId";

    /**
     * deviceType
     */
    public static final String DEV_TYPE = "dev-type";

    /**
     * deviceModel
     */
    public static final String DEV_MODEL = "dev-model";

    /**
     * romVersion
     */
    public static final String ROM_VER = "rom-ver";

    /**
     * osVersion
     */
    public static final String OS_VER = "os-ver";

    /**
     * appVersion
     */
    public static final String APP_VER = "app-ver";

    /**
     * Invalid request data returned by token
     */
    public static final String TOKEN_INVALID = "invalid";

    /**
     * The maximum call token interface determines whether the request timed out
     */
    public static final int CONNECT_CREATE_MAX_TIME = 1500;

    /**
     * The maximum time for a call available interface to determine whether a request is timed out
     */
    public static final int CONNECT_CREATE_AVAILABLE_MAX_TIME = 5000;

    /**
     * The minimum time that a call available interface determines whether a request is timed out
     */
    public static final int CONNECT_CREATE_AVAILABLE_MIN_TIME = 800;

    /**
     * The maximum time for a call Token interface to determine whether a request is timed out under oversea network
     */
    public static final int CONNECT_CREATE_MAX_TIME_OVERSEA = 3000;

    /**
     * The time that pauses a waiting request timed out when no network is detected
     */
    public static final int TIMER_TASK_NETWORK_WAIT_TIME = 3000;

    /**
     * Returns the json key of the tts error code
     */
    public static final String KEY_RESULT_CODE = "errorCode";

    /**
     * Returns the json object tts wrong message
     */
    public static final String KEY_RESULT_MESSAGE = "errorMsg";

    /**
     * Returns the directive json object
     */
    public static final String KEY_RESULT_DIRECTIVES = "directives";

    /**
     * service name
     */
    public static final String SERVICE_NAME = "TTS";

    /**
     * The result codes above are grouped by range. 0 is success; 10000-10006 cover token,
     * connection, network and response-parsing failures; 40000-40015 reject request parameters;
     * 50000 is a server-side error. New codes should go in the matching range.
     */
    private static final String TAG = "HwTtsHttpConfig";
}
