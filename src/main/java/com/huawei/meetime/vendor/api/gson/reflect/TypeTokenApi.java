package com.huawei.meetime.vendor.api.gson.reflect;

import com.huawei.meetime.vendor.ApiFactory;

import java.lang.reflect.Type;

/**
 * Public Api for vendor implementation of TypeToken
 */
public interface TypeTokenApi<T> {
    /**
     * Returns the raw type, so the type argument goes unchecked where it is used.
     */
    static TypeTokenApi create() {
        return ApiFactory.create("Vendor", TypeTokenApi.class);
    }

    Type getType();
}
