package com.huawei.hms.framework.qoes;

/**
 * Network QoE API
 */
public interface QoEApi {

    /**
     * Callback for async call
     *
     */
    interface QoEApiCallback {
        /**
         * Call back when task completed.
         * @param returnCode Interface call result
         * @param data Return data
         */
        void onResult(int returnCode, final String data);
    }
}
