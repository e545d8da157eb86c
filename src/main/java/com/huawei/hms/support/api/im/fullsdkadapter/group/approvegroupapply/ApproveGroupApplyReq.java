/*
 * Builds the "sns.approveGroupApply" request. It copies the group id, applying user id, changing
 * user id and action out of a GroupApply, then adds the package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.approvegroupapply;

import com.huawei.hms.support.api.im.entity.sns.GroupApply;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class ApproveGroupApplyReq extends Request {
  public ApproveGroupApplyReq(GroupApply apply, String packageName, String moduleName) {
    header_ = new ReqHeader("sns.approveGroupApply", true);

    // apply must not be null, because the first getter call would throw a NullPointerException.
    // The values are read once here, so later changes to apply do not reach the body.
    body_.groupId_ = apply.getGroupId();
    body_.applyUserId_ = apply.getApplyUserId();
    body_.changeUserId_ = apply.getChangeUserId();
    body_.action_ = apply.getAction();
    body_.packageName_ = packageName;
    body_.moduleName_ = moduleName;
  }

  public static class ApproveGroupApplyReqBody extends RequestBody {
    public String groupId_;
    public String applyUserId_;
    public String changeUserId_;
    public String action_;
  }

  ApproveGroupApplyReqBody body_ = new ApproveGroupApplyReqBody();
}
