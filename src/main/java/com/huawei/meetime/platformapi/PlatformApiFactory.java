package com.huawei.meetime.platformapi;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Creates the platform APIs (contacts, dialer, message, story...) that the modules register under
 * their module name; the lookup is the same as the vendor APIs'.
 */
public final class PlatformApiFactory {
    private PlatformApiFactory() {
    }

    /**
     * Returns the implementation registered for the API under the module name.
     *
     * @param <T>      the type of Api
     * @param name     module name
     * @param classObj object of Api class
     * @return object of T, never null
     */
    public static <T> T create(String name, Class<T> classObj) {
        return ApiFactory.create(name, classObj);
    }
}
