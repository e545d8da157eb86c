/*
 * Holds the social configuration: friend-list and group-list version strings, a group limit and a
 * list of ModuleInfo entries. The accessors only read or replace fields and apply no checks.
 */
package com.huawei.hms.support.api.im.entity.config;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class SNSConfig extends JsonBean {
    private String friendListVersion_;

    /**
     * Boxed Integer rather than int, so it stays null until set and callers that unbox it must
     * handle that case.
     */
    private Integer groupLimit_;

    private String groupListVersion_;

    /**
     * Starts empty rather than null; the getter returns this same list, so adding to it changes
     * this object.
     */
    private List<ModuleInfo> moduleInfoList_ = new ArrayList<>();

    /**
     * 获取好友列表版本
     * @return 好友列表版本
     */
    public String getFriendListVersion() {
        return friendListVersion_;
    }
    /**
     * 获取群上限
     * @return 群上限
     */
    public Integer getGroupLimit() {
        return groupLimit_;
    }
    /**
     * 获取群列表版本
     * @return 群列表版本
     */
    public String getGroupListVersion() {
        return groupListVersion_;
    }
    /**
     * 获取模块信息列表
     * @return 模块信息列表
     */
    public List<ModuleInfo> getModuleInfoList() {
        return moduleInfoList_;
    }
    /**
     * 设置好友列表版本
     * @param friendListVersion 好友列表版本
     */
    public void setFriendListVersion(String friendListVersion) {
        friendListVersion_ = friendListVersion;
    }
    /**
     * 设置群上限
     * @param groupLimit 群上限
     */
    public void setGroupLimit(Integer groupLimit) {
        groupLimit_ = groupLimit;
    }
    /**
     * 设置群列表版本
     * @param groupListVersion 群列表版本
     */
    public void setGroupListVersion(String groupListVersion) {
        groupListVersion_ = groupListVersion;
    }
    /**
     * 设置模块信息列表
     * @param moduleInfoList 模块信息列表
     */
    public void setModuleInfoList(List<ModuleInfo> moduleInfoList) {
        // Replaces the whole list by reference, and null is accepted, after which
        // getModuleInfoList returns null.
        moduleInfoList_ = moduleInfoList;
    }
}
