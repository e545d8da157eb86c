/*
 * Holds two configuration values, an integer limit and a types string, through plain getters and
 * setters with no checks.
 */
package com.huawei.meetime.login;

/**
 * 多设备开关下发字段模型
 */
public class MultiLoginConfig {
    private int limit;
    private String types;

    public int getLimit() {
        return limit;
    }

    public String getTypes() {
        return types;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
