/*
 * Carries a friend-list version, a group-list version and a list of module names as an
 * IMessageEntity, with every field annotated @Packed; SNSConfig keeps a list of these entries.
 */
package com.huawei.hms.support.api.configmanager.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;
import java.util.List;

public class ModuleInfo implements IMessageEntity {
    @Packed
    private String friendListVersion;

    @Packed
    private String groupListVersion;

    /**
     * Starts as an empty ArrayList, so the getter returns null only after setModuleNameList(null)
     * has been called.
     */
    @Packed
    private List<String> moduleNameList = new ArrayList();

    public String getFriendListVersion() {
        return this.friendListVersion;
    }

    public String getGroupListVersion() {
        return this.groupListVersion;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from it changes
     * this entity.
     */
    public List<String> getModuleNameList() {
        return this.moduleNameList;
    }

    public void setFriendListVersion(String friendListVersion) {
        this.friendListVersion = friendListVersion;
    }

    public void setGroupListVersion(String groupListVersion) {
        this.groupListVersion = groupListVersion;
    }

    public void setModuleNameList(List<String> moduleNameList) {
        this.moduleNameList = moduleNameList;
    }
}
