/*
 * Reads and writes system properties by key, with most getters falling back to the default they
 * are given. create() asks ApiFactory for the implementation registered under the name "Vendor",
 * so callers never name a concrete class.
 */
package com.huawei.meetime.vendor.api.os;

import android.content.Context;

import com.huawei.meetime.vendor.ApiFactory;

public interface SystemPropertiesApi {
    static SystemPropertiesApi create() {
        return ApiFactory.create("Vendor", SystemPropertiesApi.class);
    }

    String getString(String key, String def);

    boolean getBoolean(String key, boolean def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    String getString(String key);

    String get(String key, String def);

    String get(String key);

    void set(String key, String val);

    /**
     * Whether the split-screen setting of the context's package is open.
     */
    boolean ifSplitSettingOpen(Context context);
}
