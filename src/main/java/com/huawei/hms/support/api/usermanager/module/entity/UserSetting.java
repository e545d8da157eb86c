package com.huawei.hms.support.api.usermanager.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * A friend's settings, read from the IM service and sent back to it as a request.
 */
public class UserSetting extends ImKitBaseReq {
    @Packed
    private String userId;

    @Packed
    private String remarkName;

    @Packed
    private String setFlag;

    @Packed
    private String stickFlag;

    @Packed
    private String stickTime;

    public UserSetting() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getSetFlag() {
        return setFlag;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag = setFlag;
    }

    public String getStickFlag() {
        return stickFlag;
    }

    public void setStickFlag(String stickFlag) {
        this.stickFlag = stickFlag;
    }

    public String getStickTime() {
        return stickTime;
    }

    public void setStickTime(String stickTime) {
        this.stickTime = stickTime;
    }
}
