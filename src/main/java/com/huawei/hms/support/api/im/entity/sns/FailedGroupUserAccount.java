/*
 * Has the same shape as FailUser but is keyed by a user account string: an int error code that
 * defaults to 0, and an account that stays null until set.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class FailedGroupUserAccount extends JsonBean {
    private int errorCode_;
    private String userAccount_;

    public int getErrorCode() {
        return this.errorCode_;
    }

    public String getUserAccount() {
        return this.userAccount_;
    }

    public void setErrorCode(int value) {
        this.errorCode_ = value;
    }

    public void setUserAccount(String value) {
        this.userAccount_ = value;
    }
}
