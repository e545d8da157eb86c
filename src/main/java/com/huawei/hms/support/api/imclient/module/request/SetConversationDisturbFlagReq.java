/*
 * Pairs a covId with a flag string in an ImKitBaseReq; flag is a String rather than a boolean, and
 * nothing here limits its values.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class SetConversationDisturbFlagReq extends ImKitBaseReq {
    @Packed
    private String covId;

    @Packed
    private String flag;

    public String getCovId() {
        return this.covId;
    }

    public String getFlag() {
        return this.flag;
    }

    public void setCovId(String covId) {
        this.covId = covId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
