package com.huawei.hms.network.httpclient;

import com.huawei.hms.network.httpclient.websocket.WebSocket;
import com.huawei.hms.network.httpclient.websocket.WebSocketListener;

import okio.ByteString;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * Joins the kit's web socket to OkHttp's.
 */
public final class HttpClientBridge {
    private HttpClientBridge() {
    }

    /**
     * Opens an OkHttp web socket whose events go to the listener.
     *
     * @param client the OkHttp client
     * @param request the request
     * @param listener the listener
     * @return the socket
     */
    public static WebSocket openWebSocket(okhttp3.OkHttpClient client, Request request, WebSocketListener listener) {
        OkWebSocket socket = new OkWebSocket(request);
        socket.delegate = client.newWebSocket(request.toOkRequest(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, okhttp3.Response response) {
                listener.onOpen(socket, Response.of(response));
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                listener.onMessage(socket, text);
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                listener.onMessage(socket, bytes.toByteArray());
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                listener.onClosing(socket, code, reason);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                listener.onClosed(socket, code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, okhttp3.Response response) {
                listener.onFailure(socket, t, response == null ? null : Response.of(response));
            }
        });
        return socket;
    }

    private static final class OkWebSocket implements WebSocket {
        private final Request request;

        private volatile okhttp3.WebSocket delegate;

        OkWebSocket(Request request) {
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public boolean send(String text) {
            return delegate.send(text);
        }

        @Override
        public boolean send(byte[] bytes) {
            return delegate.send(ByteString.of(bytes));
        }

        @Override
        public boolean close(int code, String reason) {
            return delegate.close(code, reason);
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }
    }
}
