/*
 * Response entity holding a single ts string, null until setTs is called; no parsing is done here.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class IMSendRetractResp implements IMessageEntity {
    @Packed
    private String ts;

    public String getTs() {
        return this.ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
