/*
 * Builds the request for the "sns.quitGroup" operation: the constructor sets the header and copies
 * the group id and the caller's package and module names into a QuitGroupReqBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.quitgroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class QuitGroupReq extends Request {
    QuitGroupReqBody body_ = new QuitGroupReqBody();

    public QuitGroupReq(String groupId, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.quitGroup", true);
        body_.groupId_ = groupId;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }

    /**
     * Adds only the group id to the fields inherited from RequestBody.
     */
    public static class QuitGroupReqBody extends RequestBody {
        public String groupId_;
    }
}
