/*
 * Declares monitoring hooks that upload exceptions and completion timings with a version, KPI type
 * and condition codes, and that send events by id. Implementations come from ApiFactory.
 */
package com.huawei.meetime.vendor.api.utils;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Interface of Monitor method
 */
public interface MonitorApi {
    /**
     * Interface fields are implicitly public static final, so these int ids are compiled into
     * callers, and changing one requires recompiling them.
     */
    int EVENT_AUTO_DIAL = 907003014;
    int EVENT_SCREEN_NO_ON_FOR_MT = 907003004;
    int EVENT_ANSWER_TIMEOUT = 907003001;
    int EVENT_UI_NO_HIDE = 907003007;
    int EVENT_COVER_NO_HIDE = 907003008;

    static MonitorApi create() {
        return ApiFactory.create("Vendor", MonitorApi.class);
    }

    void uploadException(String eventId, String eventType, int version, short kpiType, short conditions);

    void uploadPbListToDetailException(long duration, String eventId, String parms, int version);

    void uploadComplete(long duration, String eventId, int version, short kpiType, short conditions);

    void sendEvent(int eventId, String optOB, String optSubBusi);

    void sendEvent(int type, String whatReason);
}
