/*
 * Routes TTS requests either to one of two shared proxies, chosen by the last "ttsMode" intent
 * extra read into currentTtsMode (3 picks the cloud proxy, any other value the default one), or to
 * a per-task proxy looked up by the task name of a DsEventCallerAppinfo. The overloads without
 * appInfo pass null and so always take the shared path. Per-task proxies are only created in
 * registerCallback, so it must run for a task before initTtsEngine, textToSpeak or stopSpeak can
 * reach that task; until then those calls find no proxy and do nothing. Entries leave the map when
 * the proxy reports a timeout or tone change through MultiInstanceTimeOutImpl, or on destroy. Most
 * methods serialize on TTS_RESOURCE_LOCK; initTtsEngine takes it on the Tts connector thread, and
 * isSpeaking takes no lock.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Tts能力代理类
 */
public class TtsAbilityProxyWrapper implements TtsAbilityInterface {
    private static final String TAG = "TtsAbilityProxyWrapper";

    /**
     * 默认TTS模式
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Read by the ability manager before it instantiates this class, so that the class is
     * initialized first.
     */
    public static int classLoadFlag;

    /**
     * Static, so every wrapper instance in the process shares this one lock and their TTS calls
     * are serialized with each other.
     */
    private static final Object TTS_RESOURCE_LOCK = new Object();

    private static final String TASK_NAME = "taskName";
    private static final String PACKAGE_NAME = "packageName";

    /**
     * Size handed to FixedLinkedHashMap for the per-task proxy map.
     */
    private static final int MAX_TTS_BUNDLE_COUNT = 20;

    private TtsAbilityProxy defaultAbilityProxy;
    private TtsAbilityProxy ttsSdkCloudAbility;
    /**
     * -1 until a "ttsMode" extra is read; a missing extra also yields -1. Only 3 selects
     * ttsSdkCloudAbility, so -1, 0 or 5 all select defaultAbilityProxy.
     */
    private int currentTtsMode = -1;
    // Synchronized on the map itself, not on TTS_RESOURCE_LOCK: proxies report timeouts and tone
    // changes while holding their own lock, which TTS_RESOURCE_LOCK holders also take.
    private final Map<String, TtsAbilityProxy> taskName2TtsAbility
            = Collections.synchronizedMap(new FixedLinkedHashMap<>(MAX_TTS_BUNDLE_COUNT));

    /**
     * Both shared proxies get a null timeout listener, unlike per-task proxies, which report back
     * through MultiInstanceTimeOutImpl.
     */
    public TtsAbilityProxyWrapper() {
        defaultAbilityProxy = new TtsAbilityProxy(null);
        ttsSdkCloudAbility = new TtsAbilityProxy(null);
    }

    // 兼容单实例
    private TtsAbilityProxy getCurrentAbilityProxy() {
        return getCurrentAbilityProxy(null);
    }

    // 兼容单实例
    @Override
    public void initTtsEngine(Intent intent) {
        initTtsEngine(intent, null);
    }

    // 兼容单实例
    @Override
    public boolean isSpeaking() {
        return isSpeaking(null);
    }

    @Override
    public void registerCallback(TtsAbilityInterface.Callback ttsListener, String flag) {
        // "NORTH_INTERFACE" registers only on the default proxy and
        // "NORTH_INTERFACE_TTS_SDK_CLOUD" only on the cloud proxy; any other flag, null included,
        // registers the listener on both.
        if ("NORTH_INTERFACE".equals(flag)) {
            if (defaultAbilityProxy != null){
                defaultAbilityProxy.registerCallback(ttsListener, flag);
            }
            return;
        }
        if ("NORTH_INTERFACE_TTS_SDK_CLOUD".equals(flag)) {
            if (ttsSdkCloudAbility != null){
                ttsSdkCloudAbility.registerCallback(ttsListener, flag);
            }
            return;
        }
        if (defaultAbilityProxy != null){
            defaultAbilityProxy.registerCallback(ttsListener, flag);
        }
        if (ttsSdkCloudAbility != null){
            ttsSdkCloudAbility.registerCallback(ttsListener, flag);
        }
    }

    // 兼容单实例
    @Override
    public void stopSpeak() {
        stopSpeak(null);
    }

    // 兼容单实例
    @Override
    public void textToSpeak(String txt, String uuid, @Nullable Intent ext) {
        textToSpeak(txt, uuid, ext, null);
    }

    /**
     * With a non-null appInfo that is not a DsEventCallerAppinfo the key is "", and since
     * registerCallback never stores an empty task name, the lookup yields null.
     */
    private <T> TtsAbilityProxy getCurrentAbilityProxy(T appInfo) {
        if (null == appInfo) {
            return (currentTtsMode == 3) ? ttsSdkCloudAbility : defaultAbilityProxy;
        }
        String taskName = this.getTaskName(appInfo);
        return taskName2TtsAbility.get(taskName);
    }

    @Override
    public void initTtsEngine(Intent ext, Object appInfo) {
        // Runs asynchronously, so the method returns before the engine starts; callers poll
        // isInitEngineFinished or isTtsEngineInitFinished to learn when it is done.
        AbilityConnectorThread.Tts.THREAD.post(() -> {
            KitLog.debug(TAG, "initTtsEngine start");
            synchronized (TTS_RESOURCE_LOCK) {
                if (ext == null) {
                    return;
                }
                if (appInfo == null) {
                    // Only the shared path updates the mode; per-task calls leave currentTtsMode
                    // as it was.
                    currentTtsMode = SecureIntentUtil.getSecureIntentInt(ext, "ttsMode", -1);
                }
                KitLog.debug(TAG, "initTtsEngine ttsMode " + this.currentTtsMode);
                Optional.ofNullable(getCurrentAbilityProxy(appInfo))
                        .ifPresent(tai -> {
                            // Adds taskName and packageName extras to the caller's own intent
                            // object before forwarding it to the proxy.
                            ext.putExtras(getDefaultIntent(appInfo));
                            KitLog.debug(TAG, "initTtsEngine tts " + tai.hashCode());
                            if (null == appInfo) {
                                tai.initTtsEngine(ext);
                            } else {
                                tai.initTtsEngine(ext, appInfo);
                            }
                        });
            }
        });
    }

    @Override
    public void textToSpeak(String txt, String uuid, @Nullable Intent ext, Object appInfo) {
        // Unlike initTtsEngine this runs on the caller's thread while holding the lock.
        synchronized (TTS_RESOURCE_LOCK) {
            if (appInfo == null && ext != null) {
                this.currentTtsMode = SecureIntentUtil.getSecureIntentInt(ext, "ttsMode", -1);
            }
            KitLog.debug(TAG, "textToSpeak ttsMode " + this.currentTtsMode);
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(appInfo);
            if (ttsAbilityProxy != null) {
                // A request made while speech is in progress is rejected with the active utterance
                // id rather than queued or interrupting it. For the shared path isSpeaking checks
                // both shared proxies, so cloud speech also blocks a default-mode request.
                if (isSpeaking(appInfo)) {
                    ttsAbilityProxy.rejectAlreadySpeaking(uuid, ext, getSpeakingUtteranceId(appInfo));
                    return;
                }
                ttsAbilityProxy.textToSpeak(txt, uuid, ext);
                return;
            }
            KitLog.warn(TAG, "ttsAbilityProxy is null");
        }
    }

    /**
     * Three cases: null checks both shared proxies; the string "ALL" also checks every per-task
     * proxy; anything else checks only that task's proxy, and a missing proxy counts as not
     * speaking.
     */
    @Override
    public boolean isSpeaking(Object appInfo) {
        boolean isSpeaking;
        if (appInfo == null) {
            isSpeaking = isVaTtsSpeaking();
        } else if (appInfo instanceof String && TextUtils.equals(String.valueOf(appInfo), "ALL")) {
            isSpeaking = isVaTtsSpeaking() || isThirdAppMapHasSpeaking();
            KitLog.debug(TAG, "all isSpeaking : " + isSpeaking);
        } else {
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(appInfo);
            isSpeaking = ttsAbilityProxy != null && ttsAbilityProxy.isSpeaking();
        }
        KitLog.debug(TAG, "isSpeaking : " + isSpeaking);
        return isSpeaking;
    }

    @Override
    public void stopSpeak(Object appInfo) {
        // With null appInfo this stops the proxy selected by the current mode, not both shared
        // proxies.
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "stopSpeak");
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(appInfo);
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.stopSpeak();
            }
        }
    }

    /**
     * Creates a task's proxy on first call. Later calls keep the existing proxy, without
     * registering the new listener, unless appInfo carries a different tone and the proxy is idle.
     * Example: stored tone 1, incoming tone 2, not speaking, so the proxy is destroyed and
     * replaced; incoming tone 1, so the call returns early.
     */
    @Override
    public void registerCallback(TtsAbilityInterface.Callback ttsListener, String flag, Object appInfo) {
        String taskName = getTaskName(appInfo);
        KitLog.info(TAG, "registerCallback clientId:" + flag + "; taskName:" + taskName);
        // Null appInfo and non-DsEventCallerAppinfo values give "" here, so they never create a
        // per-task proxy.
        if (TextUtils.isEmpty(taskName)) {
            KitLog.error(TAG, "taskName is null");
            return;
        }
        synchronized (TTS_RESOURCE_LOCK) {
            TtsAbilityProxy ttsAbilityProxy = taskName2TtsAbility.get(taskName);
            if (ttsAbilityProxy == null) {
                ttsAbilityProxy = new TtsAbilityProxy(new MultiInstanceTimeOutImpl());
                ttsAbilityProxy.registerCallback(ttsListener, flag, appInfo);
                taskName2TtsAbility.put(taskName, ttsAbilityProxy);
            } else {
                // 音色变化且当前未在播报时，才重建该任务的代理
                if (!(appInfo instanceof DsEventCallerAppinfo)
                        || ttsAbilityProxy.getToneColor() == ((DsEventCallerAppinfo) appInfo).getTtsTone()
                        || ttsAbilityProxy.isSpeaking()) {
                    KitLog.info(TAG, "ttsAbilityProxy create already or is speaking,ignore this");
                    return;
                }
                KitLog.info(TAG, "tone changed");
                // The old proxy is destroyed before its entry is replaced, so the map never holds
                // a destroyed proxy under that task name.
                ttsAbilityProxy.destroy();
                taskName2TtsAbility.remove(taskName);
                ttsAbilityProxy = new TtsAbilityProxy(new MultiInstanceTimeOutImpl());
                ttsAbilityProxy.registerCallback(ttsListener, flag, appInfo);
                taskName2TtsAbility.put(taskName, ttsAbilityProxy);
            }
        }
    }

    private <T> Intent getDefaultIntent(T appInfo) {
        String pkgName = getPackageName(appInfo);
        String taskName = getTaskName(appInfo);
        KitLog.info(TAG, "input pkg name:" + pkgName + "; taskname:" + taskName);
        // With no task name, the app's own package name plus process id is used, e.g. package
        // "a.b" and pid 1234 give taskName "a.b1234"; any caller-supplied package name is replaced
        // as well.
        if (TextUtils.isEmpty(taskName)) {
            pkgName = IAssistantConfig.getInstance().getAppContext().getPackageName();
            taskName = pkgName + Process.myPid();
        }
        Intent intent = new Intent();
        intent.putExtra(TASK_NAME, taskName);
        intent.putExtra(PACKAGE_NAME, pkgName);
        return intent;
    }

    /**
     * 获取多实例的任务栈Name
     *
     * @param appInfo appInfo
     * @return 任务栈Name
     */
    public <T> String getTaskName(T appInfo) {
        // Null or any other type yields "", which callers treat as "no task".
        return appInfo instanceof DsEventCallerAppinfo ? ((DsEventCallerAppinfo) appInfo).getTaskName() : "";
    }

    /**
     * 获取多实例的PackageName
     *
     * @param appInfo appInfo
     * @return 包名
     */
    public <T> String getPackageName(T appInfo) {
        return appInfo instanceof DsEventCallerAppinfo ? ((DsEventCallerAppinfo) appInfo).getPackageName() : "";
    }

    private <T> String getSpeakingUtteranceId(T appInfo) {
        // For null appInfo the default proxy is asked first, then the cloud proxy; for a task only
        // that task's proxy is asked. Returns "" when none reports an id.
        TtsAbilityProxy ttsAbilityProxy = appInfo == null ? defaultAbilityProxy : getCurrentAbilityProxy(appInfo);
        if (ttsAbilityProxy != null) {
            String utteranceId = ttsAbilityProxy.getSpeakingUtteranceId();
            if (!TextUtils.isEmpty(utteranceId)) {
                return utteranceId;
            }
        }
        if (appInfo == null && ttsSdkCloudAbility != null) {
            String utteranceId = ttsSdkCloudAbility.getSpeakingUtteranceId();
            if (!TextUtils.isEmpty(utteranceId)) {
                return utteranceId;
            }
        }
        return "";
    }

    private boolean isThirdAppMapHasSpeaking() {
        boolean isSpeaking = false;
        // Copied under the map's lock, so a proxy removed meanwhile cannot break the loop.
        for (TtsAbilityProxy proxy : new ArrayList<>(taskName2TtsAbility.values())) {
            isSpeaking = proxy.isSpeaking();
            if (isSpeaking) {
                break;
            }
        }
        KitLog.info(TAG, "isThirdAppMapHasSpeaking isSpeaking:" + isSpeaking);
        return isSpeaking;
    }

    private boolean isVaTtsSpeaking() {
        // True if either shared proxy is speaking, whatever currentTtsMode is.
        boolean isSpeaking = defaultAbilityProxy != null && defaultAbilityProxy.isSpeaking();
        if (ttsSdkCloudAbility != null) {
            isSpeaking = isSpeaking || ttsSdkCloudAbility.isSpeaking();
        }
        KitLog.info(TAG, "isVaTtsSpeaking isSpeaking:" + isSpeaking);
        return isSpeaking;
    }

    @Override
    public void cancelDirectiveSpeak() {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "cancelDirectiveSpeak");
            // Acts only on the shared proxy for the current mode; per-task proxies are not
            // cancelled.
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.cancelDirectiveSpeak();
            }
        }
    }

    @Override
    public void cancelSpeak() {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "cancelSpeak");
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.cancelSpeak();
            }
        }
    }

    @Override
    public void destroy() {
        // The wrapper stays usable afterwards: later registerCallback calls build fresh per-task
        // proxies.
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "destroy");
            // Per-task proxies are destroyed and the map is cleared, and the cloud proxy is
            // destroyed. defaultAbilityProxy is not destroyed here.
            // Copied under the map's lock; each proxy is destroyed after, outside it.
            List<TtsAbilityProxy> proxies = new ArrayList<>(taskName2TtsAbility.values());
            taskName2TtsAbility.clear();
            for (TtsAbilityProxy proxy : proxies) {
                if (proxy != null) {
                    proxy.destroy();
                }
            }
            if (ttsSdkCloudAbility != null) {
                ttsSdkCloudAbility.destroy();
            }
        }
    }

    @Override
    public void destroyEngine(Intent intent) {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "destroyEngine");
            if (intent != null) {
                // Overwrites currentTtsMode before selecting the proxy, so later shared-path calls
                // also follow this intent's mode; a null intent changes nothing.
                currentTtsMode = SecureIntentUtil.getSecureIntentInt(intent, "ttsMode", -1);
                TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
                if (ttsAbilityProxy != null) {
                    ttsAbilityProxy.destroyEngine(intent);
                }
            }
        }
    }

    @Override
    public void downloadTtsToneEngine(int[] tones) {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "downloadTtsToneEngine");
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.downloadTtsToneEngine(tones);
            }
        }
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
    }

    @Override
    public boolean isInitEngineFinished() {
        synchronized (TTS_RESOURCE_LOCK) {
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            if (ttsAbilityProxy == null) {
                return false;
            }
            return ttsAbilityProxy.isInitEngineFinished();
        }
    }

    @Override
    public boolean isTtsEngineInitFinished(Object appInfo) {
        synchronized (TTS_RESOURCE_LOCK) {
            // Per-task only: null or non-DsEventCallerAppinfo maps to "" and so returns false.
            String taskName = getTaskName(appInfo);
            TtsAbilityProxy ttsAbilityProxy = taskName2TtsAbility.get(taskName);
            if (ttsAbilityProxy == null) {
                return false;
            }
            return ttsAbilityProxy.isInitEngineFinished();
        }
    }

    @Override
    public boolean isTtsToneEngineExist(int tone) {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "isTtsToneEngineExist");
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            boolean ret = false;
            if (ttsAbilityProxy != null) {
                ret = ttsAbilityProxy.isTtsToneEngineExist(tone);
            }
            KitLog.debug(TAG, "isTtsToneEngineExist : " + ret);
            return ret;
        }
    }

    @Override
    public void prepare() {
        synchronized (TTS_RESOURCE_LOCK) {
            // Same as getCurrentAbilityProxy(): the shared proxy for the current mode.
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(null);
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.prepare();
            }
        }
    }

    /**
     * Inner class so it can reach the outer map. Both callbacks only drop the task's entry and do
     * not destroy the proxy; the task's calls then find no proxy until registerCallback creates a
     * new one.
     */
    public class MultiInstanceTimeOutImpl implements TtsAbilityProxy.MultiInstanceTimeoutListener {

        @Override
        public void onTimeout(String taskName) {
            KitLog.info(TAG, "time out ; taskName:" + taskName);
            // containsKey and remove are separate map calls, but remove on a key that is already
            // gone does nothing, so a concurrent removal between them causes no failure.
            if (taskName2TtsAbility.containsKey(taskName)) {
                taskName2TtsAbility.remove(taskName);
            }
        }

        @Override
        public void ttsToneChanged(String taskName) {
            KitLog.info(TAG, "tone changed; taskName:" + taskName);
            if (taskName2TtsAbility.containsKey(taskName)) {
                taskName2TtsAbility.remove(taskName);
            }
        }
    }
}
