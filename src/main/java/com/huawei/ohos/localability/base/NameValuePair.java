/*
 * Holds one mutable key/value string pair, which AppSettings parcels as key then value.
 */
package com.huawei.ohos.localability.base;

/**
 * Key and value pair.
 *
 */
public class NameValuePair {
    public String key = "";
    public String value = "";
    public NameValuePair() {
    }

    public NameValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
