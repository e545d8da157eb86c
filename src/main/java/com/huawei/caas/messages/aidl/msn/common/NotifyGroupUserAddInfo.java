/*
 * Holds a notice that a user was invited into a group: event type, group ID, the inviter's
 * account, the reason, and whether the inviter owns the group. Only isInviterGroupOwner has
 * @SerializedName; the other fields rely on their own names as JSON keys.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * 群成员邀请通知信息
 *
 */
public class NotifyGroupUserAddInfo {
    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 群id
     */
    private String groupId;

    /**
     * 邀请人信息
     */
    private AccountInfoEntity groupInviterInfo;

    /**
     * 邀请理由
     */
    private String inviteReason;

    /**
     * 邀请人是否为群主
     */
    @SerializedName("isInviterGroupOwner")
    private boolean isInviterGroupOwner;

    public String getEventType() {
        return eventType;
    }

    public String getGroupId() {
        return groupId;
    }

    public AccountInfoEntity getGroupInviterInfo() {
        return groupInviterInfo;
    }

    public String getInviteReason() {
        return inviteReason;
    }

    /**
     * Boolean accessor named without get. It reads false when the key is absent, because the field
     * is a primitive.
     */
    public boolean isInviterGroupOwner() {
        return isInviterGroupOwner;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupInviterInfo(AccountInfoEntity groupInviterInfo) {
        this.groupInviterInfo = groupInviterInfo;
    }

    public void setInviteReason(String inviteReason) {
        this.inviteReason = inviteReason;
    }

    /**
     * Setter for isInviterGroupOwner; its name drops the leading is.
     */
    public void setInviterGroupOwner(boolean isInviterGroupOwner) {
        this.isInviterGroupOwner = isInviterGroupOwner;
    }
}
