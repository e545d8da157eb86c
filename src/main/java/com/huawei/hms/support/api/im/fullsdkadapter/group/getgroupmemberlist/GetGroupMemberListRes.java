/*
 * Holds the reply to the group member list call and exposes it through Response's accessors for
 * data, error code and error reason. Nothing in this class fills the message.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupmemberlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetGroupMemberListRes extends Response {
    GetGroupMemberListRes.GroupMemberListResMsg resMsg_ = new GetGroupMemberListRes.GroupMemberListResMsg();

    public GetGroupMemberListRes() {
    }

    @Override
    public String getData() {
        // The body is a plain string here, not a nested object, so it is returned as is. It is
        // null until something fills it.
        return this.resMsg_.body_;
    }

    @Override
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }

    public static class GroupMemberListResMsg extends JsonBean {
        public String body_;
        public ResHeader header_ = new ResHeader();

        public GroupMemberListResMsg() {
        }
    }
}
