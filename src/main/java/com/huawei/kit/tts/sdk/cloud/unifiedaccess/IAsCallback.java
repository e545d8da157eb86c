package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import java.io.InputStream;

import okhttp3.Response;

/**
 * callback interface.
 */
public interface IAsCallback {
    /**
     * call back for text or audio data.
     *
     * @param audioData audio data
     */
    void onResult(InputStream audioData);

    /**
     * call back for text or audio data.
     *
     * @param data synthetise data or error json
     */
    void onResult(String data);

    /**
     * call back for response.
     *
     * @param response response
     */
    void onResponse(Response response);

    /**
     * call back for retCode and retMessage.
     *
     * @param retCode retCode
     * @param retMessage retMessage
     */
    void onResultCode(int retCode, String retMessage);
}
