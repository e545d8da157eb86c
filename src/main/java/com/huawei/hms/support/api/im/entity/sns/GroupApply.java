/*
 * Records a request about a group: the group, the applying user, the user whose status changes and
 * an action string.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class GroupApply extends JsonBean {
    private String action_;
    private String applyUserId_;
    private String changeUserId_;
    private String groupId_;

    /**
     * Leaves all four fields null for callers that fill them through the setters.
     */
    public GroupApply() {
    }

    /**
     * The arguments run groupId, applyUserId, changeUserId, action, which differs from the field
     * order; swapping the two user ids still compiles, since all four are strings.
     */
    public GroupApply(String groupId, String applyUserId, String changeUserId, String action) {
        this.groupId_ = groupId;
        this.applyUserId_ = applyUserId;
        this.changeUserId_ = changeUserId;
        this.action_ = action;
    }

    public String getAction() {
        return this.action_;
    }

    public String getApplyUserId() {
        return this.applyUserId_;
    }

    public String getChangeUserId() {
        return this.changeUserId_;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public void setAction(String value) {
        this.action_ = value;
    }

    public void setApplyUserId(String value) {
        this.applyUserId_ = value;
    }

    public void setChangeUserId(String value) {
        this.changeUserId_ = value;
    }

    public void setGroupId(String value) {
        this.groupId_ = value;
    }
}
