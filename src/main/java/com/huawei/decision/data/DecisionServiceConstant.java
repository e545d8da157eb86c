package com.huawei.decision.data;

/**
 * Symbolic constants used in the decision service SDK
 */
public class DecisionServiceConstant {
    /**
     * private constructor
     */
    private DecisionServiceConstant() {
    }

    /**
     * 包名
     */
    public static final String DS_PACKAGE_NAME = "com.huawei.recsys";

    /**
     * category key
     */
    public static final String CATEGORY_KEY = "category";

    /**
     * id key
     */
    public static final String ID_KEY = "id";

    /**
     * contentVersion版本
     */
    public static final String DS_CONTENT_VERSION = "1.0";

    /**
     * eventVersion版本
     */
    public static final String DS_EVENT_VERSION = "1.0";

    /**
     * session
     */
    public static final String DS_SESSION_NAME = "session";

    /**
     * content
     */
    public static final String DS_CONTENT_NAME = "content";

    /**
     * response
     */
    public static final String DS_RESPONSE_NAME = "response";

    /**
     * timeout
     */
    public static final String DS_TIMEOUT_NAME = "timeout";

    /**
     * context
     */
    public static final String DS_CONTEXT_NAME = "context";

    /**
     * events
     */
    public static final String DS_EVENTS_NAME = "events";

    /**
     * receiver
     */
    public static final String DS_RECEIVER_NAME = "receiver";

    /**
     * eventVersion
     */
    public static final String DS_EVENT_VERSION_NAME = "eventVersion";

    /**
     * event
     */
    public static final String DS_EVENT_NAME = "event";

    /**
     * eventDatas
     */
    public static final String DS_EVENT_DATA_NAME = "eventDatas";

    /**
     * messageName
     */
    public static final String DS_MESSAGE_NAME_NAME = "messageName";

    /**
     * businessId
     */
    public static final String DS_BUSINESS_ID_NAME = "businessId";

    /**
     * sessionId
     */
    public static final String DS_SESSION_ID_NAME = "sessionId";

    /**
     * contentDatas
     */
    public static final String DS_CONTENT_DATA_NAME = "contentDatas";

    /**
     * contentVersion
     */
    public static final String DS_CONTENT_VERSION_NAME = "contentVersion";

    /**
     * sender
     */
    public static final String DS_SENDER_NAME = "sender";

    /**
     * default timeout time
     */
    public static final long DS_DEFAULT_TIMEOUT_TIME = 200;

    /**
     * version
     */
    public static final String DS_VERSION_NAME = "version";

    /**
     * invalid result
     */
    public static final String DS_INVALID_RESULT = "invalidResult";

    /**
     * message
     */
    public static final String DS_MESSAGE_NAME = "message";

    /**
     * result
     */
    public static final String DS_RESULT_NAME = "result";

    /**
     * compatibility result
     */
    public static final String DS_VERSION_TWO_RESULT = "vTwoFull";

    /**
     * full result
     */
    public static final String DS_VERSION_THREE_RESULT = "vThreeFull";

    /**
     * query fusion feature
     */
    public static final String QUERY_FUSION_FEATURE_EVENT = "queryFusionFeature";

    /**
     * query fusion param error
     */
    public static final int FUSION_FEATURE_PARAM_ERROR = -101;

    /**
     * query fusion feature success
     */
    public static final int FUSION_FEATURE_SUCCESS = 0;

    /**
     * empty string
     */
    public static final String EMPTY_STRING = "";
}
