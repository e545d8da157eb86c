/*
 * Serializable JsonBean that holds a single token string, exposed through getToken and setToken.
 */
package com.huawei.hms.support.api.im.entity.chatroom;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

public class ConnectionInfo extends JsonBean implements Serializable {

    protected String token_;

    public String getToken() {
        return token_;
    }

    public void setToken(String token_) {
        this.token_ = token_;
    }
}
