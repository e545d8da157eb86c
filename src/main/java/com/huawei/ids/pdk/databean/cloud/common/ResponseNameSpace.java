package com.huawei.ids.pdk.databean.cloud.common;

/**
 * One namespace of a public data answer: its data type, result code and description, and the values with their update times.
 */
public class ResponseNameSpace {
    private String dataType;

    private int retCode;

    private String description;

    private String[] values;

    private String[] updateTimes;

    public String getDataType() {
        return dataType;
    }

    public String getDescription() {
        return description;
    }

    public int getRetCode() {
        return retCode;
    }

    public String[] getUpdateTimes() {
        return updateTimes;
    }

    public String[] getValues() {
        return values;
    }
}
