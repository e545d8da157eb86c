package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class SendMessageReadReq extends ImKitBaseReq {
    public SendMessageReadReq() {
    }
}
