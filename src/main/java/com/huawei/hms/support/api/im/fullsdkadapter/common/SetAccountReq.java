/*
 * Builds the "setAccount" request from an Account and a package name. It copies the account's
 * identity, access-token and push-token fields into an AccountReqBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.entity.sns.Account;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class SetAccountReq extends JsonBean {
    AccountReqBody body_ = new AccountReqBody();
    ReqHeader header_ = new ReqHeader("setAccount", false);

    public SetAccountReq(Account account, String packageName) {
        this.body_.packageName_ = packageName;
        // With a null account only the package name is filled in: the string fields stay null and
        // both token types stay 0.
        if (account != null) {
            this.body_.userId_ = account.getUserId();
            this.body_.countryCode_ = account.getCountryCode();
            this.body_.accessToken_ = account.getAccessToken();
            this.body_.extraInfo_ = account.getExtraInfo();
            this.body_.tokenType_ = account.getTokenType();
            this.body_.pushToken_ = account.getPushToken();
            this.body_.pushTokenType_ = account.getPushTokenType();
        }

    }
}
