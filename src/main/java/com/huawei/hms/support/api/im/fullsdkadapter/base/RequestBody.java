/*
 * Plain bean with three public string fields, for module, package and self module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class RequestBody extends JsonBean {
    public String moduleName_;

    public String packageName_;

    public String selfModuleName_;
}
