/*
 * Stand-in for the module framework's (HMF) API set: which class implements each API interface,
 * by the interface's full name.
 */
package com.huawei.hmf.services;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiSet {
    private final Map<String, Class<?>> mApis;

    private ApiSet(Map<String, Class<?>> apis) {
        mApis = Collections.unmodifiableMap(new LinkedHashMap<>(apis));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The implementation registered for the API interface's full name, or null.
     */
    public Class<?> getImplementation(String apiName) {
        return mApis.get(apiName);
    }

    public static final class Builder {
        private final Map<String, Class<?>> mApis = new LinkedHashMap<>();

        public Builder add(Class<?> implementation, String apiName) {
            mApis.put(apiName, implementation);
            return this;
        }

        public ApiSet build() {
            return new ApiSet(mApis);
        }
    }
}
