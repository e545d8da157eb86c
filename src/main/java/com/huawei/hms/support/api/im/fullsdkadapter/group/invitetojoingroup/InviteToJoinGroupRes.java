/*
 * Holds the reply to the invite call as a message with a header and a nested body. getData returns
 * the body's groupResult_ string, and the error accessors read the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.invitetojoingroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class InviteToJoinGroupRes extends Response {
    InviteToJoinGroupRes.InviteToJoinGroupMsg resMsg_ = new InviteToJoinGroupRes.InviteToJoinGroupMsg();

    public InviteToJoinGroupRes() {
    }

    /**
     * This class has the same simple name as the request's body class but is a different type.
     * Writing InviteToJoinGroupRes.InviteToJoinGroupBody keeps the two apart.
     */
    public static class InviteToJoinGroupBody extends JsonBean {
        public String groupResult_;

        public InviteToJoinGroupBody() {
        }
    }

    public static class InviteToJoinGroupMsg extends JsonBean {
        public InviteToJoinGroupRes.InviteToJoinGroupBody body_ = new InviteToJoinGroupRes.InviteToJoinGroupBody();
        public ResHeader header_ = new ResHeader();

        public InviteToJoinGroupMsg() {
        }
    }

    @Override
    public String getData() {
        // Returns null until the body has been filled, because groupResult_ has no initial value.
        return this.resMsg_.body_.groupResult_;
    }

    @Override
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }
}
