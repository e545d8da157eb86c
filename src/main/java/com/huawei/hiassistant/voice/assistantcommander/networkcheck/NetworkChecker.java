/*
 * Probes network reachability for the voice assistant on a repeating loop driven by a Handler and
 * reports results through a callback. init reads thresholds from the Intent and binds the handler
 * to the calling thread's Looper. startDetect and detect post SEND_HEARTBEAT_MSG, whose handling
 * arms a timeout and then either rates Wi-Fi RSSI or cell RSRP or sends an HTTP GET. Each outcome
 * (response, failure, error, timeout or a business-inserted result) is posted as
 * UPDATE_NETWORK_STATUS_MSG and is followed by detect again, which after the first heartbeat waits
 * a step computed from NetworkCheckStepCalculator. updateNetworkStatus keeps the newest-first
 * result history, failure statistics and report fields, and signals a status change when recent
 * results agree or on a fast-handover result. init must come before startDetect; stopDetect clears
 * history but keeps the configuration, while destroy also reports and needs a new init.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * 网络检测对外提供的能力实现
 */
public class NetworkChecker implements NetworkCheckInterface {
    private static final String TAG = "NetworkChecker";

    /**
     * Message codes for NetworkCheckHandler: start a heartbeat, heartbeat timed out, apply a
     * result, and schedule the next heartbeat after a computed step.
     */
    private static final int SEND_HEARTBEAT_MSG = 0;

    private static final int HEARTBEAT_TIMEOUT_MSG = 1;

    private static final int UPDATE_NETWORK_STATUS_MSG = 2;

    private static final int CALCULATE_FREQUENCY_MSG = 3;

    /**
     * Default heartbeat timeout in milliseconds, used when the init Intent has no
     * cloudDetectRespTimeout.
     */
    private static final int DEFAULT_HEARTBEAT_TIMEOUT = 1000;

    /**
     * Accepted lengths of the "data" string in a probe response; parseBoundary only logs a warning
     * for other lengths.
     */
    private static final int VALID_RESPONSE_SIZE_LONG = 1024;

    private static final int VALID_RESPONSE_SIZE_SHORT = 1;

    private static final int RESPONSE_OK = 200;

    /**
     * 最多记录50次网络检测结果
     */
    private static final int MAX_RESULT_COUNT = 50;

    /**
     * Values passed to the 90006 report as its start condition: "1" for the periodic report every
     * MAX_RESULT_COUNT counted results, "0" for the report made in destroy.
     */
    private static final String REPORT_90006_CONDITION_EVERY_20 = "1";

    private static final String REPORT_90006_CONDITION_SESSION_END = "0";

    /**
     * Converts seconds to milliseconds, e.g. a step of 3 becomes a 3000 ms delay and a
     * switchToIdleDelay of 5 becomes 5000 ms.
     */
    private static final long UNIT = 1000L;

    private String grsUrl;

    /**
     * Thresholds filled from the init Intent; fields missing from the Intent keep the defaults
     * already held by this object, except the boolean switches and continuousDetectInterval, which
     * fall back to false and 0.
     */
    private NetworkCheckThresholds checkerConfig = new NetworkCheckThresholds();

    /**
     * Number of UNAVAILABLE results since the last stopDetect or destroy, reported as the failed
     * count.
     */
    private int totalFailedCount = 0;

    // 网络连续检测类
    private NetworkContinuousDetector networkContinuousDetector;

    private HttpReqSender httpReqSender = new HttpReqSender();

    /**
     * isInit gates every public entry point and handler message, isStart gates the detect loop,
     * and isDetecting is true from the start of a heartbeat until its response, error or timeout
     * arrives.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private AtomicBoolean isStart = new AtomicBoolean(false);

    private AtomicBoolean isDetecting = new AtomicBoolean(false);

    /**
     * Default callback that only logs an error; init replaces it with the caller's callback.
     */
    private NetworkCheckInterface.NetworkCheckCallbackInterface heartbeatCallback =
        new NetworkCheckInterface.NetworkCheckCallbackInterface() {
            @Override
            public void onUpdateHeartbeatCost(NetworkCheckResultBean bean) {
                KitLog.error(TAG, "unexpected method onUpdateHeartbeatCost call");
            }

            @Override
            public void onUpdateNetworkStatus(NetworkCheckResultBean bean) {
                KitLog.error(TAG, "unexpected method onUpdateNetworkStatus call");
            }
        };

    private volatile HiVoiceHeartbeatResult currentNetWorkStatus = HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;

    /**
     * Time the current heartbeat started; costs are measured from it, and the shared value is
     * overwritten by each new SEND_HEARTBEAT_MSG.
     */
    private volatile long detectStartTime = 0;

    /**
     * Heartbeats sent since start; 0 makes detect send immediately instead of waiting a step, and
     * its parity picks the probe data type. Being a short, it wraps to negative after 32767
     * increments and reaches 0 again after 65536.
     */
    private short globalHeartbeatCount = 0;

    /**
     * Consecutive updates in which recent results agreed, either all AVAILABLE or the last two
     * UNAVAILABLE; it is the input of NetworkCheckStepCalculator.computeStep and drops to 0 when
     * results disagree or a fast handover changes the status.
     */
    private int relativesHeartbeatCount = 0;

    /**
     * Heartbeat timeout in milliseconds; also used as the cost of a timed-out heartbeat.
     */
    private int cloudDetectRespTimeout;

    /**
     * Result history with the newest entry at index 0, trimmed toward MAX_RESULT_COUNT entries in
     * updateNetworkStatus.
     */
    private List<HiVoiceHeartbeatResult> networkCheckerList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Heartbeat costs in milliseconds in arrival order; only the first 20 are kept.
     */
    private List<Integer> networkCheckCostList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Results counted since start, excluding NO_ENOUGH_VALID_DATA; every multiple of
     * MAX_RESULT_COUNT triggers a report.
     */
    private int totalCount = 0;

    private Handler mHandler;

    /**
     * lastMaxContinueFailCount holds the longest run of UNAVAILABLE results seen, while
     * maxContinuousFailedCount holds the length of the current run.
     */
    private int lastMaxContinueFailCount = 0;

    private int maxContinuousFailedCount = 0;

    private HttpRspCallback httpCallback = new NetworkCheckHttpRspCallback();

    private static final int RECOVERING_LIMIT = 4;

    /**
     * Number of newest results that must all be UNAVAILABLE for checkIfNetworkFailed to hold.
     */
    private static final int WEAKENING_LIMIT = 2;

    /**
     * 触发探测一次
     */
    private void detect() {
        // A heartbeat is scheduled only after init and startDetect, so the loop stops as soon as
        // stopDetect or destroy clears a flag.
        if (!isInit.get() || !isStart.get()) {
            return;
        }

        // Only one heartbeat may be in flight; its response, error or timeout path calls detect
        // again.
        if (isDetecting.get()) {
            KitLog.info(TAG, "isDetecting: true, return.");
            return;
        }
        // Pending timeout and send messages are dropped so that only one next heartbeat remains
        // queued.
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        Message message = mHandler.obtainMessage(SEND_HEARTBEAT_MSG);
        // The first heartbeat is sent at once; later ones go through CALCULATE_FREQUENCY_MSG,
        // which delays the send by a step based on relativesHeartbeatCount.
        if (globalHeartbeatCount == 0) {
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(CALCULATE_FREQUENCY_MSG);
        }
        ++globalHeartbeatCount;
    }

    /**
     * 做心跳
     */
    private void doHeartbeatAsync() {
        // Set before either branch so a second detect call cannot start another heartbeat; both
        // branches clear it when they finish.
        isDetecting.set(true);
        // The signal check replaces the cloud request only when it is enabled and the device has
        // been idle longer than switchToIdleDelay; otherwise an HTTP GET is sent with httpCallback
        // receiving the outcome.
        if (checkerConfig.isCheckSignalStrength() && isIdleStatus()) {
            checkSignalStrength();
        } else {
            httpReqSender.doGetCmdAsync(httpCallback, createNetworkCheckBundle());
        }
    }

    private void initConfig(Intent intent) {
        checkerConfig.setCheckSignalStrength(
            SecureIntentUtil.getSecureIntentBoolean(intent, "checkSignalStrength", false));
        checkerConfig.setAllowFastHandover(
            SecureIntentUtil.getSecureIntentBoolean(intent, "allowFastHandover", false));
        // switchToIdleDelay is in seconds and continuousDetectInterval in seconds, since both are
        // later multiplied by 1000.
        checkerConfig.setSwitchToIdleDelay(SecureIntentUtil.getSecureIntentInt(intent, "switchToIdleDelay",
                checkerConfig.getSwitchToIdleDelay()));
        checkerConfig.setRecoveringLimit(
            SecureIntentUtil.getSecureIntentInt(intent, "recoveringLimit", checkerConfig.getRecoveringLimit()));
        checkerConfig.setExcellentNetworkLatency(
            SecureIntentUtil.getSecureIntentLong(intent, "excellentNetworkLatency",
                checkerConfig.getExcellentNetworkLatency()));
        checkerConfig.setExcellentWifiRssi(
            SecureIntentUtil.getSecureIntentInt(intent, "excellentWifiRssi", checkerConfig.getExcellentWifiRssi()));
        checkerConfig.setDemarcationWifiRssi(
            SecureIntentUtil.getSecureIntentInt(intent, "demarcationWifiRssi",
                checkerConfig.getDemarcationWifiRssi()));
        checkerConfig.setExcellentCellRsrp(
            SecureIntentUtil.getSecureIntentInt(intent, "excellentCellRsrp", checkerConfig.getExcellentCellRsrp()));
        checkerConfig.setDemarcationCellRsrp(
            SecureIntentUtil.getSecureIntentInt(intent, "demarcationCellRsrp",
                checkerConfig.getDemarcationCellRsrp()));
        checkerConfig.setContinuousDetectInterval(
            SecureIntentUtil.getSecureIntentInt(intent, "continuousDetectInterval", 0));
    }

    /**
     * 是否已处于空闲状态超过设定时长
     *
     * @return 是否处于空闲状态
     */
    private boolean isIdleStatus() {
        // Idle state and the time idle began come from the network check provider; a start time of
        // 0 or less means idle time is unknown, so the check fails.
        boolean isIdle = ModuleInstanceFactory.Commander.networkCheckProvider().getIdleStatus();
        long idleStartTime = ModuleInstanceFactory.Commander.networkCheckProvider().getLastChangeToIdleTime();
        // Example: with switchToIdleDelay 5 and idle entered 6000 ms ago, 6000 > 5000 and the
        // device counts as idle.
        return isIdle && idleStartTime > 0
            && System.currentTimeMillis() - idleStartTime > checkerConfig.getSwitchToIdleDelay() * UNIT;
    }

    /**
     * 解析网络检测数据，打印网络边界值
     *
     * @param jsonObject 网络检测响应
     */
    private void parseBoundary(JSONObject jsonObject) {
        // Only logs whether the payload "data" string has an expected length; it has no effect on
        // the heartbeat result.
        if (jsonObject == null) {
            KitLog.warn(TAG, "response is null.");
            return;
        }

        // 日志打印边界值是否正常
        Optional.ofNullable(GsonUtils.toBean(jsonObject.toString(), VoiceKitMessage.class))
            .map(VoiceKitMessage::getContexts)
            .filter(contexts -> !contexts.isEmpty())
            .map(contexts -> contexts.get(0))
            .map(HeaderPayload::getPayload)
            .map(Payload::getJsonObject)
            .filter(payloadJson -> payloadJson.has("data"))
            .map(payloadJson -> payloadJson.get("data"))
            .ifPresent(response -> {
                // The path is the first context's payload JSON, then its "data" member; any
                // missing step leaves the Optional empty and nothing is logged.
                int length = response.getAsString().length();
                if (length != VALID_RESPONSE_SIZE_LONG && length != VALID_RESPONSE_SIZE_SHORT) {
                    KitLog.warn(TAG, "response length is not equal 1024 or 1: " + response.getAsString());
                }
            });
    }

    /**
     * Unpacks a result bean into updateNetworkStatus; called on the handler for posted results and
     * for timeouts.
     */
    private void processCheckResult(NetworkCheckResultBean resultObject) {
        updateNetworkStatus(resultObject.getStartTime(), resultObject.getIsAvailable(), resultObject.getHeartbeatCost(),
            resultObject.getType());
    }

    /**
     * Runs on the Looper of the thread that called init and serializes heartbeat start, timeout,
     * scheduling and result handling.
     */
    public class NetworkCheckHandler extends Handler {
        public NetworkCheckHandler(Looper lookser) {
            super(lookser);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // After destroy clears isInit, messages still queued here are dropped.
            if (!isInit.get()) {
                KitLog.debug(TAG, "Heartbeat isInit: false.");
                return;
            }

            switch (msg.what) {
                case SEND_HEARTBEAT_MSG:
                    KitLog.debug(TAG, "detect.");
                    // The timeout is posted before the request so that a missing reply still
                    // yields an UNAVAILABLE result after cloudDetectRespTimeout ms.
                    detectStartTime = System.currentTimeMillis();
                    Message timeoutMessage = mHandler.obtainMessage(HEARTBEAT_TIMEOUT_MSG);
                    mHandler.sendMessageDelayed(timeoutMessage, cloudDetectRespTimeout);
                    doHeartbeatAsync();
                    break;
                case UPDATE_NETWORK_STATUS_MSG:
                    if (msg.obj instanceof NetworkCheckResultBean) {
                        processCheckResult((NetworkCheckResultBean) msg.obj);
                    }
                    break;
                // On timeout the request tagged "downchannel" is cancelled, an UNAVAILABLE result
                // with cost equal to the timeout is recorded, and the loop continues.
                case HEARTBEAT_TIMEOUT_MSG:
                    isDetecting.set(false);
                    KitLog.error(TAG, "heartbeat timeout.");
                    httpReqSender.cancelRequest("downchannel");
                    processCheckResult(new NetworkCheckResultBean(detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE,
                        cloudDetectRespTimeout, NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT));
                    detect();
                    break;
                case CALCULATE_FREQUENCY_MSG:
                    // The step is in seconds; for example a step of 2 posts SEND_HEARTBEAT_MSG
                    // after 2000 ms.
                    int delay = NetworkCheckStepCalculator.computeStep(relativesHeartbeatCount);
                    mHandler.sendEmptyMessageDelayed(SEND_HEARTBEAT_MSG, delay * UNIT);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the request parameters for HttpReqSender; a new UUID is used as messageId for each
     * heartbeat.
     */
    private Bundle createNetworkCheckBundle() {
        Bundle bundle = new Bundle();
        short count = globalHeartbeatCount;
        bundle.putShort("id", count);
        // Even counts request "Short" data and odd counts "Long"; wrapped negative counts keep
        // alternating because -32767 % 2 is -1, not 0.
        String dataStr = count % 2 == 0 ? "Short" : "Long";
        bundle.putString("dataType", dataStr);
        bundle.putString("recognizeUrl", grsUrl);
        bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
        bundle.putString("interactionId", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        bundle.putString("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        bundle.putString("messageId", UuidUtils.getUuid());
        bundle.putString("requestEvent", "SystemNetworkCheck");
        return bundle;
    }

    /**
     * 收集到最新的网络检测状态
     *
     * @param result 网络是否可用
     */
    private void updateNetworkStatus(long startTime, HiVoiceHeartbeatResult result, long heartbeatCost,
        NetworkCheckInterface.HiVoiceHeartbeatType type) {
        if (!isInit.get() || !isStart.get()) {
            return;
        }
        KitLog.debug(TAG, "updateNetworkStatus");
        // needUpdateNetWorkStatus forces a status callback for a fast-handover result without
        // waiting for several agreeing results.
        boolean needUpdateNetWorkStatus = false;
        HiVoiceHeartbeatResult updateResult = result;
        // 兼容快速切换
        if (result == HiVoiceHeartbeatResult.FAST_HANDOVER) {
            needUpdateNetWorkStatus = true;
            updateResult = HiVoiceHeartbeatResult.AVAILABLE;
        }
        // Example: results U, U, A, U give totalFailedCount 3 and a longest run of 2.
        updateFailedCount(updateResult);
        // 将新的网络状态插入到头部
        networkCheckerList.add(0, updateResult);
        // The cost is recorded before the NO_ENOUGH_VALID_DATA return below, so such results still
        // take one of the 20 slots.
        if (networkCheckCostList.size() < 20) {
            networkCheckCostList.add((int) heartbeatCost);
        }
        OperationReportUtils.getInstance().getRecognizerSwitchCollection90005().setLastNetCheckTime(startTime);
        OperationReportUtils.getInstance()
            .getRecognizerSwitchCollection90005()
            .setLastNetCheckRes(String.valueOf(updateResult.getValue()));
        OperationReportUtils.getInstance().getRecognizerSwitchCollection90005().addNetCheckResult(updateResult);
        OperationReportUtils.getInstance().getSwitchToHiaiCollection90007().setLastNetCheckTime(startTime);
        OperationReportUtils.getInstance()
            .getSwitchToHiaiCollection90007()
            .setLastNetCheckRes(String.valueOf(updateResult.getValue()));
        // 无有效数据时直接回调网络状态，不计入统计
        if (updateResult == HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA) {
            heartbeatCallback.onUpdateNetworkStatus(new NetworkCheckResultBean(startTime, updateResult, heartbeatCost,
                type));
            // The early return skips trimming, the total count, the cost callback and
            // relativesHeartbeatCount, though the result has already been put into the history and
            // the failure counters.
            return;
        }
        // 列表数据超过50个，删除最后一个数据
        if (networkCheckerList.size() > MAX_RESULT_COUNT) {
            networkCheckerList.remove(networkCheckerList.size() - 1);
        }
        // Example: the 50th and 100th counted results each trigger a periodic report.
        totalCount++;
        if (totalCount % MAX_RESULT_COUNT == 0) {
            reportNetCheckResult(REPORT_90006_CONDITION_EVERY_20);
        }
        heartbeatCallback.onUpdateHeartbeatCost(new NetworkCheckResultBean(startTime, updateResult, heartbeatCost,
            type));
        // A fast-handover result notifies only when it differs from the status the provider
        // currently holds; either way the agreement counter restarts.
        if (needUpdateNetWorkStatus && updateResult != ModuleInstanceFactory.Commander.networkCheckProvider()
            .getHeartbeatResult()) {
            heartbeatCallback.onUpdateNetworkStatus(new NetworkCheckResultBean(startTime, updateResult, heartbeatCost,
                type));
            relativesHeartbeatCount = 0;
        } else {
            // 新的网络状态在列表头部，根据列表头部的结果判断
            if (checkIfNetworkSuccess() || checkIfNetworkFailed()) {
                // Since the newest entry is at index 0, a true check means updateResult has the
                // state the check found, and the callback fires only if that state is new to the
                // provider.
                if (updateResult != ModuleInstanceFactory.Commander.networkCheckProvider().getHeartbeatResult()) {
                    heartbeatCallback.onUpdateNetworkStatus(new NetworkCheckResultBean(startTime, updateResult,
                        heartbeatCost, type));
                }
                // Each further agreeing result grows the counter, which feeds the step used by
                // CALCULATE_FREQUENCY_MSG.
                ++relativesHeartbeatCount;
            } else {
                relativesHeartbeatCount = 0;
            }
        }
    }

    /**
     * 列表头部最近若干次结果是否都是AVAILABLE
     *
     * @return 是否都是AVAILABLE
     */
    private boolean checkIfNetworkSuccess() {
        // The window shrinks to the history size, so right after start a single AVAILABLE entry
        // already passes; with recoveringLimit 4 and history A, A, U, count is 3, two match, and
        // the check fails. A limit of 0 makes the check pass for any history.
        int count = Math.min(networkCheckerList.size(), checkerConfig.getRecoveringLimit());
        long availableNetworkCount = networkCheckerList.subList(0, count)
            .stream()
            .filter(hiVoiceHeartbeatResult -> hiVoiceHeartbeatResult == HiVoiceHeartbeatResult.AVAILABLE)
            .count();
        KitLog.info(TAG, "checkIfNetworkSuccess: " + availableNetworkCount);
        return availableNetworkCount == count;
    }

    /**
     * 列表前2个结果是否都是UNAVAILABLE
     *
     * @return 是否都是UNAVAILABLE
     */
    private boolean checkIfNetworkFailed() {
        // Fewer than two results can never count as failed.
        if (networkCheckerList.size() < 2) {
            return false;
        }
        long failedResultCount = networkCheckerList.subList(0, 2)
            .stream()
            .filter(hiVoiceHeartbeatResult -> hiVoiceHeartbeatResult == HiVoiceHeartbeatResult.UNAVAILABLE)
            .count();
        KitLog.info(TAG, "checkIfNetworkFailed: " + failedResultCount);
        return failedResultCount == WEAKENING_LIMIT;
    }

    /**
     * 检测信号强度（wifi rssi rsrp），在阈值内认为网络可用，不访问前置云
     */
    private void checkSignalStrength() {
        HiVoiceHeartbeatResult result;
        // Network type 0 takes the Wi-Fi RSSI branch; any other type uses the provider's cell
        // RSRP. Thresholds are strict: a value equal to the demarcation counts as UNAVAILABLE.
        if (NetworkUtil.getNetworkType(IAssistantConfig.getInstance().getAppContext()) == 0) {
            int wifiRssi = NetworkUtil.getWifiRssi();
            KitLog.debug(TAG, "wifi rssi:{}", wifiRssi);
            // The excellent threshold is checked first, so a strong signal yields FAST_HANDOVER
            // only when fast handover is allowed and AVAILABLE otherwise.
            if (checkerConfig.isAllowFastHandover() && wifiRssi > checkerConfig.getExcellentWifiRssi()) {
                result = HiVoiceHeartbeatResult.FAST_HANDOVER;
            } else if (wifiRssi > checkerConfig.getDemarcationWifiRssi()) {
                result = HiVoiceHeartbeatResult.AVAILABLE;
            } else {
                result = HiVoiceHeartbeatResult.UNAVAILABLE;
            }
        } else {
            int rsrp = ModuleInstanceFactory.Commander.networkCheckProvider().getRsrp();
            KitLog.debug(TAG, "cell rsrp:{}", rsrp);
            if (checkerConfig.isAllowFastHandover() && rsrp > checkerConfig.getExcellentCellRsrp()) {
                result = HiVoiceHeartbeatResult.FAST_HANDOVER;
            } else if (rsrp > checkerConfig.getDemarcationCellRsrp()) {
                result = HiVoiceHeartbeatResult.AVAILABLE;
            } else {
                result = HiVoiceHeartbeatResult.UNAVAILABLE;
            }
        }
        // The check completes synchronously, so the timeout armed by SEND_HEARTBEAT_MSG is removed
        // here and the cost is the time since that message started.
        isDetecting.set(false);
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        long cost = System.currentTimeMillis() - detectStartTime;
        mHandler.obtainMessage(UPDATE_NETWORK_STATUS_MSG, new NetworkCheckResultBean(
            detectStartTime, result, cost, NetworkCheckInterface.HiVoiceHeartbeatType.SIGNAL_STRENGTH_RESULT))
            .sendToTarget();
        // detect() queues the next heartbeat, and the handler applies the posted result before it.
        detect();
    }

    private void reportNetCheckResult(String reportCondition) {
        // allResult joins the value of each stored result, newest first, into one string.
        List<String> allResult = networkCheckerList.stream()
            .map(result -> String.valueOf(result.getValue()))
            .collect(Collectors.toList());
        // 当前共检测
        OperationReportUtils.getInstance().getNetworkChecker90006().setAllResult(String.join("", allResult));
        // 失败次数
        OperationReportUtils.getInstance().getNetworkChecker90006().setFailedCount(totalFailedCount);
        // 最大连续失败次数
        OperationReportUtils.getInstance()
            .getNetworkChecker90006()
            .setMaxContinuousFailedCount(Math.max(maxContinuousFailedCount, lastMaxContinueFailCount));
        OperationReportUtils.getInstance().getNetworkChecker90006().setStartCondition(reportCondition);
        OperationReportUtils.getInstance().getNetworkChecker90006().setNetworkCheckCostList(networkCheckCostList);
        OperationReportUtils.getInstance().reportNetworkChecker90006();
    }

    /**
     * 更新失败次数统计
     *
     * @param result 本次检测结果
     */
    private void updateFailedCount(HiVoiceHeartbeatResult result) {
        // Any result other than UNAVAILABLE ends the current run after saving its length into the
        // maximum.
        if (result != HiVoiceHeartbeatResult.UNAVAILABLE) {
            lastMaxContinueFailCount = Math.max(lastMaxContinueFailCount, maxContinuousFailedCount);
            maxContinuousFailedCount = 0;
            return;
        }
        ++totalFailedCount;
        ++maxContinuousFailedCount;
        lastMaxContinueFailCount = Math.max(lastMaxContinueFailCount, maxContinuousFailedCount);
    }

    /**
     * Applies a result supplied by the business side with cost -1 and type BUSINESS_INSERT, then
     * reschedules through detect; pending send and timeout messages are removed first.
     */
    @Override
    public void insertValidHeartbeat(HiVoiceHeartbeatResult validResult) {
        if (!isInit.get() || !isStart.get()) {
            return;
        }
        KitLog.info(TAG, "insertValidHeartbeat: " + validResult);
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        mHandler.obtainMessage(UPDATE_NETWORK_STATUS_MSG,
            new NetworkCheckResultBean(System.currentTimeMillis(), validResult, -1,
                NetworkCheckInterface.HiVoiceHeartbeatType.BUSINESS_INSERT)).sendToTarget();
        detect();
    }

    /**
     * 业务侧调用，触发一次网络检测
     */
    @Override
    public void businessTriggerDetect() {
        // While a heartbeat is in flight the trigger is ignored; when detection is not started it
        // only starts the loop.
        if (!isInit.get()) {
            return;
        }
        if (isDetecting.get()) {
            return;
        }
        if (!isStart.get()) {
            KitLog.info(TAG, "startDetect in businessTriggerDetect");
            startDetect();
            return;
        }
        KitLog.debug(TAG, "businessTriggerDetect.");
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        boolean isHiVoiceCloudValid = ModuleInstanceFactory.Commander.networkCheckProvider().isHiVoiceAvailable();
        KitLog.info(TAG, "netd isNetworkAvailable: " + isNetworkAvailable + ", isHiVoiceCloudAvailable: "
            + isHiVoiceCloudValid);
        // An immediate heartbeat, skipping the step delay, is sent only when the local network
        // reports available but the provider says the cloud is not.
        if (isNetworkAvailable && !isHiVoiceCloudValid) {
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
            mHandler.removeMessages(SEND_HEARTBEAT_MSG);
            Message message = mHandler.obtainMessage(SEND_HEARTBEAT_MSG);
            mHandler.sendMessage(message);
            ++globalHeartbeatCount;
        }
    }

    /**
     * Stops the continuous detector, sends the session-end report and clears all state including
     * isInit; queued UPDATE and CALCULATE messages stay in the handler but are ignored by its
     * isInit check.
     */
    @Override
    public void destroy() {
        if (!isInit.get()) {
            return;
        }
        KitLog.debug(TAG, "destroy");
        if (networkContinuousDetector != null) {
            networkContinuousDetector.destroy();
        }
        reportNetCheckResult(REPORT_90006_CONDITION_SESSION_END);
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        globalHeartbeatCount = 0;
        relativesHeartbeatCount = 0;
        isInit.set(false);
        isStart.set(false);
        isDetecting.set(false);
        detectStartTime = 0;
        currentNetWorkStatus = HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
        networkCheckerList.clear();
        networkCheckCostList.clear();
        totalCount = 0;
        totalFailedCount = 0;
        lastMaxContinueFailCount = 0;
        maxContinuousFailedCount = 0;
    }

    /**
     * Repeated calls and an empty URL are ignored, and isInit is set last so no entry point runs
     * on a half-built object. The calling thread must have a Looper, since the handler is bound to
     * Looper.myLooper().
     */
    @Override
    public void init(String grsUrl, Intent args,
        NetworkCheckInterface.NetworkCheckCallbackInterface networkCheckCallback) {
        if (isInit.get()) {
            KitLog.warn(TAG, "Repetitive init, return.");
            return;
        }
        if (TextUtils.isEmpty(grsUrl)) {
            KitLog.error(TAG, "url is empty.");
            return;
        }
        initConfig(args);
        KitLog.debug(TAG, "init");
        this.grsUrl = grsUrl;
        mHandler = new NetworkCheckHandler(Looper.myLooper());
        cloudDetectRespTimeout = SecureIntentUtil.getSecureIntentInt(args, "cloudDetectRespTimeout",
            DEFAULT_HEARTBEAT_TIMEOUT);
        heartbeatCallback = networkCheckCallback;
        // The continuous detector is created only for a positive interval, converted from seconds
        // to milliseconds.
        if (checkerConfig.getContinuousDetectInterval() > 0) {
            networkContinuousDetector = new NetworkContinuousDetector();
            networkContinuousDetector.init(grsUrl, checkerConfig.getContinuousDetectInterval() * 1000L,
                cloudDetectRespTimeout);
        }
        isInit.set(true);
    }

    @Override
    public void startDetect() {
        // Starting needs a connected network, a prior init and a stopped loop; the first detect
        // then sends a heartbeat at once because globalHeartbeatCount is 0.
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.warn(TAG, "network is disconnected, can't startDetect.");
            return;
        }
        if (!isInit.get() || isStart.get()) {
            return;
        }
        if (networkContinuousDetector != null) {
            networkContinuousDetector.start();
        }
        isStart.set(true);
        detect();
    }

    /**
     * Clears the history, counters and flags but keeps isInit, configuration and the handler, so
     * startDetect can restart the loop without another init.
     */
    @Override
    public void stopDetect() {
        if (!isInit.get()) {
            KitLog.info(TAG, "not init yet, return.");
            return;
        }
        KitLog.info(TAG, "stopDetect");
        isStart.set(false);
        isDetecting.set(false);
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        relativesHeartbeatCount = 0;
        globalHeartbeatCount = 0;
        detectStartTime = 0;
        currentNetWorkStatus = HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
        networkCheckerList.clear();
        networkCheckCostList.clear();
        totalCount = 0;
        totalFailedCount = 0;
        lastMaxContinueFailCount = 0;
        maxContinuousFailedCount = 0;
    }

    /**
     * Uses only the demarcation thresholds and ignores fast handover; when signal checking is
     * disabled the signal always counts as available.
     */
    @Override
    public boolean isSignalStrengthAvailable() {
        // 是否开启信号强度判断
        if (checkerConfig.isCheckSignalStrength()) {
            if (NetworkUtil.getNetworkType(IAssistantConfig.getInstance().getAppContext()) == 0) {
                int wifiRssi = NetworkUtil.getWifiRssi();
                KitLog.debug(TAG, "is Wifi Available rssi:{}", wifiRssi);
                return wifiRssi > checkerConfig.getDemarcationWifiRssi();
            } else {
                int rsrp = ModuleInstanceFactory.Commander.networkCheckProvider().getRsrp();
                KitLog.debug(TAG, "is Cell Available rsrp:{}", rsrp);
                return rsrp > checkerConfig.getDemarcationCellRsrp();
            }
        } else {
            return true;
        }
    }

    /**
     * Receives the HTTP heartbeat outcome; every path clears isDetecting and removes the timeout
     * before recording a result, so a late timeout does not add a second UNAVAILABLE.
     */
    public class NetworkCheckHttpRspCallback extends HttpRspCallback {
        private NetworkCheckHttpRspCallback() {
        }

        @Override
        public void onParseData(Map headers, JSONObject response, String tag, Bundle configs) {
            isDetecting.set(false);
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
            long heartbeatCost = System.currentTimeMillis() - detectStartTime;
            parseBoundary(response);
            HiVoiceHeartbeatResult result = HiVoiceHeartbeatResult.AVAILABLE;
            // 判断是否在阈值内（在阈值内，可能为快速切换）
            if (checkerConfig.isAllowFastHandover() && heartbeatCost < checkerConfig.getExcellentNetworkLatency()) {
                result = HiVoiceHeartbeatResult.FAST_HANDOVER;
            }
            mHandler.obtainMessage(UPDATE_NETWORK_STATUS_MSG, new NetworkCheckResultBean(
                detectStartTime, result, heartbeatCost,
                NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT)).sendToTarget();
            detect();
        }

        @Override
        public void onParseFailed(HttpResponse httpResponse, String tag, Bundle configs) {
            isDetecting.set(false);
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
            long cost = System.currentTimeMillis() - detectStartTime;
            // A null response is treated like a failed request and counts as UNAVAILABLE.
            if (httpResponse == null) {
                mHandler.obtainMessage(UPDATE_NETWORK_STATUS_MSG, new NetworkCheckResultBean(
                    detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE, cost,
                    NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT)).sendToTarget();
            } else if (httpResponse.get().getCode() == 503) {
                KitLog.error(TAG, "http rate limiting, need stop detect.");
                mHandler.obtainMessage(UPDATE_NETWORK_STATUS_MSG, new NetworkCheckResultBean(
                    detectStartTime, HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA, cost,
                    NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT)).sendToTarget();
                // 服务端限流，停止网络检测
                destroy();
                return;
            } else if (httpResponse.get().getCode() == RESPONSE_OK) {
                // 响应体为空时按网络可用处理
                KitLog.warn(TAG, "no response body.");
                // This path calls the callback directly instead of posting
                // UPDATE_NETWORK_STATUS_MSG, so the result is not added to the history, the
                // counters or the reports.
                heartbeatCallback.onUpdateNetworkStatus(new NetworkCheckResultBean(detectStartTime,
                    HiVoiceHeartbeatResult.AVAILABLE, cost, NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT));
            } else {
                mHandler.obtainMessage(UPDATE_NETWORK_STATUS_MSG, new NetworkCheckResultBean(
                    detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE, cost,
                    NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT)).sendToTarget();
            }
            // All non-503 paths continue the loop with the next scheduled heartbeat.
            detect();
        }

        @Override
        public void onError(Submit<ResponseBody> task, Exception exception, int retryCount, String requestTag,
            Bundle configs) {
            isDetecting.set(false);
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
            // Exceptions from the request are recorded as UNAVAILABLE with the time spent so far
            // as cost; only the exception class is logged.
            long cost = System.currentTimeMillis() - detectStartTime;
            KitLog.error(TAG, "onError, exception: " + exception.getClass());
            mHandler.obtainMessage(UPDATE_NETWORK_STATUS_MSG, new NetworkCheckResultBean(
                detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE, cost,
                NetworkCheckInterface.HiVoiceHeartbeatType.DETECT_RESULT)).sendToTarget();
            detect();
        }
    }
}
