/*
 * Builds the "sns.findUserV2" request, placing the searched account string and the caller's
 * package and module names in a body created by the field initializer.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.findfriend;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class FindFriendReq extends Request {
    FindFriendReqBody body_ = new FindFriendReqBody();

    public FindFriendReq(String account, String packageName, String moduleName) {
        this.header_ = new ReqHeader("sns.findUserV2", true);
        this.body_.account_ = account;
        this.body_.packageName_ = packageName;
        this.body_.moduleName_ = moduleName;
    }
}
