package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import java.util.List;

/**
 * An IM request.
 */
public class MuteGroupMemberListReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private List<String> memberList;

    @Packed
    private Integer muteTime;

    public MuteGroupMemberListReq() {
    }

    public MuteGroupMemberListReq(String groupId, List<String> memberList, Integer muteTime) {
        this.groupId = groupId;
        this.memberList = memberList;
        this.muteTime = muteTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getMemberList() {
        return memberList;
    }
}
