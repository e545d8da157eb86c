/*
 * Implements ChrServiceManagerApi by passing the module name, slot, error type and caller id
 * unchanged to HwChrServiceManagerEx.reportCallException. Nothing is returned and no exception is
 * caught.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.android.internal.telephony.HwChrServiceManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.ChrServiceManagerApi;

/**
 * EMUI ChrServiceManager
 */
@ApiDefine(uri = ChrServiceManagerApi.class)
@Singleton
public class ChrServiceManagerEmui implements ChrServiceManagerApi {
    @Override
    public void reportCallException(String moduleName, int slotId, int errorType, String callerId) {
        HwChrServiceManagerEx.reportCallException(moduleName, slotId, errorType, callerId);
    }
}
