/*
 * Queries per-phone IMS settings by Context and phone id, plus dual-IMS availability, through an
 * ApiFactory-built implementation. getRttEnable takes an index and returns an int, not a boolean.
 */
package com.huawei.meetime.vendor.api.ims;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of ImsManager
 */
public interface ImsManagerApi {
    static ImsManagerApi create() {
        return ApiFactory.create("Vendor", ImsManagerApi.class);
    }

    boolean isVtEnabledByUser(Context context, int phoneId);

    boolean isVtEnabledByPlatform(Context context, int phoneId);

    boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int phoneId);

    boolean isDualImsAvailable();

    int getRttEnable(Context context, int index);
}
