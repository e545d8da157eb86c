/*
 * Bridges the voice SDK's recognition ability interface to a cloud recognizer client: it turns
 * session, intent and SDK-context data into DialogRequestParam objects, serializes them into
 * Bundles, and hands them to HiVoiceRecognizer. Results come back through the inner
 * CloudRecognizeListener, which parses them into VoiceKitMessage objects and forwards them to the
 * optional RecognizeListener. An AsrTimeoutCheck timer runs alongside; it is restarted when energy
 * is detected or a partial result arrives, and it is reset and its HTTP calls cancelled (by URL
 * tag) when a result or error arrives. A background DeviceInfoUploadRunnable compares nearby
 * devices against a per-session cache, which onUserEventUpdateResult fills, and uploads the list
 * only when it differs. initRecognizeEngine must run first: it sets the timeouts, sends the token
 * request and may start account authorization.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.WakeUpHeader;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.FixedConcurrentHashMap;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.AsrTimeoutCheck;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.ErrorCodeMapping;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceAudioFormat;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.RecognizeResult2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.impl.HiVoiceRecognizer;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.bean.DisDeviceList;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Holds one cloud client for its whole lifetime. The constructor resolves the server address and
 * creates the client, and destroy() tears it down and nulls it. For that reason every later call
 * checks cloudClient for null before using it.
 */
public class CloudAbilityProxy implements RecognizeAbilityInterface {

    /**
     * 获取周边设备列表，设备列表变化时上传到云侧
     */
    public class DeviceInfoUploadRunnable implements Runnable {
        /**
         * Session and interaction ids captured when the task was created. Only the session id is
         * used, as the key into deviceListCache.
         */
        private final InteractionIdInfo interactionInfo;
        /**
         * Volatile because cancel() is called from the recognition thread while run() executes on
         * a pool thread. It is checked only once, just before the comparison and upload.
         */
        private volatile boolean canceled = false;

        public void cancel() {
            canceled = true;
        }

        private DeviceInfoUploadRunnable(InteractionIdInfo info) {
            this.interactionInfo = info;
        }

        /**
         * 与缓存的设备列表比较：无缓存、间隔超过120秒、wifi ssid变化或设备不同，则视为已变化
         *
         * @param currentDeviceList 当前设备列表
         * @return 设备是否发生变化
         */
        private boolean isDeviceListChanged(DisDeviceList currentDeviceList) {
            if (currentDeviceList == null || currentDeviceList.getDeviceList() == null) {
                KitLog.error(TAG, "currentDeviceList or getDeviceList is null");
                return false;
            }

            // An empty-string key keeps lookups consistent with cacheNearDevices, which also
            // stores under "" when the session id is missing.
            String sessionId = "";
            if (interactionInfo == null || interactionInfo.getSessionId() == null) {
                KitLog.info(TAG, "get cache sessionId empty");
            } else {
                sessionId = interactionInfo.getSessionId();
            }
            DisDeviceList cacheDeviceList = deviceListCache.get(sessionId);
            if (cacheDeviceList == null) {
                KitLog.debug(TAG, "no cache DisDeviceList");
                return true;
            }

            // Worked example: with a cached snapshot at 1000 ms and a current one at 125000 ms,
            // the gap is 124000 ms, which is over 120000, so the list counts as changed even if
            // the devices are identical.
            if (currentDeviceList.getTimeMillis() - cacheDeviceList.getTimeMillis() > 120000L) {
                KitLog.debug(TAG, "over max interval");
                return true;
            }

            if (!TextUtils.equals(currentDeviceList.getWifiSsid(), cacheDeviceList.getWifiSsid())) {
                KitLog.debug(TAG, "WifiSsid changed");
                return true;
            }

            // A null cached list is replaced with an empty one, so isDeviceListDifferent can call
            // size() safely; an empty cache then differs from any non-empty current list.
            if (cacheDeviceList.getDeviceList() == null) {
                KitLog.warn(TAG, "cacheDeviceList.getDeviceList is null");
                cacheDeviceList.setDeviceList(new ArrayList<>());
            }

            return isDeviceListDifferent(cacheDeviceList, currentDeviceList);
        }

        /**
         * Compares by size first, then requires each current device to match some cached device
         * via isSameDeviceInfo. Order does not matter: [A, B] against [B, A] is unchanged. Because
         * only containment is checked, a current [A, A] against a cached [A, B] also counts as
         * unchanged.
         */
        private boolean isDeviceListDifferent(DisDeviceList cacheDeviceList, DisDeviceList currentDeviceList) {
            if (cacheDeviceList.getDeviceList().size() != currentDeviceList.getDeviceList().size()) {
                return true;
            }

            for (DisDeviceList.DeviceInfo currentDevice : currentDeviceList.getDeviceList()) {
                if (!containsDevice(cacheDeviceList, currentDevice)) {
                    return true;
                }
            }
            KitLog.debug(TAG, "DeviceList not changed");
            return false;
        }

        private boolean containsDevice(DisDeviceList cacheDeviceList, DisDeviceList.DeviceInfo currentDevice) {
            for (DisDeviceList.DeviceInfo cacheDevice : cacheDeviceList.getDeviceList()) {
                // Null cached entries are skipped rather than matched, so a null slot never counts
                // as containing a device.
                if (cacheDevice != null && cacheDevice.isSameDeviceInfo(currentDevice)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void run() {
            // fullSceneSupported is set only from the "isSupportFullScene" intent extra in
            // initRecognizeEngine, so the task does nothing until that extra arrives as true.
            if (!fullSceneSupported) {
                KitLog.info(TAG, "Not support full scene.");
                return;
            }
            // The raw JSON string is kept because uploadDeviceList sends its "deviceList" member
            // as is. The parsed DisDeviceList is used only for the change comparison.
            String resultData = ModuleInstanceFactory.Ability.disService().getDisDevicesList();
            KitLog.debug(TAG, "resultData:{}", resultData);
            DisDeviceList currentDeviceList = GsonUtils.toBean(resultData, DisDeviceList.class);
            // A parse failure or a missing list becomes an empty list stamped with the current
            // time. The comparison then still runs, and an empty list against a non-empty cache is
            // reported as changed.
            if (currentDeviceList == null) {
                KitLog.debug(TAG, "currentDeviceList null");
                currentDeviceList = new DisDeviceList();
            }
            if (currentDeviceList.getDeviceList() == null) {
                KitLog.debug(TAG, "getDeviceList null");
                currentDeviceList.setDeviceList(new ArrayList<>());
            }
            currentDeviceList.setTimeMillis(System.currentTimeMillis());

            // wifiSsid stays "" when the SDK config does not need it. That empty value is still
            // sent by addWifiContext during the upload.
            String wifiSsid = "";
            if (IAssistantConfig.getInstance().sdkConfig().isNeedSsid()) {
                wifiSsid = NetworkUtil.getWifiSsid();
                currentDeviceList.setWifiSsid(wifiSsid);
            }
            // Cancellation is honoured only here, after the slow device query. A task cancelled
            // after this point still uploads.
            if (canceled) {
                KitLog.info(TAG, "DeviceInfoUploadRunnable is canceled.");
                return;
            }
            if (isDeviceListChanged(currentDeviceList)) {
                uploadDeviceList(resultData, wifiSsid);
            }
        }
    }

    /**
     * Every callback that reaches recognizeListener posts to the RecognizeCallback thread, so
     * listener calls are serialized there. The exceptions are onDmTimeout, onUploadWakeupResult,
     * onSwitchResult and onAtUpdate's own request, which run on the caller's thread.
     */
    public class CloudRecognizeListener implements HiVoiceRecognizerListener {

        private CloudRecognizeListener() {
        }

        @Override
        public void onInit() {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                KitLog.debug(TAG, "CloudRecognizeListenerImpl onInit");
                // Setting engineInitialized on the callback thread is what isInitEngineFinished
                // reports. onAtUpdate also triggers this path when it arrives before
                // initialization.
                engineInitialized = true;
                recognizeListener.ifPresent(
                        recognizeListener -> recognizeListener.onInit());
            });
        }

        @Override
        public void onRecordStart() {
            KitLog.info(TAG, "onRecordStart");
        }

        @Override
        public void onRecordEnd() {
            KitLog.info(TAG, "onRecordEnd");
        }

        @Override
        public void onRecognizeStart() {
            KitLog.info(TAG, "onRecognizeStart");
        }

        @Override
        public void onPartialResult(RecognizeResult2 recognizeResult) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                KitLog.debug(TAG, "onPartialResult");
                VoiceKitMessage iaKitMessage = GsonUtils.toBean(recognizeResult.getFinalText(),
                        VoiceKitMessage.class);
                if (iaKitMessage == null) {
                    KitLog.warn(TAG, "iaKitMessage is null");
                    return;
                }
                KitLog.debug(TAG, "isNeedCheckAsr {}", recognizeStateManager.isChecking());
                // While the timeout checker is active, each partial result restarts both timers
                // with the message's session. Steady partial results therefore keep the ASR
                // timeouts from firing.
                if (recognizeStateManager.isChecking()) {
                    startSessionWithTimeouts(iaKitMessage.getSession());
                }
                recognizeListener.ifPresent(
                        recognizeListener -> recognizeListener.onPartialResult(iaKitMessage));
            });
        }

        @Override
        public void onError(int code, String errorMessage, Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                if (!recognizeListener.isPresent()) {
                    KitLog.warn(TAG, "onError recognizeListener null");
                    return;
                }
                // A full-duplex session cancels only that session's countdown and its tagged HTTP
                // calls. Any other session resets the whole timeout checker through
                // cancelRequests. Both paths cancel by the current server URL tag.
                if (session != null && session.isFullDuplexMode()) {
                    cancelRecognizeSession(session);
                } else {
                    cancelRequests();
                }
                // The raw code is mapped by ErrorCodeMapping before delivery, and the listener
                // receives both the mapped and the original code.
                reportErrorCode(code, errorMessage, session);
            });
        }

        @Override
        public void onResult(RecognizeResult2 recognizeResult) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                String result = recognizeResult.getFinalText();
                VoiceKitMessage iaKitMessage = GsonUtils.toBean(result, VoiceKitMessage.class);
                if (iaKitMessage == null) {
                    KitLog.warn(TAG, "iaKitMessage is null");
                    return;
                }
                KitLog.info(TAG,
                        String.format(Locale.ROOT, "onDmSecureResult %s ", iaKitMessage.getSecureDmResult()));
                KitLog.debug(TAG, "onDmResult {}", result);
                // Timers are stopped before delivery, so a final result cannot be followed by a
                // late ASR-timeout error for the same request.
                if (iaKitMessage.getSession() != null && iaKitMessage.getSession().isFullDuplexMode()) {
                    cancelRecognizeSession(iaKitMessage.getSession());
                } else {
                    cancelRequests();
                }
                // The task id, the ability type (always 2 here) and the session id are stamped
                // onto the message before it reaches the listener, so downstream code can tell
                // which request and which engine produced it.
                iaKitMessage.setEventType(recognizeResult.getTaskId());
                iaKitMessage.setResultSourceType(getAbilityType());
                iaKitMessage.setNetProtocol(recognizeResult.getSessionId());
                recognizeListener.ifPresent(recognizeListener -> {
                    handleResult(iaKitMessage, recognizeListener);
                });
            });
        }

        private void handleResult(VoiceKitMessage iaKitMessage, RecognizeListener recognizeListener) {
            int errorCode = iaKitMessage.getErrorCode();
            // A result whose error code is 105 is delivered as an error through reportErrorCode
            // instead of onResult. No dialog id update or report record change happens in that
            // case.
            if (errorCode == 105) {
                reportErrorCode(errorCode, iaKitMessage.getErrorMsg(), iaKitMessage.getSession());
            } else {
                // -1 acts as a sentinel for "no session". A session whose own dialog id is -1 also
                // skips the BusinessFlowId update.
                long dialogId = -1;
                if (iaKitMessage.getSession() != null) {
                    dialogId = iaKitMessage.getSession().getDialogId();
                }
                if (dialogId != -1) {
                    BusinessFlowId.getInstance().updateDialogId(dialogId);
                }
                OperationReportUtils.getInstance().getBusinessFlowRecognizeRecord().setOda("0");
                recognizeListener.onResult(iaKitMessage);
            }
        }

        @Override
        public void onUserEventUpdateResult(int resultCode, final RecognizeResult2 recognizeResult) {
            // A null result is only logged, on the binder or caller thread, and nothing is posted
            // or cached.
            if (recognizeResult == null) {
                KitLog.info(TAG, "onUserEventUpdateResult value=" + resultCode);
                return;
            }
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                KitLog.debug(TAG, "onUserEventUpdateResult");

                final VoiceKitMessage iaKitMessage = GsonUtils.toBean(recognizeResult.getFinalText(),
                    VoiceKitMessage.class);
                if (iaKitMessage == null) {
                    KitLog.info(TAG, "voiceKitMessage is null");
                    return;
                }

                iaKitMessage.setResultSourceType(getAbilityType());
                iaKitMessage.setEventType(recognizeResult.getTaskId());
                iaKitMessage.setNetProtocol(recognizeResult.getSessionId());
                KitLog.info(TAG,
                    String.format(Locale.ROOT, "onDmResult event %s",
                        iaKitMessage.getSecureDmResult()));
                recognizeListener.ifPresent(recognizeListener -> recognizeListener
                    .onEventResult(iaKitMessage));
                // Caching happens after the listener call. The cached device list becomes the
                // baseline that the next DeviceInfoUploadRunnable compares against, which avoids
                // re-uploading devices the cloud already returned.
                cacheNearDevices(iaKitMessage);
            });
        }

        @Override
        public void onAtUpdate() {
            KitLog.info(TAG, "onAtUpdate");
            // If the token update arrives before onInit, initialization is signalled first so
            // isInitEngineFinished turns true. onInit posts asynchronously, so the flag may still
            // be false while the request below is built.
            if (!engineInitialized) {
                onInit();
            }
            // The request has no session and carries the stored auth values as a HuaweiAT/System
            // event, plus home context when present. It goes out as an "updateEvent".
            final DialogRequestParam requestParam = new DialogRequestParam(null);
            addAuthContext(requestParam);
            addHomeContext(requestParam);
            if (cloudClient != null) {
                cloudClient.updateEvent(buildRecognizeBundle(requestParam, "updateEvent"));
            }
        }

        @Override
        public void onEnd() {
            KitLog.info(TAG, "onEnd");
        }

        @Override
        public void onSpeechStart(Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                KitLog.debug(TAG, "onSpeechStart");
                recognizeListener.ifPresent(recognizeListener -> {
                    recognizeListener.onSpeechStart(session);
                });
            });
        }

        @Override
        public void onSpeechEnd(Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> {
                KitLog.debug(TAG, "onSpeechEnd");
                recognizeListener.ifPresent(recognizeListener -> {
                    recognizeListener.onSpeechEnd(session);
                });
            });
        }

        @Override
        public void onDmTimeout(int timeoutType, Session session) {
            // Type 1 becomes a DM-waiting notice, type 2 becomes error 100 "dm timeout", and any
            // other type is only logged.
            if (timeoutType == 1) {
                dispatchRecognizeEvent(1, session);
            } else if (timeoutType == 2) {
                recognizeListener.ifPresent(recognizeListener -> {
                    recognizeListener.onError(
                            new ErrorInfo(100, "dm timeout",
                                    session));
                });
            } else {
                KitLog.warn(TAG, "error type: " + timeoutType);
            }
        }

        @Override
        public void onUploadWakeupResult(int result) {
            recognizeListener.ifPresent(
                    recognizeListener -> recognizeListener.onUploadWakeupResult(result));
        }

        @Override
        public void onSwitchResult(int status) {
            KitLog.info(TAG, "onSwitchResult code = " + status);
            // A result that arrives after the switch timeout check has already fired is dropped,
            // so the listener is not notified twice.
            if (RealMachineStatusManager.getInstance().isSwitchTimeout()) {
                KitLog.warn(TAG, "onSwitchResult, but is already timeout");
                return;
            }
            // Only status 0 commits the requested mode (realMachineSwitch) to
            // RealMachineStatusManager. Every non-timed-out status is still forwarded to the
            // listener.
            if (status == 0) {
                RealMachineStatusManager.getInstance().setRealMachineStatus(realMachineSwitch);
            }
            if (realMachineTestListener != null) {
                realMachineTestListener.onSwitchResult(status);
            }
        }
    }

    private static final String TAG = "CloudAbilityProxy";

    /**
     * Optional so destroy() can drop the listener. Callbacks posted after destroy then find it
     * empty and deliver nothing.
     */
    private Optional<RecognizeListener> recognizeListener;

    private HiVoiceRecognizerListener hiVoiceListener;

    /**
     * Nulled by destroy(). All senders check it for null, so calls after destroy are silently
     * ignored.
     */
    private HiVoiceRecognizer cloudClient;

    /**
     * False from initRecognizeEngine until CloudRecognizeListener.onInit runs on the callback
     * thread; reset to false by destroy().
     */
    private boolean engineInitialized;

    /**
     * Default base URL resolved once in the constructor. getHiVoiceUrl uses it whenever
     * real-machine mode is off.
     */
    private String serverAddress = "";

    /**
     * Base URL for real-machine test mode, set by switchRealMachineTestMode. It is also what
     * sendRecognizeUrlRequest sends as "recognizeUrl".
     */
    private String switchAddress = "";

    /**
     * Requested mode, remembered until onSwitchResult reports status 0 and commits it.
     */
    private boolean realMachineSwitch;

    /**
     * Drives the two-stage timeout: the first callback sends an ASR-waiting notice and the second
     * reports ASR timeout error 17. It also tracks the "checking" flag that partial results and
     * checkNetworkState read.
     */
    private AsrTimeoutCheck recognizeStateManager = new AsrTimeoutCheck();

    private boolean fullSceneSupported = false;

    private String initMode = "normal";

    private DeviceInfoUploadRunnable deviceInfoUploadTask = null;
    /**
     * Nearby-device snapshots keyed by session id (or "" when absent), constructed with a size of
     * 5. It is written by cacheNearDevices and read by DeviceInfoUploadRunnable.
     */
    private final FixedConcurrentHashMap<String, DisDeviceList> deviceListCache = new FixedConcurrentHashMap<>(5);

    private RealMachineTestListener realMachineTestListener;

    /**
     * Taken from the "cloudBusinessRespTimeout" extra, 4000 by default. It stays 0 if
     * initRecognizeEngine never receives a config intent.
     */
    private int cloudRespTimeout;

    /**
     * Twice cloudRespTimeout (8000 for the 4000 default). In this class it is used only in the
     * timeout log message.
     */
    private int asrTimeout;

    /**
     * The static notify helpers wrap fixed codes into listener calls. Callers invoke them inside
     * recognizeListener.ifPresent, so a destroyed proxy never reaches them.
     */
    private static void notifyEmptyAkSk(final RecognizeListener recognizeListener) {
        recognizeListener
            .onError(new ErrorInfo(14, "empty ak sk"));
    }

    private static void notifyInvalidInput(Session session, RecognizeListener recognizeListener) {
        recognizeListener.onError(new ErrorInfo(2, "invalid input parameter", session));
    }

    private static void notifyAsrTimeoutError(Session session, RecognizeListener recognizeListener) {
        recognizeListener.onError(new ErrorInfo(17, "asr timeout", session));
    }

    /**
     * Both wakeup helpers report the same result code 5, so the listener cannot tell a JSON parse
     * failure from empty input.
     */
    private static void notifyWakeupUploadFailed(RecognizeListener recognizeListener) {
        recognizeListener.onUploadWakeupResult(5);
    }

    private static void notifyWakeupInvalidParameter(RecognizeListener recognizeListener) {
        recognizeListener.onUploadWakeupResult(5);
    }

    private static void notifyAsrWaiting(Session session, RecognizeListener recognizeListener) {
        recognizeListener.onAsrWaiting(session);
    }

    private static void notifyDmWaiting(Session session, RecognizeListener recognizeListener) {
        recognizeListener.onDmWaiting(session);
    }

    private static void notifyError(int errorCode, int originalCode, String message, Session session,
                                    RecognizeListener recognizeListener) {
        recognizeListener.onError(new ErrorInfo(errorCode, originalCode, message, session));
    }

    /**
     * The address is resolved here rather than in initRecognizeEngine, so the client and its URL
     * tag exist before any other call. The same address is also recorded for operation reporting.
     */
    public CloudAbilityProxy(RecognizeListener abilityListener) {
        KitLog.debug(TAG, "CloudAbilityProxy");
        recognizeListener = Optional.ofNullable(abilityListener);
        hiVoiceListener = new CloudRecognizeListener();
        Context context = IAssistantConfig.getInstance().getAppContext();
        String deviceId = DeviceUtil.getDeviceName();
        serverAddress = GrsHelper.getInstance().getTrsAddress(context, false, deviceId);
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setAsServerUrl(serverAddress);
        cloudClient = new HiVoiceRecognizer(context, hiVoiceListener, serverAddress);
    }

    @Override
    public void initRecognizeEngine(Intent config) {
        KitLog.info(TAG, "initRecognizeEngine");
        // The flag is cleared first, so isInitEngineFinished reports false until the new onInit
        // callback arrives.
        engineInitialized = false;
        if (config != null) {
            if (config.hasExtra("isSupportFullScene")) {
                fullSceneSupported =
                        SecureIntentUtil.getSecureIntentBoolean(
                                config, "isSupportFullScene", false);
            }

            // A "normal" initMode, or no initMode extra at all, allows hardware info requests. Any
            // other value disables them.
            if (config.hasExtra("initMode")) {
                initMode = SecureIntentUtil.getSecureIntentString(config, "initMode");
                KitLog.info(TAG, "initRecognizeEngine initMode is " + initMode);
                boolean allowRequestHwInfo = TextUtils.equals(initMode, "normal");
                HmsProxyFactory.getHmsDelegateProxy().setAllowRequestHwInfo(allowRequestHwInfo);
            } else {
                HmsProxyFactory.getHmsDelegateProxy().setAllowRequestHwInfo(true);
            }
            cloudRespTimeout =
                    SecureIntentUtil.getSecureIntentInt(config,
                        "cloudBusinessRespTimeout",
                        4000);
            // Worked example: with the default of 4000, asrTimeout becomes 8000, while the checker
            // itself receives 4000.
            asrTimeout = cloudRespTimeout * 2;
            recognizeStateManager.setAsrTimeout(cloudRespTimeout);
        }

        AuthRequest request = CommonDataUtil.buildAuthRequest(VoiceKitSdkContext.getInstance());
        // Empty credentials end initialization here with error 14. No token request is sent and no
        // account authorization runs, so onInit never arrives and the engine stays uninitialized.
        if (TextUtils.isEmpty(request.getAk()) || TextUtils.isEmpty(request.getSk())) {
            recognizeListener.ifPresent(recognizeListener -> notifyEmptyAkSk(recognizeListener));
            return;
        }

        // The token request carries the configured response timeout. The client's later onInit
        // callback is what marks the engine initialized.
        sendTokenRequest(request, "generateToken");

        if (IAssistantConfig.getInstance().sdkConfig().isNeedHms()) {
            requestHmsAuthorization();
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineInitialized;
    }

    @Override
    public void startRecognize(Session session, Intent startRecognize) {
        KitLog.info(TAG, "startRecognize");
        // A null intent is reported as error 2, "invalid input parameter", and no request or
        // device upload starts.
        if (startRecognize == null) {
            recognizeListener.ifPresent(recognizeListener -> {
                notifyInvalidInput(session, recognizeListener);
            });
            return;
        }
        final Bundle data = buildStartRecognizeBundle(session, true);
        if (startRecognize.hasExtra("requestType")) {
            String requestType =
                    SecureIntentUtil.getSecureIntentString(startRecognize, "requestType");
            if (!TextUtils.isEmpty(requestType)) {
                // The intent's requestType is written after buildRecognizeBundle, so it overrides
                // the "AiAssistant" value that bundle may already hold.
                data.putString("requestType", requestType);
            }
        }
        // The voice request is sent to the client before the device upload task is queued. The
        // upload then follows on a pool thread.
        applyAudioEncoding(startRecognize, data);
        startDeviceInfoUpload(session);
    }

    @Override
    public void writeAudio(byte[] data) {
        if (cloudClient != null) {
            cloudClient.writeAudio(data);
        }
    }

    @Override
    public void cancelRecognize() {
        KitLog.info(TAG, "cancelRecognize");
        // Unlike stopRecognize, cancel also stops a pending device upload. The flag is set and the
        // reference dropped, so a later startDeviceInfoUpload will not cancel it a second time.
        if (deviceInfoUploadTask != null) {
            KitLog.info(TAG, "cancel deviceInfoUploadRunnable");
            deviceInfoUploadTask.cancel();
            deviceInfoUploadTask = null;
        }
        if (cloudClient != null) {
            cloudClient.cancelRecognize();
        }
        cancelRequests();
    }

    @Override
    public void stopRecognize(Session session) {
        KitLog.info(TAG, "stopRecognize");
        if (cloudClient != null) {
            cloudClient.stopRecognize(session);
        }
        // Clearing the timers and tagged HTTP calls after stopping prevents a late ASR-waiting or
        // timeout notice for a stopped session.
        cancelRequests();
    }

    @Override
    public String getHiVoiceAddress() {
        return serverAddress;
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.info(TAG, "onEnergyDetected");
        // Detected speech energy starts both timeout stages. A network probe then runs in parallel
        // and can reset them if the server answers.
        startSessionWithTimeouts(session);
        requestNetworkCheck();
    }

    @Override
    public void updateVoiceContext(Session session, String json) {
        KitLog.info(TAG, "updateVoiceContext");
        if (TextUtils.isEmpty(json)) {
            KitLog.warn(TAG, "updateVoiceContext input is empty");
            return;
        }
        final VoiceContext iaContextMessage = GsonUtils.toBean(json, VoiceContext.class);
        // Input must parse and hold at least one voice context; otherwise nothing is sent and no
        // token update is attempted.
        if (iaContextMessage == null || iaContextMessage.getVoiceContexts().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceContext invalid input.");
            return;
        }

        final DialogRequestParam requestParam = new DialogRequestParam(session);

        requestParam.getSession().setReceiver("DM")
                .setMessageName("updateVoiceContext");

        requestParam.addContexts(iaContextMessage.getVoiceContexts());
        final Bundle recognizeBundle = buildRecognizeBundle(requestParam,
                "updateVoiceContext");
        if (cloudClient != null) {
            // Context updates travel over the text-recognition channel, with event name
            // "updateVoiceContext".
            cloudClient.startTextRecognize(recognizeBundle);
        }
        // If the contexts include a HuaweiAT/System payload that carries an AT or uid, a token
        // update follows the context upload.
        checkAndUpdateToken(iaContextMessage.getVoicePayload("HuaweiAT", "System"));
    }

    @Override
    public void updateVoiceEvent(Session session, String json) {
        KitLog.info(TAG, "updateVoiceEvent");
        if (TextUtils.isEmpty(json)) {
            KitLog.warn(TAG, "updateVoiceEvent input is empty");
            return;
        }
        final VoiceEvent iaEventMessage = GsonUtils.toBean(json, VoiceEvent.class);
        // Requires at least one event. uploadDeviceList and clearRecognizeState build their JSON
        // to satisfy this and reuse this method as their sending path.
        if (iaEventMessage == null || iaEventMessage.getEvents().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceEvent invalid input.");
            return;
        }

        final DialogRequestParam requestParam = new DialogRequestParam(session);

        requestParam.getSession().setReceiver("DM")
                .setMessageName("updateVoiceEvent");
        requestParam.addContexts(iaEventMessage.getContexts());
        requestParam.addEvents(iaEventMessage.getEvents());
        final Bundle recognizeBundle = buildRecognizeBundle(requestParam,
                "updateEvent");
        if (cloudClient != null) {
            cloudClient.updateEvent(recognizeBundle);
        }
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        // buildSpeechBundle reads the session's ids directly, so this needs a non-null session.
        final Bundle data = buildSpeechBundle(session, false);
        Optional.ofNullable(cloudClient).ifPresent(cloudClient -> cloudClient.sendFullDuplexAudioEvent(data));
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        // An invalid session yields an empty Bundle, which is still passed to the client. The
        // device upload is queued either way.
        final Bundle data = buildFullDuplexRecognizeBundle(session);
        Optional.ofNullable(cloudClient)
                .ifPresent(cloudClient -> cloudClient.sendFullDuplexRecognizeEvent(data));
        startDeviceInfoUpload(session);
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent startRecognize) {
        final Bundle sessionBundle = buildSessionBundle(session);
        if (cloudClient != null) {
            // "opus" selects false and any other encoding selects true, the same mapping as
            // applyAudioEncoding. A missing extra also selects true. startRecognize must be
            // non-null when a client exists.
            if (startRecognize.hasExtra("audioEncoding")) {
                String audioEncoding =
                        SecureIntentUtil.getSecureIntentString(startRecognize, "audioEncoding");
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent audioEncoding is " + audioEncoding);
                cloudClient.sendFullDuplexStreamRequestBodyEvent(sessionBundle,
                        !TextUtils.equals(audioEncoding, "opus"));
            } else {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent audioEncoding is no hasExtra ");
                cloudClient.sendFullDuplexStreamRequestBodyEvent(sessionBundle, true);
            }
        }
    }

    /**
     * Builds the "startRecognize"/"ASR" request for realtime recognition and merges the contexts
     * and events from the SDK's "client_context" JSON. Unparseable JSON is ignored.
     */
    private DialogRequestParam createDialogRequest(Session session, boolean isRealTimeSession) {
        KitLog.info(TAG, "geCurrentContext");
        final DialogRequestParam requestParam =
                new DialogRequestParam(session, isRealTimeSession);
        requestParam.getSession().setMessageName("startRecognize")
                .setReceiver("ASR");
        String clientContext = VoiceKitSdkContext.getInstance()
                .get("client_context", String.class).orElse("");
        if (!TextUtils.isEmpty(clientContext)) {
            RecognizeContext recogContext =
                    GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (recogContext != null) {
                requestParam.addContexts(recogContext.getContexts());
                requestParam.addEvents(recogContext.getEvents());
            }
        }
        return requestParam;
    }

    /**
     * Adds the SpeechRecognizer/Recognize context before serializing, so each speech request
     * carries recognize mode and audio format.
     */
    private Bundle buildStartRecognizeBundle(Session session, boolean isRealTimeSession) {
        final DialogRequestParam requestParam = createDialogRequest(session, isRealTimeSession);
        addRecognizeContext(requestParam);
        return buildRecognizeBundle(requestParam, "speechRecognize");
    }

    private Bundle buildFullDuplexRecognizeBundle(Session session) {
        if (session == null || TextUtils.isEmpty(session.getAudioStreamId())) {
            KitLog.error(TAG, "getFullDuplexRecognizeBundle, session invalid");
            return new Bundle();
        }
        // Reuses the dialog request stored for this audio stream by the full-duplex state manager.
        // A fresh request is built only when none is stored or it does not parse.
        String dialogRequestStr =
                FullDuplex.stateManager().getContextByAudioStreamId(session.getAudioStreamId());
        DialogRequestParam requestParam = GsonUtils.toBean(dialogRequestStr, DialogRequestParam.class);
        if (requestParam == null) {
            requestParam = createDialogRequest(session, true);
        }
        // The name and receiver are overwritten even on a stored request, so full-duplex
        // recognition always goes out as "startRecognizeByFullDuplex" to "AS".
        requestParam.getSession().setMessageName("startRecognizeByFullDuplex")
                .setReceiver("AS");
        addRecognizeContext(requestParam);
        return buildRecognizeBundle(requestParam, "speechRecognize");
    }

    private Bundle buildSpeechBundle(Session session, boolean isRealTimeSession) {
        // Unlike createDialogRequest, this draws context from "app_context" and always builds a
        // non-realtime request.
        DialogRequestParam requestParam = createAppContextRequest(session, false);
        addRecognizeContext(requestParam);
        // The cache key is the session id followed by the interaction id as a number; for example,
        // session "s1" with interaction 3 gives "s1" + 3 = "s13".
        String key = session.getSessionId() + (int) session.getInteractionId();
        String windowInfo = VisibleInfoCacheManager.getInstance().getAppVisibles(key);
        addVisibleInfo(requestParam, windowInfo);
        return buildRecognizeBundle(requestParam, "speechRecognize");
    }

    private DialogRequestParam createAppContextRequest(Session session, boolean isRealTimeSession) {
        final DialogRequestParam requestParam = new DialogRequestParam(session, isRealTimeSession);
        requestParam.getSession().setMessageName("startRecognize")
                .setReceiver("ASR");
        String appContext = VoiceKitSdkContext.getInstance()
                .get("app_context", String.class).orElse("");
        if (!TextUtils.isEmpty(appContext)) {
            RecognizeContext recogContext =
                    GsonUtils.toBean(appContext, RecognizeContext.class);
            if (recogContext != null) {
                requestParam.addContexts(recogContext.getContexts());
                requestParam.addEvents(recogContext.getEvents());
            }
        }
        return requestParam;
    }

    /**
     * Carries only ids and the event name, with no requestBody, for the full-duplex stream-body
     * call.
     */
    private Bundle buildSessionBundle(Session session) {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", session.getSessionId());
        bundle.putString("interactionId",
                String.valueOf(session.getInteractionId()));
        bundle.putString("messageId", String.valueOf(session.getMessageId()));
        bundle.putString("dialogId", String.valueOf(session.getDialogId()));
        bundle.putString("requestEvent", "speechRecognize");
        return bundle;
    }

    @Override
    public void startDialogProcess(Session session, String json, Intent config) {
        KitLog.info(TAG, "startDialogProcess");
        if (TextUtils.isEmpty(json)) {
            KitLog.warn(TAG, "startDialogProcess input is empty");
            return;
        }
        final RecognizeContext iaContextMessage =
                GsonUtils.toBean(json, RecognizeContext.class);
        if (iaContextMessage == null) {
            KitLog.warn(TAG, "startDialogProcess invalid input.");
            return;
        }
        // Only the contexts from the input are forwarded. Events in the JSON are not added.
        final DialogRequestParam requestParam = new DialogRequestParam(session);
        requestParam.getSession().setReceiver("DM")
                .setMessageName("startRecognize");
        requestParam.addContexts(iaContextMessage.getContexts());
        if (cloudClient != null) {
            cloudClient.startTextRecognize(buildRecognizeBundle(requestParam, "textRecognize"));
        }
        OperationReportUtils.getInstance().reportDataUpstream("0", "intention");
        checkAndUpdateToken(iaContextMessage.getContextsPayload("HuaweiAT", "System"));
    }

    @Override
    public void startNluAnalyze(Session session, final Bundle data) {
        KitLog.info(TAG, "startNluAnalyze");
        String requestStr = data.getString("requestStr", "");
        final NluRecognizeParam param = GsonUtils.toBean(requestStr, NluRecognizeParam.class);
        // If requestStr parses as an NluRecognizeParam with a body, only the body's text is sent.
        // Otherwise the raw string is used as the ASR text.
        if (param != null && param.getBody() != null) {
            requestStr = param.getBody().getText();
        }
        String dataType =
                VoiceKitSdkContext.getInstance().get("dataType", String.class).orElse("");
        // A "COMMAND" dataType in the SDK context switches the request to "commandHandle", which
        // sends no ASR text and adds sender and receiver fields to the bundle.
        boolean isCommandHandle = TextUtils.equals("COMMAND", dataType);

        // A null session maps to an empty stream id. In that case the lookup is expected to find
        // nothing and a fresh realtime request is built.
        String dialogRequestStr =
                FullDuplex.stateManager().getContextByAudioStreamId(
                        Optional.ofNullable(session).map(Session::getAudioStreamId).orElse(""));
        DialogRequestParam requestParam = GsonUtils.toBean(dialogRequestStr, DialogRequestParam.class);
        if (requestParam == null) {
            requestParam = createDialogRequest(session, true);
        }
        requestParam.getSession().setReceiver("DM")
                .setMessageName(isCommandHandle ? "commandHandle"
                        : "startRecognize");
        if (!isCommandHandle) {
            requestParam.addAsrRecognize(requestStr);
        }
        Bundle bundle = buildRecognizeBundle(requestParam, "textRecognize");
        if (isCommandHandle) {
            bundle.putString("messageName",
                    "commandHandle");
            bundle.putString("receiver", "DM");
            final String reqSender = IAssistantConfig.getInstance().getAppContext().getPackageName();
            bundle.putString("sender", reqSender);
        }
        String requestType = data.getString("requestType", "");
        if (!TextUtils.isEmpty(requestType)) {
            bundle.putString("requestType", requestType);
        }
        if (cloudClient != null) {
            cloudClient.startTextRecognize(bundle);
        }
        // The token check reads the HuaweiAT/System context from the final request, so it sees
        // either the stored full-duplex context or the client_context.
        checkAndUpdateToken(
            BaseUtils.parseHeaderPayload(requestParam.getContexts(), "HuaweiAT",
                "System"));
    }

    @Override
    public int getAbilityType() {
        // This value is stamped into each delivered result as its source type.
        return 2;
    }

    @Override
    public boolean checkSupportSemanticalVad() {
        return true;
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // The client is destroyed before cancelRequests runs. The cancel still works because the
        // URL tag comes from the address fields, not the client.
        if (cloudClient != null) {
            cloudClient.destroy();
            cloudClient = null;
        }
        engineInitialized = false;
        recognizeListener = Optional.empty();
        hiVoiceListener = null;
        deviceListCache.clear();
        cancelRequests();
        if (deviceInfoUploadTask != null) {
            deviceInfoUploadTask.cancel();
            deviceInfoUploadTask = null;
        }
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callback) {
        // leave blank
    }

    @Override
    public void updateSwitch(Intent speechRecognize) {
        KitLog.info(TAG, "updateSwitch");
        if (speechRecognize == null) {
            return;
        }
        // Only the first matching extra is handled. An intent with both
        // "update_personal_datamanager" and a privacy extra triggers only the data-manager update.
        if (speechRecognize.hasExtra("update_personal_datamanager")) {
            handleUpdatePersonalDataManager(speechRecognize);
        } else if (speechRecognize.hasExtra("Constants.UserData.PrivacyAgreement")) {
            handleCancelPrivacyAgreement(speechRecognize);
        } else if (speechRecognize.hasExtra("Constants.UserData.Operation")) {
            handleDeleteUserExperience(speechRecognize);
        } else {
            KitLog.debug(TAG, "other");
        }
    }

    @Override
    public void clearRecognizeState() {
        Header header = new Header("AbortBusiness",
                "System");
        Payload payload = new Payload();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        // The session rebuilds the current business flow ids, with the interaction id one less
        // than the current one; for example, 5 becomes 4, and 0 becomes -1 after the short cast.
        Session session = new Session();
        session.setSessionId(BusinessFlowId.getInstance().getSessionId())
                .setDialogId(BusinessFlowId.getInstance().getDialogId())
                .setInteractionId((short) (BusinessFlowId.getInstance().getInteractionId() - 1));
        // Routed through updateVoiceEvent, so the abort goes out as an "updateEvent" addressed to
        // DM.
        updateVoiceEvent(session, GsonUtils.toJson(voiceEvent));
    }

    @Override
    public void resendNlu(Session session, String asr) {
        KitLog.debug(TAG, "resendNlu");
        if (TextUtils.isEmpty(asr)) {
            KitLog.warn(TAG, "resendNlu asrText is empty");
            return;
        }
        // Mirrors createDialogRequest's client_context merge, but addresses DM with "resendNlu"
        // and adds the given ASR text.
        final DialogRequestParam requestParam = new DialogRequestParam(session);
        String clientContext = VoiceKitSdkContext.getInstance().get("client_context", String.class)
            .orElse("");
        if (!TextUtils.isEmpty(clientContext)) {
            RecognizeContext recogContext =
                    GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (recogContext != null) {
                requestParam.addContexts(recogContext.getContexts());
                requestParam.addEvents(recogContext.getEvents());
            }
        }
        requestParam.getSession().setReceiver("DM")
                .setMessageName("resendNlu");
        requestParam.addAsrRecognize(asr);
        Bundle recognizeBundle =
                buildRecognizeBundle(requestParam, "resendNlu");
        if (cloudClient != null) {
            cloudClient.resendNlu(recognizeBundle);
        }
    }

    @Override
    public void uploadWakeupWords(final String json, final String passphrase) {
        KitLog.info(TAG, "uploadWakeupWords");
        // Empty JSON or passphrase is reported through onUploadWakeupResult(5) instead of onError.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(passphrase)) {
            KitLog.error(TAG, "uploadWakeupWords invalid parameter");
            recognizeListener
                    .ifPresent(recognizeListener -> notifyWakeupInvalidParameter(recognizeListener));
            return;
        }
        final Payload payload = new Payload();
        final DialogRequestParam requestParam = new DialogRequestParam(null);
        // Each upload gets a fresh UUID in its header, together with the dialog id of a
        // session-less request.
        WakeUpHeader wakeUpHeader = new WakeUpHeader("Upload",
                "Wakeup", UuidUtils.getUuid(),
                String.valueOf(requestParam.getSession().getDialogId()));
        try {
            // JSON that parses but is not an object throws IllegalStateException from
            // getAsJsonObject. It is caught here, so it reports the same failure code 5 as
            // malformed JSON.
            JsonObject wakeJs = new JsonParser().parse(json).getAsJsonObject();
            payload.setJsonObject(wakeJs);
        } catch (IllegalStateException | JsonParseException e) {
            KitLog.error(TAG, "Illegal json");
            recognizeListener.ifPresent(recognizeListener -> notifyWakeupUploadFailed(recognizeListener));
            return;
        }

        final HeaderPayload headPayload = new HeaderPayload();
        headPayload.setHeader(wakeUpHeader);
        headPayload.setPayload(payload);
        requestParam.setWakeupWordEvent(headPayload);
        // Events and contexts are nulled so the serialized body carries only the wakeup-word
        // event.
        requestParam.setEvents(null);
        requestParam.setContexts(null);
        final Bundle data = buildRecognizeBundle(requestParam, "wakeupWords");
        if (cloudClient != null) {
            cloudClient.uploadWakeupWords(data, passphrase);
        }
    }

    @Override
    public void switchRealMachineTestMode(boolean isRealMachineOn, Bundle data,
                                          RealMachineTestListener realMachineTestListener) {
        KitLog.info(TAG, "switchRealMachineTestMode isSwitch = " + isRealMachineOn);
        if (realMachineTestListener == null) {
            KitLog.warn(TAG, "switchRealMachineTestMode failed, listener is null");
            return;
        }

        // The listener is stored before the checks, so each failure below reports -1 to it. A
        // successful switch later reaches it through onSwitchResult.
        this.realMachineTestListener = realMachineTestListener;

        if (!isSupportedDevice()) {
            KitLog.warn(TAG, "current device is not support");
            this.realMachineTestListener.onSwitchResult(-1);
            return;
        }

        if (data == null) {
            KitLog.error(TAG, "switchRealMachineTestMode failed, bundle is null");
            this.realMachineTestListener.onSwitchResult(-1);
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        realMachineSwitch = isRealMachineOn;
        String domainName = BaseUtils.getStringFromBundle(data, "asDomainName");
        String deviceId = DeviceUtil.getDeviceName();
        // The switch address depends on the requested mode and the bundle's "asDomainName". An
        // empty result aborts with -1 before any credentials are fetched.
        switchAddress = GrsHelper.getInstance().getTrsAddress(context, isRealMachineOn, domainName, deviceId);
        if (TextUtils.isEmpty(switchAddress)) {
            KitLog.error(TAG, "switchRealMachineTestMode get switchUrl is null");
            this.realMachineTestListener.onSwitchResult(-1);
            return;
        }
        // Access info is fetched synchronously, so this call blocks the caller until the account
        // proxy returns.
        final JsonObject accessInfo = HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoSynchronize(context);
        AuthRequest authRequest = parseAuthRequest(accessInfo);
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.error(TAG, "switchRealMachineTestMode ak or sk get failed");
            this.realMachineTestListener.onSwitchResult(-1);
            return;
        }

        // The timeout check starts before the request is sent, so a slow response is caught by
        // isSwitchTimeout in onSwitchResult.
        RealMachineStatusManager.getInstance().startSwitchRealMachineTimeoutCheck(realMachineTestListener);
        sendRecognizeUrlRequest(authRequest, "switchRealMachine");
    }

    private void sendRecognizeUrlRequest(AuthRequest authRequest, String requestEvent) {
        Bundle bundle = buildAuthBundle(authRequest, requestEvent);
        // The switch request tells the client which base URL to use. getHiVoiceUrl only returns it
        // once the mode is committed.
        bundle.putString("recognizeUrl", switchAddress);
        if (cloudClient != null) {
            cloudClient.switchRealMachineTestMode(bundle);
        }
    }

    /**
     * The same client entry point handles "generateToken", "updateToken" and "updateAccessToken";
     * requestEvent tells them apart.
     */
    private void sendTokenRequest(AuthRequest authRequest, String requestEvent) {
        Bundle bundle = buildAuthBundle(authRequest, requestEvent);
        bundle.putInt("cloudBusinessRespTimeout", cloudRespTimeout);
        if (cloudClient != null) {
            cloudClient.initCloudRecognize(bundle);
        }
    }

    private Bundle buildAuthBundle(final AuthRequest authRequest, final String event) {
        final Bundle bundle = new Bundle();
        final String requestBody = GsonUtils.toJson(authRequest);
        bundle.putString("requestBody", requestBody);
        // The ids come from the global BusinessFlowId rather than a session, so auth requests
        // follow whatever flow is current.
        bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
        bundle.putString("interactionId",
                String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        bundle.putString("dialogId",
                String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        bundle.putString("requestEvent", event);
        return bundle;
    }

    /**
     * Empty or null values keep whatever the SDK-context-based request already holds, so only
     * non-empty AT and uid override it.
     */
    private AuthRequest buildAuthRequest(String at, String uid) {
        AuthRequest authRequest = CommonDataUtil.buildAuthRequest(VoiceKitSdkContext.getInstance());
        if (!TextUtils.isEmpty(at)) {
            authRequest.setHwAt(at);
        }
        if (!TextUtils.isEmpty(uid)) {
            authRequest.setUid(uid);
        }
        return authRequest;
    }

    private void uploadDeviceList(String disDevices, String wifiSsid) {
        KitLog.info(TAG, "handleDevicesCloudRecognize");
        // Empty device JSON sends nothing. Non-empty but invalid JSON still uploads an event
        // without a "nearDevices" member.
        if (TextUtils.isEmpty(disDevices)) {
            return;
        }

        final JsonObject js = new JsonObject();
        // AT and uid are sent empty in the device payload; nothing in this class fills them for
        // this event.
        js.addProperty("huaweiAT", "");
        js.addProperty("uid", "");
        if (GsonUtils.isJsonValid(disDevices)) {
            js.add("nearDevices",
                new JsonParser().parse(disDevices).getAsJsonObject().get("deviceList"));
        }
        Header header = new Header("DeviceInfoUpload", "FullScene");
        Payload payload = new Payload();
        payload.setJsonObject(js);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        addWifiContext(voiceEvent, wifiSsid);
        // A null session goes to updateVoiceEvent, so the upload is not tied to the interaction
        // that triggered it.
        updateVoiceEvent(null, GsonUtils.toJson(voiceEvent));
    }

    /**
     * Finds the DeviceInfoUpload/FullScene entry that the cloud echoes back among a result's
     * events.
     */
    private HeaderPayload parseDeviceHeader(List<HeaderPayload> disHeadPayloads) {
        return BaseUtils.parseHeaderPayload(disHeadPayloads,
                "DeviceInfoUpload",
                "FullScene");
    }

    private DisDeviceList parseDisDeviceList(JsonObject paramJson) {
        return GsonUtils.toBean(paramJson, DisDeviceList.class);
    }

    private void cacheNearDevices(VoiceKitMessage iaKitMessage) {
        if (iaKitMessage == null || iaKitMessage.getEvents() == null) {
            return;
        }
        // Any missing link returns null and leaves the cache untouched: no events, no device
        // header, no payload or no JSON object.
        DisDeviceList disDeviceList = Optional.of(iaKitMessage).map(VoiceKitMessage::getEvents)
                .map(this::parseDeviceHeader).map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject).map(this::parseDisDeviceList).orElse(null);
        if (disDeviceList == null) {
            return;
        }
        disDeviceList.setTimeMillis(System.currentTimeMillis());
        if (IAssistantConfig.getInstance().sdkConfig().isNeedSsid()) {
            disDeviceList.setWifiSsid(NetworkUtil.getWifiSsid());
        }
        // The cloud's "nearDevices" list is moved into deviceList because isDeviceListChanged
        // compares deviceList. Without this step every later comparison would see an empty cache
        // list.
        disDeviceList.setDeviceList(disDeviceList.getNearDevices());
        if (disDeviceList.getDeviceList() == null) {
            disDeviceList.setDeviceList(new ArrayList<>());
        }
        KitLog.debug(TAG, "nearDevices:" + GsonUtils.toJson(disDeviceList));
        String sessionId = "";
        if (iaKitMessage.getSession() == null
            || iaKitMessage.getSession().getSessionId() == null) {
            KitLog.info(TAG, "put cache sessionId empty");
        } else {
            sessionId = iaKitMessage.getSession().getSessionId();
        }
        deviceListCache.put(sessionId, disDeviceList);
    }

    /**
     * Values come from "authHwAt" and "authUid", which applyHmsAuthInfo writes. The result is
     * appended to events rather than contexts, with empty strings when authorization has not
     * succeeded.
     */
    private void addAuthContext(DialogRequestParam requestParam) {
        String authHuaweiAt = VoiceKitSdkContext.getInstance()
                .get("authHwAt", String.class).orElse("");
        String authUid = VoiceKitSdkContext.getInstance()
                .get("authUid", String.class).orElse("");
        JsonObject js = new JsonObject();
        js.addProperty("huaweiAT", authHuaweiAt);
        js.addProperty("uid", authUid);
        Header authHeader = new Header("HuaweiAT", "System");
        Payload authPayload = new Payload();
        authPayload.setJsonObject(js);
        HeaderPayload auth = new HeaderPayload();
        auth.setHeader(authHeader);
        auth.setPayload(authPayload);
        requestParam.getEvents().add(auth);
    }

    private void addHomeContext(final DialogRequestParam requestParam) {
        String homeId =
                VoiceKitSdkContext.getInstance().get("homeId", String.class)
                        .orElse("");
        String versionType = VoiceKitSdkContext.getInstance()
                .get("versionType", String.class).orElse("");
        // Adds a ClientContext only when a home id or version type exists, and includes only the
        // non-empty fields.
        if (TextUtils.isEmpty(homeId) && TextUtils.isEmpty(versionType)) {
            return;
        }
        final Header header = new Header("ClientContext", "System");
        final Payload payload = new Payload();
        final JsonObject js = new JsonObject();
        if (!TextUtils.isEmpty(homeId)) {
            js.addProperty("homeId", homeId);
        }
        if (!TextUtils.isEmpty(versionType)) {
            js.addProperty("versionType", versionType);
        }
        payload.setJsonObject(js);
        final HeaderPayload context = new HeaderPayload();
        context.setHeader(header);
        context.setPayload(payload);
        requestParam.getContexts().add(context);
    }


    private Bundle buildRecognizeBundle(DialogRequestParam param, final String event) {
        Bundle bundle = new Bundle();
        // Only the recognize-context value "AiAssistant" sets the bundle's requestType. Callers
        // may overwrite it afterwards.
        String businessType =
                VoiceKitSdkContext.getInstance().getRecognizeContext("businessType", String.class).orElse("");
        if (TextUtils.equals("AiAssistant", businessType)) {
            bundle.putString("requestType", "AiAssistant");
        }
        // The whole request, including session, contexts and events, is serialized into
        // requestBody. The session ids are also copied out as plain strings for the client.
        final String requestBody = GsonUtils.toJson(param);
        bundle.putString("requestBody", requestBody);
        bundle.putString("sessionId", param.getSession().getSessionId());
        bundle.putString("interactionId",
                String.valueOf(param.getSession().getInteractionId()));
        bundle.putString("messageId",
                String.valueOf(param.getSession().getMessageId()));
        bundle.putString("dialogId",
                String.valueOf(param.getSession().getDialogId()));
        bundle.putString("requestEvent", event);
        return bundle;
    }

    private void addRecognizeContext(final DialogRequestParam requestParam) {
        if (requestParam == null) {
            return;
        }
        final JsonObject recognizeContext = new JsonObject();
        final HiVoiceAudioFormat audioFormat = new HiVoiceAudioFormat();
        VoiceKitSdkContext.getInstance().getRecognizeContext("removeEndPunctuation", Boolean.class)
            .ifPresent(aBoolean -> {
                recognizeContext.addProperty("removeEndPunctuation", aBoolean);
            });
        String businessType =
                VoiceKitSdkContext.getInstance().getRecognizeContext("businessType", String.class).orElse("");
        if (!TextUtils.isEmpty(businessType)) {
            recognizeContext.addProperty("businessType", businessType);
        }
        // Worked example: a businessType of "AiAssistant" is first written as is and then
        // replaced, because Gson's addProperty overwrites an existing member. The request then
        // carries "ai_assistant_v2", languageMode 2 and a zh_CN near-field audio format.
        if (TextUtils.equals("AiAssistant", businessType)) {
            recognizeContext.addProperty("businessType", "ai_assistant_v2");
            JsonObject recognizeOptions = new JsonObject();
            recognizeOptions.addProperty("languageMode", Integer.valueOf(2));
            recognizeContext.add("recognizeOptions", recognizeOptions);
            String language = "zh_CN";
            String format = "near_field";
            audioFormat.setSourceLang(language);
            audioFormat.setSoundDistance(format);
        }
        recognizeContext.addProperty("recognizeMode", "ASR_NLP");
        // The audio format object is serialized and re-parsed so it can be nested as a JsonObject
        // inside the context.
        String audioFormatJson = GsonUtils.toJson(audioFormat);
        if (!TextUtils.isEmpty(audioFormatJson)) {
            JsonObject audioJsObj =
                    new JsonParser().parse(audioFormatJson).getAsJsonObject();
            recognizeContext.add("audioFormat", audioJsObj);
        }
        requestParam.addContext("SpeechRecognizer"
                , "Recognize", recognizeContext);
    }

    private void addVisibleInfo(final DialogRequestParam requestParam, String windowInfo) {
        // No cached window info means no UserWindow context is added. Malformed or non-object JSON
        // is logged and skipped, and the request is still sent.
        if (requestParam == null || windowInfo == null) {
            return;
        }
        final JsonObject visibleInfo;
        try {
            visibleInfo = new JsonParser().parse(windowInfo).getAsJsonObject();
            requestParam.addContext("UserWindow"
                    , "VisibleInfo", visibleInfo);
        } catch (JsonSyntaxException | IllegalStateException e) {
            KitLog.error(TAG, "JsonSyntaxException");
        }
    }

    /**
     * 按音频编码开始语音识别
     *
     * @param startRecognize startRecognize
     * @param data 识别请求数据
     */
    private void applyAudioEncoding(Intent startRecognize, final Bundle data) {

        // "opus" selects false and any other value, or a missing extra, selects true. The
        // recognition starts only if a client still exists.
        if (cloudClient != null) {
            KitLog.debug(TAG, "hiVoiceRecognizer != null");
            if (startRecognize.hasExtra("audioEncoding")) {
                String audioEncoding =
                        SecureIntentUtil.getSecureIntentString(startRecognize, "audioEncoding");
                KitLog.info(TAG, "audioEncoding is " + audioEncoding);
                cloudClient.startVoiceRecognize(data,
                        !TextUtils.equals(audioEncoding, "opus"));
            } else {
                KitLog.info(TAG, "audioEncoding is no hasExtra ");
                cloudClient.startVoiceRecognize(data, true);
            }
        }
    }

    private void handleUpdatePersonalDataManager(Intent speechRecognize) {
        // Acts only when the extra is true; false is ignored silently.
        if (SecureIntentUtil.getSecureIntentBoolean(speechRecognize,
                "update_personal_datamanager", false)) {
            KitLog.info(TAG, "handleUpdatePersonalDataManager");
            final DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
            dialogRequestParam.getSession().setReceiver("DataManager")
                    .setMessageName("personalDataManager");
            if (speechRecognize.hasExtra("content_value")) {
                final String contentValue =
                        SecureIntentUtil.getSecureIntentString(speechRecognize, "content_value");
                // "content_value" is parsed as JSON into the request content. Whatever GsonUtils
                // returns for unparseable input becomes the content.
                dialogRequestParam.setContent(GsonUtils.toBean(contentValue, JsonObject.class));
            }
            final Bundle bundle =
                    buildRecognizeBundle(dialogRequestParam,
                            "personalDataManager");
            // messageName, receiver and sender are written into the bundle as well as the
            // serialized session, so the client sees them without parsing requestBody.
            bundle.putString("messageName",
                    "personalDataManager");
            bundle.putString("receiver",
                    "DataManager");
            String reqSender = IAssistantConfig.getInstance().getAppContext().getPackageName();
            bundle.putString("sender", reqSender);
            if (cloudClient != null) {
                cloudClient.updateEvent(bundle);
            }
        }
    }

    private void handleCancelPrivacyAgreement(Intent speechRecognize) {
        final boolean isAgreePrivacy =
                SecureIntentUtil.getSecureIntentBoolean(speechRecognize,
                        "Constants.UserData.PrivacyAgreement", false);
        // Only a withdrawn agreement (false) sends a cancel. With both "huaweiAT" and "uid" extras
        // present, the cancel is tied to those credentials.
        if (!isAgreePrivacy) {
            KitLog.info(TAG, "CancelPrivacyAgreement");
            if (speechRecognize.hasExtra("huaweiAT") && speechRecognize.hasExtra("uid")) {
                cancelPrivacyAgreementByDevUid(speechRecognize);
            } else {
                cancelPrivacyAgreement();
            }
        }
    }

    private void handleDeleteUserExperience(Intent speechRecognize) {
        String operation =
                SecureIntentUtil.getSecureIntentString(speechRecognize, "Constants.UserData.Operation");
        // Any other operation value is ignored. The voice-store uuid is attached only when present
        // and non-empty.
        if (TextUtils.equals("DeleteUserExperienceVoice", operation)) {
            KitLog.info(TAG, "DeleteUserExperienceVoice");
            final DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
            dialogRequestParam.getSession().setReceiver("APA")
                    .setMessageName("DeleteUserExperienceVoice");
            if (speechRecognize.hasExtra("Constants.UserData.HuaShanVoiceStoreUuid")) {
                final String uuid =
                        SecureIntentUtil.getSecureIntentString(speechRecognize,
                                "Constants.UserData.HuaShanVoiceStoreUuid");
                if (!TextUtils.isEmpty(uuid)) {
                    dialogRequestParam.getSession().setImproveUuid(uuid);
                }
            }
            final Bundle bundle =
                    buildRecognizeBundle(dialogRequestParam,
                            "DeleteUserExperienceVoice");
            if (cloudClient != null) {
                cloudClient.updateEvent(bundle);
            }
        }
    }

    private void cancelPrivacyAgreement() {
        KitLog.info(TAG, "doCancelPrivacyAgreement");
        final DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
        dialogRequestParam.getSession().setReceiver("APA")
                .setMessageName("CancelPrivacyAgreement");
        final Bundle bundle =
                buildRecognizeBundle(dialogRequestParam,
                        "CancelPrivacyAgreement");
        if (cloudClient != null) {
            cloudClient.updateEvent(bundle);
        }
    }

    private void cancelPrivacyAgreementByDevUid(Intent speechRecognize) {
        KitLog.info(TAG, "doCancelPrivacyAgreementByDevUid");
        String huaweiAt =
                SecureIntentUtil.getSecureIntentString(speechRecognize,
                        "huaweiAT");
        String uid =
                SecureIntentUtil.getSecureIntentString(speechRecognize,
                        "uid");
        final DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
        // The AT and uid go into the session, into a System/CancelPrivacyAgreementByDevUid event
        // and into the bundle, so each layer the client reads sees them.
        dialogRequestParam.getSession().setHuaweiAT(huaweiAt).setHwUid(uid)
                .setReceiver("AS-DMQ")
                .setMessageName("cancelPrivacyAgreementByDevUid");
        dialogRequestParam.addEvent("System",
                "CancelPrivacyAgreementByDevUid", new JsonObject());
        final Bundle bundle = buildRecognizeBundle(dialogRequestParam,
                "cancelPrivacyAgreementByDevUid");
        bundle.putString("messageName", "cancelPrivacyAgreementByDevUid");
        bundle.putString("receiver", "AS-DMQ");
        String reqSender = IAssistantConfig.getInstance().getAppContext().getPackageName();
        bundle.putString("sender", reqSender);
        bundle.putString("huaweiAT", huaweiAt);
        bundle.putString("hwUid", uid);
        if (cloudClient != null) {
            cloudClient.updateEvent(bundle);
        }
    }

    private void cancelRecognizeSession(Session session) {
        // Scoped cancel: only this session's countdown is stopped, while requests tagged with the
        // current URL are still all cancelled.
        recognizeStateManager.cancelCountDown(session);
        OkClientMgr.getInstance().cancelWithTag(getHiVoiceUrl());
    }

    /**
     * 真机测试模式下使用切换后的地址，否则使用默认地址
     *
     * @return 云侧交互的web端口
     */
    private String getHiVoiceUrl() {
        boolean isRealMachineOn = RealMachineStatusManager.getInstance().isRealMachineStatus();
        // The committed status, not the requested switch, decides the base. The result is also the
        // tag for HTTP cancellation, so the tag follows the mode at the moment cancel is called.
        StringBuilder url = new StringBuilder(isRealMachineOn ? switchAddress : serverAddress);
        return url.append("/hivoice/v3/hi").toString();
    }

    private void startDeviceInfoUpload(final Session session) {
        // A prior task is only flagged. It may still upload if it has already passed its cancel
        // check.
        if (deviceInfoUploadTask != null) {
            deviceInfoUploadTask.cancel();
        }
        InteractionIdInfo interactionIdInfo;
        if (session == null) {
            // A null session becomes an empty session id and interaction 0. That task's cache
            // lookup then uses the "" key.
            interactionIdInfo = InteractionIdInfo.build("", (short) 0);
        } else {
            interactionIdInfo = InteractionIdInfo.build(session.getSessionId(),
                    session.getInteractionId());
        }
        deviceInfoUploadTask = new DeviceInfoUploadRunnable(interactionIdInfo);
        IassistantThreadPool.getInstance().execute(deviceInfoUploadTask);
    }

    private void requestNetworkCheck() {
        IassistantThreadPool.getInstance().execute(this::checkNetworkState);
    }

    private void checkAndUpdateToken(final HeaderPayload ctx) {
        // No HuaweiAT payload means no token update.
        if (ctx == null || ctx.getPayload() == null) {
            KitLog.error(TAG, "checkAndUpdateToken headerPayload is null");
            return;
        }
        AuthRequest authRequest = parseAuthRequest(ctx.getPayload().getJsonObject());
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.warn(TAG, "empty ak sk");
            return;
        }
        // The update is sent when the payload-based request ends up with an AT or uid set.
        if (authRequest.getHwAt() != null || authRequest.getUid() != null) {
            KitLog.info(TAG, "update AT");
            sendTokenRequest(authRequest, "updateToken");
        }
    }

    private AuthRequest parseAuthRequest(final JsonObject payloadJson) {
        if (payloadJson == null) {
            // Without a payload, the request contains only what the SDK context supplies.
            return buildAuthRequest((String) null, (String) null);
        }
        return buildAuthRequest(getJsonString(payloadJson, "huaweiAT"), getJsonString(payloadJson, "uid"));

    }

    private String getJsonString(final JsonObject payloadJson, final String name) {
        final JsonElement jsonElement = payloadJson.get(name);
        // A member that is absent gives null, which buildAuthRequest treats as "keep the default".
        return jsonElement != null ? jsonElement.getAsString() : null;
    }

    /**
     * 请求华为帐号调用方的accessToken
     */
    private void requestHmsAuthorization() {
        KitLog.info(TAG, "requestHmsAsynchronous");
        Context context = IAssistantConfig.getInstance().getAppContext();
        HmsListener resultListener = new HmsListener() {
            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiId) {
                // Success and failure callbacks move their work to pool threads, so the account
                // library's calling thread is not held during token upload.
                ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> dispatchAuthResult(authHuaweiId));
            }

            private void dispatchAuthResult(Optional<AuthHuaweiIdConversion> authHuaweiId) {
                handleAuthResult(authHuaweiId);
            }

            private void handleAuthResult(Optional<AuthHuaweiIdConversion> authHuaweiId) {
                KitLog.info(TAG, "requestHmsAsynchronous success");
                // The stored AT and uid are updated, or cleared when absent, before any upload, so
                // addAuthContext sees the latest values even if the upload is skipped below.
                applyHmsAuthInfo(authHuaweiId);
                if (!authHuaweiId.isPresent()) {
                    return;
                }
                AuthRequest authRequest = buildAuthRequest(authHuaweiId.get().getAccessToken(), authHuaweiId.get().getUid());
                // 网络畅通且处于已同意状态，才上传，否则不上传
                if (NetworkUtil.isNetworkAvailable(context)
                        && ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement()) {
                    KitLog.debug(TAG, "initMode is normal, report at & uid");
                    sendTokenRequest(authRequest, "updateAccessToken");
                } else {
                    KitLog.info(TAG, "network is not available or privacyAgreement is false.");
                }
            }

            @Override
            public void onFail() {
                // The fault report and the uid reset run on different pools, with no ordering
                // between them.
                IassistantThreadPool.getInstance().execute(() -> reportAuthFailure(context));
                ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> handleAuthFailure(context));
            }

            private void reportAuthFailure(Context context) {
                // A failure is reported only while the account shows as logged in.
                if (HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(context)) {
                    DefaultFaultReporter.getInstance().getFaultRecord()
                        .setErrorCode(-1005)
                        .setDescription("get huawei AT fail");
                    DefaultFaultReporter.getInstance()
                        .reportFault(941002006);
                }
            }

            private void handleAuthFailure(Context context) {
                // Clearing the saved uid on failure keeps a stale uid from being reused.
                CommonDataUtil.saveUid(context, "");
                KitLog.info(TAG, "requestHmsAsynchronous fail");
            }
        };
        // The asynchronous request is itself started from a pool thread. initRecognizeEngine
        // therefore returns before any authorization result.
        IassistantThreadPool.getInstance().execute(() -> requestAccessInfo(context, resultListener));
    }

    private static void requestAccessInfo(Context context, HmsListener resultListener) {
        HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoAsynchronous(context, resultListener);
    }

    private void applyHmsAuthInfo(Optional<AuthHuaweiIdConversion> authHuaweiId) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (authHuaweiId.isPresent()) {
            AuthHuaweiIdConversion huaweiAuth = authHuaweiId.get();
            KitLog.debug(TAG, "requestHmsAsynchronous got AT and uid");
            VoiceKitSdkContext.getInstance()
                .setRecognizeParam("authHwAt", huaweiAuth.getAccessToken());
            VoiceKitSdkContext.getInstance().setRecognizeParam("authUid", huaweiAuth.getUid());
            CommonDataUtil.saveUid(context, huaweiAuth.getUid());
        } else {
            KitLog.error(TAG, "requestHmsAsynchronous authHuaweiId is null");
            // Absent auth clears both values, so addAuthContext sends empty strings afterwards.
            VoiceKitSdkContext.getInstance().setRecognizeParam("authHwAt", null);
            VoiceKitSdkContext.getInstance().setRecognizeParam("authUid", null);
            CommonDataUtil.saveUid(context, "");
        }
    }

    /**
     * 重置状态并开始ASR超时计时
     */
    private void startSessionWithTimeouts(Session session) {
        // Reset comes first so an older countdown cannot fire for the previous session. The first
        // callback is the cloud-response stage and the second the ASR stage.
        cancelRequests();
        recognizeStateManager.startAsrTimeoutCheck(session,
                () -> onCloudSecondTimeout(session),
                () -> onAsrSecondTimeout(session));
    }

    /**
     * 云检查超时回调
     *
     * @param session session
     */
    private void onCloudSecondTimeout(final Session session) {
        KitLog.warn(TAG, "asr " + cloudRespTimeout + " second timeout");
        // The first stage only signals waiting; the error is left to the second stage.
        dispatchRecognizeEvent(0, session);
    }

    /**
     * 有结果回调或者超时情况下取消发送延时
     */
    private void cancelRequests() {
        // The checker is reset and requests tagged with the current URL are cancelled. Callers use
        // this after results, errors, stop, cancel and destroy.
        recognizeStateManager.reset();
        OkClientMgr.getInstance().cancelWithTag(getHiVoiceUrl());
    }

    /**
     * 上报错误码到具体端测
     *
     * @param code    错误码
     * @param message 错误信息
     * @param session session
     */
    private void reportErrorCode(int code, String message, Session session) {
        KitLog.info(TAG, "error code: " + code);
        // The listener receives the mapped code and the original code together.
        int errorCode = ErrorCodeMapping.mapErrorCode(code);
        recognizeListener.ifPresent(recognizeListener -> {
            notifyError(errorCode, code, message, session, recognizeListener);
        });
    }

    /**
     * 检查是否支持真机测试
     *
     * @return 是否支持真机测试
     */
    private boolean isSupportedDevice() {
        final String deviceName = Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("");
        KitLog.info(TAG, "current device is " + deviceName);
        // Only "hd", "phone" and "pad" allow real-machine testing. A null device name becomes ""
        // and is rejected.
        switch (deviceName) {
            case "hd":
            case "phone":
                return true;
            case "pad":
                return true;
            default:
                return false;
        }
    }

    /**
     * 检查HiVoice服务网络状态
     */
    private void checkNetworkState() {
        long startTime = System.currentTimeMillis();
        try {
            // A synchronous GET on a pool thread serves as a reachability probe, and the elapsed
            // time is logged.
            Optional<Response> optionalResponse = OkClientMgr.getInstance().doGet(getHiVoiceUrl());
            KitLog.info(TAG, "hi cost time is " + (System.currentTimeMillis() - startTime));
            // No response or a non-success status leaves the timers running, so waiting and
            // timeout notices can still follow.
            if (!optionalResponse.isPresent()) {
                return;
            }
            Response response = optionalResponse.get();
            if (!response.isSuccessful()) {
                return;
            }
            // A successful probe resets the timers and cancels tagged calls. If checking was
            // active before, the flag is set back on, so later partial results restart the timers.
            if (recognizeStateManager.isChecking()) {
                cancelRequests();
                recognizeStateManager.setChecking(true);
            } else {
                cancelRequests();
            }
        } catch (IOException e) {
            KitLog.error(TAG, "checkNetworkState IOException");
            BaseUtils.printExceptionInfo(e);
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "checkNetworkState IllegalArgumentException");
        }
    }

    /**
     * ASR超时回调
     *
     * @param session session
     */
    private void onAsrSecondTimeout(Session session) {
        KitLog.warn(TAG, "asr " + asrTimeout + " second timeout");
        // The second stage reports error 17, "asr timeout", for the session that started the
        // countdown.
        recognizeListener.ifPresent(recognizeListener -> {
            notifyAsrTimeoutError(session, recognizeListener);
        });
    }

    /**
     * 分发消息
     *
     * @param state   消息类型
     * @param session Session
     */
    private void dispatchRecognizeEvent(int state, Session session) {
        // 0 is the ASR-waiting stage, used by onCloudSecondTimeout, and 1 is the DM-waiting stage,
        // used by onDmTimeout. Any other state is only logged.
        if (state == 0) {
            recognizeListener.ifPresent(recognizeListener -> {
                notifyAsrWaiting(session, recognizeListener);
            });
        } else if (state == 1) {
            recognizeListener.ifPresent(recognizeListener -> {
                notifyDmWaiting(session, recognizeListener);
            });
        } else {
            KitLog.error(TAG, "error type " + state);
        }
    }

    /**
     * Adds the SSID as a ClientContext/System context on the device-upload event, even when it is
     * the empty string.
     */
    private void addWifiContext(final VoiceEvent voiceEvent, String wifiSsid) {
        final HeaderPayload context = new HeaderPayload();
        final Header header = new Header("ClientContext", "System");
        final Payload payload = new Payload();
        final JsonObject js = new JsonObject();
        js.addProperty("wifiSsid", wifiSsid);
        payload.setJsonObject(js);
        context.setHeader(header);
        context.setPayload(payload);
        voiceEvent.getContexts().add(context);
    }

}
