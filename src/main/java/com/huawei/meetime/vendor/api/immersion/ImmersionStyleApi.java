/*
 * Reads a primary color for a Context and maps a color int to a suggested foreground style int,
 * using an implementation obtained from ApiFactory.
 */
package com.huawei.meetime.vendor.api.immersion;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of ImmersionStyle
 */
//CHECKSTYLE:OFF
public interface ImmersionStyleApi {
    static ImmersionStyleApi create() {
        return ApiFactory.create("Vendor", ImmersionStyleApi.class);
    }

    int getPrimaryColor(Context ctx);

    int getSuggestionForgroundColorStyle(int color);
}
