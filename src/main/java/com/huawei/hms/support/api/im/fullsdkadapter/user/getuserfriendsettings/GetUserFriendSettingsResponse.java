/*
 * Reads the "sns.getUserFriendSettings" reply from a GetUserFriendSettingsResponseMsg. The error
 * code and reason come from its header, and getData returns the body's userSetting_ string
 * unchanged.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getuserfriendsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

/**
 * 获取好友关系设置返回
 * actionName：sns.getUserFriendSettings
 */
public class GetUserFriendSettingsResponse extends Response {
    GetUserFriendSettingsResponseMsg resMsg_ = new GetUserFriendSettingsResponseMsg();

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getData() {
        return resMsg_.body_.userSetting_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }
}
