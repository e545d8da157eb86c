/*
 * Carries a group id together with its setFlag and stickTime strings as a @Packed message entity.
 * It can be built through the three-argument constructor or filled field by field after the empty
 * one.
 */
package com.huawei.hms.support.api.groupmanager.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class GroupSetting implements IMessageEntity {
    @Packed
    private String groupId;

    @Packed
    private String setFlag;

    @Packed
    private String stickTime;

    public GroupSetting() {}

    /**
     * All three parameters are Strings, so swapping setFlag and stickTime still compiles and
     * silently stores the wrong values.
     */
    public GroupSetting(String groupId, String setFlag, String stickTime) {
        this.groupId = groupId;
        this.setFlag = setFlag;
        this.stickTime = stickTime;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getSetFlag() {
        return this.setFlag;
    }

    public String getStickTime() {
        return this.stickTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag = setFlag;
    }

    public void setStickTime(String stickTime) {
        this.stickTime = stickTime;
    }
}
