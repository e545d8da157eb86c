/*
 * Carries a flag string and an extension info string. Both are null until set and are stored
 * exactly as their setters receive them.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserUpdateInfo extends JsonBean {
    private String extInfo_;
    private String flag_;

    public String getExtInfo() {
        return this.extInfo_;
    }

    public String getFlag() {
        return this.flag_;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo_ = extInfo;
    }

    public void setFlag(String flag) {
        this.flag_ = flag;
    }
}
