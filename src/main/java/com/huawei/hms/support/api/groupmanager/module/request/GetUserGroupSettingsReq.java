/*
 * Extends ImKitBaseReq with a single @Packed groupId, set through setGroupId.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetUserGroupSettingsReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
