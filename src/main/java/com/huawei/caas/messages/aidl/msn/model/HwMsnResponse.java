package com.huawei.caas.messages.aidl.msn.model;

/**
 * The group and story server's answer, as the manager callbacks read it from JSON: a result
 * code, its description and the answer's data.
 *
 * @param <T> the type of the data
 */
public class HwMsnResponse<T> {
    private String code;
    private String desc;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }
}
