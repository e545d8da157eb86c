/*
 * Returns a setting result with a stick time string. Unlike UserResult, the result here is an
 * Integer, so an unset one reads as null, not 0.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UserSettingResult extends JsonBean {
    private Integer result_;
    private String stickTime_;

    public Integer getResult() {
        return this.result_;
    }

    public String getStickTime() {
        return this.stickTime_;
    }

    public void setResult(Integer result) {
        this.result_ = result;
    }

    public void setStickTime(String stickTime) {
        this.stickTime_ = stickTime;
    }
}
