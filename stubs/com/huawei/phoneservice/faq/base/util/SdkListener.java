/*
 * Stand-in for the customer service feedback SDK's listener
 * (com.huawei.phoneservice.faq.base.util.SdkListener): told how the SDK's start went and asked
 * about settings it could not use.
 */
package com.huawei.phoneservice.faq.base.util;

public interface SdkListener {
    /**
     * Whether the app takes care of the setting the SDK could not use.
     */
    boolean haveSdkErr(String rootKey);

    /**
     * The SDK could not use a setting (such as an expired access token).
     */
    void onSdkErr(String key, String rootKey);

    /**
     * The SDK started; errorCode 0 means it can be used.
     */
    void onSdkInit(int result, int errorCode, String message);
}
