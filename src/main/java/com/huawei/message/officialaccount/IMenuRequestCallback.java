package com.huawei.message.officialaccount;

/**
 * This is the IMenuRequestCallback
 */
public interface IMenuRequestCallback {
    /**
     * Request success callback
     */
    void onSuccess();

    /**
     * Request failed callback
     */
    void onFailure();
}
