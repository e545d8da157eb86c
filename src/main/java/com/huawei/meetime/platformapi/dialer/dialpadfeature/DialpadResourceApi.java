package com.huawei.meetime.platformapi.dialer.dialpadfeature;

import android.content.Context;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * dialpadResourceApi
 */
public interface DialpadResourceApi {
    /**
     * Dialpad
     */
    String MODULE_NAME = "Dialpad";

    /**
     * Resolved from "Dialpad"; all three size getters read their values through the given Context.
     */
    static DialpadResourceApi create() {
        return PlatformApiFactory.create(MODULE_NAME, DialpadResourceApi.class);
    }

    /**
     * getWidth
     * @param context cotext
     * @return int
     */
    int getWidth(Context context);

    /**
     * getPrefferedHintTextSize
     * @param context context
     * @return float
     */
    float getPrefferedHintTextSize(Context context);

    /**
     * getMaxFontSize
     * @param context context
     * @return float
     */
    float getMaxFontSize(Context context);
}
