package com.huawei.kidwatch;

/**
 * Shared keys, codes and defaults for the kid-watch IM flow. Interface fields are implicitly
 * public static final, so implementors see them unqualified.
 */
public interface ImConstants {
    /**
     * Marks a content type that could not be resolved. It is negative so it never matches the
     * positive content-type codes below.
     */
    int INVALID_CONTENT_TYPE = -1;

    String KEY_SEQ_IDS = "seq_ids";

    String KEY_MAX_PAGE_SIZE = "max_page_size";

    String KEY_BEGIN_SEQ = "begin_seq";

    String KEY_ORDER = "order";

    String KEY_END_SEQ = "end_seq";

    String KEY_HW_UID = "hw_uid";

    String KEY_COV_ID =  "cov_id";

    String KEY_ACCOUNT_ID = "hw_account_id";

    String KEY_PHONE_NUMBER = "phone_number";

    String KEY_QUERY_TYPE =  "query_type";

    String KEY_DEVICE_TYPE = "device_type";

    String KEY_DEVICE_COM_ID = "device_com_id";

    String KEY_UPDATE_KIT = "update_kit";

    String KEY_UPDATE_KIT_RESULT = "kit_update_result";

    String MODULE_NAME = "KidGuard";

    String PHONE_TYPE = "emui";

    String DEVICE_TYPE_VALUE = "000";

    // meta-data key of the HMS app id
    String APPID_NAME = "com.huawei.hms.client.appid";

    // Error Code
    /**
     * Error code: when start update kit
     */
    int ERR_UPDATE_KIT = 1212;

    /**
     * Error code: HMS Core SDK is not init.
     */
    int ERR_HMSCORE_NOT_INIT = 1201;

    /**
     * Error code: The remote device is offline.
     */
    int ERR_OFFLINE = 907134007;

    /**
     * Error code: Invalid group id.
     */
    int ERR_INVALID_GROUP_ID = 907134405;

    /**
     * Error code: Invalid token.
     */
    int ERR_INVALID_TOKEN = 907134449;

    /**
     * Error code: Generating downloading url failed.You need to retry.
     */
    int ERR_INVALID_URL = 907134404;

    /**
     * Error code: Invalid resource.
     */
    int ERR_INVALID_RESOURCE = 907134423;

    /**
     * Error code: resource has expired.You need to use the current object key to generate a new downloading url.
     */
    int ERR_EXPIRE_RESOURCE = 907134424;

    /**
     * risk status - processing, still can delete history in db, and then need click again to download
     */
    int FILE_RISK_CONTROL_STATUS_CONTROLLING = 907134416;

    /**
     * risk status - resource deleted, can delete history in db
     */
    int FILE_RISK_CONTROL_STATUS_CONTROLLED = 907134417;

    /**
     * suspicious content, still can download --> display placeholder
     */
    int FILE_RISK_CONTROL_STATUS_DOUBTED = 907134418;

    /**
     * risk status - passed, can download
     */
    int FILE_RISK_CONTROL_STATUS_PASSED = 0;

    /**
     * original image not exist
     */
    int FILE_RISK_CONTROL_STATUS_NOT_EXIST = 907134453;

    /**
     * Request code for show update kit dialog.
     */
    int REQUEST_CODE_UPDATE_KIT = 2009;

    /**
     * RESULT_KIT_UPDATE_SUCCESS.
     */
    int RESULT_KIT_UPDATE_SUCCESS = 1;

    /**
     * default conversation id
     */
    String DEFAULT_CONVERSATION_ID = "";

    /**
     * Key name only. The code shown does not use its value.
     */
    String IS_FIRST_PULL = "is_first_pull";

    /**
     * default MESSAGE time
     */
    long DEFAULT_MSG_DATE = 0;

    /**
     * default message status
     */
    int DEFAULT_MSG_STATUS = -1;

    /**
     * default THREAD ID
     */
    long DEFAULT_THREAD_ID = 0;

    /**
     * Default message id, using the same 0 as the thread and seq defaults.
     */
    long DEFAULT_MSG_ID = 0;

    /**
     * Width in bits. Its caller is not shown here.
     */
    int DEFAULT_RANDOM_BIT = 32;

    /**
     * default message seq
     */
    long DEFAULT_MSG_SEQ = 0;

    /**
     * default version
     */
    String DEFAULT_VERSION = "";

    /**
     * THREAD TYPE kid chat
     */
    int THREAD_TYPE_KID_CHAT = 0x46;

    /**
     * 单聊
     */
    int MSG_IM_CHAT_TYPE_SINGLE = 1;
    /**
     * 群聊
     */
    int MSG_IM_CHAT_TYPE_GROUP = 2;
    /**
     * 推送消息
     */
    int MSG_IM_MESSAGE_RECEIVED = 1001;
    /**
     * sdk发送消息并回调成功
     */
    int MSG_IM_MESSAGE_SEND_ACK = 1002;
    /**
     * 消息状态更新
     */
    int MSG_IM_STATUS_UPDATE = 1003;
    /**
     * 发送中
     */
    int MSG_IM_MESSAGE_SEND = 1006;
    /**
     * 删除消息
     */
    int MSG_IM_MESSAGE_DELETE = 1007;

    /**
     * Count of exactly one element.
     */
    int ONE_ITEM = 1;
    /**
     * MMS service type.
     */
    int MSG_SERVICE_TYPE = 5;

    /**
     * MSG_IM_CONTENT_TYPE_TEXT
     */
    int MSG_IM_CONTENT_TYPE_TEXT = 1;

    /**
     * MSG_IM_CONTENT_TYPE_VOICE
     */
    int MSG_IM_CONTENT_TYPE_AUDIO = 4;

    /**
     * MSG_IM_CONTENT_IMAGE
     */
    int MSG_IM_CONTENT_TYPE_PICTURE = 2;

    /**
     * MSG_IM_CONTENT_TYPE_VIDEO
     */
    int MSG_IM_CONTENT_TYPE_VIDEO = 5;

    /**
     * 消息发送成功状态
     */
    int MSG_IM_SEND_SUCCESS = 2;

    /**
     * 消息发送失败状态
     */
    int MSG_IM_SEND_FAIL = 3;

    /**
     * TYPE_MESSAGE_SEND_BACK and TYPE_MESSAGE_RECEIVED share a namespace, so their values (1 and
     * 2) must stay distinct.
     */
    int TYPE_MESSAGE_SEND_BACK = 1;

    int TYPE_MESSAGE_RECEIVED = 2;

    /**
     * Suffix tag. KID_ID_TAG below is a prefix with the same stem, so keep both spellings in step.
     */
    String KID_CHAT_TAG = "_kidwatch";

    String KID_ID_TAG = "kidwatchid_";

    /**
     * Upper bound on conversations per pull.
     */
    int MAX_COV_PULL_SIZE = 5;

    /**
     * Broadcast action string. Senders and receivers must match it exactly.
     */
    String ACTION_IM_UPDATE_CALLING = "com.huawei.kidwatch.ACTION_IM_UPDATE_CALLING";

    /**
     * device type: AOS Phone
     */
    int DEVICE_TYPE = 5;

    /**
     * sub device category: AOS Phone
     */
    String SUB_DEVICE_CATEGORY = "AosPhone";

    /**
     * error code for watch
     */
    int ERROR_CODE_WATCH = 20000000;
    /**
     * IM provisioning package name
     */
    String HWID_PACKAGENAME = "com.huawei.hwid";
}
