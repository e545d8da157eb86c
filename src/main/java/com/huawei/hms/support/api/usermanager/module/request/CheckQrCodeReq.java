/*
 * Extends ImKitBaseReq with a single @Packed qrCode string, which is stored and returned as given
 * with no format check.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class CheckQrCodeReq extends ImKitBaseReq {
    @Packed
    private String qrCode;

    public String getQrCode() {
        return this.qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
