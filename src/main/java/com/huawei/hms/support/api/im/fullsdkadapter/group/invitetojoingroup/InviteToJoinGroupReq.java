/*
 * Builds the request for the "sns.inviteToJoinGrp" call. The constructor sets the header and
 * writes the group id, the invite note, the invited user list and the package and module names
 * into a nested body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.invitetojoingroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

import java.util.List;

public class InviteToJoinGroupReq extends Request {
    InviteToJoinGroupReq.InviteToJoinGroupBody body_ = new InviteToJoinGroupReq.InviteToJoinGroupBody();

    public InviteToJoinGroupReq(String groupID_, String inviteNote_, List<String> userList_, String packageName_, String moduleName_) {
        this.header_ = new ReqHeader("sns.inviteToJoinGrp", true);
        this.body_.groupID_ = groupID_;
        this.body_.inviteNote_ = inviteNote_;
        // The list is stored by reference, so any changes the caller makes to it after
        // construction also show up in the body.
        this.body_.userList_ = userList_;
        this.body_.packageName_ = packageName_;
        this.body_.moduleName_ = moduleName_;
    }

    public static class InviteToJoinGroupBody extends RequestBody {
        public String groupID_;
        public String inviteNote_;
        public List<String> userList_;

        public InviteToJoinGroupBody() {
        }
    }
}
