/*
 * Holds a conversation id and a version string on top of ImKitBaseReq.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class IMCovListReq extends ImKitBaseReq {
    private static final String TAG = "IMCovListReq";
    @Packed
    private String covId;
    @Packed
    private String version;

    /**
     * Starts both fields as empty strings, not null, so a bare instance holds no nulls until a
     * setter or the other constructor passes one.
     */
    public IMCovListReq() {
        this.covId = "";
        this.version = "";
    }

    public IMCovListReq(String covId, String version) {
        this.covId = covId;
        this.version = version;
    }

    public String getCovId() {
        return this.covId;
    }

    public String getVersion() {
        return this.version;
    }

    public void setCovId(String covId) {
        this.covId = covId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
