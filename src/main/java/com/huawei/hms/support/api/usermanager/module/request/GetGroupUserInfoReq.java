/*
 * Extends ImKitBaseReq with a group id, a user id and an int srcType, all @Packed and set through
 * plain setters.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class GetGroupUserInfoReq extends ImKitBaseReq {
    @Packed
    private String groupId;

    /**
     * A primitive int, so it reads as 0 when never set, while the two strings stay null instead.
     */
    @Packed
    private int srcType;

    @Packed
    private String userId;

    public String getGroupId() {
        return this.groupId;
    }

    public int getSrcType() {
        return this.srcType;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
