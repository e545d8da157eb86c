/*
 * Builds the request that looks up a group's profile, with a header naming "sns.findGroup" and a
 * body holding the group ID, package name and module name.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.findgroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

/**
 * 查询群资料请求
 *
 */
public class FindGroupReq extends Request {
    /**
     * Created before the constructor runs, which then only fills its fields.
     */
    FindGroupReqBody body_ = new FindGroupReqBody();

    public FindGroupReq(String groupId_, String packageName_, String moduleName_) {
        header_ = new ReqHeader("sns.findGroup", true);
        body_.groupId_ = groupId_;
        body_.packageName_ = packageName_;
        body_.moduleName_ = moduleName_;
    }

    /**
     * 查询群资料请求类
     *
     */
    public static class FindGroupReqBody extends RequestBody {
        /**
         * 群ID
         */
        String groupId_;
    }
}
