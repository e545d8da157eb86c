/*
 * Groups string keys for settings storage into nested holder classes by area: enrollment language,
 * common dialogue language and switches, location values and privacy identifiers.
 */
package com.huawei.hiassistant.platform.base.storage;

public final class SettingsKeyDefine {

    public static final class Enroll {
        public static final String KEY_LANGUAGE = "oneshot_language";
    }

    public static final class Common {
        // settings表的键值，对话语言
        public static final String KEY_VOICE_LANGUAGE = "key_dialogue_language";

        // 用户体验改进计划开关
        public static final String KEY_USER_EXPERIENCE_PLAN_SWITCH = "user_experience_plan_switch";

        // 用户首次使用时的隐私协议
        public static final String VOICE_APP_FIRST_PRIVACY_AGREE_KEY = "app_privacy_agree";

        // 锁屏拨打电话开关
        public static final String KEY_LOCK_SCREEN_DIAL_CALL_SWITCH = "lock_screen_dial_call_switch";

        private Common() {
        }
    }

    public static final class Location {
        public static final String KEY_LOCATION = "location_values";
    }

    /**
     * Keys for the stored privacy UUID and UDID values; the two strings differ in a single letter,
     * so they are easy to swap by mistake.
     */
    public static final class Privacy {
        public static final String VOICE_APP_PRIVACY_UUID_KEY = "app_privacy_uuid";

        public static final String VOICE_APP_PRIVACY_UDID_KEY = "app_privacy_udid";

        private Privacy() {
        }
    }

}
