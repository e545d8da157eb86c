package com.huawei.caas.common;

/**
 * IRestfulStateListener
 */
public interface IRestfulStateListener {

    void onAuthentiocateFailed();
}
