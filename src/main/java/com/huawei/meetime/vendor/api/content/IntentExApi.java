/*
 * Exposes two intent action names and a flag value as getters, plus addHwFlags, which applies
 * flags to an Intent and returns an Intent, all through an ApiFactory-built implementation.
 */
package com.huawei.meetime.vendor.api.content;

import android.content.Intent;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of IntentEx
 */
public interface IntentExApi {
    static IntentExApi create() {
        return ApiFactory.create("Vendor", IntentExApi.class);
    }

    String getActionUserSwitched();

    String getActionCallPrivileged();

    int getFlagHwIntentToStringSafely();

    Intent addHwFlags(Intent intent, int hwFlags);
}
