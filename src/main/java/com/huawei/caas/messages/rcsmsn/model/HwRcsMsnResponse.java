package com.huawei.caas.messages.rcsmsn.model;

/**
 * Body of the RCS group server's answer: business code, description and the answer's data.
 *
 * @param <T> the data's type
 */
public class HwRcsMsnResponse<T> {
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
