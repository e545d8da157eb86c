/*
 * Holds the user's friend settings as one string, which GetUserFriendSettingsResponse.getData
 * hands back.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getuserfriendsettings;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 获取好友关系设置返回正文
 * actionName：sns.getUserFriendSettings
 */
public class GetUserFriendSettingsResponseBody extends JsonBean {
    public String userSetting_;
}
