package com.huawei.hms.network.httpclient;

import com.huawei.hms.network.httpclient.websocket.WebSocket;
import com.huawei.hms.network.httpclient.websocket.WebSocketListener;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * The client: makes requests, submits them and opens web sockets.
 */
public class HttpClient {
    final OkHttpClient okHttpClient;

    HttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public Builder newBuilder() {
        return new Builder(okHttpClient.newBuilder());
    }

    public Request.Builder newRequest() {
        return new Request.Builder();
    }

    public Submit<ResponseBody> newSubmit(Request request) {
        return new Submit.OkSubmit(okHttpClient.newCall(request.toOkRequest()), request);
    }

    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        return WebSocket.open(okHttpClient, request, listener);
    }

    /**
     * Builds a client; the timeouts are in milliseconds.
     */
    public static class Builder {
        private final OkHttpClient.Builder builder;

        public Builder() {
            this(new OkHttpClient.Builder());
            okhttp3.ConnectionPool pool = com.huawei.hms.network.NetworkKit.getInstance().getConnectionPool();
            if (pool != null) {
                builder.connectionPool(pool);
            }
        }

        Builder(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            builder.sslSocketFactory(factory, trustManager);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            builder.hostnameVerifier(verifier);
            return this;
        }

        public Builder connectTimeout(int timeoutMs) {
            builder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeout(int timeoutMs) {
            builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder writeTimeout(int timeoutMs) {
            builder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder pingInterval(int intervalMs) {
            builder.pingInterval(intervalMs, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * Retries on connection failure only when the count is positive.
         */
        public Builder retryTimeOnConnectionFailure(int times) {
            // The size of the count is not kept here: any positive number only turns on OkHttp's
            // retry switch. This differs from the kit, where the number sets how many retries are
            // made.
            builder.retryOnConnectionFailure(times > 0);
            return this;
        }

        /**
         * QUIC is not available over OkHttp; the request goes over HTTP/1.1 or HTTP/2.
         */
        public Builder enableQuic(boolean enable) {
            return this;
        }

        public HttpClient build() {
            return new HttpClient(builder.build());
        }
    }
}
