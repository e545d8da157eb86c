/*
 * Builds the request for the "sns.muteGroupMemberList" call. The constructor sets the header and
 * writes the group id, the mute state, the member list and the package and module names into a
 * nested body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.mutegroupmemberlist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

import java.util.List;

public class MuteGroupMemberListReq extends Request {
    MuteGroupMemberListReq.MuteGroupMemberListBody body_ = new MuteGroupMemberListReq.MuteGroupMemberListBody();

    public MuteGroupMemberListReq(String groupId_, List<String> userList_, Integer muteState_, String packageName_, String moduleName_) {
        this.header_ = new ReqHeader("sns.muteGroupMemberList", true);
        this.body_.groupId_ = groupId_;
        // muteState_ is stored exactly as given, with no check on its value. userList_ is stored
        // by reference, so later changes to that list stay visible in the body.
        this.body_.muteState_ = muteState_;
        this.body_.userList_ = userList_;
        this.body_.packageName_ = packageName_;
        this.body_.moduleName_ = moduleName_;
    }

    public static class MuteGroupMemberListBody extends RequestBody {
        public String groupId_;
        public Integer muteState_;
        public List<String> userList_;

        public MuteGroupMemberListBody() {
        }
    }
}
