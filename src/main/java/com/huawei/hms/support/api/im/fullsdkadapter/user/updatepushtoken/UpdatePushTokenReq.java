/*
 * Builds the "sns.updatePushtoken" request, placing the push token and the caller's package and
 * module into the body under the inherited header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatepushtoken;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class UpdatePushTokenReq extends Request {

    UpdatePushTokenReqBody body_ = new UpdatePushTokenReqBody();
    public UpdatePushTokenReq(String pushToken, String packageName, String moudleName) {
        header_ = new ReqHeader("sns.updatePushtoken", true);
        // The token is stored as given, with no null or empty check.
        body_.pushToken_ = pushToken;
        body_.packageName_ = packageName;
        body_.moduleName_ = moudleName;
    }
}
