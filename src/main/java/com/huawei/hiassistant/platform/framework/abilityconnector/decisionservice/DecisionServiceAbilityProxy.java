/*
 * Wraps DecisionServiceSdk: a handle is requested asynchronously through
 * DecisionServiceSdk.create, and engineReady is set once onSuccess delivers it; events and intent
 * messages are then forwarded to that handle. Event and message calls that find the engine not
 * ready request a handle and wait up to 100 ms on a CountDownLatch while holding lock, then
 * re-check readiness. sdkGeneration, guarded by sdkLock, is bumped by destroy so that handles
 * arriving from earlier create calls are released. At construction, events flagged true in the
 * saved "Constants.UserData.SubActiveSuggest" bundle are registered by a fixed-delay retry task.
 * Later subscription changes run on the decision thread.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.decision.DecisionCallback;
import com.huawei.decision.DecisionServiceSdk;
import com.huawei.decision.DecisionServiceSdkListener;
import com.huawei.decision.DeprecatedCallback;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.decision.DsDonateDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * DS代理类
 *
 */
public class DecisionServiceAbilityProxy implements DecisionServiceAbilityInterface {
    private static final String TAG = "DecisionServiceAbilityProxy";

    /**
     * Milliseconds between the end of one registration attempt and the start of the next, since
     * the task uses fixed delay.
     */
    private static final int REGISTER_DELAY = 2000;

    /**
     * The first registration attempt starts without delay.
     */
    private static final int REGISTER_INIT_DELAY = 0;

    /**
     * registerEventsWithRetry cancels once the counter exceeds this value, i.e. after the 11th
     * attempt.
     */
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * Milliseconds initDecisionServiceSync waits for onSuccess or onError before the caller
     * re-checks engineReady.
     */
    private static final long DS_INIT_TIMEOUT = 100;

    private static final String REGISTER_TASK = "ds_register";

    /**
     * Counted down by onSuccess, onError or destroy. initDecisionServiceSync replaces it only when
     * it is null or already at zero.
     */
    private CountDownLatch initLatch;

    private ScheduledFuture<?> registerTask;

    /**
     * Volatile because it is written from SDK callbacks and read without lock in
     * initDecisionServiceEngine and isInitEngineFinished.
     */
    private volatile boolean engineReady = false;

    /**
     * Serializes synchronous initialization with destroy, so only one thread at a time runs the
     * create-and-wait sequence.
     */
    private final Object lock = new Object();

    private final List<String> registerEventNames = new ArrayList<>();

    /**
     * Assigned only in onSuccess when no handle is held, and cleared by destroy after release.
     */
    private DecisionServiceSdk sdk;

    /**
     * Attempts made by the current registration task. cancelRegisterTask resets it to 0.
     */
    private int registerRetryCount;

    private ScheduledThreadPoolExecutor registerExecutor;

    private final Object sdkLock = new Object();

    /**
     * A create callback compares the value captured at request time with this one. Any difference
     * means destroy ran in between, and the callback is ignored.
     */
    private int sdkGeneration;

    public DecisionServiceAbilityProxy() {
        KitLog.debug(TAG, "DecisionServiceAbilityProxy");
        registerRetryCount = 0;
        // Registration is scheduled at construction, before any initDecisionServiceEngine call.
        // This works because each attempt goes through executeEvent, which initializes the engine
        // on demand.
        registerIfNeeded();
    }

    @Override
    public boolean executeEvent(String action, String id, Map<String, Object> map, boolean isNeedCallback) {
        KitLog.info(TAG, "executeEvent: isNeedCallback is " + isNeedCallback + " eventName=" + action);
        synchronized (lock) {
            // After a synchronous init the engine can still be unready if no callback came within
            // 100 ms. The call then fails with false instead of blocking longer.
            if (!engineReady) {
                initDecisionServiceSync();
                if (!engineReady) {
                    KitLog.warn(TAG, "DS init fail");
                    return false;
                }
            }
        }
        // Copied to a local because destroy can null the field once lock is released.
        DecisionServiceSdk localSdk = sdk;
        if (localSdk == null) {
            return false;
        }
        boolean isSuccess;
        if (isNeedCallback) {
            // With a callback, the SDK gets a 100 ms timeout and the outcome is posted on the
            // framework bus. Without one, it gets a null callback and -1.
            isSuccess = localSdk.executeEvent(action, id, map, createResultCallback(map), 100L);
        } else {
            isSuccess = localSdk.executeEvent(action, id, map, null, -1);
        }
        KitLog.info(TAG, "executeEvent result : " + isSuccess);
        return isSuccess;
    }

    @Override
    public boolean executeEvent(
        String action, String id, Map<String, Object> map, DecisionCallbackAdapter decisionCallbackAdapter, long timeoutInMs) {
        KitLog.info(TAG, "executeEvent " + action + " dataId=" + id + " timeout=" + timeoutInMs);
        synchronized (lock) {
            if (!engineReady) {
                initDecisionServiceSync();
                if (!engineReady) {
                    KitLog.warn(TAG, "DS init fail");
                    return false;
                }
            }
        }
        DecisionServiceSdk localSdk = sdk;
        if (localSdk == null) {
            return false;
        }
        boolean isSuccess;
        // A null adapter sends the event fire-and-forget. Otherwise the adapter is wrapped, and
        // the caller's timeoutInMs is passed through unchanged.
        if (decisionCallbackAdapter == null) {
            isSuccess = localSdk.executeEvent(action, id, map, null, -1);
        } else {
            isSuccess = localSdk.executeEvent(action, id, map, new DeprecatedCallback() {
                @Override
                public void onResult(Map result) throws RemoteException {
                    decisionCallbackAdapter.onResult(result);
                }

                @Override
                public void onTimeout() {
                    KitLog.info(TAG, "executeEvent onTimeout");
                    decisionCallbackAdapter.onTimeout();
                }
            }, timeoutInMs);
        }
        KitLog.info(TAG, "executeEvent result : " + isSuccess);
        return isSuccess;
    }

    /**
     * Both outcomes send message 307104 from ABILITY_CONNECTOR to DATA_PROCESS, so the receiver
     * always gets at least the original request parameters.
     */
    private DeprecatedCallback createResultCallback(Map<String, Object> params) {
        return new DeprecatedCallback() {
            @Override
            public void onResult(Map result) throws RemoteException {
                KitLog.info(TAG, "onResult");
                // putAll lets request parameters overwrite result entries with the same key. For
                // example, result {"k":"r"} with params {"k":"p"} is sent as {"k":"p"}.
                result.putAll(params);
                FrameworkBus.msg()
                    .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, 307104, result);
            }

            @Override
            public void onTimeout() {
                KitLog.info(TAG, "onTimeout");
                FrameworkBus.msg()
                    .sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, 307104, params);
            }
        };
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        synchronized (lock) {
            // The generation is bumped first, so a create call still in flight releases its handle
            // in onSuccess or returns early in onError.
            synchronized (sdkLock) {
                sdkGeneration++;
            }
            // Inactivation happens before release, so the inactivate event goes out through the
            // still-held handle.
            inactivateDecisionService();
            cancelRegisterTask();
            engineReady = false;
            if (sdk != null) {
                sdk.release();
                sdk = null;
            }
            // Leaves the latch at zero, so the next synchronous init builds a fresh one.
            if (initLatch != null) {
                initLatch.countDown();
            }
        }
    }

    @Override
    public void dispatchDsMessage(Intent intent, VoicekitCallback voicekitCallback) {
        KitLog.info(TAG, "dispatchDsMessage");
        // A null intent or callback, or an invalid session or content, is answered with code -1
        // before the engine is touched.
        if (!validateDsMessage(intent, voicekitCallback)) {
            replyFailure(voicekitCallback);
            return;
        }
        synchronized (lock) {
            if (!engineReady) {
                initDecisionServiceSync();
                if (!engineReady) {
                    KitLog.warn(TAG, "DS init fail");
                    replyFailure(voicekitCallback);
                    return;
                }
            }
        }
        final DecisionServiceSdk sdkObject = sdk;
        if (sdkObject == null) {
            KitLog.error(TAG, "decisionService null");
            replyFailure(voicekitCallback);
            return;
        }
        // 调用SDK分发消息及回调
        boolean isSuccess = sdkObject.dispatchMessage(intent, new DecisionCallback() {
            @Override
            public void onResult(String result) {
                KitLog.debug(TAG, "dispatchMessage onResult:{}", result);
                Bundle bundle = new Bundle();
                bundle.putString("dsResult", result);
                final VoicekitCallbackInfo info = new VoicekitCallbackInfo(0, bundle);
                Optional.ofNullable(voicekitCallback).ifPresent(VoicekitCallback -> invokeCallback(info, VoicekitCallback));
            }

            @Override
            public void onTimeout() {
                KitLog.warn(TAG, "dispatchMessage onTimeout");
                replyFailure(voicekitCallback);
            }
        });
        KitLog.info(TAG, "dispatchMessage isSuccess:" + isSuccess);
        // A refused dispatch also reports -1, just like a validation failure or a timeout.
        if (!isSuccess) {
            replyFailure(voicekitCallback);
        }
    }

    /**
     * update decision service register status
     * 更新决策服务的订阅状态
     * @param bundle Subscriptions and unsubscriptions
     */
    @Override
    public void updateServiceRegisterState(Bundle bundle) {
        KitLog.info(TAG, "decision updateServiceRegisterState");
        if (bundle == null) {
            KitLog.info(TAG, "decision updateServiceRegisterState params is null");
            return;
        }
        // Posted to the decision thread, so the caller is not held by the subscribe calls, each of
        // which may wait up to 100 ms for initialization.
        AbilityConnectorThread.Decision.THREAD.post(() -> updateEventRegistration(bundle));
    }

    @Override
    public final void initDecisionServiceEngine() {
        KitLog.info(TAG, "initDecisionServiceEngine");
        // Checked without the lock; a concurrent call can still request a second SDK, which
        // onSuccess then releases.
        if (engineReady) {
            KitLog.info(TAG, "initEngine: ignore duplicate init");
            return;
        }
        // Unlike the synchronous path, this neither waits nor creates a latch. Readiness shows up
        // later through isInitEngineFinished.
        synchronized (lock) {
            createSdk();
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineReady;
    }

    /**
     * Must be called with lock held. The latch and create request belong to the thread that holds
     * it.
     */
    private void initDecisionServiceSync() {
        KitLog.warn(TAG, "initDsSync");
        // A latch still above zero is kept. A late callback from an earlier create can then
        // release this wait too.
        if (initLatch == null || initLatch.getCount() == 0) {
            initLatch = new CountDownLatch(1);
        }
        createSdk();
        try {
            // A timeout or an interruption is only logged. The caller decides what to do by
            // re-reading engineReady.
            boolean isAwait = initLatch.await(DS_INIT_TIMEOUT, TimeUnit.MILLISECONDS);
            KitLog.info(TAG, "executeEventSync isAwait:" + isAwait);
        } catch (InterruptedException ex) {
            KitLog.warn(TAG, "executeEventSync error");
        }
    }

    private void updateEventRegistration(Bundle bundle) {
        List<String> enable = new ArrayList<>();
        List<String> disable = new ArrayList<>();
        // Keys whose value reads true are subscribed and the rest unsubscribed. For example,
        // {"a":true,"b":false} registers ["a"] and unregisters ["b"]. Each side is sent only when
        // DsDonateDataUtil yields parameters for it.
        for (String key : bundle.keySet()) {
            if (SecureIntentUtil.getSecureBundleBoolean(bundle, key, true)) {
                enable.add(key);
            } else {
                disable.add(key);
            }
        }
        // 订阅
        DsDonateDataUtil.buildSubscribeParams(enable).ifPresent(map -> registerEvents(enable, map));
        // 取消订阅
        DsDonateDataUtil.buildUnsubscribeParams(disable).ifPresent(map -> unregisterEvents(disable, map));
    }

    private void createSdk() {
        // A handle arriving while one is already held, or after destroy, is released.
        final int generation;
        // The generation is captured before the asynchronous request, so the callbacks can tell
        // whether destroy ran since.
        synchronized (sdkLock) {
            generation = sdkGeneration;
        }
        DecisionServiceSdk.create(IAssistantConfig.getInstance().getAppContext(), null, new DecisionServiceSdkListener() {
            @Override
            public void onError(int errorId, String s) {
                KitLog.warn(TAG, "decisionServiceSdk onError, error:" + errorId);
                synchronized (sdkLock) {
                    if (generation != sdkGeneration) {
                        return;
                    }
                }
                // A failure clears readiness and wakes any synchronous waiter, which then sees
                // engineReady false and reports failure.
                engineReady = false;
                // 通知初始化完成
                if (initLatch != null) {
                    initLatch.countDown();
                }
            }

            @Override
            public void onSuccess(DecisionServiceSdk decisionServiceSdk) {
                KitLog.info(TAG, "decisionServiceSdk onSuccess");
                // 获取sdk句柄成功，通知初始化完成
                synchronized (sdkLock) {
                    if (generation != sdkGeneration) {
                        decisionServiceSdk.release();
                        return;
                    }
                    // A second handle is released, but readiness is still set. Activation
                    // therefore runs only once, for the first handle kept.
                    if (sdk != null) {
                        decisionServiceSdk.release();
                    } else {
                        sdk = decisionServiceSdk;
                        activate();
                    }
                    engineReady = true;
                }
                if (initLatch != null) {
                    initLatch.countDown();
                }
            }
        });
    }

    /**
     * 激活决策服务
     */
    private void activate() {
        KitLog.debug(TAG, "dsActivate");
        // Called right after sdk is assigned inside sdkLock, so the handle is present and the
        // activate event is sent with no callback and -1.
        Optional.ofNullable(sdk).ifPresent(DecisionServiceAbilityProxy::sendActivateEvent);
    }

    /**
     * 去激活决策服务
     */
    private void inactivateDecisionService() {
        KitLog.debug(TAG, "dsInactivate");
        // Sends the inactivate event only if a handle is held.
        Optional.ofNullable(sdk).ifPresent(DecisionServiceAbilityProxy::sendInactivateEvent);
    }

    private boolean validateDsMessage(Intent intent, VoicekitCallback voicekitCallback) {
        if (intent == null || voicekitCallback == null) {
            KitLog.error(TAG, "dispatchMessage intent or callback is Null");
            return false;
        }
        // The "session" and "content" extras are JSON strings turned into beans by GsonUtils. A
        // bean that comes back null fails the checks below.
        final DecisionMessageBean.DecisionMessageSession session = GsonUtils.toBean(
            SecureIntentUtil.getSecureIntentString(intent, "session"), DecisionMessageBean.DecisionMessageSession.class);
        final DecisionMessageBean.DecisionMessageContent content = GsonUtils.toBean(
            SecureIntentUtil.getSecureIntentString(intent, "content"), DecisionMessageBean.DecisionMessageContent.class);
        if (!validateSession(session)) {
            return false;
        }
        return validateContent(content);
    }

    private boolean validateSession(DecisionMessageBean.DecisionMessageSession session) {
        if (session == null) {
            KitLog.error(TAG, "dispatchMessage params error: session is invalid");
            return false;
        }
        // Every one of messageName, sessionId, version, sender, receiver, appId and deviceId must
        // be non-empty.
        if (TextUtils.isEmpty(session.getMessageName())
            || TextUtils.isEmpty(session.getSessionId())
            || TextUtils.isEmpty(session.getVersion())) {
            KitLog.error(TAG, "dispatchMessage session error: values");
            return false;
        }
        if (TextUtils.isEmpty(session.getSender()) || TextUtils.isEmpty(session.getReceiver())) {
            KitLog.error(TAG, "dispatchMessage session error: sender or receiver");
            return false;
        }
        if (TextUtils.isEmpty(session.getAppId()) || TextUtils.isEmpty(session.getDeviceId())) {
            KitLog.error(TAG, "dispatchMessage session error: appId or deviceId");
            return false;
        }
        return true;
    }

    private boolean validateContent(DecisionMessageBean.DecisionMessageContent content) {
        if (content == null) {
            KitLog.error(TAG, "dispatchMessage params error: content is invalid");
            return false;
        }
        if (TextUtils.isEmpty(content.getContentVersion())
            || content.getContentDatas() == null
            || content.getContentDatas().isEmpty()) {
            KitLog.error(TAG, "dispatchMessage content error: data empty");
            return false;
        }
        // Only the first entry of contentDatas is checked: it needs a header with namespace and
        // name, and a payload with a JSON object.
        HeaderPayload headerPayload = content.getContentDatas().get(0);
        if (headerPayload == null || headerPayload.getHeader() == null
            || TextUtils.isEmpty(headerPayload.getHeader().getNamespace())
            || TextUtils.isEmpty(headerPayload.getHeader().getName())) {
            KitLog.error(TAG, "dispatchMessage content error: header");
            return false;
        }
        if (headerPayload.getPayload() == null || headerPayload.getPayload().getJsonObject() == null) {
            KitLog.error(TAG, "dispatchMessage content error: payload");
            return false;
        }
        return true;
    }

    /**
     * 注册api返回失败
     *
     * @param voicekitCallback 注册回调
     */
    private void replyFailure(VoicekitCallback voicekitCallback) {
        // Failure is code -1 with no bundle. A null callback is skipped rather than invoked.
        final VoicekitCallbackInfo info = new VoicekitCallbackInfo(-1, null);
        Optional.ofNullable(voicekitCallback).ifPresent(VoicekitCallback -> invokeCallback(info, VoicekitCallback));
    }

    /**
     * 注册api结果回调
     *
     * @param info 结果
     * @param voicekitCallback 业务回调
     */
    private static void invokeCallback(VoicekitCallbackInfo info, VoicekitCallback voicekitCallback) {
        voicekitCallback.onCallback(info);
    }

    /**
     * 订阅事件
     *
     * @param eventNames 订阅的事件
     * @param params 订阅的参数
     */
    private void registerEvents(List<String> eventNames, Map params) {
        // The boolean is only logged. Unlike startup registration, this path makes one attempt and
        // does not retry.
        boolean isSubscribeDone = executeEvent("huawei.intent.action.EventRegister", "VAssiatant", params, false);
        KitLog.info(TAG, "updateServiceRegisterState register service eventNames:" + Arrays.toString(eventNames.toArray(new String[0]))
                + ", isSubscribeDone:" + isSubscribeDone);
    }

    /**
     * 取消订阅事件
     *
     * @param eventNames 订阅的事件
     * @param params 取消订阅的参数
     */
    private void unregisterEvents(List<String> eventNames, Map params) {
        // Unsubscribing uses the action "unsubscribeEvents", not the EventRegister action used for
        // subscribing.
        boolean isUnsubscribeDone = executeEvent("unsubscribeEvents", "VAssiatant", params, false);
        KitLog.info(TAG, "updateServiceRegisterState unregister service eventNames:" + Arrays.toString(eventNames.toArray(new String[0]))
            + ", isUnsubscribeDone:" + isUnsubscribeDone);
    }

    /**
     * Static and taking the handle as a parameter, so it can be applied through Optional.ifPresent
     * as a method reference.
     */
    private static void sendActivateEvent(DecisionServiceSdk localSdk) {
        KitLog.debug(TAG, "DecisionService activate:"
            + localSdk.executeEvent("com.huawei.intent.intents.activate", "hivoice", new HashMap<>(), null, -1));
    }

    private static void sendInactivateEvent(DecisionServiceSdk localSdk) {
        KitLog.debug(TAG, "DecisionService inactivate:"
            + localSdk.executeEvent("com.huawei.intent.intents.inactivate", "hivoice", new HashMap<>(), null, -1));
    }

    private void registerIfNeeded() {
        KitLog.info(TAG, "decision registerIfNeed");
        // Registration is scheduled only when this saved bundle exists and has at least one key.
        VoiceKitSdkContext.getInstance()
            .get("Constants.UserData.SubActiveSuggest", Bundle.class)
            .filter(DecisionServiceAbilityProxy::hasKeys)
            .ifPresent(bundle -> collectRegisterEvents(bundle));
    }

    private static boolean hasKeys(Bundle bundle) {
        return bundle.keySet().size() > 0;
    }

    private void collectRegisterEvents(Bundle bundle) {
        for (String key : bundle.keySet()) {
            // Here a key counts only when its value reads true; updateEventRegistration's read of
            // the same kind of bundle defaults the other way.
            if (SecureIntentUtil.getSecureBundleBoolean(bundle, key, false)) {
                registerEventNames.add(key);
            }
        }
        List<String> pendingEvents = registerEventNames;
        // No task is scheduled when none of the keys is flagged true.
        if (pendingEvents == null || pendingEvents.size() == 0) {
            KitLog.info(TAG, "event is empty");
            return;
        }
        KitLog.debug(TAG, "DecisionServiceAbilityProxy register events:{}", Arrays.toString(registerEventNames.toArray(new String[0])));
        DsDonateDataUtil.buildSubscribeParams(registerEventNames)
            .ifPresent(params -> scheduleRegisterTask(params));
    }

    private void scheduleRegisterTask(Map params) {
        KitLog.info(TAG, "schedule register");
        // An earlier task is cancelled and its executor shut down before a new one replaces both
        // fields.
        if (registerTask != null) {
            cancelRegisterTask();
        }
        // Each schedule creates its own one-thread executor; cancel stops the task and shuts the
        // executor down.
        registerExecutor = new ScheduledThreadPoolExecutor(1);
        registerTask = scheduleNamedTask(registerExecutor,
            () -> registerEventsWithRetry(params), REGISTER_INIT_DELAY, REGISTER_DELAY, REGISTER_TASK);
    }

    private void registerEventsWithRetry(Map params) {
        // Each run makes one register attempt through executeEvent. A success cancels the task,
        // and the counter stops it after 11 runs, roughly 20 seconds plus run time.
        boolean isDone = executeEvent("huawei.intent.action.EventRegister", "VAssiatant", params, false);
        if (isDone) {
            cancelRegisterTask();
        }
        registerRetryCount += 1;
        if (registerRetryCount > MAX_RETRY_COUNT) {
            cancelRegisterTask();
        }
    }

    private ScheduledFuture scheduleNamedTask(ScheduledThreadPoolExecutor executor, Runnable runnable, long initialDelay, long delay, String name) {
        KitLog.debug(TAG, "Execute runnable in scheduleWithFixedDelayed, name: {}", name);
        // An empty name schedules the runnable as is. Otherwise a wrapper renames the pool thread
        // before every run.
        return TextUtils.isEmpty(name) ? executor.scheduleWithFixedDelay(runnable, initialDelay, delay, TimeUnit.MILLISECONDS) : executor
            .scheduleWithFixedDelay(() -> runNamed(name, runnable), initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    private static void runNamed(String name, Runnable runnable) {
        // The name stays on the thread after the run, since it is not restored.
        Thread.currentThread().setName(name);
        runnable.run();
    }

    private void cancelRegisterTask() {
        KitLog.info(TAG, "cancel register task");
        // cancel(false) lets an attempt already running finish. The task calls this on itself
        // after a success, and the shutdown also stops further periodic runs.
        Optional.ofNullable(registerTask).filter(DecisionServiceAbilityProxy::isTaskActive).ifPresent(DecisionServiceAbilityProxy::cancelTask);
        Optional.ofNullable(registerExecutor).ifPresent(ScheduledThreadPoolExecutor::shutdown);
        // Resetting here means a newly scheduled task starts counting its attempts from zero.
        registerRetryCount = 0;
    }

    private static boolean isTaskActive(ScheduledFuture task) {
        return !task.isCancelled() && !task.isDone();
    }

    private static void cancelTask(ScheduledFuture task) {
        task.cancel(false);
    }
}
