/*
 * Integer event ids for contact-list statistics, each BASE 6200 plus an offset from 0 to 19, so
 * 6200 to 6219; the class is constant-only with a private constructor.
 */
package com.huawei.hicontacts.statistical;

public class ContactListReport {
    public static final int BASE = 6200;

    public static final int ID_POPUP_MENU = BASE;

    public static final int ID_CARDS_ENTER = BASE + 1;

    public static final int ID_PRESS_SECOND_INDEX_BAR = BASE + 2;

    public static final int ID_LONG_PRESS_CONTACTS_DELETE_CONTACTS = BASE + 3;

    public static final int ID_LONG_PRESS_CONTACTS_SHARE_CONTACTS = BASE + 4;

    public static final int ID_SELECT_A_CONTACT = BASE + 5;

    public static final int ID_CLICK_CAMCARD_ITEM_IN_CONTACTS_LIST = BASE + 6;

    public static final int ID_NEW_CONTACT_FAB = BASE + 7;

    public static final int ID_CLICK_SHARE_PROFILE_VCARD = BASE + 8;

    public static final int ID_HICALL_DIAL_BY_DEVICE_LIST = BASE + 9;

    /**
     * Offsets 9, 10, 11, 13, 14, 15 and 16 are MapHelper keys; for example 6210 maps to
     * con_contactCount, while 6212 has no entry, so getValue returns null for it.
     */
    public static final int ID_HICALL_CONTACTS_COUNT = BASE + 10;

    public static final int ID_HICALL_MY_DEVICE_COUNT = BASE + 11;

    public static final int ID_HICALL_VIEW_NEW_CONTACTS = BASE + 12;

    public static final int ID_HICALL_SEND_MESSGE_TO_DEVICE = BASE + 13;

    public static final int ID_HICALL_DIAL_BY_CONTACT_LIST = BASE + 14;

    public static final int ID_SUPPORT_HI_MESSAGE_COUNT = BASE + 15;

    public static final int ID_FAVORITES_COUNT = BASE + 16;

    public static final int ID_NUMBER_SELECTION_DIALOG_AT_LIST = BASE + 17;

    public static final int ID_DEVICE_SELECTION_DIALOG_AT_LIST = BASE + 18;

    public static final int ID_NEW_CONTACT_SEND_GREET = BASE + 19;

    private ContactListReport() {
    }
}
