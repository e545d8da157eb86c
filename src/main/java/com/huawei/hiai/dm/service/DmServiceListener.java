package com.huawei.hiai.dm.service;

/**
 * Listener for DmService.
 */
public interface DmServiceListener {
    /**
     * callback for intent service response.
     *
     * @param result String value of dm response.
     */
    void onResponse(String result); // jsonString for intent response
}
