/*
 * Wraps a list of GroupInfoEntity records. The setter stores the given list reference, and the
 * getter returns that same reference. toString prints the list through its own toString, showing
 * null when no list has been set.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.huawei.caas.messages.rcsmsn.model.GroupInfoEntity;

import java.util.List;

public class GetUserGroupInfoRespEntity {
    private List<GroupInfoEntity> groupInfoList;

    public List<GroupInfoEntity> getGroupInfoList() {
        return groupInfoList;
    }

    public void setGroupInfoList(List<GroupInfoEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("GetUserGroupInfoRespEntity{");
        stringBuilder.append("groupInfoList = ").append(groupInfoList);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
