/*
 * Builds the request that fetches a group's detailed profile, with a header naming
 * "sns.getGroupInfo" and a body holding the group ID, package name and module name.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

/**
 * 获取群详细资料请求
 *
 */
public class GetGroupInfoReq extends Request {
    /**
     * Created at field initialisation, so the constructor only fills in its fields.
     */
    GetGroupInfoReqBody body_ = new GetGroupInfoReqBody();

    public GetGroupInfoReq(String groupId_, String packageName_, String moduleName_) {
        header_ = new ReqHeader("sns.getGroupInfo", true);
        body_.groupId_ = groupId_;
        body_.packageName_ = packageName_;
        body_.moduleName_ = moduleName_;
    }

    /**
     * 获取群详细资料请求类
     *
     */
    public static class GetGroupInfoReqBody extends RequestBody {
        /**
         * 群ID
         */
        String groupId_;
    }
}
