/*
 * Hands a class and its varargs parameters to HwCustUtils.createObj and returns the result as a
 * plain Object for the caller to cast.
 */
package com.huawei.meetime.vendor.emui.utils;

import com.huawei.cust.HwCustUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.CustUtilsApi;

@ApiDefine(uri = CustUtilsApi.class)
@Singleton
public class CustUtilsEmui implements CustUtilsApi {
    @Override
    public Object createObj(Class<?> cls, Object... params) {
        return HwCustUtils.createObj(cls, params);
    }
}
