/*
 * Read-only wrapper of a code, a description and a payload of type T; the class itself never
 * assigns them.
 */
package com.huawei.caas.messages.aidl.user.model;

/**
 * HwUserResponse
 */
public class HwUserResponse<T> {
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
