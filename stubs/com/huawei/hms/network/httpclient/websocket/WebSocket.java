package com.huawei.hms.network.httpclient.websocket;

import com.huawei.hms.network.httpclient.Request;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * An open web socket: send text or bytes, close or cancel it.
 */
public interface WebSocket {
    Request request();

    boolean send(String text);

    boolean send(byte[] bytes);

    boolean close(int code, String reason);

    void cancel();

    /**
     * Opens a web socket with OkHttp and forwards its events to the listener.
     *
     * @param client the OkHttp client
     * @param request the request
     * @param listener the listener
     * @return the socket
     */
    static WebSocket open(okhttp3.OkHttpClient client, Request request, WebSocketListener listener) {
        return com.huawei.hms.network.httpclient.HttpClientBridge.openWebSocket(client, request, listener);
    }
}
