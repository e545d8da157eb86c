/*
 * Integer event ids for call-log statistics, each computed as an offset from BASE 6400, plus small
 * values passed alongside events. The class only holds constants, and its private constructor
 * blocks instantiation. Some ids are keys in MapHelper, which maps an event id to the parameter
 * key reported with it.
 */
package com.huawei.hicontacts.statistical;

public class CallLogReport {
    public static final int BASE = 6400;

    public static final int ID_LONG_BEFORE_EDIT = BASE;

    public static final int ID_LONG_DELETE_CALLRECORDS = BASE + 1;

    public static final int ID_LONG_COPY_NUMBER = BASE + 2;

    public static final int ID_LONG_ADD_BLACKLIST = BASE + 3;

    public static final int ID_LONG_MARK_NUMBER = BASE + 4;

    /**
     * Ids are declared out of numeric order (this is BASE + 13 = 6413, the next is 6412); offsets
     * 0 to 25 are all in use with no gaps, so a new id takes 26.
     */
    public static final int ID_MENU_CREATE_NEW_CONTACT = BASE + 13;

    public static final int ID_MENU_SAVE_TO_EXISTING_CONTACT = BASE + 12;

    public static final int ID_HICALL_DIAL_BY_CALL_LOG = BASE + 14;

    public static final int ID_GLOBAL_INITIATE_MPC = BASE + 16;

    public static final int ID_CALLLOG_PRESS_MPC_RECORD = BASE + 15;

    public static final int ID_CALLLOG_PRESS_MPC_DETAILS = BASE + 18;

    public static final int ID_MPC_SELECT_CONTACT_REMOVE = BASE + 17;

    public static final int ID_SWITCH_TO_MISSED_CALL = BASE + 6;

    public static final int ID_SWITCH_TO_ALL_CALLS = BASE + 7;

    public static final int ID_CALLLOG_ADD_STRANGER_TO_CONTACTS = BASE + 22;

    /**
     * TYPE_*, DIAL_FROM_* and CALLLOG_AT_* are small values, not event ids; they reuse 1 to 3
     * across groups, so a value only has meaning together with its group.
     */
    public static final int TYPE_STRANGER = 1;

    public static final int TYPE_EXIST_CONTACT = 2;

    public static final int TYPE_MYSELF = 3;

    public static final int ID_PRESS_MENU_DELETE_CALLLOG = BASE + 5;

    public static final int ID_CLICK_CALLLOG_VT_CALL = BASE + 11;

    public static final int ID_LONG_REMOVE_BLACKLIST = BASE + 10;

    public static final int ID_CLICK_CALLLOG_MULTISIM = BASE + 9;

    public static final int ID_CALLLOG_PRESS_DETAILS = BASE + 8;

    public static final int ID_MPC_CALLLOG_LONG_DELETE_CALLRECORDS = BASE + 23;

    public static final int ID_MPC_CALLLOG_CLEAR_ALL_CALLRECORDS = BASE + 24;

    /**
     * Written as absolute numbers rather than BASE offsets; 6061 and 6062 fall in
     * ContactDetailReport's 6000 block above its highest id 6055, so they do not collide with it.
     */
    public static final int EVENT_CONTACT_DETAIL_GROUP_STORY_CLICK = 6061;

    public static final int EVENT_STRANGER_DETAIL_GROUP_STORY_CLICK = 6062;

    public static final int ID_MPC_CALLLOG_PRESS_CREATE_GROUP = BASE + 19;

    public static final int ID_MPC_CALLLOG_PRESS_INITIATE_CHAT = BASE + 20;

    public static final int ID_MPC_CALLLOG_PRESS_ENTER_GROUP_CHAT = BASE + 21;

    /**
     * BASE + 25 = 6425; MapHelper maps this id to the key con_mpcParticipantMemberType.
     */
    public static final int ID_MPC_CALLLOG_PRESS_INVITER_OR_PARTICIPANT = BASE +25;

    public static final int DIAL_FROM_MPC_DETAIL_BUTTON_START_CALL = 1;

    public static final int DIAL_FROM_MPC_DETAIL_CALL_LOG_ITEM = 2;

    public static final int CALLLOG_AT_DETAIL = 1;

    public static final int CALLLOG_AT_CALLLOG = 2;

    private CallLogReport() {
    }
}
