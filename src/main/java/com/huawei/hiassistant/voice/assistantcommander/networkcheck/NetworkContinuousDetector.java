/*
 * Runs a repeating HTTP heartbeat to a configured URL and logs each outcome with the current Wi-Fi
 * RSSI and cellular RSRP. init stores the URL and timing and binds a HeartbeatHandler to the
 * caller's Looper. start then posts message 0, which records the start time, arms timeout message
 * 1 and sends the request. Either HeartbeatCallback posts message 2 with a result, or the timeout
 * builds an UNAVAILABLE one, and onHeartbeatResult stores the cost and schedules the next send.
 * The flags are checked in handleMessage, scheduleHeartbeat and onHeartbeatResult, so after
 * destroy queued messages and late results are dropped. A 503 response calls destroy itself.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class NetworkContinuousDetector {
    private static final String TAG = "NetworkContinuousDetector";

    private String url;

    private final HttpReqSender requestSender = new HttpReqSender();

    private final HttpRspCallback callback = new HeartbeatCallback();

    /**
     * Set by a successful init and cleared by destroy; handleMessage drops every message while it
     * is false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Set by start and cleared by destroy; scheduleHeartbeat and onHeartbeatResult do nothing
     * while it is false.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * True from sendHeartbeat until a callback or the timeout clears it; while it is true,
     * scheduleHeartbeat queues nothing.
     */
    private final AtomicBoolean detecting = new AtomicBoolean(false);

    /**
     * Send time of the current heartbeat; both the callback's cost and the timeout result are
     * measured from it.
     */
    private volatile long startTime = 0L;

    /**
     * Heartbeat counter; 0 means none has been sent since init or destroy, which makes the next
     * schedule immediate. The short cast wraps 32767 + 1 to -32768.
     */
    private short requestId = 0;

    private long intervalMillis;

    private int timeoutMillis;

    private Handler handler;

    /**
     * Cost of the last heartbeat, subtracted from the interval when the next one is scheduled.
     */
    private long lastCostMillis = 0L;

    /**
     * Must run on a thread with a Looper, since the handler binds to Looper.myLooper(). A repeated
     * init or an empty URL returns early. The timeout is raised to at least 1000, so 500 gives
     * 1000 and 3000 stays 3000, while the interval is kept as given.
     */
    public void init(String heartbeatUrl, long continuousInterval, int continuousTimeout) {
        if (this.initialized.get()) {
            KitLog.warn(TAG, "Repetitive init, return.");
            return;
        }
        if (TextUtils.isEmpty(heartbeatUrl)) {
            KitLog.error(TAG, "url is empty.");
            return;
        }
        KitLog.debug(TAG, "init");
        this.url = heartbeatUrl;
        this.handler = new HeartbeatHandler(Looper.myLooper());
        this.intervalMillis = continuousInterval;
        this.timeoutMillis = Math.max(
                continuousTimeout, 1000);
        this.initialized.set(true);
    }

    /**
     * Has no effect before init or while already started, so only the first start after init
     * queues a heartbeat.
     */
    public void start() {
        if (!this.initialized.get()) {
            return;
        }
        if (this.started.get()) {
            return;
        }
        this.started.set(true);
        scheduleHeartbeat();
    }

    /**
     * Removing pending messages 0 and 1 first means no stale send or timeout stays queued next to
     * the new send.
     */
    private void scheduleHeartbeat() {
        if (!this.initialized.get() || !this.started.get()) {
            KitLog.info(TAG, "init is not complete, return.");
            return;
        }
        if (this.detecting.get()) {
            KitLog.info(TAG, "isDetecting, return.");
            return;
        }
        this.handler.removeMessages(1);
        this.handler.removeMessages(0);
        Message msg = this.handler.obtainMessage(0);
        // The first heartbeat after init goes out at once. Later ones wait the interval minus the
        // last cost, e.g. 5000 - 1200 = 3800 ms, and Handler treats a negative delay as none.
        if (this.requestId == 0) {
            this.handler.sendMessage(msg);
        } else {
            // Keep the configured interval between heartbeats by subtracting the last request's cost
            this.handler.sendMessageDelayed(msg, this.intervalMillis - this.lastCostMillis);
        }
    }

    /**
     * Increments requestId before use, so the first heartbeat has id 1 and dataType "Long", and
     * the second has id 2 and "Short".
     */
    private Bundle buildHeartbeatBundle() {
        this.requestId = (short) (this.requestId + 1);
        Bundle bundle = new Bundle();
        bundle.putShort("id", this.requestId);
        String dataType = (this.requestId % 2 == 0) ? "Short" : "Long";
        bundle.putString("dataType", dataType);
        bundle.putString("recognizeUrl", this.url);
        bundle.putString("requestEvent", "SystemNetworkPing");
        return bundle;
    }

    /**
     * Sets detecting before the async request, so any schedule attempt made while the request is
     * out is ignored.
     */
    private void sendHeartbeat() {
        this.detecting.set(true);
        this.requestSender.doGetCmdAsync(this.callback, buildHeartbeatBundle());
    }

    /**
     * Clears queued send and timeout messages and all state, so init may run again and bind a new
     * handler. Message 2 is not removed, but handleMessage drops it once initialized is false.
     */
    public void destroy() {
        if (!this.initialized.get()) {
            return;
        }
        KitLog.debug(TAG, "destroy");
        this.handler.removeMessages(1);
        this.handler.removeMessages(0);
        this.initialized.set(false);
        this.started.set(false);
        this.detecting.set(false);
        this.requestId = 0;
        this.startTime = 0L;
    }

    private void logSignalStrength() {
        int wifiRssi = NetworkUtil.getWifiRssi();
        int rsrp = ModuleInstanceFactory.Commander
                .networkCheckProvider()
                .getRsrp();
        KitLog.debug(TAG, "Wifi rssi:{} | Cell rsrp:{}", wifiRssi, rsrp);
    }

    /**
     * Returns without scheduling after destroy or before start; otherwise the stored cost shortens
     * the next delay.
     */
    private void onHeartbeatResult(NetworkCheckResultBean obj) {
        if (!this.initialized.get() || !this.started.get()) {
            return;
        }
        this.lastCostMillis = obj.getHeartbeatCost();
        logHeartbeatStatus(obj.getIsAvailable(), obj.getHeartbeatCost(), obj.getType());
        scheduleHeartbeat();
    }

    private void logHeartbeatStatus(NetworkCheckInterface.HiVoiceHeartbeatResult result, long cost,
                                    NetworkCheckInterface.HiVoiceHeartbeatType type) {
        KitLog.debug(TAG, "ContinuousDetectNetworkStatus | hiVoiceCount : {}"
                        + " | result: {} | cost: {} | type: {}",
                this.requestId, result, Long.valueOf(cost), type);
        logSignalStrength();
    }

    /**
     * Runs on the Looper captured in init, so sending, timeout handling and rescheduling all
     * happen on that thread.
     */
    public class HeartbeatHandler extends Handler {
        public HeartbeatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (!NetworkContinuousDetector.this.initialized.get()) {
                KitLog.debug(NetworkContinuousDetector.TAG,
                        "Heartbeat isInit: " + NetworkContinuousDetector.this.initialized.get());
                return;
            }
            switch (msg.what) {
                // 0: send a heartbeat, 1: heartbeat timed out, 2: heartbeat result
                case 0:
                    KitLog.debug(NetworkContinuousDetector.TAG, "detect.");
                    // The start time is set before the timeout is armed and the request is sent,
                    // so the reported cost and the timeout measure from the same moment.
                    NetworkContinuousDetector.this.startTime = System.currentTimeMillis();
                    NetworkContinuousDetector.this.handler
                            .sendEmptyMessageDelayed(
                            1, NetworkContinuousDetector.this.timeoutMillis);
                    NetworkContinuousDetector.this.sendHeartbeat();
                    break;
                case 1:
                    // Clears detecting before reporting; otherwise scheduleHeartbeat would see a
                    // request in flight and not queue the next one. The reported cost is the full
                    // timeout.
                    NetworkContinuousDetector.this.detecting.set(false);
                    KitLog.error(NetworkContinuousDetector.TAG, "heartbeat timeout.");
                    NetworkContinuousDetector.this.requestSender
                            .cancelRequest("downchannel");
                    NetworkContinuousDetector.this.onHeartbeatResult(
                            new NetworkCheckResultBean(
                                    NetworkContinuousDetector.this.startTime,
                                    NetworkCheckInterface.HiVoiceHeartbeatResult.UNAVAILABLE,
                            NetworkContinuousDetector.this.timeoutMillis,
                                    NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT));
                    break;
                case 2:
                    // Any other obj is ignored, and no next heartbeat is scheduled from it.
                    if (msg.obj instanceof NetworkCheckResultBean) {
                        NetworkContinuousDetector.this.onHeartbeatResult(
                                (NetworkCheckResultBean) msg.obj);
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Turns each HTTP outcome into message 2 on the handler, so onHeartbeatResult runs on the
     * handler's Looper.
     */
    public class HeartbeatCallback extends HttpRspCallback {
        private HeartbeatCallback() {
        }

        /**
         * Clears detecting and removes the pending timeout, so a request that answers in time does
         * not also get an UNAVAILABLE timeout result.
         */
        private void resetDetecting() {
            NetworkContinuousDetector.this.detecting
                    .set(false);
            NetworkContinuousDetector.this.handler
                    .removeMessages(1);
        }

        /**
         * Cost is now minus startTime; a request sent at 10000 and answered at 10350 gives 350.
         */
        private void reportResult(NetworkCheckInterface.HiVoiceHeartbeatResult result) {
            long cost = System.currentTimeMillis()
                    - NetworkContinuousDetector.this.startTime;
            NetworkContinuousDetector.this.handler
                    .obtainMessage(
                            2,
                    new NetworkCheckResultBean(NetworkContinuousDetector.this.startTime,
                                    result, cost,
                                    NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT)
                    )
                    .sendToTarget();
        }

        @Override
        public void onError(Submit<ResponseBody> call, Exception exception, int dataType,
                            String event, Bundle params) {
            KitLog.error(NetworkContinuousDetector.TAG,
                    "http onError, exception: " + String.valueOf(exception.getClass()));
            resetDetecting();
            reportResult(
                    NetworkCheckInterface.HiVoiceHeartbeatResult.UNAVAILABLE);
        }

        @Override
        public void onParseData(Map response, JSONObject json, String event,
                                Bundle params) {
            resetDetecting();
            reportResult(
                    NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE);
        }

        /**
         * A null response or any code other than 200 reports UNAVAILABLE; 200 reports AVAILABLE
         * even though parsing failed.
         */
        @Override
        public void onParseFailed(HttpResponse response, String event, Bundle params) {
            resetDetecting();
            if (response == null) {
                reportResult(
                        NetworkCheckInterface.HiVoiceHeartbeatResult.UNAVAILABLE);
            } else if (response.get().getCode() == HttpURLConnection.HTTP_OK) {
                reportResult(
                        NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE);
            } else if (response.get().getCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                // On 503 the result is posted before destroy. destroy removes any queued send or
                // timeout, so detection stops until init and start run again.
                KitLog.error(NetworkContinuousDetector.TAG,
                        "http rate limiting, need stop detect.");
                reportResult(
                        NetworkCheckInterface.HiVoiceHeartbeatResult.UNAVAILABLE);
                NetworkContinuousDetector.this.destroy();
            } else {
                KitLog.error(NetworkContinuousDetector.TAG,
                        "error http response code:" + response.get().getCode());
                reportResult(
                        NetworkCheckInterface.HiVoiceHeartbeatResult.UNAVAILABLE);
            }
        }
    }
}
