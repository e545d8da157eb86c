/*
 * Pairs an int result code with a send-time string. Because the result is primitive, an unset
 * result reads 0, while an unset send time reads null.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserResult extends JsonBean {
    private int result_;
    private String sendTime_;

    public int getResult() {
        return this.result_;
    }

    public String getSendTime() {
        return this.sendTime_;
    }

    public void setResult(int result) {
        this.result_ = result;
    }

    public void setSendTime(String sendTime) {
        this.sendTime_ = sendTime;
    }
}
