/*
 * Pairs a user id with an int error code; errorCode_ is a primitive, so an unset instance reports
 * 0 rather than null.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class FailUser extends JsonBean {
    private int errorCode_;
    private String userId_;

    public int getErrorCode() {
        return this.errorCode_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public void setErrorCode(int value) {
        this.errorCode_ = value;
    }

    public void setUserId(String value) {
        this.userId_ = value;
    }
}
