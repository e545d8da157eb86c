/*
 * Runs an automatic registration of this device for the signed-in account as a started service
 * that refuses binding. A start request first passes validity checks: network, privacy consent,
 * attempt count, and either region or clone-migration state. It then fetches account info and, on
 * a worker thread, asks the remote register service for the account's devices and refreshes the
 * cloud login config. If this device already has a communication id, only the dial-out number is
 * bound through modifyDeviceInfo; otherwise an id is requested through getOwnVoip, and
 * GetVoipCallback persists the success. Fields carry data between these asynchronous callbacks,
 * mIsRegistering blocks overlapping runs, and each failure branch ends in stopService.
 */
package com.huawei.meetime.login;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.migrate.DataMigrationManager;
import com.huawei.meetime.privacy.PrivacyHelper;
import com.huawei.meetime.util.AutoRegisterHaHelper;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.user.login.EnableMeetTimeSettingsService;
import com.huawei.user.manager.HiUserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Instance fields are written and read from different threads during one run: the start command on
 * the service thread, autoRegisterHiCall and getOwnVoip on the shared executor, and the remote
 * callbacks on whatever thread delivers them.
 */
public class AutoRegisterJobIntentService extends Service {
    /**
     * The constant AUTO_REGISTER_REASON.
     */
    public static final String AUTO_REGISTER_REASON = "AUTO_REGISTER_REASON";

    /**
     * The constant TYPE_AUTO_REGISTER_DEFAULT.
     */
    public static final int TYPE_AUTO_REGISTER_DEFAULT = 0;

    /**
     * The constant TYPE_AUTO_REGISTER_FOR_CLONE.
     */
    public static final int TYPE_AUTO_REGISTER_FOR_CLONE = 1;

    private static final String TAG = "AutoRegisterJobIntentService";

    /**
     * Evaluated once when the class loads: true when the system locale region property equals "CN"
     * ignoring case, and false when the property is absent because the default is "".
     * CHINA_COUNTRY_CODE is a compile-time constant, so referencing it above its declaration still
     * yields "CN".
     */
    private static final boolean IS_CHINA_AREA =
            AutoRegisterJobIntentService.CHINA_COUNTRY_CODE.equalsIgnoreCase(
                    SystemPropertiesApi.create().get("ro.product.locale.region", ""));

    /**
     * Class name bound in connectUserInfoSettingsService; paired with this service's own package
     * through ComponentName(this, ...).
     */
    private static final String CLS_USERINFO_SETTING_SERVICE =
            "com.huawei.user.login.EnableMeetTimeSettingsService";

    private static final String CHINA_COUNTRY_CODE = "CN";

    /**
     * Fallback cap on other online devices used by checkLoginLimit when the local login config
     * gives no multi-login limit.
     */
    private static final int DEFAULT_DEVICE_LIMIT = 5;

    /**
     * System settings key written as 1 by saveSuccessState after a completed registration.
     */
    private static final String EXPERIENCE_HICALL_HINT_SHOWN = "experience_hicall_hint_shown";

    /**
     * True from the moment a start passes its checks until stopService, saveSuccessState or
     * onDestroy clears it. It is only changed through saveIsRegistering, which also persists it.
     */
    private boolean mIsRegistering = false;

    /**
     * Set only after the bind started in onCreate connects; while it is still null,
     * GetVoipCallback skips the profile update.
     */
    private EnableMeetTimeSettingsService mEnableMeetTimeSettingsService;

    /**
     * Outgoing number for this device. It comes from the existing device entry, from
     * selectDialOutNumber, or from the account phone number in registerHiCall, and is sent to the
     * cloud in getOwnVoip and modifySelectedNumber.
     */
    private String mDefaultCallOutNumber = "";

    /**
     * Contact numbers bound to the account, taken from the getOwnDevices result; null or empty
     * means the account has no bound numbers.
     */
    private List<String> mHiCallBindPhoneList = null;

    /**
     * Communication id of this device; non-empty after getOwnDevicesSuccess means the device is
     * already registered and only the dial-out number needs binding.
     */
    private String mCommunicationId = "";

    private int mAutoRegisterType = TYPE_AUTO_REGISTER_DEFAULT;

    /**
     * Cached result of the clone-login check made in saveSuccessState. It is reset to null at the
     * start of each accepted run, so the first saveSuccessState call in that run queries the check
     * and later calls reuse the result.
     */
    private Boolean mIsCloneLoginAllowed = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: a null binder means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        // The bind is started before any start command is handled, so the settings service has
        // time to connect before GetVoipCallback may need it.
        connectUserInfoSettingsService();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        // Releases the binding made in onCreate and clears the registering flag and its persisted
        // copy, so a destroyed instance does not leave a run marked as active.
        disconnectUserInfoSettingsService();
        saveIsRegistering(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand");
        // The registration continues through remote callbacks after this returns, so the service
        // stays alive until some branch calls stopSelf.
        handlerAutoRegister(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized so two start commands cannot both pass the mIsRegistering check before it is
     * set. A start that arrives during a run is rejected without stopping the service, which keeps
     * the running chain alive. When no run is active, a rejected start stops the service.
     */
    private synchronized void handlerAutoRegister(Intent intent) {
        BaseCodeConstants.logLogin(TAG,
                -1,
                "onStartCommand_handlerAutoRegister",
                "callFrom:" + IntentHelper.getStringExtra(intent, "call_from").orElse(""));

        if (checkAutoRegisterValid(intent)) {
            // Forces saveSuccessState to evaluate the clone-login check again for this run instead
            // of reusing a previous run's answer.
            mIsCloneLoginAllowed = null;
            // Set before the asynchronous account request, so any start that arrives while this
            // chain runs is rejected in checkAutoRegisterValid.
            saveIsRegistering(true);
            LogUtils.info(TAG, "onHandleIntent onStartCommandWithHmsInfo start.");
            onStartCommandWithHmsInfo();
        } else if (!mIsRegistering) {
            stopService();
        }
    }

    private void onStartCommandWithHmsInfo() {
        // Requests account info; a non-zero code or a null account ends the run, and any other
        // result either aborts on the agreement check or hands off to the executor.
        HmsManager.getInstance().getHmsInfo(true, (code, account, intent) -> {
            if (code == 0 && account != null) {
                // Aborts when the account region differs from the region of the accepted
                // agreement, and also clears the stored clone auto-register status.
                if (!LoginUtils.isAgreedProtocolMatchWithRegistration(getApplicationContext())) {
                    resetCloneAutoRegisterStatus();
                    AutoRegisterHaHelper.reportExceptionEvent("60000001",
                            AutoRegisterHaHelper.ScenarioEnum.INVALID, "hwId and Agree Protocol region is different");
                    LogUtils.debug(TAG, "hwId and Agree Protocol region is different");
                    stopService();
                    return;
                }
                // The registration chain continues on the shared executor, not on the thread that
                // delivered the account callback.
                ThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        autoRegisterHiCall(account);
                    }
                });
            } else {
                LogUtils.error(TAG, "get hms info fail.");
                stopService();
            }
        });
    }

    /**
     * Returns true only when this start may proceed. It stores the registration type from the
     * intent; a null intent keeps the type from the previous start. Each false result, except the
     * one for an ongoing run, has already called stopService. Network is checked before the
     * type-specific conditions.
     */
    private boolean checkAutoRegisterValid(Intent intent) {
        if (mIsRegistering) {
            LogUtils.warn(TAG, "onHandleIntent abort due to is registering.");
            return false;
        }

        if (intent == null) {
            LogUtils.warn(TAG, "intent is null");
        } else {
            mAutoRegisterType = IntentHelper.getIntExtra(intent, AUTO_REGISTER_REASON, TYPE_AUTO_REGISTER_DEFAULT);
            LogUtils.info(TAG, "checkAutoRegisterValid mAutoRegisterType = " + mAutoRegisterType);
        }

        if (!NetworkUtil.checkConnectivityStatus(getApplicationContext())) {
            LogUtils.warn(TAG, "onHandleIntent abort due to network is not available.");
            stopService();
            return false;
        }

        if (mAutoRegisterType == TYPE_AUTO_REGISTER_FOR_CLONE) {
            return checkCloneConditions();
        }
        return checkDefaultConditions();
    }

    /**
     * Default path: it rejects the start when the feature was already enabled manually, when
     * consent or the attempt limit fails, outside the CN region, or when the device is both
     * registered and enabled. Each of these rejections stops the service.
     */
    private boolean checkDefaultConditions() {
        if (LoginUtils.getHiCallEnableManualState(getApplicationContext())) {
            LogUtils.warn(TAG, "onHandleIntent abort due to already manual enabled.");
            stopService();
            return false;
        }

        if (!checkBaseConditions()) {
            stopService();
            return false;
        }

        if (!IS_CHINA_AREA) {
            LogUtils.warn(TAG, "onHandleIntent abort due is not China area");
            stopService();
            return false;
        }

        boolean isRegister = SharedPreferencesUtils.isHicallRegisterState(getApplicationContext());
        boolean isEnable = SharedPreferencesUtils.isHiCallEnable(getApplicationContext());
        LogUtils.info(TAG, "onHandleIntent isRegister:" + isRegister + ",isEnable:" + isEnable);
        // Only registered-and-enabled together stops the run; registered but disabled, or enabled
        // but unregistered, still proceeds to registration.
        if (isRegister && isEnable) {
            stopService();
            return false;
        }

        return true;
    }

    /**
     * Shared by both paths: it requires privacy consent and fewer than 3 recorded attempts.
     * autoRegisterHiCall counts each attempt and saveSuccessState forces the count to 3. For
     * example, a stored count of 2 passes once, becomes 3, and every later start fails here.
     */
    private boolean checkBaseConditions() {
        boolean isPrivacyAgree = SharedPreferencesUtils.getPrivacyStatus();
        if (!isPrivacyAgree) {
            LogUtils.error(TAG, "isPrivacyAgree : " + isPrivacyAgree);
            return false;
        }

        int autoRegisterTimes = SharedPreferencesUtils.getAutoRegisterTimes(getApplicationContext());
        if (autoRegisterTimes >= 3) {
            LogUtils.warn(TAG, "onHandleIntent abort due to has try MAX times.");
            return false;
        }
        return true;
    }

    /**
     * Clone path: proceeds only when a clone auto-register is still pending and data migration has
     * finished. An unfinished migration stops without touching the clone status, while a failed
     * base check also clears it.
     */
    private boolean checkCloneConditions() {
        if (!LoginUtils.isNeedAutoRegisterForClone(getApplicationContext())) {
            LogUtils.warn(TAG, "isNeedAutoRegisterForClone : false");
            AutoRegisterHaHelper.reportExceptionEvent("60000001",
                    AutoRegisterHaHelper.ScenarioEnum.INVALID, "no need autoRegisterForClone");
            stopService();
            return false;
        }

        boolean isDataMigrationFinished = DataMigrationManager.getInstance(getApplicationContext())
                .isDataMigrationFinished();
        if (!isDataMigrationFinished) {
            LogUtils.warn(TAG, "isDataMigrationFinished : " + isDataMigrationFinished);
            stopService();
            return false;
        }

        if (!checkBaseConditions()) {
            AutoRegisterHaHelper.reportExceptionEvent("60000001",
                    AutoRegisterHaHelper.ScenarioEnum.INVALID, "base conditions is invalid");
            resetCloneAutoRegisterStatus();
            stopService();
            return false;
        }

        // Reported once the clone conditions pass, before any registration call; the result of the
        // registration itself is reported with 1389 in GetVoipCallback.
        AutoRegisterHaHelper.reportOperationEvent("1388",
                AutoRegisterHaHelper.ScenarioEnum.AUTO_REGISTER_FOR_CLONE_SUCCESS, "all conditions are valid");
        LogUtils.info(TAG, "onHandleIntent do due to clone completed");
        return true;
    }

    /**
     * Counts this attempt before any remote call, so a failure anywhere later still uses up one of
     * the 3 attempts allowed by checkBaseConditions. It then requests the account's device list.
     * On a zero result it refreshes the login config from the cloud and only then handles the
     * list; a non-zero result, a null config or a RemoteException ends the run.
     */
    private void autoRegisterHiCall(final ParcelHmsInfoEntity hmsInfo) {
        int autoRegisterTimes = SharedPreferencesUtils.getAutoRegisterTimes(getApplicationContext());
        SharedPreferencesUtils.saveAutoRegisterTimes(getApplicationContext(), (autoRegisterTimes + 1));
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        // A null service means the register service is not available from the pool; the attempt
        // has already been counted.
        if (registerService == null) {
            LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            BaseCodeConstants.logLogin(TAG, 10000, "getOwnDevices");
            stopService();
            return;
        }
        try {
            registerService.getOwnDevices(0, 0, true,
                    new IHwResponseCallback.Stub() {
                        @Override
                        public void onRequestCallback(int resultCode, String message, Bundle extra) throws
                                RemoteException {
                            BaseCodeConstants.logLogin(TAG, resultCode, "getOwnDevices", message);
                            if (resultCode != 0) {
                                LoginHaHelper.reportCaasError(
                                        LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, resultCode, message);
                                stopService();
                                return;
                            }
                            LoginConfigHelper.getLoginConfigFromCloud(
                                    "",
                                    true,
                                    getApplicationContext(),
                                    result -> {
                                        // A null config result ends the run before the device list
                                        // is examined, so checkLoginLimit never runs without this
                                        // refresh.
                                        if (result == null) {
                                            stopService();
                                            return;
                                        }
                                        getOwnDevicesSuccess(hmsInfo, extra);
                                    });
                        }
                    });
        } catch (RemoteException e) {
            LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            BaseCodeConstants.logLogin(TAG, 100001, "getOwnDevices");
            stopService();
        }
    }

    /**
     * Chooses the registration branch from the device list. It records the bound numbers and
     * passes a new RegisterMode into findDeviceEntityFromList, whose flags are read after the
     * lookup. A found entry supplies the dial-out number and, unless the device id must be
     * updated, the communication id. A non-empty communication id leads to bindDialOutNumber;
     * otherwise a new registration runs through the clone or the default path.
     */
    private void getOwnDevicesSuccess(ParcelHmsInfoEntity hmsInfo, Bundle bundle) {
        ParcelLocalDevInfoEntity parcelLocalDevInfoEntity =
                (ParcelLocalDevInfoEntity) BundleHelper.getParcelableFromRemoteBundle(
                        bundle, ParcelLocalDevInfoEntity.class);
        // A missing device entity in the reply bundle ends the run; every later step depends on
        // it.
        if (parcelLocalDevInfoEntity == null) {
            BaseCodeConstants.logLogin(TAG, 100006, "getOwnDevices");
            LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            stopService();
            return;
        }
        LoginUtils.deleteVoipDevice(parcelLocalDevInfoEntity);
        mHiCallBindPhoneList = parcelLocalDevInfoEntity.getContactNumberList();
        RegisterMode registerMode = new RegisterMode();
        ParcelLocalDeviceEntity curDeviceEntity =
                LoginUtils.findDeviceEntityFromList(getApplicationContext(), parcelLocalDevInfoEntity, registerMode);
        LogUtils.info(TAG, "autoRegisterAccount registerMode: " + registerMode);

        // The device limit is enforced before any branch; exceeding it clears the clone status and
        // ends the run.
        if (!checkLoginLimit(registerMode)) {
            resetCloneAutoRegisterStatus();
            AutoRegisterHaHelper.reportExceptionEvent("60000001",
                    AutoRegisterHaHelper.ScenarioEnum.INVALID, "login device is over limit");
            stopService();
            return;
        }
        if (curDeviceEntity != null) {
            mDefaultCallOutNumber = curDeviceEntity.getPhoneNumber();
            if (!registerMode.isNeedUpdateDeviceId()) {
                // No need update deviceID if curDeviceEntity exist, means current account information
                // version is right. Read current version CommunicationId from cloud back
                mCommunicationId = curDeviceEntity.getDeviceComId();
            }
        } else {
            // No entry for this device: a default run stops when isHasActiveForNewVersion is set,
            // while a clone run continues to registration.
            if (registerMode.isHasActiveForNewVersion() && mAutoRegisterType != TYPE_AUTO_REGISTER_FOR_CLONE) {
                LogUtils.warn(TAG, "autoRegisterAccount fail " +
                        "for current account has active in new version");
                stopService();
                return;
            }
        }
        if (!TextUtils.isEmpty(mCommunicationId)) {
            bindDialOutNumber(parcelLocalDevInfoEntity, registerMode, hmsInfo);
        } else {
            if (mAutoRegisterType == TYPE_AUTO_REGISTER_FOR_CLONE) {
                registerNewAccountForClone(hmsInfo, parcelLocalDevInfoEntity, registerMode);
                return;
            }
            registerNewAccount(hmsInfo, parcelLocalDevInfoEntity, registerMode);
        }
    }

    /**
     * Reads the limit of the first multi-login entry from the local login config and falls back to
     * DEFAULT_DEVICE_LIMIT when the config is absent or its list is empty. It returns false once
     * other online devices reach the limit. With the default of 5, five other devices block and
     * four allow; a null device list always passes.
     */
    private boolean checkLoginLimit(RegisterMode registerMode) {
        List<ParcelLocalDeviceEntity> otherOnlineDeviceList = registerMode.getOtherOnlineDeviceList();
        int loginLimit =
                Optional.ofNullable(LoginConfigHelper.getLocalLoginConfig(getApplicationContext()).orElse(null))
                        .map(LoginConfig::getMultiLoginConfig)
                        .filter(list -> !list.isEmpty())
                        .map(list -> list.get(0))
                        .map(MultiLoginConfig::getLimit)
                        .orElse(DEFAULT_DEVICE_LIMIT);
        if (otherOnlineDeviceList != null && otherOnlineDeviceList.size() >= loginLimit) {
            LogUtils.warn(TAG, "login device num already reach limit : " + loginLimit);
            return false;
        }
        return true;
    }

    /**
     * Requests a communication id with the account info, the dial-out number and two device
     * identifiers, and uses GetVoipCallback as the result handler. The lambda only handles a
     * failed start by stopping; the real result arrives in GetVoipCallback. A clone run first
     * checks again that clone registration is still needed, because that status can change while
     * the earlier steps run.
     */
    private void getOwnVoip(final ParcelHmsInfoEntity hmsInfo, final RegisterMode registerModeInfo) {
        if (mAutoRegisterType == TYPE_AUTO_REGISTER_FOR_CLONE &&
                !LoginUtils.isNeedAutoRegisterForClone(HiCallApplication.getAppContext())) {
            LogUtils.warn(TAG, "stop autoRegister process with no more need");
            stopService();
            return;
        }
        HiCallCloudCapabilityTracker.RegisterAccountInfo registerInfo =
                new HiCallCloudCapabilityTracker.RegisterAccountInfo(hmsInfo,
                        mDefaultCallOutNumber,
                        null,
                        new String[] {TelephonyUtil.getUdidIfAvailable(), LoginUtils.getUpgradeDeviceSn()},
                        new GetVoipCallback(hmsInfo, registerModeInfo));
        HiCallCloudCapabilityTracker.getInstance()
                .getOwnVoipWithCloudCapability("", registerInfo, code -> {
                    if (code != 0) {
                        BaseCodeConstants.logError(TAG, code,
                                "getOwnVoip_getOwnVoipWithCloudCapability_failed");
                        stopService();
                    }
                });
    }

    /**
     * Used when the device already has a communication id. If the device entry gave no dial-out
     * number, selectDialOutNumber picks one, and an empty result clears the clone status and ends
     * the run. With other devices online, a kick-out flag is stored and the login mode is
     * "parallel"; otherwise the mode is "single". The mode is forwarded to modifySelectedNumber.
     */
    private void bindDialOutNumber(ParcelLocalDevInfoEntity parcelLocalDevInfoEntity, RegisterMode registerMode,
                                   final ParcelHmsInfoEntity hmsInfo) {
        if (TextUtils.isEmpty(mDefaultCallOutNumber)) {
            mDefaultCallOutNumber = selectDialOutNumber(parcelLocalDevInfoEntity);
            if (TextUtils.isEmpty(mDefaultCallOutNumber)) {
                resetCloneAutoRegisterStatus();
                LogUtils.warn(TAG, "autoRegisterAccount fail " +
                        "for current device is active but dial out number is empty");
                stopService();
                return;
            }
        }
        if (registerMode.isOtherDeviceOnline()) {
            SharedPreferencesUtils.putKickoutCurDevice(getApplicationContext(), 3, true);
        }
        String autoLoginMode = registerMode.isOtherDeviceOnline() ?
                "parallel" : "single";
        modifySelectedNumber(hmsInfo, autoLoginMode);
    }

    /**
     * Picks a dial-out number: an empty bound list gives "" and a single bound number is returned
     * directly. Otherwise it collects the distinct non-empty numbers used by multi-login device
     * types. For example, devices using A and A give A, A and B give "", and no such device gives
     * "".
     */
    private String selectDialOutNumber(ParcelLocalDevInfoEntity parcelLocalDevInfoEntity) {
        if (CollectionHelper.isEmpty(mHiCallBindPhoneList)) {
            LogUtils.warn(TAG, "selectDialOutNumber return for bind number list is empty");
            return "";
        }
        if (mHiCallBindPhoneList.size() == 1) {
            return mHiCallBindPhoneList.get(0);
        }
        List<ParcelLocalDeviceEntity> deviceEntityList = parcelLocalDevInfoEntity.getDeviceList();
        List<String> loginPhoneNumList = new ArrayList<>();
        if (!CollectionHelper.isEmpty(deviceEntityList)) {
            deviceEntityList.stream()
                    .filter(item -> LoginConfigHelper.isMultiLoginDeviceType(item.getDeviceType()) &&
                            !TextUtils.isEmpty(item.getPhoneNumber()))
                    .forEach(item -> {
                        if (!loginPhoneNumList.contains(item.getPhoneNumber())) {
                            loginPhoneNumList.add(item.getPhoneNumber());
                        }
                    });
        }
        // 如果所有登录设备使用号码都一致，则返回，否则返回“”
        if (loginPhoneNumList.size() == 1) {
            return loginPhoneNumList.get(0);
        }
        return "";
    }

    /**
     * Keeps the in-memory flag and its persisted copy in step.
     */
    private void saveIsRegistering(boolean register) {
        mIsRegistering = register;
        LoginUtils.saveRegisteringBackground(getApplicationContext(), register);
    }

    /**
     * Persists a successful registration: account name, dial-out number and login state with
     * mCommunicationId and the login mode. It then sets the attempt count to 3 so
     * checkBaseConditions rejects later starts, clears the registering flag, writes the settings
     * hint and clears the clone status. Login is requested only when isUserEnterGuidancePageFlag
     * is false and, for a clone run, the cached clone check allows it.
     */
    private void saveSuccessState(ParcelHmsInfoEntity hmsInfo, String autoLoginMode) {
        LoginUtils.saveAccountInfo(getApplicationContext(), hmsInfo.getmNickName());
        LoginUtils.savePhoneNumber(getApplicationContext(), mDefaultCallOutNumber);
        boolean isNeedLogin = !SharedPreferencesUtils.isUserEnterGuidancePageFlag(getApplicationContext());
        // Queried once per run and cached, because this method can run twice in one run: from
        // GetVoipCallback and again from modifySelectedNumber, after the first call has already
        // cleared the clone status.
        if (mAutoRegisterType == TYPE_AUTO_REGISTER_FOR_CLONE && mIsCloneLoginAllowed == null) {
            mIsCloneLoginAllowed = LoginUtils.isNeedAutoRegisterForClone(getApplicationContext());
        }
        // The Boolean is non-null here for clone runs because the block above has just filled it,
        // so unboxing it cannot fail.
        if (mAutoRegisterType == TYPE_AUTO_REGISTER_FOR_CLONE && !mIsCloneLoginAllowed) {
            LogUtils.warn(TAG, "no need auto login with clone status is false");
            isNeedLogin = false;
        }
        LogUtils.info(TAG, "saveSuccessState type = " + mAutoRegisterType + "isNeedLogin = " + isNeedLogin);
        // The kick-out flag is stored only when login will be requested.
        if (isNeedLogin) {
            SharedPreferencesUtils.putKickoutCurDevice(getApplicationContext(),
                    0, true);
        }
        LoginUtils.saveLoginState(getApplicationContext(), mCommunicationId, autoLoginMode, isNeedLogin, TAG);
        HiUserManager manager = new HiUserManager();
        manager.checkUserInfo(null, getApplicationContext());
        DeviceDeleteNotifyIntentService.clearDeviceDeleteNotification(getApplicationContext());
        SharedPreferencesUtils.saveAutoRegisterTimes(getApplicationContext(), 3);
        saveIsRegistering(false);
        //注册完成，设置体验hicall成功
        Settings.System.putInt(HiCallApplication.getAppContext().getContentResolver(),
                EXPERIENCE_HICALL_HINT_SHOWN, 1);
        resetCloneAutoRegisterStatus();
    }

    /**
     * Common exit: clears the registering flag, including its persisted copy, and asks the system
     * to stop this service.
     */
    private void stopService() {
        saveIsRegistering(false);
        stopSelf();
    }

    /**
     * GetVoipCallBack
     */
    public class GetVoipCallback extends HwResponseCallback {
        private ParcelHmsInfoEntity hmsInfo;

        private RegisterMode registerModeInfo;

        public GetVoipCallback(ParcelHmsInfoEntity hmsInfoEntity, RegisterMode registerMode) {
            this.hmsInfo = hmsInfoEntity;
            this.registerModeInfo = registerMode;
        }

        @Override
        public void processCallback(int resultCode, String msg, Bundle extra) {
            BaseCodeConstants.logLogin(TAG, resultCode, "getOwnVoipWithCloudCapability", msg);
            if (resultCode == 0) {
                // A missing key yields "", which is then saved as the communication id.
                mCommunicationId =
                        BundleHelper.getString(extra,
                                "DeviceComId", "");
                boolean isUserInfoValid = HiUserManager.isUserInfoValid()
                        || HiSharedPreferencesUtils.getUserImageTempVersion(getApplicationContext()) > 0;
                LogUtils.info(TAG, "processCallback isUserInfoValid = " + isUserInfoValid);
                if (!isUserInfoValid && mEnableMeetTimeSettingsService != null) {
                    mEnableMeetTimeSettingsService.updateUserProfile();
                }
                String autoLoginMode = registerModeInfo.isOtherDeviceOnline() ?
                        "parallel" : "single";
                saveSuccessState(hmsInfo, autoLoginMode);
                if (mAutoRegisterType == TYPE_AUTO_REGISTER_FOR_CLONE) {
                    AutoRegisterHaHelper.ScenarioEnum se =
                            AutoRegisterHaHelper.ScenarioEnum.AUTO_REGISTER_FOR_CLONE_SUCCESS;
                    AutoRegisterHaHelper.reportOperationEvent("1389",
                            se, "auto register success");
                    AutoRegisterHaHelper.reportExceptionEvent("60000001", se,
                            "auto register success");
                }
                LoginUtils.setDeviceIdUpdated(getApplicationContext(), true);
                // When privacy automatic logon success, need to put Agree State to server
                PrivacyHelper.getInstance().syncPrivacyAgreeToServer();
                // modifySelectedNumber saves the success state again and stops the service itself,
                // so this branch does not call stopService.
                if (mHiCallBindPhoneList != null && mHiCallBindPhoneList.size() > 0) {
                    modifySelectedNumber(hmsInfo, autoLoginMode);
                } else {
                    RegisterModeUtils.saveContactNumberList(getApplicationContext(),
                            Arrays.asList(mDefaultCallOutNumber).stream().collect(Collectors.toList()));
                    stopService();
                }
            } else {
                boolean extraIsNull = extra == null;
                BaseCodeConstants.logError(TAG, resultCode,
                        "GetVoipCallback_message:" + msg + "_extra_is_null:" + extraIsNull);
                AutoRegisterHaHelper.reportExceptionEvent("60000001",
                        AutoRegisterHaHelper.ScenarioEnum.AUTO_REGISTER_FOR_CLONE_FAIL,
                        "getOwnVoIP onRequest failure");
                saveIsRegistering(false);
                stopService();
            }
        }
    }

    /**
     * Makes sure a dial-out number exists before getOwnVoip. An existing number goes straight to
     * the executor; otherwise the account phone number is fetched from the register service and
     * formatted. A non-empty formatted number replaces the current one, an empty one keeps it, and
     * if no number results at all the run ends.
     */
    private void registerHiCall(final ParcelHmsInfoEntity hmsInfo, final RegisterMode registerMode) {
        LogUtils.info(TAG, "Register hi call.");
        if (!TextUtils.isEmpty(mDefaultCallOutNumber)) {
            ThreadExecutor.getInstance().execute(() -> getOwnVoip(hmsInfo, registerMode));
            return;
        }

        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.error(TAG, "getRegisterNumber getHmsPhoneNumber fail for service unbind");
            stopService();
            return;
        }
        try {
            registerService.getHmsPhoneNumber(new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int resultCode, String message, Bundle extra) throws RemoteException {
                    String registerNumber =
                            BundleHelper.getString(extra, "phoneNumber", "");
                    String formatPhoneNumber =
                            PhoneNumberUtil.formatHwAccountNumber(HiCallApplication.getAppContext(), registerNumber);
                    if (!TextUtils.isEmpty(formatPhoneNumber)) {
                        mDefaultCallOutNumber = formatPhoneNumber;
                    }
                    if (TextUtils.isEmpty(mDefaultCallOutNumber)) {
                        LogUtils.error(TAG, "No available number.");
                        stopService();
                        return;
                    }
                    getOwnVoip(hmsInfo, registerMode);
                }
            });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "getRegisterNumber getHmsPhoneNumber fail for remote exception");
            stopService();
        }
    }

    /**
     * Sends the distinct bound numbers plus the dial-out number as the selected list for the local
     * device type. For example, bound [A, A, B] with dial-out C sends [A, B, C] and phone number
     * C. On success it saves the success state and calls stopSelf directly, because
     * saveSuccessState has already cleared the registering flag; a failure or an unavailable
     * service goes through stopService.
     */
    private void modifySelectedNumber(final ParcelHmsInfoEntity hmsInfo, final String autoLoginMode) {
        LogUtils.info(TAG, "Modify selected number.");
        List<String> numberList;
        if (mHiCallBindPhoneList == null) {
            numberList = new ArrayList<>();
        } else {
            // distinct keeps first-seen order and yields a new list, so the add below does not
            // change mHiCallBindPhoneList.
            numberList = mHiCallBindPhoneList.stream().distinct().collect(Collectors.toList());
        }
        if (!numberList.contains(mDefaultCallOutNumber)) {
            numberList.add(mDefaultCallOutNumber);
        }
        ParcelModifyDevInfoEntity parcelModifyDevInfoEntity = new ParcelModifyDevInfoEntity();
        parcelModifyDevInfoEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        if (!CollectionHelper.isEmpty(numberList)) {
            parcelModifyDevInfoEntity.setSelectedNumberList(numberList);
        }
        if (!TextUtils.isEmpty(mDefaultCallOutNumber)) {
            parcelModifyDevInfoEntity.setPhoneNumber(mDefaultCallOutNumber);
        }
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.error(TAG, "Modify selected number fail for remote service is null");
            stopService();
            return;
        }
        try {
            registerService.modifyDeviceInfo(
                    parcelModifyDevInfoEntity, new IHwResponseCallback.Stub() {
                        @Override
                        public void onRequestCallback(int resultCode, String message, Bundle extra) throws
                                RemoteException {
                            if (resultCode == 0) {
                                saveSuccessState(hmsInfo, autoLoginMode);
                                LogUtils.info(TAG, "modify selected number successfully");
                                stopSelf();
                            } else {
                                LogUtils.error(TAG, "modifyDeviceInfo onRequestFailure, resultCode: " + resultCode);
                                stopService();
                            }
                        }
                    });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "Modify selected number fail for remote exception");
            stopService();
        }
    }

    /**
     * Default new-registration path. It stops when accountRestrictedStatus equals 1 or
     * isOverseaAccountRegisterInChina is set. When isCurAccountActive is set, every bound number
     * must be among this phone's SIM numbers; the device id is then updated with the known number
     * through getOwnVoip, or selectDialOutNumber must find one shared number. After these checks,
     * registerHiCall gets a number if needed and continues.
     */
    private void registerNewAccount(final ParcelHmsInfoEntity hmsInfo,
                                    ParcelLocalDevInfoEntity devInfo,
                                    final RegisterMode registerMode) {
        Integer accountRestrictedStatus = devInfo.getAccountRestrictedStatus();
        if (accountRestrictedStatus != null && accountRestrictedStatus == 1) {
            LogUtils.error(TAG, "not support register, accountRestrictedStatus:" + accountRestrictedStatus);
            stopService();
            return;
        }
        if (SharedPreferencesUtils.isOverseaAccountRegisterInChina(getApplicationContext())) {
            LogUtils.debug(TAG, "oversea account already register");
            stopService();
            return;
        }

        LinkedHashMap<Integer, String> simCardNum = SimUtils.getSimCardNumber(getApplicationContext());
        if (registerMode.isCurAccountActive()) {
            if (CollectionHelper.isEmpty(mHiCallBindPhoneList) || CollectionHelper.isEmpty(simCardNum)) {
                LogUtils.warn(TAG, "registerHiCall stop for no bindNumbers or sim numbers");
                stopService();
                return;
            }
            // For example, bound [A, B] with SIM numbers {A} stops because B is not among the SIM
            // values.
            if (mHiCallBindPhoneList.stream().anyMatch(item -> !simCardNum.containsValue(item))) {
                LogUtils.warn(TAG, "registerHiCall stop for number need verify");
                stopService();
                return;
            }
            if (registerMode.isNeedUpdateDeviceId() && !TextUtils.isEmpty(mDefaultCallOutNumber)) {
                LogUtils.info(TAG, "registerHiCall update DeviceId");
                ThreadExecutor.getInstance().execute(() -> getOwnVoip(hmsInfo, registerMode));
                return;
            }
            mDefaultCallOutNumber = selectDialOutNumber(devInfo);
            if (TextUtils.isEmpty(mDefaultCallOutNumber)) {
                LogUtils.warn(TAG, "registerHiCall stop for other devices default dial number is not same");
                stopService();
                return;
            }
        }
        registerHiCall(hmsInfo, registerMode);
    }

    /**
     * Clone path: like registerNewAccount but without the overseas and SIM checks. It requires the
     * account to be active already and clears the clone status on each of its three stop branches.
     * Both successful branches reach getOwnVoip on the executor with a non-empty dial-out number.
     */
    private void registerNewAccountForClone(final ParcelHmsInfoEntity hmsInfo,
                                            ParcelLocalDevInfoEntity devInfo,
                                            final RegisterMode registerMode) {
        LogUtils.info(TAG, "registerNewAccountForClone");
        Integer accountRestrictedStatus = devInfo.getAccountRestrictedStatus();
        if (accountRestrictedStatus != null && accountRestrictedStatus == 1) {
            LogUtils.error(TAG, "not support register, accountRestrictedStatus:" + accountRestrictedStatus);
            AutoRegisterHaHelper.reportExceptionEvent("60000001",
                    AutoRegisterHaHelper.ScenarioEnum.INVALID, "not support register");
            resetCloneAutoRegisterStatus();
            stopService();
            return;
        }

        if (!registerMode.isCurAccountActive()) {
            LogUtils.info(TAG, "cur account is not active");
            resetCloneAutoRegisterStatus();
            stopService();
            return;
        }

        if (registerMode.isNeedUpdateDeviceId() && !TextUtils.isEmpty(mDefaultCallOutNumber)) {
            LogUtils.info(TAG, "registerHiCall update DeviceId ");
            ThreadExecutor.getInstance().execute(() -> getOwnVoip(hmsInfo, registerMode));
            return;
        }

        mDefaultCallOutNumber = selectDialOutNumber(devInfo);
        if (TextUtils.isEmpty(mDefaultCallOutNumber)) {
            LogUtils.warn(TAG, "No available number.");
            AutoRegisterHaHelper.reportExceptionEvent("60000001",
                    AutoRegisterHaHelper.ScenarioEnum.INVALID, "No available number");
            resetCloneAutoRegisterStatus();
            stopService();
            return;
        }

        ThreadExecutor.getInstance().execute(() -> getOwnVoip(hmsInfo, registerMode));
    }

    /**
     * The component is resolved in this app's package; BIND_AUTO_CREATE creates the settings
     * service if needed, and the result arrives in mConnection.
     */
    private void connectUserInfoSettingsService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, CLS_USERINFO_SETTING_SERVICE));
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    /**
     * Paired with the bind made in onCreate; onDestroy is the only caller.
     */
    private void disconnectUserInfoSettingsService() {
        unbindService(mConnection);
    }

    /**
     * Keeps a direct reference only when the binder is the local EnableMeetTimeSettingsBinder
     * type, which is the case when the settings service runs in this process; other binders are
     * ignored. Disconnection only logs and leaves the stored reference unchanged.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) {
                mEnableMeetTimeSettingsService =
                        ((EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.warn(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Stores 0 as the clone auto-register status. Called after a success and on several stop
     * branches of both the default and the clone paths.
     */
    private void resetCloneAutoRegisterStatus() {
        SharedPreferencesUtils.saveCloneAutoRegisterStatus(
                getApplicationContext(), 0);
    }
}
