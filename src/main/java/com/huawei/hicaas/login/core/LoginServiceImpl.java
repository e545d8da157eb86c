/*
 * Singleton that passes remote apps' login, logout, status, heartbeat and device-sync requests on
 * to LoginManager, HwLoginApi and RmtDeviceStateSync, and sends results back to registered app
 * callbacks. Login, logout and state results arrive later through mLocalLoginCallback, which is
 * registered with HwLoginApi at construction and also passed to each login; it broadcasts every
 * event to all apps. Validation failures go only to the callbacks of the calling uid. A login
 * passes an age gate, which may first query the age asynchronously, then the uid, entity and
 * communication id checks, and only then reaches LoginManager.login. Each traced login also opens
 * one trace span, kept on the main-thread handler's state. A successful result, a failure, a
 * logout or a 60 s timeout closes it, whichever comes first.
 */
package com.huawei.hicaas.login.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.login.RmtDeviceStateSync;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.aidl.model.ParcelLoginEntity;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.trace.HiTraceWrapper;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.utils.HmsConstants;
import com.huawei.hicaas.login.ICaasLoginCallback;
import com.huawei.hicaas.login.IDeviceStateSyncCallback;
import com.huawei.hicaas.login.callback.ICallClient;
import com.huawei.hicaas.login.model.LoginEntity;
import com.huawei.hicaas.login.utils.LoginUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements of RCS Login management APIs.
 */
public class LoginServiceImpl {

    /**
     * The login trace span is closed this many milliseconds (60 s) after it opens if no result has
     * closed it already.
     */
    private static final int LOGIN_TRACE_END_DELAY = 60 * 1000;
    private static final int MSG_START_LOGIN_END_TRACE = 1;
    private static final String TAG = "LoginServiceImpl";
    private static final Object LOCK = new Object();
    private static volatile LoginServiceImpl sInstance = null;

    /**
     * Stored age flag that means no age has been saved yet; handleLogin then queries the age
     * before going on.
     */
    private static final int AGE_NOT_STORED = -2;
    /**
     * Login config given to entities converted from a ParcelLoginEntity.
     */
    private static final int INVALID_LOGIN_CONFIG = -1;

    private Map<Integer, ICaasLoginCallback> mLoginCallbackMap = new ConcurrentHashMap<>();
    /**
     * Apps' login callbacks, each registered with the caller's uid as cookie so that a broadcast
     * can target one app; RemoteCallbackList itself drops callbacks whose process has died.
     */
    private RemoteCallbackList<ICaasLoginCallback> mLoginCallbacks = new RemoteCallbackList<>();
    /**
     * Set through setCallClient and read only by handleLogout on a smart watch; while it is null,
     * the in-call check is skipped.
     */
    private ICallClient mCallClient;
    /**
     * At most one login trace span is open at a time; handleLogin opens it only when this is null,
     * and the handler message or onLogout closes it and clears it.
     */
    private CaasTrace mLoginSpan;
    /**
     * Result and error code written into the close point of the span; handleLogin presets them,
     * and onLogin or a failure path overwrites them.
     */
    private int mLoginResult;
    private int mLoginReason;

    /**
     * Receives the login library's events; each one is broadcast with appUid -1, so every
     * registered app gets it, after the library error code is mapped to a reason and description.
     */
    private ILoginCallback mLocalLoginCallback = new ILoginCallback() {
        @Override
        public void onError(int error, int errorCode, String errorMessage) {
            Log.e(TAG, "onError in hwphoneapplication " + error);
        }

        @Override
        public void onHeartBeatTimeout() {
            Log.w(TAG, "HeartBeat is Timeout");
        }

        @Override
        public void onLogin(int result, int reason) {
            Log.i(TAG, "onLoin result: " + result);
            // Stored before the broadcast so that the span-closing message reports this outcome.
            mLoginResult = result;
            mLoginReason = reason;
            handleLoginCallback(-1, result,
                    LoginUtils.mapErrCodeToReason(reason), LoginUtils.getErrorDescription(reason),
                    false);

            // Ends a running HiTrace LOGIN chain on any result, success or failure.
            if (HiTraceWrapper.checkTraceStarted("LOGIN")) {
                Log.i("HiTraceWrapper", "onLogin tracelogin end");
                HiTraceWrapper.tracePoint("LOGIN", "End Login");
                HiTraceWrapper.traceEnd("LOGIN");
            }

            // On success the pending 60 s timeout is dropped and the span is closed at once; after
            // a library failure the span stays open until the timeout closes it with this result.
            if (result == 0) {
                mHandler.removeMessages(MSG_START_LOGIN_END_TRACE);
                mHandler.sendEmptyMessage(MSG_START_LOGIN_END_TRACE);
            }
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int reason) {
            Log.i(TAG, String.format(Locale.ROOT,
                    "onLoginStateChange - newState: %s, oldState: %s, reason: %s",
                    HwLoginApi.stateToString(newState),
                    HwLoginApi.stateToString(oldState),
                    reason));
            handleStateChangeCallback(-1, newState, oldState, LoginUtils.mapErrCodeToReason(reason));
        }

        @Override
        public void onLogout(int result, int reason) {
            Log.i(TAG, "onLogout result: " + result);
            handleLogoutCallback(-1, result,
                    LoginUtils.mapErrCodeToReason(reason), LoginUtils.getErrorDescription(reason));
            if (HiTraceWrapper.checkTraceStarted("LOGIN")) {
                Log.i("HiTraceWrapper", "onLogout tracelogin end");
                HiTraceWrapper.tracePoint("LOGIN", "End Login");
                HiTraceWrapper.traceEnd("LOGIN");
            }

            // 结束登录全链路追踪
            if (mLoginSpan != null) {
                // Closes the span with the logout result and clears the field; a timeout message
                // still pending then finds null and does nothing.
                CaasTracePoint caasTracePoint = CaasTracePoint.buildCloseTracePoint()
                        .setFuncName("LoginServiceImpl#onLogout")
                        .putValue("result", result)
                        .putValue("reason", reason);
                CaasTraceManager.getInstance().endTrace(mLoginSpan, caasTracePoint);
                mLoginSpan = null;
            }
        }
    };

    /**
     * Main-thread handler whose one message closes the login span; because the message first
     * checks for null, a repeated or late message has no effect.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_LOGIN_END_TRACE:
                    if (mLoginSpan != null) {
                        // close login span
                        CaasTracePoint caasTracePoint = CaasTracePoint.buildCloseTracePoint()
                                .setFuncName("LoginServiceImpl#onLogin")
                                .putValue("result", mLoginResult)
                                .putValue("reason", mLoginReason);
                        CaasTraceManager.getInstance().endTrace(mLoginSpan, caasTracePoint);
                        mLoginSpan = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by the binder's loginV2 with a parcel entity: copies its fields, sets an empty login
     * mode and INVALID_LOGIN_CONFIG, then runs the common path below.
     */
    public void handleLogin(int appUid, ParcelLoginEntity parcelLoginEntity) {
        LoginEntity loginEntity = new LoginEntity();
        loginEntity.setCommunicationId(parcelLoginEntity.getCommunicationId());
        loginEntity.setForce(parcelLoginEntity.isForce());
        loginEntity.setTraceId(parcelLoginEntity.getTraceId());
        loginEntity.setEvent(parcelLoginEntity.getEvent());
        loginEntity.setLoginScenario(parcelLoginEntity.getScenario());
        loginEntity.setLoginMode("");
        loginEntity.setLoginConfig(INVALID_LOGIN_CONFIG);
        handleLogin(appUid, loginEntity);
    }

    /**
     * Steps run in order: open the trace span, the age gate, then the uid, entity and
     * communication id checks. Any rejection answers the caller through handleLoginCallback with
     * result 1 and closes the span. Only a request that passes every check reaches
     * LoginManager.login, whose result comes back through mLocalLoginCallback.
     */
    public void handleLogin(int appUid, LoginEntity loginEntity) {
        // 开始登录全链路追踪
        if (mLoginSpan == null && loginEntity != null && !TextUtils.isEmpty(loginEntity.getTraceId())) {
            // A span is opened only when the caller gave a trace id and no span is open; a later
            // login while one is open reuses it.
            CaasTrace loginTrace = new CaasTrace(loginEntity.getTraceId());
            CaasTracePoint caasTracePoint = CaasTracePoint.buildOpenTracePoint()
                    .setFuncName("LoginServiceImpl#handleLogin");
            mLoginSpan = CaasTraceManager.getInstance().createSpan(loginTrace, CaasTrace.TagEnum.SIGNIN,
                    caasTracePoint);
            // Preset so that if the timeout closes the span before any result, it reports 0 when
            // LoginManager's state was already 1 here, and 1 otherwise.
            mLoginResult = LoginManager.getInstance().getLoginState() == 1 ? 0 : 1;
            // Timeout that closes the span if nothing closes it sooner.
            mHandler.sendEmptyMessageDelayed(MSG_START_LOGIN_END_TRACE, LOGIN_TRACE_END_DELAY);
        }

        // Age gate: a stored child flag rejects with reason 15, AGE_NOT_STORED fetches the age
        // first, and any other stored flag passes on.
        int ageRangeFlag = CaasSharedPreferencesUtil.getHmsAgeRangeFlag(ContextHolder.getInstance().getContext());
        if (ageRangeFlag == HmsConstants.HmsAgeRangeFlag.CHILD.getIndex()) {
            Log.e(TAG, "handleLogin - child account!");
            handleLoginCallback(appUid, 1, 15, "child account.", true);
            return;
        } else if (ageRangeFlag == AGE_NOT_STORED) {
            String scenario = loginEntity.getLoginScenario();
            // The query flag is the scenario's id with 8 ORed in; for example, scenario id 1 gives
            // 9.
            ageRangeFlag = HmsManager.getScenarioId(scenario);
            ageRangeFlag = ageRangeFlag | 8;
            // Asynchronous: handleLogin returns at once, and the login continues inside this
            // callback.
            HmsManager.getInstance().getHmsInfo(ageRangeFlag, (resultCode, hmsInfo, intent) -> {
                // A non-zero result code or missing info rejects the login with reason 16.
                if (resultCode != 0 || hmsInfo == null) {
                    Log.e(TAG, "handleLogin - get age failed!");
                    handleLoginCallback(appUid, 1, 16, "get age failed!", true);
                    return;
                }
                int ageRangeFlag1 = hmsInfo.getAgeRangeFlag();
                if (ageRangeFlag1 == HmsConstants.HmsAgeRangeFlag.CHILD.getIndex()) {
                    Log.e(TAG, "handleLogin - child account!");
                    handleLoginCallback(appUid, 1, 15, "child account.", true);
                } else {
                    // Re-runs this whole method with the same entity; a span opened on the first
                    // pass is not opened again, because mLoginSpan is no longer null.
                    handleLogin(appUid, loginEntity);
                }

            });
            return;
        }
        if (!checkAppUid(appUid)) {
            Log.e(TAG, "handleLogin - invalid appUid!");
            handleLoginCallback(appUid, 1, 1, "Invalid appUid.", true);
            return;
        }
        if (loginEntity == null) {
            Log.e(TAG, "handleLogin - invalid loginEntity!");
            handleLoginCallback(appUid, 1, 1, "Invalid loginEntity.", true);
            return;
        }
        // A null or empty communication id rejects the login with reason 2.
        if (!checkCommId(loginEntity.getCommunicationId())) {
            Log.e(TAG, "handleLogin - invalid communication id!");
            handleLoginCallback(appUid, 1, 2, "Invalid communication id.", true);
            return;
        }

        // HiTrace
        if (HiTraceWrapper.checkTraceStarted("PUSH_CALL")) {
            Log.i("HiTraceWrapper", "start push login trace");
            HiTraceWrapper.createSpan("LOGIN");
            HiTraceWrapper.tracePoint("LOGIN", "Start Push Login");
        } else {
            Log.i("HiTraceWrapper", "start login trace");
            HiTraceWrapper.traceBegin("LOGIN");
            HiTraceWrapper.tracePoint("LOGIN", "Start Login");
        }
        // The encrypted uid is read from the stored account id just before the request is handed
        // to LoginManager.
        loginEntity.setEncryptUid(CaasSharedPreferencesUtil.getAccountId(ContextHolder.getInstance().getContext()));
        LoginManager.getInstance().login(loginEntity, mLocalLoginCallback, true, null);
    }

    private LoginServiceImpl() {
        // Registers the same callback that handleLogin passes to each login, so library events
        // reach the apps from the first getInstance call.
        HwLoginApi.setCallBack(mLocalLoginCallback);
    }

    private boolean checkAppUid(int appUid) {
        // 暂时不对调用者进行鉴权
        return true;
    }

    private boolean checkCommId(String commId) {
        if (TextUtils.isEmpty(commId)) {
            return false;
        }
        return true;
    }

    /**
     * Double-checked locking on the volatile sInstance creates a single instance on first use.
     */
    public static LoginServiceImpl getInstance() {
        if (sInstance == null) {
            synchronized (LoginServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new LoginServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Broadcasts a login result: appUid -1 sends it to every registered callback, and any other
     * value sends it only to callbacks registered under that uid. needNofityAll does not widen who
     * receives it; it records a failure, maps the reason back to an error code, and closes the
     * trace span at once.
     */
    private void handleLoginCallback(int appUid, int result, int reason, String description,
            boolean needNofityAll) {
        if (needNofityAll) {
            mLoginResult = 1;
            mLoginReason = LoginUtils.mapReasonToErrCode(reason);
            // login failed, close the login trace span now
            mHandler.removeMessages(MSG_START_LOGIN_END_TRACE);
            mHandler.sendEmptyMessage(MSG_START_LOGIN_END_TRACE);
        }
        // RemoteCallbackList allows only one broadcast at a time, so LOCK serializes all three
        // broadcast methods; every beginBroadcast must be paired with finishBroadcast.
        synchronized (LOCK) {
            int count = mLoginCallbacks.beginBroadcast();
            // Walks the snapshot from the last index down to 0; with 3 callbacks it visits 2, 1
            // and 0, and with none the loop is skipped.
            while (count != 0) {
                count--;
                try {
                    // The cookie is the Integer boxed at register time, so equals compares it with
                    // the boxed appUid.
                    if (appUid == -1) {
                        mLoginCallbacks.getBroadcastItem(count).onLoginCallback(result, reason, description);
                    } else if (mLoginCallbacks.getBroadcastCookie(count).equals(appUid)) {
                        mLoginCallbacks.getBroadcastItem(count).onLoginCallback(result, reason, description);
                    }
                } catch (RemoteException e) {
                    // A failing client is logged and skipped, so the remaining callbacks are still
                    // called.
                    Log.e(TAG, "login call back remote exception");
                }
            }
            mLoginCallbacks.finishBroadcast();
        }
    }

    /**
     * Targets callbacks the same way as handleLoginCallback but delivers onLogoutCallback and
     * leaves the trace span untouched.
     */
    private void handleLogoutCallback(int appUid, int result, int reason, String description) {
        synchronized (LOCK) {
            int count = mLoginCallbacks.beginBroadcast();
            while (count != 0) {
                count--;
                try {
                    if (appUid == -1) {
                        mLoginCallbacks.getBroadcastItem(count).onLogoutCallback(result, reason, description);
                    } else if (mLoginCallbacks.getBroadcastCookie(count).equals(appUid)) {
                        mLoginCallbacks.getBroadcastItem(count).onLogoutCallback(result, reason, description);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "logout call back remote exception");
                }
            }
            mLoginCallbacks.finishBroadcast();
        }
    }

    /**
     * Targets callbacks the same way and delivers state changes; mLocalLoginCallback passes -1, so
     * every app sees each transition.
     */
    private void handleStateChangeCallback(int appUid, int newState, int oldState, int reason) {
        synchronized (LOCK) {
            int count = mLoginCallbacks.beginBroadcast();
            while (count != 0) {
                count--;
                try {
                    if (appUid == -1) {
                        mLoginCallbacks.getBroadcastItem(count).onLoginStateChange(newState, oldState, reason);
                    } else if (mLoginCallbacks.getBroadcastCookie(count).equals(appUid)) {
                        mLoginCallbacks.getBroadcastItem(count).onLoginStateChange(newState, oldState, reason);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "login state change call back remote exception");
                }
            }
            mLoginCallbacks.finishBroadcast();
        }
    }

    public long getServerNowTime() {
        return HwLoginApi.getServerNowTime();
    }

    /**
     * Answers from LoginManager's current status without calling the login library.
     */
    public boolean handleCheckLogin(int appUid) {
        if (!checkAppUid(appUid)) {
            Log.e(TAG, "handleCheckLogin - invalid appUid!");
            return false;
        }
        return LoginManager.getInstance().isLogin();
    }

    /**
     * Rejections are sent only to the calling uid; an accepted logout returns nothing here, and
     * its result reaches every app later through onLogout.
     */
    public void handleLogout(int appUid, String communicationId) {
        if (!checkAppUid(appUid)) {
            Log.e(TAG, "handleLogout - invalid appUid!");
            // A rejected uid is reported through the login callback with needNofityAll false, so
            // the trace span stays open.
            handleLoginCallback(appUid, 1, 1, "Invalid appUid.", false);
            return;
        }
        // On a smart watch, logout is refused with reason 14 while mCallClient reports a call; on
        // other devices, or with no call client, it proceeds.
        if (DeviceManager.isSmartWatch() && mCallClient != null && mCallClient.isInCall()) {
            Log.w(TAG, "handleLogout watch couldn't logout for in call");
            handleLogoutCallback(appUid, 1, 14, "in call now, please do not logout.");
            return;
        }
        LoginManager.getInstance().logout();
    }

    /**
     * A null callback is dropped without any reply; otherwise the callback is stored with the
     * caller's uid, so targeted broadcasts can find it.
     */
    public void handleRegistCallback(int appUid, ICaasLoginCallback callback) {
        if (callback == null) {
            Log.e(TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        mLoginCallbacks.register(callback, appUid);
    }

    public void setCallClient(ICallClient callClient) {
        mCallClient = callClient;
    }

    /**
     * Both heartbeat methods pass the process-wide context from ContextHolder.
     */
    public void startHeartbeat() {
        HwLoginApi.startHeartbeat(ContextHolder.getInstance().getContext());
    }

    public void stopHeartbeat() {
        HwLoginApi.stopHeartbeat(ContextHolder.getInstance().getContext());
    }

    /**
     * An empty device id or a null callback returns with no reply; otherwise each bundle from
     * RmtDeviceStateSync is forwarded to the remote callback, and a failed delivery is only
     * logged.
     */
    public void syncRemoteDeviceState(String deviceId, IDeviceStateSyncCallback deviceStateSyncCallback) {
        if (TextUtils.isEmpty(deviceId) || deviceStateSyncCallback == null) {
            return;
        }
        RmtDeviceStateSync.getInstance().syncRemoteDeviceState(deviceId, bundle -> {
            try {
                deviceStateSyncCallback.onDeviceStateSynced(bundle);
            } catch (RemoteException e) {
                Log.w(TAG, "call back onDeviceStateSynced fail");
            }
        });
    }
}
