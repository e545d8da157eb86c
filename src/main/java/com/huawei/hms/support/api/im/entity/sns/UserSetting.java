/*
 * Holds per-user setting strings keyed by a user id: a remark name, a set flag, a stick flag and a
 * stick time. All five fields are Strings that start null and pass through their getters and
 * setters unchanged.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserSetting extends JsonBean {
    private String remarkName_;
    private String setFlag_;
    /**
     * Stick flag and stick time are separate fields, and setting one does not update the other.
     */
    private String stickFlag_;
    private String stickTime_;
    private String userId_;

    public String getRemarkName() {
        return this.remarkName_;
    }

    public String getSetFlag() {
        return this.setFlag_;
    }

    public String getStickFlag() {
        return this.stickFlag_;
    }

    public String getStickTime() {
        return this.stickTime_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName_ = remarkName;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag_ = setFlag;
    }

    public void setStickFlag(String stickFlag) {
        this.stickFlag_ = stickFlag;
    }

    public void setStickTime(String stickTime) {
        this.stickTime_ = stickTime;
    }

    public void setUserId(String userId) {
        this.userId_ = userId;
    }
}
