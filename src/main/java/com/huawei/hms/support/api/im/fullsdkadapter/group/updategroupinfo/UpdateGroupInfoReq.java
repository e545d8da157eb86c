/*
 * Builds the request for the "sns.updateGroupInfo" operation by copying the id, name, approval
 * setting and mute state out of a Group into an UpdateGroupInfoReqBody, along with the caller's
 * package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupinfo;

import com.huawei.hms.support.api.im.entity.sns.Group;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UpdateGroupInfoReq extends Request {
    UpdateGroupInfoReqBody body_ = new UpdateGroupInfoReqBody();

    /**
     * group must not be null, since its getters are called straight away.
     */
    public UpdateGroupInfoReq(Group group, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.updateGroupInfo", true);
        body_.groupId_ = group.getGroupId();
        body_.groupName_ = group.getGroupName();
        body_.invitationNeedApproval_ = group.getInvitationNeedApproval();
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
        body_.muteState_ = group.getMuteState();
    }

    public static class UpdateGroupInfoReqBody extends RequestBody {
        String groupId_;
        String groupName_;
        /**
         * Boxed as Integer so these fields can carry null, which an int could not.
         */
        Integer invitationNeedApproval_;
        Integer muteState_;
    }
}
