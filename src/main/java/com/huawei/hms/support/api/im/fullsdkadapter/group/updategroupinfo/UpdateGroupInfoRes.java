/*
 * Holds the reply to a group-info update, which carries only a header; the error code and reason
 * come from it, and getData always returns null because the message has no body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdateGroupInfoRes extends Response {
    UpdateGroupInfoResMsg resMsg_ = new UpdateGroupInfoResMsg();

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
        return null;
    }

    public static class UpdateGroupInfoResMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
    }
}
