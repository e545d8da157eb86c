/*
 * Callback pair for an interface call that reports success or failure and passes no data.
 */
package com.huawei.message.chat.callback;

public interface RequestCallBack {
    /**
     * 接口调用成功回调
     */
    void onSuccess();

    /**
     * 接口调用失败回调
     */
    void onFailure();
}
