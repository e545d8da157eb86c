/*
 * A constants-only holder for recognizer error codes and short message texts. It cannot be
 * instantiated. The int codes mix several kinds of values: negative local values, small values,
 * 502 and 503, and six- and nine-digit values. SUCCESS is 0.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

public class HiVoiceErrorCode {
    public static final int ASR_SERVICE_OVERLOAD = 507001503;

    public static final int ERROR_AK_SK = 40001;

    /**
     * Negative codes such as -10000, -10002 and -1 cannot clash with the positive codes here.
     */
    public static final int ERROR_INPUT_PARAMETER = -10002;

    public static final String ERROR_INPUT_PARAMETER_STRING = "input error";

    /**
     * The *_STRING and ERROR_MSG_* texts are plain constants; nothing in this class ties any text
     * to an int code.
     */
    public static final String ERROR_MSG_TOKEN_INVALID = "token expire or illegal";

    public static final int ERROR_NETWORK = -10000;

    public static final String ERROR_NETWORK_STRING = "network error";

    public static final int ERROR_NETWORK_TIMEOUT = 20002;

    public static final String ERROR_NETWORK_TIMEOUT_STRING = "network timeout";

    public static final int ERROR_SERVER_ERROR = 802001;

    public static final int ERROR_SERVER_ONE_ZERO_FIVE_ERROR = 105;

    public static final int ERROR_SERVICE_EXCEPTION = 1102;

    public static final int ERROR_SERVICE_EXCEPTION_INIT_TASK_ERROR = 1140;

    public static final int ERROR_TOKEN_INVALID = 40002;

    public static final int ERROR_UNKNOWN = 802000;

    public static final int ERROR_UPDATE_INFO = -1;

    public static final int ERROR_WAKEUP_PARAMETER_ERROR = 5;

    public static final int NETWORK_NOT_AVAILABLE = 801009;

    public static final String NETWORK_NOT_AVAILABLE_STRING = "network not available";

    public static final int OTHER_TYPE_ERROR = 801999;

    public static final String OTHER_TYPE_ERROR_STRING = "other error";

    /**
     * These two values equal the HTTP status codes 502 Bad Gateway and 503 Service Unavailable.
     */
    public static final int SERVER_RSP_CODE_BAD_GATEWAY = 502;

    public static final int SERVER_RSP_CODE_RATE_LIMITING = 503;

    public static final int SUCCESS = 0;

    private HiVoiceErrorCode() {
    }
}
