package com.huawei.caas.trace;

/**
 * ICaasTraceCallback
 */
public interface ICaasTraceCallback {

    void onTraceString(String arg0, String arg1);
}
