/*
 * Manages one OkHttp WebSocket for cloud speech recognition. newWebSocket asks NetConfig for the
 * socket URL, opens the connection through the client from AsrHttpClient with the caller's headers
 * and listener, and keeps the socket in a field. sendAudio streams binary frames and sendEnd sends
 * the text marker "--end--". cancel, close and destroy end the connection, and each of these
 * methods does nothing while no socket is held. Replies and failures reach the caller's
 * WebSocketListener, not this class.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;

import java.util.Optional;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class AsrWebSocketClient {
    /**
     * Set only by createWebSocket and cleared only by destroy; cancel and close leave the
     * reference in place.
     */
    private WebSocket webSocket;

    public AsrWebSocketClient() {
    }

    /**
     * Returns null instead of an empty Optional when any argument is null, the URL is empty or no
     * OkHttpClient is available. OkHttp connects asynchronously, so a non-null socket is not yet
     * open, and connection errors arrive through the listener.
     */
    public WebSocket newWebSocket(Context context, Headers headers, int engineType, String hivoiceTypeV2,
        WebSocketListener webSocketListener) {
        AsrLog.i("AsrSocketClient", "newWebSocket init");
        return this.createWebSocket(context, engineType, hivoiceTypeV2, webSocketListener, headers)
            .orElse(null);
    }

    public void cancel() {
        AsrLog.i("AsrSocketClient", "cancel");
        if (this.webSocket != null) {
            this.webSocket.cancel();
        }

    }

    public void sendAudio(byte[] audioData) {
        ByteString byteString;
        if (this.webSocket != null) {
            byteString = ByteString.of(audioData);
            AsrLog.d("AsrSocketClient", "recognize: " + byteString.size());
            this.webSocket.send(byteString);
        }

    }

    public void close(int errorCode, String errorMsg) {
        if (this.webSocket != null) {
            this.webSocket.close(errorCode, errorMsg);
        }

    }

    private Optional<WebSocket> createWebSocket(Context context, int engineType, String hivoiceTypeV2,
        WebSocketListener webSocketListener, Headers headers) {
        if (context != null && webSocketListener != null && headers != null) {
            String url = NetConfig.getAsrSocketUrl(context, engineType, hivoiceTypeV2);
            if (TextUtils.isEmpty(url)) {
                AsrLog.e("AsrSocketClient", "initWebSocket empty url.");
                return Optional.empty();
            } else {
                // short input-method sessions use a shorter connect timeout
                if ("inputmethod_short_v1".equals(hivoiceTypeV2)) {
                    AsrHttpClient.getInstance(context).setConnectTimeoutSeconds(4);
                }

                OkHttpClient okHttpClient = AsrHttpClient.getInstance(context).getOkHttpClient();
                if (okHttpClient == null) {
                    AsrLog.e("AsrSocketClient", "okHttpClient is null.");
                    return Optional.empty();
                } else {
                    // Overwrites the field without closing any socket held before; such an older
                    // socket can be passed to cancelWebSocket.
                    this.webSocket = okHttpClient.newWebSocket(
                        (new Request.Builder()).url(url).headers(headers).build(), webSocketListener);
                    AsrLog.i("AsrSocketClient", "newWebSocket : " + this.webSocket);
                    return Optional.ofNullable(this.webSocket);
                }
            }
        } else {
            AsrLog.e("AsrSocketClient", "initWebSocket param is null");
            return Optional.empty();
        }
    }

    /**
     * Acts on the socket passed in, not the field, so it can abort a connection other than the
     * current one.
     */
    public void cancelWebSocket(WebSocket webSocket) {
        if (webSocket != null) {
            AsrLog.d("AsrSocketClient", "cancelAndResetOldWebSocket : " + webSocket);
            webSocket.cancel();
        }

    }

    /**
     * Closes with status 1000 (normal closure) and drops the reference, so later sends and closes
     * become no-ops until newWebSocket runs again.
     */
    public void destroy() {
        AsrLog.i("AsrSocketClient", "destroy");
        if (this.webSocket != null) {
            this.webSocket.close(1000, "destroy");
            this.webSocket = null;
        }

    }

    public void sendEnd() {
        if (this.webSocket != null) {
            this.webSocket.send("--end--");
        }

    }
}
