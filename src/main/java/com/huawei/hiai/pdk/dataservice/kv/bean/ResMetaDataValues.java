package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * One resource metadata record of a query: the parsed value and the data version it was stored
 * with.
 */
public class ResMetaDataValues {
    private final ResMetaQueryValue resMetaQueryValue;

    private final int dataVersion;

    public ResMetaDataValues(ResMetaQueryValue resMetaQueryValue, int dataVersion) {
        this.resMetaQueryValue = resMetaQueryValue;
        this.dataVersion = dataVersion;
    }

    public ResMetaQueryValue getResMetaQueryValue() {
        return resMetaQueryValue;
    }

    public int getDataVersion() {
        return dataVersion;
    }
}
