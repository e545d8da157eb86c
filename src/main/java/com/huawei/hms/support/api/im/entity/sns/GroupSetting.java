/*
 * Carries per-group settings: a group id, a set-flag string and a stick-time string, built either
 * empty or through the three-argument constructor.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class GroupSetting extends JsonBean {
    private String groupId_;
    private String setFlag_;
    private String stickTime_;

    public GroupSetting() {
    }

    /**
     * The arguments are groupId, setFlag and stickTime, in that order; all are strings, so a
     * swapped pair compiles without error.
     */
    public GroupSetting(String groupId, String setFlag, String stickTime) {
        this.groupId_ = groupId;
        this.setFlag_ = setFlag;
        this.stickTime_ = stickTime;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public String getSetFlag() {
        return this.setFlag_;
    }

    public String getStickTime() {
        return this.stickTime_;
    }

    public void setGroupId(String value) {
        this.groupId_ = value;
    }

    public void setSetFlag(String value) {
        this.setFlag_ = value;
    }

    public void setStickTime(String value) {
        this.stickTime_ = value;
    }
}
