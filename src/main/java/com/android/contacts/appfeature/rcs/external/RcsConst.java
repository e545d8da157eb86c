/*
 * Request codes and an intent key that record which flow opened the pick-contact screen for RCS
 * chats, plus the conversations content URI taken from the RCS library's constants.
 */
package com.android.contacts.appfeature.rcs.external;

import android.net.Uri;

import com.huawei.rcs.util.RCSConst;

public class RcsConst {
    public static final int REQUESTCODE_VALUE_FROM_SINGEL_CHAT = 1;

    public static final int REQUESTCODE_VALUE_FROM_NEW_GROUP = 2;

    public static final int REQUESTCODE_VALUE_FROM_EXSITING_GROUP = 3;

    public static final String LIST_PHONENUMBER_FROM_FORWARD = "list_phonenumber_from_forward";

    /**
     * intent key that indicate who start current pick contact activity.
     */
    public static final String REQUESTCODE_KEY_IN_PICKCONTACT_ACTIVITY = "from_activity_key";

    public static final Uri RCS_URI_CONVERSATIONS = RCSConst.RCS_URI_CONVERSATIONS;
}
