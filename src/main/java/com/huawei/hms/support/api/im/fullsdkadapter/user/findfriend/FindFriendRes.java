/*
 * Response for the user search. The overrides read the error code and reason from the owned
 * message header and return the found user as the raw string in the body, which is null when
 * unset.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.findfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class FindFriendRes extends Response {
    FindFriendResMsg resMsg_ = new FindFriendResMsg();

    public FindFriendRes() {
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
        return this.resMsg_.body_.user_;
    }
}
