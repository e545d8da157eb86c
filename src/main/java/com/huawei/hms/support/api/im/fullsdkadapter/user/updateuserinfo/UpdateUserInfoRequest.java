/*
 * Builds the sns.updateUserInfo request by copying the flag and extra info out of a
 * UserUpdateInfo, together with the caller's package and module names, into the request body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updateuserinfo;

import com.huawei.hms.support.api.im.entity.sns.UserUpdateInfo;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class UpdateUserInfoRequest extends Request {
    UpdateUserInfoRequestBody body_ = new UpdateUserInfoRequestBody();


    public UpdateUserInfoRequest(UserUpdateInfo userUpdateInfo, String packageName, String moduleName) {
        // userUpdateInfo must be non-null, since its getters are called without a check.
        header_ = new ReqHeader("sns.updateUserInfo", true);
        body_.flag_ = userUpdateInfo.getFlag();
        body_.extInfo_ = userUpdateInfo.getExtInfo();
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }
}
