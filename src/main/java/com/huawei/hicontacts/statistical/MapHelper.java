/*
 * Maps statistics event ids to the name of the extra parameter reported with that event. A static
 * SparseArray is filled once when the class loads and read through getValue, and the key strings
 * are public constants so callers can use the same names. Event ids come from the report classes
 * in this package, with a few given as literal numbers.
 */
package com.huawei.hicontacts.statistical;

import android.util.SparseArray;

public class MapHelper {

    /**
     * Most keys carry the con_ prefix; the three black-list keys, SHARE_OPTION and SELECT_TYPE do
     * not.
     */
    public static final String SLOT_ID = "con_slotId";

    public static final String CALL_TYPE = "con_callType";

    public static final String CONTACTS_COUNT = "con_contactCount";

    public static final String SEARCH_CONTACTS_COUNT = "con_search_contactCount";

    public static final String DEVICE_COUNT = "con_deviceCount";

    public static final String DEVICE_TYPE = "con_deviceType";

    public static final String ACCOUNT_NUM = "con_accountNum";

    public static final String ACCOUNT_CHANGE_STATUS = "con_isAccountChanged";

    public static final String SUPPORT_HI_MESSAGE_COUNT = "con_support_himessageCount";

    public static final String DIAL_FROM = "con_dialFrom";

    public static final String ADD_TO_CONTACT_FROM = "con_addToContactFrom";

    public static final String ADD_CONTACT_TYPE = "con_addContactType";

    public static final String MISSED_CALLBACK_TYPE = "con_missedCallBackType";

    public static final String FAVORITES_COUNT = "con_favorites_count";

    public static final String MY_POST_SWITCH = "con_myPostSwitch";

    public static final String THEIR_POST_SWITCH = "con_theirPostSwitch";

    public static final String CONTACT_TYPE = "con_contactType";

    public static final String MPC_CALL_TYPE = "con_mpcType";

    public static final String SIMPLE_MODE = "con_simpleMode";

    public static final String SELECT_NUMBER_COUNTS_AT_DIALOG = "con_numberCounts";

    public static final String REPLY_EDIT_TEXT_LEN = "con_replyEditTextLen";

    public static final String MPC_PARTICIPANT_MEMBER_TYPE = "con_mpcParticipantMemberType";

    public static final String MPC_DIAL_FROM = "con_mpcDialFrom";

    public static final String MPC_MEMBERS_COUNT = "con_mpcMembers";

    public static final String MPC_MODE = "con_mpcMode";

    /**
     * Same string as CALL_TYPE, so events mapped to either constant report their parameter under
     * the one key con_callType.
     */
    public static final String MEETIME_RECOMMEND_CALL_TYPE = "con_callType";

    public static final String MEETIME_RECOMMEND_SWITCH_STATUS = "con_meetime_recommend_switch_status";

    public static final String BLACK_LIST_ADD_COUNT = "black_list_add_count";

    public static final String BLACK_LIST_DELETE_COUNT = "black_list_delete_count";

    public static final String BLACK_LIST_COUNT = "black_list_count";

    public static final String SHARE_OPTION = "shareOption";

    public static final String SELECT_TYPE = "selectType";

    private MapHelper() {
    }

    /**
     * Keyed by int event id, valued by parameter name; it is written only in the static block and
     * getValue only reads it, so lookups see a fixed table of 33 entries.
     */
    private static final SparseArray<String> ARRAYHELPER = new SparseArray<String>();

    static {
        // Eight dial events share CALL_TYPE; a SparseArray key holds one value, and no id below is
        // put twice, so no entry overwrites another, though a repeated id would have its later put
        // replace the earlier name.
        ARRAYHELPER.put(ContactDetailReport.ID_HICALL_DIAL_BY_DETAIL, CALL_TYPE);
        ARRAYHELPER.put(ContactListReport.ID_HICALL_DIAL_BY_DEVICE_LIST, CALL_TYPE);
        ARRAYHELPER.put(ContactListReport.ID_HICALL_DIAL_BY_CONTACT_LIST, CALL_TYPE);
        ARRAYHELPER.put(ContactDetailReport.ID_HICALL_DIAL_BY_DEVICE_DETAIL, CALL_TYPE);
        ARRAYHELPER.put(DialpadReport.ID_HICALL_DIAL_BY_SEARCH_CALL_LOG, CALL_TYPE);
        ARRAYHELPER.put(OtherReport.ID_HICALL_DIAL_BY_SEARCH_HICALL_RESULT, CALL_TYPE);
        ARRAYHELPER.put(HiCallReport.ID_MISSEDCALL_CALLBACK_TYPE, CALL_TYPE);
        ARRAYHELPER.put(OtherReport.ID_HICALL_DIAL_BY_RECENT, CALL_TYPE);
        // Literal ids, as are 6706, 9104 and 9643 below; a lookup must use exactly these numbers.
        ARRAYHELPER.put(6705, CONTACT_TYPE);
        ARRAYHELPER.put(ContactListReport.ID_HICALL_CONTACTS_COUNT, CONTACTS_COUNT);
        ARRAYHELPER.put(OtherReport.ID_HICALL_SEARCH_HICALL_CONTACTS, SEARCH_CONTACTS_COUNT);
        ARRAYHELPER.put(ContactListReport.ID_HICALL_MY_DEVICE_COUNT, DEVICE_COUNT);
        ARRAYHELPER.put(ContactListReport.ID_SUPPORT_HI_MESSAGE_COUNT,
                SUPPORT_HI_MESSAGE_COUNT);
        ARRAYHELPER.put(ContactDetailReport.ID_HICALL_VIEW_DEVICE_DETAIL, DEVICE_TYPE);
        ARRAYHELPER.put(ContactListReport.ID_HICALL_SEND_MESSGE_TO_DEVICE, DEVICE_TYPE);
        ARRAYHELPER.put(ContactDetailReport.ID_PHONE_DIAL_FROM, DIAL_FROM);
        ARRAYHELPER.put(ContactDetailReport.ID_DETAIL_ADD_TO_CONTACT, ADD_TO_CONTACT_FROM);
        ARRAYHELPER.put(HiCallReport.ID_HICALL_CALL_REMINDER_CALL_BACK, MISSED_CALLBACK_TYPE);
        ARRAYHELPER.put(DialpadReport.ID_DIAL_USE_SIM, SLOT_ID);
        ARRAYHELPER.put(ContactListReport.ID_FAVORITES_COUNT, FAVORITES_COUNT);
        ARRAYHELPER.put(6706, SIMPLE_MODE);
        ARRAYHELPER.put(ContactDetailReport.ID_SWITCH_MEETIME_ACCOUNT_CLICK, ACCOUNT_NUM);
        ARRAYHELPER.put(ContactDetailReport.ID_CHANGE_MEETIME_ACCOUNT,
                ACCOUNT_CHANGE_STATUS);
        ARRAYHELPER.put(ContactDetailReport.ID_REQUEST_DETAIL_REPLY_TO_SEND,
                REPLY_EDIT_TEXT_LEN);
        ARRAYHELPER.put(CallLogReport.ID_MPC_CALLLOG_PRESS_INVITER_OR_PARTICIPANT,
                MPC_PARTICIPANT_MEMBER_TYPE);
        ARRAYHELPER.put(CallLogReport.ID_MPC_CALLLOG_PRESS_INITIATE_CHAT,
                MPC_DIAL_FROM);
        ARRAYHELPER.put(ContactDetailReport.ID_MEETIME_RECOMMEND_CALL_TYPE,
                MEETIME_RECOMMEND_CALL_TYPE);
        ARRAYHELPER.put(ContactDetailReport.ID_MEETIME_RECOMMEND_SWITCH_STATUS,
                MEETIME_RECOMMEND_SWITCH_STATUS);
        // Each of these three ids gets its own key: 6054 maps to black_list_add_count, 6055 to
        // black_list_delete_count and 6052 to black_list_count.
        ARRAYHELPER.put(ContactDetailReport.ID_MEETIME_BLACK_LIST_ADD_COMMIT,
                BLACK_LIST_ADD_COUNT);
        ARRAYHELPER.put(ContactDetailReport.ID_MEETIME_RECOMMEND_DELETE_COMMIT,
                BLACK_LIST_DELETE_COUNT);
        ARRAYHELPER.put(ContactDetailReport.ID_MEETIME_BLACK_LIST_CLICK,
                BLACK_LIST_COUNT);
        ARRAYHELPER.put(9104,
                SHARE_OPTION);
        ARRAYHELPER.put(9643,
                SELECT_TYPE);
    }

    /**
     * Returns the parameter name for an event id, or null when the id has no entry, since
     * SparseArray.get returns null for a missing key; for example getValue(6020) gives
     * con_callType, and getValue(6000) gives null.
     */
    public static String getValue(int id) {
        return  ARRAYHELPER.get(id);
    }
}
