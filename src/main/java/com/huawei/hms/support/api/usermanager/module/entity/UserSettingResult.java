/*
 * Pairs an Integer result, which stays null until set, with a stickTime string, both @Packed, and
 * exposes each through a plain getter and setter.
 */
package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class UserSettingResult implements IMessageEntity {
    @Packed
    private Integer result;

    @Packed
    private String stickTime;

    public Integer getResult() {
        return this.result;
    }

    public String getStickTime() {
        return this.stickTime;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setStickTime(String stickTime) {
        this.stickTime = stickTime;
    }
}
