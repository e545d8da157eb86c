/*
 * Wraps a group-invite notification in a subclass that copies its fields and adds two local flags.
 * One flag marks whether the invite is invalid and the other whether it has been confirmed. Both
 * flags start false.
 */
package com.huawei.himsg.model;

import com.huawei.caas.messages.aidl.msn.common.NotifyInviteGroupEntity;

/**
 * 服务器下发的群邀请通知的实体类
 *
 */
public class GroupInviteItem extends NotifyInviteGroupEntity {
    private boolean isInvalid;

    private boolean isInviteConfirmed;

    /**
     * Copies each listed field through the inherited setters, so the argument must not be null.
     * Fields not listed here keep their default values.
     */
    public GroupInviteItem(NotifyInviteGroupEntity notifyInviteGroupEntity) {
        this.setEventType(notifyInviteGroupEntity.getEventType());
        this.setGroupId(notifyInviteGroupEntity.getGroupId());
        this.setGroupInvitorInfo(notifyInviteGroupEntity.getGroupInvitorInfo());
        this.setGroupMemberInfo(notifyInviteGroupEntity.getGroupMemberInfo());
        this.setInviteType(notifyInviteGroupEntity.getInviteType());
        this.setRiskPrompt(notifyInviteGroupEntity.getRiskPrompt());
        this.setmInviteTime(notifyInviteGroupEntity.getmInviteTime());
        this.setmInviteReason(notifyInviteGroupEntity.getmInviteReason());
        this.setInvalidUsers(notifyInviteGroupEntity.getInvalidUsers());
        this.setNeedInviteeAgreeUsers(notifyInviteGroupEntity.getNeedInviteeAgreeUsers());
    }

    /**
     * 是否失效
     *
     * @return boolean true表示失效
     */
    public boolean isInvalid() {
        return isInvalid;
    }

    /**
     * 是否被确认
     *
     * @return boolean true表示已确认
     */
    public boolean isInviteConfirmed() {
        return isInviteConfirmed;
    }

    /**
     * 设置是否失效
     *
     * @param invalid boolean
     */
    public void setInvalid(boolean invalid) {
        // Only this setter changes the flag. The copy constructor never sets it from the source
        // entity.
        isInvalid = invalid;
    }

    /**
     * 设置是否被确认
     *
     * @param inviteConfirmed boolean
     */
    public void setInviteConfirmed(boolean inviteConfirmed) {
        isInviteConfirmed = inviteConfirmed;
    }
}
