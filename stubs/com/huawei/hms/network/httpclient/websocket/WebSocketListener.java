package com.huawei.hms.network.httpclient.websocket;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * Receives the events of a web socket; every method does nothing unless overridden.
 */
public abstract class WebSocketListener {
    public void onOpen(WebSocket webSocket, Response<ResponseBody> response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    public void onMessage(WebSocket webSocket, byte[] bytes) {
    }

    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    public void onFailure(WebSocket webSocket, Throwable throwable, Response<ResponseBody> response) {
    }
}
