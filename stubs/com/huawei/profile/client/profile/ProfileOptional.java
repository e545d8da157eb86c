package com.huawei.profile.client.profile;

/**
 * Stands in for the device profile SDK's holder of the connected client; empty when the profile
 * service could not be reached.
 */
public class ProfileOptional {
    private final Object mValue;

    public ProfileOptional(Object value) {
        mValue = value;
    }

    public Object get() {
        return mValue;
    }
}
