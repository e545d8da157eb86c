/*
 * Integer event ids for contact-detail statistics, each BASE 6000 plus an offset from 0 to 55 with
 * none skipped, so they span 6000 to 6055, followed by small values sent as event parameters and
 * three ids written as absolute numbers. Nothing here runs; the private constructor only blocks
 * instantiation. Several ids are keys in MapHelper, which names the parameter reported with them,
 * and HiCallReport picks ID_HICALL_DIAL_BY_DETAIL when its enter point is CALL_AT_DETAIL.
 */
package com.huawei.hicontacts.statistical;

public class ContactDetailReport {
    public static final int BASE = 6000;

    /**
     * BASE + 0 keeps the offset pattern explicit; a new id takes offset 56, since 0 to 55 are
     * used, and offsets 61 and 62 would collide with CallLogReport's absolute ids 6061 and 6062.
     */
    public static final int ID_ADD_FAVORITE = BASE + 0;

    public static final int ID_UN_FAVORITE = BASE + 1;

    public static final int ID_SEND_SMS_IN_DETAIL = BASE + 2;

    public static final int ID_ADD_BLACKLIST = BASE + 3;

    public static final int ID_DELETE_CALLLOG_SINGLE = BASE + 4;

    public static final int ID_DELETE_CALLLOG_MANY = BASE + 5;

    public static final int ID_PRESS_DETAIL_MENU_BUTTON = BASE + 6;

    public static final int ID_ENTER_GROUP_LIST = BASE + 7;

    public static final int ID_ENTER_SCAN_CARD = BASE + 8;

    public static final int ID_CALL_IN_DETAILS = BASE + 9;

    public static final int ID_REMOVE_FROM_BLOCKLIST_IN_CALLLOGDETAIL = BASE + 10;

    public static final int ID_LONG_PRESS_ON_PHONE_ITEM = BASE + 11;

    public static final int ID_CLICK_VIEW_CONTACT_PROFILE_EDIT = BASE + 12;

    public static final int ID_SAVETO_EXISTED_CONTACT = BASE + 13;

    public static final int ID_DETAIL_MARK_NUMBER = BASE + 14;

    public static final int ID_DELETE_CALLLOG = BASE + 15;

    public static final int ID_CLICK_SHARE_CONTACTS = BASE + 16;

    public static final int ID_VIEW_IN_CONTACT_APP = BASE + 17;

    public static final int ID_CLICK_QRCODE_IN_CONTACT_DETAIL = BASE + 18;

    public static final int ID_NEW_CONTACT = BASE + 19;

    /**
     * Equals 6020; MapHelper maps it to con_callType, and HiCallReport reports it for enter point
     * CALL_AT_DETAIL.
     */
    public static final int ID_HICALL_DIAL_BY_DETAIL = BASE + 20;

    public static final int ID_HICALL_DIAL_BY_DEVICE_DETAIL = BASE + 21;

    public static final int ID_HICALL_VIEW_DEVICE_DETAIL = BASE + 22;

    public static final int ID_PHONE_DIAL_FROM = BASE + 23;

    public static final int ID_START_CHAT_FROM_DETAIL = BASE + 24;

    public static final int ID_DETAIL_DISCOVERY_ENTRANCE = BASE + 25;

    public static final int ID_HICALL_UNBIND = BASE + 26;

    public static final int ID_NUMBER_SELECTION_DIALOG_AT_DETAIL = BASE + 27;

    public static final int ID_DETAIL_NOT_SUPPORT_CHAT_TOAST = BASE + 28;

    public static final int ID_DEVICE_DETAIL_TIPS_SHOW = BASE + 29;

    public static final int ID_NEW_CONTACT_ACCEPT_BUTTON = BASE + 30;

    public static final int ID_DETAIL_MENU_DELETE_CONTACT = BASE + 31;

    public static final int ID_MY_DETAIL_PROFILE_SETTING = BASE + 32;

    public static final int ID_DETAIL_ADD_TO_CONTACT = BASE + 33;

    public static final int ID_SEND_REQUEST_TO_ADD_CONTACT = BASE + 34;

    public static final int ID_SAVE_CONTACT = BASE + 35;

    public static final int ID_SELECT_CONTACT = BASE + 36;

    public static final int ID_VERIFICATION_TEXT_MAX_LIMIT_REACHED = BASE + 37;

    public static final int ID_SWITCH_MEETIME_ACCOUNT_CLICK = BASE + 38;

    public static final int ID_CHANGE_MEETIME_ACCOUNT = BASE + 39;

    public static final int ID_NEW_CONTACT_NOTIFICATION_CLICK = BASE + 40;

    public static final int ID_NEW_CONTACT_NOTIFICATION_CANCEL = BASE + 41;

    public static final int ID_NEW_CONTACT_GOTO_CONTACT_DETAIL = BASE + 42;

    public static final int ID_NEW_CONTACT_GOTO_REQUEST_DETAIL = BASE + 43;

    public static final int ID_REQUEST_DETAIL_REPLY_TO_SEND = BASE + 44;

    public static final int ID_REQUEST_DETAIL_REPLY_EDIT_REACH_LIMIT = BASE + 45;

    public static final int ID_CHANGE_SAVE_NUMBER = BASE + 46;

    public static final int ID_SELECT_NUMBER_DIALOG_CONFIRM = BASE + 47;

    public static final int ID_SELECT_NUMBER_MAX_LIMIT = BASE + 48;

    public static final int ID_GOTO_CONTACT_NUMBER_SELECT_ACTIVITY = BASE + 49;

    public static final int ID_MEETIME_RECOMMEND_CALL_TYPE = BASE + 50;

    public static final int ID_MEETIME_RECOMMEND_SWITCH_STATUS = BASE + 51;

    public static final int ID_MEETIME_BLACK_LIST_CLICK = BASE + 52;

    public static final int ID_MEETIME_BLACK_LIST_ADD_CLICK = BASE + 53;

    public static final int ID_MEETIME_BLACK_LIST_ADD_COMMIT = BASE + 54;

    public static final int ID_MEETIME_RECOMMEND_DELETE_COMMIT = BASE + 55;

    /**
     * From here on the constants are parameter values, not event ids; separate groups reuse 1, 2
     * and 3, and FROM_STRANGE_NUMBER_DETAIL, FROM_GROUP_CHAT and FROM_NEW_CONTACT_REQUEST form one
     * 1-to-3 series though declared apart.
     */
    public static final int FROM_STRANGE_NUMBER_DETAIL = 1;

    public static final int CREATE_NEW_CONTACT = 1;

    public static final int SAVE_TO_EXIST_CONTACT = 2;

    public static final int SWITCH_CLOSE = 1;

    public static final int SWITCH_OPEN = 2;

    public static final int MODE_CONTACT_MPC = 1;

    public static final int MODE_GROUP_MPC = 2;

    public static final int FROM_GROUP_CHAT = 2;

    public static final int FROM_NEW_CONTACT_REQUEST = 3;

    /**
     * The account pair is the only group here that uses 0, for the unchanged case.
     */
    public static final int ACCOUNT_HAS_CHANGED = 1;

    public static final int ACCOUNT_IS_NOT_CHANGED = 0;

    public static final int TYPE_VOICE = 1;

    public static final int TYPE_VIDEO = 2;

    public static final int TYPE_MESSAGE = 3;

    /**
     * Same values as TYPE_VOICE and TYPE_VIDEO above (1 and 2), kept as a separate pair.
     */
    public static final int MEETIME_RECOMMEND_CALL_TYPE_VOICE = 1;

    public static final int MEETIME_RECOMMEND_CALL_TYPE_VIDEO = 2;

    public static final int DIAL_TYPE_CONTACT_DETAIL = 1;

    public static final int DIAL_TYPE_CALL_LOG = 2;

    public static final int DIAL_TYPE_SPEED = 3;

    /**
     * Absolute ids outside the 6000 block: 6900, 6901 and 9010; unlike the offset ids, they stay
     * the same if BASE changes.
     */
    public static final int EVENT_RECOMMEND_ADD_TO_CONTACT_CLICKED = 6900;

    public static final int EVENT_RECOMMEND_SAVE_CLICKED = 6901;

    public static final int EVENT_MODIFY_PUBLIC_NAME_CLICKED = 9010;

    private ContactDetailReport() {
    }
}
