/*
 * Holds one @Packed pushToken string as an IMessageEntity, without the ImKitBaseReq base that most
 * request classes here extend.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class UpdatePushTokenReq implements IMessageEntity {
    @Packed
    private String pushToken;

    public String getPushToken() {
        return this.pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
