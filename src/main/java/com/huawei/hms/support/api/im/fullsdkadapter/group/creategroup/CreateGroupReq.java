/*
 * Builds the "sns.createGroup" request. Its body carries the group name, the tags, a user list,
 * and the package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.creategroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

import java.util.List;

public class CreateGroupReq extends Request {
  static public class CreateGroupReqBody extends RequestBody {
    public String grpName_;
    public String grpTags_;
    public List<String> userList_;
  }

  CreateGroupReqBody body_ = new CreateGroupReqBody();

  public CreateGroupReq(
      String grpName, String grpTags, List<String> userList, String packageName, String moduleName) {
    header_ = new ReqHeader("sns.createGroup", true);

    body_.grpName_ = grpName;
    body_.grpTags_ = grpTags;
    // Stores the caller's list object itself rather than a copy, so later changes to that list
    // show up in the body; a null list stays null.
    body_.userList_ = userList;
    body_.packageName_ = packageName;
    body_.moduleName_ = moduleName;
  }
}
