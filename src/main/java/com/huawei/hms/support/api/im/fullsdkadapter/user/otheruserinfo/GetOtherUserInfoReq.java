/*
 * Builds the "sns.getOtherUserInfo" request. The constructor sets the inherited header and copies
 * the target user, source type, group and caller identity into an OtherUserInfoReqBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.otheruserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class GetOtherUserInfoReq extends Request {
    OtherUserInfoReqBody body_ = new OtherUserInfoReqBody();

    public GetOtherUserInfoReq(String dstUserId, int srcType, String groupId, String packageName, String moudleName) {
        header_ = new ReqHeader("sns.getOtherUserInfo", true);
        body_.dstUserID_ = dstUserId;
        // The int is boxed into the body's Integer field, so that field is never null when set
        // here.
        body_.srcType_ = srcType;
        body_.groupId_ = groupId;
        body_.moduleName_ = moudleName;
        body_.packageName_ = packageName;
    }
}
