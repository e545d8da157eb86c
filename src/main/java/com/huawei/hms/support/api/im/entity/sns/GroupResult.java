/*
 * Reports the outcome of a group operation: an int result, the group id, the member version,
 * create and invite times, and three separate failure lists.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.List;

public class GroupResult extends JsonBean {
    private String createTime_;
    /**
     * Three failure lists with different element types, FailedGroupUserAccount, FailUser and plain
     * user id strings, are held separately; nothing here keeps them consistent.
     */
    private List<FailedGroupUserAccount> failUserAccountList_;
    private List<FailUser> failUserCauses_;
    private List<String> failUserList_;
    private String groupId_;
    private String groupMemberVersion_;
    private String inviteTime_;
    private int result_;

    /**
     * Only getters exist, and no method in this class assigns a field, so within this class they
     * keep their defaults: null, and 0 for result_.
     */
    public String getCreateTime() {
        return this.createTime_;
    }

    public List<FailedGroupUserAccount> getFailUserAccountList() {
        return this.failUserAccountList_;
    }

    public List<FailUser> getFailUserCauses() {
        return this.failUserCauses_;
    }

    public List<String> getFailUserList() {
        return this.failUserList_;
    }

    public String getGroupId() {
        return this.groupId_;
    }

    public String getGroupMemberVersion() {
        return this.groupMemberVersion_;
    }

    public String getInviteTime() {
        return this.inviteTime_;
    }

    public int getResult() {
        return this.result_;
    }
}
