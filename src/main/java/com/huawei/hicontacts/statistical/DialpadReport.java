/*
 * Integer event ids for dial-pad statistics, each BASE 6800 plus an offset from 0 to 19 (6800 to
 * 6819); the class is final with a private constructor, so it holds constants only.
 */
package com.huawei.hicontacts.statistical;

public final class DialpadReport {
    private DialpadReport() {
    }

    public static final int BASE = 6800;

    /**
     * Equals 6800; MapHelper maps it to con_slotId.
     */
    public static final int ID_DIAL_USE_SIM = BASE;

    public static final int ID_DIAL_PASTE = BASE + 1;

    public static final int ID_DIAL_PRESS_MENU_BUTTON = BASE + 2;

    public static final int ID_DIALPAD_PRESS_SEARCH_CONTACTS_RESULT = BASE + 3;

    public static final int ID_DIALPAD_PRESS_SEARCH_YELLOWPAGE_RESULT = BASE + 4;

    public static final int ID_DIALPAD_PRESS_SEARCH_EDITOR = BASE + 5;

    public static final int ID_DIALPAD_CLICK_PASTE_POP_BUTTON = BASE + 6;

    public static final int ID_DIALPAD_SHOW_PASTE_POP_BUTTON = BASE + 7;

    public static final int ID_DIALPAD_ADD_EXISTS_CONTACTS = BASE + 8;

    public static final int ID_DIALPAD_NEW_CONTACT = BASE + 9;

    /**
     * Equals 6810, mapped to con_callType in MapHelper.
     */
    public static final int ID_HICALL_DIAL_BY_SEARCH_CALL_LOG = BASE + 10;

    /**
     * Declared ahead of offset 11; DIAL_TYPE below (6814) lacks the ID_ prefix but is still an id
     * in the same run.
     */
    public static final int ID_PRESS_MENU_BUTTON = BASE + 12;

    public static final int ID_CALLLOG_PRESS_DIALPAD_BUTTON = BASE + 11;

    public static final int ID_DIAL_PRESS_DIALPAD_BUTTON = BASE + 13;

    public static final int DIAL_TYPE = BASE + 14;

    public static final int ID_SCROLL_SWITCH_DIALING_CARD = BASE + 15;

    public static final int ID_DIAL_SPEED_CALL = BASE + 16;

    public static final int ID_DIALPAD_CLICK_VIDIO_CALL_BUTTON = BASE + 17;

    public static final int ID_LONG_PRESS_SPEED_CALL = BASE + 18;

    public static final int ID_CALL_WITH_MEETIME = BASE + 19;
}
