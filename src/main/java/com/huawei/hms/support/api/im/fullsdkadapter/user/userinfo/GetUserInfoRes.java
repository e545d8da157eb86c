/*
 * Reply to sns.getUserInfo. getData hands on the user as one string from the body, and the error
 * code and reason come from the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.userinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class GetUserInfoRes extends Response {
    UserInfoResMsg resMsg_ = new UserInfoResMsg();

    @Override
    public String getData() {
        return resMsg_.body_.user_;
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
