/*
 * Builds the request that dismisses a group, with a header naming "sns.dismissGroup" and a body
 * carrying the group ID plus the package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.dismissgroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

/**
 * 解散群请求
 *
 */
public class DismissGroupReq extends Request {
    /**
     * Created at field initialisation, so the constructor only has to fill in its fields.
     */
    DismissGroupReqBody body_ = new DismissGroupReqBody();

    public DismissGroupReq(String groupId_, String packageName_, String moduleName_) {
        header_ = new ReqHeader("sns.dismissGroup", true);
        body_.groupId_ = groupId_;
        body_.packageName_ = packageName_;
        body_.moduleName_ = moduleName_;
    }

    /**
     * 解散群请求类
     *
     */
    public static class DismissGroupReqBody extends RequestBody {
        /**
         * 群ID
         */
        public String groupId_;
    }
}
