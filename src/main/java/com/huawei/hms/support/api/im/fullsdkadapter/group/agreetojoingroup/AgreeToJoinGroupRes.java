/*
 * Holds the reply to the agree-to-join call. resMsg_ nests a header that holds the error code and
 * reason, and a body with a single group result string that getData returns.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.agreetojoingroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class AgreeToJoinGroupRes extends Response {
  AgreeToJoinGroupResMsg resMsg_ = new AgreeToJoinGroupResMsg();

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

  public static class AgreeToJoinGroupResMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
    /**
     * The body is created together with the message, so reads through it never meet a null body
     * object.
     */
    public AgreeToJoinGroupResBody body_ = new AgreeToJoinGroupResBody();
  }

  static public class AgreeToJoinGroupResBody extends JsonBean {
    public String groupResult_;
  }
}
