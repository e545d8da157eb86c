package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * One device-supported-apps record of a query: the parsed value and its data version.
 */
public class DevSupportedAppDataValues {
    private final DevSupportedAppOperateValue value;

    private final int dataVersion;

    public DevSupportedAppDataValues(DevSupportedAppOperateValue value, int dataVersion) {
        this.value = value;
        this.dataVersion = dataVersion;
    }

    public DevSupportedAppOperateValue getValue() {
        return value;
    }

    public int getDataVersion() {
        return dataVersion;
    }
}
