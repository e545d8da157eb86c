package com.huawei.himsg.device.utils;

/**
 * Constants for device conversation
 */
public class Constants {
    /**
     * Deeplink HiMovieVision package name
     */
    public static final String VALUE_HIMOVIE_PACKAGE_NAME = com.huawei.meetime.vendor.constant.Constants.VALUE_HIMOVIE_PACKAGE_NAME;

    /**
     * Huawei Smart Home package name
     */
    public static final String SMART_HOME_PACKAGE_NAME = "com.huawei.smarthome";

    /**
     * WeldeFen framework package name
     */
    public static final String WELDEFEN_FRAMEWORK_PACKAGE_NAME = "com.huawei.weldefen.framework";

    /**
     * WeldeFen framework version code
     */
    public static final long WELDEFEN_FRAMEWORK_VERSION_CODE = 120000000L;


    /**
     * Minimum AI Life version code to support personify lifecard
     */
    public static final long AI_LIFE_SUPPORT_PERSONIFY_VERSION_CODE = 2021105305L;

    /**
     * Interval between two consecutive click events
     */
    public static final int DUPLICATE_CLICK_INTERVAL = 500;

    /**
     * Interval between two consecutive click events on device chat menu
     */
    public static final int DEVICE_CHAT_MENU_DUPLICATE_CLICK_INTERVAL = 800;

    /**
     * Deep link key: application package name
     */
    public static final String DEEPLINK_KEY_APPPACKAGE = "appPackage";

    /**
     * Deep link key: URL
     */
    public static final String DEEPLINK_KEY_URL = "url";

    /**
     * Deep link key: VideoName
     */
    public static final String DEEPLINK_KEY_VIDEO_NAME = "videoName";

    /**
     * Deep link key: HiMovieTV
     */
    public static final String DEEPLINK_KEY_HIMOVIETV = "himovietv";

    /**
     * key: device chat menu
     */
    public static final String KEY_HUAWEI_VISION_MENU = "KEY_HUAWEI_VISION_MENU";

    /**
     * key: device chat menu default
     */
    public static final String KEY_HUAWEI_VISION_MENU_DEFAULT = "KEY_HUAWEI_VISION_MENU_DEFAULT";

    /**
     * key: meetime ak
     */
    public static final String KEY_MEETIME_AK = "KEY_MEETIME_AK";

    /**
     * key: meetime sk
     */
    public static final String KEY_MEETIME_SK = "KEY_MEETIME_SK";

    /**
     * cancel the personify guide
     */
    public static final String KEY_PERSONIFY_AGREE_VELRITRA_PRIVACY_GUIDE_CANCEL = "AgreeVelriTraPrivacy_";

    /**
     * cancel the weldefen framework guide
     */
    public static final String KEY_PERSONIFY_REGISTER_WELDEFEN_GUIDE_CANCEL = "RegisterWeldeFen_";

    /**
     * GreetingTypeCard
     */
    public static final String KET_PERSONIFY_GREETING_TYPE_CARD = "card";

    /**
     * personify config file
     */
    public static final String PERSONIFY_CONFIG_FILE = "PersonifyConfig";

    /**
     * Number of items on each page
     */
    public static final int PAGE_ITEM_COUNT = 5;

    /**
     * Empty json text
     */
    public static final String EMPTY_JSON = "{}";

    /**
     * Json parameters
     */
    public static final String JSON_KEY_PARAMETERS = "jsParameters";

    /**
     * Json device ID
     */
    public static final String JSON_KEY_DEVICE_ID = "deviceUdid";

    /**
     * Json card parameters
     */
    public static final String JSON_KEY_CARD_PARAMETERS = "cardParams";

    /**
     * Json template
     */
    public static final String JSON_KEY_TEMPLATE_ID = "jsTemplateId";

    /**
     * Json url
     */
    public static final String JSON_KEY_URL = "jsUrl";

    /**
     * Json extend info
     */
    public static final String JSON_KEY_EXTEND_INFO = "addtionalInfo";

    /**
     * Json thread id
     */
    public static final String JSON_KEY_THREAD_ID = "threadId";

    /**
     * js card id prefix
     */
    public static final String JS_CARD_PREFIX = "JS_";

    /**
     * js card id
     */
    public static final String JS_CARD_VIDEO = "JS_CARD_VIDEO";

    /**
     * delivery success
     */
    public static final String OPT_COMMAND_MSG_SUCCESS_CODE = "\\\"resultCode\\\":1000";

    /**
     * MessageStatue finished
     */
    public static final int MESSAGE_STATUS_FINISHED = 0;

    /**
     * MessageStatue to update
     */
    public static final int MESSAGE_STATUS_TO_UPDATE = 1;

    /**
     * MessageStatue error
     */
    public static final int MESSAGE_STATUS_ERROR = 2;

    /**
     * Constants holder only, so the constructor is private and there is nothing to instantiate.
     */
    private Constants() {

    }

    /**
     * Device Msg push type
     */
    public static class DeviceSystemMsg {
        /**
         * system msg action key: action
         */
        public static final String MSG_ACTION_KEY = "action";

        /**
         * url key in deep link action
         */
        public static final String MSG_URL_KEY =  "url";

        /**
         * jump by the deep link: 1
         */
        public static final int MSG_ACTION_TYPE_DEEP_LINK = 1;

    }

    /**
     * Command Message type
     */
    public static class OptCommandMessage {
        /**
         * Frame id of video card
         */
        public static final String CARD_ID_VIDEO_FRAME = "CARD_ID_VIDEO_FRAME";

        /**
         * Frame id of picture card
         */
        public static final String CARD_ID_PICTURE_FRAME = "CARD_ID_PICTURE_FRAME";

        /**
         * Default result code: -1
         */
        public static final int RESULT_DEFAULT = -1;

        /**
         * Card message result code: request success
         */
        public static final int RESULT_SUCCESS = 1000;

        /**
         * Card message result code: request is being processed
         */
        public static final int RESULT_PROCESSING = 1001;

        /**
         * Card message result code: request timeout
         */
        public static final int RESULT_TIMEOUT = 1002;

        /**
         * Command unique id max len
         */
        public static final int COMMAND_MESSAGE_UNIQUE_ID_MAX_LEN = 20;

        /**
         * Msg type: TEXT: 1
         */
        public static final int MSG_TYPE_TEXT = 1;

        /**
         * Msg type: Image: 2
         */
        public static final int MSG_TYPE_IMAGE = 2;

        /**
         * Msg type: Video: 3
         */
        public static final int MSG_TYPE_VIDEO = 3;

        /**
         * Msg type: Web: 4
         */
        public static final int MSG_TYPE_WEB = 4;

        /**
         * Msg type: Module_Card: 5
         */
        public static final int MSG_TYPE_MODULE_CARD = 5;

        /**
         * Msg command: screenshot
         */
        public static final String COMMAND_SCREENSHOT = "screenshot";

        /**
         * Msg command: takephoto
         */
        public static final String COMMAND_PHOTO = "takephoto";

        /**
         * Msg command: default
         */
        public static final String COMMAND_DEFAULT = "default";

        /**
         * voice recognize: voicekit_recognize
         */
        public static final String COMMAND_VOICE_RECOGNIZE = "voicekit_recognize";

        /**
         * push call state
         */
        public static final String COMMAND_PUSH_CALL_STATE = "push_call_state";

        /**
         * query call state
         */
        public static final String COMMAND_QUERY_CALL_STATE = "query_call_state";

        /**
         * subscribe call state
         */
        public static final String COMMAND_SUBSCRIBE_CALL_STATE = "subscribe_call_state";

        /**
         * unsubscribe call state subscribe
         */
        public static final String COMMAND_UNSUBSCRIBE_CALL_STATE = "unsubscribe_call_state";

        /**
         * video call migrate
         */
        public static final String COMMAND_VIDEO_CALL_MIGRATE = "video_call_migrate";

        /**
         * request video help
         */
        public static final String COMMAND_REQUEST_VIDEO_HELP = "requestVideoHelp";

        /**
         * the distance near
         */
        public static final String DISTANCE_NEAR = "near";

        /**
         * local media card: LOCAL_MEDIA_CARD_ID:LOCAL_MEDIA_CARD
         */
        public static final String LOCAL_MEDIA_CARD_ID = "LOCAL_MEDIA_CARD";

        /**
         * local missed call card: LOCAL_MISSED_CALL_CARD_ID:LOCAL_MISSED_CALL
         */
        public static final String LOCAL_MISSED_CALL_CARD_ID = "LOCAL_MISSED_CALL";

        /**
         * local text card: LOCAL_TEXT_CARD:LOCAL_TEXT_CARD
         */
        public static final String LOCAL_TEXT_CARD = "LOCAL_TEXT_CARD";

        /**
         * local photo screenshot card: LOCAL_PHOTO_SCREENSHOT_CARD_ID:LOCAL_PHOTO_SCREENSHOT
         */
        public static final String LOCAL_PHOTO_SCREENSHOT_CARD_ID = "LOCAL_PHOTO_SCREENSHOT";
    }
}
