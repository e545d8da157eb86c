/*
 * Wraps the reply-add-friend response in nested header and body types, both created eagerly, and
 * reads its data and error fields from them.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.replyaddfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class ReplyAddFriendRes extends Response {

    ResMsg resMsg_ = new ResMsg();

    /**
     * This is the result body. userResult_ is what getData returns, and resultCode_ is not read by
     * this class.
     */
    public static class ResBody extends JsonBean {
        public String userResult_;
        public int resultCode_;
    }

    public static class ResMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
        public ResBody body_ = new ResBody();
    }

    @Override
    public String getData() {
        // Null unless userResult_ has been filled.
        return resMsg_.body_.userResult_;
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
