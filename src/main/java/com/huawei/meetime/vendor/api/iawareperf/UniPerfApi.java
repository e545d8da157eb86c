/*
 * Sends performance events through two uniPerfEvent overloads: one takes a status, an action and
 * varargs ints and returns an int, and the other takes an event id and a string parameter.
 */
package com.huawei.meetime.vendor.api.iawareperf;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of UniPerf
 */
public interface UniPerfApi {
    static UniPerfApi create() {
        return ApiFactory.create("Vendor", UniPerfApi.class);
    }

    int getUniperfEventEas();

    int uniperffEventEas();

    int uniPerfEvent(int status, String action, int... args);

    void uniPerfEvent(int eventId, String parameter);
}
