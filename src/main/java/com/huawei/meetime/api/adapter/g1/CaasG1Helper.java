/*
 * Collects the fixed strings and Uris this adapter package uses to reach another app: content
 * provider Uris, service and activity class names, intent actions, integer query codes and intent
 * extra keys. Each group sits in a package-private nested class, so only code in this package can
 * read them, and the outer class has no instances. The Uris are built once when Database is first
 * loaded and shared by every caller.
 */
package com.huawei.meetime.api.adapter.g1;

import android.net.Uri;

/**
 * CaasG1Helper for legacy framework
 *
 */
public class CaasG1Helper {
    private static final String TAG = "CaasG1Helper";

    // Method private constructor
    private CaasG1Helper() {
    }

    /**
     * Only the missed call log lives under its own authority; the other four Uris hang off the
     * hicall authority.
     */
    static class Database {

        public static final String CAAS_FEATURES = "features";

        /**
         * Authorities are kept as plain strings so the Uris below can be composed from them.
         */
        public static final String AUTHORITY_MISS_CALL_LOG =
                "com.huawei.hwvoipservice.missedcalllog";

        public static final String AUTHORITY_HICALL =
                "com.huawei.hwvoipservice.hicall";

        public static final Uri URI_CAAS_HICALL = Uri.parse("content://" + AUTHORITY_HICALL);

        /**
         * buildUpon().appendPath adds one encoded segment, giving the hicall authority followed by
         * /features; the same pattern builds the next three Uris.
         */
        public static final Uri URI_CAAS_FEATURES =
                Uri.parse("content://" + AUTHORITY_HICALL)
                        .buildUpon()
                        .appendPath(CAAS_FEATURES)
                        .build();

        public static final Uri URI_CAAS_HICALL_STATUS =
                Uri.parse("content://" + AUTHORITY_HICALL)
                        .buildUpon()
                        .appendPath("caas_hicall_status")
                        .build();

        public static final Uri URI_CAAS_PRIVACY =
                Uri.parse("content://" + AUTHORITY_HICALL)
                        .buildUpon()
                        .appendPath("caas_privacy")
                        .build();

        /**
         * Built from AUTHORITY_MISS_CALL_LOG, so a change to AUTHORITY_HICALL leaves this Uri
         * unchanged.
         */
        public static final Uri URI_CAAS_MISSED_CALL_LOG =
                Uri.parse("content://" + AUTHORITY_MISS_CALL_LOG)
                        .buildUpon()
                        .appendPath("caas_missed_call_log")
                        .build();
    }

    /**
     * Fully qualified service class names, which must match the target classes exactly, plus
     * integer query codes.
     */
    static class Service {
        public static final String CLASS_NAME_HICALL_MANAGER_SERVICE =
                "com.huawei.hwvoipservice.HiCallManagerService";

        /**
         * The codes are opaque numbers here; each must stay distinct from the others in this
         * group.
         */
        public static final int QUERY_TYPE_DEFAULT = -1;
        public static final int QUERY_TYPE_USER_PROFILE = 2;

        public static final int QUERY_TYPE_MODIFY_DEVICE_INFO = 3;

        public static final int QUERY_TYPE_MODIFY_DEVICE_NOTE = 4;

        public static final int QUERY_TYPE_ACCOUNT_INFO = 5;

        public static final int QUERY_TYPE_REMOVE_DEVICE = 6;

        public static final int QUERY_TYPE_MEDIA_EFFECT = 7;

        public static final String CLASS_NAME_HICALL_UPDATE_SERVICE = "com.huawei.hwvoipservice.contacts.devicemanager.HiCallDeviceManagerService";

        public static final String CLASS_NAME_AUTO_REGISTER_SERVICE = "com.huawei.hwvoipservice.login.AutoRegisterJobIntentService";
    }

    /**
     * Intent action strings and activity class names; two of the names point outside the voip
     * package.
     */
    static class Activity {
        public static final String ACTION_UPDATE_INDICATED_CONTACT =
                "com.huawei.hwvoipservice.intent.UPDATE_INDICATED_CONTACT";

        public static final String ACTION_UPDATE_CONTACTS =
                "com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS";

        public static final String ACTION_REMOVE_ACCOUNT
                = "com.huawei.hwvoipservice.intent.REMOVE_ACCOUNT";

        public static final String ACTION_ADD_ACCOUNT
                = "com.huawei.hwvoipservice.intent.ADD_ACCOUNT";

        public static final String ACTION_QUERY_PHONE_NUMBER =
                "com.huawei.hwvoipservice.intent.ACITON_QUERY_PHONE_NUMBER";

        public static final String ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER =
                "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER";

        /**
         * Same class name that MeeTimeProxy hard-codes for its main screen component.
         */
        public static final String CLASS_NAME_HICONTACT_MEETIME_ACTIVITY =
                "com.huawei.hicontacts.MeetimeActivity";

        /** for bind phone*/
        public static final String CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY =
                "com.huawei.hwvoipservice.login.HiCallBootBindPhoneNumberActivity";

        /** for enable HiCallActivity */
        public static final String CLASS_NAME_ENABLE_HICALL_ACTIVITY =
                "com.huawei.hwvoipservice.login.EnableHiCallActivity";

        /** for HiCallSettingsActivity */
        public static final String CLASS_NAME_HICALL_SETTING_ACTIVITY =
                "com.huawei.hwvoipservice.login.HiCallAccountSettingsActivity";

        /** for Photo Setting */
        public static final String CLASS_NAME_PHOTO_SETTING_ACTIVITY =
                "com.huawei.hwvoipservice.contacts.PhotoSettingActivity";

        /** for call reminder */
        public static final String CLASS_NAME_CALL_REMINDER_ACTIVITY =
                "com.huawei.hwvoipservice.contacts.callreminder.CallReminderActivity";

        /** for privacy about activity */
        public static final String CLASS_NAME_PRIVACY_ACTIVITY =
                "com.huawei.hwvoipservice.privacy.PrivacyAboutActivity";

        /** for checking privacy version */
        public static final String CLASS_NAME_HICALL_CHECK_PRIVACY_ACTIVITY =
                "com.huawei.hwvoipservice.privacy.VoipCheckPrivacyActivity";

        /** for auto binding phone number */
        public static final String CLASS_NAME_HICALL_AUTO_BIND_ACTIVITY =
                "com.huawei.hwvoipservice.login.HiCallAutoBindPhoneNumberActivity";

        /**
         * Lies under a different namespace from the voip activities above.
         */
        public static final String CLASS_NAME_COMPOSE_MESSAGE_ACTIVITY =
                "com.huawei.hiim.ui.ComposeMessageActivity";
    }

    /**
     * Intent extra keys, matched as exact strings on both sides of an Intent.
     */
    static class Extra {
        public static final String EXTRA_QUERY_TYPE = "extra_query_type";

        public static final String EXTRA_MODIFY_DEVICE_ENTITY = "extra_modify_device_entity";

        public static final String EXTRA_MODIFY_DEVICE_NOTE = "extra_modify_device_note";

        public static final String EXTRA_DEVICE_COMID = "extra_deviceComId";

        public static final String EXTRA_CONTACT_ID = "extra_contact_id";

        public static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";

        public static final String EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list";

        public static final String EXTRA_DISPLAY_NAME = "extra_display_name";

        /**
         * This key and EXTRA_IS_SHOW_PROFIE_ACTIVITY lack the extra_ prefix the other keys share,
         * so they cannot be derived from a naming pattern.
         */
        public static final String EXTRA_CONTACTS_DISPLAY_ORDER = "contacts_display_order";

        public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

        public static final String EXTRA_IS_SHOW_PROFIE_ACTIVITY = "is_should_show_user_profile_activity";

        public static final String EXTRA_CLIENT_MESSENGER = "extra_client_messenger";
    }
}
