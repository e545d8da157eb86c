/*
 * Builds a "sns.getFriendUserInfo" request asking for one user's details by user ID and source
 * type, along with package and module names, all set once in the constructor.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getfrienduserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

// 获取好友用户信息请求"sns.getFriendUserInfo"
public class GetFriendUserInfoReq extends Request {
    GetFriendUserReqBody body_ = new GetFriendUserReqBody();
    @SuppressWarnings("SameParameterValue")
    public GetFriendUserInfoReq(String userId, int srcType, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.getFriendUserInfo", true);
        body_.userId_ = userId;
        body_.srcType_ = srcType;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }
    /**
     * The body carries userId_ and srcType_ next to the package and module fields inherited from
     * RequestBody.
     */
    public static class GetFriendUserReqBody extends RequestBody {
        String userId_;
        int srcType_;
    }
}
