/*
 * Pairs a response header with an OtherUserInfoResBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.otheruserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class OtherUserInfoResMsg extends JsonBean {
    public ResHeader header_;
    public OtherUserInfoResBody body_;

    /**
     * Both parts are created eagerly so that GetOtherUserInfoRes's getters can dereference them at
     * once.
     */
    public OtherUserInfoResMsg() {
        super();
        body_ = new OtherUserInfoResBody();
        header_ = new ResHeader();
    }
}
