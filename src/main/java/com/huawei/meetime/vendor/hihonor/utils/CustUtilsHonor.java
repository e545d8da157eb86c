/*
 * Implements CustUtilsApi by forwarding a class and its varargs parameters to
 * HwCustUtils.createObj and returning the object it yields.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import com.hihonor.android.cust.HwCustUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.CustUtilsApi;

@ApiDefine(uri = CustUtilsApi.class)
@Singleton
public class CustUtilsHonor implements CustUtilsApi {
    @Override
    public Object createObj(Class<?> cls, Object... parameters) {
        return HwCustUtils.createObj(cls, parameters);
    }
}
