/*
 * JsonBean holding a single integer connection status, with one getter and one setter.
 */
package com.huawei.hms.support.api.im.entity.chatroom;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ChatRoomConnectionStatus extends JsonBean {

    private int status_;

    public int getStatus() {
        return status_;
    }

    public void setStatus(int status) {
        this.status_ = status;
    }
}
