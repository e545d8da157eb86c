package com.huawei.meetime.login;

/**
 * 单设备登录下发字段模型: the device types that the cloud lets sign in on their own.
 */
public class SingleLoginConfig {
    private String types;

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
