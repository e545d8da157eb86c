/*
 * Serves as the result entity of getSNSConfig in ConfigManagerImpl. It holds list versions, a
 * group limit and a list of ModuleInfo entries, and each field is annotated @Packed and has a
 * plain getter and setter.
 */
package com.huawei.hms.support.api.configmanager.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;
import java.util.List;

public class SNSConfig implements IMessageEntity {
    @Packed
    private String friendListVersion;

    /**
     * A boxed Integer, unlike the int fields of IMConfig, so it stays null until set and callers
     * that unbox it must check for null first.
     */
    @Packed
    private Integer groupLimit;

    @Packed
    private String groupListVersion;

    /**
     * Begins as an empty list rather than null; setModuleInfoList replaces the list object instead
     * of copying entries into it.
     */
    @Packed
    private List<ModuleInfo> moduleInfoList = new ArrayList();

    public String getFriendListVersion() {
        return this.friendListVersion;
    }

    public Integer getGroupLimit() {
        return this.groupLimit;
    }

    public String getGroupListVersion() {
        return this.groupListVersion;
    }

    public List<ModuleInfo> getModuleInfoList() {
        return this.moduleInfoList;
    }

    public void setFriendListVersion(String friendListVersion) {
        this.friendListVersion = friendListVersion;
    }

    public void setGroupLimit(Integer groupLimit) {
        this.groupLimit = groupLimit;
    }

    public void setGroupListVersion(String groupListVersion) {
        this.groupListVersion = groupListVersion;
    }

    public void setModuleInfoList(List<ModuleInfo> moduleInfoList) {
        this.moduleInfoList = moduleInfoList;
    }
}
