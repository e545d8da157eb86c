/*
 * Reports the outcome of the push-token update through the response header only.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatepushtoken;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class UpdatePushTokenRes extends Response {

    UpdatePushTokenResMsg resMsg_ = new UpdatePushTokenResMsg();

    @Override
    public String getData() {
        // Always returns null, so the deviceID_ in the message body is not exposed here.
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

}
