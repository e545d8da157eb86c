/*
 * Holds the string codes used for group invitations and group events, plus two static checks over
 * them. isInviteTypeNeedInsertToDb parses a JSON payload into NotifyInviteGroupEntity and looks at
 * its invite type. isMsnMessage decides whether an event type is one of the fourteen group event
 * names declared here.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;

/**
 * HwMsn Utils function
 */
public class HwMsnUtils {
    private static final String TAG = HwMsnUtils.class.getSimpleName();

    /**
     * Invite type codes are compared as strings against the inviteType field of a parsed payload,
     * not as numbers.
     */
    public static final String INVITE_TYPE_ADD = "0";

    public static final String INVITE_TYPE_OWNER_AGREE = "1";

    public static final String INVITE_TYPE_INVITE_AGREE = "2";

    public static final String EVENT_TYPE_F2F_GRP_USER_ADD = "F2F_GRP_USER_ADD";

    public static final String EVENT_TYPE_GRP_RESET = "GRP_RESET";

    public static final String EVENT_TYPE_GRP_USER_QUIT = "GRP_USER_QUIT";

    public static final String EVENT_TYPE_GRP_USER_DELETE = "GRP_USER_DELETE";

    public static final String EVENT_TYPE_GRP_DISMISS = "GRP_DISMISS";

    public static final String EVENT_TYPE_GRP_USER_INVITE = "GRP_USER_INVITE";

    public static final String EVENT_TYPE_GRP_INVITEE_CONTINUE_TO_JOIN_RESULT = "GRP_INVITEE_CONTINUE_TO_JOIN_RESULT";

    public static final String EVENT_TYPE_GRP_USER_ADD = "GRP_USER_ADD";

    public static final String EVENT_TYPE_GRP_USER_ADD_INFO = "GRP_USER_ADD_INFO";

    public static final String EVENT_TYPE_GRP_USER_CREATE = "GRP_USER_CREATE";

    public static final String EVENT_TYPE_GRP_BLOCK = "GRP_BLOCK";

    public static final String EVENT_TYPE_GRP_IMAGE_CHANGE = "GRP_IMAGE_CHANGE";

    public static final String EVENT_TYPE_GRP_INFO_CHANGE = "GRP_INFO_CHANGE";

    public static final String EVENT_TYPE_GRP_OWNER_CHANGE = "GRP_OWNER_CHANGE";

    /**
     * isInviteTypeNeedInsertToDb check inviteType to dbs
     * @param data string
     * @return boolean
     */
    public static boolean isInviteTypeNeedInsertToDb(String data) {
        NotifyInviteGroupEntity inviteGroupEntity = GsonUtils.parseObject(data, NotifyInviteGroupEntity.class);
        // Returns true only when parsing yields an object whose invite type is non-empty and
        // differs from INVITE_TYPE_INVITE_AGREE. For example, "0" or "1" gives true, while "2", an
        // empty value or a null parse result gives false.
        return inviteGroupEntity != null && !TextUtils.isEmpty(inviteGroupEntity.getInviteType())
                && !TextUtils.equals(inviteGroupEntity.getInviteType(), INVITE_TYPE_INVITE_AGREE);
    }

    public static boolean isMsnMessage(String eventType) {
        // The empty check comes first because a switch on a null String throws
        // NullPointerException; TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(eventType)) {
            Log.e(TAG, "eventType is empty");
            return false;
        }
        // Matching is exact and case sensitive, so "grp_reset" or a name with trailing spaces
        // falls to the default branch and returns false.
        switch (eventType) {
            case EVENT_TYPE_F2F_GRP_USER_ADD:
            case EVENT_TYPE_GRP_RESET:
            case EVENT_TYPE_GRP_USER_QUIT:
            case EVENT_TYPE_GRP_USER_DELETE:
            case EVENT_TYPE_GRP_DISMISS:
            case EVENT_TYPE_GRP_USER_INVITE:
            case EVENT_TYPE_GRP_INVITEE_CONTINUE_TO_JOIN_RESULT:
            case EVENT_TYPE_GRP_USER_ADD:
            case EVENT_TYPE_GRP_USER_ADD_INFO:
            case EVENT_TYPE_GRP_USER_CREATE:
            case EVENT_TYPE_GRP_BLOCK:
            case EVENT_TYPE_GRP_IMAGE_CHANGE:
            case EVENT_TYPE_GRP_INFO_CHANGE:
            case EVENT_TYPE_GRP_OWNER_CHANGE:
                Log.d(TAG, "isMsnMessage");
                return true;
            default:
                Log.d(TAG, "eventType is " + eventType);
                break;
        }
        return false;
    }
}
