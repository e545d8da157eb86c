package com.huawei.hms.support.api.groupmanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class GroupIdReq extends ImKitBaseReq {
    @Packed
    private String arg0;

    public GroupIdReq() {
    }

    public GroupIdReq(String arg0) {
        this.arg0 = arg0;
    }
}
