/*
 * Shared constants for the cloud recognizer. They cover int timing limits, literal event-name
 * strings, recognition mode names, and the key and default for the audio encoding value. A private
 * constructor keeps the class constants-only.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.common;

public class HiVoiceConstants {
    /**
     * These timing limits are plain ints with no unit given here. They range from 1000 for a call
     * up to 50000 for the down-channel response.
     */
    public static final int DEFAULT_CALL_MAX_TIME = 1000;

    public static final int DEFAULT_CONNECT_CREATE_MAX_TIME = 5000;

    public static final int DEFAULT_DOWN_CHANNEL_RESPONSE_TIME = 50000;

    /**
     * This is the only negative value among these int constants.
     */
    public static final int DEFAULT_FAST_APP_VERSION = -10;

    public static final int DEFAULT_IDLE_KEEP_TIME = 40000;

    public static final int DEFAULT_LOGIN_RW_TIME = 10000;

    public static final int DEFAULT_RESPONSE_MAX_TIME = 4000;

    /**
     * The default value that goes with the VOICE_AUE key "voiceAue" declared further down.
     */
    public static final String DEFAULT_VOICE_AUE = "raw";

    /**
     * The event names are literal text with mixed casing, for example "CancelPrivacyAgreement" and
     * "cancelPrivacyAgreementByDevUid". Any code matching on them must use the exact spelling, so
     * do not normalize or rename the values.
     */
    public static final String EVENT_ACCESS_TOKEN_AUTH = "eventAccessToken";

    public static final String EVENT_AUTH = "generateToken";

    public static final String EVENT_AUTH_AT_UPDATE = "updateAccessToken";

    public static final String EVENT_AUTH_SWITCH = "switchRealMachine";

    public static final String EVENT_AUTH_UPDATE = "updateToken";

    public static final String EVENT_CANCEL_PRIVACY = "CancelPrivacyAgreement";

    public static final String EVENT_CANCEL_PRIVACY_BY_DEV_UID = "cancelPrivacyAgreementByDevUid";

    public static final String EVENT_COMMON_DELETE_MESSAGENAME = "userDataDelete";

    public static final String EVENT_COMMON_UPDATE_MESSAGENAME = "userDataUpdate";

    public static final String EVENT_CONTACT_DELETE_MESSAGENAME = "contactDelete";

    public static final String EVENT_CONTACT_UPDATE_MESSAGENAME = "contactUpdate";

    /**
     * Two event names open the recognition stream: "fullDuplexRecognize" for the general case and
     * "startRecognizeForOemLong" for the OEM long variant.
     */
    public static final String EVENT_CREATE_WEBSOCKET = "fullDuplexRecognize";

    public static final String EVENT_CREATE_WEBSOCKET_OEM_LONG = "startRecognizeForOemLong";

    public static final String EVENT_DELETE_VOICE = "DeleteUserExperienceVoice";

    public static final String EVENT_HEART = "heartBeat";

    public static final String EVENT_HISKILL = "HISKILL";

    public static final String EVENT_NETWORK_CHECK = "SystemNetworkCheck";

    public static final String EVENT_NETWORK_PING = "SystemNetworkPing";

    public static final String EVENT_PERSONAL_DATA_MANAGER = "personalDataManager";

    public static final String EVENT_POST_OPERATION_MESSAGE = "postOperationMessage";

    /**
     * Refer to this event by its identifier; its value reads "PrepareHttpsConnect".
     */
    public static final String EVENT_PRREPARE_HTTPS_CONNECT = "PrepareHttpsConnect";

    public static final String EVENT_RESEND_NLU = "resendNlu";

    public static final String EVENT_SPEECH_RECOGNIZER = "speechRecognize";

    public static final String EVENT_TEXT_RECOGNIZER = "textRecognize";

    public static final String EVENT_UPDATE_USER_EVENT = "updateEvent";

    public static final String EVENT_UPDATE_VOICE_CONTEXT = "updateVoiceContext";

    public static final String EVENT_UPLOAD_TO_OBS = "uploadData2Obs";

    public static final String EVENT_WAKEUP_WORDS = "wakeupWords";

    /**
     * LISTEN_MODE, ASR_MODE and ASR_NLP_MODE form a family of mode names: "ASR_LISTEN", "ASR" and
     * "ASR_NLP". PRESS_AND_HOLD sits next to them with a value equal to its own name.
     */
    public static final String LISTEN_MODE = "ASR_LISTEN";

    public static final int OTHER_CHECK_SPEAK_NUM = 16;

    public static final String PRESS_AND_HOLD = "PRESS_AND_HOLD";

    /**
     * This is the key whose default value is DEFAULT_VOICE_AUE ("raw").
     */
    public static final String VOICE_AUE = "voiceAue";

    public static final String ASR_MODE = "ASR";

    public static final String ASR_NLP_MODE = "ASR_NLP";

    /**
     * The private constructor blocks instantiation; only the static constants are meant to be
     * used.
     */
    private HiVoiceConstants() {
    }
}
