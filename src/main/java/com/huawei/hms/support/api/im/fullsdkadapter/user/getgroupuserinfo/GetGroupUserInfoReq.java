/*
 * Builds a "sns.getGroupUserInfo" request for one member's basic info. It names the user, the
 * group and a source type, together with package and module names, and every field is set once in
 * the constructor.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getgroupuserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

// 获取群成员的基本用户信息请求"sns.getGroupUserInfo"
public class GetGroupUserInfoReq extends Request {
    GetGroupUserReqBody body_ = new GetGroupUserReqBody();
    @SuppressWarnings("SameParameterValue")
    public GetGroupUserInfoReq(String userId, String groupId, int srcType, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.getGroupUserInfo", true);
        body_.userId_ = userId;
        body_.groupId_ = groupId;
        body_.srcType_ = srcType;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }

    /**
     * Adds user, group and source type to the package and module fields from RequestBody.
     */
    public static class GetGroupUserReqBody extends RequestBody {
        String userId_;
        String groupId_;
        int srcType_;
    }
}
