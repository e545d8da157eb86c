package com.huawei.hms.sns;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the social SDK's native engine (the IM full SDK). The engine's library is not on
 * this device: requests get no answer (an empty response), and registered callbacks are kept
 * but never called.
 */
public class SocialNativeManager {
    private static final String TAG = "SocialNativeManager";

    private static final Map<String, SocialNativeBaseCallBack> CALLBACKS = new ConcurrentHashMap<>();

    /** Hands the engine its configuration; without the engine it is only logged. */
    public void huaweiSocialInit(String config) {
        Log.w(TAG, "no native engine to initialise");
    }

    /** Handles a request; without the engine the answer is empty. */
    public String huaweiSocialHandleMsg(String apiName, String request) {
        Log.w(TAG, "no native engine for " + apiName);
        return "";
    }

    /** Handles a request whose result comes later through the callback; without the engine none comes. */
    public String huaweiSocialHandleMsgWithCallBack(String apiName, String transactionId, String request,
        SocialNativeBaseCallBack callBack) {
        Log.w(TAG, "no native engine for " + apiName + " " + transactionId);
        return "";
    }

    public void registServiceCallBack(String type, SocialNativeBaseCallBack callBack) {
        if (type != null && callBack != null) {
            CALLBACKS.put(type, callBack);
        }
    }
}
