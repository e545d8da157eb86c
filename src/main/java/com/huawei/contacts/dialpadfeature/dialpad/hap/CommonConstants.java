/*
 * Shared constant values for the dialpad feature: a system property key and customer codes, an
 * intent action, intent extra keys and call log column names, grouped into nested interfaces such
 * as Extras and ExtendedCallLogTable.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hap;

import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * Interface fields are implicitly public static final, so the explicit modifiers on some of them
 * change nothing; String and int constants are inlined at compile time into the classes that use
 * them.
 */
public interface CommonConstants {
    String CONTACT_CUSTOMER_PROPERTY = "ro.config.hw_opta";
    String CUSTOMER_CRICKET = "153";
    String CUSTOMER_METROPCS = "177";
    String FLAG_SAVE_INSTANCE_STATE_MANUALLY = "save_instance_state_manually";
    /**
     * Read once from system properties when the interface is first initialized; it falls back to
     * false if the key is unset, and later property changes are not seen.
     */
    public static final boolean IS_RO_CONFIG_HW_DSDA = SystemPropertiesF.getBoolean(Constants.IS_RO_CONFIG_HW_DSDA_KEY, false);
    int REJECT_EXTERNALLY_TYPE = 304;
    int REJECT_TYPE = 5;

    public interface HAPIntents {
        public static final String HAP_ACTION_LAUCH_SPEED_DIAL_SETTINGS = "huawei.intent.action.HAP_LAUNCH_SPEED_DIAL_SETTINGS";
    }

    public interface Extras {
        String EMAIL = "email";
        String EXTRA_CONTACTS_ADDED = "contacts_added";
        String EXTRA_SPEEDDIAL = "speed_dial";
        String EXTRA_SPEED_DIAL_KEY = "key_speed_dial";
    }

    /**
     * Column name strings; members written without public are still public because they belong to
     * an interface.
     */
    public interface ExtendedCallLogTable {
        static final String DATA1 = "data1";
        static final String DATA2 = "data2";
        static final String DATA4 = "data4";
        static final String DATA5 = "data5";
        public static final int DEFAULT_RING_TIMES_VALUE = 1;
        static final String HD_TYPE = "call_type";
        static final String HICALL_AGGREGATION_ID = "hicall_aggregation_id";
        static final String HICALL_DEVICECOM_ID = "hicall_device_com_id";
        public static final String HW_ACCOUNT_ID = "hw_account_id";
        static final String IS_CLOUD_MARK = "is_cloud_mark";
        static final String IS_PRIMARY = "is_primary";
        static final String MARK_CONTENT = "mark_content";
        static final String MARK_COUNT = "mark_count";
        static final String MARK_TYPE = "mark_type";
        static final String MEETIME_CALL_TYPE = "meetime_call_type";
        static final String MEETIME_DEFAULT_NUMBER = "meetime_default_number";
        public static final String RING_TIMES = "ring_times";
        static final String SERVICE_ALIAS_NAME = "alias_name";
        public static final String SUBJECT = "subject";
    }
}
