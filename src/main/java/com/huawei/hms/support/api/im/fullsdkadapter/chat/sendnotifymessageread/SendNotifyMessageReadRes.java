/*
 * Holds the reply to a message-read notification: the error code and reason come from the header
 * nested in resMsg_, and there is no payload.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.sendnotifymessageread;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 发送消息已读通知的响应对象
 *
 */
public class SendNotifyMessageReadRes extends Response {
    /**
     * Created with its header at construction, so the error getters have an object to read before
     * any value is filled in.
     */
    SendNotifyMessageReadRes.SetNotifyMessageRead resMsg_ = new SendNotifyMessageReadRes.SetNotifyMessageRead();

    public SendNotifyMessageReadRes() {
    }

    @Override
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }

    @Override
    public String getData() {
        // Always empty, because this reply carries nothing beyond its header.
        return "";
    }

    public static class SetNotifyMessageRead extends JsonBean {
        public ResHeader header_ = new ResHeader();

        public SetNotifyMessageRead() {
        }
    }
}
