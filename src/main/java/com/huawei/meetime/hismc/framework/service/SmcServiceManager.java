/*
 * Manages this app's binding to a remote SMC service and relays that service's events to local
 * clients. bindSmcService starts the bind. onServiceConnected stores the binder, persists a
 * connected flag and notifies the connected listeners; one of those listeners fetches product
 * capability into capabilityCache two seconds later. Service callbacks arrive on binder threads,
 * are posted as numbered messages to a main-looper handler, and are rebroadcast from there to the
 * clients in callbacks. Public calls use the binder when one is present, and otherwise start a
 * rebind and return a fallback; capability getters answer from defaults until a connection has
 * been recorded.
 */
package com.huawei.meetime.hismc.framework.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.rsmc.IHwCompressCallBack;
import com.huawei.rsmc.IHwSmcCallBack;
import com.huawei.rsmc.IHwSmcService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import smc2.SmcEncryptor;

import app.smc.SmcConfig;

import app.smc2.SmcFrameworkSettings;

/**
 * A single process-wide instance is obtained through getInstance. init registers the delayed
 * capability fetch and starts binding, and the capability getters call init themselves while no
 * connection is recorded.
 */
public class SmcServiceManager {
    private static final String TAG = "SMC_TAG_SmcServiceManager";
    /**
     * Set once under the class lock in getInstance. It is volatile so that the unlocked first
     * check sees a fully built instance.
     */
    private static volatile SmcServiceManager instance;
    private final Context context;
    /**
     * Null until onServiceConnected and null again after a disconnect or a dead binding.
     * Delegating methods read it through getService and check for null before use.
     */
    private IHwSmcService smcService;
    /**
     * Local clients that receive the service's events after the handler re-posts them. Every
     * broadcast below pairs beginBroadcast with finishBroadcast.
     */
    private final RemoteCallbackList<IHwSmcCallBack> callbacks = new RemoteCallbackList<>();
    /**
     * Holds product capability parsed from the service's capability bundle. It is refreshed by
     * each connected query and by the delayed fetch, cleared when the connection is lost, and also
     * supplies the default values used before any connection.
     */
    private final SmcConfig capabilityCache;
    /**
     * Seeded from a persisted setting, so after a connection in any earlier run the getters take
     * their connected path from the start. It is set true on connect and never set false in this
     * class.
     */
    private AtomicBoolean connected;
    /**
     * Only one deferred compress listener is tracked. Figure and voice requests share this slot,
     * so a later request replaces the earlier reference.
     */
    private OnSmcServiceConnectedListener pendingListener;

    private boolean isBound = false;

    /**
     * The value 2 means idle, as isSystemIdle shows. It is set to 2 by init, stop, reset and
     * connection loss, and overwritten with the service's reported status in broadcastSysStatus.
     */
    private int systemStatus;

    /**
     * The value 1 means available, as isServiceDisabled shows. It starts at -1, is set to 0 or 1
     * by broadcastServiceStatus, and goes back to -1 when message 101 is handled.
     */
    private int serviceStatus = -1;

    /**
     * Synchronized because listeners are added and removed from caller threads and from inside the
     * connect callback. A listener already in the set is not added again.
     */
    private final Set<OnSmcServiceConnectedListener> listeners;

    /**
     * Kept as a single instance so that repeated init calls add the same object, and the set holds
     * at most one entry for it.
     */
    private final OnSmcServiceConnectedListener connectedListener;

    /**
     * 初始化数据
     */
    public void init() {
        LogUtils.info(TAG, "init");
        // Registered before the bind so that the first connection already triggers the delayed
        // capability fetch.
        addConnectedListener(connectedListener);
        // Each call issues a new bind. The getters below call init whenever no connection has been
        // recorded, so this can run many times.
        bindSmcService();
        systemStatus = 2;
        final boolean isEnable = SmcEncryptor.getInstance().isSupportSmc();
        LogUtils.info(TAG, "init isEnable and update setting：" + isEnable);
        final Context context = AppHolder.getInstance().getContext();
        // The settings write runs off the calling thread. The support flag read above is captured
        // first and stored as 1 or 0.
        ThreadExecutor.getInstance().execute(() -> saveRecommendCard(context, isEnable));
        if (isEnable) {
            RewardInfoManager.getInstance().checkRewardTipPromptedMsgId();
        }
    }

    /**
     * Starts a new session: the system status goes back to idle (2) and no connection listener
     * stays pending. The binding is kept.
     */
    public void resetSession() {
        LogUtils.info(TAG, "resetSession");
        systemStatus = 2;
        // Only the reference is dropped here. A listener already added to listeners stays
        // registered until it runs and removes itself or is removed.
        pendingListener = null;
    }

    private static void saveRecommendCard(Context context, boolean isEnable) {
        final SettingsValueApi settingsValueApi = SettingsValueApi.create();
        settingsValueApi.saveIsSupportRecommendCard(context, isEnable ? 1 : 0);
    }

    /**
     * 获取SmcServiceManager实例对象
     *
     * @return SmcServiceManager实例
     */
    public static SmcServiceManager getInstance() {
        // Fast path without locking once the instance exists.
        if (instance != null) {
            return instance;
        }

        synchronized (SmcServiceManager.class) {
            // Second check under the lock, so that two threads which both passed the first check
            // build only one instance.
            if (instance == null) {
                instance = new SmcServiceManager();
            }
        }
        return instance;
    }

    /**
     * 构造函数，初始化数据
     */
    private SmcServiceManager() {
        // Field initializers such as handler, callBack and serviceConnection run before this body,
        // so they already exist when any bind happens.
        context = AppHolder.getInstance().getContext();
        listeners = Collections.synchronizedSet(new HashSet<OnSmcServiceConnectedListener>());
        serviceStatus = -1;
        systemStatus = 2;
        pendingListener = null;
        this.capabilityCache = new SmcConfig();
        connected = new AtomicBoolean(false);
        // Replaces the false default with the flag persisted by an earlier connection.
        connected.set(SmcFrameworkSettings.getBoolean("smc_has_connect_smc_service", false));

        // The lambda refers to this manager and runs on each connection once init has added it to
        // listeners.
        connectedListener = () -> scheduleCapabilityFetch();
    }

    /**
     * 收到消息后处理
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so every broadcast and every systemStatus update driven by
        // service callbacks happens there in order.
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage: " + msg.what);
            // Every message except 101 is expected to carry a Bundle in obj. Other messages
            // without one, such as 102, stop here and never reach the switch.
            if (msg.what != 101 && !(msg.obj instanceof Bundle)) {
                LogUtils.error(TAG, "handleMessage not bundle: " + msg.what);
                return;
            }
            // For message 101, obj may be null, so bundle can be null at this point; case 101 does
            // not use it.
            Bundle bundle = (Bundle) msg.obj;
            // Codes map to broadcasts: 0 is send status, 1 is system status, 2 is an incoming
            // message, 3 is sate info, 4 is cali info and 5 is service status.
            switch (msg.what) {
                case 101:
                    // Message 101 is the delayed message posted by stopSmcService. Handling it
                    // marks the service unavailable until a later status broadcast.
                    setServiceStatus(-1);
                    break;
                case 0:
                    broadcastSendStatus(bundle);
                    break;
                case 1:
                    broadcastSysStatus(bundle);
                    break;
                case 2:
                    broadcastSmcMessage(bundle);
                    break;
                case 3:
                    broadcastSateInfo(bundle);
                    break;
                case 5:
                    broadcastServiceStatus(bundle);
                    break;
                case 4:
                    broadcastCaliInfo(bundle);
                    break;
                default:
                    LogUtils.info(TAG, "default");
                    break;
            }
        }
    };

    /**
     * Returns the current binder or null. Callers copy it once into a local so that the null check
     * and the call use the same reference.
     */
    public IHwSmcService getService() {
        return smcService;
    }

    /**
     * 判断是否具有接收能力
     *
     * @return true 代表产品支持接收能力 false 不支持接收能力
     */
    public boolean isReceiveSupported() {
        // Until a connection has been recorded, this answers from defaults and schedules init on
        // the message executor to start binding. After that it makes a remote query on the calling
        // thread.
        if (connected.get()) {
            return queryReceiveSupport();
        }
        MsgThreadExecutor.getInstance().execute(this::init);
        return capabilityCache.getDefaultIsSupportReceive();
    }

    /**
     * 判断是否具有发送语音能力
     *
     * @return true 代表产品支持发送语音 false 不支持发送语音
     */
    public boolean isSendAudioSupported() {
        // Same split as isReceiveSupported, using the send-voice default and query.
        if (connected.get()) {
            return querySendAudioSupport();
        }
        MsgThreadExecutor.getInstance().execute(this::init);
        return capabilityCache.isDefaultSendVoice();
    }

    /**
     * 判断是否具有发送图片能力
     *
     * @return true 代表产品支持发送图片 false 不支持发送图片
     */
    public boolean isSendImageSupported() {
        // Same split as isReceiveSupported, using the send-image default and query.
        if (connected.get()) {
            return querySendImageSupport();
        }
        MsgThreadExecutor.getInstance().execute(this::init);
        return capabilityCache.isDefaultSendImage();
    }

    /**
     * 已连接服务时读取缓存的产品开关，否则触发初始化并返回默认值
     */
    public boolean isProductSupported() {
        if (connected.get()) {
            // The connected path reads only the cached switch and makes no remote call, so the
            // value depends on an earlier fetch or query.
            return capabilityCache.isProductSwitchOn();
        }
        MsgThreadExecutor.getInstance().execute(this::init);
        return capabilityCache.isNeedFoldTips();
    }

    /**
     * 判断系统是否空闲，用于提供外部接口判断当前系统是否空闲
     *
     * @return TRUE表示系统空闲
     */
    public boolean isSystemIdle() {
        return (systemStatus == 2);
    }

    public int getSystemStatus() {
        return systemStatus;
    }

    /**
     * 供外部接口判断SMC系统是否被占用
     *
     * @return true为被占用，false为空闲
     */
    public boolean isOccupied() {
        LogUtils.info(TAG, "isOccupied");
        // With no binder, this starts a bind and reports not occupied.
        if (smcService == null) {
            bindSmcService();
            LogUtils.error(TAG, "isOccupied smc service is null.");
            return false;
        }

        try {
            Bundle bundle = smcService.querySysCapability();
            if (bundle == null) {
                LogUtils.error(TAG, "isOccupied smc service is null.");
                return false;
            }
            boolean isOccupied = BundleHelper.getBoolean(bundle, "isOccupied", false);
            String packageName = BundleHelper.getString(bundle, "packageName", "");
            LogUtils.info(TAG, "isOccupied = " + isOccupied + " packageName " + packageName);
            // Occupation by this app's own package counts as free. For example, isOccupied true
            // with an empty packageName returns true, because an empty name never equals the
            // package checked here.
            if (isOccupied && !"com.huawei.meetime".equals(packageName)) {
                return true;
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "isOccupied Exception");
        }
        return false;
    }

    /**
     * 获取服务状态
     *
     * @return true 代表服务不可用
     */
    public boolean isServiceDisabled() {
        // Disabled for -1, which is the initial value and the value after message 101, and for 0.
        // Only 1, set by broadcastServiceStatus, counts as enabled.
        return (serviceStatus != 1);
    }

    /**
     * Registration listener
     *
     * @param listener the listener
     */
    public void addConnectedListener(OnSmcServiceConnectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Called on the main thread, once per connection, for each listener registered when the
     * connection arrives.
     */
    public interface OnSmcServiceConnectedListener {
        /**
         * On smc service connected.
         */
        void onSmcServiceConnected();
    }

    /**
     * Deregister listener
     *
     * @param listener the listener
     */
    public void removeConnectedListener(OnSmcServiceConnectedListener listener) {
        listeners.remove(listener);
    }

    /**
     * SMC服务回调函数
     */
    private final IHwSmcCallBack callBack = new IHwSmcCallBack.Stub() {
        // Binder-thread entry points. Each one wraps its bundle in a message with a fixed code so
        // that the work runs on the main-looper handler.
        @Override
        public void notifySendStatus(Bundle smcNotifyInfo) {
            sendHandleMessage(0, smcNotifyInfo);
        }

        @Override
        public void notifySysStatus(Bundle smcNotifyInfo) {
            sendHandleMessage(1, smcNotifyInfo);
        }

        @Override
        public void notifySateInfo(Bundle smcNotifyInfo) {
            sendHandleMessage(3, smcNotifyInfo);
        }

        @Override
        public void receiveSmcMessage(Bundle msgInfo) {
            sendHandleMessage(2, msgInfo);
        }

        @Override
        public void notifyServiceStatus(Bundle serviceStatus) {
            sendHandleMessage(5, serviceStatus);
        }

        @Override
        public void notifyCaliInfo(Bundle caliInfo) {
            sendHandleMessage(4, caliInfo);
        }
    };

    /**
     * Public, so other code can inject events with the same codes. A null bundle is discarded, so
     * the handler's non-bundle check only catches codes posted directly, such as 101.
     */
    public void sendHandleMessage(int type, Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "sendHandleMessage bundle is null.");
            return;
        }
        LogUtils.info(TAG, "msgType = " + type);
        Message handleMessage = Message.obtain();
        handleMessage.what = type;
        handleMessage.obj = bundle;
        handler.sendMessage(handleMessage);
    }

    /**
     * 向SMC服务发送消息
     *
     * @param recommendScosScene 消息类型
     * @param intent             信息内容
     * @return 服务返回值，失败为-1
     */
    public int sendSmcMessageToService(int recommendScosScene, Bundle intent) {
        LogUtils.info(TAG, "sendSmcMessage");
        // -1 is returned when no binder is present (a bind is started) and when the remote call
        // throws; otherwise the service's own result is returned.
        int result = -1;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "sendSmcMessage smcService is null.");
            return result;
        }

        try {
            result = service.sendSmcMessage(recommendScosScene, intent);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "sendSmcMessage throw remoteException");
        }
        return result;
    }

    /**
     * 获取下一次允许接收的时间
     */
    public int getNextAllowedReceiveTime() {
        LogUtils.info(TAG, "queryNextAllowedReceiveTime");
        // 0 is returned when no binder is present and on a remote error, which is the same value a
        // real answer of zero would give.
        int result = 0;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "queryNextAllowedReceiveTime smcService is null.");
            return result;
        }

        try {
            result = service.queryNextAllowedReceiveTime();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryNextAllowedReceiveTime throw remoteException");
        }
        return result;
    }

    /**
     * 获取下一次允许发送的时间
     */
    public int getNextAllowedSendTime() {
        LogUtils.info(TAG, "queryNextAllowedSendTime");
        // Same fallback rule as getNextAllowedReceiveTime.
        int result = 0;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "queryNextAllowedSendTime smcService is null.");
            return result;
        }

        try {
            result = service.queryNextAllowedSendTime();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryNextAllowedSendTime throw remoteException");
        }
        return result;
    }

    /**
     * 获取电量提醒配置项
     */
    public int getCapabilityCode() {
        // The connected path reads only the cached value and makes no remote call.
        if (connected.get()) {
            return capabilityCache.getBatteryWarningValue();
        }
        MsgThreadExecutor.getInstance().execute(this::init);
        return capabilityCache.getDefaultBatteryWarningValue();
    }

    /**
     * 已连接服务时读取缓存的能力值，否则触发初始化并返回默认值
     */
    public boolean isVoiceCapable() {
        // The connected path reads only the cache; the fallback comes from the cache's default.
        if (connected.get()) {
            return capabilityCache.isAckSupport();
        }
        MsgThreadExecutor.getInstance().execute(this::init);
        return capabilityCache.isDefaultSupport();
    }

    /**
     * 已连接服务时查询产品是否支持，否则触发初始化并返回默认值
     */
    public boolean isSupported() {
        if (connected.get()) {
            // queryCompressSupport also refreshes the whole cache from the bundle it receives.
            return queryCompressSupport();
        }
        MsgThreadExecutor.getInstance().execute(this::init);
        return capabilityCache.getDefaultIsSupport();
    }

    /**
     * 启动SMC服务
     */
    public void startSmcService() {
        LogUtils.info(TAG, "startSmcService");
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "startSmcService smcService is null.");
            return;
        }
        // Starting is refused unless the system is idle. Any status other than 2 reported through
        // broadcastSysStatus blocks it until a stop, a reset or a lost connection sets 2 again.
        if (systemStatus != 2) {
            LogUtils.info(TAG, "system status is: " + systemStatus + ", not need start.");
            return;
        }
        try {
            int result = service.startSmcService(callBack);
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 102;
                handler.sendMessage(message);
            }
            if (result == -1) {
                LogUtils.error(TAG, "regist failed.");
            } else if (handler != null) {
                // A successful start cancels any 101 still queued by an earlier stop. For example,
                // if a stop succeeds at 0 s and a start succeeds at 10 s, the 30 s reset never
                // runs and serviceStatus keeps its value.
                handler.removeMessages(101);
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "startSmcService throw remoteException");
        }
    }

    /**
     * 注册回调接口
     */
    public void registerCallBack(IHwSmcCallBack callback) {
        callbacks.register(callback);
        try {
            // beginBroadcast is called here only to read the number of registered callbacks for
            // the log. The finally always closes it, because RemoteCallbackList needs each begin
            // matched by a finish.
            LogUtils.info(TAG, "registerCallBack, current size: " + callbacks.beginBroadcast());
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "registerCallBack IllegalStateException");
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * 停止SMC服务
     */
    public void stopSmcService() {
        LogUtils.info(TAG, "stopSmcService");
        // Marked idle before anything else, so the local state is idle even when no binder is
        // present or the remote call fails.
        systemStatus = 2;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "mHwSmcService is null.");
            return;
        }
        try {
            int result = service.stopSmcService(callBack);
            if (result == -1) {
                LogUtils.error(TAG, "unRegist failed.");
            } else if (handler != null) {
                // After 30 s, message 101 sets serviceStatus to -1 unless a successful start
                // removes it first.
                handler.sendEmptyMessageDelayed(101, 30000L);
            }
        } catch (RemoteException e) {
            LogUtils.error(TAG, "stopSmcService throw remoteException");
        }
        // Reached after the remote stop whether it returned or threw, but not when no binder is
        // present, because that path returns early.
        SmcHelperApi.create().unregisterSmcCallBack();
    }

    /**
     * 反注册回调接口
     */
    public void unregisterCallBack(IHwSmcCallBack callback) {
        // unregister returns false for a callback that was not registered; the result is only
        // logged.
        final boolean result = callbacks.unregister(callback);
        LogUtils.info(TAG, "unregisterListener, result: " + result);
        try {
            LogUtils.info(TAG, "unRegisterCallBack, current size: " + callbacks.beginBroadcast());
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "unRegisterCallBack IllegalStateException");
        } finally {
            callbacks.finishBroadcast();
        }
    }

    /**
     * 通知服务操作状态
     *
     * @param type 操作类型
     */
    public void notifyOperateStatus(int type) {
        LogUtils.info(TAG, "notifyOprateStatus, type: " + type);
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "mHwSmcService is null.");
            return;
        }

        try {
            service.notifyOprateStatus(type);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "notifyOprateStatus throw remoteException");
        }
    }

    /**
     * Unlike most calls here, a missing binder does not start a bind: the request waits in a
     * connected listener until another path connects. A RemoteException from the direct call goes
     * to the caller, while the deferred call only logs it.
     */
    public void compressFigure(String msgId, IHwCompressCallBack compressCallBack) throws RemoteException {
        IHwSmcService service = getService();
        if (service == null) {
            LogUtils.error(TAG, "mHwSmcService is null");
            addFigureListener(msgId, compressCallBack);
            return;
        }
        service.figureCompress(msgId, compressCallBack);
    }

    private void applyFigureCompress(String msgId, IHwCompressCallBack compressCallBack) {
        LogUtils.info(TAG, "mHwSmcService Connected");
        // Called from the connected listener, which runs after onServiceConnected has stored the
        // binder.
        final IHwSmcService service = getService();
        try {
            service.figureCompress(msgId, compressCallBack);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "registerSmcService RemoteException");
        }

        // Only one pending request is tracked. A later deferred compress replaces the reference,
        // and only the latest listener is removed here; each figure listener also removes itself.
        if (pendingListener != null) {
            LogUtils.debug(TAG, "unRegisterServiceConnectedListener");
            SmcServiceManager.getInstance().removeConnectedListener(pendingListener);
            pendingListener = null;
        }
    }

    private void addFigureListener(String msgId, IHwCompressCallBack compressCallBack) {
        pendingListener = new OnSmcServiceConnectedListener() {
            @Override
            public void onSmcServiceConnected() {
                // The listener removes itself first so that a later connection does not send the
                // same compress request again.
                removeConnectedListener(this);
                applyFigureCompress(msgId, compressCallBack);
            }
        };
        LogUtils.info(TAG, "registerServiceConnectedListener");
        SmcServiceManager.getInstance().addConnectedListener(pendingListener);
    }

    /**
     * Same deferral as compressFigure: with no binder, the request waits in a connected listener
     * and no bind is started here.
     */
    public void compressVoice(String msgId, IHwCompressCallBack compressCallBack) throws RemoteException {
        IHwSmcService service = getService();
        if (service == null) {
            LogUtils.error(TAG, "mHwSmcService is null");
            addVoiceListener(msgId, compressCallBack);
            return;
        }
        service.voiceCompress(msgId, compressCallBack);
    }

    private void runVoiceCompress(String msgId, IHwCompressCallBack compressCallBack) {
        LogUtils.info(TAG, "mHwSmcService Connected");
        final IHwSmcService service = getService();
        // Returning here skips clearing pendingListener, and the listener stays registered for the
        // next connection.
        if (service == null) {
            LogUtils.error(TAG, "mHwSmcService is null");
            return;
        }
        try {
            service.voiceCompress(msgId, compressCallBack);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "registerSmcService RemoteException");
        }

        if (pendingListener != null) {
            LogUtils.debug(TAG, "unRegisterServiceConnectedListener");
            SmcServiceManager.getInstance().removeConnectedListener(pendingListener);
            pendingListener = null;
        }
    }

    private void addVoiceListener(String msgId, IHwCompressCallBack compressCallBack) {
        pendingListener = new OnSmcServiceConnectedListener() {
            @Override
            public void onSmcServiceConnected() {
                // The listener removes itself only when a binder is present. Otherwise it stays in
                // listeners and runVoiceCompress runs again on the next connection.
                if (getService() != null) {
                    removeConnectedListener(this);
                }
                runVoiceCompress(msgId, compressCallBack);
            }
        };
        LogUtils.info(TAG, "registerServiceConnectedListener");
        SmcServiceManager.getInstance().addConnectedListener(pendingListener);
    }

    public void setCompressPreload(boolean isPreLoad) {
        LogUtils.info(TAG, "setCompressPreload: " + isPreLoad);
        IHwSmcService service = getService();
        // With no binder this only logs; unlike setVoiceCompressPreload, it does not start a bind.
        if (service == null) {
            LogUtils.error(TAG, "setCompressPreload, mHwSmcService is null.");
            return;
        }

        try {
            service.setCompressPreload(isPreLoad);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "setCompressPreload: remoteException");
        }
    }

    public void setVoiceCompressPreload(boolean isPreLoad) {
        LogUtils.info(TAG, "setVoiceCompressPreload: " + isPreLoad);
        IHwSmcService service = getService();
        if (service == null) {
            LogUtils.error(TAG, "setVoiceCompressPreload, mHwSmcService is null.");
            bindSmcService();
            return;
        }

        try {
            service.setVoiceCompressPreload(isPreLoad);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "setVoiceCompressPreload: remoteException");
        }
    }

    /**
     * Binds to a fixed component in another package with BIND_AUTO_CREATE, which asks the system
     * to create the service if it is not running. The call's result goes to isBound, and the
     * binder arrives later through serviceConnection.
     */
    private void bindSmcService() {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.lbs");
        intent.setClassName("com.huawei.lbs", "com.huawei.rsmc.SmcService");
        isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.info(TAG, "bindService");
    }

    /**
     * Its callbacks arrive on the main thread. A connection stores the binder and the flag before
     * the listeners run. A disconnect and a dead binding both clear the binder, return the status
     * to idle, clear the cache and rebind at once.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.info(TAG, "onSmcServiceConnected");
            // Set before the listeners run, so a deferred compress or the capability fetch finds
            // the binder.
            smcService = IHwSmcService.Stub.asInterface(service);
            // Persisted so that connected starts true in later runs.
            SmcFrameworkSettings.putValue("smc_has_connect_smc_service", Boolean.TRUE);
            connected.set(true);
            // Iterate over a snapshot: listeners may remove themselves while being notified
            for (OnSmcServiceConnectedListener listener
                    : listeners.toArray(new OnSmcServiceConnectedListener[0])) {
                listener.onSmcServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.info(TAG, "onSmcServiceDisconnected");
            smcService = null;
            isBound = false;
            systemStatus = 2;
            // connected stays true, so the getters keep their connected path. With a null binder,
            // that path yields false or cleared cached values until the rebind succeeds.
            capabilityCache.clearCache();
            // Rebinding happens right away, without waiting for a caller to need the service.
            bindSmcService();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Handled exactly like a disconnect.
            LogUtils.info(TAG, "onBindingDied");
            smcService = null;
            isBound = false;
            systemStatus = 2;
            capabilityCache.clearCache();
            bindSmcService();
        }
    };

    /**
     * Creates a new Timer for each connection. The task runs once, 2 s later, on the timer's
     * thread and cancels the timer first so that thread can end. A null bundle, from no binder or
     * a remote error, leaves the cache untouched.
     */
    private void scheduleCapabilityFetch() {
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                final Bundle bundle = getProductCapabilityOptional().orElse(null);
                if (bundle == null) {
                    LogUtils.error(TAG, "getAndSaveProductCapability: bundle is null. unavailable");
                    return;
                }
                capabilityCache.parseAndSave(bundle);
            }
        };
        timer.schedule(task, 2000L);
    }

    /**
     * Each query method asks for the whole capability bundle, reads one key and saves the full
     * bundle into the cache, so any of them refreshes every cached value. With no binder it starts
     * a bind and returns false.
     */
    private boolean queryCompressSupport() {
        LogUtils.info(TAG, "queryIsSupport");
        boolean isSupport = false;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "queryIsSupport smcService is null.");
            return isSupport;
        }
        try {
            Bundle bundle = service.queryProductCapability();
            // isSupport is a boolean key. The keys read below are ints, and only the value 1 means
            // supported.
            isSupport = BundleHelper.getBoolean(bundle, "isSupport", false);
            capabilityCache.parseAndSave(bundle);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryIsSupport throw remoteException");
        }
        return isSupport;
    }

    private boolean queryReceiveSupport() {
        LogUtils.info(TAG, "queryIsSupportReceive");
        boolean isSupport = false;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "queryIsSupportReceive smcService is null.");
            return isSupport;
        }
        try {
            Bundle bundle = service.queryProductCapability();
            // For example, rcvMsgSupport 0 or missing gives false, 1 gives true, and 2 gives
            // false.
            if (BundleHelper.getInt(bundle, "rcvMsgSupport", 0) == 1) {
                isSupport = true;
            }
            capabilityCache.parseAndSave(bundle);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryIsSupportReceive throw remoteException");
        }
        LogUtils.info(TAG, "queryIsSupportReceive isSupport:" + isSupport);
        return isSupport;
    }

    private boolean querySendAudioSupport() {
        boolean isSupport = false;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "queryIsSupportSendAudio smcService is null.");
            return isSupport;
        }
        try {
            Bundle bundle = service.queryProductCapability();
            if (BundleHelper.getInt(bundle, "sendVoiceSupport", 0) == 1) {
                isSupport = true;
            }
            capabilityCache.parseAndSave(bundle);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryIsSupportSendAudio throw remoteException");
        }
        LogUtils.info(TAG, "queryIsSupportSendAudio isSupport:" + isSupport);
        return isSupport;
    }

    private boolean querySendImageSupport() {
        LogUtils.info(TAG, "queryIsSupportSendImage");
        boolean isSupport = false;
        IHwSmcService service = getService();
        // This query does not start a bind when no binder is present.
        if (service == null) {
            LogUtils.error(TAG, "queryIsSupportSendImage smcService is null.");
            return isSupport;
        }
        try {
            Bundle bundle = service.queryProductCapability();
            if (BundleHelper.getInt(bundle, "sendImageSupport", 0) == 1) {
                isSupport = true;
            }
            capabilityCache.parseAndSave(bundle);
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryIsSupportSendImage throw remoteException");
        }
        LogUtils.info(TAG, "queryIsSupportSendImage isSupport:" + isSupport);
        return isSupport;
    }

    /**
     * Returns empty when no binder is present (a bind is started), when the remote call throws, or
     * when the service returns null.
     */
    private Optional<Bundle> getProductCapabilityOptional() {
        LogUtils.info(TAG, "queryProductCapability");
        Bundle bundle = null;
        IHwSmcService service = getService();
        if (service == null) {
            bindSmcService();
            LogUtils.error(TAG, "smc service is null.");
            return Optional.empty();
        }
        try {
            bundle = service.queryProductCapability();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "queryProductCapability throw remoteException");
        }
        return Optional.ofNullable(bundle);
    }

    /**
     * Only message 101 calls this, always with -1.
     */
    private void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * 广播更新发送状态
     *
     * @param bundle 更新发送状态的消息内容
     */
    private void broadcastSendStatus(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "notifySendStatus bundle is null.");
            return;
        }
        LogUtils.info(TAG, "status: " + bundle.getInt("status"));
        try {
            // All broadcasts share one shape: begin, call each registered callback in turn, and
            // always finish in finally. An exception from one callback leaves the loop, so the
            // callbacks after it miss that event.
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                callbacks.getBroadcastItem(i).notifySendStatus(bundle);
            }
            LogUtils.info(TAG, "notifySendStatus end, num: " + count);
        } catch (RemoteException | IllegalStateException e) {
            LogUtils.error(TAG, "notifySendStatus throw exception.");
        } finally {
            try {
                // Wrapped because finishBroadcast throws IllegalStateException when no broadcast
                // is active, for example when beginBroadcast itself threw.
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "finishBroadcast throw exception.");
            }
        }
    }

    /**
     * 广播系统状态信息
     *
     * @param bundle 系统状态信息的内容
     */
    private void broadcastSysStatus(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "notifySysStatus bundle is null.");
            return;
        }
        // systemStatus is updated before clients hear the event, so they read the new value. A
        // missing key gives 0, which is not idle and blocks startSmcService.
        systemStatus = bundle.getInt("status");
        int cause = bundle.getInt("cause");
        LogUtils.info(TAG, "status: " + systemStatus + ", cause: " + cause);
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                callbacks.getBroadcastItem(i).notifySysStatus(bundle);
            }
            LogUtils.info(TAG, "notifySysStatus end, num: " + count);
        } catch (RemoteException | IllegalStateException e) {
            LogUtils.error(TAG, "notifySysStatus throw exception.");
        } finally {
            try {
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "finishBroadcast throw exception.");
            }
        }
    }

    /**
     * 广播SMC消息
     *
     * @param bundle SMC消息的内容
     */
    private void broadcastSmcMessage(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "receiveSmcMessage bundle is null.");
            return;
        }
        // These values are read only for the log; clients receive the bundle unchanged.
        int type = bundle.getInt("type");
        int time = bundle.getInt("time");
        int msgId = bundle.getInt("msgId");
        int msgType = bundle.getInt("msgType");
        LogUtils.info(TAG, "type: " + type + ", time: " + time + ", msgId: " + msgId + ", msgType: " + msgType);
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                callbacks.getBroadcastItem(i).receiveSmcMessage(bundle);
            }
            LogUtils.info(TAG, "receiveSmcMessage end, num: " + count);
        } catch (RemoteException | IllegalStateException e) {
            LogUtils.error(TAG, "receiveSmcMessage throw exception.");
        } finally {
            try {
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "finishBroadcast throw exception.");
            }
        }
    }

    /**
     * 广播Sate信息
     *
     * @param bundle Sate信息内容
     */
    private void broadcastSateInfo(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "receiveSateInfo bundle is null.");
            return;
        }
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                callbacks.getBroadcastItem(i).notifySateInfo(bundle);
            }
        } catch (RemoteException | IllegalStateException e) {
            LogUtils.error(TAG, "receiveSateInfo throw exception.");
        } finally {
            try {
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "finishBroadcast throw exception.");
            }
        }
    }

    /**
     * 广播SMC服务状态，状态未变化时不通知
     *
     * @param bundle SMC服务状态
     */
    private void broadcastServiceStatus(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "notifyServiceStatus bundle is null.");
            return;
        }
        boolean isServiceStatus = bundle.getBoolean("isServiceStatus");
        int cause = bundle.getInt("cause");
        LogUtils.info(TAG, "isServiceStatus: " + isServiceStatus + ", cause: " + cause);
        try {
            int count = callbacks.beginBroadcast();
            int now = 0;
            // For example, with serviceStatus at -1, an event with isServiceStatus false and cause
            // 1 gives now 1, so clients are notified and the service counts as enabled. Repeating
            // the same event notifies no one, and any other combination gives 0.
            if (!isServiceStatus && cause == 1) {
                now = 1;
            }
            LogUtils.info(TAG, "notifyServiceStatus now: " + now + ", old:" + serviceStatus);
            // beginBroadcast has already run, so the finally closes it even when nothing changed.
            if (serviceStatus != now) {
                serviceStatus = now;
                for (int i = 0; i < count; i++) {
                    callbacks.getBroadcastItem(i).notifyServiceStatus(bundle);
                }
                LogUtils.info(TAG, "notifyServiceStatus end, num: " + count);
            }
        } catch (RemoteException | IllegalStateException e) {
            LogUtils.error(TAG, "notifyServiceStatus throw exception.");
        } finally {
            try {
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "notifyServiceStatus finishBroadcast throw exception.");
            }
        }
    }

    /**
     * 广播磁干扰标定信息
     *
     * @param bundle 磁干扰标定内容
     */
    private void broadcastCaliInfo(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "magneticFieldCalibration bundle is null.");
            return;
        }
        // These values are read only for the log; the bundle is passed on unchanged.
        int caliType = bundle.getInt("caliType");
        int caliStatus = bundle.getInt("caliStatus");
        int remainDistance = bundle.getInt("remainDistance");
        int remainTime = bundle.getInt("remainTime");
        LogUtils.info(TAG, "caliType: " + caliType + ", caliStatus: " + caliStatus
            + ", remainDistance: " + remainDistance + ", remainTime: " + remainTime);
        try {
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                callbacks.getBroadcastItem(i).notifyCaliInfo(bundle);
            }
            LogUtils.info(TAG, "notifyCaliInfo end, num: " + count);
        } catch (RemoteException | IllegalStateException e) {
            LogUtils.error(TAG, "magneticFieldCalibration throw exception.");
        } finally {
            try {
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "finishBroadcast throw exception.");
            }
        }
    }
}
