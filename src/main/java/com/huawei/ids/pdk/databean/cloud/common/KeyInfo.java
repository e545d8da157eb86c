/*
 * Holds a key and its value as a pair with value equality: two instances are equal when both
 * strings match, and null matches only null. hashCode hashes the same two fields, so equal pairs
 * behave as one entry in hash sets and maps.
 */
package com.huawei.ids.pdk.databean.cloud.common;

import java.util.Objects;

/**
 * One key and its value in a data request.
 */
public class KeyInfo {
    private String key;

    private String value;

    public KeyInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyInfo)) {
            return false;
        }
        KeyInfo other = (KeyInfo) obj;
        return Objects.equals(key, other.key) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
