/*
 * Holds a group id, a user id and an Integer age-group flag, all null on a new instance and
 * changed only through the setters.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class QrCodeResult extends JsonBean {
    /**
     * An Integer, like GroupMember's ageGroupFlag_, so unboxing a null value to int throws
     * NullPointerException.
     */
    private Integer ageGroupFlag_;
    private String groupId_;
    private String userId_;

    public Integer getAgeGroupFlag() {
        return this.ageGroupFlag_;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public void setAgeGroupFlag(Integer value) {
        this.ageGroupFlag_ = value;
    }

    public void setGroupId(String value) {
        this.groupId_ = value;
    }

    public void setUserId(String value) {
        this.userId_ = value;
    }
}
