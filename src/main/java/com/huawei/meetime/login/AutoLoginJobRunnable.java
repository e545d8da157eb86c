/*
 * Runs one automatic login attempt for this device against the CaaS login service, but only when
 * the region property reads CN, the network is up and some privacy consent is on record. run
 * fetches HMS info. It then goes on directly when the stored privacy flag is set, or first
 * restores a matching historical consent. startAutoLoginHiCall counts the attempt and asks the
 * register service for this account's devices asynchronously. If the reply has no entry for this
 * device, the auto-register job service is started; otherwise the online-device limit is checked
 * and loginInternal picks a mode and registers a LoginCallback before calling loginWithMode.
 */
package com.huawei.meetime.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.user.manager.HiUserManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * 自动登录任务
 *
 */
public class AutoLoginJobRunnable implements Runnable {
    /**
     * Fallback used when no local login config or multi-login limit is available.
     */
    private static final int DEFAULT_DEVICE_LIMIT = 5;

    private static final String TAG = AutoLoginJobRunnable.class.getSimpleName();

    private static final String CHINA_COUNTRY_CODE = "CN";

    private static final String PULLUP_LOGIN_MODE = "pullUp";

    /**
     * Evaluated once at class load from the region system property, compared case-insensitively
     * with "CN"; a missing value reads as empty, gives false, and makes every run abort.
     */
    private static final boolean IS_CHINA_AREA = CHINA_COUNTRY_CODE
            .equalsIgnoreCase(SystemPropertiesApi.create().get("ro.product.locale.region", ""));

    private Context mContext;

    /**
     * Set only by the three-argument constructor; it decides whether other online devices are
     * tolerated and which login mode loginInternal chooses.
     */
    private boolean isHwAcountLogin = false;

    public AutoLoginJobRunnable(Context context, String callFrom) {
        this.mContext = context;
        BaseCodeConstants.logLogin(TAG, -1, callFrom);
    }

    public AutoLoginJobRunnable(Context context, boolean isHwAcountLogin, String callFrom) {
        this.mContext = context;
        this.isHwAcountLogin = isHwAcountLogin;
        BaseCodeConstants.logLogin(TAG, -1, callFrom, "isHwAcountLogin: " + this.isHwAcountLogin);
    }

    /**
     * Listener for a single login attempt. It unregisters itself on the login result, or when the
     * state changes to 0 or 2, so it does not stay attached to LoginManager.
     */
    public static class LoginCallback implements LoginManager.IInnerLoginCallback {
        @Override
        public void onLoginCallback(int isSuccess, int type, String resultMessage) {
            LogUtils.info(TAG, "onLoginCallback result: " + isSuccess + ", reason: "
                    + type + ", msg: " + resultMessage);
            LoginManager.getInstance().removeInnerLoginCallback(this);
            // 0 means success. The flags are written with the application context from AppHolder,
            // not the runnable's context.
            if (isSuccess == 0) {
                Context myContext = AppHolder.getInstance().getContext();
                LoginUtils.clearKickoutFlagOnLoginSuccess(myContext);
                SharedPreferencesUtils.saveAutoLoginSuccess(myContext, true);
                LoginUtils.saveHiCallEnableState(myContext, true);
                LoginUtils.saveRegisteredState(myContext, true);
            }
        }

        @Override
        public void onLogoutCallback(int isSuccess, int type, String resultMessage) {

        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int reason) {
            LogUtils.info(TAG, "auto login newState: " + newState + ", oldState: " + oldState
                    + ", errorCode: " + reason);
            // 新状态为0或2时移除callback
            if (newState == 0
                    || newState == 2) {
                LoginManager.getInstance().removeInnerLoginCallback(this);
            }
        }
    }

    /**
     * Returns false when the other online devices already fill the limit. The limit comes from the
     * first multi-login entry of the local config and falls back to DEFAULT_DEVICE_LIMIT when any
     * step is null. For example, a limit of 5 with five other devices online gives 5 >= 5, so the
     * login is blocked. A null device list always passes.
     */
    private boolean checkLoginLimit(RegisterMode registerMode) {
        List<ParcelLocalDeviceEntity> onlineDevices = registerMode.getOtherOnlineDeviceList();
        int deviceLimit = Optional.ofNullable(
                        LoginConfigHelper.getLocalLoginConfig(mContext).orElse(null))
                .map(LoginConfig::getMultiLoginConfig).map(list -> list.get(0))
                .map(MultiLoginConfig::getLimit).orElse(DEFAULT_DEVICE_LIMIT);
        if (onlineDevices != null && onlineDevices.size() >= deviceLimit) {
            LogUtils.warn(TAG, "login device num already reach limit : " + deviceLimit);
            return false;
        }
        return true;
    }

    private void getOwnDevicesRequestSuccess(Bundle bundle) {
        // 获取设备信息
        ParcelLocalDevInfoEntity localDeviceInfo = (ParcelLocalDevInfoEntity) BundleHelper
                .getParcelableFromRemoteBundle(bundle, ParcelLocalDevInfoEntity.class);
        // A reply without the local device info parcel is logged and reported, and the attempt
        // ends here.
        if (localDeviceInfo == null) {
            BaseCodeConstants.logLogin(TAG, 100006, "getOwnDevices");
            LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            return;
        }
        LoginUtils.deleteVoipDevice(localDeviceInfo);
        RegisterMode registerMode = new RegisterMode();
        // Besides returning the matching entry, the lookup fills registerMode, whose online-device
        // data is read by checkLoginLimit and isOtherDeviceOnline below.
        ParcelLocalDeviceEntity localDevice = LoginUtils.findDeviceEntityByUdidFromList(mContext, localDeviceInfo,
                registerMode);
        LogUtils.info(TAG, "autoLoginAccount registerMode: " + registerMode);
        if (localDevice != null) {
            new HiUserManager().checkUserInfo(registerMode, mContext);
            LogUtils.info(TAG, "current device active status:" + registerMode.isCurAccountActive());
            // The phone number is saved before the limit check, so it is stored even when the
            // login is then blocked.
            SharedPreferencesUtils.savePhoneNumber(mContext, localDevice.getPhoneNumber());
            if (!checkLoginLimit(registerMode)) {
                return;
            }
            String deviceComId = localDevice.getDeviceComId();
            boolean isOtherDeviceOnline = registerMode.isOtherDeviceOnline();
            LogUtils.info(TAG, "isOtherDeviceOnline: " + isOtherDeviceOnline);
            loginInternal(isOtherDeviceOnline, deviceComId);
        } else {
            // With no entry matching this device, no login is attempted and the auto-register job
            // service is started instead.
            BaseCodeConstants.logLogin(TAG, -1, "getOwnDevicesRequestSuccess_startAutoRegisterService");
            startAutoRegisterService(mContext);
        }
    }

    /**
     * Requires a non-empty device communication id. Without Huawei account login, another online
     * device stops the attempt; with it, the attempt stops unless LoginUtils reports that a
     * removed account still needs auto login. Resulting mode: Huawei login with another device
     * online gives "parallel", alone gives "single", otherwise "pullUp".
     */
    private void loginInternal(boolean isOtherDeviceOnline, String deviceCommId) {
        if (TextUtils.isEmpty(deviceCommId)) {
            LogUtils.warn(TAG, "deviceCommId is null not login");
            return;
        }
        //非华为账号登录时，仅支持单设备
        if (!isHwAcountLogin && isOtherDeviceOnline) {
            LogUtils.warn(TAG, "cold login only support single device");
            return;
        }
        //华为账号登录时，判断是否需要为已移除的账号自动登录
        if (isHwAcountLogin && !LoginUtils.isNeedAutoLoginByRemovedAccount(mContext)) {
            LogUtils.info(TAG, "loginInternal already enter meetime, no need login for removed account.");
            return;
        }

        // 华为账号登录时按其他设备是否在线选择模式，否则为拉起登录
        String mode;
        if (isHwAcountLogin) {
            mode = isOtherDeviceOnline ? "parallel" : "single";
        } else {
            mode = PULLUP_LOGIN_MODE;
        }
        // The callback is added before loginWithMode so no result is missed, and it is removed
        // again on both failure paths because no result will arrive there.
        LoginCallback loginCallback = new LoginCallback();
        LoginManager.getInstance().addInnerLoginCallback(loginCallback);
        try {
            ICaasLoginService loginService = CaasServicePoolAdapter.getInstance().getLoginService();
            if (loginService != null) {
                loginService.loginWithMode(deviceCommId, false,
                        0, null, mode, 1);
                BaseCodeConstants.logLogin(TAG, -1, "loginInternal_loginWithMode_start");
            } else {
                LoginManager.getInstance().removeInnerLoginCallback(loginCallback);
                LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.LOGIN_WITH_MODE);
                BaseCodeConstants.logLogin(TAG, 10000, "loginInternal_loginWithMode");
            }
        } catch (RemoteException e) {
            LoginManager.getInstance().removeInnerLoginCallback(loginCallback);
            LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.LOGIN_WITH_MODE);
            BaseCodeConstants.logLogin(TAG, 100001, "loginInternal_loginWithMode");
        }
        // The analytics event 1004 carries the chosen mode and is sent even when the service was
        // unbound or threw.
        LinkedHashMap<String, String> autoLogin = new LinkedHashMap<>();
        autoLogin.put("EVENT_AUTO_LOGIN_MODE", mode);
        HaHelper.onEvent("1004", autoLogin);
        LogUtils.info(TAG, "logging In to the MeeTime in " + mode);
    }

    /**
     * The persisted auto-login counter is incremented before each attempt, whether or not the
     * register service is available.
     */
    private void startAutoLoginHiCall() {
        int times = SharedPreferencesUtils.getAutoLoginTimes(mContext);
        SharedPreferencesUtils.saveAutoLoginTimes(mContext, times + 1);

        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                // Asynchronous; the reply reaches onRequestCallback, which continues with
                // getOwnDevicesRequestSuccess only on error code 0 and reports any other code.
                registerService.getOwnDevices(0, 0, true,
                        new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int errCode, String msg, Bundle bundle) throws RemoteException {
                        BaseCodeConstants.logLogin(TAG, errCode, "getOwnDevices", msg);
                        if (errCode == 0) {
                            getOwnDevicesRequestSuccess(bundle);
                        } else {
                            LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, errCode, msg);
                        }
                    }
                });
            } catch (RemoteException e) {
                BaseCodeConstants.logLogin(TAG, 100001, "getOwnDevices");
                LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            }
        } else {
            BaseCodeConstants.logLogin(TAG, 10000, "getOwnDevices");
            LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
        }
    }

    /**
     * Tags the intent with this class name as its caller; a failed start is only logged.
     */
    private void startAutoRegisterService(Context context) {
        Intent intent = new Intent();
        intent.putExtra("call_from", TAG);
        intent.setClass(context, AutoRegisterJobIntentService.class);
        boolean isSuccess = ServiceHelper.startService(context, intent);
        if (!isSuccess) {
            LogUtils.error(TAG, "startAutoRegisterService fail");
        }
    }

    /**
     * Entry point. The region, network and privacy guards run synchronously, while everything
     * after them continues inside the HMS info callback.
     */
    @Override
    public void run() {
        if (!IS_CHINA_AREA) {
            LogUtils.warn(TAG, "auto login abort due is not China area");
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            LogUtils.warn(TAG, "auto login abort due to network is not available.");
            return;
        }
        if (!LoginUtils.isHistoryPrivacyConfirmed(mContext)) {
            LogUtils.info(TAG, "auto login no any privacy confirmed");
            return;
        }
        HmsManager.getInstance().getHmsInfoWithoutPrivacy(true, (errCode, data, intent) -> {
            if (errCode != 0 || data == null) {
                BaseCodeConstants.logLogin(TAG, errCode, "getHmsInfoWithoutPrivacy_failed");
                return;
            }
            BaseCodeConstants.logLogin(TAG, errCode, "getHmsInfoWithoutPrivacy_success");
            // The previously saved HMS info is the key used to look up, and afterwards prune,
            // historical privacy consent.
            String oldHmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
            //判断该账号是否同意隐私
            if (SharedPreferencesUtils.getPrivacyStatus()) {
                startAutoLoginHiCall();
            } else if (LoginUtils.getHistoryPrivacy(mContext, oldHmsInfo,
                    (context, time, hmsInfo, extra) -> SharedPreferencesUtils.restorePrivacyStatus(context, time,
                            hmsInfo))) {
                LogUtils.info(TAG, "historical privacy agreement agree !");
                startAutoLoginHiCall();
                LoginUtils.deleteOtherHistoryPrivacy(mContext, oldHmsInfo);
            } else {
                BaseCodeConstants.logLogin(TAG, errCode, "getHmsInfoWithoutPrivacy_privacyDisagree");
            }
        });
    }
}
