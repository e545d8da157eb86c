/*
 * Pairs the reply header, which holds the error code and reason, with the update body. Both are
 * created up front so the response getters have objects to read.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updateuserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdateUserInfoResponseMsg extends JsonBean {
    public UpdateUserInfoResponseBody body_ = new UpdateUserInfoResponseBody();
    public ResHeader header_ = new ResHeader();
}
