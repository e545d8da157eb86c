/*
 * Drives login to the remote login service: each public login call is wrapped in a LoginParams and
 * posted to one handler thread. That thread checks network, registration, privacy consent, the
 * kick-out value and the current state before calling loginWithModeV2. When no communication ID is
 * stored, it first gets account info through HmsManager and the device list through getOwnDevices,
 * and builds a LocalInfo that is cached and handed to every waiting callback. Binder callbacks for
 * login result, state change and logout are re-posted to the same handler, which updates
 * mLoginState and passes each event to the registered IInnerLoginCallback listeners. A login can
 * be parked until data migration finishes, and a persisted JobScheduler job retries login a
 * bounded number of times until a first success is recorded.
 */
package com.huawei.meetime.login;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.login.HwLoginUtil;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelLoginEntity;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.hicaas.login.ICaasLoginCallback;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.migrate.DataMigrationManager;
import com.huawei.meetime.privacy.PrivacyHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.constant.CompileType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginManager {
    /**
     * Job ID of the retry job; addRetryLoginJobScheduler cancels any pending job with this ID
     * before scheduling, so only one retry job is queued.
     */
    private static final int JOB_LOGIN_RETRY = 2;

    /**
     * Message codes for LoginHandler; MSG_LOGIN and MSG_LOGIN_AFTER_DATA_MIGRATION_FINISHED share
     * one branch, so both end in handelLogin.
     */
    private static final int MSG_LOGIN = 6;

    private static final int MSG_LOGIN_AFTER_DATA_MIGRATION_FINISHED = 10;

    /**
     * Carries a LoginCallbackParams from onLoginCallback to handleLoginCallback on the handler
     * thread.
     */
    private static final int MSG_LOGIN_CALLBCAK = 8;

    private static final int MSG_LOGIN_STATE_CHANGE = 7;

    private static final int MSG_LOGOUT_CALLBACK = 9;

    /**
     * loginStateDiscuss posts this as an empty message using the literal 5, so the value must stay
     * 5 for the privacy sync to run.
     */
    private static final int MSG_SYNC_PRIVACY_AGREE_TO_SERVER = 5;

    /**
     * These equal the literals 9 and 0 that handleLoginCallback leaves out of error reporting.
     */
    private static final int REASON_NETWORK_ERROR = 9;

    private static final int REASON_NONE = 0;

    /**
     * In milliseconds, as JobInfo expects: 120000 ms is two minutes, used both as the minimum
     * delay before the first retry run and as the initial backoff for later runs.
     */
    private static final long RETRY_LOGIN_INTERVAL = 120000;

    private static final long RETRY_LOGIN_MAX_TIMES = 3;

    private static final String TAG = "LoginManager_meetime";

    private static final String THREAD_NAME = "login_handler";

    /**
     * Created lazily by the synchronized getInstance; the constructor starts the handler thread,
     * so the first getInstance call has that side effect.
     */
    private static LoginManager sInstance;

    /**
     * Guards mInnerCallbackList; each add, remove and fan-out over the listeners holds it.
     */
    private static final Object LOCK = new Object();

    /**
     * Callbacks waiting for the current LocalInfo fetch; guarded by its own monitor, filled by
     * getLocalInfo and drained all at once by notifyGetLocalCallInfo.
     */
    private final ArrayList<GetLocalInfoCallback> mGetLocalInfoCallbacks = new ArrayList();

    /**
     * Last login request parked while data migration was unfinished;
     * startLoginAfterDataMigrationFinished replays it, or replaces it when isAppGalleryUpgrade is
     * true.
     */
    private LoginParams mDelayLoginParams;

    /**
     * True while a LocalInfo fetch is running; set by getLocalCallInfoInternal and
     * queryUserProfile, cleared by notifyGetLocalCallInfo and before a fetch is restarted on
     * purpose.
     */
    private AtomicBoolean mIsGettingLocalCallInfo = new AtomicBoolean(false);

    /**
     * Set when the service-bind listener found data migration unfinished;
     * getLocalInforAfterDataMigrationFinished reads and clears it under mLockGetHmsInfo and reruns
     * the fetch.
     */
    private boolean mIsGetLocalInforBlocked;

    /**
     * Set under mLockDelayLogin when a login is parked; once set, it stays true, so every later
     * startLoginAfterDataMigrationFinished call sends mDelayLoginParams again.
     */
    private volatile boolean mIsLoginBlockedByDataMigration;

    /**
     * Set by checkBeforeLogin when the device ID is not yet updated;
     * isNeedReLoginAfterUpgradeDeviceId reads and clears it in one atomic step, so only one caller
     * sees true.
     */
    private AtomicBoolean mIsWaitUpgradeDeviceId = new AtomicBoolean(false);

    /**
     * Listeners for login result, state change and logout; guarded by LOCK and copied before each
     * loop, so a listener may add or remove listeners from inside a callback.
     */
    private List<IInnerLoginCallback> mInnerCallbackList = new ArrayList();

    /**
     * Given the communication ID just before each login request is sent; null means nobody is
     * told.
     */
    private ISetUserConfigListener mUserConfigListener;

    private Context mContext;

    /**
     * Handler on the login_handler thread; login requests and binder callbacks are funnelled
     * through it so state updates are applied in order on one thread.
     */
    private Handler mHandler;

    private HandlerThread mHandlerThread;

    /**
     * Set for a login replayed because isAppGalleryUpgrade was true; clearLoginMode then skips
     * saving the parallel flag once and resets this field.
     */
    private boolean mIsAppGalleryUpgrade;

    private LocalInfo mLocalInfo;

    /**
     * State reported by the service: isLogin treats only 1 and 4 as logged in, and needLogin
     * refuses in 1, 3, 4 and 5. Volatile because AppStateManager and other threads read it.
     */
    private volatile int mLoginState = 0;

    /**
     * Event type of the last login sent, with type 4 stored as 0; relogin and the retry job reuse
     * it.
     */
    private volatile int mLoginType = 0;

    /**
     * Mode of the current attempt, such as single, parallel or sdkUpgrade; loginInternal reuses it
     * for requests that carry no mode, and clearLoginMode empties it once the state settles.
     */
    private volatile String mLoginMode = "";

    /**
     * Makes parking a login and replaying it mutually exclusive, so mDelayLoginParams is not
     * replaced while startLoginAfterDataMigrationFinished reads it.
     */
    private final Object mLockDelayLogin = new Object();

    /**
     * Guards mIsGetLocalInforBlocked between the bind listener and
     * getLocalInforAfterDataMigrationFinished.
     */
    private final Object mLockGetHmsInfo = new Object();

    /**
     * Binder stub registered with the service pool; its methods only wrap their arguments and post
     * them to mHandler, so all real handling happens on the login thread.
     */
    private ICaasLoginCallback mLoginCallback;

    /**
     * Runs when the remote service binds; it restarts the LocalInfo fetch, or records a block when
     * data migration is unfinished.
     */
    private CaasServicePoolAdapter.ServiceBindListener mServiceBindListener;

    /**
     * Uses the stored login type and no mode, so a kicked-out device is never pushed through; the
     * retry job relies on this.
     */
    private boolean needLogin() {
        return needLogin(this.mLoginType, null);
    }

    /**
     * Returns the cached LocalInfo: null until a fetch has succeeded, and kept unchanged when a
     * later fetch fails.
     */
    public LocalInfo getLocalInfo() {
        return this.mLocalInfo;
    }

    /**
     * Shorthand with an empty trace ID and no force.
     */
    public void login(int loginType, String loginMode, String scenario) {
        login(loginType, "", false, loginMode, scenario);
    }

    /**
     * Fetches LocalInfo and reports it to callback later; a call made while a fetch is running
     * only queues its callback and shares that result. With hmsInfo null, account info is looked
     * up first; otherwise the device list is queried directly, with event passed on as the login
     * type.
     */
    public void getLocalInfo(ParcelHmsInfoEntity hmsInfo, int event, GetLocalInfoCallback callback, String tag) {
        if (callback == null) {
            return;
        }
        synchronized (this.mGetLocalInfoCallbacks) {
            // compareAndSet(true, true) only tests the flag without changing it; while a fetch
            // runs, the callback is queued and the method returns.
            if (this.mIsGettingLocalCallInfo.compareAndSet(true, true)) {
                LogUtils.debug(TAG, "getLocalInfo return, is getting.");
                this.mGetLocalInfoCallbacks.add(callback);
                return;
            }
            // The flag is not set here; getLocalCallInfoInternal or queryUserProfile sets it when
            // the fetch actually starts.
            this.mGetLocalInfoCallbacks.add(callback);
        }
        if (hmsInfo == null) {
            getLocalCallInfoInternal(tag);
        } else {
            queryUserProfile(hmsInfo, event, tag);
        }
    }

    /**
     * Posts the request to the handler thread; comId is left null, so handelLogin either reads the
     * stored ID or fetches one.
     */
    public void login(int loginType, String traceId, boolean isForce, String loginMode, String scenario) {
        sendLogin(new LoginParams(null, loginType, loginMode, isForce, traceId, 1, scenario));
    }

    /**
     * Decides from the stored kick-out value and mLoginState whether a login should start. Type 3
     * logs in only when kick-out is zero or less. For other types, a kick-out above zero allows
     * login only when loginMode is non-empty, and the state is then not checked. Otherwise states
     * 1, 3, 4 and 5 return false and any other state returns true.
     */
    public boolean needLogin(int loginType, String loginMode) {
        boolean need = false;
        int kickout = SharedPreferencesUtils.getKickoutCurDevice(AppHolder.getInstance().getContext());
        if (loginType != 3) {
            if (kickout <= 0) {
                need = true;
            }
            if (!need) {
                if (!TextUtils.isEmpty(loginMode)) {
                    LogUtils.warn(TAG, "current device is kicked out: " + kickout + ", force retry login");
                    return true;
                }
                LogUtils.info(TAG, "current device is kicked out: " + kickout + ", no need login");
                return false;
            }
            // Reached only when not kicked out; the volatile state is read once into a local so
            // all four comparisons test the same value.
            int loginState = this.mLoginState;
            if (loginState == 1 || loginState == 3 || loginState == 4 || loginState == 5) {
                LogUtils.info(TAG, "login return for : " + this.mLoginState);
                return false;
            }
            return need;
        } else if (kickout <= 0) {
            return true;
        } else {
            LogUtils.warn(TAG, "ignore push sync, current device need select login mode: " + kickout);
            return false;
        }
    }

    /**
     * With a given comId, handelLogin goes straight to loginInternal. The scenario is passed as
     * the trace ID, and with the login_ prefix as the scenario; loginInternal forwards a scenario
     * only when it starts with mt_common_, so this one is sent as empty.
     */
    public void login(String comId, int loginType, String scenario, boolean isForce, String loginMode) {
        sendLogin(new LoginParams(comId, loginType, loginMode, isForce, scenario, 1, "login_" + scenario));
    }

    /**
     * Runs once from getInstance: builds the bind listener and the binder callback, registers the
     * callback with the service pool, starts the handler thread and installs the AppStateManager
     * bridge. The bind listener is only registered later, by startLoginJob.
     */
    private LoginManager() {
        this.mServiceBindListener = () -> {
            LogUtils.info(TAG, "getLocalCallInfoInternal after service bind");
            // The migration check runs under mLockGetHmsInfo so it cannot interleave with
            // getLocalInforAfterDataMigrationFinished reading and clearing the block flag.
            synchronized (this.mLockGetHmsInfo) {
                if (!DataMigrationManager.getInstance(this.mContext).isDataMigrationFinished()) {
                    LogUtils.info(TAG, "getLocalCallInfoInternal is blocked because data migration not finished");
                    this.mIsGetLocalInforBlocked = true;
                    return;
                }
            }
            // Clearing the flag lets getLocalCallInfoInternal start a new fetch even if an earlier
            // one is still marked as running.
            this.mIsGettingLocalCallInfo.getAndSet(false);
            getLocalCallInfoInternal("LoginManager_mServiceBindListener");
        };
        this.mLoginCallback = new ICaasLoginCallback.Stub() {
            @Override
            public void onLoginCallback(int result, int reason, String msg) throws RemoteException {
                // The LoginCallbackParams object carries the values across from the binder thread;
                // the handler's switch on the message code picks the handler method.
                Message msgCallback = LoginManager.this.mHandler.obtainMessage(LoginManager.MSG_LOGIN_CALLBCAK);
                msgCallback.obj = new LoginCallbackParams(result, reason, msg);
                LoginManager.this.mHandler.sendMessage(msgCallback);
            }

            @Override
            public void onLoginStateChange(int newState, int oldState, int reason) {
                Message msgLoginStateChange = LoginManager.this.mHandler.obtainMessage(LoginManager.MSG_LOGIN_STATE_CHANGE);
                msgLoginStateChange.obj = new LoginStateParams(newState, oldState, reason);
                LoginManager.this.mHandler.sendMessage(msgLoginStateChange);
            }

            @Override
            public void onLogoutCallback(int result, int reason, String msg) throws RemoteException {
                Message msgCallback = LoginManager.this.mHandler.obtainMessage(LoginManager.MSG_LOGOUT_CALLBACK);
                msgCallback.obj = new LoginCallbackParams(result, reason, msg);
                LoginManager.this.mHandler.sendMessage(msgCallback);
            }
        };
        this.mContext = AppHolder.getInstance().getContext();
        CaasServicePoolAdapter.getInstance().setLocalLoginCallback(this.mLoginCallback);
        startHandlerThread();
        // Lets AppStateManager ask for login state, privacy consent and login status; each getter
        // reads the live value at call time.
        AppStateManager.setAppStateInterface(new AppStateManager.AppStateInterface() {
            @Override
            public int getLoginState() {
                return LoginManager.this.mLoginState;
            }

            @Override
            public boolean isAgreePrivacy() {
                return SharedPreferencesUtils.getPrivacyStatus();
            }

            @Override
            public boolean isLogin() {
                return LoginManager.getInstance().isLogin();
            }
        });
    }

    /**
     * Schedules the persisted retry job unless a login has already succeeded. The first run waits
     * at least 120000 ms and needs a network connection of any type. When a run asks to be
     * rescheduled, JobScheduler waits with exponential backoff starting at 120000 ms, and the
     * persisted job survives a reboot.
     */
    private void addRetryLoginJobScheduler() {
        if (SharedPreferencesUtils.isHiCallLoginSuccess(this.mContext)) {
            LogUtils.debug(TAG, "Login success, no need to retry to login.");
            return;
        }
        Object systemService = this.mContext.getSystemService("jobscheduler");
        if (systemService instanceof JobScheduler) {
            JobScheduler jobScheduler = (JobScheduler) systemService;
            // Cancelling first means a repeated startLoginJob replaces the pending job and
            // restarts its delay instead of stacking another.
            jobScheduler.cancel(JOB_LOGIN_RETRY);
            JobInfo.Builder builder = new JobInfo.Builder(JOB_LOGIN_RETRY, new ComponentName(this.mContext.getPackageName(), RetryLoginJobService.class.getName()));
            builder.setBackoffCriteria(RETRY_LOGIN_INTERVAL, 1);
            builder.setMinimumLatency(RETRY_LOGIN_INTERVAL);
            builder.setRequiredNetworkType(1);
            builder.setPersisted(true);
            LogUtils.debug(TAG, "schedule job for retry to login: " + jobScheduler.schedule(builder.build()));
        }
    }

    /**
     * Gate for every loginInternal call. Network, registration, the enable switch and privacy
     * consent must all hold; then either needLogin or force; and finally the device ID must be up
     * to date. Any failing check returns false, and loginInternal drops the request.
     */
    private boolean checkBeforeLogin(LoginParams loginParams) {
        if (NetworkUtil.checkConnectivityStatus(this.mContext)) {
            boolean isRegister = SharedPreferencesUtils.isHicallRegisterState(this.mContext);
            boolean isEnable = LoginUtils.isHiCallEnable(this.mContext);
            boolean isPrivacyAgree = SharedPreferencesUtils.getPrivacyStatus();
            if (isRegister && isEnable && isPrivacyAgree) {
                if (needLogin(LoginParams.getLoginType(loginParams), LoginParams.getLoginMode(loginParams)) || LoginParams.isForce(loginParams)) {
                    if (TelephonyUtil.isDeviceIdUpdated(this.mContext)) {
                        return true;
                    }
                    LogUtils.warn(TAG, "need update deviceId before Login");
                    // Records that a login was refused because of the device ID, so
                    // isNeedReLoginAfterUpgradeDeviceId can report it once.
                    this.mIsWaitUpgradeDeviceId.compareAndSet(false, true);
                    return false;
                }
                return false;
            }
            LogUtils.warn(TAG, "login fail, isRegister:" + isRegister + ", isEnable:" + isEnable + ", isPrivacyAgree:" + isPrivacyAgree);
            return false;
        }
        LogUtils.warn(TAG, "network is unAvailable");
        return false;
    }

    /**
     * Turns on offline message mode when the cloud device entry has no positive latest login time,
     * when that time is more than 259200000 ahead of the stored last login time, or when the cloud
     * account version is ahead of the local one; the last two cases also set the first-time group
     * flag. A null entry changes nothing. Example: stored 1000, cloud 259201001 gives 259200001,
     * above the limit, so offline mode starts.
     */
    private void checkOfflineStatus(ParcelLocalDeviceEntity deviceEntity, int version, int accountVersion) {
        if (deviceEntity != null) {
            long currentLoginTime = deviceEntity.getLatestLoginTime();
            long lastLoginTime = HiSharedPreferencesUtils.getUserLastLoginTime(this.mContext);
            if (currentLoginTime > 0) {
                if (currentLoginTime - lastLoginTime > 259200000 || accountVersion > version) {
                    LogUtils.info(TAG, "login over one day and enter offline mode");
                    HwMsgManager.setOfflineMode(true);
                    HiSharedPreferencesUtils.setFirstTimeObtainGroupFlag(AppHolder.getInstance().getContext(), true);
                    return;
                }
                return;
            }
            LogUtils.info(TAG, "first time login and enter offline mode");
            HwMsgManager.setOfflineMode(true);
        }
    }

    /**
     * Clears mLoginMode once a login outcome is known and returns true only for a finished
     * single-mode login. In state 1 with a mode set, the parallel flag is saved, unless the
     * upgrade replay flag is set, in which case that flag is reset instead. Reason 10 or 12 in
     * state 0 or 2 clears the mode and the upgrade flag and returns false; every other case
     * changes nothing.
     */
    private boolean clearLoginMode(int reason) {
        if (this.mLoginState == 1 && !TextUtils.isEmpty(this.mLoginMode)) {
            // Any non-empty mode other than parallel, sdkUpgrade included, counts as single here;
            // for example, single gives true and saves parallel as false.
            boolean isSingleLogin = TextUtils.equals("parallel", this.mLoginMode) ^ true;
            if (this.mIsAppGalleryUpgrade) {
                this.mIsAppGalleryUpgrade = false;
            } else {
                RegisterModeUtils.saveParallelMode(this.mContext, !isSingleLogin);
            }
            this.mLoginMode = "";
            return isSingleLogin;
        } else if ((reason == 10 || reason == 12) && (this.mLoginState == 0 || this.mLoginState == 2)) {
            this.mLoginMode = "";
            RegisterModeUtils.saveUpgrade(false);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Asks HwLoginUtil to refresh the extended config unless the stored completed marker equals 1;
     * loginInternal calls it before each remote login.
     */
    private void forceUpdateExtendedTrsConfig() {
        if (!isNeedForceUpdate()) {
            LogUtils.error(TAG, "not need force update trs extended config, after caas init or before login");
            return;
        }
        LogUtils.info(TAG, "need force update trs extended config, after caas init or before login");
        HwLoginUtil.appForceUpdateConfigInfo();
    }

    /**
     * Synchronized on the class so two first calls cannot build two instances, each with its own
     * handler thread and registered callback.
     */
    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Starts a LocalInfo fetch only if privacy is agreed, the feature switch is on and no fetch is
     * running. A stored old account value is used directly as the encrypted UID; otherwise account
     * info comes from HmsManager and its nickname is saved first. Returning early for privacy or
     * the switch leaves queued callbacks waiting.
     */
    private void getLocalCallInfoInternal(String tag) {
        if (!SharedPreferencesUtils.getPrivacyStatus() || !LoginUtils.isHiCallEnable(this.mContext)) {
            LogUtils.info(TAG, "getLocalCallInfoInternal return: Privacy not agreed or Hicall not enabled.");
        } else if (this.mIsGettingLocalCallInfo.compareAndSet(false, true)) {
            String encryptUid = SharedPreferencesUtils.getOldHwAccount(this.mContext);
            if (TextUtils.isEmpty(encryptUid)) {
                // A failure code or a null result ends the fetch with null, which clears the
                // in-flight flag and answers every queued callback.
                HmsManager.getInstance().getHmsInfo(true, (hmsCode, hmsinfo, resolution) -> {
                    if (hmsCode != 0 || hmsinfo == null) {
                        LogUtils.warn(TAG, "getHmsInfo failed: " + hmsCode);
                        notifyGetLocalCallInfo(null);
                        return;
                    }
                    HiSharedPreferencesUtils.saveMtNickName(this.mContext, hmsinfo.getmNickName());
                    queryUserProfile(hmsinfo, 0, tag);
                });
                return;
            }
            // An entity carrying only the encrypted UID is enough, because queryUserProfile
            // prefers the encrypted UID over the raw UID.
            ParcelHmsInfoEntity hmsInfo = new ParcelHmsInfoEntity(null, null, null, null);
            hmsInfo.setEncryptUid(encryptUid);
            queryUserProfile(hmsInfo, 0, tag);
        } else {
            LogUtils.debug(TAG, "getLocalCallInfoInternal return");
        }
    }

    /**
     * Builds LocalInfo from saved or cloud data. If the cloud account version equals the local
     * one, the saved communication ID, phone number and profile are used. Otherwise the device
     * entry for registerMode is looked up in the cloud list, and its ID, version and profile are
     * stored and cached. Example: local 5 and cloud 5 use saved data; cloud 6 uses the cloud entry
     * and stores 6. No matching entry returns null and leaves mLocalInfo unchanged.
     */
    private LocalInfo getLocalCallInfoSuccess(String encryptUid, int version, ParcelLocalDevInfoEntity entity, RegisterMode registerMode) {
        Integer accountVersion = entity.getAccountVer();
        LocalInfo localInfo;
        LogUtils.info(TAG, "getLocalInfo use saved localCallInfo accountVersion: " + accountVersion + ", currentVersion: " + version);
        // A null cloud version never matches, so it always takes the cloud path.
        if (accountVersion != null && version == accountVersion.intValue()) {
            ParcelProfileEntity profile = HiCallProfileTracker.getInstance(this.mContext).getSavedHiCallProfile();
            String communicationId = SharedPreferencesUtils.getDeviceCommunicationID(this.mContext);
            String phoneNumber = SharedPreferencesUtils.getPhoneNumber(this.mContext);
            LocalInfo savedLocalInfo = new LocalInfo(communicationId, phoneNumber, encryptUid, JsonUtils.toJson(profile));
            this.mLocalInfo = savedLocalInfo;
            LogUtils.debug(TAG, "getLocalInfo use saved localCallInfo");
            return savedLocalInfo;
        }
        ParcelLocalDeviceEntity deviceEntity = LoginUtils.findDeviceEntityFromList(this.mContext, entity, registerMode);
        // Offline checks run only when messaging is supported; a missing cloud version is passed
        // as 0.
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            checkOfflineStatus(deviceEntity, version, accountVersion != null ? accountVersion.intValue() : 0);
        }
        if (deviceEntity != null) {
            LogUtils.info(TAG, "getLocalInfo use cloud localCallInfo registerMode: " + registerMode.toString());
            localInfo = new LocalInfo(deviceEntity.getDeviceComId(), deviceEntity.getPhoneNumber(), encryptUid, deviceEntity.getProfile());
            this.mLocalInfo = localInfo;
            LogUtils.info(TAG, "getLocalInfo use cloud localCallInfo: " + LogUtils.toLogSafeId(localInfo.getDeviceComId()));
            SharedPreferencesUtils.saveDeviceCommunicationID(this.mContext, localInfo.getDeviceComId());
            // Saving the cloud version makes the next fetch with the same version take the saved
            // branch above.
            if (accountVersion != null) {
                SharedPreferencesUtils.saveHicallAccountVersion(this.mContext, accountVersion);
            }
            HiCallProfileTracker.getInstance(this.mContext).saveHiCallProfile(deviceEntity.getProfileObj());
        } else {
            LogUtils.error(TAG, "getLocalInfo failed.");
            localInfo = null;
        }
        return localInfo;
    }

    /**
     * Fetches LocalInfo and, on success, re-posts the same request with the found communication
     * ID, so the second pass goes straight to loginInternal; on failure the login is dropped.
     */
    private void getLocalInfoForLogin(ParcelHmsInfoEntity hmsInfo, LoginParams loginParams) {
        getLocalInfo(hmsInfo, LoginParams.getLoginType(loginParams), localCallInfo -> {
            if (localCallInfo != null) {
                sendLogin(new LoginParams(localCallInfo.getDeviceComId(), LoginParams.getLoginType(loginParams), LoginParams.getLoginMode(loginParams), LoginParams.isForce(loginParams), LoginParams.getTraceId(loginParams), 1, LoginParams.getScenario(loginParams)));
            }
        }, "getLocalInfoForLogin");
    }

    /**
     * Entry point on the handler thread for every login request. It parks the request while data
     * migration is unfinished, unless CompileType.isHonor() is true. A given comId goes straight
     * to loginInternal; otherwise needLogin and force filter the request, and then the stored ID
     * and account value choose between loginInternal and startLogin. Example: type 0 in state 1,
     * not forced, is dropped; type 3 forced with kick-out 1 is dropped too.
     */
    private void handelLogin(LoginParams loginParams) {
        if (!CompileType.isHonor() && isDelayLoginByDataMeigarion(loginParams)) {
            return;
        }
        LogUtils.info(TAG, "login: loginParams:" + loginParams);
        int loginType = LoginParams.getLoginType(loginParams);
        String loginMode = LoginParams.getLoginMode(loginParams);
        boolean isForce = LoginParams.isForce(loginParams);
        if (!TextUtils.isEmpty(LoginParams.getComId(loginParams))) {
            loginInternal(LoginParams.getComId(loginParams), loginParams, "comIdNotEmpty");
            return;
        }
        // for login types 3 and 4 a forced login does not bypass needLogin
        boolean isForceIgnored = loginType == 3 || loginType == 4;
        if (!needLogin(loginType, loginMode) && (!isForce || isForceIgnored)) {
            return;
        }
        // Both a stored communication ID and a stored account value are needed to skip the account
        // lookup.
        String comId = SharedPreferencesUtils.getDeviceCommunicationID(this.mContext);
        LogUtils.info(TAG, "login communication =" + LogUtils.toLogSafePhoneNumber(comId));
        boolean needHmsInfo = TextUtils.isEmpty(comId);
        if (!needHmsInfo) {
            String encryptUid = SharedPreferencesUtils.getHmsInfo(this.mContext);
            LogUtils.info(TAG, "holden - encryptUid: " + LogUtils.toLogSafePhoneNumber(encryptUid));
            needHmsInfo = TextUtils.isEmpty(encryptUid);
        }
        if (!needHmsInfo) {
            loginInternal(comId, loginParams, "noNeedGetHmsInfo");
            return;
        }
        // comId may be empty here, which sends startLogin down the LocalInfo path; a non-empty
        // comId still costs one account lookup before loginInternal.
        startLogin(loginParams, comId);
    }

    /**
     * Sets the state to 1 only for result 0 while bound, and to 0 otherwise. A change goes through
     * handleLoginStateChange, so listeners see the new state before the login result. Reason 15
     * marks a child account.
     */
    private void handleLoginCallback(LoginCallbackParams callbackParams) {
        boolean isBind = CaasServicePoolAdapter.getInstance().isBind();
        BaseCodeConstants.logLogin(TAG, callbackParams.reason, "onLoginCallback", callbackParams.toString() + ", isBind: " + isBind);
        int oldState = this.mLoginState;
        this.mLoginState = (!isBind || callbackParams.result != 0) ? 0 : 1;
        if (oldState != this.mLoginState) {
            handleLoginStateChange(this.mLoginState, oldState, callbackParams.reason);
        }
        if (callbackParams.reason == 15) {
            SharedPreferencesUtils.setChildAccount(this.mContext, true);
        }
        // Reports only failed results whose reason is neither 0 nor 9: result 1 with reason 9 is
        // skipped, result 1 with reason 3 is reported.
        if (!(callbackParams.result == 0 || callbackParams.reason == 0 || callbackParams.reason == 9)) {
            LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.LOGIN_WITH_MODE, callbackParams.reason, callbackParams.msg);
        }
        synchronized (LOCK) {
            for (IInnerLoginCallback callback : new ArrayList<>(this.mInnerCallbackList)) {
                callback.onLoginCallback(callbackParams.result, callbackParams.reason, callbackParams.msg);
            }
        }
    }

    /**
     * Applies the reported state, or 0 when unbound, clears the login mode, runs the post-login
     * work, informs AppStateManager and the listeners, and for a finished single-mode login syncs
     * the selected number on a pool thread. Listeners get mLoginState, which differs from newState
     * when unbound, while loginStateDiscuss gets the raw newState.
     */
    private void handleLoginStateChange(int newState, int oldState, int reason) {
        boolean isBind = CaasServicePoolAdapter.getInstance().isBind();
        BaseCodeConstants.logLogin(TAG, reason, "onLoginStateChange", String.format(Locale.ENGLISH, "newState: %s, oldState: %s, reason: %s, bind: %s", new Object[]{Integer.valueOf(newState), Integer.valueOf(oldState), Integer.valueOf(reason), Boolean.valueOf(isBind)}));
        this.mLoginState = isBind ? newState : 0;
        // Must follow the assignment above, because clearLoginMode decides from the new
        // mLoginState.
        boolean isSingleLogin = clearLoginMode(reason);
        if (newState == 2 || newState == 0) {
            LogUtils.info(TAG, "login status idle or disconnected");
        }
        loginStateDiscuss(newState);
        AppStateManager.loginStateChange(oldState, this.mLoginState, reason);
        synchronized (LOCK) {
            for (IInnerLoginCallback callback : new ArrayList<>(this.mInnerCallbackList)) {
                callback.onLoginStateChange(this.mLoginState, oldState, reason);
            }
        }
        if (isSingleLogin) {
            // Runs on ThreadExecutor, leaving the handler thread free for queued messages.
            ThreadExecutor.getInstance().execute(() -> RegisterModeUtils.syncSeletectedNumberOnSingleLogin());
        }
    }

    /**
     * Only logs and forwards to listeners; mLoginState is not changed here.
     */
    private void handleLogoutCallback(LoginCallbackParams callbackParams) {
        BaseCodeConstants.logLogin(TAG, callbackParams.reason, "onLogoutCallback", callbackParams.toString());
        synchronized (LOCK) {
            for (IInnerLoginCallback callback : new ArrayList<>(this.mInnerCallbackList)) {
                callback.onLogoutCallback(callbackParams.result, callbackParams.reason, callbackParams.msg);
            }
        }
    }

    /**
     * Runs on the handler thread once the device list and login config have arrived: builds
     * LocalInfo, answers waiting callbacks, then logs in with the found communication ID, using
     * event as the login type, no force and no mode.
     */
    private void handleUerProfileCallback(String encryptUid, ParcelLocalDevInfoEntity entity, int version, int event, String tag) {
        LogUtils.info(TAG, "handleUerProfileCallback tag = " + tag);
        RegisterMode registerMode = new RegisterMode();
        LocalInfo localInfo = getLocalCallInfoSuccess(encryptUid, version, entity, registerMode);
        LogUtils.info(TAG, "handleUserProfileCallback: registerMode:" + registerMode);
        notifyGetLocalCallInfo(localInfo);
        if (localInfo != null) {
            login(localInfo.getDeviceComId(), event, "handleUerProfileCallback_" + tag, false, null);
        }
    }

    /**
     * Parks loginParams while migration is unfinished; only the latest parked request is kept,
     * since earlier ones are overwritten.
     */
    private boolean isDelayLoginByDataMeigarion(LoginParams loginParams) {
        synchronized (this.mLockDelayLogin) {
            if (DataMigrationManager.getInstance(this.mContext).isDataMigrationFinished()) {
                return false;
            }
            LogUtils.info(TAG, "login is blocked for data migration not finished");
            this.mIsLoginBlockedByDataMigration = true;
            this.mDelayLoginParams = loginParams;
            return true;
        }
    }

    /**
     * Any difference from the last stored device ID, including no stored value, counts as a
     * change.
     */
    private boolean isDeviceIdChange() {
        if (TelephonyUtil.getDeviceId().equals(SharedPreferencesUtils.getLatestDeviceId(this.mContext))) {
            return false;
        }
        LogUtils.info(TAG, "device id change.");
        return true;
    }

    /**
     * A null stored account, or one that differs from the last stored account, counts as a change.
     */
    private boolean isHwAccountChange() {
        String hwAccount = SharedPreferencesUtils.getHmsInfo(this.mContext);
        if (hwAccount != null && hwAccount.equals(SharedPreferencesUtils.getLatestHwAccount(this.mContext))) {
            return false;
        }
        LogUtils.info(TAG, "huawei account change.");
        return true;
    }

    private boolean isNeedForceUpdate() {
        return SharedPreferencesUtils.isCaasExtendedTrsConfigCompletedVer(AppHolder.getInstance().getContext()) != 1;
    }

    /**
     * Sends the login to the remote service once checkBeforeLogin passes. Type 4 is sent and
     * remembered as 0. The mode sent is the running attempt's mode when the request has none, else
     * sdkUpgrade when an upgrade is pending and the request has none, else the request's own mode.
     * Example: mLoginMode empty, request mode null, upgrade pending gives sdkUpgrade for both. An
     * unbound service or RemoteException is only reported and logged.
     */
    private void loginInternal(String communicationId, LoginParams loginParams, String tag) {
        if (!checkBeforeLogin(loginParams)) {
            return;
        }
        this.mLoginType = LoginParams.getLoginType(loginParams) == 4 ? 0 : LoginParams.getLoginType(loginParams);
        String finalLoginMode = LoginParams.getLoginMode(loginParams);
        boolean isUpgrade = RegisterModeUtils.isUpgrade();
        BaseCodeConstants.logLogin(TAG, -1, "loginInternal_" + LoginParams.getScenario(loginParams), "loginInternal: mLoginMode：" + this.mLoginMode + ",isUpgrade:" + isUpgrade);
        if (!TextUtils.isEmpty(this.mLoginMode) && TextUtils.isEmpty(LoginParams.getLoginMode(loginParams))) {
            finalLoginMode = this.mLoginMode;
        } else if (isUpgrade && TextUtils.isEmpty(LoginParams.getLoginMode(loginParams))) {
            finalLoginMode = "sdkUpgrade";
            this.mLoginMode = "sdkUpgrade";
        } else {
            this.mLoginMode = LoginParams.getLoginMode(loginParams);
        }
        BaseCodeConstants.logLogin(TAG, -1, "loginInternal_" + tag + "_" + LoginParams.getScenario(loginParams), "communicationId : " + LogUtils.toLogSafePhoneNumber(communicationId) + ", loginMode: " + LoginParams.getLoginMode(loginParams) + ", finalLoginMode: " + finalLoginMode + ", loginType: " + this.mLoginType);
        Optional.ofNullable(this.mUserConfigListener).ifPresent(iSetUserConfigListener -> iSetUserConfigListener.onSetUserConfig(communicationId));
        // After the branches above, mLoginMode always equals finalLoginMode.
        setSyncMessageMode(this.mLoginMode);
        ParcelLoginEntity loginInfo = new ParcelLoginEntity();
        loginInfo.setCommunicationId(communicationId);
        loginInfo.setForce(LoginParams.isForce(loginParams));
        loginInfo.setEvent(this.mLoginType);
        loginInfo.setTraceId(LoginParams.getTraceId(loginParams));
        loginInfo.setLoginMode(finalLoginMode);
        loginInfo.setLoginConfig(LoginParams.getLoginConfig(loginParams));
        // Only scenarios starting with mt_common_ reach the service; null, empty and other values
        // are sent as empty.
        if (TextUtils.isEmpty(LoginParams.getScenario(loginParams)) || !LoginParams.getScenario(loginParams).startsWith("mt_common_")) {
            loginInfo.setScenario("");
        } else {
            loginInfo.setScenario(LoginParams.getScenario(loginParams));
        }
        try {
            ICaasLoginService service = CaasServicePoolAdapter.getInstance().getLoginService();
            // The config refresh runs before the null check, so it happens even when the service
            // is unbound.
            forceUpdateExtendedTrsConfig();
            if (service != null) {
                service.loginWithModeV2(loginInfo);
            } else {
                LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.LOGIN_WITH_MODE);
                BaseCodeConstants.logLogin(TAG, 10000, "loginInternal");
            }
        } catch (RemoteException e) {
            LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.LOGIN_WITH_MODE);
            BaseCodeConstants.logLogin(TAG, 100001, "loginInternal");
        }
    }

    /**
     * Post-login work, done only for state 1: a capability update when the account, the device ID
     * or the capability flag changed; first-success bookkeeping; kick-out setup; a LocalInfo
     * refetch when the cache is empty or holds another communication ID; and a queued privacy
     * sync. Example: account changed and capability flag set, device ID unchanged, gives 100 + 2 +
     * 8 = 110.
     */
    private void loginStateDiscuss(int newState) {
        int scenario;
        if (newState == 1) {
            if (isHwAccountChange() || isDeviceIdChange() || SharedPreferencesUtils.getNeedUpdateCapability(this.mContext)) {
                // scenario code: base 100, plus 2 for account, 4 for device id, 8 for capability change
                if (isHwAccountChange()) {
                    scenario = 100 + 2;
                } else {
                    scenario = 100;
                }
                if (isDeviceIdChange()) {
                    scenario += 4;
                }
                if (SharedPreferencesUtils.getNeedUpdateCapability(this.mContext)) {
                    scenario += 8;
                }
                LogUtils.info(TAG, "Policy modify scenario = " + scenario);
                HiCallCloudCapabilityTracker.getInstance().updateComplexCapability(false, scenario);
            }
            // Setting this flag stops both addRetryLoginJobScheduler and the retry job from
            // scheduling further attempts; the retry and auto-login counters are reset along with
            // it.
            if (!SharedPreferencesUtils.isHiCallLoginSuccess(this.mContext)) {
                SharedPreferencesUtils.putHiCallLoginFlag(this.mContext, true);
                SharedPreferencesUtils.resetRetryLoginTimes(this.mContext);
                SharedPreferencesUtils.clearAutoLoginTimes(this.mContext);
            }
            if (SharedPreferencesUtils.getKickoutCurDevice(this.mContext) == -1) {
                LogUtils.info(TAG, "first login success init kickout type");
                LoginUtils.clearKickoutFlagOnLoginSuccess(this.mContext);
            }
            String communicationId = SharedPreferencesUtils.getDeviceCommunicationID(this.mContext);
            // An empty stored ID with a LocalInfo already cached does not trigger a refetch.
            if (this.mLocalInfo == null || (!TextUtils.isEmpty(communicationId) && !communicationId.equals(this.mLocalInfo.getDeviceComId()))) {
                getLocalCallInfoInternal("LoginManager_loginStateDiscuss");
            }
            this.mHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Ends a fetch: clears the in-flight flag, then calls every queued callback with the result,
     * null meaning failure, and empties the list.
     */
    private void notifyGetLocalCallInfo(LocalInfo localCallInfo) {
        LogUtils.debug(TAG, "notifyGetLocalCallInfo - localCallInfo: " + localCallInfo);
        this.mIsGettingLocalCallInfo.getAndSet(false);
        synchronized (this.mGetLocalInfoCallbacks) {
            if (!this.mGetLocalInfoCallbacks.isEmpty()) {
                for (GetLocalInfoCallback getLocalInfoCallback : this.mGetLocalInfoCallbacks) {
                    getLocalInfoCallback.onGetLocalCallInfo(localCallInfo);
                }
                this.mGetLocalInfoCallbacks.clear();
            } else {
                LogUtils.debug(TAG, "notifyGetLocalCallInfo return");
            }
        }
    }

    /**
     * Asks the register service for this account's devices, using the stored account and notes
     * versions, then fetches login config from the cloud. Only when both succeed is the result
     * posted to handleUerProfileCallback. Each failure path here (null service, RemoteException,
     * null entity, null config) ends with notifyGetLocalCallInfo(null), so queued callbacks are
     * still answered.
     */
    private void queryUserProfile(ParcelHmsInfoEntity hmsInfo, int event, String tag) {
        LogUtils.debug(TAG, "queryUserProfile hmsInfo =" + hmsInfo + "event =" + event);
        // Marks the fetch as running even when getLocalInfo calls this directly with hmsInfo,
        // which skips the compareAndSet in getLocalCallInfoInternal.
        this.mIsGettingLocalCallInfo.getAndSet(true);
        int version = SharedPreferencesUtils.getHicallAccountVersion(this.mContext);
        int hicallContactNotesVersion = SharedPreferencesUtils.getHicallContactNotesVersion(this.mContext);
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            try {
                service.getOwnDevices(version, hicallContactNotesVersion, false, new HwResponseCallback() {
                    @Override
                    public void processCallback(int statusCode, String msg, Bundle bundle) {
                        LogUtils.info(LoginManager.TAG, "queryUserProfile, statusCode:" + statusCode + "msg: " + msg);
                        ParcelLocalDevInfoEntity entity = (ParcelLocalDevInfoEntity) BundleHelper.getParcelableFromRemoteBundle(bundle, ParcelLocalDevInfoEntity.class);
                        if (entity == null) {
                            // A missing entity with status 0 is reported as an extra error,
                            // because the call reported success; any other status is reported with
                            // its code.
                            if (statusCode == 0) {
                                LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                            } else {
                                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, statusCode, msg);
                            }
                            LogUtils.warn(LoginManager.TAG, "queryUserProfile entity is null is");
                            LoginManager.this.notifyGetLocalCallInfo(null);
                            return;
                        }
                        LoginConfigHelper.getLoginConfigFromCloud("", true, LoginManager.this.mContext, loginConfig -> {
                            if (loginConfig != null) {
                                // Prefers the stored encrypted UID; otherwise the raw UID is
                                // encrypted here.
                                String encryptUid = TextUtils.isEmpty(hmsInfo.getEncryptUid()) ? EncryptUtil.encrypt(hmsInfo.getUid()) : hmsInfo.getEncryptUid();
                                // Posting moves LocalInfo building and the follow-up login onto
                                // the handler thread, where mLoginState and mLoginMode are
                                // otherwise changed.
                                LoginManager.this.mHandler.post(() -> LoginManager.this.handleUerProfileCallback(encryptUid, entity, version, event, tag));
                                return;
                            }
                            LoginManager.this.notifyGetLocalCallInfo(null);
                        });
                    }
                });
            } catch (RemoteException e) {
                LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                LogUtils.error(TAG, "queryUserProfile fail for remote exception");
                notifyGetLocalCallInfo(null);
            }
        } else {
            LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            LogUtils.error(TAG, "queryUserProfile fail for remote service is null");
            notifyGetLocalCallInfo(null);
        }
    }

    /**
     * Logs in again with the stored communication ID and the last login type, no force and no
     * mode; lockTag only labels the scenario.
     */
    private void relogin(String lockTag) {
        String deviceComId = SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
        if (TextUtils.isEmpty(deviceComId)) {
            LogUtils.warn(TAG, "relogin return for no communicationId.");
        } else {
            getInstance().login(deviceComId, this.mLoginType, "relogin_" + lockTag, false, null);
        }
    }

    private void sendLogin(LoginParams loginParams) {
        // The literal 6 equals MSG_LOGIN.
        Message msg = this.mHandler.obtainMessage(6);
        msg.obj = loginParams;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Maps the mode to the message engine's sync mode. It sets 0 when only the multi-party call
     * feature is supported, 1 for single and 2 for parallel. Any other mode, empty and sdkUpgrade
     * included, sets nothing and logs an error.
     */
    private void setSyncMessageMode(String loginMode) {
        boolean isSupportHiCall = AppConfig.getInstance().isSupportMessageFeatureForPrintLog();
        boolean isSupportVisio = AppConfig.getInstance().isSupportMultiPartyCallFeature();
        if (!isSupportHiCall && isSupportVisio) {
            LogUtils.info(TAG, "login sync message mode : 0 , return : " + HwMsgManager.setSyncMessageMode(0));
        } else if (TextUtils.equals("single", loginMode)) {
            LogUtils.info(TAG, "login sync message mode : single , return : " + HwMsgManager.setSyncMessageMode(1));
        } else if (TextUtils.equals("parallel", loginMode)) {
            LogUtils.info(TAG, "login sync message mode : parallel , return : " + HwMsgManager.setSyncMessageMode(2));
        } else {
            LogUtils.error(TAG, "login set sync message mode failed");
        }
    }

    /**
     * start must come before getLooper, which waits for the thread's looper to be ready.
     */
    private void startHandlerThread() {
        this.mHandlerThread = new HandlerThread(THREAD_NAME);
        this.mHandlerThread.start();
        this.mHandler = new LoginHandler(this.mHandlerThread.getLooper());
    }

    /**
     * Gets account info, then builds LocalInfo when deviceComId is empty, or logs in directly with
     * it otherwise; a failed account lookup drops the login.
     */
    private void startLogin(LoginParams loginParams, String deviceComId) {
        HmsManager.getInstance().getHmsInfo(true, (hmsCode, hmsInfo, intent) -> {
            if (hmsCode != 0 || hmsInfo == null) {
                LogUtils.warn(TAG, "lgoin - getHmsInfo failed: " + hmsCode);
            } else if (TextUtils.isEmpty(deviceComId)) {
                LogUtils.debug(TAG, "communication id is null, begin get local information.");
                getLocalInfoForLogin(hmsInfo, loginParams);
            } else {
                loginInternal(deviceComId, loginParams, "startLogin");
            }
        });
    }

    /**
     * HandlerThread.quit discards pending messages and stops the looper; nothing here restarts the
     * thread.
     */
    private void stopHandlerThread() {
        this.mHandlerThread.quit();
        this.mHandlerThread = null;
        this.mHandler = null;
    }

    /**
     * Duplicates are ignored, so a listener registered twice is called once.
     */
    public void addInnerLoginCallback(IInnerLoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (LOCK) {
            if (!this.mInnerCallbackList.contains(callback)) {
                this.mInnerCallbackList.add(callback);
            }
        }
    }

    /**
     * Reruns the fetch that the bind listener held back; does nothing if nothing was blocked.
     */
    public void getLocalInforAfterDataMigrationFinished() {
        synchronized (this.mLockGetHmsInfo) {
            if (this.mIsGetLocalInforBlocked) {
                this.mIsGetLocalInforBlocked = false;
                this.mIsGettingLocalCallInfo.getAndSet(false);
                getLocalCallInfoInternal("LoginManager_getLocalInforAfterDataMigrationFinished");
            }
        }
    }

    /**
     * Requires both a bound service and state 1 or 4.
     */
    public boolean isLogin() {
        if (!CaasServicePoolAdapter.getInstance().isBind() || !(this.mLoginState == 1 || this.mLoginState == 4)) {
            return false;
        }
        return true;
    }

    /**
     * Atomic read-and-clear: the first caller after a refused login gets true; later callers get
     * false until checkBeforeLogin sets it again.
     */
    public boolean isNeedReLoginAfterUpgradeDeviceId() {
        return this.mIsWaitUpgradeDeviceId.compareAndSet(true, false);
    }

    /**
     * Logs out the stored communication ID; an unbound service or RemoteException is only logged.
     */
    public void logout(String scenario) {
        ICaasLoginService service = CaasServicePoolAdapter.getInstance().getLoginService();
        if (service != null) {
            try {
                BaseCodeConstants.logLogin(TAG, -1, "logout", scenario);
                service.logout(SharedPreferencesUtils.getDeviceCommunicationID(this.mContext));
                return;
            } catch (RemoteException e) {
                BaseCodeConstants.logLogin(TAG, 100001, "logout", scenario);
                return;
            }
        }
        BaseCodeConstants.logLogin(TAG, 10000, "logout", scenario);
    }

    /**
     * Detaches from the service pool and stops the handler thread; sInstance is not cleared here.
     */
    public void onTerminate() {
        CaasServicePoolAdapter.getInstance().setLocalLoginCallback(null);
        CaasServicePoolAdapter.getInstance().removeServiceBindListener(this.mServiceBindListener);
        stopHandlerThread();
    }

    public void removeInnerLoginCallback(IInnerLoginCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (LOCK) {
            if (this.mInnerCallbackList.contains(callback)) {
                this.mInnerCallbackList.remove(callback);
            }
        }
    }

    public void setListenerOnSetUerConfig(ISetUserConfigListener listener) {
        this.mUserConfigListener = listener;
    }

    public void setLoginMode(String loginMode) {
        this.mLoginMode = loginMode;
    }

    /**
     * Replays a login parked during data migration. When isAppGalleryUpgrade is true, it instead
     * builds a forced login from the stored communication ID (named deviceId here) and the parked
     * type, or 0 if nothing was parked. The mode is parallel or single depending on multi-login
     * support, or empty when an upgrade is pending, so loginInternal can choose the mode.
     */
    public void startLoginAfterDataMigrationFinished(boolean isAppGalleryUpgrade, String scenario) {
        synchronized (this.mLockDelayLogin) {
            if (isAppGalleryUpgrade || this.mIsLoginBlockedByDataMigration) {
                LogUtils.info(TAG, "startLoginAfterDataMigrationFinished");
                Message msg = this.mHandler.obtainMessage(MSG_LOGIN_AFTER_DATA_MIGRATION_FINISHED);
                if (isAppGalleryUpgrade) {
                    this.mIsAppGalleryUpgrade = true;
                    String deviceId = SharedPreferencesUtils.getDeviceCommunicationID(this.mContext);
                    int loginType = 0;
                    String loginMode = !RegisterModeUtils.isUpgrade() ? AppConfig.getInstance().isSupportMultiLogin() ? "parallel" : "single" : "";
                    if (this.mDelayLoginParams != null) {
                        loginType = LoginParams.getLoginType(this.mDelayLoginParams);
                    }
                    this.mDelayLoginParams = new LoginParams(deviceId, loginType, loginMode, true, "", 1, scenario);
                }
                msg.obj = this.mDelayLoginParams;
                this.mHandler.sendMessage(msg);
                return;
            }
            LogUtils.info(TAG, "login is not blocked");
        }
    }

    /**
     * Schedules the retry job, refreshes the number-verify period and registers the bind listener,
     * which from then on restarts the LocalInfo fetch when the service binds.
     */
    public void startLoginJob() {
        addRetryLoginJobScheduler();
        RegisterModeUtils.getNumberVerifyPeriod(this.mContext);
        CaasServicePoolAdapter.getInstance().addServiceBindListener(this.mServiceBindListener);
    }

    /**
     * Carries result, reason and message from a login or logout binder callback to the handler
     * thread.
     */
    public static class LoginCallbackParams {
        int reason;

        int result;

        String msg;

        @Override
        public String toString() {
            return "LoginCallbackParams{result=" + this.result + ", reason=" + this.reason + ", msg='" + this.msg + '}';
        }

        public LoginCallbackParams(int result, int reason, String msg) {
            this.result = result;
            this.reason = reason;
            this.msg = msg;
        }
    }

    /**
     * Invoked on the login handler thread while LOCK is held.
     */
    public interface IInnerLoginCallback {
        void onLoginCallback(int result, int reason, String msg);

        void onLoginStateChange(int newState, int oldState, int reason);

        void onLogoutCallback(int result, int reason, String msg);
    }

    /**
     * Dispatches messages on the login thread; a message whose obj has the wrong type is ignored,
     * with a warning only for the two login codes.
     */
    public class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(LoginManager.TAG, "handleMessage msg: " + msg.what);
            Object params = msg.obj;
            switch (msg.what) {
                case LoginManager.MSG_SYNC_PRIVACY_AGREE_TO_SERVER /*5*/:
                    PrivacyHelper.getInstance().syncPrivacyAgreeToServer();
                    break;
                case LoginManager.MSG_LOGIN /*6*/:
                case LoginManager.MSG_LOGIN_AFTER_DATA_MIGRATION_FINISHED /*10*/:
                    if (params instanceof LoginParams) {
                        LoginManager.this.handelLogin((LoginParams) params);
                        break;
                    } else {
                        LogUtils.warn(LoginManager.TAG, "loginparams is invalid");
                        break;
                    }
                case LoginManager.MSG_LOGIN_STATE_CHANGE /*7*/:
                    if (params instanceof LoginStateParams) {
                        LoginStateParams stateParams = (LoginStateParams) params;
                        LoginManager.this.handleLoginStateChange(LoginStateParams.newState(stateParams), LoginStateParams.oldState(stateParams), LoginStateParams.reason(stateParams));
                        break;
                    }
                    break;
                case LoginManager.MSG_LOGIN_CALLBCAK /*8*/:
                    if (params instanceof LoginCallbackParams) {
                        LoginManager.this.handleLoginCallback((LoginCallbackParams) params);
                        break;
                    }
                    break;
                case LoginManager.MSG_LOGOUT_CALLBACK /*9*/:
                    if (params instanceof LoginCallbackParams) {
                        LoginManager.this.handleLogoutCallback((LoginCallbackParams) params);
                        break;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * One login request; its fields are never changed after construction and are read through
     * static accessors. Every request built in this class uses loginConfig 1.
     */
    public static class LoginParams {
        private int loginConfig;

        private int loginType;

        private boolean isForce;

        private String comId;

        private String loginMode;

        private String scenario;

        private String traceId;

        public LoginParams(String comId, int loginType, String loginMode, boolean isForce, String traceId, int loginConfig, String scenario) {
            this.comId = comId;
            this.loginType = loginType;
            this.loginMode = loginMode;
            this.isForce = isForce;
            this.traceId = traceId;
            this.loginConfig = loginConfig;
            this.scenario = scenario;
        }

        public static int getLoginType(LoginParams loginParams) {
            return loginParams.loginType;
        }

        public static String getComId(LoginParams loginParams) {
            return loginParams.comId;
        }

        public static String getLoginMode(LoginParams loginParams) {
            return loginParams.loginMode;
        }

        public static int getLoginConfig(LoginParams loginParams) {
            return loginParams.loginConfig;
        }

        public static String getTraceId(LoginParams loginParams) {
            return loginParams.traceId;
        }

        public static boolean isForce(LoginParams loginParams) {
            return loginParams.isForce;
        }

        public static String getScenario(LoginParams loginParams) {
            return loginParams.scenario;
        }

        @Override
        public String toString() {
            // comId and traceId are left out, so logging a request does not print the
            // communication ID.
            return "LoginParams{loginType=" + this.loginType + ", loginMode='" + this.loginMode + '\'' + ", isForce=" + this.isForce + ", loginConfig=" + this.loginConfig + ", scenario=" + this.scenario + '}';
        }
    }

    /**
     * Carries newState, oldState and reason from onLoginStateChange to the handler thread.
     */
    public static class LoginStateParams {
        private int newState;

        private int oldState;

        private int reason;

        public LoginStateParams(int newState, int oldState, int reason) {
            this.newState = newState;
            this.oldState = oldState;
            this.reason = reason;
        }

        public static int newState(LoginStateParams msgParams) {
            return msgParams.newState;
        }

        public static int oldState(LoginStateParams msgParams) {
            return msgParams.oldState;
        }

        public static int reason(LoginStateParams msgParams) {
            return msgParams.reason;
        }
    }

    /**
     * JobScheduler entry point for login retries. A run stops for good when the feature switch is
     * off, three or more retries have been counted, or a login has already succeeded. Otherwise it
     * counts a retry and asks to be rescheduled, calling relogin first when needLogin allows.
     * After a relogin it also posts a 10000 ms timeout that calls jobFinished again.
     */
    public static class RetryLoginJobService extends JobService {
        private static final long DELAY_TIME = 10000;

        private static final int MSG_GET_HMS_TIMEOUT = 1;

        private final RetryLoginHandler mHandler = new RetryLoginHandler(this);

        /**
         * Runs on the main looper and holds the service weakly, so a pending timeout does not keep
         * a destroyed service alive.
         */
        public static class RetryLoginHandler extends Handler {
            private WeakReference<RetryLoginJobService> retryLoginWeakReference;

            public RetryLoginHandler(RetryLoginJobService retryLoginJobService) {
                super(Looper.getMainLooper());
                this.retryLoginWeakReference = new WeakReference<>(retryLoginJobService);
            }

            @Override
            public void handleMessage(Message msg) {
                LogUtils.info(LoginManager.TAG, "RetryLoginJobService - msg.what: " + msg.what);
                // 1 is MSG_GET_HMS_TIMEOUT, the only message this handler acts on.
                if (msg.what == 1) {
                    Object obj = msg.obj;
                    if (obj instanceof JobParameters) {
                        if (this.retryLoginWeakReference == null) {
                            LogUtils.error(LoginManager.TAG, "RetryLoginJobService - retryLoginWeakReference is null.");
                        } else {
                            JobParameters parameters = (JobParameters) obj;
                            RetryLoginJobService retryLoginJobService = this.retryLoginWeakReference.get();
                            if (retryLoginJobService != null) {
                                retryLoginJobService.jobFinished(parameters, true);
                            }
                        }
                    }
                }
                super.handleMessage(msg);
            }
        }

        /**
         * Keeps at most one timeout pending per service instance.
         */
        private void removeTimeOutMessage() {
            if (this.mHandler.hasMessages(1)) {
                this.mHandler.removeMessages(1);
            }
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            LogUtils.info(LoginManager.TAG, "RetryLoginJobService, onStartJob");
            if (!LoginUtils.isHiCallEnable(AppHolder.getInstance().getContext())) {
                LogUtils.warn(LoginManager.TAG, "RetryLoginJobService, hicall switch: false, no need to login.");
                jobFinished(params, false);
                return false;
            } else if (SharedPreferencesUtils.getRetryLoginTimes(AppHolder.getInstance().getContext()) >= 3) {
                LogUtils.info(LoginManager.TAG, "RetryLoginJobService, retry to login reach the max times, stop to retry.");
                jobFinished(params, false);
                return false;
            } else if (SharedPreferencesUtils.isHiCallLoginSuccess(AppHolder.getInstance().getContext())) {
                LogUtils.info(LoginManager.TAG, "RetryLoginJobService, has login success before, no need to retry.");
                jobFinished(params, false);
                return false;
            } else if (!LoginManager.getInstance().needLogin()) {
                LogUtils.info(LoginManager.TAG, "RetryLoginJobService, login status is not idle, return to wait next retry.");
                // Reschedules without trying to log in when needLogin refuses, for example in
                // states 1, 3, 4 or 5 or when kicked out.
                jobFinished(params, true);
                SharedPreferencesUtils.increaseRetryLoginTimes(AppHolder.getInstance().getContext());
                return true;
            } else {
                LoginManager.getInstance().relogin("LoginManager_meetime");
                jobFinished(params, true);
                removeTimeOutMessage();
                // Any earlier pending timeout is removed first; this one calls jobFinished with
                // reschedule after 10000 ms.
                this.mHandler.sendMessageDelayed(Message.obtain(this.mHandler, 1, params), DELAY_TIME);
                SharedPreferencesUtils.increaseRetryLoginTimes(AppHolder.getInstance().getContext());
                return true;
            }
        }

        /**
         * Returning true asks JobScheduler to reschedule the job if the system stops it early.
         */
        @Override
        public boolean onStopJob(JobParameters params) {
            LogUtils.info(LoginManager.TAG, "RetryLoginJobService, onStopJob");
            return true;
        }
    }

    /**
     * Receives the fetched LocalInfo, or null when any step of the fetch fails.
     */
    public interface GetLocalInfoCallback {
        void onGetLocalCallInfo(LocalInfo localInfo);
    }

    /**
     * Given the communication ID right before each remote login call in loginInternal.
     */
    public interface ISetUserConfigListener {
        void onSetUserConfig(String communicationId);
    }
}
