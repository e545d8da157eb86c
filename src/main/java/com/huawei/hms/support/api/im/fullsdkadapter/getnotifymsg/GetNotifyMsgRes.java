/*
 * Holds the reply to the notify request, which has only a header. The error code and reason are
 * read from that header, and getData always returns an empty string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.getnotifymsg;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetNotifyMsgRes extends Response {
  static public class GetNotifyMsgResMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
  }

  GetNotifyMsgResMsg resMsg_ = new GetNotifyMsgResMsg();

  public GetNotifyMsgRes() {}

  @Override
  public String getData() {
    // The message keeps no body, so there is never data to return.
    return "";
  }

  @Override
  public int getErrorCode() {
    return resMsg_.header_.error_code_;
  }

  @Override
  public String getErrorReason() {
    return resMsg_.header_.error_reason_;
  }
}
