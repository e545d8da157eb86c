package com.huawei.caas.messages.engine.mts.common;

/**
 * The media transfer server's answer, as HwMtsUtils.parseResponse reads it from JSON: a result
 * code, its description and the answer's data.
 *
 * @param <T> the type of the data
 */
public class HwMstResponse<T> {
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
