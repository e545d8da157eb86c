/*
 * Extends ImKitBaseReq with a single @Packed userId string; the setter accepts any value, null
 * included, and the getter returns it unchanged.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class UserIdReq extends ImKitBaseReq {
    @Packed
    private String userId;

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
