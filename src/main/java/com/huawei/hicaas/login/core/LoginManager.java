/*
 * Runs device login and logout for the VoIP service through HwLoginApi, as a process-wide
 * singleton. A login request passes in order through loginCheckDeviceSleep, loginCheckNeedLogin,
 * loginCheckComToken, internalCheckComToken (fetching HMS info and optionally refreshing the com
 * token) and loginCheckComId (fetching local info when no communication id is known), ending in
 * loginInternal, which builds an HwUserInfo and calls HwLoginApi.login. State changes come back
 * asynchronously through mLoginCallback, which records mLoginState, retries once for selected
 * reason codes via relogin, and registers the airplane/shutdown receiver only while connected.
 * Logout sends a device-logout request, then clears stored login data and notifies listeners added
 * with addLogoutCallback.
 */
package com.huawei.hicaas.login.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.HwLoginUtil;
import com.huawei.caas.login.HwUserInfo;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetDeviceLogoutEntity;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.model.TrsConfig;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ResourceUtils;
import com.huawei.hicaas.helper.callback.GetAppIdAndRtnTokenCallback;
import com.huawei.hicaas.helper.callback.GetComTokenCallback;
import com.huawei.hicaas.helper.callback.GetLocalInfoCallback;
import com.huawei.hicaas.helper.core.LocalInfoHelper;
import com.huawei.hicaas.helper.core.RequestHelper;
import com.huawei.hicaas.helper.core.ResponseHelper;
import com.huawei.hicaas.helper.core.TokenHelper;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.model.HmsInfo;
import com.huawei.hicaas.hms.push.PushManager;
import com.huawei.hicaas.hms.utils.HiHmsSpUtil;
import com.huawei.hicaas.login.callback.ICaasLogoutCallback;
import com.huawei.hicaas.login.model.LoginEntity;
import com.huawei.hicaas.login.utils.HiLoginSpUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginManager {
    /**
     * The "_voip" suffix lets these log lines be filtered apart from other classes' logs.
     */
    private static final String TAG = LoginManager.class.getSimpleName() + "_voip";

    /**
     * Work-state strings sent to HwLoginApi.workStateNotify by mReceiver.
     */
    private static final String WORK_STATE_POWEROFF = "powerOff";
    private static final String WORK_STATE_AIRPLANE_ON = "airPlaneOn";
    private static final String WORK_STATE_ONLINE = "onLine";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile LoginManager sInstance;

    /**
     * Cached entity, replaced only when login is called with isUpdateCache true; relogin and login
     * with a null entity reuse and mutate this same object.
     */
    private LoginEntity mUserLoginEntity;

    /**
     * Last newState from onLoginStateChange, 0 until the first callback; loginCheckNeedLogin and
     * isLogin branch on it.
     */
    private int mLoginState = 0;

    /**
     * Guards register and unregister so each runs at most once per connection; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean isWorkStateReceiverRegistered = false;

    /**
     * Copy-on-write lets onLogout iterate while addLogoutCallback runs on another thread, without
     * ConcurrentModificationException.
     */
    private List<ICaasLogoutCallback> mLogoutCallbacks = new CopyOnWriteArrayList<>();

    /**
     * get app id and rtn token
     *
     * @param localComId com id
     * @param callback GetAppIdAndRtnTokenCallback
     */
    public void getAppIdAndRtnToken(String localComId, GetAppIdAndRtnTokenCallback callback) {
        // A null Handler means that, on the empty-id failure path below, the callback runs
        // directly on the calling thread.
        getAppIdAndRtnToken(localComId, callback, null);
    }

    /**
     * get local info
     *
     * @param callback local info callback
     */
    public void getLocalInfo(GetLocalInfoCallback callback) {
        // Goes through the three-argument overload with a null msisdn.
        getLocalInfo(callback, null);
    }

    /**
     * login out
     */
    public void logout() {
        // Whether the server-side logout clears the com token by auth code is decided by the
        // global CaasCommonUtil flag.
        logout(CaasCommonUtil.isNeedUpdateComToken());
    }

    /**
     * logout this device
     *
     * @param callback ResponseCallback
     */
    public void logoutDevice(IHwResponseCallback callback) {
        // Same global flag as logout(), here passed with the caller's own response callback.
        logoutDevice(callback, CaasCommonUtil.isNeedUpdateComToken());
    }

    /**
     * update com token
     *
     * @param callback GetComTokenCallback
     */
    public void updateComToken(GetComTokenCallback callback) {
        // Resolves to the overload taking a null HmsInfo and an empty login scenario.
        updateComToken(callback, null);
    }

    private LoginManager() {
        // Java runs field initializers before the constructor body, so mLoginCallback is already
        // non-null here even though it is declared below; as a singleton this runs once per
        // process.
        HwLoginApi.setCallBack(mLoginCallback);
    }

    private ILoginCallback mLoginCallback = new ILoginCallback() {
        // With a limit of 1, failures alternate: the first retries, the next one only resets the
        // count to 0, so the one after that may retry again.
        private static final int RETRY_MAX_TIMES = 1;

        // Only read and written in retryLogin; a successful connection does not reset it.
        private int mRetryTimes;

        /**
         * login result
         *
         * @param result login result
         * @param detail detail result
         */
        @Override
        public void onLogin(int result, int detail) {
            // Log only; the per-request callback passed to login is not called from here.
            Log.i(TAG, "onLoin result: " + result);
        }

        @Override
        public void onLogout(int result, int detail) {
            Log.i(TAG, "onLogout result: " + result);
        }

        /**
         * login state changed
         *
         * @param newState   new login state
         * @param oldState   old login state
         * @param reasonCode state reason
         */
        @Override
        public void onLoginStateChange(int newState, int oldState, int reasonCode) {
            Log.d(TAG, String.format(Locale.ROOT, "onLoginStateChange - newState: %s, oldState: %s, " + "reason: %s",
                     HwLoginApi.stateToString(newState), HwLoginApi.stateToString(oldState), reasonCode));

            // Stored before branching, so getLoginState, isLogin and a relogin started below
            // already see the new state.
            mLoginState = newState;

            // States 0 and 2 are handled the same way: a possible retry, then the work-state
            // receiver is dropped.
            if (newState == 0) {
                Log.d(TAG, "login status idle or disconnected");
                retryLogin(reasonCode);
                unregistWorkStateReceiver();
            } else if (newState == 1) {
                Log.d(TAG, "login status connected, login successful.");
                if (mUserLoginEntity != null) {
                    // The cached entity's login mode is emptied once connected, so a later relogin
                    // that reuses it sends an empty mode.
                    mUserLoginEntity.setLoginMode("");
                }
                // The receiver only listens while connected, so airplane or shutdown events are
                // reported only for a live login.
                registerWorkStateReceiver();
            } else if (newState == 2) {
                Log.d(TAG, "login status idle or disconnected");
                retryLogin(reasonCode);
                unregistWorkStateReceiver();
            }

            // The push token is refreshed on state 1 or 2, but not on state 0.
            if (newState == 1 || newState == 2) {
                PushManager.getInstance().updatePushToken();
            }
        }

        // Makes no retry when this is not the working component, and resets the counter so a later
        // enable starts fresh.
        private void retryLogin(int reasonCode) {
            if (!CaasCommonUtil.isWorkingComponent(ContextHolder.getInstance().getContext())) {
                Log.w(TAG, "no need retry login for not working component.");
                mRetryTimes = 0;
                return;
            }
            // Example: counter 0, reason 9 → counter becomes 1 and relogin runs; the next failure
            // finds 1 >= 1, resets to 0 and stops.
            if (mRetryTimes >= RETRY_MAX_TIMES) {
                Log.d(TAG, "Has max retry times.");
                mRetryTimes = 0;
                return;
            }
            // these reasons are retried with a new auth code
            switch (reasonCode) {
                case 3:
                case 9:
                case 1000:
                case 1001:
                case 1002:
                    Log.i(TAG, "Get authcode and retry login ");
                    mRetryTimes++;
                    // true forces a com-token update, so the retry always goes through
                    // internalCheckComToken and fetches fresh HMS info.
                    relogin(true);
                    break;
                default:
                    // Other reason codes are not retried and leave the counter unchanged.
                    break;
            }
        }

        @Override
        public void onError(int type, int errorCode, String message) {
            // Log only; errors do not change mLoginState or trigger a retry.
            Log.e(TAG, "onError in hwphoneapplication " + type);
        }

        @Override
        public void onHeartBeatTimeout() {
            Log.w(TAG, "HeartBeat is Timeout");
        }
    };


    /**
     * An empty or null id fails at once with false, delivered on the handler's thread when a
     * Handler is given; otherwise TokenHelper does the work.
     */
    public void getAppIdAndRtnToken(String localComId, GetAppIdAndRtnTokenCallback callback, Handler handler) {
        if (TextUtils.isEmpty(localComId)) {
            Log.e(TAG, "getAppIdAndRtnToken error, you must give us localComId");

            if (callback != null) {
                if (handler == null) {
                    callback.onGetAppidAndRtnToken(false);
                } else {
                    handler.post(() -> callback.onGetAppidAndRtnToken(false));
                }
            }
            return;
        }

        TokenHelper.getInstance().getRtnToken(localComId, callback, handler);
    }

    public void getLocalInfo(GetLocalInfoCallback callback, Handler handler) {
        getLocalInfo(null, callback, handler);
    }

    public void getLocalInfo(String msisdn, GetLocalInfoCallback callback, Handler handler) {
        // The scenario string "Caas:login" is fixed here, and the HmsInfo wraps the msisdn, which
        // may be null.
        LocalInfoHelper.getInstance().getLocalInfo(callback, handler, "Caas:login", new HmsInfo(msisdn));
    }

    public void updateComToken(GetComTokenCallback callback, Handler handler) {
        // The second argument is a callback, so the null first argument binds to the HmsInfo
        // overload, not the String authCode one.
        updateComToken(null, callback, handler, "");
    }

    public void updateComToken(String authCode, String msisdn, GetComTokenCallback callback, Handler handler) {
        HmsInfo hmsInfo = new HmsInfo(msisdn);
        // Auth code and msisdn are carried to TokenHelper inside one HmsInfo.
        hmsInfo.setAuthCode(authCode);

        updateComToken(hmsInfo, callback, handler, "");
    }

    public void updateComToken(HmsInfo hmsInfo, GetComTokenCallback callback, Handler handler, String loginScenario) {
        // All updateComToken overloads end here; internalCheckComToken also calls it directly with
        // the HMS result and the entity's scenario.
        TokenHelper.getInstance().updateComToken(hmsInfo, callback, handler, loginScenario);
    }


    /**
     * Double-checked locking: the unsynchronized first check avoids the lock after creation, and
     * the second check stops two threads from both creating an instance.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Refuses when the component is disabled in preferences; otherwise starts the server logout,
     * with local cleanup done in its response callback.
     */
    private void logout(boolean isClearComToken) {
        Log.i(TAG, "force logout");
        if (CaasSharedPreferencesUtil.isComponentDisable(ContextHolder.getInstance().getContext())) {
            Log.w(TAG, "hwvoipservice has been disabled, not allow logout");
            return;
        }

        logoutDevice(new IHwResponseCallback() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onRequestCallback(int id, String jsonContent, Bundle bundle) {
                // Runs for any response id, so a failed server logout still logs out locally and
                // clears stored data.
                Log.i(TAG, "logoutDevice result:" + id + " message:" + jsonContent);
                HwLoginApi.logout();
                // Cancels the scheduled jobs with ids 101, 102 and 103 so none of them runs after
                // logout.
                CaasCommonUtil.cancelJobScheduler(101);
                CaasCommonUtil.cancelJobScheduler(102);
                CaasCommonUtil.cancelJobScheduler(103);
                CaasSharedPreferencesUtil.clearByAccount();
                HiLoginSpUtil.clearSp();
            }
        }, isClearComToken);

        // Called right after the request starts, not from its response, so listeners are notified
        // before the server answers; HiLoginSpUtil.clearSp runs here and again in the response.
        onLogout();
    }

    /**
     * The flag is handed to RequestHelper unchanged; the response is forwarded to the given
     * callback through ResponseHelper.
     */
    private void logoutDevice(IHwResponseCallback callback, boolean clearComTokenByAuthcode) {
        RequestHelper<GetDeviceLogoutEntity> logoutHelper = new RequestHelper<GetDeviceLogoutEntity>(callback, "LogoutDevice", clearComTokenByAuthcode) {
            @Override
            public GetDeviceLogoutEntity createEntity(HmsInfo hmsInfo) {
                GetDeviceLogoutEntity entity = new GetDeviceLogoutEntity();
                // The account id comes from the stored old HMS account, not from the current login
                // entity.
                entity.setAccountId(HiHmsSpUtil.getOldHwAccount());
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                // Requesting and target device ids and types are the same, so this device logs
                // itself out.
                entity.setLogoutDeviceId(CaasCommonUtil.getDeviceId());
                entity.setLogoutDeviceType(CaasCommonUtil.getDeviceType());

                return entity;
            }

            @Override
            public int reallyDo(HmsInfo hmsInfo, GetDeviceLogoutEntity entity) {
                return HwVoipManager.getInstance().logoutDevice(null, entity, new ResponseHelper(callback, "LogoutDevice"));
            }
        };

        // Starts the request; the two overrides above are RequestHelper hooks and are not called
        // from this class.
        logoutHelper.startRequest();
    }

    private int getLoginVersion(Context context) {
        int loginVersion;
        // Handsets and tablets get version 2; every other device type gets 1.
        if (DeviceManager.getInstance(context).isHandSet() || (DeviceManager.getInstance
                (context).isTablet())) {
            loginVersion = 2;
        } else {
            loginVersion = 1;
        }
        return loginVersion;
    }

    /**
     * checkComToken by need
     *
     * @param loginEntity login entity
     * @param callback    caasLoginCallback
     */
    private void internalCheckComToken(LoginEntity loginEntity, ILoginCallback callback,
                                       boolean isUpdateByScene) {
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "getHmsInfo")
                .setFuncName("LoginManager#internalCheckComToken")
                .putValue("isNeedUpdateComToken", isUpdateByScene));
        // OR-ing with 4 always sets that bit: a scenario id of 1 becomes 5, while 4 or 5 stays
        // unchanged.
        int scenarioId = HmsManager.getScenarioId(loginEntity.getLoginScenario()) | 4;
        HmsManager.getInstance().getHmsInfo(scenarioId, (errorCode, hmsInfo, extra) -> {
            CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getHmsInfo")
                    .setFuncName("LoginManager#internalCheckComToken")
                    .putValue("errorCode", errorCode)
                    .putValue("isAccountNull", hmsInfo == null));
            // Both a zero error code and non-null info are needed; otherwise the login stops here.
            if (errorCode == 0 && hmsInfo != null) {
                // Kept on the entity so a later pass through loginCheckComToken can skip this
                // fetch when no update is needed.
                loginEntity.setEncryptUid(hmsInfo.getEncryptUid());

                if (isUpdateByScene) {
                    Log.i(TAG, "loginCheckComToken update comToken");
                    CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "updateComToken")
                            .setFuncName("LoginManager#internalCheckComToken"));
                    updateComToken(hmsInfo, isSuccess -> {
                        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "updateComToken")
                                .setFuncName("LoginManager#internalCheckComToken")
                                .putValue("isSuccess", isSuccess));
                        // Only a successful token update moves on; a failure ends the login with
                        // onLogin(1, 0).
                        if (isSuccess) {
                            Log.i(TAG, "loginCheckComToken update comToken success"
                                    + " go to loginCheckPushToken");
                            loginCheckComId(loginEntity, callback);
                        } else {
                            Log.i(TAG, "loginCheckComToken update comToken fail");
                            if (callback != null) {
                                callback.onLogin(1, 0);
                            }
                        }
                    }, null, loginEntity.getLoginScenario());
                } else {
                    Log.i(TAG, "loginCheckComToken no need get comToken"
                            + ", go to loginCheckPushToken");
                    // With no update needed, HMS info was only fetched to fill the encrypt uid.
                    loginCheckComId(loginEntity, callback);
                }
            } else {
                Log.i(TAG, "loginCheckComToken get hms error");
                if (callback != null) {
                    callback.onLogin(1, 0);
                }
            }
        });
    }


    /**
     * check communicationId exits or not
     *
     * @param loginEntity login entity
     * @param callback    callback <code>ICaasLoginCallback</code>
     */
    private void loginCheckComId(LoginEntity loginEntity, ILoginCallback callback) {
        Log.i(TAG, "loginCheckComId begin");
        if (TextUtils.isEmpty(loginEntity.getCommunicationId())) {
            CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "getComId")
                    .setFuncName("LoginManager#loginCheckComId"));
            LocalInfoHelper.getInstance().getLocalInfo((localInfo, statusCode, extra) -> {
                CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.END, "getComId")
                        .setFuncName("LoginManager#loginCheckComId")
                        .putValue("isLocalCallInfoNull", localInfo == null)
                        .putValue("statusCode", statusCode));
                // With null local info and a null callback, the login ends silently.
                if (localInfo != null) {
                    loginEntity.setCommunicationId(localInfo.getDeviceComId());
                    loginInternal(loginEntity, callback);
                } else if (callback != null) {
                    Log.e(TAG, "login get local info for comId fail");
                    callback.onLogin(1, 0);
                }
            }, null, loginEntity.getLoginScenario(), new HmsInfo(loginEntity.getEncryptUid()));
        } else {
            CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "loginCheckComId")
                    .setFuncName("LoginManager#loginCheckComId")
                    .setDesc("has comdId"));
            Log.i(TAG, "loginCheckComId has communication id");
            loginInternal(loginEntity, callback);
        }
    }


    /**
     * check comToken need update or not
     *
     * @param loginEntity login entity
     * @param callback    <code>ICaasLoginCallback</code>
     */
    private void loginCheckComToken(LoginEntity loginEntity, ILoginCallback callback) {
        // An update is needed if either the entity flag or the global CaasCommonUtil flag is set.
        boolean isUpdateByScene = loginEntity.isNeedUpdateComToken() || CaasCommonUtil.isNeedUpdateComToken();

        Log.i(TAG, "loginCheckComToken begin with " + isUpdateByScene);

        // has get and not need update
        if (!isUpdateByScene && !TextUtils.isEmpty(loginEntity.getEncryptUid())) {
            Log.i(TAG, "loginCheckComToken has done before");
            loginCheckComId(loginEntity, callback);
        } else {
            // get comToken first
            internalCheckComToken(loginEntity, callback, isUpdateByScene);
        }
    }

    private void loginCheckDeviceSleep(LoginEntity loginEntity, ILoginCallback callback) {
        // push sync login needs to apply network resource
        if (loginEntity.getEvent() == 3) {
            CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "login")
                    .setFuncName("LoginManager#loginCheckDeviceSleep#login")
                    .setDesc("device is in sleep mode, need to apply network"));
            // Event 3 holds a network resource for 61 seconds (61 * 1000 ms) before continuing;
            // both branches then go to loginCheckNeedLogin.
            ResourceUtils.applyNetwork("com.huawei.hwid", 61 * 1000L,
                    "user-MTM:net-HwHms apply network");

            Log.i(TAG, "loginCheckDeviceSleep, push login go to check need login");
            loginCheckNeedLogin(loginEntity, callback);
        } else {
            Log.i(TAG, "loginCheckDeviceSleep is not push sync go to check need login");
            loginCheckNeedLogin(loginEntity, callback);
        }
    }

    private void loginCheckNeedLogin(LoginEntity loginEntity, ILoginCallback callback) {
        // A forced login skips the state check and always runs the com-token step.
        if (loginEntity.isForce()) {
            Log.i(TAG, "loginCheckNeedLogin force login");
            loginCheckComToken(loginEntity, callback);
        } else {
            switch (mLoginState) {
                // Already connected: success is reported without contacting the server.
                case 1:
                    if (callback != null) {
                        callback.onLogin(0, 0);
                    }
                    break;
                // States 3, 4 and 5 do nothing, and the callback is never called for them.
                case 3:
                case 5:
                    break;
                case 4:
                    Log.i(TAG, "do not need login");
                    break;
                // Any other state, including 0 and 2, continues the login.
                default:
                    loginCheckComToken(loginEntity, callback);
                    break;
            }
        }
    }

    /**
     * With a null context it returns without calling the callback; the outcome of HwLoginApi.login
     * arrives through mLoginCallback as state changes.
     */
    private void loginInternal(LoginEntity loginEntity, ILoginCallback callback) {
        Log.d(TAG, "loginInternal");
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }

        String regionCode = CaasSharedPreferencesUtil.getRegisterCountryCode(context);

        HwUserInfo userInfo = new HwUserInfo();
        userInfo.setAccountId(loginEntity.getEncryptUid());
        // Country code is set only when one was stored at registration.
        if (!TextUtils.isEmpty(regionCode)) {
            userInfo.setCountryCode(regionCode);
        } else {
            Log.i(TAG, "loginInternal countryCode is null");
        }
        // Auth code and access token are sent empty; the account is identified by the encrypt uid
        // and communication id.
        userInfo.setAuthCode("");
        userInfo.setAccessToken("");
        userInfo.setComId(loginEntity.getCommunicationId());
        userInfo.setDeviceId(CaasCommonUtil.getDeviceId());
        userInfo.setTraceId(loginEntity.getTraceId());
        userInfo.setDeviceType(CaasCommonUtil.getDeviceType());
        userInfo.setHttpType(1);

        userInfo.setAppName(context.getPackageName());
        userInfo.setAppVersion(CaasCommonUtil.getAppVersion(context));

        userInfo.setDeviceModel(Build.MODEL);
        userInfo.setEmuiVersion(HwCaasUtil.getOsVersion());
        userInfo.setRomVersion(HwCaasEngine.getVersion());

        userInfo.setExtInfo("totalService=100");

        userInfo.setLoginType(loginEntity.getEvent());
        userInfo.setForceLogin(loginEntity.isForce());
        userInfo.setLoginMode(loginEntity.getLoginMode());
        userInfo.setLoginVersion(getLoginVersion(context));
        userInfo.setLoginConfig(loginEntity.getLoginConfig());
        userInfo.setLoginScenario(loginEntity.getLoginScenario());
        userInfo.setPushToken(CaasSharedPreferencesUtil.getPushToken(context));

        // A forced config update, when required, is applied before the login request.
        if (TrsConfig.isNeedForceUpdate()) {
            HwLoginUtil.appForceUpdateConfigInfo();
        }

        Log.d(TAG, "login - " + userInfo);
        HwLoginApi.login(userInfo);
    }

    /**
     * Clears login preferences, then notifies each listener in the order they were added.
     */
    private void onLogout() {
        HiLoginSpUtil.clearSp();

        for (ICaasLogoutCallback logoutCallback : mLogoutCallbacks) {
            logoutCallback.onLogout();
        }
    }

    private void registerWorkStateReceiver() {
        // Keeps a second connect callback from registering the receiver twice.
        if (isWorkStateReceiverRegistered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        ContextHolder.getInstance().getContext().registerReceiver(mReceiver, intentFilter);

        isWorkStateReceiverRegistered = true;
    }

    /**
     * Needs a stored communication id, which is decrypted; without one no retry happens.
     */
    private void relogin(boolean forceUpdateComToken) {
        String comId = SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext());

        if (!TextUtils.isEmpty(comId)) {
            // Reuses and mutates the cached entity when there is one, so its scenario and event
            // carry over.
            LoginEntity loginEntity = mUserLoginEntity != null ? mUserLoginEntity : new LoginEntity();
            loginEntity.setCommunicationId(CaasSecurityManager.decrypt(comId));
            loginEntity.setNeedUpdateComToken(forceUpdateComToken);
            Log.i(TAG, "retry login from login manager");
            // A null callback and isUpdateCache false leave the cache reference unchanged; the
            // result shows up only as a state change.
            login(loginEntity, null, false, null);
        } else {
            Log.w(TAG, "relogin return for no communicationId");
        }
    }

    private void unregistWorkStateReceiver() {
        if (!isWorkStateReceiverRegistered) {
            return;
        }

        // The flag is cleared before unregistering.
        isWorkStateReceiverRegistered = false;
        ContextHolder.getInstance().getContext().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String state = null;
            // An airplane-mode change that turns airplane mode off leaves state null, so nothing
            // is reported.
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                boolean airPlaneOn = Settings.System.getInt(context.getContentResolver(),
                         Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
                Log.i(TAG, "onReceive: airPlaneOn = " + airPlaneOn);
                if (airPlaneOn) {
                    state = WORK_STATE_AIRPLANE_ON;
                }
            } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                Log.i(TAG, "onReceive: shut down.");
                state = WORK_STATE_POWEROFF;
            }

            // Only airplane-on and shutdown are reported; other actions leave state null and are
            // ignored.
            if (!TextUtils.isEmpty(state)) {
                HwLoginApi.workStateNotify(state);
            }
        }
    };

    public void addLogoutCallback(ICaasLogoutCallback callback) {
        // Null is ignored; duplicates are kept, so a callback added twice is called twice per
        // logout.
        if (callback != null) {
            mLogoutCallbacks.add(callback);
        }
    }

    public int getLoginState() {
        return mLoginState;
    }

    public boolean isLogin() {
        // States 1 and 4 count as logged in; 4 is also the state where loginCheckNeedLogin does
        // nothing.
        return mLoginState == 1 || mLoginState == 4;
    }

    /**
     * login
     *
     * @param loginEntity    login entity
     * @param loginCallback  login callback
     * @param isUpdateCache  save login entity flag
     * @param outerTraceId   trace id of this login
     */
    public void login(LoginEntity loginEntity, ILoginCallback loginCallback, boolean isUpdateCache, String outerTraceId) {
        Log.i(TAG, "Let begin login isuserlogin " + isUpdateCache);

        CaasTracePoint caasTracePoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "login")
                .setFuncName("LoginManager#login")
                .putValue("isUserLogin", isUpdateCache)
                .putValue("mLoginState", mLoginState);

        if (loginEntity != null){
            caasTracePoint.putValue("event", loginEntity.getEvent())
                    .putValue("isForce", loginEntity.isForce())
                    .putValue("loginMode", loginEntity.getLoginMode())
                    .putValue("isNeedUpdateComToken", loginEntity.isNeedUpdateComToken())
                    .putValue("isEncryptUidEmpty", TextUtils.isEmpty(loginEntity.getEncryptUid()));
        }
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, caasTracePoint);

        // Runs before the entity null check, so login(null, cb, true, id) clears the cache and
        // then a new LoginEntity is built below.
        if (isUpdateCache) {
            mUserLoginEntity = loginEntity;
        }

        if (!CaasCommonUtil.isWorkingComponent(ContextHolder.getInstance().getContext())) {
            CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.SIGNIN, CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "login")
                    .setFuncName("LoginManager#login")
                    .setDesc("hwvoipservice has been disabled, not allow login"));
            Log.w(TAG, "hwvoipservice has been disabled, not allow login");
            if (loginCallback != null) {
                loginCallback.onLogin(1, 0);
            }
            return;
        }

        if (loginEntity == null) {
            // A missing entity falls back to the cache or a fresh one, with event 0, so the
            // push-network step is skipped.
            loginEntity = mUserLoginEntity != null ? mUserLoginEntity : new LoginEntity();
            loginEntity.setEvent(0);
        }

        // A null trace id keeps whatever trace id the entity already has.
        if (outerTraceId != null) {
            loginEntity.setTraceId(outerTraceId);
        }

        loginCheckDeviceSleep(loginEntity, loginCallback);
    }

    /**
     * when push arrive, tell SDK to do upper action
     *
     * @param pushType push type
     */
    public void onNewPush(String pushType) {
        // Matching is case-insensitive; "kickOut" logs out without clearing the com token,
        // "Tunnel" marks a new push call, and any other type is ignored.
        if ("kickOut".equalsIgnoreCase(pushType)) {
            Log.i(TAG, "onNewPush PUSH_MSG_KICKOUT");
            logout(false);
        } else if ("Tunnel".equalsIgnoreCase(pushType)) {
            HwLoginUtil.markNewPushCall();
        }
    }
}
