/*
 * Extends ImKitBaseReq with @Packed groupId, setFlag and stickFlag strings, filled either through
 * the three-argument constructor or through the setters.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class UpdateGroupSettingsReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private String setFlag;

    /**
     * Named stickFlag here, while GroupSetting and Group hold a field named stickTime. Code that
     * copies between them must map the names by hand.
     */
    @Packed
    private String stickFlag;

    public UpdateGroupSettingsReq() {}

    /**
     * The three String parameters come in the order groupId, setFlag, stickFlag; a swap still
     * compiles.
     */
    public UpdateGroupSettingsReq(String groupId, String setFlag, String stickFlag) {
        this.groupId = groupId;
        this.setFlag = setFlag;
        this.stickFlag = stickFlag;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getSetFlag() {
        return this.setFlag;
    }

    public String getStickFlag() {
        return this.stickFlag;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSetFlag(String setFlag) {
        this.setFlag = setFlag;
    }

    public void setStickFlag(String stickFlag) {
        this.stickFlag = stickFlag;
    }
}
