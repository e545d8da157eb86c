/*
 * Extends ImKitBaseReq with a single @Packed userId string, identical in shape to UserIdReq but a
 * separate type.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetStrangeUserInfoReq extends ImKitBaseReq {
    @Packed
    private String userId;

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
