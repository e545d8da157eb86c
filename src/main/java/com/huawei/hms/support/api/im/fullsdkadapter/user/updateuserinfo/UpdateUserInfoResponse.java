/*
 * Holds the decoded sns.updateUserInfo reply. Error code and reason come from its header, and
 * getResult gives the outcome.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updateuserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class UpdateUserInfoResponse extends Response {
    UpdateUserInfoResponseMsg resMsg_ = new UpdateUserInfoResponseMsg();

    @Override
    public String getData() {
        // Because this is null, a successful sendRequest with this response returns null.
        return null;
    }

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }

    public int getResult() {
        return resMsg_.body_.result_;
    }
}
