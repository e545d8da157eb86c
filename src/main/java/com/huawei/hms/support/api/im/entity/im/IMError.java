package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * An IM bean of the full SDK adapter.
 */
public class IMError extends JsonBean {
    private int arg0_;

    private String arg1_;

    public IMError() {
    }

    public IMError(int arg0, String arg1) {
        this.arg0_ = arg0;
        this.arg1_ = arg1;
    }

    public String getArg1() {
        return arg1_;
    }
}
