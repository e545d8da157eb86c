package com.huawei.hiai.vision.common;

/**
 * Callback class of Vision services
 *
 * @hide
 */
public interface VisionCallback<T> {
    /**
     * handle the detect error
     *
     * @param errorCode error code
     */
    void onError(int errorCode);

    /**
     * handle the processing rate
     *
     * @param rate process rate
     */
    void onProcessing(float rate);

    /**
     * handle the detect result
     *
     * @param data result
     */
    void onResult(T data);
}
