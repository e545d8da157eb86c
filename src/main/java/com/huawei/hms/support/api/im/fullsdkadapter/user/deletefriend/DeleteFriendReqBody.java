/*
 * Request body holding the id of the user to delete, with plain accessors on top of the inherited
 * package and module fields.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.deletefriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class DeleteFriendReqBody extends RequestBody {
    public String userId_;

    public DeleteFriendReqBody() {
    }

    public String getUserId() {
        return this.userId_;
    }

    public void setUserId(String userId) {
        this.userId_ = userId;
    }
}
