/*
 * Builds the request for the "sns.modifyMbNickname" call. It puts the group id, the new member
 * nickname and the package and module names into a ModifyGroupNicknameReqBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.modifygroupnickname;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class ModifyGroupNicknameReq extends Request {
    ModifyGroupNicknameReqBody body_ = new ModifyGroupNicknameReqBody();

    public ModifyGroupNicknameReq(String groupId_, String memberNickname_, String packageName_, String moduleName_) {
        this.header_ = new ReqHeader("sns.modifyMbNickname", true);
        // The fields are assigned directly instead of through the body's setters, which would have
        // the same effect.
        this.body_.groupId_ = groupId_;
        this.body_.memberNickname_ = memberNickname_;
        this.body_.packageName_ = packageName_;
        this.body_.moduleName_ = moduleName_;
    }
}
