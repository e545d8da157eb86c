package com.huawei.himsg.tips.model;

/**
 * One changed group attribute in a group info change tip.
 */
public class GroupInfo {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
