package com.huawei.meetime.platformapi.message.callback;

/**
 * 同意结果的回调接口
 */
public interface AgreeCallBack {
    /**
     * 同意
     */
    void onAgreed();

    /**
     * 不同意
     */
    void noAgreed();
}
