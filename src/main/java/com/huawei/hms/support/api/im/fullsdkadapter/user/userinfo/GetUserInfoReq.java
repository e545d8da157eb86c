/*
 * Request for the sns.getUserInfo API. Its body carries only the caller's package and module
 * names, set once in the constructor.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.userinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class GetUserInfoReq extends Request {
    UserInfoReqBody body_ = new UserInfoReqBody();

    public GetUserInfoReq(String packageName, String moduleName) {
        header_ = new ReqHeader("sns.getUserInfo", true);
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }
}
