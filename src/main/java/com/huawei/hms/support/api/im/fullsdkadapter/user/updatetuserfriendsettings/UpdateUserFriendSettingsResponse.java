/*
 * Exposes the friend-settings update reply. The data comes from the body's userSettingResult_
 * string, and the error code and reason come from the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatetuserfriendsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class UpdateUserFriendSettingsResponse extends Response {
    UpdateUserFriendSettingsResponseMsg resMsg_ = new UpdateUserFriendSettingsResponseMsg();

    @Override
    public String getData() {
        // Null until userSettingResult_ is filled; body_ itself is already created by the message.
        return resMsg_.body_.userSettingResult_;
    }

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }
}
