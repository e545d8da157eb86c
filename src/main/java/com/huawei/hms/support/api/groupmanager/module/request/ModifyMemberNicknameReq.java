/*
 * Extends ImKitBaseReq with a @Packed groupId and memberNickname, set either through the
 * constructor or through the setters.
 */
package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class ModifyMemberNicknameReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    @Packed
    private String memberNickname;

    public ModifyMemberNicknameReq() {}

    /**
     * Both arguments are Strings in the order groupId then memberNickname; swapping them is not
     * caught at compile time.
     */
    public ModifyMemberNicknameReq(String groupId, String memberNickname) {
        this.groupId = groupId;
        this.memberNickname = memberNickname;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getMemberNickname() {
        return this.memberNickname;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }
}
