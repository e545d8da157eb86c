/*
 * Abstract request that holds a ReqHeader; getApiName reads the name from it and throws
 * NullPointerException while header_ is unset.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

import com.huawei.hms.support.api.im.impl.JsonBean;

public abstract class Request extends JsonBean {
    public ReqHeader header_;

    public String getApiName() {
        return this.header_.apiName_;
    }
}
