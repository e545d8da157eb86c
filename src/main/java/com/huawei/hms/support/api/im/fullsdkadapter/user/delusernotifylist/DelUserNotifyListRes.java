/*
 * Response for deleting the notification list. The error code and reason come from the message
 * header, and the integer outcome is exposed through getResult rather than getData.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.delusernotifylist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class DelUserNotifyListRes extends Response {
    DelUserNotifyListResMsg resMsg_ = new DelUserNotifyListResMsg();

    public DelUserNotifyListRes() {
    }

    public int getResult() {
        return this.resMsg_.body_.result_;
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
        // Returns an empty string, not null, since the outcome is an int read by getResult.
        return "";
    }
}
