/*
 * Wraps the reply to a notify-message-read query. The header supplies the error code and reason,
 * and getData returns the body string exactly as received.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.getnotifymessageread;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetNotifyMessageReadRes extends Response {
    GetNotifyMessageRead resMsg_ = new GetNotifyMessageRead();

    @Override
    public String getData() {
        return resMsg_.body_;
    }

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }

    public static class GetNotifyMessageRead extends JsonBean {
        /**
         * Unlike header_, this field is not initialised, so getData returns null when no body was
         * filled in.
         */
        public String body_;

        public ResHeader header_ = new ResHeader();
    }
}
