/*
 * Holds the result of a group setting change as two strings, a group id and a stick time, both
 * packed for the IMessageEntity transport.
 */
package com.huawei.hms.support.api.groupmanager.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class GroupSettingResult implements IMessageEntity {

    @Packed
    private String groupId;

    @Packed
    private String stickTime;

    public GroupSettingResult(String groupId, String stickTime) {
        this.groupId = groupId;
        this.stickTime = stickTime;
    }

    /**
     * The no-argument constructor leaves both fields null, so the object can be filled afterwards
     * through the setters or the transport.
     */
    public GroupSettingResult() {
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getStickTime() {
        return this.stickTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStickTime(String stickTime) {
        this.stickTime = stickTime;
    }
}
