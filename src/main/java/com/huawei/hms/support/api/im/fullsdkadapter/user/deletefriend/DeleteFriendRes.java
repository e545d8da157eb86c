/*
 * Response for deleting a friend. The error code and reason come from the header of the owned
 * DeleteFriendResMsg, while the body carries no fields.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.deletefriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class DeleteFriendRes extends Response {
    DeleteFriendResMsg resMsg_ = new DeleteFriendResMsg();

    public DeleteFriendRes() {
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }

    @Override // com.huawei.hms.support.api.im.fullsdkadapter.base.Response
    public String getData() {
        // Returns null because the response body has no data to report.
        return null;
    }
}
