/*
 * Wraps an AddFriendResMsg that is created up front, so its header and body objects exist before
 * any data arrives. The three overrides read the error code and reason from its header and the
 * user result string from its body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.addfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class AddFriendRes extends Response {
    AddFriendResMsg resMsg_ = new AddFriendResMsg();

    public AddFriendRes() {
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public String getData() {
        return this.resMsg_.body_.userResult_;
    }
}
