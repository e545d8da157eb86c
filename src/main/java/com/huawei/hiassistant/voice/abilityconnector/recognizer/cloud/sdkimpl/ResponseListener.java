/*
 * Callback reporting failure with code, message and detail, or success with code and result.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

public interface ResponseListener {
    void onFailed(int code, String message, String detail);

    void onSucceed(int code, String result);
}
