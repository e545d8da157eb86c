/*
 * Connects a native connector stack (UspHiConnector, UspSys, UspHiChannel) to client apps that
 * register binder callbacks, and does most of its work on one private HandlerThread. Public entry
 * points post messages to that handler. The handler creates the server channel, adds or removes
 * client callbacks and dispatches app events. Native messages arrive through mUspCallback and
 * become enable-state, login-state, heartbeat-proxy and wake-up actions. For IPC type 4 a socket
 * pair is built: one end feeds a SocketDataChannel installed in UspHiChannel, and the other is
 * sent to clients in a channel-info event. Channel errors are throttled, then trigger a
 * synchronous heartbeat to clients and a fan-out to the registered error listeners.
 */
package com.huawei.caas.hiconnector.server;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.KeepAliveService;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.hiconnector.DataChannel;
import com.huawei.caas.hiconnector.HiConnectorCallback;
import com.huawei.caas.hiconnector.HiConnectorErrorListener;
import com.huawei.caas.hiconnector.HiConnectorUtil;
import com.huawei.caas.hiconnector.psock.SocketDataChannel;
import com.huawei.caas.net.HwNetNotifyManager;
import com.huawei.caas.net.NetStateListener;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiChannel;
import com.huawei.usp.UspHiConnector;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接器服务中HiConnector的处理类
 */
public class HiConnectorManager {

    private static final String TAG = HiConnectorManager.class.getSimpleName();

    /**
     * What codes handled by handleMsg on mHandler; these are separate from the MSG_HICNTOR_*
     * codes, which are matched against native UspMessage ids.
     */
    private static final int MSG_APP_EVENT = 1;

    private static final int MSG_SET_APP_CB_BINDER = 2;

    private static final int MSG_REMOVE_CB_BINDER = 3;

    private static final int MSG_INIT_SERVER_CHANNEL = 4;

    /**
     * In milliseconds; also used as the delay before the auto-start attempt in checkAppStarted.
     */
    private static final int TIME_DELAY_FOR_WAKEUP_APP = 3000; // 拉活MeeTime

    /**
     * Value of mCntorObjId until handleInitServerChannel allocates a connector object with
     * objAlloc.
     */
    private static final int INVALID_UOBJ_ID = 0;

    /**
     * Volatile so the double-checked lock in getInstance sees a fully constructed instance.
     */
    private static volatile HiConnectorManager sInstance = null;

    /**
     * Client callbacks from the binder. The set is concurrent because reportTraceEvent iterates it
     * on the caller's thread while the handler thread adds and removes entries.
     */
    private final Set<HiConnectorCallback> mAppCbBinders = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private final Handler mHandler;

    private Context mContext;

    private IfCntorStateListener mStateListener;

    private IfHbtProxy mHbtProxyImp;

    /**
     * True only while the last native state change reported connState 2.
     */
    private volatile boolean mIsLogin;

    /**
     * Enable flags hold 0 before any sync, then 1 or -1 from syncMeetimeState or the native enable
     * and disable messages.
     */
    private int mIsHiCallEnabled;

    private int mIsPrivacyAgree;

    private int mIsHaAgree;

    /**
     * Client-side descriptor set by createServerChannel and sent to clients by notifyChannelInfo.
     */
    private ParcelFileDescriptor fdForExternal;

    /**
     * Native connector object id, used for network notifications, heartbeat-proxy support and the
     * disabled message in onMeeTimeForbiddened.
     */
    private int mCntorObjId;

    private Set<HiConnectorErrorListener> mChannelErrorListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private DataChannel dataChannel;

    /**
     * Set to 2 when a callback is added and to 0 when one is removed; the wake-up checks compare
     * it with 2.
     */
    private volatile int mClientState;

    private volatile int mChannelState; // 0: idle 1: creating 2:created

    private static int CHAN_IDLE = 0;

    private static int CHAN_CREATING = 1;

    private static int CHAN_CREATED = 2;

    private AppWaker mAppWaker;

    /**
     * Last combined network state from notifyNetworkState; a keep-alive is sent only when this
     * changes.
     */
    private int mLastNetState;

    /**
     * Installed on the SocketDataChannel. The heartbeat and listener fan-out are posted to
     * mHandler, so they run on the handler thread.
     */
    private HiConnectorErrorListener mErrorHandler = new HiConnectorErrorListener() {
        // Starts 30 s in the past so the first error right after boot is handled: at
        // elapsedRealtime 5000, 5000 - (-30000) = 35000, which is not under 30000.
        long lastReqTime = -30000L;
        @Override
        public void onError(int errCode) {
            long currTime = SystemClock.elapsedRealtime();
            if (currTime - lastReqTime < 30000L) { // 半分钟内只处理一次错误
                HwLogUtil.w(TAG, "LpcClient not reponce skip heatbeat " + (currTime - lastReqTime));
                return;
            }
            // Updated before posting, so a second error within 30 s is dropped even if the first
            // heartbeat has not run yet.
            lastReqTime = currTime;
            mHandler.post(() -> {
                // Result is the number of clients that accepted the synchronous heartbeat; it is 0
                // when none are registered.
                int ret = doChannelHearbeat();
                mChannelErrorListeners.forEach((listener) -> {
                    listener.onError(errCode);
                });
                HwCaasUtil.applyForResourceUse(getClientPackageName(), 3, "user-MTM:hicntor channel error");
                HwLogUtil.w(TAG, "LpcClient not reponce do heatbeat, ret = " + ret);
            });
        }
    };

    /**
     * Native message ids handled by mUspCallback; the values overlap the handler codes above but
     * belong to a separate space.
     */
    private static final int MSG_HICNTOR_NEED_START = 1;
    private static final int MSG_HICNTOR_HBT_PROXY_SET = 2;
    private static final int MSG_HICNTOR_STATE_CHANGE = 3;
    private static final int MSG_HICNTOR_SYNC_ENABLE_STATE = 4;
    private static final int MSG_HICNTOR_DISABLE = 5;
    private static final int MSG_HICNTOR_HBT_RESP = 6;
    /**
     * Registered with UspHiConnector in handleInitServerChannel and invoked by the native side; it
     * returns 0 for every message, including null and unknown ones.
     */
    private UspSysCb mUspCallback = new UspSysCb() {
        @Override public int onRecvMsg(final UspMessage uspMsg) {
            if (uspMsg == null) {
                return 0;
            }
            switch (uspMsg.getMsg()) {
            case MSG_HICNTOR_SYNC_ENABLE_STATE:
                HwLogUtil.i(TAG, "UspSysCb: login enabled");
                startListenNetwork();
                // Enabling sets the call flag to 1 and resets the privacy and HA flags to 0.
                notifyEnableStateChanged(1, 0, 0);
                break;
            case MSG_HICNTOR_DISABLE:
                HwLogUtil.i(TAG, "UspSysCb: login disabled");
                stopListenNetwork();
                SharedPreferencesUtils.clear(mContext);
                notifyEnableStateChanged(-1, 0, 0);
                break;
            case MSG_HICNTOR_HBT_PROXY_SET:
                HwLogUtil.i(TAG, "UspSysCb: set hbt proxy");
                setHbtProxyInModem(uspMsg);
                break;
            case MSG_HICNTOR_HBT_RESP:
                HwLogUtil.i(TAG, "UspSysCb: on hb response");
                handleRecvHbResponse();
                break;
            case MSG_HICNTOR_NEED_START:
                // When a client is already connected, the wake-up is still sent but no result
                // check is scheduled. Otherwise checkWakeupResult runs 3 s later and reports
                // whether a client registered by then.
                if (mClientState == 2) {
                    HwLogUtil.w(TAG, "UspSysCb: wakeup app with connect state, MTM freezon ???!!!");
                } else {
                    mHandler.postDelayed(() -> {
                        checkWakeupResult();
                    }, TIME_DELAY_FOR_WAKEUP_APP);
                }
                mAppWaker.wakeup(mContext);
                HwLogUtil.i(TAG, "UspSysCb: wakeup app");
                break;
            case MSG_HICNTOR_STATE_CHANGE:
                HwLogUtil.i(TAG, "UspSysCb: state changed");
                HiConnectorManager.this.notifyStateChanged(uspMsg);
                break;
            default:
                HwLogUtil.i(TAG, "UspSysCb: unknown msg: " + uspMsg.getMsg());
                break;
            }
            return 0;
        }
    };

    /**
     * Only notification id 3 is handled, and missing extras default to 0. Repeated broadcasts of
     * the same combined state send no extra keep-alive.
     */
    private HwNetNotifyManager.INetEventChangeListener mNetListener = (notificationId, intent) -> {
        if (notificationId == 3) {
            int wifiConn = intent.getIntExtra("wifi_connstate", 0);
            int gsmConn = intent.getIntExtra("cellular_connstate", 0);
            int notifyState = HiConnectorUtil.notifyNetworkState(mCntorObjId, wifiConn, gsmConn);
            if (mLastNetState != notifyState) {
                UspSys.keepAlive();
                mLastNetState = notifyState;
                HwLogUtil.i(TAG, "network changed send HBT to check alive");
            }
        }
    };

    /**
     * Starts a dedicated HandlerThread; every handler message goes through handleMsg.
     */
    private HiConnectorManager(Context context) {
        mIsLogin = false;
        mIsHiCallEnabled = 0;
        mIsPrivacyAgree = 0;
        mIsHaAgree = 0;
        mCntorObjId = INVALID_UOBJ_ID;
        mAppWaker = new AppWaker();
        mContext = context;
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), msg -> handleMsg(msg));
    }

    /**
     * Reports success to the waker only when a client is connected (state 2) at check time.
     */
    private void checkWakeupResult() {
        mAppWaker.setResult(mClientState == 2);
        if (mClientState == 2) {
            return;
        }
        HwLogUtil.w(TAG, "App Wakeup Failed");
    }

    /**
     * Returns 0 on success and non-zero on failure. IPC type 3 lets the native layer create the
     * channel and wraps its fd for clients, and an IOException while wrapping turns the result
     * into 1. Type 4 builds a local socket pair. Any other type returns 1.
     */
    private int createServerChannel() {
        ParcelFileDescriptor lmsChannelFd = null;
        switch (HwWorkMode.getIpcType()) {
        case 3:
            int ret = HwWorkMode.createChannel(2);
            try {
                fdForExternal = ParcelFileDescriptor.fromFd(HwWorkMode.getFd());
            } catch (IOException e) {
                ret = 1;
            }
            return ret;

        case 4:
            ParcelFileDescriptor[] fds = null;
            try {
                fds = ParcelFileDescriptor.createSocketPair();
            } catch (IOException e) {
                HwLogUtil.e(TAG, "createSocketPair IOException");
                return 1;
            }
            // fds[0] stays in this process behind the data channel, and fds[1] is the end given to
            // clients. The sender is installed in UspHiChannel before createChannel is called.
            lmsChannelFd = fds[0];
            fdForExternal = fds[1];
            dataChannel = new SocketDataChannel(lmsChannelFd);
            dataChannel.setErrorListener(mErrorHandler);
            UspHiChannel.setDataSender(dataChannel);
            int chanRet = HwWorkMode.createChannel(2);
            if (chanRet != 0) {
                // Closing the data channel stops its threads and closes lmsChannelFd with it.
                dataChannel.close();
                closeFd(fdForExternal);
                // Cleared so no closed descriptor remains in fdForExternal after a failed
                // creation.
                fdForExternal = null;
            }
            return chanRet;
        default:
            return 1;
        }
    }

    /**
     * Logs an IOException instead of propagating it, so cleanup paths continue.
     */
    private static void closeFd(ParcelFileDescriptor fd) {
        try {
            fd.close();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "close fd IOException");
        }
    }

    /**
     * Sends the heartbeat request to every registered client synchronously and returns how many
     * received it without a RemoteException.
     */
    private int doChannelHearbeat() {
        return notifySyncCallbackEvent("huawei.voip.EVT_HEARTBEAT_REQ", new Bundle());
    }

    /**
     * The Context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static HiConnectorManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HiConnectorManager.class) {
                if (sInstance == null) {
                    sInstance = new HiConnectorManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs on the handler thread, so state checks and changes are serialized. Repeated init
     * requests while creating or created are skipped. Failure returns the state to idle so a later
     * initServerChannel can retry.
     */
    private void handleInitServerChannel() {
        if (mChannelState == CHAN_CREATED || mChannelState == CHAN_CREATING) {
            HwLogUtil.w(TAG, "InitServerChannel skipped as state: " + mChannelState);
            return;
        }

        mChannelState = CHAN_CREATING;
        int instID = HwCaasEngine.getInitialInstanceId();
        int ret = UspHiConnector.initial();
        if (ret != 0) {
            HwLogUtil.e(TAG, "InitServerChannel failed.");
            mChannelState = CHAN_IDLE;
            return;
        }

        // The object is allocated and the callback set for every IPC type, including direct mode
        // 0, which returns just below without creating a channel.
        mCntorObjId = UspHiConnector.objAlloc(instID, 0);
        UspHiConnector.setCallback(HwCaasEngine.getSolutionId(), mUspCallback);

        if (HwWorkMode.getIpcType() == 0) {
            mChannelState = CHAN_CREATED;
            HwLogUtil.w(TAG, "InitServerChannel as direct");
            return;
        }
        HwWorkMode.setEncryptMode(1);
        ret = createServerChannel();
        HwLogUtil.w(TAG, "InitServerChannel (" + mChannelState + ") ret = " + ret);
        if (ret == 0) {
            mChannelState = CHAN_CREATED;
            // Pushes channel info to clients registered so far; clients that register later
            // receive it from handleMsg.
            notifyChannelInfo();
        } else {
            mChannelState = CHAN_IDLE;
        }
    }

    /**
     * Returns true for every message so the Handler treats it as handled.
     */
    private boolean handleMsg(Message msg) {
        Object obj = msg.obj;
        switch (msg.what) {
        case MSG_APP_EVENT:
            if (obj instanceof String) {
                processAppEvent((String) obj, msg.getData());
            }
            break;
        case MSG_SET_APP_CB_BINDER:
            if (obj instanceof HiConnectorCallback) {
                mAppCbBinders.add((HiConnectorCallback) obj);
                // A registering client is marked connected and gets the channel info at once.
                // Before a channel exists, fdForExternal is still null in that bundle.
                mClientState = 2;
                notifyChannelInfo();
            }
            break;
        case MSG_REMOVE_CB_BINDER:
            if (obj instanceof HiConnectorCallback) {
                mAppCbBinders.remove((HiConnectorCallback) obj);
                // The state goes to 0 on any removal, regardless of how many callbacks remain.
                mClientState = 0;
            }
            break;
        case MSG_INIT_SERVER_CHANNEL:
            handleInitServerChannel();
            break;
        default:
            break;
        }
        return true;
    }

    private void handleRecvHbResponse() {
        if (mHbtProxyImp != null) {
            mHbtProxyImp.onHeartbeatResponse();
        }
    }

    /**
     * One-way fan-out. A RemoteException from one callback is logged and skipped, and the return
     * value counts only the successful deliveries.
     */
    private int notifyCallbackEvent(String eventName, Bundle data) {
        int cnt = 0;
        for (HiConnectorCallback callback : mAppCbBinders) {
            try {
                callback.onEvent(eventName, data);
                cnt++;
            } catch (RemoteException remoteException) {
                HwLogUtil.e(TAG, "send event, RemoteException");
            }
        }
        HwLogUtil.i(TAG, "notifyCallbackEvent " + eventName + "; cnt = " + cnt);
        return cnt;
    }

    /**
     * Sent after a successful channel creation and on each client registration.
     */
    private void notifyChannelInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("key_aesKey", HwWorkMode.getAesKey());
        bundle.putParcelable("key_fd", fdForExternal);
        notifyCallbackEvent("huawei.voip.EVENT_NOTIFY_CHANNEL_INFO", bundle);
    }

    /**
     * The flags are stored so that setStateChangeListener can replay them to a listener attached
     * later.
     */
    private void notifyEnableStateChanged(int isHiCallEnabled, int isPrivacyAgree, int isHaAgree) {
        HwLogUtil.i(TAG, "notifyEnableStateChanged " + isHiCallEnabled + " " + isPrivacyAgree + " " + isHaAgree);
        mIsHiCallEnabled = isHiCallEnabled;
        mIsPrivacyAgree = isPrivacyAgree;
        mIsHaAgree = isHaAgree;
        if (mStateListener != null) {
            mStateListener.onEnableStateChanged(isHiCallEnabled, isPrivacyAgree, isHaAgree);
        }
    }

    private void notifyStateChanged(UspMessage uspMessage) {
        // Field 5 is the connection state. Value 2 starts keep-alive slot 1 and marks login, and
        // any other value stops it.
        int connState = uspMessage.getUint(5, 0);
        if (connState == 2) {
            KeepAliveService.startKeepAlive(mContext, 1);
            mIsLogin = true;
        } else {
            KeepAliveService.stopKeepAlive(mContext, 1);
            mIsLogin = false;
        }
        int errorCode = uspMessage.getUint(6, 0);
        if (mStateListener != null) {
            mStateListener.onStateChanged(connState, errorCode, uspMessage);
        }
    }

    /**
     * Same fan-out as notifyCallbackEvent but through onSyncEvent, which lets clients answer
     * synchronously.
     */
    private int notifySyncCallbackEvent(String eventName, Bundle data) {
        int cnt = 0;
        for (HiConnectorCallback callback : mAppCbBinders) {
            try {
                callback.onSyncEvent(eventName, data);
                cnt++;
            } catch (RemoteException remoteException) {
                HwLogUtil.e(TAG, "send event, RemoteException");
            }
        }
        HwLogUtil.i(TAG, "notifySyncCallbackEvent " + eventName + "; cnt = " + cnt);
        return cnt;
    }

    /**
     * Runs on the handler thread when reached from onEvent but on the binder caller's thread when
     * reached from onSyncEvent. It returns 0 for every event, and a heartbeat request from a
     * client is only logged.
     */
    private int processAppEvent(String event, Bundle data) {
        switch (event) {
        case "huawei.voip.EVT_SET_WAKEUP_SERVICE":
            setWakeupService(data);
            break;
        case "huawei.voip.EVT_HEARTBEAT_REQ":
            HwLogUtil.w(TAG, "get HbtReq");
            break;
        case "huawei.voip.SYNC_MT_STATE":
            syncMeetimeState(data);
            break;
        case "huawei.voip.EVT_SET_ACTIVITY_STATE":
            setMtActivityState(data);
            break;
        default:
            HwLogUtil.w(TAG, "unkonw event " + event);
            break;
        }
        return 0;
    }

    /**
     * Does nothing until an IfHbtProxy is set. The message carries the proxy fd in field 1, an
     * IPv6 flag in field 2 (any value above 0 means true), and the heartbeat data and mask in
     * fields 3 and 4. The proxy is prepared before the heartbeat is set.
     */
    private void setHbtProxyInModem(UspMessage msg) {
        if (mHbtProxyImp == null || msg == null) {
            return;
        }
        int proxyFd = msg.getUint(1, 0);
        int ipV6Type = msg.getUint(2, 0);
        mHbtProxyImp.prepareHeartbeatProxy(proxyFd, ipV6Type > 0);

        byte[] hbData = msg.getByteArray(3);
        byte[] hbDataMask = msg.getByteArray(4);
        boolean ret = mHbtProxyImp.setAolHeartbeat(1, hbData, hbDataMask);
        HwLogUtil.i(TAG, "setHbtProxyInModem ret : " + ret + "fd: " + proxyFd + " ipV6Type " + ipV6Type + " " +
            Arrays.toString(hbData));
    }

    private void setMtActivityState(Bundle data) {
        if (data == null) {
            return;
        }
        // A missing key reads as false, giving 0. setClientLinkState(4) writes 0 to the same
        // config field.
        int state = data.getBoolean("key_state") ? 1 : 0;
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 91);
        cfg.setUint(40, state);
    }

    /**
     * A non-empty action is required, while the package and class may be null. The auto-login flag
     * is stored every time, but the target is persisted only when auto-login is true, so
     * checkAppStarted can restore it later.
     */
    private void setWakeupService(Bundle data) {
        String action = data.getString("key_dp_wakeup_action");
        String pkg = data.getString("key_dp_wakeup_package");
        String className = data.getString("key_clz_name");
        if (TextUtils.isEmpty(action)) {
            HwLogUtil.i(TAG, "setWakeupService no action");
            return;
        }
        mAppWaker.setTarget(action, pkg, className);
        HwLogUtil.i(TAG, "setWakeupService :" + action);
        boolean isAutoLogin = data.getBoolean("key_dp_aoto_login", false);
        SharedPreferencesUtils.put(mContext, "key_dp_aoto_login", isAutoLogin);
        if (isAutoLogin) {
            SharedPreferencesUtils.put(mContext, "key_dp_wakeup_action", action);
            SharedPreferencesUtils.put(mContext, "key_dp_wakeup_package", pkg);
            SharedPreferencesUtils.put(mContext, "key_clz_name", className);
        }
    }

    private void startListenNetwork() {
        HwNetNotifyManager.getInstance().setIsStartLogin(true);
        NetStateListener.getInst().startListenPhoneState(mContext);
        NetStateListener.getInst().registerNetworkConnectReceiver(mContext);
        // The network listener is added here; its keep-alive logic runs on later notifications
        // with id 3.
        HwNetNotifyManager.getInstance().addNetEventListener(mNetListener);
    }

    private void stopListenNetwork() {
        HwNetNotifyManager.getInstance().setIsStartLogin(false);
        NetStateListener.getInst().stopListenPhoneState(mContext);
        NetStateListener.getInst().unregisterNetworkConnectReceiver(mContext);
    }

    private void syncMeetimeState(Bundle data) {
        // Each boolean maps to 1 or -1, and a missing key counts as false. For example, only
        // key_state_hicall=true gives (1, -1, -1).
        int isHiCallEnabled = data.getBoolean("key_state_hicall") ? 1 : -1;
        int isPrivacyAgree = data.getBoolean("key_state_privacy") ? 1 : -1;
        int isHiAnagree = data.getBoolean("key_state_hiana") ? 1 : -1;
        notifyEnableStateChanged(isHiCallEnabled, isPrivacyAgree, isHiAnagree);
    }

    public void addAppCbBinder(HiConnectorCallback appCallback) {
        // Posted so that set changes and the mClientState update happen on the handler thread.
        mHandler.obtainMessage(MSG_SET_APP_CB_BINDER, 0, 0, appCallback).sendToTarget();
    }

    public void addChannelErrorListener(HiConnectorErrorListener listener) {
        mChannelErrorListeners.add(listener);
    }

    /**
     * Returns at once if a client is connected or auto-login is not stored. Otherwise, after 3 s
     * it restores the persisted target and wakes it, unless a wake-up action was set in the
     * meantime, for example by setWakeupService.
     */
    public void checkAppStarted() {
        if (mClientState == 2) {
            HwLogUtil.i(TAG, "App is connected, skip MeeTime start check " + mClientState);
            return;
        }
        if (!SharedPreferencesUtils.getBoolean(mContext, "key_dp_aoto_login")) {
            HwLogUtil.i(TAG, "KEY_AUTO_LOGIN not set, skip");
            return;
        }
        HwLogUtil.i(TAG, "Check Meetime app not connect, try start");
        mHandler.postDelayed(() -> {
            if (!TextUtils.isEmpty(mAppWaker.getAction())) {
                return;
            }
            String action = SharedPreferencesUtils.getString(mContext, "key_dp_wakeup_action");
            String pkg = SharedPreferencesUtils.getString(mContext, "key_dp_wakeup_package");
            String className = SharedPreferencesUtils.getString(mContext, "key_clz_name");
            mAppWaker.setTarget(action, pkg, className);
            mAppWaker.wakeup(mContext);
        }, TIME_DELAY_FOR_WAKEUP_APP);
    }

    public String getClientPackageName() {
        if (mAppWaker == null) {
            return "";
        }
        return mAppWaker.getWakeupPackage();
    }

    public void initServerChannel() {
        // Creation happens asynchronously on the handler thread.
        mHandler.obtainMessage(MSG_INIT_SERVER_CHANNEL).sendToTarget();
    }

    public void onEvent(String event, Bundle data) {
        // The bundle travels as the message data and is processed later on the handler thread.
        Message msg = mHandler.obtainMessage(MSG_APP_EVENT, 0, 0, event);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Clearing the stored auto-login flag stops checkAppStarted from auto-starting. Message code
     * 200 is then sent to the native connector object.
     */
    public void onMeeTimeForbiddened() {
        SharedPreferencesUtils.put(mContext, "key_dp_aoto_login", false);
        UspMessage msg = HiConnectorUtil.makeHiCntorMsg(mCntorObjId, 200);
        msg.send();
        HwLogUtil.w(TAG, "onMeeTimeForbiddened nty MSG_APP_DISABLED");
    }

    public int onSyncEvent(String event, Bundle data) {
        // Runs synchronously on the caller's thread and returns 0 for every event.
        return processAppEvent(event, data);
    }

    public void removeAppCbBinder(HiConnectorCallback appCallback) {
        mHandler.obtainMessage(MSG_REMOVE_CB_BINDER, 0, 0, appCallback).sendToTarget();
    }

    public void reportTraceEvent(Bundle data) {
        // Delivered on the caller's thread rather than the handler thread.
        notifyCallbackEvent("huawei.voip.EVT_REPORT_TRACE", data);
    }

    /**
     * The link event is passed to UspHiChannel. Event 4, which the service sends on client death,
     * also resets the same config field that setMtActivityState writes.
     */
    public void setClientLinkState(int event) {
        UspHiChannel.updateLinkState(event);
        if (event == 4) {
            UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 91);
            cfg.setUint(40, 0);
        }
    }

    public void setHbtProxyImp(IfHbtProxy hbtProxyImp) {
        mHbtProxyImp = hbtProxyImp;
    }

    public void setIsSupportHeartbeatProxy(boolean isSupportHeartbeatProxy) {
        // Posted so it runs after any init message queued earlier, which is what sets mCntorObjId.
        mHandler.post(() -> {
            UspHiConnector.setSupportFixedHeartbeat(isSupportHeartbeatProxy, mCntorObjId);
        });
    }

    public void setStartupMode(int mode, int randDelay) {
        // Only persisted here; nothing in this class reads these values back.
        SharedPreferencesUtils.put(mContext, "asso_start_mode", mode);
        SharedPreferencesUtils.put(mContext, "asso_start_rand_delay", randDelay);
    }

    public void setStateChangeListener(IfCntorStateListener listener) {
        mStateListener = listener;
        // Replays the current enable flags immediately, so a late listener starts from the current
        // state.
        if (mStateListener != null) {
            mStateListener.onEnableStateChanged(mIsHiCallEnabled, mIsPrivacyAgree, mIsHaAgree);
        }
    }

    public void setWakeupListener(IfWakeupLisenter lisenter) {
        if (mAppWaker != null) {
            mAppWaker.setWakeupListener(lisenter);
        }
    }
}
