/*
 * Builds the "sns.agreeToJoinGroup" request, whose body adds a group id to the package and module
 * names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.agreetojoingroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class AgreeToJoinGroupReq extends Request {
  public AgreeToJoinGroupReq(String groupId, String packageName, String moduleName) {
    header_ = new ReqHeader("sns.agreeToJoinGroup", true);

    // body_ can be filled directly here because field initializers run before the constructor
    // body, so the body already exists.
    body_.groupId_ = groupId;
    body_.packageName_ = packageName;
    body_.moduleName_ = moduleName;
  }

  public static class AgreeToJoinGroupReqBody extends RequestBody {
    public String groupId_;
  }

  AgreeToJoinGroupReqBody body_ = new AgreeToJoinGroupReqBody();
}
