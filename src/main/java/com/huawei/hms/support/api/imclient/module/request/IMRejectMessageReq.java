/*
 * Holds a user id and a rejectSnId, both as strings, for a reject request on top of ImKitBaseReq.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class IMRejectMessageReq extends ImKitBaseReq {
    @Packed
    private String rejectSnId;
    @Packed
    private String rejectUserId;

    public IMRejectMessageReq() {
    }

    /**
     * Takes the user id first and rejectSnId second, the reverse of the order the fields are
     * declared in, and stores both as given.
     */
    public IMRejectMessageReq(String rejectUserId, String rejectSnId) {
        this.rejectUserId = rejectUserId;
        this.rejectSnId = rejectSnId;
    }

    public String getRejectSnId() {
        return this.rejectSnId;
    }

    public String getRejectUserId() {
        return this.rejectUserId;
    }

    public void setRejectSnId(String str) {
        this.rejectSnId = str;
    }

    public void setRejectUserId(String str) {
        this.rejectUserId = str;
    }
}
