/*
 * Carries an account's user id, country code, access token, push token and their types in a
 * request body, alongside the fields inherited from RequestBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class AccountReqBody extends RequestBody {
    public String userId_;
    public String countryCode_;
    public String accessToken_;
    public int tokenType_;
    public String extraInfo_;
    public String pushToken_;
    public int pushTokenType_;
}
