/*
 * Carries the data for one module entry: a friend-list version string, a group-list version string
 * and a list of module names, read and written through plain accessors.
 */
package com.huawei.hms.support.api.im.entity.config;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class ModuleInfo extends JsonBean {
    private String friendListVersion_;

    private String groupListVersion_;

    /**
     * Starts as an empty list, so a fresh object never returns null here unless setModuleNameList
     * is later given null.
     */
    private List<String> moduleNameList_ = new ArrayList<>();

    /**
     * 获取好友列表版本
     * @return 好友列表版本
     */
    public String getFriendListVersion() {
        return friendListVersion_;
    }
    /**
     * 获取群列表版本
     * @return 群列表版本
     */
    public String getGroupListVersion() {
        return groupListVersion_;
    }
    /**
     * 获取模块名列表
     * @return 模块名列表
     */
    public List<String> getModuleNameList() {
        // Returns the stored list itself, so changes the caller makes to it show up in this
        // object.
        return moduleNameList_;
    }
    /**
     * 设置好友列表版本
     * @param friendListVersion 好友列表版本
     */
    public void setFriendListVersion(String friendListVersion) {
        friendListVersion_ = friendListVersion;
    }
    /**
     * 设置群列表版本
     * @param groupListVersion 群列表版本
     */
    public void setGroupListVersion(String groupListVersion) {
        groupListVersion_ = groupListVersion;
    }
    /**
     * 设置模块名列表
     * @param moduleNameList 模块名列表
     */
    public void setModuleNameList(List<String> moduleNameList) {
        moduleNameList_ = moduleNameList;
    }
}
