/*
 * Holds a group id and a stick-time string, which are GroupSetting's fields without the set flag.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class GroupSettingResult extends JsonBean {
    private String groupId_;
    private String stickTime_;

    public GroupSettingResult() {
    }

    /**
     * Takes groupId first and stickTime second; both are strings, so the compiler does not check
     * their order.
     */
    public GroupSettingResult(String groupId, String stickTime) {
        this.groupId_ = groupId;
        this.stickTime_ = stickTime;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public String getStickTime() {
        return this.stickTime_;
    }

    public void setGroupId(String value) {
        this.groupId_ = value;
    }

    public void setStickTime(String value) {
        this.stickTime_ = value;
    }
}
