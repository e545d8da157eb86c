/*
 * Builds the request for the "sns.getConfig" call, using a plain body that carries only the
 * caller's package name.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.config;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class GetSNSConfigReq extends Request {
  RequestBody body_;

  public GetSNSConfigReq(String packageName) {
    header_ = new ReqHeader("sns.getConfig", false);

    // The other body fields are not set here.
    body_ = new RequestBody();
    body_.packageName_ = packageName;
  }
}
