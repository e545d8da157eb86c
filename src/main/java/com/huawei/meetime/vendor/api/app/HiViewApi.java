package com.huawei.meetime.vendor.api.app;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * HiViewApi
 */
public interface HiViewApi {
    /**
     * Construct a new HiView object.
     *
     * @return HiView
     */
    static HiViewApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError
        // when nothing is registered, so reporting code fails loudly rather than silently skipping
        // the report.
        return ApiFactory.create(ApiFactory.MODULE_NAME, HiViewApi.class);
    }

    /**
     * reportHiEvent
     *
     * @param context context
     * @param errorCode errorCode
     * @return boolean
     */
    boolean reportHiEvent(Context context, int errorCode);

    /**
     * reportHiEventByContent
     *
     * @param context context
     * @param errorCode errorCode
     * @param errorType errorType
     * @return boolean
     */
    boolean reportHiEventByContent(Context context,int errorCode, String errorType);
}
