/*
 * Single-method listener; getResponse takes no arguments and returns nothing.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

public interface HttpResponseCallback {
    void getResponse();
}
