/*
 * Exposes the match-contacts reply by reading the data, error code and error reason straight from
 * the held MatchContactsResponseMsg.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.matchcontacts;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class MatchContactsResponse extends Response {
    MatchContactsResponseMsg resMsg_ = new MatchContactsResponseMsg();

    @Override
    public String getData() {
        // Returns the raw body string, which is null until resMsg_.body_ is filled.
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
}
