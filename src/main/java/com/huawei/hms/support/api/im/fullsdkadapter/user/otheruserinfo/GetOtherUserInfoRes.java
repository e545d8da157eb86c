/*
 * Reads the other-user-info reply from an OtherUserInfoResMsg created in the constructor. Its
 * header supplies the error fields and its body supplies the data.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.otheruserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class GetOtherUserInfoRes extends Response {
    OtherUserInfoResMsg resMsg_;

    public GetOtherUserInfoRes(){
        super();
        resMsg_ = new OtherUserInfoResMsg();
    }

    @Override
    public String getData() {
        // Follows body_ to its otherUserInfo_ string, which is null until filled.
        return resMsg_.body_.otherUserInfo_;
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
