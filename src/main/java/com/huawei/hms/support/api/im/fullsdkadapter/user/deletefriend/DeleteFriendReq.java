/*
 * Builds the "sns.delFriend" request, copying the user id to remove and the caller's package and
 * module names into a body created by the field initializer.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.deletefriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class DeleteFriendReq extends Request {
    DeleteFriendReqBody body_ = new DeleteFriendReqBody();

    public DeleteFriendReq(String userId, String packageName, String moduleName) {
        this.header_ = new ReqHeader("sns.delFriend", true);
        this.body_.userId_ = userId;
        this.body_.packageName_ = packageName;
        this.body_.moduleName_ = moduleName;
    }
}
