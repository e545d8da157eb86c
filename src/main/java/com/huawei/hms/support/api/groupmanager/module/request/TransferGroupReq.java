package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class TransferGroupReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private String nextLeader;

    public TransferGroupReq() {
    }

    public TransferGroupReq(String groupId, String nextLeader) {
        this.groupId = groupId;
        this.nextLeader = nextLeader;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
