/*
 * Holds the reply to a group-image update: the header gives the error code and reason, and the
 * body gives the profile image string returned by getData.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupimage;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdateGroupImageRes extends Response {
    UpdateGroupImageResMsg resMsg_ = new UpdateGroupImageResMsg();

    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }

    /**
     * Unlike the other getters, hands out the ResHeader object itself, so changes made through it
     * show up in getErrorCode and getErrorReason.
     */
    public ResHeader getRspHeader() {
        return resMsg_.header_;
    }

    @Override
    public String getData() {
        return resMsg_.body_.profileImage_;
    }

    public static class UpdateGroupImageResBody extends JsonBean {
        public String profileImage_;
    }

    public static class UpdateGroupImageResMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
        public UpdateGroupImageResBody body_ = new UpdateGroupImageResBody();
    }
}
