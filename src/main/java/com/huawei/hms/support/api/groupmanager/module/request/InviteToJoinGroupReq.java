package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import java.util.List;

/**
 * An IM request.
 */
public class InviteToJoinGroupReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private String inviteAccount;

    @Packed
    private List<String> recvAccountList;

    public InviteToJoinGroupReq() {
    }

    public InviteToJoinGroupReq(String groupId, String inviteAccount, List<String> recvAccountList) {
        this.groupId = groupId;
        this.inviteAccount = inviteAccount;
        this.recvAccountList = recvAccountList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
