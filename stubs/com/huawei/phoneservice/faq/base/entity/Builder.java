/*
 * Stand-in for the customer service feedback SDK's settings builder
 * (com.huawei.phoneservice.faq.base.entity.Builder): the SDK's settings by name.
 */
package com.huawei.phoneservice.faq.base.entity;

import java.util.HashMap;
import java.util.Map;

public class Builder {
    private final Map<String, String> mValues = new HashMap<>();

    public Builder set(String key, String value) {
        mValues.put(key, value);
        return this;
    }

    public String get(String key) {
        return mValues.get(key);
    }
}
