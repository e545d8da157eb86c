package com.huawei.hms.support.api.groupmanager.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.groupmanager.module.entity.Group;
import java.util.List;

/**
 * An IM entity sent to or from the IM service.
 */
public class GroupInfoList implements IMessageEntity {
    @Packed
    private String newVersion;

    @Packed
    private List<Group> groupList;

    public GroupInfoList() {
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }
}
