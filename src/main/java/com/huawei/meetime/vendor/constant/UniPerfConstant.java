/*
 * Exposes the UNIPERF_EVENT_EAS int from UniPerfApi, read once when the class initializes.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.iawareperf.UniPerfApi;

public class UniPerfConstant {
    public static final UniPerfApi UNI_PERF_API = UniPerfApi.create();

    public static final int UNIPERF_EVENT_EAS = UNI_PERF_API.getUniperfEventEas();
}
