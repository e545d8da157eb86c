/*
 * Stand-in for the system search service SDK's IndexData: one entry that an app hands the
 * phone's search to index, a set of named values.
 */
package com.huawei.nb.searchmanager.client.model;

import java.util.HashMap;
import java.util.Map;

public class IndexData {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Map<String, Object> getValues() {
        return new HashMap<>(values);
    }
}
