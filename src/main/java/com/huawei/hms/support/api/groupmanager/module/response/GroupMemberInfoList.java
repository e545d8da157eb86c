/*
 * Carries one response of group members together with a version string and a total count. Every
 * field is marked @Packed for the IMessageEntity message transport, and the accessors hand back or
 * store the references as given, with no copying, checks or defaults.
 */
package com.huawei.hms.support.api.groupmanager.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.groupmanager.module.entity.GroupMember;

import java.util.List;

public class GroupMemberInfoList implements IMessageEntity {

    @Packed
    private List<GroupMember> groupMemberList;

    @Packed
    private String newVersion;

    @Packed
    private Integer totalNum;

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }
}
