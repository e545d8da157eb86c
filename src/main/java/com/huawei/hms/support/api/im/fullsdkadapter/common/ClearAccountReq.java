/*
 * Wraps a package name in a body to form a clear-account request. Unlike SetAccountReq, it sets no
 * header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ClearAccountReq extends JsonBean {
    ClearAccountReq.Body body_;

    public ClearAccountReq(String packageName) {
        this.body_ = new ClearAccountReq.Body();
        this.body_.packageName_ = packageName;
    }

    public static class Body extends JsonBean {
        public String packageName_;

        /**
         * Private, so Body instances come only from the enclosing class.
         */
        private Body() {
        }
    }
}
