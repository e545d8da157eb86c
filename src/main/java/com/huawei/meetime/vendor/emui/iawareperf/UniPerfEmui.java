/*
 * Forwards performance events to the UniPerfEx singleton and exposes one fixed event id. The two
 * uniPerfEvent overloads differ only in their payload: one passes the caller's values and returns
 * the platform result, and the other sends no extra values and discards the result.
 */
package com.huawei.meetime.vendor.emui.iawareperf;

import com.huawei.android.iawareperf.UniPerfEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.iawareperf.UniPerfApi;

/**
 * UniPerfEmui for performance command.
 *
 */
@Singleton
@ApiDefine(uri = UniPerfApi.class)
public class UniPerfEmui implements UniPerfApi {

    private static final int UNIPERF_EVENT_EAS = 0x1106;

    @Override
    public int uniPerfEvent(int eventId, String packageName, int... payload) {
        return UniPerfEx.getInstance().uniPerfEvent(eventId, packageName, payload);
    }

    @Override
    public void uniPerfEvent(int eventId, String packageName) {
        // A zero-length array matches the varargs form with no extra values.
        UniPerfEx.getInstance().uniPerfEvent(eventId, packageName, new int[0]);
        return;
    }

    @Override
    public int getUniperfEventEas() {
        return 0x1106;
    }

    @Override
    public int uniperffEventEas() {
        return UNIPERF_EVENT_EAS;
    }

}
