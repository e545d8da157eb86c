package com.huawei.hicontacts.contacts;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

/**
 * Hot line numbers (public service numbers such as emergency and utility lines) in the contact
 * lists: whether the device lists them first.
 */
public final class HLUtils {
    private static final String KEY_SHOW_HOT_NUMBER_ON_TOP = "ro.config.hw_hotnumber_on_top";

    private HLUtils() {
    }

    /**
     * Whether hot line numbers go to the top of the lists (a device setting, off by default).
     */
    public static boolean isShowHotNumberOnTop() {
        return SystemPropertiesApi.create().getBoolean(KEY_SHOW_HOT_NUMBER_ON_TOP, false);
    }
}
