/*
 * Reports whether simple mode is on and reads a theme id from a supplied Configuration, using an
 * implementation that create obtains from ApiFactory under the "Vendor" key.
 */
package com.huawei.meetime.vendor.api.content.res;

import android.content.res.Configuration;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of Configuration helpers
 */
public interface ConfigurationApi {
    static ConfigurationApi create() {
        return ApiFactory.create("Vendor", ConfigurationApi.class);
    }

    boolean isSimpleModeOn();

    int getCurrentThemeId(Configuration configuration);
}
