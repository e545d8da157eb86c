/*
 * Exposes the error code and reason of a set-account reply, read from the header inside resMsg_,
 * which is created at construction.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class SetAccountResp extends JsonBean {
    SetAccountRespBody resMsg_ = new SetAccountRespBody();

    public SetAccountResp() {
    }

    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }
}
