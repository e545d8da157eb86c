/*
 * Holds the reply to the config request. resMsg_ groups a header and a raw body string, and the
 * three overrides read the error code, the error reason and the data from it.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.config;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class GetSNSConfigResponse extends Response {
  SNSConfigResMsg resMsg_ = new SNSConfigResMsg();

  @Override
  public String getData() {
    // Returns the body string exactly as stored; it is null until something fills it.
    return resMsg_.body_;
  }

  @Override
  public int getErrorCode() {
    return resMsg_.header_.error_code_;
  }

  @Override
  public String getErrorReason() {
    return resMsg_.header_.error_reason_;
  }

  static public class SNSConfigResMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
    public String body_;
  }
}
