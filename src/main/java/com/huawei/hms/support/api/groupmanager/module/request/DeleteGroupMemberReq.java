package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import java.util.List;

/**
 * An IM request.
 */
public class DeleteGroupMemberReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private List<String> accountId;

    public DeleteGroupMemberReq() {
    }

    public DeleteGroupMemberReq(String groupId, List<String> accountId) {
        this.groupId = groupId;
        this.accountId = accountId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getAccountId() {
        return accountId;
    }

    public void setAccountId(List<String> accountId) {
        this.accountId = accountId;
    }
}
