package com.huawei.hms.sns;

/**
 * Stand-in for the social SDK's native callback: the native engine hands a JSON message to it.
 */
public interface SocialNativeBaseCallBack {
    void callback(String callBackMsg);
}
