/*
 * Wraps the reply to a request for history notify messages. Only the header's error code and
 * reason are exposed. getData always returns an empty string, so no payload comes back through
 * this class.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.gethistorynotifymessages;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetHistoryNotifyMessagesRes extends Response {
    GetHistoryNotifyMessages resMsg_ = new GetHistoryNotifyMessages();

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

    public static class GetHistoryNotifyMessages extends JsonBean {
        /**
         * Created with the holder so the error getters have a header to read.
         */
        public ResHeader header_ = new ResHeader();
    }
}
