/*
 * Builds the "sns.applyForJoinGroup" request. Its body carries the group id, a verify note, an add
 * type, and the package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.applyforjoingroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class ApplyForJoinGroupReq extends Request {
  static public class ApplyForJoinGroupReqBody extends RequestBody {
    public String groupId_;
    public int addType_;
    public String verifyNote_;
  }

  /**
   * The body is created at field initialization, before the constructor fills it.
   */
  ApplyForJoinGroupReqBody body_ = new ApplyForJoinGroupReqBody();

  public ApplyForJoinGroupReq(String groupId, String verifyNote, String packageName, String moduleName) {
    header_ = new ReqHeader("sns.applyForJoinGroup", true);

    body_.groupId_ = groupId;
    // This constructor fixes the add type at 0; no parameter sets it.
    body_.addType_ = 0;
    body_.verifyNote_ = verifyNote;
    body_.packageName_ = packageName;
    body_.moduleName_ = moduleName;
  }
}
