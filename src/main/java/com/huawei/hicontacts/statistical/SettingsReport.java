/*
 * Holds integer event ids for settings analytics, most of them built as offsets from BASE, plus
 * account and status-bar flag values.
 */
package com.huawei.hicontacts.statistical;

public class SettingsReport {
    /**
     * The ids derive from this base: ID_HICALL_VIEW_SETTINGS is 6708 and the two click events are
     * 9104 and 9643, so changing BASE moves every one of them.
     */
    public static final int BASE = 6700;

    public static final int ID_IMPORT_FROM_STORAGE_EVENT = BASE + 1;
    public static final int ID_IMPORT_FROM_BLUETOOTH_EVENT = BASE + 2;
    public static final int ID_IMPORT_FROM_WIFI_EVENT = BASE + 3;
    public static final int ID_IMPORT_CANCEL_EVENT = BASE + 4;
    public static final int ID_PRESS_COPY_CONTACTS = BASE + 5;
    public static final int ID_SWITCH_SIMPLYMODE = BASE + 6;
    public static final int ID_SHOW_PHONENUM_CONTACT = BASE + 7;
    public static final int ID_HICALL_VIEW_SETTINGS = BASE + 8;
    public static final int ACCOUNT_PHONE = 0;
    public static final int ACCOUNT_SIM = 1;
    public static final int FLAG_SHOW_STATUS_BAR = 0;
    public static final int FLAG_HIDE_STATUS_BAR = 1;
    public static final int EVENT_ON_CLICK_PRIVACY_SHARE_BUTTON = BASE + 2404;
    public static final int EVENT_ON_CLICK_REJECT_STRANGER_CALL_BUTTON = BASE + 2943;

    private SettingsReport() {
    }
}
