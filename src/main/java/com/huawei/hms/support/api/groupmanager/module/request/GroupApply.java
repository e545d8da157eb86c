/*
 * Extends ImKitBaseReq with four @Packed strings: groupId, applyUserId, changeUserId and action.
 * Its field layout matches RejectGroupApplyReq, and both classes take their constructor arguments
 * in the same order.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GroupApply extends ImKitBaseReq {
    /**
     * Kept as a String here, while GroupNotify stores its action as an int.
     */
    @Packed
    private String action;

    @Packed
    private String applyUserId;

    @Packed
    private String changeUserId;

    @Packed
    private String groupId;

    /**
     * All four parameters are Strings, so arguments passed in the wrong order still compile. The
     * order is groupId, applyUserId, changeUserId, action.
     */
    public GroupApply(String groupId, String applyUserId, String changeUserId, String action) {
        this.groupId = groupId;
        this.applyUserId = applyUserId;
        this.changeUserId = changeUserId;
        this.action = action;
    }

    public GroupApply() {}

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
