/*
 * Receives a trace id together with that trace as a JSON text.
 */
package com.huawei.caas.trace;

/**
 * ICaasTraceCallback
 */
public interface ICaasTraceCallback {

    void onTraceString(String traceId, String traceJson);
}
