/*
 * Holds one @Packed userId string and implements IMessageEntity directly instead of extending
 * ImKitBaseReq as UserIdReq does.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class GetUserSettingsReq implements IMessageEntity {
    @Packed
    private String userId;

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
