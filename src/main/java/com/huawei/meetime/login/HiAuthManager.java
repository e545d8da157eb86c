/*
 * Runs the login-time checks for an activity as a chain of asynchronous callbacks. checkHmsState
 * decides whether any check is needed, and handleCheckHmsInfo asks HmsManager for the account.
 * checkDeviceStatus then fetches the login config, handleDeviceStatus asks the register service
 * for own devices, and checkMultiDevicesOnline and checkDeviceEntity settle the device id before
 * checkUserInfo. Branches end in checkUserInfo, a message to the caller's Handler, an activity
 * started for REQUEST_CODE_ENTER_HMS_VERIFY, an account removal, or the beta access deny screen.
 * The activity and handler are held through weak references, and steps return early when the
 * reference they need has been collected.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.manager.HiUserManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class HiAuthManager {
    private static final String TAG = HiAuthManager.class.getSimpleName();

    /**
     * wait service bind delay
     */
    public static final long WAIT_SERVICE_BIND_DELAY = 150L;

    /**
     * event to recheck hms info
     */
    public static final int EVENT_CHECK_HMS_INFO = 1000;

    /**
     * Posted to the handler when the device check cannot finish, with the cause in arg1: 10000
     * when the register service is unbound, 100001 on a RemoteException, -1 when the device id
     * update fails, or else the service's own result code.
     */
    public static final int EVENT_CHECK_DEVICE_STATUS_FAIL = 1003;

    /**
     * re-authorize request code
     */
    public static final int REQUEST_CODE_ENTER_HMS_VERIFY = 1002;

    /**
     * Intent extra keys set by startBetaAccesDenyActivity: the deny type, and the account string,
     * which may be empty.
     */
    public static final String BETA_DENY_TYPE = "beta_deny_type";
    public static final String BETA_DENY_USER_ACCOUNT = "beta_deny_user_account";
    /**
     * Deny types passed under BETA_DENY_TYPE: whitelist for result 20403 or for an unhandled HMS
     * info failure, expired when isBetaExpired holds.
     */
    public static final int DENY_TYPE_WHITELIST = 0;
    public static final int DENY_TYPE_EXPIRED = 1;

    public static final String CLS_NAME_BETA_DENY_ACTIVITY = "com.huawei.meetime.login.BetaAccessDenyActivity";
    /**
     * Weak references keep this manager from holding the activity or handler alive while async
     * callbacks are pending, so most uses call get() and check for null.
     */
    private WeakReference<Activity> wrfActivity;
    private WeakReference<Handler> wrfHandler;

    public HiAuthManager(@NonNull Activity wrfActivity, @NonNull Handler wrfHandler) {
        this.wrfActivity = new WeakReference<>(wrfActivity);
        this.wrfHandler = new WeakReference<>(wrfHandler);
    }

    /**
     * Sends an empty message, delayed only when delay is positive, and drops it silently if the
     * handler has been collected.
     */
    private void sendMessage(int action, long delay) {
        Handler handler = wrfHandler.get();
        if (handler == null) {
            return;
        }
        if (delay > 0) {
            handler.sendEmptyMessageDelayed(action, delay);
        } else {
            handler.sendEmptyMessage(action);
        }
    }

    /**
     * Same as the empty form, but it carries resultCode in arg1 so EVENT_CHECK_DEVICE_STATUS_FAIL
     * can report its cause; for example, (1003, 0, 10000) is sent at once with arg1 10000.
     */
    private void sendMessage(int action, long delay, int resultCode) {
        Handler handler = wrfHandler.get();
        if (handler == null) {
            return;
        }

        Message message = new Message();
        message.arg1 = resultCode;
        message.what = action;
        if (delay > 0) {
            handler.sendMessageDelayed(message, delay);
        } else {
            handler.sendMessage(message);
        }
    }

    private void handleCheckHmsInfo(boolean isShouldCheckDeviceStatus, boolean isFirstInitial) {
        Context applicationContext = HiCallApplication.getInstance().getApplicationContext();
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(applicationContext);
        // When isNeedCheckDeviceStatus returns true it has already started checkDeviceStatus, so
        // the HmsManager query below only runs on first start with no stored HMS info.
        boolean isNeedCheckDeviceStatus = isNeedCheckDeviceStatus(isShouldCheckDeviceStatus,
                isFirstInitial, hmsInfo);
        if (isNeedCheckDeviceStatus) {
            return;
        }
        HmsManager.getInstance().getHmsInfo(true, (code, info, intent) -> {
            String encryptedUid = getEncryptedUid(info);
            if (code == 0) {
                // The chain goes on to the device check when the uid cannot be compared or matches
                // the stored value. A different uid counts as an account change and removes the
                // account.
                if (info == null || encryptedUid == null || TextUtils.isEmpty(hmsInfo) || encryptedUid.equals(hmsInfo)) {
                    checkDeviceStatus(hmsInfo, isShouldCheckDeviceStatus);
                } else {
                    LogUtils.info(TAG, "account changed");
                    LoginUtils.onHwAccountRemoved(applicationContext);
                }
                return;
            }
            LogUtils.error(TAG, "get hms info failed, error code = " + code);
            // Code 2001 removes the account. Code 2004 with an intent opens the verify screen, and
            // without a device check it also continues to checkUserInfo whether or not the screen
            // opened.
            if (code == 2001) {
                LoginUtils.onHwAccountRemoved(applicationContext);
            } else if (code == 2004 && intent != null) {
                if (ActivityHelper.isActivityActive(wrfActivity.get())) {
                    ActivityHelper.startActivityForResult(wrfActivity.get(), intent, REQUEST_CODE_ENTER_HMS_VERIFY);
                }
                if (!isShouldCheckDeviceStatus) {
                    checkUserInfo(null);
                }
            } else if (code == 10000 || code == 100001) {
                // Codes 10000 and 100001 retry by posting EVENT_CHECK_HMS_INFO after
                // WAIT_SERVICE_BIND_DELAY (150 ms).
                sendMessage(EVENT_CHECK_HMS_INFO, WAIT_SERVICE_BIND_DELAY);
            } else {
                // On any other failure, the privacy status is restored from history when info is
                // present. Then the whitelist deny screen is shown if the beta switch is on, and
                // otherwise the chain continues to checkUserInfo.
                Optional.ofNullable(info)
                    .ifPresent(info1 -> LoginUtils.getHistoryPrivacy(applicationContext, getEncryptedUid(info),
                            (context, phoneNumber, uid, privacyStatus) -> {
                                SharedPreferencesUtils.restorePrivacyStatus(context, phoneNumber, uid);
                })
                );
                if (AppConfig.getInstance().isSupportBetaSwitch()) {
                    startBetaAccesDenyActivity(wrfActivity.get(), DENY_TYPE_WHITELIST, encryptedUid == null ? "" : encryptedUid);
                } else {
                    checkUserInfo(null);
                }
            }
        });
    }

    @Nullable
    private String getEncryptedUid(ParcelHmsInfoEntity hmsInfoEntity) {
        if (hmsInfoEntity == null) {
            return null;
        }

        String userId = TextUtils.isEmpty(hmsInfoEntity.getEncryptUid())
                ? EncryptUtil.encrypt(hmsInfoEntity.getUid()) : hmsInfoEntity.getEncryptUid();
        return userId;
    }

    /**
     * Returns false only on first start with no stored HMS info, which lets the caller query
     * HmsManager. In every other case it starts checkDeviceStatus as a side effect and returns
     * true, so the caller must stop there.
     */
    private boolean isNeedCheckDeviceStatus(boolean isShouldCheckDeviceStatus, boolean isFirstInitial, String hmsInfo) {
        if (isFirstInitial && TextUtils.isEmpty(hmsInfo)) {
            return false;
        } else {
            checkDeviceStatus(hmsInfo, isShouldCheckDeviceStatus);
            return true;
        }
    }

    /**
     * Goes straight to checkUserInfo when neither a device check nor the beta switch needs the
     * cloud step. Otherwise it fetches the login config and proceeds to handleDeviceStatus only if
     * a config came back.
     */
    private void checkDeviceStatus(String accountId, boolean isShouldCheckDeviceStatus) {
        Activity activity = wrfActivity.get();
        if (activity == null) {
            return;
        }

        LogUtils.info(TAG, "checkDeviceStatus isShouldCheckDeviceStatus:" + isShouldCheckDeviceStatus);
        boolean isSupportBetaSwitch = AppConfig.getInstance().isSupportBetaSwitch();
        if (!isShouldCheckDeviceStatus && !isSupportBetaSwitch) {
            checkUserInfo(null);
            return;
        }

        LoginConfigHelper.getLoginConfigFromCloud("", true, activity, loginConfig -> {
            if (loginConfig != null) {
                handleDeviceStatus(accountId, isShouldCheckDeviceStatus);
            } else {
                LogUtils.info(TAG, "checkDeviceStatus: get login config error.");
                checkUserInfo(null);
            }
        });
    }

    private void handleDeviceStatus(String accountId, boolean isShouldCheckDeviceStatus) {
        final Activity activity = wrfActivity.get();
        if (activity == null) {
            return;
        }

        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            try {
                // A device check passes 0 instead of the stored account version; the contact notes
                // version always comes from storage.
                int version = isShouldCheckDeviceStatus ? 0 : SharedPreferencesUtils.getHicallAccountVersion(activity);
                int vcardVersion = SharedPreferencesUtils.getHicallContactNotesVersion(activity);

                service.getOwnDevices(version, vcardVersion, false, new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int resultCode, String msg, Bundle bundle) throws RemoteException {
                        Context context = wrfActivity.get();
                        Context appContext = HiCallApplication.getInstance().getApplicationContext();
                        LogUtils.info(TAG, "checkDeviceStatus resultCode: " + resultCode + ", msg: " + msg);
                        // With the beta switch on, result 20403 or a past expiry time ends the
                        // chain at the deny screen, with DENY_TYPE_WHITELIST for 20403 and
                        // otherwise DENY_TYPE_EXPIRED. isBetaExpired is evaluated only when the
                        // code is not 20403, and the application context is used once the activity
                        // is gone.
                        if (AppConfig.getInstance().isSupportBetaSwitch() && (resultCode == 20403 || isBetaExpired())) {
                            startBetaAccesDenyActivity(context == null ? appContext : context, resultCode == 20403 ?
                                    DENY_TYPE_WHITELIST : DENY_TYPE_EXPIRED, accountId);
                            return;
                        }
                        checkMultiDevicesOnline(resultCode, msg, isShouldCheckDeviceStatus, bundle);
                    }
                });
            } catch (RemoteException exception) {
                // A RemoteException during the call is reported to the handler at once with arg1
                // 100001.
                LogUtils.warn(TAG, "checkDeviceStatus fail for remote exception");
                LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                sendMessage(EVENT_CHECK_DEVICE_STATUS_FAIL, 0, 100001);
            }
        } else {
            // With no bound register service, the failure goes to the handler at once with arg1
            // 10000.
            LogUtils.warn(TAG, "checkDeviceStatus fail for remote service is unbind");
            LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            sendMessage(EVENT_CHECK_DEVICE_STATUS_FAIL, 0, 10000);
        }
    }

    private void checkMultiDevicesOnline(int resultCode, String msg, boolean isShouldCheckDeviceStatus, Bundle bundle) {
        LogUtils.info(TAG, "checkMultiDevicesOnline: isShouldCheckDeviceStatus:" + isShouldCheckDeviceStatus);
        // Without a device check (the beta-only path), the device result is ignored and the chain
        // moves to checkUserInfo.
        if (!isShouldCheckDeviceStatus) {
            checkUserInfo(null);
            return;
        }

        ParcelLocalDevInfoEntity deviceInfo = null;
        if (resultCode == 0) {
            deviceInfo = BundleHelper.getParcelableFromRemoteBundle(bundle, ParcelLocalDevInfoEntity.class);
        } else if (resultCode == 2002 || resultCode == 2004) {
            Intent intent = BundleHelper.getParcelableFromRemoteBundle(bundle, Intent.class);
            Activity activity = wrfActivity.get();
            LogUtils.info(TAG, "checkMultiDevicesOnline enter hms verify: " + (intent != null));
            if (intent != null && ActivityHelper.isActivityActive(activity)) {
                ActivityHelper.startActivityForResult(activity, intent, REQUEST_CODE_ENTER_HMS_VERIFY);
                return;
            }
        }

        // A zero result whose bundle lacked the parcel is reported as an extra error, and any
        // other code as a service error. Both cases send EVENT_CHECK_DEVICE_STATUS_FAIL with the
        // result code in arg1.
        if (deviceInfo == null) {
            if (resultCode == 0) {
                LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            } else {
                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, resultCode, msg);
            }
            sendMessage(EVENT_CHECK_DEVICE_STATUS_FAIL, 0, resultCode);
            return;
        }

        checkDeviceEntity(deviceInfo);
    }

    private void checkDeviceEntity(ParcelLocalDevInfoEntity deviceInfoEntity) {
        // newestRegisterMode is handed to findDeviceEntityFromList and read afterwards to choose
        // the next step.
        RegisterMode newestRegisterMode = new RegisterMode();
        Context context = AppHolder.getInstance().getContext();
        ParcelLocalDeviceEntity matchedLocalDeviceEntity
                = LoginUtils.findDeviceEntityFromList(context, deviceInfoEntity, newestRegisterMode);
        String phoneNumber;
        if (matchedLocalDeviceEntity != null) {
            phoneNumber = matchedLocalDeviceEntity.getPhoneNumber();
        } else {
            LogUtils.info(TAG, "recheckDeviceId, UDID or sn entity is not exist");
            LoginUtils.setDeviceIdUpdated(context, true);
            phoneNumber = "";
        }
        LoginUtils.savePhoneNumber(context, phoneNumber);
        LogUtils.info(TAG, "newest registerMode: " + newestRegisterMode);
        // When the register mode needs a new device id, checkUserInfo waits for
        // DeviceIdUpdateCallback; otherwise it runs now with the same mode.
        if (newestRegisterMode.isNeedUpdateDeviceId()) {
            LogUtils.info(TAG, "checkDeviceEntity need update deviceId");
            HiCallDeviceIdTracker.getInstance().checkAndUpdateDeviceIdWithCb(context,
                    new DeviceIdUpdateCallback(newestRegisterMode));
        } else {
            checkUserInfo(newestRegisterMode);
        }
    }

    /**
     * check and update device id, and next check user info
     *
     */
    public class DeviceIdUpdateCallback implements HiCallDeviceIdTracker.IDeviceIdUpdateCallback {
        /**
         * Mode passed on to checkUserInfo once the device id update succeeds.
         */
        private RegisterMode registerMode;

        public DeviceIdUpdateCallback(RegisterMode registerMode) {
            this.registerMode = registerMode;
        }

        @Override
        public void onUpdateSuccess() {
            LogUtils.info(TAG, "onDeviceIdUpdateSuccess");
            HiAuthManager.this.checkUserInfo(registerMode);
        }

        @Override
        public void onUpdateFail() {
            LogUtils.info(TAG, "onDeviceIdUpdateFail");
            // A failed update stops the chain, reporting arg1 -1 instead of calling checkUserInfo.
            sendMessage(EVENT_CHECK_DEVICE_STATUS_FAIL, 0, -1);
        }
    }

    /**
     * check hms state, then device status and user info
     *
     */
    public void checkHmsState(boolean isShouldCheckDeviceStatus) {
        boolean isFirstInitial = HiCallApplication.getInstance().isFirstInitial();

        LogUtils.info(TAG, "checkHmsState: ");
        // After first start, a recheck that does not ask for a device check skips every remote
        // step and goes straight to checkUserInfo(null).
        if (!isShouldCheckDeviceStatus && !isFirstInitial) {
            LogUtils.info(TAG, "no need recheck hms state");
            checkUserInfo(null);
            return;
        }

        Activity activity = wrfActivity.get();
        if (activity == null) {
            return;
        }

        handleCheckHmsInfo(isShouldCheckDeviceStatus, isFirstInitial);
    }

    /**
     * check user info
     *
     */
    public void checkUserInfo(RegisterMode newestRegisterMode) {
        Activity activity = wrfActivity.get();
        Handler handler = wrfHandler.get();
        // Both references must still be alive, because the result is delivered through the handler
        // in either branch.
        if (activity == null || handler == null) {
            return;
        }

        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            // message feature unsupported, notify the handler directly
            Message msg = handler.obtainMessage(1002);
            msg.arg1 = 0;
            msg.obj = newestRegisterMode;
            // Placed at the front of the queue so the handler sees this result before messages
            // already waiting. It uses what 1002 with arg1 0 and the register mode, possibly null,
            // in obj.
            handler.sendMessageAtFrontOfQueue(msg);
            return;
        }
        // A new HiUserManager is built on each call, with the same activity and handler.
        HiUserManager userManager = new HiUserManager(activity, handler);
        userManager.checkUserInfo(newestRegisterMode);
    }

    /**
     * Reads the expiry as a string resource and compares it with the current time in epoch
     * milliseconds; for example, a value of 1000 makes any later time count as expired. An empty
     * resource or a collected activity counts as not expired.
     */
    private boolean isBetaExpired() {
        Activity activity = wrfActivity.get();
        if (activity == null) {
            return false;
        }

        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        String betaExpiredTime = activity.getResources().getString(R.string.beta_expired_time);
        if (!TextUtils.isEmpty(betaExpiredTime)) {
            return (currentTimeMillis - NumericUtils.parseLong(betaExpiredTime, 0)) > 0;
        }
        return false;
    }

    /**
     * Starts the deny screen by class name with NEW_TASK and CLEAR_TASK, so it replaces the
     * current task and can be started from the application context. The resultCode argument is
     * stored as the deny type.
     */
    public void startBetaAccesDenyActivity(Context context, int resultCode, String betaDenyUserAccount) {
        Intent accessDenyIntent = new Intent();
        accessDenyIntent.setClassName(context, CLS_NAME_BETA_DENY_ACTIVITY);
        accessDenyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        accessDenyIntent.putExtra(BETA_DENY_TYPE, resultCode);
        accessDenyIntent.putExtra(BETA_DENY_USER_ACCOUNT, betaDenyUserAccount);
        ActivityHelper.startActivity(context, accessDenyIntent);
    }
}
