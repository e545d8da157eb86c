/*
 * Holds a user id and an integer source type as the packed fields of a request. JsonUtil leaves a
 * null userId out of its JSON, but always writes srcType, as 0 when it was never set.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class GetFriendUserInfoReq extends ImKitBaseReq {
    @Packed
    private String userId;

    @Packed
    private int srcType;

    public GetFriendUserInfoReq() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }
}
