/*
 * Bundles one Group with its member list. Both start null, and the setters keep the references
 * passed in, so the list is shared with the caller rather than copied.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.List;

public class GroupInfo extends JsonBean {
    private Group group_;
    private List<GroupMember> list_;

    public Group getGroup() {
        return this.group_;
    }

    public List<GroupMember> getGroupMemberList() {
        return this.list_;
    }

    public void setGroup(Group value) {
        this.group_ = value;
    }

    public void setGroupMemberList(List<GroupMember> value) {
        this.list_ = value;
    }
}
