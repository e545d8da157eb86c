/*
 * Wraps the reply to a notify-duration query. A header carries the error code and reason. A body
 * holds an integer duration, which getData returns as text.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.entity;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetNotifyDurationRes extends Response {
    GetNotifyDurationMsg resMsg_ = new GetNotifyDurationMsg();

    @Override
    public String getData() {
        // String.valueOf turns the int into decimal text, so 30 becomes "30", and a body that was
        // never filled in gives "0".
        return String.valueOf(resMsg_.body_.duration_);
    }

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }

    public static class GetNotifyDurationBody extends JsonBean {
        public int duration_;
    }

    public static class GetNotifyDurationMsg extends JsonBean {
        public GetNotifyDurationBody body_ = new GetNotifyDurationBody();

        public ResHeader header_ = new ResHeader();
    }
}
