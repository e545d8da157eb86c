package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class UpdateGroupImageReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private String groupIconUrl;

    public UpdateGroupImageReq() {
    }

    public UpdateGroupImageReq(String groupId, String groupIconUrl) {
        this.groupId = groupId;
        this.groupIconUrl = groupIconUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
