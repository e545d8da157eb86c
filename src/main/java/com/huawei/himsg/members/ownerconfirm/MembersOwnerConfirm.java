/*
 * Plain mutable holder for an owner's confirmation of invited members: the group, the inviter and
 * invitees, the reason, the related message id and the message text after confirmation. The
 * setters store values without any checks. Nothing is set at construction except an empty invitee
 * list.
 */
package com.huawei.himsg.members.ownerconfirm;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录群主确认邀请成员的数据
 *
 */
public class MembersOwnerConfirm {
    /**
     * 无效的邀请时间
     */
    public static final int INVALID_INVITE_TIME = -1;

    private String mGroupId;
    private String mInviteReason;
    /**
     * Starts as an empty list, so the getter returns non-null unless a null list is passed to the
     * setter.
     */
    @NonNull
    private List<String> mInviteeAccountIds = new ArrayList<>();
    private String mInviterAccountId;
    /**
     * Stays 0 until setMessageId is called.
     */
    private long mMessageId;
    private String mUpdatedMsgAfterConfirm;

    public MembersOwnerConfirm() {

    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getInviteReason() {
        return mInviteReason;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object.
     */
    @NonNull
    public List<String> getInviteeAccountIds() {
        return mInviteeAccountIds;
    }

    public String getInviterAccountId() {
        return mInviterAccountId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public String getUpdatedMsgAfterConfirm() {
        return mUpdatedMsgAfterConfirm;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setInviteReason(String inviteReason) {
        mInviteReason = inviteReason;
    }

    public void setInviteeAccountIds(@NonNull List<String> inviteeAccountIds) {
        // Keeps the caller's list by reference, with no copy.
        mInviteeAccountIds = inviteeAccountIds;
    }

    public void setInviterAccountId(String inviterAccountId) {
        mInviterAccountId = inviterAccountId;
    }

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    public void setUpdatedMsgAfterConfirm(String updatedMsgAfterConfirm) {
        mUpdatedMsgAfterConfirm = updatedMsgAfterConfirm;
    }
}
