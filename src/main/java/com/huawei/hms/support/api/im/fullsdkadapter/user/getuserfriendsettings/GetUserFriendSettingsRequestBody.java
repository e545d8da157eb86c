/*
 * Body of the friend-settings request: the user ID whose settings are asked for, added to the
 * package and module fields of RequestBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getuserfriendsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

/**
 * 获取好友关系设置请求正文
 * actionName：sns.getUserFriendSettings
 */
public class GetUserFriendSettingsRequestBody extends RequestBody
{
    public String userId_; // 请求的userId
}
