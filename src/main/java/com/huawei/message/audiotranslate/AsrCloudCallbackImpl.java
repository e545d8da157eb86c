/*
 * Implements both ASR cloud callbacks as empty methods, so a subclass may override only one of
 * them.
 */
package com.huawei.message.audiotranslate;

class AsrCloudCallbackImpl implements AsrCloudCallback {

    public AsrCloudCallbackImpl() {
    }

    /**
     * Errors and timeouts are ignored here.
     */
    @Override
    public void onAsrRecognizedError(boolean isTimeout, int errorCode) {
        // Default implementations
    }

    @Override
    public void onAsrRecognizedResult(boolean isTimeout, String result) {
        // Default implementations
    }
}
