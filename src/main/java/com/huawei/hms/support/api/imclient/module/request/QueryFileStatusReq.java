/*
 * Wraps a single mid string in an ImKitBaseReq for a file status query; with the no-argument
 * constructor, mid stays null until setMid is called.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class QueryFileStatusReq extends ImKitBaseReq {
    @Packed
    private String mid;

    public QueryFileStatusReq(String mid) {
        this.mid = mid;
    }

    public QueryFileStatusReq() {
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
