/*
 * Carries one pushToken string as an ImKitBaseReq; it has only the implicit constructor, so
 * pushToken is null until setPushToken is called.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class ReportPushTokenReq extends ImKitBaseReq {
    @Packed
    private String pushToken;

    public String getPushToken() {
        return this.pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
