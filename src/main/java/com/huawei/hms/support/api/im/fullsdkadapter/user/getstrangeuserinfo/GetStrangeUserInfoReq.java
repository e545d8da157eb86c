/*
 * Builds a "sns.getStrangeUserInfo" request for a stranger's info from a user ID plus package and
 * module names, all set in the constructor.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getstrangeuserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

// 获取陌生人信息请求"sns.getStrangeUserInfo"
public class GetStrangeUserInfoReq extends Request {
    GetStrangeUserReqBody body_ = new GetStrangeUserReqBody();

    public GetStrangeUserInfoReq(String userId, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.getStrangeUserInfo", true);
        body_.userId_ = userId;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }

    /**
     * Only userId_ is added on top of the package and module fields from RequestBody.
     */
    public static class GetStrangeUserReqBody extends RequestBody {
        String userId_;
    }
}
