/*
 * Carries a user-removal notice as a user id plus two Integer flags, exposed through unchecked
 * getter/setter pairs.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class DelUserNotify extends JsonBean {
    /**
     * Starts at 0 rather than null, so getDeleteBySelf returns 0 until a setter replaces it;
     * notifiedSide_ starts null instead.
     */
    private Integer deleteBySelf_ = Integer.valueOf(0);
    private Integer notifiedSide_;
    private String userId_;

    public Integer getDeleteBySelf() {
        return this.deleteBySelf_;
    }

    public Integer getNotifiedSide() {
        return this.notifiedSide_;
    }

    public String getUserId() {
        return this.userId_;
    }

    public void setDeleteBySelf(Integer value) {
        this.deleteBySelf_ = value;
    }

    public void setNotifiedSide(Integer value) {
        this.notifiedSide_ = value;
    }

    public void setUserId(String value) {
        this.userId_ = value;
    }
}
