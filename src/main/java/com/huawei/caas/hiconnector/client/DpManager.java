/*
 * Connects the client to a connector service in another package through a bound binder interface,
 * and falls back to a local CP mode through UspHiConnector when no service can be bound or the
 * service reports a version below 1. bindConnectorService stores the application context and calls
 * connectDpServer. Once connected, the callback stub is registered, the wakeup settings and cached
 * state flags are pushed, and a death recipient starts rebinding with exponential backoff. Service
 * events arrive through mCallbackStub and handleDpEvent, which build the data channel from a
 * passed file descriptor or forward trace data. Foreground and background changes reach either the
 * local connector object or the service through setAppState, depending on whether mCntorObjId was
 * allocated.
 */
package com.huawei.caas.hiconnector.client;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.hiconnector.DataChannel;
import com.huawei.caas.hiconnector.HiConnectorCallback;
import com.huawei.caas.hiconnector.HiConnectorErrorListener;
import com.huawei.caas.hiconnector.HiConnectorService;
import com.huawei.caas.hiconnector.HiConnectorUtil;
import com.huawei.caas.hiconnector.psock.SocketDataChannel;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.ICaasTraceCallback;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiChannel;
import com.huawei.usp.UspHiConnector;
import com.huawei.usp.UspSys;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages the connection to the DP connector service, falling back to CP mode
 * when the service cannot be bound.
 */
public class DpManager {
    /**
     * Zero means no local connector object exists; mCntorObjId leaves this value only in
     * deprecatedToCpMode, and only when UspHiConnector.initial returns 0.
     */
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * Upper bound on mErrCnt in reBindService; the check is mErrCnt > 12, so counts 0 through 12
     * each schedule one attempt, thirteen in all, until a usable connection resets the count.
     */
    private static final int MAX_TRY_TIMES = 12;
    /**
     * Multiplied by the backoff factor in reBindService, so a factor of 4 gives a 400 ms delay.
     */
    private static final long TIME_DELAY_UNIT = 100; // MS
    private static final String TAG = DpManager.class.getSimpleName();
    private static final String PACKAGE_MEETIME = "com.huawei.meetime";
    private static final String PACKAGE_VOIP = "com.huawei.hwvoipservice";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DpManager sInstance = null;
    /**
     * Replaced in initChannel each time the service sends a new descriptor, and the previous
     * channel is closed first.
     */
    private DataChannel mDataChannel;
    private Context mContext;
    private String mWakupClz = null;
    private String mWakeupAction = null;
    /**
     * Set and cleared from binder and main threads and read from worker threads; readers copy it
     * to a local first, so the null check and the call see the same value.
     */
    private volatile HiConnectorService mConnectorService = null;
    /**
     * Nulled by unbindConnectorService so a second unbind is skipped; mDpConnection keeps the same
     * object so bindConnectorService can restore it.
     */
    private ServiceConnection mServiceConnection;
    private final ServiceConnection mDpConnection;
    /**
     * These three hold the last values passed to syncMeeTimeState, so onServiceConnected can
     * resend them after every connection.
     */
    private boolean mIsHiCallEnabled = false;
    private boolean mIsPrivacyAgree = false;
    private boolean mIsHaAgree = false;
    /**
     * Counts consecutive rebind attempts; it is reset to 0 when onServiceConnected receives a
     * usable binder.
     */
    private int mErrCnt = 0;
    private int mCntorObjId = INVALID_UOBJ_ID;
    private boolean mAutoLogin = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent set, because listeners may be added from any thread while the main-looper
     * handler in mErrorHandler iterates it.
     */
    private Set<HiConnectorErrorListener> mChannelErrorListeners;

    private HiConnectorErrorListener mErrorHandler = new HiConnectorErrorListener() {
        // Starts 30 seconds in the past so the first error always passes the throttle: at elapsed
        // time 0, 0 - (-30000) = 30000, which is not below 30000.
        long lastReqTime = -30 * 1000;

        @Override
        public void onError(final int errorCode) {
            // at most one heartbeat check every 30 seconds
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Example: an error at 10000 ms sets lastReqTime, and a second error at 25000 ms gives
            // 15000 < 30000, so it is dropped without a heartbeat or any listener call.
            if ((elapsedRealtime - this.lastReqTime) < (30 * 1000)) {
                HwLogUtil.w(TAG, "LpcServer not reponce skip heatbeat "
                        + (elapsedRealtime - this.lastReqTime));
                return;
            }
            // The time is stamped before the heartbeat starts, so errors that arrive while it runs
            // are also throttled.
            lastReqTime = elapsedRealtime;
            // The heartbeat is a synchronous binder call, so it runs on a separate worker thread;
            // its result is then handled on the main-looper handler.
            new Thread(() -> {
                final int ret = doChannelHearbeat();
                mHandler.post(() -> {
                StringBuilder builder = new StringBuilder(64);
                builder.append("LpcChan Timeout do heatbeat ret=").append(ret);
                // Listeners receive the original error code, not the heartbeat result, which goes
                // only to the log.
                mChannelErrorListeners.forEach(item -> item.onError(errorCode));

                // not the DP server: apply for resource use on the voip service
                if (!HwWorkMode.isDpServer()) {
                    builder.append("; apply resource");
                    HwCaasUtil.applyForResourceUse(PACKAGE_VOIP,
                            3, "user-MTM:all-dp channel error");
                }
                HwLogUtil.i(TAG, builder.toString());
                });
            }).start();
        }
    };

    /**
     * The last value returned by notifyNetworkState; a keep-alive is sent only when this value
     * changes.
     */
    private int mLastNetStat = 0;
    private HwNetNotifyManager.INetEventChangeListener mNetListener = (type, intent) -> {
        // Only type 3 events are handled, and only after CP mode has allocated a connector object,
        // because its id is passed to notifyNetworkState.
        if ((type != 3) || (mCntorObjId == INVALID_UOBJ_ID)) {
            return;
        }

        // Missing extras default to 0.
        final int wifiState = intent.getIntExtra("wifi_connstate", 0);
        final int cellState = intent.getIntExtra("cellular_connstate", 0);
        int ret = HiConnectorUtil.notifyNetworkState(mCntorObjId, wifiState, cellState);
        // Example: a return value of 0 followed by 1 triggers keepAlive and stores 1, and a
        // repeated 1 sends nothing.
        if (mLastNetStat != ret) {
            UspSys.keepAlive();
            mLastNetStat = ret;
            HwLogUtil.i(TAG, "network changed send HBT to check alive");
        }
    };

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallback =
            new Application.ActivityLifecycleCallbacks() {
                // Number of activities started but not yet stopped; the steps from 0 to 1 and from
                // 1 to 0 mark the app entering foreground and background.
                private AtomicInteger mActivityCount = new AtomicInteger();

                @Override
                public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // getAndIncrement returns the value before the increment, so only the first
                    // started activity runs this block.
                    if (mActivityCount.getAndIncrement() == 0) {
                        setAppState(true);
                        // 如果还未登过录，则走正常登录流程，不需要重登
                        if (HwLoginApi.isLogin()) {
                            HwLogUtil.i(TAG, "meetime move foreGround");
                        } else if (HwLoginApi.isEverLoginSuccess()) {
                            HwLoginApi.reLogin();
                            HwLogUtil.i(TAG, "meetime move foreGround and retry login");
                        } else {
                            // With no earlier successful login, the normal login flow is left
                            // alone; the shown flag is set here and the method returns instead of
                            // falling through.
                            KeepAliveService.setActivtyShown(true);
                            HwLogUtil.i(TAG, "meetime move foreGround and do not retry login..");
                            return;
                        }
                    }
                    // Reached for every started activity except a first one that has never logged
                    // in, and that case set the same flag above.
                    KeepAliveService.setActivtyShown(true);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (null == activity) {
                        return;
                    }

                    // A count of zero means the last started activity has stopped, so the shown
                    // flag below becomes false.
                    int count = mActivityCount.decrementAndGet();
                    if (count == 0) {
                        setAppState(false);
                        HwLogUtil.i(TAG, "meetime move backGround " + count);
                    }
                    KeepAliveService.setActivtyShown(count > 0);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };

    /**
     * Registered on the service in onServiceConnected; asynchronous and synchronous events take
     * the same path through handleDpEvent.
     */
    private final HiConnectorCallback.Stub mCallbackStub = new HiConnectorCallback.Stub() {
        @Override
        public void onEvent(String event, Bundle param) throws RemoteException {
            HwLogUtil.d(TAG, "onReceive DP event: " + event);
            handleDpEvent(event, param);
        }

        @Override
        public void onSyncEvent(String event, Bundle param) throws RemoteException {
            HwLogUtil.d(TAG, "onReceive DP sync_event: " + event);
            handleDpEvent(event, param);
        }
    };

    public DpManager() {
        mChannelErrorListeners = Collections.newSetFromMap(new ConcurrentHashMap<HiConnectorErrorListener, Boolean>());
        // Both fields hold one connection object: mServiceConnection is nulled on unbind, while
        // the final mDpConnection lets bindConnectorService put it back.
        mServiceConnection = mDpConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                final HiConnectorService svc = HiConnectorService.Stub.asInterface(service);
                if (svc == null) {
                    HwLogUtil.i(TAG, "onServiceConnected fail");
                    return;
                }
                // A usable binder ends the backoff sequence, so the next disconnect starts again
                // with no delay.
                mErrCnt = 0;
                try {
                    // Stored before the version check because setDpWakupService and
                    // syncMeeTimeState below send only when mConnectorService is set.
                    mConnectorService = svc;
                    // keep version compatible;
                    final int verLpc = svc.getLcsVersion();
                    // A service reporting a version below 1 is dropped, and the client unbinds and
                    // runs in CP mode instead.
                    if (verLpc < 1) {
                        HwLogUtil.w(TAG, "version (" + verLpc + ", "
                                + 1 + ") mismatch, switch to CP mode.");
                        unbindConnectorService(mContext);
                        deprecatedToCpMode();
                        return;
                    }
                    // The callback is registered before the wakeup settings and cached state flags
                    // are pushed.
                    svc.registerCallback(mCallbackStub);
                    setDpWakupService();
                    syncMeeTimeState(mIsHiCallEnabled, mIsPrivacyAgree, mIsHaAgree);
                    HwLogUtil.w(TAG, "onDpService Connected " + verLpc
                            + " " + 1);
                    // A binder death unlinks this recipient and calls onDpServiceDisconnected,
                    // which starts the rebind loop; onServiceDisconnected below only clears the
                    // field.
                    service.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            HwLogUtil.w(TAG, "DeathRecipient binderDied");
                            service.unlinkToDeath(this, 0);
                            onDpServiceDisconnected();
                        }
                    }, 0);
                } catch (RemoteException e) {
                    // A remote failure in any step above is only logged, and mConnectorService
                    // stays set to the service just received.
                    HwLogUtil.e(TAG, "registerCallback RemoteException");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                HwLogUtil.i(TAG, "on disconnected");
                mConnectorService = null;
            }
        };
    }

    /**
     * Tries the candidate packages in order and returns true on the first successful bindService;
     * it uses mContext, which bindConnectorService sets before calling it.
     */
    private boolean connectDpServer() {
        String[] packages = new String[0];
        String appPkg = null;
        final int workMode = HwWorkMode.getWorkMode();

        // Work mode 2 tries PACKAGE_VOIP and then PACKAGE_MEETIME, and mode 3 tries only
        // PACKAGE_VOIP; any other mode leaves the list empty, so the method returns false and
        // bindConnectorService switches to CP mode.
        if (workMode == 2) {
            packages = new String[]{PACKAGE_VOIP, PACKAGE_MEETIME};
        } else if (workMode == 3) {
            packages = new String[]{PACKAGE_VOIP};
        }

        if (mContext != null) {
            appPkg = mContext.getPackageName();
        }

        for (final String pkg : packages) {
            Intent service = HiConnectorUtil.createIntent(mContext, pkg,
                    "com.huawei.action.CaaS_ConnectorService");
            // A package for which createIntent returns null is skipped, and the next one is tried.
            if (service == null) {
                continue;
            }
            try {
                // Resource use is requested only for a remote package, never for this app's own
                // package.
                if (!pkg.equals(appPkg)) {
                    HwCaasUtil.applyForResourceUse(pkg, 3,
                            "auto-MTM:all-bind dp server");
                }
                // The first package that binds wins: it is recorded as the remote package and the
                // link state is set to 2 before returning.
                if (mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                    HwWorkMode.setRemotePackage(pkg);
                    HwLogUtil.i(TAG, "bind DpService @" + pkg);
                    UspHiChannel.updateLinkState(2);
                    return true;
                }
            } catch (SecurityException e) {
                // A SecurityException moves on to the next package instead of ending the loop.
                HwLogUtil.e(TAG, "bindService for fail " + pkg);
            }
        }
        return false;
    }

    /**
     * Runs the connector locally: it initializes with mode 1, creates channel 1, sets link state 3
     * and allocates the connector object. If UspHiConnector.initial returns nonzero, mCntorObjId
     * stays 0, so setAppState sends to the service and the network listener returns at once.
     */
    private void deprecatedToCpMode() {
        HiConnectorUtil.init(1, 0);
        HwWorkMode.createChannel(1);
        UspHiChannel.updateLinkState(3);
        int instanceId = HwCaasEngine.getInitialInstanceId();
        if (UspHiConnector.initial() == 0) {
            mCntorObjId = UspHiConnector.objAlloc(instanceId, 0);
            HwLogUtil.d(TAG, "UspHiConnector loadobj = " + mCntorObjId);
        } else {
            HwLogUtil.e(TAG, "UspHiConnector initial failed.");
        }
        // The listener is added even when allocation failed; in that case it returns immediately
        // because mCntorObjId is still 0.
        HwNetNotifyManager.getInstance().addNetEventListener(mNetListener);
        // The app is treated as foreground on entry; with an allocated object, this writes the
        // local config.
        setAppState(true);
    }

    /**
     * Returns the service's reply, or -1 when no service is bound or the call throws.
     */
    private int doChannelHearbeat() {
        return sendSyncMsgToDp("huawei.voip.EVT_HEARTBEAT_REQ", new Bundle());
    }

    /**
     * Get this instance
     *
     * @return the DpManager instance.
     */
    public static DpManager getInstance() {
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner check stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (DpManager.class) {
                if (sInstance == null) {
                    sInstance = new DpManager();
                }
            }
        }
        return sInstance;
    }

    private void handleDpEvent(final String event, final Bundle param) {
        switch (event) {
            case "huawei.voip.EVENT_NOTIFY_CHANNEL_INFO":
                initChannel(param);
                break;
            case "huawei.voip.EVT_REPORT_TRACE":
                reportDpTraceInfo(param);
                break;
            case "huawei.voip.EVT_HEARTBEAT_REQ":
                HwLogUtil.w(TAG, "get HbtReq");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the channel-info event: it takes the descriptor under key_fd, rebuilds the data
     * channel, creates client channel 1 and then sets encryption from key_aesKey.
     */
    private void initChannel(final Bundle param) {
        ParcelFileDescriptor fs = param == null ? null
                : (ParcelFileDescriptor) param.getParcelable("key_fd");
        if (fs == null) {
            HwLogUtil.i(TAG, "create client invalid parameter: " + (param == null ? "null" : "no fd"));
            return;
        }

        HwWorkMode.setFd(fs.getFd());
        if (mDataChannel != null) {
            mDataChannel.close();
        }
        // Only IPC type 4 gets a socket-backed channel, whose errors reach mErrorHandler and so
        // trigger the throttled heartbeat.
        if (HwWorkMode.getIpcType() == 4) {
            mDataChannel = new SocketDataChannel(fs);
            mDataChannel.setErrorListener(mErrorHandler);
            UspHiChannel.setDataSender(mDataChannel);
        }

        int ret = HwWorkMode.createChannel(1);
        HwLogUtil.i(TAG, "create client channel ret: " + ret);
        // If channel creation fails, the key, encryption mode and link state are left unchanged.
        if (ret != 0) {
            return;
        }

        final String key = param.getString("key_aesKey");
        // An empty or missing key selects encrypt mode 0 with an empty key, and any other key
        // selects mode 1.
        if (TextUtils.isEmpty(key)) {
            HwWorkMode.setAesKey("");
            HwWorkMode.setEncryptMode(0);
        } else {
            HwWorkMode.setAesKey(key);
            HwWorkMode.setEncryptMode(1);
        }

        UspHiChannel.updateLinkState(3);
        // A login already in progress is restarted so that it runs over the new channel.
        if (HwNetNotifyManager.getInstance().isStartLogin()) {
            HwLoginApi.reLogin();
            HwLogUtil.w(TAG, "reLogin as channel reset.");
        }
    }

    /**
     * Called from the death recipient: it clears the service, sets link state 4, schedules a
     * rebind and then reports the event.
     */
    private void onDpServiceDisconnected() {
        mConnectorService = null;
        UspHiChannel.updateLinkState(4);
        reBindService();
        Bundle param = new Bundle();
        param.putString("cntorActions", "DeathRecipient binderDied");
        EventEntity eventEntity = new EventEntity(176,
                1,
                2,
                "binderDied: client disconnected",
                param);
        EventReporter.getInstance().report(6, eventEntity);
    }

    private void reBindService() {
        if (mErrCnt > MAX_TRY_TIMES) {
            HwLogUtil.w(TAG, "reBindService too many times");
            return;
        }
        // The delay factor is 0 on the first attempt and 2^(mErrCnt-1) after that: counts 1, 2 and
        // 3 give 100, 200 and 400 ms, and count 12 gives 2048 units, or 204800 ms.
        long delayTime = (mErrCnt <= 0) ? 0 : (1 << (mErrCnt - 1));
        ++mErrCnt;
        // Each failed connect schedules the next attempt, so the loop stops on a successful bind
        // or once the count passes MAX_TRY_TIMES.
        mHandler.postDelayed(() -> {
            if (!connectDpServer()) {
                reBindService();
            }
        }, TIME_DELAY_UNIT * delayTime);
        HwLogUtil.w(TAG, "reBindService errCnt: " + mErrCnt + "delay " + delayTime);
    }

    /**
     * Forwards a trace string to the registered callback only when the string is non-empty and the
     * bundle's comID equals the stored id after decryption; otherwise the data is dropped.
     */
    private void reportDpTraceInfo(final Bundle data) {
        ICaasTraceCallback callback = CaasTraceManager.getTraceCallback();
        if (data == null || callback == null) {
            return;
        }
        final String comId = data.getString("comID");
        final String jsonStr = data.getString("traceJsonStr");
        final String autoComId = CaasSecurityManager
                .decrypt(SharedPreferencesUtils.getComId(mContext));
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        if (!TextUtils.equals(comId, autoComId)) {
            HwLogUtil.w(TAG, "reportTraceEvent mismatch");
            return;
        }
        callback.onTraceString(data.getString("traceId"), jsonStr);
    }

    /**
     * Fire-and-forget: with no bound service, or on a RemoteException, the message is logged and
     * lost.
     */
    private void sendMsgToDp(String action, Bundle param) {
        HiConnectorService service = mConnectorService;
        if (service == null) {
            HwLogUtil.e(TAG, "sendMsgToDp fail, act=" + action
                    + (service == null ? " no svc" : "no ctx"));
            return;
        }

        try {
            service.sendEvent(action, param);
            HwLogUtil.i(TAG, "sendMsgToDp act = " + action);
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "sendMsgToDp RemoteException");
        }
    }

    /**
     * This blocking binder call is why mErrorHandler runs the heartbeat on a worker thread instead
     * of the main looper.
     */
    private int sendSyncMsgToDp(String action, Bundle param) {
        HiConnectorService service = mConnectorService;
        int ret = -1;
        if (service == null) {
            HwLogUtil.e(TAG, "sendSyncMsgToDp fail, act=" + action
                    + (service == null ? " no svc" : "no ctx"));
            return ret;
        }

        try {
            HwLogUtil.i(TAG, "sendSyncMsgToDp act = " + action);
            ret = service.sendSyncEvent(action, param);
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "sendSyncMsgToDp RemoteException");
        }
        return ret;
    }

    /**
     * With an allocated connector object, the state is written as 1 or 0 into the local config;
     * otherwise it is sent to the service and dropped if none is bound.
     */
    private void setAppState(final boolean forground) {
        if (mCntorObjId != INVALID_UOBJ_ID) {
            UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(),
                    91);
            // apply for foreground & background mode;
            cfg.setUint(40, forground ? 1 : 0);
        } else {
            Bundle param = new Bundle();
            param.putBoolean("key_state", forground);
            sendMsgToDp("huawei.voip.EVT_SET_ACTIVITY_STATE", param);
        }
    }

    /**
     * Needs a non-empty action and a context. A send made before binding is dropped, but
     * onServiceConnected calls this again, so the stored values still arrive.
     */
    private void setDpWakupService() {
        if (TextUtils.isEmpty(mWakeupAction) || mContext == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putString("key_dp_wakeup_action", mWakeupAction);
        param.putString("key_dp_wakeup_package", mContext.getPackageName());
        param.putString("key_clz_name", mWakupClz);
        param.putBoolean("key_dp_aoto_login", mAutoLogin);
        sendMsgToDp("huawei.voip.EVT_SET_WAKEUP_SERVICE", param);
    }

    /**
     * Listeners are called on the main looper with the original error code whenever the throttled
     * heartbeat in mErrorHandler runs; adding the same listener twice keeps one entry.
     */
    public void addChannelErrorListener(HiConnectorErrorListener handler) {
        mChannelErrorListeners.add(handler);
    }

    /**
     * Setup service connection
     *
     * @param context context used to bind the service.
     */
    public void bindConnectorService(final Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "bindConnectorService null context");
            return;
        }

        // The application context is kept rather than the given one, while the lifecycle callbacks
        // below register only when the given context is itself an Application.
        mContext = context.getApplicationContext();
        // Restores the connection object after an earlier unbindConnectorService nulled it.
        if (mServiceConnection == null) {
            mServiceConnection = mDpConnection;
        }
        if (!connectDpServer()) { // Start CP mode;
            HwLogUtil.w(TAG, "bind DpService fail switch to CP mode");
            deprecatedToCpMode(); // switch to cp mode;
        }

        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        }
    }

    /**
     * The flag is sent later as key_dp_aoto_login by setDpWakupService.
     */
    public void initAsDefault(boolean autoLogin) {
        mAutoLogin = autoLogin;
        HiConnectorUtil.initDefaultClient();
    }

    /**
     * Set startup mode when boot;
     *
     * @param mode       boot startup mode;
     * @param randomTime boot startup random delay;
     */
    public void setStartupMode(int mode, int randomTime) {
        // Uses mContext, which only bindConnectorService sets.
        SharedPreferencesUtils.put(mContext, "asso_start_mode", mode);
        SharedPreferencesUtils.put(mContext, "asso_start_rand_delay", randomTime);
    }

    /**
     * Set DpWakeupService
     *
     * @param action action for wakeup;
     * @param clz    class name for wakeup
     */
    public void setWakeupService(final String action, final String clz) {
        // update action & clz name;
        if (TextUtils.isEmpty(action) && TextUtils.isEmpty(clz)) {
            return;
        }
        // The method returns only when both values are empty; if just one is given, both fields
        // are still overwritten, and setDpWakupService skips the send when the action is empty.
        mWakeupAction = action;
        mWakupClz = clz;
        setDpWakupService();
    }

    public void syncMeeTimeState(boolean isHiCallEnabled, boolean isPrivacyAgree, boolean isHaAgree) {
        // The flags are stored before the readiness check so that a later onServiceConnected
        // replays the latest values.
        mIsHiCallEnabled = isHiCallEnabled;
        mIsPrivacyAgree = isPrivacyAgree;
        mIsHaAgree = isHaAgree;

        HiConnectorService service = mConnectorService;
        if (service == null || mContext == null) {
            HwLogUtil.e(TAG, "syncMeeTimeState env not ready");
            return;
        }

        Bundle param = new Bundle();
        param.putBoolean("key_state_hicall", isHiCallEnabled);
        param.putBoolean("key_state_privacy", isPrivacyAgree);
        param.putBoolean("key_state_hiana", isHaAgree);

        try {
            // Sent directly rather than through sendMsgToDp, using the same snapshot that passed
            // the readiness check.
            service.sendEvent("huawei.voip.SYNC_MT_STATE", param);
            HwLogUtil.i(TAG, "syncMeeTimeState " + isHiCallEnabled
                    + " " + isPrivacyAgree + " " + isHaAgree);
        } catch (RemoteException e) {
            HwLogUtil.e(TAG, "syncMeeTimeState RemoteException");
        }
    }

    /**
     * Release service connection
     *
     * @param context context used to unbind the service.
     */
    public void unbindConnectorService(final Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "unbindConnectorService null context");
            return;
        }

        // Unbinding happens only once, because the connection is nulled afterwards. A later bind
        // restores the connection before binding.
        if (mServiceConnection != null) {
            context.unbindService(mServiceConnection);
            mServiceConnection = null;
            // Android does not call onServiceDisconnected for a client's own unbind, so the field
            // is cleared here.
            mConnectorService = null;
        }
    }
}
