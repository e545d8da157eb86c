/*
 * Builds the request for the "sns.transferGroup" operation, placing the group id and the user id
 * next to the caller's package and module names in a TransferGroupReqBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.transfergroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class TransferGroupReq extends Request {
    TransferGroupReqBody body_ = new TransferGroupReqBody();

    public TransferGroupReq(String groupId, String userId, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.transferGroup", true);
        body_.groupId_ = groupId;
        // Neither id is checked, so null values go into the body as given.
        body_.userId_ = userId;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }

    public static class TransferGroupReqBody extends RequestBody {
        public String groupId_;
        public String userId_;
    }
}
