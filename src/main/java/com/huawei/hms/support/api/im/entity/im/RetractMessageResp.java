/*
 * JSON bean holding one timestamp string, set either through the one-argument constructor or
 * through setTs.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class RetractMessageResp extends JsonBean {
    private String ts_;

    public RetractMessageResp() {

    }

    public RetractMessageResp(String ts) {
        this.ts_ = ts;
    }

    public String getTs() {
        return ts_;
    }

    public void setTs(String ts_) {
        this.ts_ = ts_;
    }
}
