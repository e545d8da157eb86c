package com.huawei.openalliance.ad.ipc;

/**
 * Stand-in for the ad SDK's result of a remote (bridge) call: a result code and its data.
 *
 * @param <T> the data's type
 */
public class CallResult<T> {
    private int code;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
