package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * An IM bean of the full SDK adapter.
 */
public class UserSetting extends JsonBean {
    private String userId_;

    private String remarkName_;

    private String setFlag_;

    private String stickFlag_;

    private String stickTime_;

    public UserSetting() {
    }

    public String getUserId() {
        return userId_;
    }

    public void setUserId(String userId) {
        this.userId_ = userId;
    }

    public String getRemarkName() {
        return remarkName_;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName_ = remarkName;
    }

    public String getSetFlag() {
        return setFlag_;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag_ = setFlag;
    }

    public String getStickFlag() {
        return stickFlag_;
    }

    public void setStickFlag(String stickFlag) {
        this.stickFlag_ = stickFlag;
    }

    public String getStickTime() {
        return stickTime_;
    }

    public void setStickTime(String stickTime) {
        this.stickTime_ = stickTime;
    }
}
