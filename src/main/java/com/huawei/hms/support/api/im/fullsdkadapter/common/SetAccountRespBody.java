/*
 * Wraps the response header of a set-account reply; the header is created when the body is built.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class SetAccountRespBody extends JsonBean {
    public ResHeader header_ = new ResHeader();
}
