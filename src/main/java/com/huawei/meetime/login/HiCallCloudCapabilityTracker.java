/*
 * Registers this device's VoIP account through the bound CaaS register service, pushes the local
 * capability profile to the cloud, and records whether HiCall messaging is enabled.
 * getOwnVoipWithCloudCapability checks its input and fetches the cloud login config, then
 * getOwnVoipCapability asks the service for the cloud capability set. On success,
 * registerNewAccount builds a registration entity with makeGetVoipEntity and calls
 * registerAccount, and the final result reaches the caller's Stub callback. The listener only
 * learns whether the capability request was sent (0) or not (1). updateComplexCapability resolves
 * an account id before updateComplexCapabilityToCloud sends profile and policy, while
 * saveHiCallEnableMessageState derives a 0/1 switch and stores it in preferences and in a content
 * provider row.
 */
package com.huawei.meetime.login;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.SupportCallFeature;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback.Stub;
import com.huawei.hicaas.aidl.model.ParcelCloudProfileEntity;
import com.huawei.hicaas.aidl.model.ParcelGetVoIPEntity;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

/**
 * Process-wide singleton; every method works from the application context captured once in the
 * constructor, so it holds no per-call state between requests.
 */
public class HiCallCloudCapabilityTracker {
    private static final String TAG = "HiCallCloudCapabilityTracker";

    private static final String COUNTRY_CODE_CN = "CN";

    /**
     * Region protocol values treated as the CN privacy policy; any other non-empty protocol forces
     * the message switch off.
     */
    private static final String PRIVACY_POLICY_CN = "enhance_hicall_service";

    private static final String PRIVACY_POLICY_CN_FULL = "enhance_hicall_service_full";

    /**
     * The two switch values are what gets written to the provider column hicall_enable_message;
     * the preference stores them as a boolean instead.
     */
    private static final int MESSAGE_SWITCH_OFF = 0;

    private static final int MESSAGE_SWITCH_ON = 1;

    /**
     * Created lazily; getInstance is synchronized so concurrent first calls share one instance.
     */
    private static HiCallCloudCapabilityTracker sInstance;

    private Context mContext;

    private HiCallCloudCapabilityTracker() {
        mContext = AppHolder.getInstance().getContext();
    }

    public static synchronized HiCallCloudCapabilityTracker getInstance() {
        if (sInstance == null) {
            sInstance = new HiCallCloudCapabilityTracker();
        }
        return sInstance;
    }

    /**
     * Shared completion step for registerAccount: a non-zero status is reported under the
     * REGISTER_ACCOUNT scenario, then status, message and extras are forwarded unchanged. A null
     * callback only skips forwarding, and a RemoteException from forwarding propagates to the
     * binder thread that invoked the Stub.
     */
    private void doRequestCallback(int statusCode, String errorMsg,
            Bundle extras, Stub localCallback) throws RemoteException {
        if (statusCode != 0) {
            LoginHaHelper.reportCaasError(
                    LoginHaHelper.ScenarioEnum.REGISTER_ACCOUNT, statusCode,
                    errorMsg);
        }
        if (localCallback != null) {
            localCallback.onRequestCallback(statusCode, errorMsg, extras);
        }
    }

    private void getOwnVoipCapability(String scenario,
            RegisterAccountInfo info,
            HiCallCloudCapabilityListener listener) {
        // Not null here, because the public entry point rejects a RegisterAccountInfo without a
        // callback before this method runs.
        final Stub callback = info.getCallback();
        LogUtils.info(TAG, "getOwnVoipWithCloudCapability: isActiveDevice:"
                + info.isActiveDevice());
        final ICaasRegisterService caasRegisterService = CaasServicePoolAdapter
                .getInstance().getRegisterService();
        if (caasRegisterService == null) {
            LogUtils.error(TAG,
                    "getOwnVoIPWithCloudCapability: remote serivce is null. ");
            LoginHaHelper.reportCaasUnbind(
                    LoginHaHelper.ScenarioEnum.GET_CAPABILITY_SET_INFO);
            // Status 1 tells the listener the request never left this process; the Stub callback
            // is not called on this path.
            listener.getCloudCapability(1);
            return;
        }

        try {
            caasRegisterService.getCapabilitySetInfoV2(scenario,
                    new Stub() {
                        @Override
                        public void onRequestCallback(int statusCode,
                                String errorMsg, Bundle extras)
                                throws RemoteException {
                            // Only status 0 unpacks the cloud profile; BundleHelper returns null
                            // when the extras hold no ParcelCloudProfileEntity.
                            if (statusCode == 0) {
                                LogUtils.info(TAG,
                                        "getOwnVoIPWithCloudCapability onRequestSuccess, statusCode:"
                                                + statusCode);
                                ParcelCloudProfileEntity cloudProfileEntity = BundleHelper
                                        .getParcelableFromRemoteBundle(extras,
                                                ParcelCloudProfileEntity.class);
                                if (cloudProfileEntity != null) {
                                    // Chains into registration on the same binder callback,
                                    // reusing the service instance obtained above rather than
                                    // looking it up again.
                                    registerNewAccount(scenario,
                                            cloudProfileEntity, info,
                                            caasRegisterService, callback);
                                } else {
                                    LoginHaHelper.reportExtraError(
                                            LoginHaHelper.ScenarioEnum.GET_CAPABILITY_SET_INFO);
                                    LogUtils.error(TAG, "cloudProfileEntity is null.");
                                    // Registration is skipped and the caller receives the
                                    // service's status and extras as they arrived.
                                    callback.onRequestCallback(statusCode, errorMsg, extras);
                                }
                            } else {
                                LoginHaHelper.reportCaasError(
                                        LoginHaHelper.ScenarioEnum.GET_CAPABILITY_SET_INFO,
                                        statusCode, errorMsg);
                                LogUtils.error(TAG,
                                        "getComplexCapability onRequestFailure, statusCode:"
                                                + statusCode + ", msg= " + errorMsg);
                                // A failed capability query ends the flow here; registerAccount is
                                // never called.
                                callback.onRequestCallback(statusCode, errorMsg, extras);
                            }
                        }
                    });
            // Reported as soon as getCapabilitySetInfoV2 returns without throwing, before the
            // asynchronous result arrives, so 0 means the request was dispatched, not that
            // registration succeeded.
            listener.getCloudCapability(0);
        } catch (RemoteException e) {
            LoginHaHelper.reportRemoteException(
                    LoginHaHelper.ScenarioEnum.GET_CAPABILITY_SET_INFO);
            LogUtils.error(TAG,
                    "getOwnVoIPWithCloudCapability: remote exception. ");
            listener.getCloudCapability(1);
        }
    }

    /**
     * Combines HMS identity, the cloud capability profile and local device data into the entity
     * sent to registerAccount; active-device flag and scenario are filled in by the caller.
     */
    private ParcelGetVoIPEntity makeGetVoipEntity(ParcelCloudProfileEntity cloudProfile,
            ParcelHmsInfoEntity hmsInfoEntity, String phoneNum, String confirmCode,
            String[] newAndOldDeviceIds) {
        ParcelGetVoIPEntity newEntity = new ParcelGetVoIPEntity();
        newEntity.setUserId(hmsInfoEntity.getUid());
        newEntity.setUserName(hmsInfoEntity.getmNickName());
        newEntity.setNickName(LoginUtils.getDeviceName(mContext));
        // Prefers the encrypted uid already supplied by HMS; only when it is empty is the raw uid
        // encrypted locally, giving the same account id format used by updateComplexCapability.
        newEntity.setAccountId(TextUtils.isEmpty(hmsInfoEntity.getEncryptUid())
                ? EncryptUtil.encrypt(hmsInfoEntity.getUid()) : hmsInfoEntity.getEncryptUid());
        // Device ids are set only when at least two are given: {"a","b"} yields deviceId "a" and
        // oldDeviceId "b"; an empty array, which the getter returns for null, or a one-element
        // array leaves both unset.
        if (newAndOldDeviceIds != null && newAndOldDeviceIds.length > 1) {
            newEntity.setDeviceId(newAndOldDeviceIds[0]);
            newEntity.setOldDeviceId(newAndOldDeviceIds[1]);
        }
        newEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        newEntity.setDeviceModel(TelephonyUtil.getSystemModel());
        newEntity.setProfile(CaasUtil.getUserProfileWithCloudCapability(cloudProfile));
        newEntity.setPhoneNumber(phoneNum);
        // The SMS code is sent only when non-empty, so an empty string and null both leave it
        // unset.
        if (!TextUtils.isEmpty(confirmCode)) {
            newEntity.setSmsCode(confirmCode);
        }
        newEntity.setPolicy(CaasUtil.getLocalUserPolicy());
        return newEntity;
    }

    /**
     * Sends the registration request; every outcome, including failure to call the service, ends
     * with exactly one invocation of the caller's callback.
     */
    private void registerNewAccount(String scenario, ParcelCloudProfileEntity cloudProfileEntity,
            RegisterAccountInfo info, final ICaasRegisterService caasRegisterService,
            final Stub callback) {
        ParcelGetVoIPEntity newEntity = makeGetVoipEntity(cloudProfileEntity,
                info.getHmsInfo(), info.getPhoneNum(), info.getConfirmCode(),
                info.getNewAndOldDeviceIds());
        // Set here rather than in makeGetVoipEntity because they come from the request, not from
        // the profile or device.
        newEntity.setIsActivateDevice(info.isActiveDevice());
        newEntity.setScenario(scenario);
        try {
            caasRegisterService.registerAccount(newEntity,
                    new Stub() {
                        @Override
                        public void onRequestCallback(int statusCode, String errorMsg, Bundle extras)
                                throws RemoteException {
                            // Routed through doRequestCallback so non-zero results are reported
                            // for analytics before the caller sees them.
                            doRequestCallback(statusCode, errorMsg, extras, callback);
                        }
                    });
        } catch (RemoteException e) {
            LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.REGISTER_ACCOUNT);
            LogUtils.error(TAG,
                    "getOwnVoIPWithCloudCapability registerAccount remote exception");
            try {
                // On a failed binder call the caller gets status 1 with an empty Bundle; if that
                // delivery also fails it is only logged.
                callback.onRequestCallback(1, "registerAccount remote exception", new Bundle());
            } catch (RemoteException ex) {
                LogUtils.error(TAG, "registerAccount callback remote exception");
            }
        }
    }

    /**
     * Unlike registration, this sends the local profile rather than one derived from the cloud
     * profile, and it has no caller callback: the outcome is only logged or persisted.
     */
    private void updateComplexCapabilityToCloud(boolean isNeedGetCloudCap, final String accountId,
            int scenario) {
        ParcelModifyDevInfoEntity modifyDevInfo = new ParcelModifyDevInfoEntity();
        modifyDevInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        modifyDevInfo.setProfile(CaasUtil.getLocalUserProfile());
        modifyDevInfo.setPolicy(CaasUtil.getLocalUserPolicy());
        // The int scenario passed to updateComplexCapability is forwarded as-is, unlike the String
        // scenario used for registration.
        modifyDevInfo.setScenario(scenario);

        ICaasRegisterService service = CaasServicePoolAdapter.getInstance()
                .getRegisterService();
        if (service != null) {
            try {
                service.updateComplexCapability(isNeedGetCloudCap, modifyDevInfo,
                        new Stub() {
                            @Override
                            public void onRequestCallback(int resultCode, String errorMsg,
                                    Bundle extras)
                                    throws RemoteException {
                                // On success the need-update flag is cleared and the account id
                                // and current device id are stored together; a failure leaves all
                                // three preferences unchanged.
                                if (resultCode == 0) {
                                    LogUtils.info(TAG,
                                            "updateComplexCapabilityToCloud onRequestSuccess");
                                    SharedPreferencesUtils
                                            .putNeedUpdateCapability(mContext, false);
                                    SharedPreferencesUtils.putLatestHwAccountId(mContext,
                                            accountId);
                                    SharedPreferencesUtils
                                            .putLatestDeviceId(mContext,
                                                    TelephonyUtil.getDeviceId());
                                } else {
                                    LogUtils.info(TAG,
                                            "updateComplexCapabilityToCloud onRequestFailure, statusCode:"
                                                    + resultCode + ", msg: " + errorMsg);
                                }
                            }
                        });
            } catch (RemoteException e) {
                LogUtils.error(TAG, "updateComplexCapabilityToCloud fail for remote exception");
            }
        } else {
            // Without a bound service nothing is sent and nothing is stored.
            LogUtils.error(TAG, "updateComplexCapabilityToCloud fail for remote service");
        }
    }

    /**
     * getOwnVoipWithCloudCapability
     *
     * @param scenario
     *            String
     * @param info
     *            RegisterAccountInfo
     * @param listener
     *            HiCallCloudCapabilityListener
     */
    public void getOwnVoipWithCloudCapability(String scenario, final RegisterAccountInfo info,
            final HiCallCloudCapabilityListener listener) {
        // With no listener there is nobody to notify, so the request is dropped without logging.
        if (listener == null) {
            return;
        }

        // All three of HMS info, callback and listener are required later without further null
        // checks, so a missing one fails fast with status 1.
        if (info == null || info.getHmsInfo() == null || info.getCallback() == null) {
            LogUtils.error(TAG, "getOwnVoIPWithCloudCapability: info invalid");
            listener.getCloudCapability(1);
            return;
        }

        // The login config must be fetched first; its contents are not used here, only whether it
        // arrived, and a null config ends the flow with status 1.
        LoginConfigHelper.getLoginConfigFromCloud(scenario, true,
                AppHolder.getInstance().getContext(),
                new LoginConfigHelper.ConfigQueryListener() {
                    @Override
                    public void getLoginConfig(LoginConfig loginConfig) {
                        if (loginConfig != null) {
                            getOwnVoipCapability(scenario, info, listener);
                        } else {
                            LogUtils.error(TAG, "registerNewAccount get login config failed.");
                            listener.getCloudCapability(1);
                        }
                    }
                });
    }

    /**
     * Synchronized so overlapping calls compute and store the switch one at a time; the provider
     * writes themselves run later on the executor and may finish in any order.
     */
    public synchronized void saveHiCallEnableMessageState() {
        // Before the call feature is initialized the capability status cannot be read, so nothing
        // is written to preferences or the provider.
        if (!CaasServicePoolAdapter.getInstance().isCallFeatureInited()) {
            LogUtils.info(TAG, "CallFeature is not inited");
            return;
        }
        // Starts from SupportCallFeature's status for capability 6; the region checks below can
        // only turn it off, never on.
        int enableMessage = SupportCallFeature
                .getHiCallCapabilityStatus(6)
                ? MESSAGE_SWITCH_ON : MESSAGE_SWITCH_OFF;
        // With no stored region protocol the device locale decides: only country CN keeps the
        // switch. For example, empty protocol with locale country US gives 0. A protocol equal to
        // either CN policy keeps the capability value, and any other protocol gives 0.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getRegionProtocol(mContext))) {
            String countryCode = mContext.getResources().getConfiguration().locale.getCountry();
            if (!COUNTRY_CODE_CN.equals(countryCode)) {
                LogUtils.info(TAG, "overseas area user");
                enableMessage = MESSAGE_SWITCH_OFF;
            }
        } else if (PRIVACY_POLICY_CN.equals(SharedPreferencesUtils.getRegionProtocol(mContext))
                || PRIVACY_POLICY_CN_FULL
                .equals(SharedPreferencesUtils.getRegionProtocol(mContext))) {
            LogUtils.info(TAG, "saveHiCallEnableMessageState");
        } else {
            LogUtils.info(TAG, "user agree with overseas privacy policy");
            enableMessage = MESSAGE_SWITCH_OFF;
        }
        // The preference is written synchronously as a boolean, before the provider update is
        // queued.
        SharedPreferencesUtils.putMessageCapability(mContext,
                enableMessage == MESSAGE_SWITCH_ON);
        // Copied into a final local so the anonymous Runnable can read it.
        final int switchStatus = enableMessage;
        // write the switch state to the provider on a worker thread
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver contentResolver = mContext.getApplicationContext()
                            .getContentResolver();
                    // Only the row with _ID 1 is updated; update returns the number of rows
                    // changed, so 0 in the log means that row does not exist.
                    String whereClause = BaseColumns._ID + " = ?";
                    String[] whereArgs = new String[] {
                            "1"
                    };
                    ContentValues values = new ContentValues();
                    values.put("hicall_enable_message", switchStatus);
                    int resultUpdate = contentResolver.update(
                            CaasHiCallStatusProvider.CAAS_HICALL_STATUS_URI, values, whereClause,
                            whereArgs);
                    LogUtils.info(TAG,
                            "saveHiCallEnableMessageState, result: " + resultUpdate);
                } catch (SQLiteException | IllegalArgumentException | OperationCanceledException
                        | IllegalStateException ex) {
                    LogUtils.error(TAG, "saveHiCallEnableMessageState Exception.");
                } catch (Exception ex) {
                    LogUtils.error(TAG, "saveHiCallEnableMessageState Exception.");
                }
            }
        });
    }

    /**
     * updateComplexCapability
     *
     * @param isNeedGetCloudCap
     *            boolean
     * @param scenario
     *            integer
     */
    public void updateComplexCapability(final boolean isNeedGetCloudCap, final int scenario) {
        // A non-empty HMS info string cached in preferences is used directly as the account id;
        // otherwise HMS is queried asynchronously, and the cloud update runs from its callback.
        String hmsAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsAccountId)) {
            HmsManager.getInstance().getHmsInfo(new HmsManager.HmsCallback() {
                @Override
                public void onGetHmsInfo(int errorCode, ParcelHmsInfoEntity hmsInfoEntity,
                        Intent extras) {
                    if (errorCode == 0 && hmsInfoEntity != null) {
                        // Same account id rule as registration: the HMS-supplied encrypted uid if
                        // present, else the locally encrypted raw uid.
                        final String accountId = TextUtils.isEmpty(hmsInfoEntity.getEncryptUid())
                                ? EncryptUtil.encrypt(hmsInfoEntity.getUid())
                                : hmsInfoEntity.getEncryptUid();
                        updateComplexCapabilityToCloud(isNeedGetCloudCap, accountId, scenario);
                    } else {
                        // A failed HMS lookup ends here; no cloud update is attempted and no
                        // preference changes.
                        LogUtils.error(TAG, "updateComplexCapabilityToCloud getHmsInfo failed: "
                                + errorCode);
                    }
                }
            });
        } else {
            updateComplexCapabilityToCloud(isNeedGetCloudCap, hmsAccountId, scenario);
        }
    }

    /**
     * Receives 0 when the capability request was dispatched and 1 when it could not be; the
     * registration result itself goes to the Stub callback in RegisterAccountInfo.
     */
    public interface HiCallCloudCapabilityListener {
        void getCloudCapability(int status);
    }

    /**
     * Carries one registration request's inputs; the device id array is copied on both
     * construction and read, so later changes to the caller's array or a returned array do not
     * affect it.
     */
    public static class RegisterAccountInfo {
        private ParcelHmsInfoEntity hmsInfo;

        private String phoneNum;

        private String confirmCode;

        private String[] newAndOldDeviceIds;

        private Stub callback;

        /**
         * Defaults to true; callers registering an inactive device must call
         * setActiveDevice(false) before passing the object in.
         */
        private boolean isActiveDevice = true;

        public RegisterAccountInfo(ParcelHmsInfoEntity hmsInfoEntity, String phoneNum,
                String confirmCode, String[] newAndOldDeviceIds, Stub callback) {
            hmsInfo = hmsInfoEntity;
            this.phoneNum = phoneNum;
            this.confirmCode = confirmCode;
            if (newAndOldDeviceIds != null) {
                this.newAndOldDeviceIds = newAndOldDeviceIds.clone();
            }
            this.callback = callback;
        }

        public Stub getCallback() {
            return callback;
        }

        public String getConfirmCode() {
            return confirmCode;
        }

        public ParcelHmsInfoEntity getHmsInfo() {
            return hmsInfo;
        }

        public String[] getNewAndOldDeviceIds() {
            // Returns a fresh empty array for null, so callers never receive null.
            return newAndOldDeviceIds == null ? new String[0] : newAndOldDeviceIds.clone();
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public boolean isActiveDevice() {
            return this.isActiveDevice;
        }

        public void setActiveDevice(boolean isActiveDevice) {
            this.isActiveDevice = isActiveDevice;
        }

    }
}
