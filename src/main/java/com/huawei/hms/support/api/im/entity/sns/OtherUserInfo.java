/*
 * Pairs a User with a version string; both start null, and the setter keeps the given User
 * reference rather than a copy.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class OtherUserInfo extends JsonBean {
    private User user_;
    private String version_;

    public User getUser() {
        return this.user_;
    }

    public String getVersion() {
        return this.version_;
    }

    public void setUser(User value) {
        this.user_ = value;
    }

    public void setVersion(String value) {
        this.version_ = value;
    }
}
