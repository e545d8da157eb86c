/*
 * Holds the reply to the create-group call. resMsg_ nests a header that holds the error code and
 * reason, and a body with a single group result string that getData returns.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.creategroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class CreateGroupRes extends Response {
  CreateGroupResMsg resMsg_ = new CreateGroupResMsg();

  @Override
  public String getData() {
    // body_ starts as an empty body, so if nothing has filled it this returns null instead of
    // throwing.
    return resMsg_.body_.groupResult_;
  }

  @Override
  public int getErrorCode() {
    return resMsg_.header_.error_code_;
  }

  @Override
  public String getErrorReason() {
    return resMsg_.header_.error_reason_;
  }

  static public class CreateGroupResMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
    /**
     * The body is created together with the message, so getData never reads through a null body
     * object.
     */
    public CreateGroupResBody body_ = new CreateGroupResBody();
  }

  static public class CreateGroupResBody extends JsonBean {
    public String groupResult_;
  }
}
