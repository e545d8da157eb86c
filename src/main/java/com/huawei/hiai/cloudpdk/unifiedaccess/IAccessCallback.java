package com.huawei.hiai.cloudpdk.unifiedaccess;

import java.io.InputStream;

import okhttp3.Response;

/**
 * Callbacks fed by ParseResponse; JSON parts trigger onResultCode then onResult(String), MP3 parts
 * trigger onResult(InputStream), once per multipart part.
 */
public interface IAccessCallback {
    /**
     * response success callback
     *
     * @param response response
     */
    void onResponse(Response response);

    /**
     * response text result callback
     *
     * @param result string
     */
    void onResult(String result);

    /**
     * result code callback
     *
     * @param retCode retCode
     * @param description description
     */
    void onResultCode(int retCode, String description);

    /**
     * response stream result callback
     *
     * @param result inputStream
     */
    void onResult(InputStream result);
}
