package com.huawei.himsg.datasource.groupsinfo;

import com.huawei.himsg.groupsetting.GroupSettingActionResponse;

/**
 * interface for group info change callBack
 *
 */
public interface IGroupsInfoChangeListener {
    /**
     * group info change callBack
     *
     * @param groupSettingActionCode groupSettingActionCode
     */
    void onGroupsInfoChange(GroupSettingActionResponse.GroupSettingActionCode groupSettingActionCode);
}
