/*
 * Wraps one OkHttpRequest and turns it into a ready Submit on the shared client from OkClientMgr.
 * Callers set optional timeouts with chained setters and then call prepareSubmit. Only after that
 * does getSubmit return non-null, and it stays null if the shared client is null.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

public class RequestCall {
    private OkHttpRequest okHttpRequest;

    private Request request;

    private Submit<ResponseBody> submit;

    private HttpClient httpClient;

    private int readTimeout;

    private int writeTimeout;

    private int connectTimeout;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    /**
     * Timeout for reading server responses
     *
     * @param readTimeout readTimeout
     * @return this
     */
    public RequestCall setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * Timeout for writing data to the server
     *
     * @param writeTimeout writeTimeout
     * @return this
     */
    public RequestCall setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    /**
     * Timeout for connecting to the server
     *
     * @param connectTimeout connectTimeout
     * @return this
     */
    public RequestCall setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /**
     * prepare to call
     */
    public void prepareSubmit() {
        request = createRequest();
        HttpClient httpClientCopy = OkClientMgr.getInstance().getOkHttpClient();
        // Any positive timeout makes a derived client, and unset timeouts take defaults. For
        // example, setting only setConnectTimeout(5000) gives read 50000, write 40000 and connect
        // 5000. The defaults are written back to the fields, so a later prepareSubmit keeps them.
        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0) {
            readTimeout = readTimeout > 0 ? readTimeout : 50000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 40000;
            connectTimeout = connectTimeout > 0 ? connectTimeout : 5000;
            if (httpClientCopy != null) {
                // The derived client is built with 0 retries on connection failure. When no
                // timeout is set, the shared client is used unchanged.
                httpClient = httpClientCopy.newBuilder()
                    .readTimeout(readTimeout)
                    .writeTimeout(writeTimeout)
                    .connectTimeout(connectTimeout)
                    .retryTimeOnConnectionFailure(0)
                    .build();
                submit = httpClient.newSubmit(request);
                return;
            }
            return;
        }
        if (httpClientCopy != null) {
            submit = httpClientCopy.newSubmit(request);
        }
    }

    public Submit<ResponseBody> getSubmit() {
        return submit;
    }

    private Request createRequest() {
        // Each prepareSubmit builds a fresh Request through generateRequest, replacing the stored
        // one.
        return okHttpRequest.generateRequest();
    }
}
