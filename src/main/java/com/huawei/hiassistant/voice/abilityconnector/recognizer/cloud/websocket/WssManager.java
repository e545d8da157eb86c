/*
 * Keeps one process-wide WebSocket to the recognition service and routes its traffic. Callers
 * register WssClientCallback objects by tag through registerAndConnect, which opens a socket from
 * the Bundle's URL and token unless one is open or opening. Text and audio sent before the
 * handshake are queued and flushed in order by onOpen, and incoming text is parsed, given a
 * content-disposition header and passed to the "startVoiceRecognize" callback or a logging
 * default. Status, socket, queue and callbacks are shared between caller threads and listener
 * events, events from a replaced socket are ignored, and destroy resets everything.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SynchronizedArrayMap;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.websocket.WebSocket;
import com.huawei.hms.network.httpclient.websocket.WebSocketListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * WebSocket 通信管理器
 */
public class WssManager {
    private static final String TAG = "WssManager";

    /**
     * Lifecycle: IDLE at start and after onClosed or destroy, CONNECTING while a handshake is
     * pending, CONNECTE_FAIL after onFailure, ESTABLISHEDED after onOpen; connect starts a new
     * socket only from IDLE or CONNECTE_FAIL.
     */
    private static final int STATUS_IDLE = 0;

    private static final int STATUS_CONNECTING = 1;

    private static final int STATUS_CONNECTE_FAIL = 2;

    private static final int STATUS_ESTABLISHEDED = 3;

    /**
     * 同步锁
     */
    private static final Object SYNC_LOCK = new Object();

    /**
     * Volatile because callers and listener threads read it; writes in connect, destroy and onOpen
     * happen under SYNC_LOCK, which is reentrant, so the nested sends from onOpen and closeSocket
     * do not deadlock.
     */
    private volatile int socketStatus = STATUS_IDLE;

    /**
     * The only socket whose events count; every listener method compares against it, so once
     * connect replaces it or destroy nulls it, late events from the old socket change nothing.
     */
    private volatile WebSocket webSocket;

    /**
     * Set when a socket is requested; used only to log handshake and lifetime durations.
     */
    private long connectStartTime;

    /**
     * Shared FIFO for text and audio sent before the handshake, so both keep their relative order;
     * cleared when a new connection starts and by destroy.
     */
    private LinkedBlockingDeque<SocketCachedData> cachedDataQueue = new LinkedBlockingDeque<>();

    /**
     * onOpen and onFailure notify every entry, while incoming messages reach only the entry tagged
     * "startVoiceRecognize".
     */
    private SynchronizedArrayMap<String, WssClientCallback> callbacks =
        new SynchronizedArrayMap<>(new ArrayMap<String, WssClientCallback>(4));

    private HttpClient httpClient;

    private WebSocketListener socketListener;

    private volatile int instanceId;

    private WssManager() {
        socketListener = new WssSocketListener();
        // Derives a client from the shared one with write and read timeouts of 60000, a connect
        // timeout of 10000 and a ping interval of 20000, as passed to the builder.
        httpClient = OkClientMgr.getInstance().getOkHttpClient().newBuilder().writeTimeout(60000).readTimeout(60000)
            .connectTimeout(10000).pingInterval(20000).build();
    }

    /**
     * WssManager单例模式
     */
    public static class SingletonHolder {
        private static final WssManager INSTANCE = new WssManager();

        public static WssManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Ignores the message, so every result goes to the callback registered as
     * "startVoiceRecognize", or to the default when none is.
     */
    private String getCallbackTag(VoiceKitMessage recognizeResultInfo) {
        return "startVoiceRecognize";
    }

    /**
     * 获取wss管理实例
     *
     * @return wss管理实例
     */
    public static WssManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private String getRecognizeEventName() {
        String businessType =
            VoiceKitSdkContext.getInstance().getRecognizeContext("businessType", String.class).orElse("");
        // Used for both headers and URL: "startRecognizeForOemLong" when the recognize context's
        // businessType is "AiAssistant", otherwise "fullDuplexRecognize", including when unset.
        return TextUtils.equals("AiAssistant", businessType) ? "startRecognizeForOemLong" : "fullDuplexRecognize";
    }

    /**
     * 发送字符串数据，socket未建链时先缓存，socket建链成功后再发送
     *
     * @param text 需要发送的字符串
     */
    public void sendStringData(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        synchronized (SYNC_LOCK) {
            // Text queued while CONNECTING is flushed by onOpen; text queued after a failure or
            // close is cleared by the next connect before it could be sent.
            if (socketStatus != STATUS_ESTABLISHEDED) {
                KitLog.debug(TAG, "socketStatus != STATUS_ESTABLISHEDED, cached text = {}", text);
                SocketCachedData data = new SocketCachedData(SocketCachedData.DataType.TEXT, text);
                cachedDataQueue.offer(data);
            } else {
                // A false result or a null socket is only logged; the text is not re-queued.
                boolean isSuccess = Optional.ofNullable(webSocket).map(e -> e.send(text)).orElse(false);
                KitLog.debug(TAG, "sendStringData text = {}, successfully sent = {}", text, isSuccess);
            }
        }
    }

    /**
     * 发送音频数据前socket还没建链，将数据缓存下来，socket建链成功后再发送
     *
     * @param data 音频数据
     */
    public void sendByteData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        synchronized (SYNC_LOCK) {
            // Same rule as sendStringData, sharing its queue.
            if (socketStatus != STATUS_ESTABLISHEDED) {
                KitLog.debug(TAG, "socketStatus != STATUS_ESTABLISHEDED, cached data.len = {}", data.length);
                SocketCachedData socketCachedData = new SocketCachedData(SocketCachedData.DataType.BYTE, data);
                cachedDataQueue.offer(socketCachedData);
            } else {
                boolean isSuccess = Optional.ofNullable(webSocket).map(e -> e.send(data)).orElse(false);
                KitLog.debug(TAG, "sendByteData data.len = {}, successfully sent = {}", data.length, isSuccess);
            }
        }
    }

    /**
     * socket断链
     */
    public void destroy() {
        synchronized (SYNC_LOCK) {
            KitLog.info(TAG, "begin socket destroy");
            try {
                // closeSocket runs with SYNC_LOCK held and its nested sendStringData re-enters it,
                // so "--end--" is sent when the socket is open, otherwise queued and then
                // discarded by the clear below. An IllegalArgumentException from closing is logged
                // and cleanup continues.
                Optional.ofNullable(webSocket).ifPresent((e) -> closeSocket(e));
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "webSocket close error");
            }
            // Nulling the socket makes its later onClosed or onFailure fail the identity check, so
            // the IDLE status set here stands.
            webSocket = null;
            socketStatus = STATUS_IDLE;
            instanceId = 0;
            cachedDataQueue.clear();
            callbacks.clear();
        }
    }

    private void closeSocket(WebSocket socket) {
        KitLog.info(TAG, "start destroy instance: " + instanceId);
        sendStringData("--end--");
        socket.close(1000, "client close socket");
    }

    /**
     * 根据Bundle中的参数建立websocket连接
     */
    private void connect(Bundle bundle) {
        // An open or pending socket is reused without reading the bundle, so a new URL or token
        // applies only after close, failure or destroy.
        if (socketStatus == STATUS_ESTABLISHEDED || socketStatus == STATUS_CONNECTING) {
            KitLog.info(TAG,
                "connect skip for socketStatus is "
                    + (socketStatus == STATUS_ESTABLISHEDED ? "STATUS_ESTABLISHEDED" : "STATUS_CONNECTING"));
            return;
        }
        socketStatus = STATUS_CONNECTING;
        HttpConfig recognizeConfig = new HttpConfig();
        // From here the bundle must be non-null, since recognizeUrl and accessToken are read from
        // it.
        recognizeConfig.setConnectAddress(bundle.getString("recognizeUrl"));
        recognizeConfig.setAccessToken(bundle.getString("accessToken"));
        Map<String, String> headers = buildHeaders(recognizeConfig, bundle);
        Request request = buildRequest(headers, recognizeConfig);
        KitLog.debug(TAG, "print websocket Request.headers: {}", request.getHeaders());
        KitLog.info(TAG, "clear socketCachedDataDeque size = " + cachedDataQueue.size());
        // Clearing before openWebSocket drops payloads left from an earlier socket; anything sent
        // after this waits on SYNC_LOCK and is then queued under CONNECTING.
        cachedDataQueue.clear();
        openWebSocket(request);
    }

    private void registerWssClientCallback(String callbackTag, WssClientCallback callback, boolean cover) {
        if (callbackTag == null || callback == null) {
            KitLog.warn(TAG, "registerWssClientCallback failed, parameter is incorrect.");
            return;
        }
        // An existing tag keeps its callback unless cover is true; a null tag or callback
        // registers nothing.
        if (callbacks.containsKey(callbackTag) && !cover) {
            return;
        }
        KitLog.info(TAG, "registerWssClientCallback, tag = " + callbackTag);
        callbacks.put(callbackTag, callback);
    }

    /**
     * 注册回调并建立连接，已建链时直接通知回调。
     *
     * @param bundle 业务侧传入的原始参数
     * @param callbackTag 回调注册的标识
     * @param callback 回调对象
     * @param cover 已注册相同标识时是否覆盖
     */
    public void registerAndConnect(Bundle bundle, String callbackTag, WssClientCallback callback, boolean cover) {
        synchronized (SYNC_LOCK) {
            KitLog.info(TAG, "registerAndConnect");
            registerWssClientCallback(callbackTag, callback, cover);
            connect(bundle);
            // With a socket already open, onOpen has run before, so the passed callback's onInit
            // is called here, even when cover was false and registration was skipped; a fresh
            // connection gets onInit from onOpen instead.
            if (socketStatus == STATUS_ESTABLISHEDED) {
                Optional.ofNullable(callback).ifPresent(WssClientCallback::onInit);
            }
        }
    }

    private Map<String, String> buildHeaders(HttpConfig recognizeConfig, Bundle bundle) {
        // A new UUID is generated for each connection attempt and handed to HttpConfig with the
        // event name.
        String requestConnectId = UuidUtils.getUuid();
        return recognizeConfig.getRequestHeaders(getRecognizeEventName(), requestConnectId, bundle);
    }

    private Request buildRequest(Map<String, String> headers, HttpConfig recognizeConfig) {
        Request.Builder builder = httpClient.newRequest();
        Optional.ofNullable(headers).ifPresent(e -> addHeaders(builder, e));
        Optional.ofNullable(recognizeConfig).map(this::buildEventsUrl).ifPresent(e -> setUrl(builder, e));
        return builder.build();
    }

    private void addHeaders(Request.Builder builder, Map<String, String> headers) {
        headers.forEach((k, v) -> addHeader(builder, k, v));
    }

    private void addHeader(Request.Builder builder, String k, String v) {
        builder.addHeader(k, v);
    }

    private String buildEventsUrl(HttpConfig recognizeConfig) {
        return recognizeConfig.getEventsUrl(getRecognizeEventName());
    }

    private void setUrl(Request.Builder builder, String e) {
        KitLog.debug(TAG, "connect url : " + e);
        builder.url(e);
    }

    private void openWebSocket(Request request) {
        connectStartTime = System.currentTimeMillis();
        // Runs with SYNC_LOCK held, so onOpen cannot get past its lock and identity check before
        // webSocket holds this socket.
        webSocket = httpClient.newWebSocket(request, socketListener);
        KitLog.info(TAG, "request, connect new websocket has sent.");
    }

    private void handleWssMessage(String text) {
        KitLog.debug(TAG, "handleWssMsg text = {}", text);
        // Empty text is dropped; other text is dispatched even when the parsed message or its
        // session is null, with the header falling back to the json name.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        VoiceKitMessage recognizeResultInfo = GsonUtils.toBean(text, VoiceKitMessage.class);
        Map<String, String> keyValue = buildContentDisposition(recognizeResultInfo);

        WssClientCallback callback = getCallback(getCallbackTag(recognizeResultInfo));
        callback.onResult(keyValue, text);
    }

    private WssClientCallback getCallback(String callbackTag) {
        // 未注册对应回调时使用默认回调
        WssClientCallback callback = callbacks.get(callbackTag);
        return callback == null ? WssRspCallBack.BACK_DEFAULT_CALLBACK : callback;
    }

    /**
     * Maps the session's messageName: "dialogResult" gives name="dm", "startRecognize" gives
     * name="asr", anything else, including a missing message or session, gives name="json".
     */
    private Map buildContentDisposition(VoiceKitMessage recognizeResultInfo) {
        Map<String, String> header = new HashMap<String, String>(4);
        String msgName = Optional.ofNullable(recognizeResultInfo).map(VoiceKitMessage::getSession).map(Session::getMessageName).orElse("");
        switch (msgName) {
            case "dialogResult":
                header.put("content-disposition", "form-data; name=\"dm\"");
                break;
            case "startRecognize":
                header.put("content-disposition", "form-data; name=\"asr\"");
                break;
            default:
                header.put("content-disposition", "form-data; name=\"json\"");
        }
        return header;
    }

    /**
     * websocket连接监听
     */
    public class WssSocketListener extends WebSocketListener {
        private WssSocketListener() {
        }

        @Override
        public void onOpen(WebSocket socket, Response<ResponseBody> response) {
            super.onOpen(socket, response);
            // A null socket or response returns here without changing status, which stays
            // CONNECTING.
            if (socket == null || response == null) {
                KitLog.error(TAG, "onOpen error");
                return;
            }
            synchronized (SYNC_LOCK) {
                if (socket != webSocket) {
                    KitLog.error(TAG, "onOpen skip; webSocket not equal");
                    return;
                }
                Optional.ofNullable(response).ifPresent((resp) -> logOpenResponse(resp));
                instanceId = Optional.ofNullable(socket).map(WebSocket::hashCode).orElse(-1);
                // 101 is the HTTP Switching Protocols code of a successful upgrade; the status
                // below is set either way.
                KitLog.info(TAG, "onOpen, connectSuccess: " + (response.getCode() == 101) + " ,instance: " + instanceId
                    + ", cost time： " + (System.currentTimeMillis() - connectStartTime));
                // Must precede the flush: sendCachedData goes back through sendStringData and
                // sendByteData, which would otherwise re-queue each item so the loop below never
                // empties the queue.
                socketStatus = STATUS_ESTABLISHEDED;
                Iterator<Map.Entry<String, WssClientCallback>> iterator = callbacks.getIterator();
                Map.Entry<String, WssClientCallback> next;
                // Every registered callback gets onInit before any cached payload is sent.
                while (iterator.hasNext()) {
                    next = iterator.next();
                    Optional.ofNullable(next).map(Map.Entry::getValue).ifPresent(this::notifyInit);
                }
                // Drains in FIFO order: text T queued before audio A goes out as T, then A.
                while (!cachedDataQueue.isEmpty()) {
                    SocketCachedData data = cachedDataQueue.poll();
                    Optional.ofNullable(data).ifPresent((socketCachedData) -> sendCachedData(socketCachedData));
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            super.onMessage(socket, text);
            // Unlike onOpen this check runs without SYNC_LOCK, relying on webSocket being
            // volatile.
            if (socket != webSocket) {
                KitLog.error(TAG, "onMessage skip; webSocket not equal");
                return;
            }
            handleWssMessage(text);
        }

        @Override
        public void onMessage(WebSocket socket, byte[] bytes) {
            super.onMessage(socket, bytes);
            if (socket != webSocket) {
                KitLog.error(TAG, "onMessage skip, webSocket not equal");
                return;
            }
            // Binary frames from the server are only logged.
            int len = bytes.length;
            KitLog.debug(TAG, "onMessage bytes, size =" + len + " ,instance: " + instanceId);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            super.onClosing(socket, code, reason);
            if (socket != webSocket) {
                KitLog.error(TAG, "onClosing skip, webSocket not equal");
                return;
            }
            KitLog.info(TAG, "onClosing, code:" + code + " ,reason:" + reason + " ,current instance: " + instanceId
                + " old: " + Optional.ofNullable(socket).map(WebSocket::hashCode).orElse(-1));
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            super.onClosed(socket, code, reason);
            if (socket != webSocket) {
                KitLog.error(TAG, "onClosed skip; webSocket not equal");
                return;
            }
            KitLog.info(TAG, "onClosed, code:" + code + " ,reason:" + reason + " ,current instance: " + instanceId
                + " ,old: " + Optional.ofNullable(socket).map(WebSocket::hashCode).orElse(-1));
            // Back to IDLE so the next registerAndConnect opens a new socket; callbacks are not
            // notified.
            socketStatus = STATUS_IDLE;
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response<ResponseBody> response) {
            super.onFailure(socket, t, response);
            if (socket != webSocket) {
                KitLog.error(TAG, "onFailure skip; webSocket not equal");
                return;
            }
            // CONNECTE_FAIL lets the next connect start over; the queue stays until that connect
            // clears it.
            socketStatus = STATUS_CONNECTE_FAIL;
            Optional.ofNullable(response).ifPresent((resp) -> logFailure(t, resp));
            KitLog.error(TAG,
                "onFailure current instance: " + instanceId + ", old: "
                    + Optional.ofNullable(socket).map(WebSocket::hashCode).orElse(-1)
                    + ", websocket maintained time： " + (System.currentTimeMillis() - connectStartTime));
            Iterator<Map.Entry<String, WssClientCallback>> iterator = callbacks.getIterator();
            Map.Entry<String, WssClientCallback> next;
            // Each registered callback gets onError with the throwable and the response, which may
            // be null.
            while (iterator.hasNext()) {
                next = iterator.next();
                Optional.ofNullable(next).map(Map.Entry::getValue).ifPresent((callback) -> notifyError(t, response, callback));
            }
        }

        private void sendCachedData(SocketCachedData cachedData) {
            // The DataType tag is not read; a payload of any other type is logged and dropped.
            if (cachedData.getData() instanceof String) {
                sendStringData((String) cachedData.getData());
            } else if (cachedData.getData() instanceof byte[]) {
                sendByteData((byte[]) cachedData.getData());
            } else {
                KitLog.error(TAG, "onOpen,dataType invalid");
            }
        }

        private void notifyError(Throwable t, Response<ResponseBody> response, WssClientCallback callback) {
            callback.onError(t, response);
        }

        private void logOpenResponse(Response<ResponseBody> resp) {
            KitLog.debug(TAG, "onOpen, response code = {} ,body = {}", resp.getCode(), resp.getBody());
        }

        private void logFailure(Throwable t, Response<ResponseBody> resp) {
            KitLog.debug(TAG, "onFailure, response code = {} ,body = {} ,throwable = {}",
                resp.getCode(), resp.getBody(), Optional.ofNullable(t).orElse(null));
        }

        private void notifyInit(WssClientCallback callback) {
            callback.onInit();
        }
    }
}
