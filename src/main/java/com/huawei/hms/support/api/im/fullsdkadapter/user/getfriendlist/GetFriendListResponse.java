/*
 * Exposes the friend-list result through Response's getters: the error code and reason come from
 * the header, and the data is the body string returned as is.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getfriendlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

// 获取好友列表接口返回
public class GetFriendListResponse extends Response {
    GetFriendListResBody resMsg_ = new GetFriendListResBody();

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getData()  {
        return resMsg_.body_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }
}
