/*
 * Holds the string keys and numeric codes shared between callers and the kit, grouped into
 * user-data keys and speech-synthesis settings. VoiceKitSdk.create reads some of them from the
 * caller's Intent, such as OFFLINE_REPORT and UserData.PRIVACY_AGREEMENT. Nearly every member is a
 * compile-time constant, so its value is copied into each class that uses it, and changing one
 * means rebuilding those classes. The one exception is Tts.DEFAULT_TONE_COLOR, which getToneColor
 * computes when Tts is first initialized.
 */
package com.huawei.hiassistant.platform.base.northinterface;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;

/**
 * 外部传值需要的常量
 *
 */
public class Constants {
    // 当前SDK版本号
    public static final String VERSION = "11.1.11.307";
    // 当前SDK发布版本号
    public static final String DISPLAY_VERSION = "11.1.11.307";
    // 表示业务类型
    public static final String BUSINESS_TYPE_AI_ASSISTANT = "AiAssistant";
    // TTS初始化失败errorCode
    public static final int INIT_TTS_FAIL = 1;
    // 识别初始化失败errorCode
    public static final int INIT_RECOGNIZE_FAIL = 7;
    // 关闭aec的标志位
    public static final String IS_NEED_OPEN_ASR_AEC = "isOpenAsrAec";
    // 离线上报模式标志
    public static final String OFFLINE_REPORT = "isOfflineReport";
    // 唤醒和识别用的请求类型属性
    public static final String REQUEST_TYPE = "requestType";
    // 经验计划关闭语音注册信息
    public static final String DELETE_EXPERIENCE_VOICE = "DeleteUserExperienceVoice";
    // 儿童模式标志
    public static final String KIDS_MODE = "kidsMode";

    /**
     * The private constructor means the class is used only through its static members and nested
     * classes.
     */
    private Constants() {
    }

    /**
     * UserData中携带的数据键
     *
     */
    public static final class UserData {
        public static final String UID = "uid";
        public static final String HUAWEI_AT = "huaweiAT";

        /**
         * IDS数据同步参数
         */
        public static final String IDS_SYNC_PROPERTIES = "ids_sync_properties";

        /**
         * 参考{@link #ACTIVE_SUGGEST}
         */
        public static final String SUB_ACTIVE_SUGGEST = "Constants.UserData.SubActiveSuggest";

        /**
         * 主动建议
         */
        public static final String ACTIVE_SUGGEST = "Constants.UserData.ActiveSuggest";

        /**
         * 提示用户时的内容
         */
        public static final String CONTENT_VALUE = "content_value";

        public static final String UPLOAD_CONTACT = "Constants.UserData.UploadContact";

        /**
         * VoiceKitSdk.create reads this as a boolean only when the extra is present, with a
         * default of false. It applies the value to the session state even when a second create
         * call is rejected as reentrant.
         */
        public static final String PRIVACY_AGREEMENT = "Constants.UserData.PrivacyAgreement";

        public static final String EXPERIENCE_PLAN = "Constants.UserData.ExperiencePlan";

        public static final String OPERATION = "Constants.UserData.Operation";

        public static final String ADVERTISEMENT_SWITCH = "advertisementSwitch";

        public static final String KIT_UPLOAD_APP_INFO = "Constants.UserData.UploadAppInfo";

        public static final String UPDATE_PERSONAL_DATAMANAGER = "update_personal_datamanager";

        public static final String HUASHAN_VOICE_STORE_UUID = "Constants.UserData.HuaShanVoiceStoreUuid";

        /**
         * 免唤醒开关
         */
        public static final String FREE_WAKEUP_SWITCH = "Constants.UserData.FreeWakeupSwitch";

        /**
         * 用户画像推荐词开关（资讯推荐词）
         */
        public static final String USER_CHARACTERISTICS_RECOMMEND = "userCharacteristicsRecommend";
    }

    /**
     * Tts.
     *
     */
    public static final class Tts {
        public static final String TONE_COLOR = "toneColor";
        public static final String IS_TTS = "isTts";
        public static final String TTS_SPEED = "speed";
        public static final String TTS_PITCH = "pitch";
        public static final String TTS_VOLUME = "volume";
        public static final String DEVICE_CATEGORY_KEY = "deviceCategory";
        public static final String AUDIO_DEVICE_TYPE = "audioDeviceType";
        public static final String EXT_REQUEST_CONNECT_TIME = "requestConnectTime";
        public static final String EXT_EXTENSION_REQUEST_HEADER = "extensionRequestHeader";
        public static final String EXT_INSTANCE_ID = "instanceId";
        /**
         * This has the same string "requestType" as the outer REQUEST_TYPE, so both constants name
         * the same extra.
         */
        public static final String EXT_REQUEST_TYPE = "requestType";
        public static final String EXT_PACKAGE_NAME = "packageName";
        public static final String IS_SUPPORT_MULTI_INSTANCE = "isSupportMultiInstance";
        public static final String EXT_TTS_MODE = "ttsMode";
        public static final String IS_SAVE_TTS_DATA = "isSaveTtsData";
        public static final String SYNTHESIS_MODE = "synthesisMode";
        public static final String IS_NEED_TTS_MIX_PLAY = "isNeedTtsMixPlay";
        // 0 声音合成并且播放
        public static final int SYNTHESIS_AND_PLAY = 0;
        // 声音只合成不播放
        public static final int SYNTHESIS_ONLY = 1;
        // 音素化合成
        public static final int SYNTHESIS_PHONEME = 2;
        // 声音颜色，普通话播报男女声（小艺/Yoyo）
        public static final int TONE_COLOR_XIAOYI = 0;
        /**
         * Tone color codes are not contiguous: no constant here uses 5, 7 or 8, and
         * TONE_COLOR_READER jumps to 101, so they cannot be treated as a dense index range.
         */
        public static final int TONE_COLOR_YOYO = 1;
        // 少儿故事男女声
        public static final int TONE_COLOR_CHILD = 2;
        public static final int TONE_COLOR_MAN = 3;
        // 新少儿故事男女声
        public static final int TONE_COLOR_NEW_CHILD = 4;
        public static final int TONE_COLOR_HMS_WOMAN = 6;
        public static final int TONE_COLOR_MINGQIAN = 9;
        // 自定义
        public static final int TONE_COLOR_CUSTOM = 10;
        // 小美
        public static final int TONE_COLOR_XIAOMEI = 11;
        // 朗读
        public static final int TONE_COLOR_READER = 101;

        public static final int TTS_MODE_HIAI_CLOUD_ONLY = 0;
        public static final int TTS_MODE_HIAI_MIX = 1;
        public static final int TTS_MODE_HIAI_OFFLINE_ONLY = 2;
        public static final int TTS_MODE_SDK_CLOUD = 3;
        /**
         * Both -1 sentinels lie outside the codes shown (modes 0 to 3, tone colors 0 to 101), so
         * neither collides with a real mode or color.
         */
        public static final int DEFAULT_TTS_MODE = -1;
        public static final int INVALID_TONE_COLOR = -1;
        /**
         * 1000_000L is 1,000,000 held in a long, which is wider than the int tone color codes
         * above; the odd underscore placement does not change the number.
         */
        public static final long MIN_CUSTOM_TONE_COLOR_RANGE = 1000_000L;
        /**
         * This is not a compile-time constant. It is evaluated once, when Tts is first
         * initialized: it becomes 1 (TONE_COLOR_YOYO) if DeviceUtil.isHonorTheme() returns true
         * and 0 otherwise. It keeps that value for the life of the class.
         */
        public static final int DEFAULT_TONE_COLOR = getToneColor();
        public static final String INTENT_COMPRESS_RATE = "compressRate";
        public static final String INTENT_SUPPORT_PKI = "supportPki";
        public static final String INTENT_AS_URL = "asUrl";
    }

    /**
     * 根据荣耀主题获取音色.
     *
     * MagicTheme isHonorTheme
     */
    private static int getToneColor() {
        int defaultToneColor;
        // Both tone constants read here are compile-time constants inlined into this method, so
        // calling it from Tts's own initializer does not depend on initialization order.
        if (DeviceUtil.isHonorTheme()) {
            defaultToneColor = Tts.TONE_COLOR_YOYO;
        } else {
            defaultToneColor = Tts.TONE_COLOR_XIAOYI;
        }
        return defaultToneColor;
    }


}
