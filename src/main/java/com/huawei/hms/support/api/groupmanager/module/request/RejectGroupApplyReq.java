/*
 * Extends ImKitBaseReq with the same four @Packed strings as GroupApply: groupId, applyUserId,
 * changeUserId and action. It offers the same constructors and accessors.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class RejectGroupApplyReq extends ImKitBaseReq {
    /**
     * The action is stored as a String and is not checked here.
     */
    @Packed
    private String action;

    @Packed
    private String applyUserId;

    @Packed
    private String changeUserId;

    @Packed
    private String groupId;

    public RejectGroupApplyReq() {}

    /**
     * Takes all four Strings in the order groupId, applyUserId, changeUserId, action, matching
     * GroupApply. A misordered call still compiles.
     */
    public RejectGroupApplyReq(String groupId, String applyUserId, String changeUserId, String action) {
        this.groupId = groupId;
        this.applyUserId = applyUserId;
        this.changeUserId = changeUserId;
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public String getApplyUserId() {
        return this.applyUserId;
    }

    public String getChangeUserId() {
        return this.changeUserId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public void setChangeUserId(String changeUserId) {
        this.changeUserId = changeUserId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
