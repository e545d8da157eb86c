/*
 * Reports a call exception by passing the package name, module id, error id and free-form
 * parameter string unchanged to HwChrServiceManagerEx. Nothing is returned, checked or caught.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.hihonor.android.telephony.HwChrServiceManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.ChrServiceManagerApi;

/**
 * Honor ChrServiceManager ApiService
 */
@ApiDefine(uri = ChrServiceManagerApi.class)
@Singleton
public class ChrServiceManagerHonor implements ChrServiceManagerApi {
    @Override
    public void reportCallException(String packageName, int moduleId, int errId, String abnormalParam) {
        HwChrServiceManagerEx.reportCallException(packageName, moduleId, errId, abnormalParam);
    }
}
