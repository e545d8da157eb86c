/*
 * Wraps a member list with a total count and a version string.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.List;

public class GroupMemberInfoList extends JsonBean {
    /**
     * Unlike the list in GroupInfoList, this one starts null, so getGroupMemberList returns null
     * until a setter runs; check before iterating. totalNum_ is stored separately and need not
     * equal the list size.
     */
    private List<GroupMember> groupMemberList_;
    private String newVersion_;
    private Integer totalNum_;

    public List<GroupMember> getGroupMemberList() {
        return this.groupMemberList_;
    }

    public String getNewVersion() {
        return this.newVersion_;
    }

    public Integer getTotalNum() {
        return this.totalNum_;
    }

    public void setGroupMemberList(List<GroupMember> value) {
        this.groupMemberList_ = value;
    }

    public void setNewVersion(String value) {
        this.newVersion_ = value;
    }

    public void setTotalNum(Integer value) {
        this.totalNum_ = value;
    }
}
