/*
 * Forwards performance events to Honor's UniPerfEx and exposes the EAS event id 0x1106 through two
 * getters that return the same constant.
 */
package com.huawei.meetime.vendor.hihonor.iawareperf;

import com.hihonor.android.iawareperf.UniPerfEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.iawareperf.UniPerfApi;

/**
 * UniPerf Honor
 *
 */
@ApiDefine(uri = UniPerfApi.class)
@Singleton
public class UniPerfHonor implements UniPerfApi {
    /*
     * uniPerf EAS event id
     */
    private static final int UNIPERF_EVENT_EAS = 0x1106;

    @Override
    public void uniPerfEvent(int eventId, String pkgName) {
        // This form sends an empty request-argument array and discards the platform's return
        // value.
        UniPerfEx.getInstance().uniPerfEvent(eventId, pkgName, new int[0]);
    }

    @Override
    public int uniPerfEvent(int perfEventType, String pkgName, int... reqResArgs) {
        // The varargs array is passed as given, and the platform's result is returned unchanged.
        return UniPerfEx.getInstance().uniPerfEvent(perfEventType, pkgName, reqResArgs);
    }

    @Override
    public int getUniperfEventEas() {
        return UNIPERF_EVENT_EAS;
    }

    @Override
    public int uniperffEventEas() {
        return UNIPERF_EVENT_EAS;
    }
}
