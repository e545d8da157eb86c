/*
 * Holds the reply to a transfer-group request: a ResHeader carries the error code and reason, and
 * a TransferGroupResBody carries the result string that getData returns.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.transfergroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class TransferGroupRes extends Response {
    /**
     * The header and body are both created with the message, so each getter can follow resMsg_
     * into them without a null check.
     */
    TransferGroupResMsg resMsg_ = new TransferGroupResMsg();

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }

    @Override
    public String getData() {
        return resMsg_.body_.groupResult_;
    }

    public static class TransferGroupResMsg extends JsonBean {
        public TransferGroupResBody body_ = new TransferGroupResBody();
        public ResHeader header_ = new ResHeader();
    }

    public static class TransferGroupResBody extends JsonBean {
        public String groupResult_;
    }
}
