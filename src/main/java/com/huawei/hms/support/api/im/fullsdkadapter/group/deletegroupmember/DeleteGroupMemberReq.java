/*
 * Builds the request that asks for accounts to be removed from a group: the constructor creates
 * the body, sets a header naming the operation "sns.deleteGroupMember", and copies the group ID,
 * member accounts, package name and module name into the body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.deletegroupmember;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

import java.util.List;

/**
 * 删除群成员请求
 *
 */
public class DeleteGroupMemberReq extends Request {
    DeleteGroupMemberReqBody body_;

    public DeleteGroupMemberReq(String groupId_, List<String> userIds_, String packageName_, String moduleName_) {
        body_ = new DeleteGroupMemberReqBody();
        header_ = new ReqHeader("sns.deleteGroupMember", true);
        body_.groupId_ = groupId_;
        // The caller's list is stored by reference, not copied, so later changes to it by the
        // caller show up in this request's body.
        body_.userIds_ = userIds_;
        body_.packageName_ = packageName_;
        body_.moduleName_ = moduleName_;
    }

    /**
     * 删除群成员请求类
     *
     */
    public static class DeleteGroupMemberReqBody extends RequestBody {
        /**
         * 群ID
         */
        String groupId_;

        /**
         * 待删除的成员账号
         */
        List<String> userIds_;
    }
}
