package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import java.util.List;

/**
 * An IM request.
 */
public class CreateGroupReq extends ImKitBaseReq {
    @Packed
    private String groupName;

    @Packed
    private String accountId;

    @Packed
    private List<String> memberAccountList;

    public CreateGroupReq() {
    }

    public CreateGroupReq(String groupName, String accountId, List<String> memberAccountList) {
        this.groupName = groupName;
        this.accountId = accountId;
        this.memberAccountList = memberAccountList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
