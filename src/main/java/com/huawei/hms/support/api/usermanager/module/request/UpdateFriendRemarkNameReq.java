/*
 * Pairs a user id with a remark name, both packed string fields of a request, with getters and
 * setters. JsonUtil omits either one from its JSON when it is null.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class UpdateFriendRemarkNameReq extends ImKitBaseReq {
    @Packed
    private String userId;

    @Packed
    private String remarkName;

    public UpdateFriendRemarkNameReq() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
