/*
 * Wraps the reply to a delete-notify-message call. Only a header is kept, and the error code and
 * reason are read from it. getData always returns an empty string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.deletenotifymessage;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class DeleteNotifyMessageRes extends Response {
    DeleteNotifyMessageMsg resMsg_ = new DeleteNotifyMessageMsg();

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
     * Holds only the response header, which is created up front so the error getters have a header
     * to read before anything is filled in.
     */
    public static class DeleteNotifyMessageMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
    }
}
