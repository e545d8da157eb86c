/*
 * Carries the group id and the member nickname for the nickname change request. The package and
 * module names come from RequestBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.modifygroupnickname;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class ModifyGroupNicknameReqBody extends RequestBody {
    /**
     * These fields are public and also reachable through the getters and setters below, which read
     * and write them without any checks.
     */
    public String groupId_;
    public String memberNickname_;

    public ModifyGroupNicknameReqBody() {
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public String getMemberNickname() {
        return this.memberNickname_;
    }

    public void setGroupId(String groupId_) {
        this.groupId_ = groupId_;
    }

    public void setMemberNickname(String memberNickname_) {
        this.memberNickname_ = memberNickname_;
    }
}
