/*
 * Bridges a voice assistant's visible-ability requests to the VisibleManager plugin and relays the
 * plugin's listener events back to one registered callback. Most work is posted to the
 * VisibleAbility handler thread, and delayed tasks there are grouped by two token objects so they
 * can be cancelled together. The class tracks init state and caches the latest visible info, full
 * info and tips text. Two latches let callers block for a bounded time, one for the tips result in
 * showTips and one for fresh visible info in syncGetVisibleInfo. initVisible must succeed, which
 * is signalled through onInit, before start, show, execute or info requests take effect.
 */
package com.huawei.hiassistant.voice.abilityconnector.visible;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.VisibleTipsParseUtil;
import com.huawei.hiassistant.platform.base.util.report.VisibleReportUtil;
import com.huawei.hiassistant.visible.northinterface.VisibleManager;
import com.huawei.hiassistant.visible.northinterface.VisibleManagerListener;
import com.huawei.hiassistant.voice.R;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * visible abilityProxy
 */
public class VisibleAbilityProxy implements VisibleAbilityInterface {
    /**
     * Passed to onError, with ERROR_MSG, when initVisible finds the VisibleManager class absent.
     */
    private static final int ERROR_CODE = -1;
    private static final String ERROR_MSG = "init failed";
    private static final String MSG_INIT_FAILED = "init failed";

    /**
     * Delay in milliseconds between startRecordTimer and the showTips it schedules.
     */
    private static final int MAX_WAIT_TIME_FOR_VAD_FONT = 2000;

    /**
     * Delay in milliseconds before startVisible retries with its cached bundle while init is still
     * pending.
     */
    private static final int MAX_WAIT_TIME_FOR_INIT = 1000;

    /**
     * Longest time, in milliseconds, that synchronous showTips blocks waiting for onShowTips.
     */
    private static final int MAX_WAIT_TIME_FOR_EXECUTOR = 1000;

    /**
     * Report code for an app entry whose tips array is non-empty.
     */
    private static final int TIPS_OK = 0;

    /**
     * Report code for an empty tips array; it is also the first argument of notifyUpdated and the
     * errorCode that execute returns before init.
     */
    private static final int NO_TIPS_OK = 1;

    private static final String TAG = "VisibleAbilityProxy";

    /**
     * Checked with PluginUtil.hasClass before initVisible, destroy and releaseVisible touch
     * VisibleManager.
     */
    private static final String VISIBLE_CLASS_NAME = "com.huawei.hiassistant.visible.northinterface.VisibleManager";


    /**
     * Tags the delayed startVisible retry, so onInit, stopVisible and releaseVisible can cancel
     * just that task.
     */
    private final Object startVisibleToken = new Object();

    /**
     * Tags the delayed showTips posted by startRecordTimer, so it can be cancelled on its own.
     */
    private final Object audioRecordToken = new Object();

    /**
     * Starts as a no-op callback and is reset to one in destroy, so listener events with no
     * registered callback are dropped.
     */
    private VisibleAbilityInterface.Callback visibleAbilityCallback;

    /**
     * Latest bundle from a startVisible call made before init; onInit replays it once and clears
     * it.
     */
    private Bundle startCacheBundle;

    /**
     * Null means no info has arrived since creation or the last stop, release or destroy;
     * syncGetVisibleInfo waits only while it is null.
     */
    private AtomicReference<String> cachedVisibleInfo = new AtomicReference<>(null);

    private AtomicReference<String> cachedVisibleFullInfo = new AtomicReference<>("");

    /**
     * Set true only by the listener's onInit; stop does not clear it, while release and destroy
     * do.
     */
    private boolean isInitSuccess;

    /**
     * Raw tips text from the last accepted onShowTips, cleared before each new tips request.
     */
    private String cachedTipsInfo = "";

    /**
     * Counted down by notifyUpdated to wake syncGetVisibleInfo; replaced there once it has reached
     * zero.
     */
    private volatile CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * Counted down by an accepted onShowTips to wake a synchronous showTips.
     */
    private CountDownLatch executorDownLatch = new CountDownLatch(1);

    /**
     * True from the moment a tips request is posted until its result is handled or abandoned;
     * onShowTips is ignored while it is false.
     */
    private volatile boolean isInExecuteShowTips;

    /**
     * Type of the pending tips request, used when reporting; -1 when none is pending.
     */
    private volatile int showType;

    private volatile String asrText;

    public VisibleAbilityProxy() {
        KitLog.info(TAG, "VisibleAbilityProxy create");
        // A no-op callback is installed first, so events are safe to forward before
        // registerCallback is called.
        visibleAbilityCallback = createPseudoVisibleCallback();
    }

    private VisibleManagerListener createManagerListener() {
        return new VisibleManagerListener() {
            @Override
            public void notifyUpdated(Bundle bundle) {
                // A missing key yields an empty, non-null string, which still counts as received
                // and ends a syncGetVisibleInfo wait.
                String info = bundle.getString("visibleInfo", "");
                KitLog.info(TAG, "notifyUpdated visibleInfo");
                cachedVisibleInfo.set(info);

                visibleAbilityCallback.notifyUpdated(NO_TIPS_OK, info);
                // The count drops only after the cache is set, so a woken waiter reads the new
                // value.
                countDownLatch.countDown();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                visibleAbilityCallback.onError(errCode, errMsg);
            }

            @Override
            public void onGetVisibleFullInfo(String fullInfo) {
                // Full info is only cached for getCachedVisibleFullInfo and is not forwarded to
                // the callback.
                cachedVisibleFullInfo.set(fullInfo);
            }

            @Override
            public void onHideTips() {
            }

            @Override
            public void onInit() {
                isInitSuccess = true;

                visibleAbilityCallback.onInit();
                // The pending retry is cancelled because the cached bundle is replayed right here,
                // which stops it from starting twice.
                AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
                if (startCacheBundle != null) {
                    VisibleManager.getInstance().startVisible(startCacheBundle);
                    startCacheBundle = null;
                }
            }

            @Override
            public void onShowTips(String tipsInfo) {
                doOnShowTips(tipsInfo);
            }

            @Override
            public void onStart() {
                visibleAbilityCallback.onStart();
            }

            @Override
            public void onStop() {
                visibleAbilityCallback.onStop();
            }

            @Override
            public int showExecuteUi(int eventId, int subId, Bundle bundle) {
                visibleAbilityCallback.showExecuteUi(eventId, subId, bundle);
                return 0;
            }
        };
    }

    private VisibleAbilityInterface.Callback createPseudoVisibleCallback() {
        return new VisibleAbilityInterface.Callback() {
            @Override
            public void notifyUpdated(int i, String s) {
                // ignore
            }

            @Override
            public void onError(int i, String s) {
                // ignore
            }

            @Override
            public void onInit() {
                // ignore
            }

            @Override
            public void onShowTips(String s) {
                // ignore
            }

            @Override
            public void onStart() {
                // ignore
            }

            @Override
            public void onStop() {
                // ignore
            }

            @Override
            public void showExecuteUi(int uuid, int requestType, Bundle bundle) {
                // ignore
            }
        };
    }

    /**
     * Accepts a tips result only while a request is pending. For type 0 it tells the callback a
     * short hint: with error code 0 it is the speakable-scene string resource, and with any other
     * code it is an empty string. Other types are only reported. It then wakes a synchronous
     * waiter and clears the pending state, so a duplicate result is ignored.
     */
    private void doOnShowTips(String tipsInfo) {
        KitLog.debug(TAG, "onShowTips");
        if (!isInExecuteShowTips) {
            KitLog.warn(TAG, "not in showing,ignore this");
            return;
        }
        cachedTipsInfo = tipsInfo;
        if (showType == 0) {
            int errorCode = VisibleTipsParseUtil.getErrorCodeFromTipsInfo(cachedTipsInfo);
            String brieftts = errorCode != 0 ? ""
                : IAssistantConfig.getInstance()
                    .getString(R.string.brieftts_HCI_visible_speakable_scene_hint);
            Optional.ofNullable(visibleAbilityCallback).ifPresent(callback -> callback.onShowTips(brieftts));
        }
        // Reporting runs before showType is reset to -1, so each report carries the request's
        // type.
        reportVisibleTipsPoint();
        if (executorDownLatch.getCount() > 0) {
            executorDownLatch.countDown();
        }
        isInExecuteShowTips = false;
        showType = -1;
    }

    /**
     * Reports one entry per app in the tips text. Entries that are not objects, or that lack a
     * primitive errorCode, are skipped. For example, errorCode 5 is reported as 5; errorCode 0
     * with tips [] is reported as NO_TIPS_OK (1); and errorCode 0 with one or more tips is
     * reported as TIPS_OK (0). A parse exception ends the loop, but entries already reported stay
     * reported.
     */
    private void reportVisibleTipsPoint() {
        if (TextUtils.isEmpty(cachedTipsInfo)) {
            KitLog.debug(TAG, "tipsInfo is empty");
            return;
        }
        JsonArray tipsArray = VisibleTipsParseUtil.parseAppsTipsArray(cachedTipsInfo);
        int tipsCount = tipsArray.size();
        for (int i = 0; i < tipsCount; i++) {
            try {
                JsonElement tipsElement = tipsArray.get(i);
                if (tipsElement == null || !tipsElement.isJsonObject()) {
                    continue;
                }
                JsonObject tipsObject = tipsElement.getAsJsonObject();
                JsonElement errorCodeElement = tipsObject.get("errorCode");
                if (errorCodeElement == null || !errorCodeElement.isJsonPrimitive()) {
                    continue;
                }
                int errorCode = errorCodeElement.getAsInt();
                JsonElement packageElement = tipsObject.get("foregroundPackageName");
                // A missing or non-primitive package name is reported as an empty string.
                String packageName = (packageElement == null || !packageElement.isJsonPrimitive())
                    ? "" : packageElement.getAsString();
                if (errorCode != 0) {
                    VisibleReportUtil.reportTipsShowTimes(showType, packageName, errorCode);
                } else {
                    JsonElement tipsElement2 = tipsObject.get("tips");
                    if (tipsElement2 == null || !tipsElement2.isJsonArray()) {
                        continue;
                    }
                    JsonArray tipsArray2 = tipsElement2.getAsJsonArray();
                    if (tipsArray2.isEmpty()) {
                        VisibleReportUtil.
                            reportTipsShowTimes(showType, packageName, NO_TIPS_OK);
                    } else {
                        VisibleReportUtil.reportTipsShowTimes(showType, packageName,
                            TIPS_OK);
                    }
                }
            } catch (UnsupportedOperationException | IllegalStateException | NumberFormatException exception) {
                KitLog.error(TAG, "reportVisibleTipsPoint error");
                break;
            }
        }
    }

    /**
     * The reset and the pending flag are set on the handler thread just before the plugin is
     * asked, so results from an earlier request are not mixed in.
     */
    private void showTipsInner(final int type) {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            KitLog.debug(TAG, "showTips inner");
            cachedTipsInfo = "";
            isInExecuteShowTips = true;
            showType = type;
            VisibleManager.getInstance().showTips();
        });
    }

    @Override
    public void cancelRecordTimer() {
        KitLog.debug(TAG, "cancelRecordTimer");
        // Stops a tips request scheduled by startRecordTimer that has not run yet.
        AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
    }

    @Override
    public void destroy() {
        // Also puts back the no-op callback, so plugin events that arrive after destroy reach no
        // one.
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            isInitSuccess = false;
            startCacheBundle = null;
            isInExecuteShowTips = false;
            showType = -1;
            visibleAbilityCallback = createPseudoVisibleCallback();
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                VisibleManager.getInstance().release();
            }
            KitLog.info(TAG, "destroy");
            cachedVisibleInfo.set(null);
            cachedTipsInfo = "";
        });
    }

    @Override
    public Bundle execute(Bundle cmdBundle) {
        // Runs on the caller's thread, not posted. Before init it returns a bundle holding only
        // errorCode 1.
        if (!isInitSuccess) {
            KitLog.info(TAG, MSG_INIT_FAILED);
            Bundle result = new Bundle();
            result.putInt("errorCode", NO_TIPS_OK);
            return result;
        }
        return VisibleManager.getInstance().execute(cmdBundle);
    }

    @Override
    public String getAsrText() {
        return asrText;
    }

    @Override
    public String getCacheTipsInfo() {
        return cachedTipsInfo;
    }

    @Override
    public String getCachedVisibleFullInfo() {
        return cachedVisibleFullInfo.get();
    }

    @Override
    public String getCachedVisibleInfo() {
        return cachedVisibleInfo.get();
    }

    @Override
    public void getVisibleInfo() {
        // The answer does not come back here; it arrives later through the listener's
        // notifyUpdated, which fills cachedVisibleInfo.
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.info(TAG, MSG_INIT_FAILED);
                return;
            }
            VisibleManager.getInstance().notifyUpdated(2, new Bundle());
        });
    }

    @Override
    public void hideTips() {
        // Init is checked on the caller's thread. Clearing the pending flag on the handler makes
        // any late onShowTips result be ignored.
        if (!isInitSuccess) {
            KitLog.warn(TAG, "not initVisible can not hideTips");
            return;
        }
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            isInExecuteShowTips = false;
            VisibleManager.getInstance().hideTips();
        });
    }

    @Override
    public void initConnector() {

    }

    @Override
    public void initVisible(Bundle config, List ruleList) {
        KitLog.info(TAG, "initVisible");
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            // If the plugin class is missing, init fails at once with onError(-1, "init failed").
            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                if (isInitSuccess) {
                    KitLog.info(TAG, "visible is initialized, ignore this");
                    // A repeat call after success only repeats onInit to the current callback and
                    // does not init the plugin again.
                    visibleAbilityCallback.onInit();
                    return;
                }
                Object vtIdInfo = VoiceKitSdkContext.getInstance().get("vtId");
                // The vtId from the SDK context is copied into the config only when it is stored
                // as a String.
                if (vtIdInfo instanceof String) {
                    String vtId = (String) vtIdInfo;
                    config.putString("vtId", vtId);
                }
                VisibleManager.getInstance().initVisible(config, ruleList, createManagerListener());
            } else {
                KitLog.error(TAG, MSG_INIT_FAILED);
                isInitSuccess = false;
                visibleAbilityCallback.onError(ERROR_CODE, ERROR_MSG);
            }
        });
    }

    @Override
    public boolean isInitEngineFinished() {
        return isInitSuccess;
    }

    @Override
    public void registerCallback(VisibleAbilityInterface.Callback callback) {
        // destroy replaces this callback again with a no-op one, so it must be registered again
        // after destroy.
        visibleAbilityCallback = callback;
    }

    @Override
    public void releaseVisible() {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            // Both kinds of delayed task are cancelled first, so neither can run against a
            // released plugin.
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
            isInitSuccess = false;
            startCacheBundle = null;
            isInExecuteShowTips = false;
            showType = -1;
            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                // hide-->release
                VisibleManager.getInstance().hideTips();
                VisibleManager.getInstance().release();
            }
            cachedVisibleInfo.set(null);
            cachedTipsInfo = "";
        });
    }

    @Override
    public void setAsrText(String text) {
        this.asrText = text;
    }

    /**
     * Does nothing before init. In sync mode the caller blocks up to 1000 ms. For example, if
     * onShowTips arrives after 300 ms, await returns true. If nothing arrives, await returns false
     * and a report with code 4 and an empty package is sent. Either way the pending state is
     * cleared, so a late result is ignored. In async mode it returns at once.
     */
    @Override
    public void showTips(final int type, boolean isSyncMode) {
        KitLog.debug(TAG, "showTips");
        if (!isInitSuccess) {
            KitLog.warn(TAG, "not initVisible can not showTips");
            return;
        }
        if (isSyncMode) {
            // A latch still at 1, left by a wait that timed out, is reused; only one that has
            // already reached zero is replaced.
            if (executorDownLatch.getCount() == 0) {
                executorDownLatch = new CountDownLatch(1);
            }
            showTipsInner(type);
            try {
                boolean isAwaitOk = executorDownLatch.await(MAX_WAIT_TIME_FOR_EXECUTOR,
                        TimeUnit.MILLISECONDS);
                KitLog.debug(TAG, "showTips isAwaitOk : {}", isAwaitOk);
                if (!isAwaitOk) {
                    VisibleReportUtil
                        .reportTipsShowTimes(showType, "", 4);
                }
                showType = -1;
            } catch (InterruptedException e) {
                KitLog.error(TAG, "error lock, time out");
            }
            isInExecuteShowTips = false;
        } else {
            showTipsInner(type);
        }
    }

    @Override
    public void startRecordTimer() {
        KitLog.debug(TAG, "startRecordTimer");
        // Any earlier schedule is replaced, so only the last recording start leads to a tips
        // request.
        AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
        // 录音开始后，2s内暂时不能showTips
        AbilityConnectorThread.VisibleAbility.THREAD.getHandler().postDelayed(() -> {
            // Tips are requested only if the platform still reports visible as started when the
            // delay ends.
            if (!ModuleInstanceFactory.State.platformState().isVisibleStarted()) {
                KitLog.warn(TAG, "not startVisible");
                return;
            }
            KitLog.debug(TAG, "startRecordTimer showTips");
            showTips(0, false);
        }, audioRecordToken, MAX_WAIT_TIME_FOR_VAD_FONT);
    }

    /**
     * Before init, only the newest bundle is kept and one retry is scheduled 1000 ms later. The
     * retry starts visible only if init has succeeded by then and the bundle is still cached. If
     * onInit comes first, it replays the bundle and cancels the retry.
     */
    @Override
    public void startVisible(Bundle startBundle) {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.warn(TAG, "wait for init");
                AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
                startCacheBundle = startBundle;
                AbilityConnectorThread.VisibleAbility.THREAD.getHandler().postDelayed(() -> {
                    if (isInitSuccess && startCacheBundle != null) {
                        VisibleManager.getInstance().startVisible(startCacheBundle);
                    }
                }, startVisibleToken, MAX_WAIT_TIME_FOR_INIT);
                return;
            }
            VisibleManager.getInstance().startVisible(startBundle);
        });
    }

    @Override
    public void stopVisible() {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            // Pending timers and the cached start bundle are dropped even when init never
            // succeeded.
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(startVisibleToken);
            AbilityConnectorThread.VisibleAbility.THREAD.getHandler().removeCallbacksAndMessages(audioRecordToken);
            startCacheBundle = null;
            if (!isInitSuccess) {
                KitLog.info(TAG, MSG_INIT_FAILED);
                return;
            }
            isInExecuteShowTips = false;
            showType = -1;
            VisibleManager.getInstance().hideTips();
            VisibleManager.getInstance().stopVisible();
            // Clearing the cache makes the next syncGetVisibleInfo wait for fresh info instead of
            // returning stale data.
            cachedVisibleInfo.set(null);
            cachedTipsInfo = "";
        });
    }

    @Override
    public String syncGetVisibleInfo() {
        // A wait time that is missing or 0 returns the cache at once, and that value may be null.
        int waitTime = VoiceKitSdkContext.getInstance().get("visibleWaitTime", Integer.class).orElse(0);

        if (waitTime == 0) {
            return cachedVisibleInfo.get();
        }
        // For example, with a wait time of 500 and nothing cached, it waits up to 500 ms for
        // notifyUpdated. On timeout it returns whatever is cached, which may still be null.
        if (cachedVisibleInfo.get() == null) {
            if (countDownLatch.getCount() == 0) {
                countDownLatch = new CountDownLatch(1);
            }
            try {
                // The cache is checked again just before waiting, so info that arrived in the
                // meantime skips the wait.
                boolean isAwaitOk = cachedVisibleInfo.get() != null
                    || countDownLatch.await(waitTime, TimeUnit.MILLISECONDS);
                KitLog.debug(TAG, "syncGetVisibleInfo isAwaitOk : {}", isAwaitOk);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "error lock, time out");
            }
        }
        return cachedVisibleInfo.get();
    }
}
