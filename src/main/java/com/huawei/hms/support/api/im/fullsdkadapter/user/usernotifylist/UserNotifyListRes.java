/*
 * Reply to sns.getUserNotifyList. getData returns the notification list as one string from the
 * body, and the error code and reason come from the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.usernotifylist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class UserNotifyListRes extends Response {
    UserNotifyListResMsg resMsg_ = new UserNotifyListResMsg();

    @Override
    public String getData() {
        return resMsg_.body_.userNotifyInfoList_;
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
