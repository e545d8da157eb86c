/*
 * Runs cloud speech recognition over a WebSocket for an Android client. init checks its input,
 * then a background task resolves the service domain, optionally authenticates, and prepares
 * recognition parameters and the Opus encoder. startListening opens a socket, and writePcm encodes
 * audio and queues it until the socket opens. Socket callbacks, the connect timeout timer and
 * public calls all end up in methods synchronized on the engine. A single integer engineState,
 * whose constants are ordered so range checks work, gates most steps. Each socket callback is
 * dropped unless its WebSocket is the current one, and results, errors, end and volume reach the
 * caller through AsrListener.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.AsrOpusTrans;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AsrUtils;
import com.huawei.hiai.asr.helper.FeatureFlags;
import com.huawei.hiai.asr.helper.JsonFormatHandler;
import com.huawei.hiai.asr.helper.LanguageUtil2;
import com.huawei.hiai.asr.helper.PermissionUtil2;
import com.huawei.hiai.asr.helper.StateNames;
import com.huawei.hiai.asr.helper.TaskExecutor;
import com.huawei.hiai.asr.bean.CloudJsonResult;
import com.huawei.hiai.asr.bean.DeleteUserDataParam;
import com.huawei.hiai.asr.bean.InitParam;
import com.huawei.hiai.asr.bean.RecognizeResult;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud recognize engine.
 */
public class AsrCloudEngine implements ISdkAsrEngine {
    private static final String TAG = "AsrCloudEngine";

    private static final String RESULT_FINAL = "final";

    private static final String RESULT_PARTIAL = "partial";

    private static final String RESULT_VAD = "vad";

    private static final String RESULT_ERROR = "error";

    /**
     * Caps the encoded frames held before the socket opens; once 150 are queued, writePcm drops
     * the oldest frame for each new one.
     */
    private static final int MAX_QUEUE_LENGTH = 150;

    /**
     * Server error code that handleAsrError reports to the listener as 28 instead of 4.
     */
    private static final int INVALID_ERROR_CODE = 20010;

    /**
     * Returned by getEngineMode and also compared with the engine type in writePcm, where type 1
     * selects long-audio Opus encoding.
     */
    private static final int DEFAULT_ENGINE_MODE = 1;

    /**
     * States are ordered by progress, and code compares them with < and >: writePcm accepts only 2
     * and 3, startListening needs at least 1, and reconnectWebSocket treats 4 to 7 as finished.
     * New states must keep this order.
     */
    private static final int ENGINE_STATE_UN_INIT = -1;

    private static final int ENGINE_STATE_INITED = 0;

    private static final int ENGINE_STATE_AUTHED = 1;

    private static final int ENGINE_STATE_LISTENING = 2;

    private static final int ENGINE_STATE_DATA_SENDING = 3;

    private static final int ENGINE_STATE_ENDING = 4;

    private static final int ENGINE_STATE_CANCEL = 5;

    private static final int ENGINE_STATE_DATA_ENDED = 6;

    private static final int ENGINE_STATE_SESSION_CLOSED = 7;

    /**
     * With a limit of 2 a session makes at most three connect attempts: the first from
     * startListening and two reconnects, each given NETWORK_DELAY_TIMEOUT (2000 ms) to open before
     * handleNetworkTimeout runs.
     */
    private static final int RETRY_MAX_COUNT = 2;

    private static final int NETWORK_DELAY_TIMEOUT = 2000;

    /**
     * Error code passed to notifyError when connecting or ending times out; handleFailure also
     * reports 1 for SSL and socket timeout failures.
     */
    private static final int CONNECT_TIMEOUT_ERROR = 1;

    /**
     * Created in realInit, or in connect if still null; it sends the start frame's audio, the end
     * marker and closes for the current session.
     */
    private AsrWebSocketClient socketClient;

    /**
     * Last resolved service domain; realInit compares each newly resolved domain with it to set
     * urlChanged.
     */
    private String url;

    private int retryCount = 0;

    /**
     * Replaced by each startTimeoutTimer call, so cancelTimer only stops the newest timer.
     */
    private Timer timer;

    /**
     * Volatile so reads on any thread see the latest value; every writer goes through
     * setEngineState while holding the engine lock.
     */
    private volatile int engineState = ENGINE_STATE_UN_INIT;

    /**
     * Set by cancel and cleared by startListening; while set, the message, closing, closed and
     * failure handlers return at once.
     */
    private boolean canceled;

    /**
     * Set when a final result arrives; handleFailure then treats a later socket failure as a
     * normal close.
     */
    private volatile boolean finalReceived;

    /**
     * Set by notifyErrorWithBundle so that handleFailure treats a later socket failure as a normal
     * close, not a second error.
     */
    private volatile boolean errorOccurred;

    /**
     * Socket of the current connect attempt; callbacks and timers compare their socket with it by
     * identity to drop stale events.
     */
    private WebSocket webSocket;

    private Context context;

    private AsrListener listener;

    private AsrRecognizeParam recognizeParam;

    /**
     * Encoded frames written before the socket is open; sendCachedAudio drains them in arrival
     * order after the start frame.
     */
    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>(MAX_QUEUE_LENGTH);

    /**
     * Counts frames handed to the socket client in this session; it is only logged.
     */
    private int pcmCount;

    /**
     * True when realInit found a new domain; it is passed to authentication, and cleared when
     * realInit's auth fails or doAuthenticate succeeds.
     */
    private volatile boolean urlChanged;

    /**
     * Creates an initial Timer so cancelTimer has one to cancel even before any session.
     */
    public AsrCloudEngine(Context context) {
        timer = new Timer();
        this.context = context;
    }

    /**
     * The onInit result uses the same error_code key as the error bundles, with 0 meaning success.
     */
    private Bundle buildSuccessBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", 0);
        return bundle;
    }

    /**
     * Runs on the executor thread. Each failure path reports through notifyError and returns
     * before the state changes, so the engine stays UN_INIT as init set it. Success ends at INITED
     * or AUTHED and calls onInit.
     */
    private synchronized void realInit(AsrListener asrListener, InitParam initParam) {
        // init net service
        NetConfig.clearCacheUrl();
        String asrDomain = NetConfig.getAsrDomain(context, initParam.getEngineType(),
                initParam.getBusinessType());
        if (TextUtils.isEmpty(asrDomain)) {
            AsrLog.e(TAG, "realInit url is null");
            notifyError(23);
            return;
        }

        // On the first init url is null, so any resolved domain counts as changed and url takes
        // the new value.
        urlChanged = !TextUtils.equals(url, asrDomain);
        if (urlChanged) {
            url = asrDomain;
        }

        String deviceId = initParam.getDeviceId();
        // build authentication parameters
        if (initParam.isNeedAuth()) {
            String ak = initParam.getAk();
            String sk = initParam.getSk();
            String pki = initParam.getCert();
            AuthManager.AuthParam param = new AuthManager.AuthParam(deviceId, ak, sk, pki);
            Bundle bundle = AuthManager.getInstance()
                    .authenticate(context, param, asrDomain, urlChanged);
            int errorCode = bundle.getInt("error_code");
            // On auth failure urlChanged is reset and the engine stays UN_INIT.
            if (errorCode != 0) {
                notifyErrorWithBundle(errorCode, bundle);
                urlChanged = false;
                return;
            }
        }

        // build recognize parameter
        AsrRecognizeParam asrRecognizeParam = new AsrRecognizeParam();
        recognizeParam = asrRecognizeParam;
        asrRecognizeParam.fillByInitParam(initParam);
        asrRecognizeParam.setAppPackageName(context.getPackageName());
        AsrLog.i(TAG, "has set packagename:" + context.getPackageName());
        String appVersionName = AppInfoUtil.getAppVersionName(context);
        asrRecognizeParam.setAppVersion(appVersionName);
        String appLabel = AppInfoUtil.getAppLabel(context);
        asrRecognizeParam.setAppLabel(appLabel);
        // create socket client
        socketClient = new AsrWebSocketClient();

        // init Opus lib
        AsrOpusTrans opusTrans = AsrOpusTrans.getInstance();
        // A nonzero Opus init result aborts before the state changes, so startListening stays
        // rejected.
        if (opusTrans.init() != 0) {
            AsrLog.e(TAG, "opus library init failed");
            notifyError(23);
            return;
        }

        // Without auth in the init intent the engine stops at INITED and needs authenticate before
        // startListening, which requires AUTHED.
        int state = ENGINE_STATE_INITED;
        if (initParam.isNeedAuth()) {
            state = ENGINE_STATE_AUTHED;
        }
        setEngineState(state);
        asrListener.onInit(buildSuccessBundle());
    }

    private synchronized void notifyError(int error) {
        notifyErrorWithBundle(error, null);
    }

    /**
     * Marks the error for handleFailure and calls both onError overloads. It then calls cancel,
     * which during LISTENING, DATA_SENDING or ENDING clears audio, sets canceled and calls onEnd.
     * With no listener nothing is reported and cancel is not called.
     */
    private synchronized void notifyErrorWithBundle(int error,
            Bundle bundle) {
        errorOccurred = true;
        if (listener != null) {
            listener.onError(error);
            listener.onError(error, bundle);
            cancel();
        }
    }

    @Override
    public synchronized void init(Intent initIntent, AsrListener asrListener) {
        AsrLog.i(TAG, "init start");
        setEngineState(ENGINE_STATE_UN_INIT);
        listener = asrListener;

        if (context == null) {
            notifyError(11);
            AsrLog.e(TAG, "init context is null");
            return;
        }

        if (initIntent == null || asrListener == null) {
            notifyError(23);
            AsrLog.e(TAG, "init illegal argument");
            return;
        }

        // permission check
        if (!PermissionUtil2.hasInternetPermission(context)) {
            AsrLog.e(TAG, "init no internet permission");
            notifyError(9);
            return;
        }

        final InitParam initParam = new InitParam(initIntent);
        if (!initParam.isParamsValid()) {
            AsrLog.e(TAG, "init illegal argument");
            notifyError(23);
            return;
        }

        TaskExecutor.getInstance().execute(() -> startInit(asrListener, initParam));
    }

    private void startInit(AsrListener asrListener, InitParam initParam) {
        realInit(asrListener, initParam);
    }

    @Override
    public void stopListening(Intent params) {
        // Does not support the stop with parameters.
        AsrLog.i(TAG, "stopListening with param");
    }

    @Override
    public synchronized void stopListening() {
        AsrLog.i(TAG, "stopListening");
        if (engineState != ENGINE_STATE_LISTENING && engineState != ENGINE_STATE_DATA_SENDING) {
            AsrLog.i(TAG, "stopListening ignore request with state:"
                    + StateNames.getStateName(engineState));
            return;
        }
        int preState = engineState;
        setEngineState(ENGINE_STATE_ENDING);
        if (preState == ENGINE_STATE_DATA_SENDING && socketClient != null) {
            AsrLog.i(TAG, "stopListening  call stopRecognize actually:" + StateNames
                    .getStateName(engineState));
            socketClient.sendEnd();
            cancelTimer();
            startTimeoutTimer();
        }
    }

    @Override
    public synchronized void cancel() {
        AsrLog.i(TAG, "cancel");
        cancelTimer();
        if (engineState != ENGINE_STATE_LISTENING && engineState != ENGINE_STATE_DATA_SENDING
                && engineState != ENGINE_STATE_ENDING) {
            AsrLog.i(TAG,
                    "not listening and connected and stop state, ignore cancel request, mEngineState:"
                            + StateNames.getStateName(engineState));
            return;
        }
        audioQueue.clear();
        canceled = true;
        if (socketClient != null) {
            socketClient.cancel();
        }
        setEngineState(ENGINE_STATE_CANCEL);
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public synchronized void updateParams(Intent params) {
        if (engineState < ENGINE_STATE_INITED) {
            AsrLog.e(TAG, "updateParams error state : " + StateNames.getStateName(engineState));
            return;
        }
        if (params == null || recognizeParam == null) {
            AsrLog.w(TAG, "params or asrRecognizeParam is null");
            return;
        }
        int errorCode = 0;
        String language = LanguageUtil2.resolveLanguage(params.getStringExtra("language"),
                recognizeParam.getEngineType(), recognizeParam.getBusinessType());
        if (!TextUtils.isEmpty(language)) {
            String speechAccent = LanguageUtil2.getSpeechAccent(params);
            boolean updateLanguageResult = recognizeParam.updateLanguage(language, speechAccent);
            if (!updateLanguageResult) {
                errorCode = 11;
            }
            AsrLog.i(TAG, "set language to " + language + ",speechAccent:" + speechAccent);
        } else {
            AsrLog.e(TAG, "updateParams,invalid language");
            errorCode = 10;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        if (listener != null) {
            // onUpdateParams only support provide info about whether language is set successfully in cloud engine.
            listener.onUpdateParams(bundle);
        }
    }

    @Override
    public synchronized void updateLexicon(Intent params) {
        // unsupported function, cloud engine do not need to do anything.
        AsrLog.w(TAG, "updateLexicon is not available on cloud engine.");
    }

    @Override
    public void setParameter(Intent parameters) {
        AsrLog.i(TAG, "setParameter");
    }

    @Override
    public Bundle getRegion() {
        Bundle bundle = new Bundle();
        if (context == null) {
            AsrLog.i(TAG, "mContext is null");
            return bundle;
        }
        String region = NetConfig.getRegion();
        bundle.putString("region", region);
        return bundle;
    }

    @Override
    public Optional<Bundle> isFeatureSupport(Bundle bundle) {
        return Optional.empty();
    }

    @Override
    public int getEngineMode() {
        return DEFAULT_ENGINE_MODE;
    }

    @Override
    public synchronized void startListening(Intent params) {
        AsrLog.i(TAG, "startListening");
        if (engineState < ENGINE_STATE_AUTHED) {
            AsrLog.e(TAG, "startListening error state : " + StateNames.getStateName(engineState));
            notifyError(31);
            return;
        }
        retryCount = 0;
        finalReceived = false;
        errorOccurred = false;
        canceled = false;
        pcmCount = 0;
        if (audioQueue != null) {
            audioQueue.clear();
        }
        if (context == null || recognizeParam == null) {
            AsrLog.e(TAG, "startListening illegal argument");
            notifyError(11);
            return;
        }
        // permission check
        if (!PermissionUtil2.hasInternetPermission(context)) {
            AsrLog.e(TAG, "startListening no internet permission");
            notifyError(9);
            return;
        }

        // fill recognize parameters by start intent.
        recognizeParam.generateNewSessionId();
        boolean result = recognizeParam.fillByStartParam(params);
        if (!result) {
            notifyError(10);
            return;
        }

        // If the current WebSocket is running, close it before creating a new one.
        WebSocket oldWebSocket = webSocket;
        connect();
        // Close the old WebSocket.
        socketClient.cancelWebSocket(oldWebSocket);
        cancelTimer();
        startTimeoutTimer();
    }

    /**
     * Identity comparison; while the current socket is null, every non-null callback socket counts
     * as stale.
     */
    private boolean isStaleSocket(WebSocket ws) {
        return ws != webSocket;
    }

    /**
     * Also called by reconnectWebSocket and by handleFailure after a token reset. A token is
     * fetched for each attempt and placed in the headers. Headers.of throws
     * IllegalArgumentException for names or values OkHttp rejects, which is reported as error 10.
     * The state becomes LISTENING when the socket is created, not when it opens, so writePcm
     * starts queueing at once.
     */
    private synchronized void connect() {
        String authToken = AuthManager.getInstance().getToken(context);

        // check authToken
        if (!TextUtils.isEmpty(authToken)) {
            recognizeParam.setToken(authToken);
            Map<String, String> headersMap = recognizeParam.generateHeaders();
            if (headersMap == null) {
                AsrLog.e(TAG, "startListening headersMap is empty");
                notifyError(10);
                return;
            }
            Headers headers;
            try {
                headers = Headers.of(headersMap);
            } catch (IllegalArgumentException e) {
                AsrLog.e(TAG, "startListening generate header exception: " + e.getMessage());
                notifyError(10);
                return;
            }

            // connect socket
            if (socketClient == null) {
                socketClient = new AsrWebSocketClient();
            }
            webSocket = socketClient.newWebSocket(context, headers,
                    recognizeParam.getEngineType(), recognizeParam.getBusinessType(), new SocketListener()
            );
            if (webSocket == null) {
                AsrLog.e(TAG, "connectSocket failed.");
                notifyError(11);
                return;
            }
            setEngineState(ENGINE_STATE_LISTENING);
        } else {
            AsrLog.e(TAG, "startListening can't get authToken");
            notifyError(27);
        }
    }

    @Override
    public synchronized void writePcm(byte[] bytes, int offsetInBytes) {
        if (bytes == null) {
            AsrLog.e(TAG, "writePcm bytes is null");
            return;
        }
        // write pcm data in connected state
        if (engineState < ENGINE_STATE_LISTENING || engineState > ENGINE_STATE_DATA_SENDING) {
            AsrLog.e(TAG, "writePcm error state : " + StateNames.getStateName(engineState));
            return;
        }
        byte[] pcmData;
        // encode pcm data to opus
        if (recognizeParam.getEngineType() == DEFAULT_ENGINE_MODE) {
            pcmData = AsrOpusTrans.getInstance().encodeLongAudio(bytes);
        } else {
            pcmData = AsrOpusTrans.getInstance().encodeShortAudio(bytes);
        }
        if (pcmData == null || pcmData.length == 0) {
            AsrLog.e(TAG, "empty opus data");
            return;
        }
        if (audioQueue == null) {
            audioQueue = new LinkedBlockingQueue<>(MAX_QUEUE_LENGTH);
        }
        // Before the socket opens, frames are queued. A full queue of 150 drops its head, so after
        // 151 writes the first frame is lost and the latest 150 remain.
        if (engineState == ENGINE_STATE_LISTENING) {
            if (audioQueue.remainingCapacity() == 0) {
                AsrLog.e(TAG, "cached audio queue overflow.");
                audioQueue.poll();
            }
            audioQueue.offer(pcmData);
        }
        // Once sending, frames still queued go out first, so the server receives audio in write
        // order.
        if (engineState == ENGINE_STATE_DATA_SENDING) {
            sendCachedAudio();
            sendPcm(pcmData);
        }
        // The volume is computed on the executor from a copy, so later changes to the caller's
        // array cannot affect it.
        byte[] tmpBytes = new byte[bytes.length];
        System.arraycopy(bytes, 0, tmpBytes, 0, bytes.length);
        TaskExecutor.getInstance().execute(() -> handleVolume(tmpBytes));
    }

    private void handleVolume(byte[] bytes) {
        notifyRmsChanged(AsrUtils.calcVolumeEnergy(bytes));
    }

    private synchronized void notifyRmsChanged(float rms) {
        if (listener != null) {
            listener.onRmsChanged(rms);
        }
    }

    /**
     * OkHttp calls these methods on its own threads. Each one forwards through a static dispatcher
     * to a synchronized handler and passes the socket, so the handler can reject stale ones.
     */
    public class SocketListener extends WebSocketListener {
        SocketListener() {
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            dispatchOpen(AsrCloudEngine.this, webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            dispatchMessage(AsrCloudEngine.this, webSocket, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            dispatchClosing(AsrCloudEngine.this, webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            dispatchClosed(AsrCloudEngine.this, webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            dispatchFailure(AsrCloudEngine.this, webSocket, t, response);
        }
    }

    /**
     * Stops the connect timer, then builds the start frame that must precede any audio on the
     * socket.
     */
    private synchronized void handleOpen(WebSocket ws) {
        AsrLog.i(TAG, "MySocketListener onOpen: " + ws);
        if (isStaleSocket(ws)) {
            AsrLog.d(TAG, "onOpen skip, not the same webSocket, ignore this callback.");
            return;
        }
        cancelTimer();
        String frame = recognizeParam.generateVoiceParam();
        if (!TextUtils.isEmpty(frame)) {
            AsrLog.i(TAG, "mEngineState : " + StateNames.getStateName(engineState));
            // A cancel that came while connecting closes the new socket instead of starting the
            // session.
            if (engineState == ENGINE_STATE_CANCEL) {
                socketClient.close(1000, "close in onOpen");
            } else if (engineState == ENGINE_STATE_ENDING) {
                if (socketClient == null) {
                    AsrLog.e(TAG, "MySocketListener onOpen: mAsrSocketClient is null");
                    return;
                }
                ws.send(frame);
                sendCachedAudio();
                socketClient.sendEnd();
            } else {
                ws.send(frame);
                sendCachedAudio();
                setEngineState(ENGINE_STATE_DATA_SENDING);
            }
        } else {
            // A session cannot start without a start frame, so an empty one is reported as an
            // error.
            notifyError(11);
        }
    }

    /**
     * Drops messages that arrive after a cancel, come from old sockets, have no listener, fail to
     * parse or lack a type; the rest are routed by type in dispatchResult.
     */
    private synchronized void handleMessage(WebSocket webSocket, String text) {
        AsrLog.i(TAG, "MySocketListener onMessage: " + webSocket);
        if (canceled) {
            AsrLog.w(TAG, "onMessage, isCanceled.");
            return;
        }
        if (isStaleSocket(webSocket)) {
            AsrLog.w(TAG, "onMessage skip, not the same webSocket, ignore this callback.");
            return;
        }
        if (listener == null) {
            AsrLog.e(TAG, "MySocketListener onMessage : no asrListener");
            return;
        }

        final CloudJsonResult asrResult = JsonFormatHandler.getInstance().parseCloudJson(text).orElse(null);
        if (asrResult == null) {
            AsrLog.e(TAG, "cloud json asrResult is null");
            return;
        }

        String asrType = asrResult.getAsrType();
        if (asrType == null) {
            AsrLog.e(TAG, "get asrType error");
            return;
        }
        AsrLog.i(TAG, "asrType : " + asrType);

        dispatchResult(asrType, asrResult);
    }

    /**
     * Drains in FIFO order. Both callers hold the engine lock, so writePcm cannot add frames
     * during the drain.
     */
    private void sendCachedAudio() {
        while (!audioQueue.isEmpty()) {
            sendPcm(audioQueue.poll());
        }
    }

    /**
     * If there is no socket client, the frame is dropped and not counted.
     */
    private void sendPcm(byte[] pcmData) {
        if (socketClient != null) {
            pcmCount++;
            socketClient.sendAudio(pcmData);
        }
    }

    /**
     * Not synchronized itself; each caller already holds the engine lock.
     */
    private void setEngineState(int state) {
        int preState = engineState;
        engineState = state;
        AsrLog.i(TAG, "change engine state from " + StateNames.getStateName(preState) + " to "
                + StateNames.getStateName(engineState));
    }

    /**
     * Reports through the listener passed in, not the engine's stored listener, and only
     * error_code goes into the bundle.
     */
    private void sendDeleteUserDataResult(int errorCode, String msg, AsrListener asrListener) {
        AsrLog.i(TAG, "sendDeleteUserDataResultEvent errorCode is:" + errorCode);
        if (asrListener == null) {
            AsrLog.e(TAG, "sendDeleteUserDataResultEvent listener is null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        asrListener.onDeleteUserData(bundle);
    }

    @Override
    public synchronized void deleteUserData(Intent params, AsrListener asrListener) {
        AsrLog.i(TAG, "deleteUserData start");
        if (engineState < ENGINE_STATE_AUTHED) {
            AsrLog.e(TAG, "deleteUserData error state : " + StateNames.getStateName(engineState));
            return;
        }
        if (asrListener == null || recognizeParam == null) {
            AsrLog.e(TAG, "deleteUserData current listener or asrRecognizeParam is null");
            return;
        }
        // Oversea version deletes local data only.
        if (FeatureFlags.isFlagOff()) {
            AsrLog.i(TAG, "overseaVersion deleteUserData of local");
            AuthManager.getInstance().clearToken2(context);
            sendDeleteUserDataResult(0, "delete local userData success", asrListener);
            return;
        }

        // params check
        String deviceId = recognizeParam.getDeviceId();
        String appId = recognizeParam.getAppId();
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appId)) {
            AsrLog.e(TAG, "cancelPrivacy illegal argument");
            sendDeleteUserDataResult(10, "deleteUserData invalid params",
                    asrListener);
            return;
        }
        // permission check
        if (!PermissionUtil2.hasInternetPermission(context)) {
            AsrLog.e(TAG, "cancelPrivacy no internet permission");
            sendDeleteUserDataResult(9, "no internet permission", asrListener);
            return;
        }

        DeleteUserDataParam deleteUserDataParam = DeleteUserDataParam.from(recognizeParam).orElse(null);
        // A weak reference lets the listener be collected while the delete runs; if it is gone,
        // the result is dropped.
        WeakReference<AsrListener> weakRefListener = new WeakReference<>(asrListener);
        TaskExecutor.getInstance().execute(() -> runDeleteUserData(deleteUserDataParam, weakRefListener));
        AsrLog.i(TAG, "deleteUserData end");
    }

    private void runDeleteUserData(DeleteUserDataParam deleteUserDataParam,
            WeakReference<AsrListener> weakRefListener) {
        // Any nonzero server result is reported as 2. When the listener is still reachable, the
        // result is reported and then the token is cleared.
        int errorCode = new CancelPrivacyBusiness().startDelete(context, deleteUserDataParam);
        AsrListener listener = weakRefListener.get();
        if (listener == null) {
            AsrLog.e(TAG, "sendDeleteUserDataResultEvent asrListener is null");
            return;
        }
        if (errorCode == 0) {
            AsrLog.i(TAG, "delete userData success");
            sendDeleteUserDataResult(0, "delete userData success", listener);
        } else {
            AsrLog.e(TAG, "delete userData failed by network error :" + errorCode);
            sendDeleteUserDataResult(2, "network error", listener);
        }
        AuthManager.getInstance().clearToken2(context);
    }

    @Override
    public synchronized void destroy() {
        AsrLog.i(TAG, "destroy");
        // Setting UN_INIT makes all later calls be rejected until init runs again. The timer is
        // cancelled here.
        cancelTimer();
        setEngineState(ENGINE_STATE_UN_INIT);
        listener = null;
        // destroy Opus lib
        AsrOpusTrans opusTrans = AsrOpusTrans.getInstance();
        opusTrans.release();
        if (audioQueue != null) {
            audioQueue.clear();
        }
        if (socketClient != null) {
            socketClient.destroy();
        }
    }

    @Override
    public synchronized void authenticate(Intent params) {
        if (engineState != ENGINE_STATE_INITED) {
            AsrLog.e(TAG, "authenticate error state : " + StateNames.getStateName(engineState));
            return;
        }
        AsrLog.i(TAG, "authenticate");
        if (params == null) {
            AsrLog.e(TAG, "authenticate params is null");
            sendAuthenticateResult(listener, 10,
                    "inputParamIsIllegal");
            return;
        }

        String deviceId = params.getStringExtra("device_id");
        String ak = params.getStringExtra("auth_ak");
        String sk = params.getStringExtra("auth_sk");
        String pki = params.getStringExtra("auth_pki");
        if (TextUtils.isEmpty(deviceId) || !UnifiedAccessManager.isAkSkValid(ak, sk)) {
            AsrLog.e(TAG, "authenticate illegal argument");
            sendAuthenticateResult(listener, 10,
                    "inputParamIsIllegal");
            return;
        }

        if (recognizeParam != null) {
            recognizeParam.setDeviceId(deviceId);
        }
        final String curUrl = url;
        WeakReference<Context> weakContext = new WeakReference<>(context);
        WeakReference<AsrListener> weakListener = new WeakReference<>(listener);
        TaskExecutor.getInstance().execute(
                () -> doAuthenticate(weakContext, weakListener, deviceId, ak, sk, pki, curUrl));
    }

    /**
     * The context or listener may have been collected by the time this runs; a missing listener is
     * skipped in sendAuthenticateResult. On success, the state check under the lock keeps a
     * destroy or new init that ran meanwhile from being raised to AUTHED.
     */
    private void doAuthenticate(WeakReference<Context> weakContext,
            WeakReference<AsrListener> weakListener, String deviceId, String ak, String sk,
            String pki, String curUrl) {
        Context context = weakContext.get();
        AsrListener asrListener = weakListener.get();
        AuthManager.AuthParam param = new AuthManager.AuthParam(deviceId, ak, sk, pki);
        Bundle bundle = AuthManager.getInstance().authenticate(context, param, curUrl, urlChanged);
        int errorCode = bundle.getInt("error_code");
        if (errorCode == 0) {
            sendAuthenticateResult(asrListener, 0, "");
            AsrLog.i(TAG, "authenticate success");
            // Set under the lock from the executor thread, only if the engine is still initialized.
            synchronized (this) {
                if (engineState == ENGINE_STATE_INITED) {
                    setEngineState(ENGINE_STATE_AUTHED);
                }
            }
            urlChanged = false;
        } else {
            String errorMessage = bundle.getString("error_message");
            sendAuthenticateResult(asrListener, errorCode, errorMessage);
        }
    }

    /**
     * Builds the bundle through AuthManager and logs the code even when no listener is left.
     */
    private void sendAuthenticateResult(AsrListener asrListener, int errorCode, String errorMsg) {
        if (asrListener != null) {
            asrListener.onAuthenticate(
                    AuthManager.getInstance().buildBundle(errorCode, errorMsg));
        }
        AsrLog.i(TAG, "authenticate errorCode = " + errorCode);
    }

    /**
     * Runs while handleMessage holds the lock; stopListening and handleAsrError reenter it on the
     * same thread, which Java monitors allow. Unknown types are ignored.
     */
    private void dispatchResult(String asrType, CloudJsonResult asrResult) {
        int engineType = recognizeParam.getEngineType();
        switch (asrType) {
            case RESULT_PARTIAL:
                listener.onPartialResults(
                        JsonFormatHandler.getInstance().formatBundle(asrResult, asrType, engineType));
                break;
            case RESULT_ERROR:
                handleAsrError(asrResult.getAsrResult());
                break;
            case RESULT_FINAL:
                finalReceived = true;
                RecognizeResult recognizeResult = JsonFormatHandler.getInstance().toRecognizeResult(asrResult, engineType);
                listener.onResults(
                        JsonFormatHandler.getInstance().toBundle(recognizeResult, asrType, engineType));
                // For engine type 1, an unfinished final result is one segment of long audio, so
                // the socket stays open for more. Any other final result closes the socket with
                // code 1000.
                if (recognizeParam.getEngineType() == 1 && !recognizeResult.isFinished()) {
                    AsrLog.i(TAG, "long audio ,not last result");
                    break;
                }
                if (null != socketClient) {
                    socketClient.close(1000, "finalResult");
                }
                break;
            // The end of voice activity tells the listener speech ended, then ends the session the
            // same way stopListening does, sending the end marker when data is flowing.
            case RESULT_VAD:
                listener.onEndOfSpeech();
                stopListening();
                break;
            default:
                break;
        }
    }

    /**
     * A result that is missing or has error code 0 is handled as a plain end. Otherwise 20010 maps
     * to listener error 28 and other codes to 4. These go straight to onError rather than through
     * notifyError, so errorOccurred stays unset and cancel is not called.
     */
    private void handleAsrError(CloudJsonResult.AsrResult result) {
        if (result == null || result.getErrorCode() == 0) {
            stopListening();
            if (null != socketClient) {
                socketClient.close(1000, "finalResult");
            }
            return;
        }

        int errorCode = result.getErrorCode();

        String error = "errorCode :" + errorCode + " , errorMsg: " +
                result.getErrorMsg();
        AsrLog.i(TAG, error);
        if (errorCode == INVALID_ERROR_CODE) {
            listener.onError(28);
        } else {
            listener.onError(4);
        }
        stopListening();
        if (null != socketClient) {
            socketClient.close(1000, "finalResult");
        }
    }

    /**
     * Reconnects only while still LISTENING, meaning the socket never opened, using the same
     * replace-then-cancel order as startListening. States ENDING through SESSION_CLOSED report a
     * timeout error instead, and earlier states are ignored.
     */
    private synchronized void reconnectWebSocket() {
        if (engineState == ENGINE_STATE_LISTENING) {
            AsrLog.i(TAG, "webSocket timeout retry.");
            // If the current WebSocket is running, close it before creating a new one.
            WebSocket oldWebSocket = webSocket;
            connect();
            // Close the old WebSocket.
            socketClient.cancelWebSocket(oldWebSocket);
            cancelTimer();
            startTimeoutTimer();
            retryCount++;
        } else if (engineState > ENGINE_STATE_DATA_SENDING && engineState <= ENGINE_STATE_SESSION_CLOSED) {
            // no need reconnect.
            AsrLog.i(TAG, "webSocket connect cancel or stop.");
            retryCount = 0;
            notifyError(CONNECT_TIMEOUT_ERROR);
        } else {
            AsrLog.i(TAG, "engineState is not listening, ignore this reconnectWebSocket");
        }
    }


    /**
     * Captures the socket current at scheduling time, so a late timer for a replaced socket is
     * recognised and cancels only that socket.
     */
    private void startTimeoutTimer() {
        timer = new Timer();
        WebSocket webSocket = this.webSocket;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dispatchNetworkTimeout(AsrCloudEngine.this, webSocket);
            }
        }, NETWORK_DELAY_TIMEOUT);
    }

    /**
     * Only the newest Timer is cancelled; the IllegalStateException catch only logs.
     */
    private void cancelTimer() {
        try {
            AsrLog.i(TAG, "enter cancelTimer");
            timer.cancel();
        } catch (IllegalStateException e) {
            AsrLog.e(TAG, "cancelTimer has exception :" + e.getMessage());
        }
    }

    /**
     * After the 2000 ms wait: a stale socket is only cancelled, ENDING with no response fails with
     * error 1, and otherwise the connect attempt timed out. Example: startListening sets
     * retryCount to 0, timeouts at counts 0 and 1 reconnect and raise it to 1 and 2, and the third
     * timeout, at 2, resets it and reports error 1.
     */
    private synchronized void handleNetworkTimeout(WebSocket webSocket) {
        AsrLog.i(TAG, "networkTimerTask triggered, network connect timeout.");
        if (webSocket != this.webSocket) {
            if (webSocket != null) {
                AsrLog.i(TAG, "not the same webSocket, cancel old webSocket");
                socketClient.cancelWebSocket(webSocket);
            }
            return;
        }
        if (engineState == ENGINE_STATE_ENDING) {
            // need to notify exception after stopRecognize request but no websocket response.
            WebSocket oldWebSocket = this.webSocket;
            socketClient.cancelWebSocket(oldWebSocket);
            notifyError(CONNECT_TIMEOUT_ERROR);
            return;
        }
        if (retryCount >= RETRY_MAX_COUNT) {
            retryCount = 0;
            WebSocket oldWebSocket = this.webSocket;
            socketClient.cancelWebSocket(oldWebSocket);
            notifyError(CONNECT_TIMEOUT_ERROR);
            return;
        }
        reconnectWebSocket();
    }

    /**
     * The server began closing; the engine answers with close 1000 and marks DATA_ENDED, and onEnd
     * follows when onClosed arrives.
     */
    private synchronized void handleClosing(WebSocket webSocket, int code, String reason) {
        AsrLog.i(TAG, "MySocketListener onClosing: " + webSocket);
        if (canceled) {
            AsrLog.w(TAG, "onClosing,isCanceled.");
            return;
        }
        if (isStaleSocket(webSocket)) {
            AsrLog.d(TAG, "onClosing skip, not the same webSocket, ignore this callback.");
            return;
        }
        AsrLog.i(TAG, "MySocketListener socket closing code :" + code + " , reason: "
                + reason);
        cancelTimer();
        webSocket.close(1000, "close");
        // data sending complete
        setEngineState(ENGINE_STATE_DATA_ENDED);
    }

    /**
     * Moves to SESSION_CLOSED once, and a repeated call, such as from handleFailure after a close,
     * returns early. Code 1000 ends with onEnd; any other code reports error 4.
     */
    private synchronized void handleClosed(WebSocket webSocket, int code, String reason) {
        AsrLog.i(TAG, "MySocketListener onClosed: " + webSocket);
        if (canceled) {
            AsrLog.w(TAG, "onClosed, isCanceled.");
            return;
        }
        if (isStaleSocket(webSocket)) {
            AsrLog.d(TAG, "onClosed skip, not the same webSocket, ignore this callback.");
            return;
        }
        AsrLog.i(TAG, "MySocketListener socket onClosed code :" + code + " , reason: "
                + reason + " mPcmCount:" + pcmCount);
        cancelTimer();
        // recognize complete, websocket is closed
        if (engineState == ENGINE_STATE_SESSION_CLOSED) {
            AsrLog.i(TAG, "already in session closed state");
            return;
        }
        setEngineState(ENGINE_STATE_SESSION_CLOSED);
        if (code == 1000) {
            if (listener != null) {
                listener.onEnd();
            }
        } else {
            notifyError(4);
        }
    }

    /**
     * Failures after a cancel or on old sockets are ignored. If the response's JSON body has
     * errorCode 40002, the token is cleared and connect runs again on the executor, with no error
     * reported. Errors reading or parsing the body are only logged.
     */
    private synchronized void handleFailure(WebSocket webSocket, Throwable t, Response response) {
        AsrLog.i(TAG, "onFailure : receive pcm count " + pcmCount + ", webSocket: " + webSocket);
        // The socket process was cancelled. Time to exit.
        if (canceled) {
            AsrLog.w(TAG, "onFailure, isCanceled.");
            return;
        }
        // If not the same socket, ignore the callback and exit.
        if (isStaleSocket(webSocket)) {
            AsrLog.i(TAG,
                    "onFailure skip, not the same webSocket or engine is canceled, ignore this callback.");
            return;
        }
        cancelTimer();

        if (response != null) {
            try {
                String responseBody = HttpResponseBodyParser.getInstance()
                        .parseResponse(response);
                JSONObject jsonResult = new JSONObject(responseBody);
                AsrLog.i(TAG, "onFailure info : " + jsonResult);
                int errorCode = jsonResult.getInt("errorCode");
                // Clear token when token expired or illegal.
                // Fetch a new token and retry to recognize.
                if (errorCode == 40002) {
                    AsrLog.i(TAG, "token expire or illegal, Reacquire a new token");
                    AuthManager.getInstance().clearToken2(context);
                    TaskExecutor.getInstance().execute(this::connect);
                    return;
                }
            } catch (IOException | JSONException e) {
                AsrLog.e(TAG, "onFailure : IOException or JSONException: " + e.getMessage());
            }
        }

        if (t != null && t.getMessage() != null) {
            AsrLog.d(TAG, t.getMessage());
        }

        // After data ended, a final result or an earlier error, the failure is treated as a normal
        // close, which gives onEnd unless the session already closed. Otherwise SSL and socket
        // timeout failures report 1 and others 4. notifyError may cancel first (state CANCEL, then
        // onEnd), after which the state is forced to SESSION_CLOSED.
        if (engineState >= ENGINE_STATE_DATA_ENDED || finalReceived || errorOccurred) {
            AsrLog.i(TAG,
                    "onFailure : ignore fail message with engine state:" + StateNames.getStateName(engineState));
            handleClosed(webSocket, 1000, "fail");
        } else {
            if (t instanceof SSLException || t instanceof SocketTimeoutException) {
                notifyError(1);
            } else {
                notifyError(4);
            }
            webSocket.close(1000, "fail");
            setEngineState(ENGINE_STATE_SESSION_CLOSED);
        }
        // Clear the cached audio queue.
        if (audioQueue != null) {
            audioQueue.clear();
        }
    }

    /**
     * Static entry points used by SocketListener and the timer task; each calls the matching
     * synchronized handler on the given engine.
     */
    public static void dispatchOpen(AsrCloudEngine instance, WebSocket webSocket) {
        instance.handleOpen(webSocket);
    }

    public static void dispatchMessage(AsrCloudEngine instance, WebSocket webSocket, String text) {
        instance.handleMessage(webSocket, text);
    }

    public static void dispatchClosing(AsrCloudEngine instance, WebSocket webSocket, int code,
            String reason) {
        instance.handleClosing(webSocket, code, reason);
    }

    public static void dispatchClosed(AsrCloudEngine instance, WebSocket webSocket, int code,
            String reason) {
        instance.handleClosed(webSocket, code, reason);
    }

    public static void dispatchFailure(AsrCloudEngine instance, WebSocket webSocket, Throwable t,
            Response response) {
        instance.handleFailure(webSocket, t, response);
    }

    public static void dispatchNetworkTimeout(AsrCloudEngine instance, WebSocket webSocket) {
        instance.handleNetworkTimeout(webSocket);
    }
}
