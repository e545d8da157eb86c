/*
 * Carries two packed strings, flag and extInfo. JsonUtil writes each under its field name and
 * omits one that is null; reading leaves a field alone when its key is missing or null.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class UpdateUserInfoReq extends ImKitBaseReq {
    @Packed
    private String flag;

    @Packed
    private String extInfo;

    public UpdateUserInfoReq() {
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
