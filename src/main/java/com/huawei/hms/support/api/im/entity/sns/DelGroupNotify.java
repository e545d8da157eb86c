/*
 * Holds the four string values of a group-deletion notice: the group id, an action, the user whose
 * state changed and the initiating user. Each is read and written through a plain getter/setter
 * pair with no checks.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class DelGroupNotify extends JsonBean {
    /**
     * All four fields start as null and the setters accept null, so callers must null-check each
     * getter's result.
     */
    private String action_;
    private String changeUserId_;
    private String groupId_;
    private String initiatorUserId_;

    public String getAction() {
        return this.action_;
    }

    public String getChangeUserId() {
        return this.changeUserId_;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public String getInitiatorUserId() {
        return this.initiatorUserId_;
    }

    public void setAction(String value) {
        this.action_ = value;
    }

    public void setChangeUserId(String value) {
        this.changeUserId_ = value;
    }

    public void setGroupId(String value) {
        this.groupId_ = value;
    }

    public void setInitiatorUserId(String value) {
        this.initiatorUserId_ = value;
    }
}
