/*
 * Holds a mutable map from string keys to Long values for a group query; the map starts empty and
 * the setter replaces it outright instead of merging.
 */
package com.huawei.himsg.processor;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Group request
 *
 */
final class QueryGroupsRequest {
    @NonNull
    private Map<String, Long> groupThreads = new HashMap<>();

    public QueryGroupsRequest() {
    }

    @NonNull
    public Map<String, Long> getGroupThreads() {
        return groupThreads;
    }

    public void setGroupThreads(@NonNull Map<String, Long> groupThreads) {
        this.groupThreads = groupThreads;
    }
}
