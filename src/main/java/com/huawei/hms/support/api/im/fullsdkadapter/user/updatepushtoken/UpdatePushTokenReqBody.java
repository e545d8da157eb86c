/*
 * Carries the push token to send, next to the package and module fields inherited from
 * RequestBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatepushtoken;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UpdatePushTokenReqBody extends RequestBody {
    public String pushToken_;

    public UpdatePushTokenReqBody() {
        super();
    }
}
