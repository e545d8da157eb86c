/*
 * Abstract response contract: subclasses supply the payload string, the numeric error code and the
 * error reason.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

import com.huawei.hms.support.api.im.impl.JsonBean;

public abstract class Response extends JsonBean {
    public abstract String getData();

    public abstract int getErrorCode();

    public abstract String getErrorReason();
}
