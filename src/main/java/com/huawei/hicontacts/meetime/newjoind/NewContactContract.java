package com.huawei.hicontacts.meetime.newjoind;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns and URIs of the new contacts provider.
 */
public final class NewContactContract {
    /**
     * Authority that both NEW_CONTACTS_URI and DeviceFinder.DEVICE_FINDER_URI are built on, so
     * changing it moves both tables at once.
     */
    public static final String NEW_CONTACT_AUTHORITY = "com.huawei.hicontacts.newcontact";

    public static final String TABLE_NEW_CONTACT = "new_contacts";

    public static final Uri NEW_CONTACTS_URI =
            Uri.parse("content://" + NEW_CONTACT_AUTHORITY).buildUpon()
                    .appendPath(TABLE_NEW_CONTACT).build();

    /**
     * Same value as BaseColumns._ID ("_id"), which keeps the row id under the column name that
     * Android cursor adapters look for.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String REMARK_NAME = "remark_name";

    public static final String DEVICE_COM_ID = "device_com_id";

    public static final String HW_ACCOUNT_ID = "hw_account_id";

    public static final String PHOTO_FILE_ID = "photo_file_id";

    public static final String SHOW_NICKNAME = "show_nickname";

    public static final String CONTACT_ID = "contact_id";

    public static final String MEETIME_GENDER = "meetime_gender";

    public static final String DISPLAY_NAME = "display_name";

    public static final String HW_UID = "hw_uid";

    public static final String DATE = "date";

    public static final String IS_READ = "is_read";

    public static final String LOOKUP_URI = "lookup_uri";

    public static final String PHOTO_URI = "photo_uri";

    public static final String NICK_NAME = "nickname";

    public static final String DEVICE_PROFILE = "device_profile";

    public static final String DELETED = "deleted";

    /**
     * Column name "new" is a Java keyword, so it is exposed only as a string constant and never as
     * a field or accessor name.
     */
    public static final String NEW = "new";

    public static final String MESSAGE_SERVICE_STATE = "message_service_state";

    /**
     * Video Call Permission Type
     */
    public static final String PERMISSION_CONFIGURATION_STATE = "permission_configuration_state";

    /**
     * Goes with DISPLAY_NAME_POS_LIST; a change to one of these two keys should be matched in the
     * other.
     */
    public static final String DISPLAY_NAME_LIST = "display_name_list";

    public static final String DISPLAY_NAME_POS_LIST = "display_name_pos_list";

    /**
     * Paired with ALL_CONTACT_DEVICE_REMARK_NAME_LIST below, as ALL_MY_DEVICE_COM_ID_LIST is with
     * ALL_MY_DEVICE_REMARK_NAME_LIST.
     */
    public static final String ALL_CONTACT_DEVICE_COM_ID_LIST = "all_contact_device_com_id_list";

    /**
     * Remark Tag
     */
    public static final String ALL_CONTACT_DEVICE_REMARK_NAME_LIST =
            "all_contact_device_remark_name_list";

    public static final String ALL_MY_DEVICE_COM_ID_LIST = "all_my_device_com_id_list";

    /**
     * Remark Tag
     */
    public static final String ALL_MY_DEVICE_REMARK_NAME_LIST = "all_my_device_remark_name_list";

    /**
     * Support Vedio of Current Device List
     */
    public static final String ALL_DEVICE_SUPPORT_VIDEO_LIST = "all_device_support_video_list";

    /**
     * Device call or not. 1 for the caller device and 0 for other devices
     */
    public static final String MY_DEVICE_CALL = "my_device_call";

    /**
     * is private device support video call or not. 1 for support and 0 for not.
     */
    public static final String IS_PRIVATE_DEVICE_SUPPORT_VEDIO = "is_private_device_support_vedio";

    /**
     * is create private device
     */
    public static final String HAS_PRIVATE_DEVICE = "has_private_device";
    /**
     * is private or not. 1 for private device and 0 for other devices
     */
    public static final String IS_PRIVATE = "is_private";
    /**
     * device type.
     */
    public static final String DEVICE_TYPE = "device_type";
    /**
     * the bundle of devices information
     */
    public static final String ALL_DEVICE_INFO_BUNDLE = "all_device_info_bundle";

    /**
     * Interface for device finder.
     */
    public interface DeviceFinder {
        /**
         * device_finder_path
         */
        String DEVICE_FINDER_PATH = "device_finder";

        /**
         * devicefinder table uri
         */
        Uri DEVICE_FINDER_URI =
                Uri.parse("content://" + NEW_CONTACT_AUTHORITY).buildUpon()
                        .appendPath(DEVICE_FINDER_PATH).build();

        /**
         * id string
         */
        String _ID = "_id";

        /**
         * DeviceComString
         */
        String DEVICE_COM_ID = "device_com_id";

        /**
         * HwAccountIdString
         */
        String HW_ACCOUNT_ID = "hw_account_id";

        /**
         * FirstDiscoveryTimeString
         */
        String FIRST_DISCOVERY_TIME = "first_discovery_time";

        /**
         * MessageServiceStateString
         */
        String MESSAGE_SERVICE_STATE = "message_service_state";

        /**
         * DeviceIdentityString
         */
        String DEVICE_IDENTITY = "device_identity";
    }

    /**
     * Private constructor so this holder of constants is never instantiated.
     */
    private NewContactContract() {
    }
}
