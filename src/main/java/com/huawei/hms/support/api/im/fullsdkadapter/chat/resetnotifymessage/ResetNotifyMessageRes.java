/*
 * Wraps the reply to a reset-notify-message request. Only the header is kept, supplying the error
 * code and reason, and getData always returns an empty string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.resetnotifymessage;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class ResetNotifyMessageRes extends Response {
    ResetNotifyMessageMsg resMsg_ = new ResetNotifyMessageMsg();

    @Override
    public String getData() {
        return "";
    }

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }


    /**
     * Holds just the header, created up front so the error getters have one to read.
     */
    public static class ResetNotifyMessageMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
    }
}
