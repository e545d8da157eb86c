/*
 * Extends ImKitBaseReq with @Packed groupId, groupName, invitationNeedApproval and muteState
 * fields. muteState is reached through methods named muteState() rather than a get/set pair.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class UpdateGroupInfoReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private String groupName;

    @Packed
    private Integer invitationNeedApproval;

    /**
     * An Integer that stays null unless it is given through the constructor or muteState(Integer).
     */
    @Packed
    private Integer muteState;

    public UpdateGroupInfoReq() {}

    /**
     * Reads muteState; it is named without the get prefix used by the other accessors.
     */
    public Integer muteState() {
        return this.muteState;
    }

    public UpdateGroupInfoReq(
            String groupId, String groupName, Integer invitationNeedApproval, Integer muteState) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.invitationNeedApproval = invitationNeedApproval;
        this.muteState = muteState;
    }

    /**
     * Writes muteState; it overloads the reader by parameter instead of using a set prefix.
     */
    public void muteState(Integer muteState) {
        this.muteState = muteState;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public Integer getInvitationNeedApproval() {
        return this.invitationNeedApproval;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInvitationNeedApproval(Integer invitationNeedApproval) {
        this.invitationNeedApproval = invitationNeedApproval;
    }
}
