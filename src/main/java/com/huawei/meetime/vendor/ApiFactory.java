package com.huawei.meetime.vendor;

import com.huawei.framework.servicemgr.Services;

import kotlin.NotImplementedError;

/**
 * Api base interface
 */
public interface ApiFactory {
    /**
     * Module of vendor apis
     */
    String MODULE_NAME = "Vendor";

    /**
     * Generate specified instance of Api.
     *
     * @param <T>      the type of Api
     * @param name     module name
     * @param classObj object of Api class
     * @return object of T
     */
    static <T> T create(String name, Class<T> classObj) {
        // Look up the implementation registered under the given module name for this interface
        // type.
        T instance = Services.getInstance(name, classObj);
        // A null lookup means nothing is registered for this type under that module. Callers never
        // receive null from this method.
        if (instance == null) {
            // NotImplementedError is a Kotlin Error, not an Exception, so a catch (Exception e)
            // around create() will not stop it. The message carries the requested class name only,
            // not the module name.
            throw new NotImplementedError("Can not find module " + classObj.getCanonicalName());
        }
        // Always non-null here, so callers of create() need no null check.
        return instance;
    }
}
