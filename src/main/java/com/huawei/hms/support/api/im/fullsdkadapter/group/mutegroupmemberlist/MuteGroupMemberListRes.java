/*
 * Holds the reply to the mute call as a message with a header and a nested body. getData returns
 * the body's groupResult_ string, and the error accessors read the header. Nothing in this class
 * writes those fields.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.mutegroupmemberlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class MuteGroupMemberListRes extends Response {
    MuteGroupMemberListRes.MuteGroupMemberListResMsg resMsg_ = new MuteGroupMemberListRes.MuteGroupMemberListResMsg();

    public MuteGroupMemberListRes() {
    }

    public static class MuteGroupMemberListResBody extends JsonBean {
        public String groupResult_;

        public MuteGroupMemberListResBody() {
        }
    }

    public static class MuteGroupMemberListResMsg extends JsonBean {
        /**
         * Built together with the message, so the chained reads in the getters do not throw on a
         * fresh instance. In that case getData returns null.
         */
        public MuteGroupMemberListRes.MuteGroupMemberListResBody body_ = new MuteGroupMemberListRes.MuteGroupMemberListResBody();
        public ResHeader header_ = new ResHeader();

        public MuteGroupMemberListResMsg() {
        }
    }

    @Override
    public String getData() {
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
