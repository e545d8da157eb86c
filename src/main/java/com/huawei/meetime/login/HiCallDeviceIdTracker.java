/*
 * Checks whether this device is still registered with the remote register service under its
 * current UDID and, when the registered entry carries another identifier, re-registers it with
 * both identifiers. checkAndUpdateDeviceIdWithCb runs a series of local gates, then either runs
 * recheckDeviceId on ThreadExecutor or waits for the service to bind and starts over.
 * recheckDeviceId fetches account info from HmsManager and queries the own-device list.
 * processDeviceInfo then compares the found entry with the UDID. updateDeviceId sends the
 * registration, whose answer reaches GetVoipCallback to store the new communication ID. Outcomes
 * are reported through an optional IDeviceIdUpdateCallback, which may be null.
 */
package com.huawei.meetime.login;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.Optional;

/**
 * HiCall device Id tracker
 */
public class HiCallDeviceIdTracker {
    private static final String TAG = "HiCallDeviceIdTracker";

    /**
     * Created lazily in getInstance under the class lock; the tracker keeps no other state.
     */
    private static HiCallDeviceIdTracker sInstance;

    /**
     * Interface for device ID update callback.
     */
    public interface IDeviceIdUpdateCallback {
        void onUpdateSuccess();
        void onUpdateFail();
    }

    /**
     * Handles the answer to the registration sent by updateDeviceId. It keeps the context, the
     * account info and the caller's callback so it can store the new identity and report the
     * outcome.
     */
    public static class GetVoipCallback extends HwResponseCallback {
        Context context;
        ParcelHmsInfoEntity hmsInfo;
        IDeviceIdUpdateCallback callback;

        public GetVoipCallback(Context context, ParcelHmsInfoEntity hmsInfo, IDeviceIdUpdateCallback callback) {
            this.context = context;
            this.hmsInfo = hmsInfo;
            this.callback = callback;
        }

        @Override
        public void processCallback(int status, String msg, Bundle bundle) {
            BaseCodeConstants.logLogin(TAG, status, "getOwnVoipWithCloudCapability", msg);
            // Success needs both status 0 and a non-empty DeviceComId. Status 0 with a missing key
            // reads as "" and goes to the failure branch.
            if (status == 0) {
                String newComId = BundleHelper.getString(bundle, "DeviceComId", "");
                if (!TextUtils.isEmpty(newComId)) {
                    LogUtils.info(TAG, "newComId: " + LogUtils.toLogSafeId(newComId));
                    // The order is: mark the device ID as updated, save the nickname from the
                    // account info, then save the login state keyed by the new communication ID.
                    LoginUtils.setDeviceIdUpdated(context, true);
                    LoginUtils.saveAccountInfo(context, hmsInfo.getmNickName());
                    LoginUtils.saveLoginState(context, newComId, null, true, TAG);
                    // The callback is wrapped in Optional because checkAndUpdateDeviceId passes
                    // null.
                    Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateSuccess);
                } else {
                    LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.REGISTER_ACCOUNT);
                    LogUtils.error(TAG, "update device Id fail, new communication Id is empty.");
                    Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
                }
            } else {
                LogUtils.error(TAG, "registerNewAccount onRequestFailure. status = "
                        + status + ", msg: " + msg);
                Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
            }
        }
    }

    private HiCallDeviceIdTracker() {

    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized HiCallDeviceIdTracker getInstance() {
        if (sInstance == null) {
            sInstance = new HiCallDeviceIdTracker();
        }
        return sInstance;
    }

    /**
     * Resolves the own-device answer into one of three outcomes. No entry found, or an entry whose
     * ID equals the UDID, is recorded as updated and reported as success. An entry with another ID
     * triggers re-registration: UDID "A" with entry ID "B" calls updateDeviceId(A, B).
     */
    private void processDeviceInfo(Context context, ParcelHmsInfoEntity hmsInfo,
            ParcelLocalDevInfoEntity devInfoEntity, IDeviceIdUpdateCallback callback) {
        RegisterMode registerMode = new RegisterMode();
        ParcelLocalDeviceEntity deviceInfo =
                LoginUtils.findDeviceEntityFromList(context, devInfoEntity, registerMode);
        String udid = TelephonyUtil.getUdid();
        if (deviceInfo != null) {
            // TextUtils.equals treats two nulls as equal and null versus a value as different, so
            // a missing UDID against a real entry ID takes the update branch.
            if (TextUtils.equals(udid, deviceInfo.getDeviceId())) {
                LogUtils.info(TAG, "recheckDeviceId, UDID entity exists");
                LoginUtils.setDeviceIdUpdated(context, true);
                Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateSuccess);
            } else {
                LogUtils.info(TAG, "recheckDeviceId, sn entity exist, need update");
                updateDeviceId(context, udid, deviceInfo.getDeviceId(), hmsInfo, callback);
            }
        } else {
            LogUtils.info(TAG, "recheckDeviceId, UDID or sn entity is not exist");
            LoginUtils.setDeviceIdUpdated(context, true);
            Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateSuccess);
        }
    }

    /**
     * Asynchronous chain: account info, then the own-device query, then processDeviceInfo. Each
     * failure step reports onUpdateFail and stops.
     */
    private void recheckDeviceId(Context context, IDeviceIdUpdateCallback callback) {
        HmsManager.getInstance().getHmsInfo(true, (statusCode, hmsInfo, pendingIntent) -> {
            LogUtils.info(TAG, "recheckDeviceId hmsInfo error: " + statusCode);
            if (statusCode == 0 && hmsInfo != null) {
                // The service is fetched again here because it may have been unbound since
                // checkAndUpdateDeviceIdWithCb saw it bound.
                ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
                if (caasRegisterService == null) {
                    LogUtils.error("recheckDeviceId fail for remote service is null");
                    LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                    Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
                    return;
                }
                try {
                    caasRegisterService.getOwnDevices(0, 0, false, new IHwResponseCallback.Stub() {
                        @Override
                        public void onRequestCallback(int errorCode, String s, Bundle bundle) throws RemoteException {
                            if (errorCode == 0) {
                                ParcelLocalDevInfoEntity devInfoEntity =
                                        (ParcelLocalDevInfoEntity) BundleHelper.getParcelableFromRemoteBundle(bundle, ParcelLocalDevInfoEntity.class);
                                if (devInfoEntity == null) {
                                    LogUtils.error(TAG, "recheckDeviceId, devInfoEntity is null");
                                    LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                                    Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
                                    return;
                                }
                                // Hands the entity to the private processDeviceInfo through the
                                // static accessor at the end of the class.
                                processDeviceInfoOf(HiCallDeviceIdTracker.this, context, hmsInfo, devInfoEntity, callback);
                            } else {
                                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, errorCode, s);
                                Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
                            }
                        }
                    });
                } catch (RemoteException remoteException) {
                    LogUtils.error("recheckDeviceId fail for remote exception");
                    LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                    Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
                }
            } else {
                Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
            }
        });
    }

    /**
     * Builds the registration with the account info, the stored phone number and the identifier
     * pair {udid, sn}. The current UDID is first and the previously registered ID second. The
     * registration's answer goes to GetVoipCallback.
     */
    private void updateDeviceId(Context context, String udid,
            String sn, ParcelHmsInfoEntity hmsInfo, IDeviceIdUpdateCallback callback) {
        HiCallCloudCapabilityTracker.RegisterAccountInfo registerAccountInfo =
                new HiCallCloudCapabilityTracker.RegisterAccountInfo(hmsInfo,
                SharedPreferencesUtils.getPhoneNumber(context), null,
                new String[]{udid, sn}, new GetVoipCallback(context, hmsInfo, callback));
        HiCallCloudCapabilityTracker.getInstance().getOwnVoipWithCloudCapability("",
                registerAccountInfo, result -> {
            // A non-zero immediate result means the request was not accepted, so failure is
            // reported at once.
            if (result != 0) {
                LogUtils.error(TAG, "registerNewAccount SDK result is failed.");
                Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
            }
        });
    }

    /**
     * Fire-and-forget form; with a null callback, results are only logged and persisted.
     */
    public void checkAndUpdateDeviceId(Context context) {
        checkAndUpdateDeviceIdWithCb(context, null);
    }

    /**
     * checkAndUpdateDeviceId with callback
     *
     * @param context application context
     * @param callback callback for success or fail
     */
    public void checkAndUpdateDeviceIdWithCb(Context context, IDeviceIdUpdateCallback callback) {
        // Gates run in order, and the first that fails ends the check. The
        // device-ID-already-updated gate reports success rather than failure.
        if (context == null) {
            LogUtils.error(TAG, "checkAndUpdateDeviceId context is null, return.");
            Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
            return;
        }
        if (!LoginUtils.isHiCallEnable(context)) {
            LogUtils.info(TAG, "checkAndUpdateDeviceId, HiCall is not registered or enabled, return.");
            Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
            return;
        }
        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.info(TAG, "checkAndUpdateDeviceId, no confirmed protocol, return.");
            Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
            return;
        }
        if (TelephonyUtil.isDeviceIdUpdated(context)) {
            LogUtils.info(TAG, "checkAndUpdateDeviceId, HiCall device id is updated, return.");
            Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateSuccess);
            return;
        }
        // Only the case where both identifiers are empty stops here; either one alone is enough to
        // continue.
        if (TextUtils.isEmpty(TelephonyUtil.getUdid()) && TextUtils.isEmpty(TelephonyUtil.getSn())) {
            LogUtils.info(TAG, "checkAndUpdateDeviceId, Can not get device UDID and SN, return.");
            Optional.ofNullable(callback).ifPresent(IDeviceIdUpdateCallback::onUpdateFail);
            return;
        }
        // When bound, the remote work runs on ThreadExecutor instead of the caller's thread.
        if (CaasServicePoolAdapter.getInstance().isBind()) {
            ThreadExecutor.getInstance().execute(() -> recheckDeviceId(context, callback));
        } else {
            // Otherwise a one-shot listener waits for the bind. It removes itself on its first
            // onBind, then reruns the whole check with the AppHolder context, so every gate is
            // evaluated again.
            CaasServicePoolAdapter.ServiceBindListener listener = new CaasServicePoolAdapter.ServiceBindListener() {
                @Override
                public void onBind() {
                    CaasServicePoolAdapter.getInstance().removeServiceBindListener(this);
                    HiCallDeviceIdTracker.getInstance().checkAndUpdateDeviceIdWithCb(
                            AppHolder.getInstance().getContext(), callback);
                }
            };
            CaasServicePoolAdapter.getInstance().addServiceBindListener(listener);
        }
    }

    // Accessor used from the remote device query callback
    public static void processDeviceInfoOf(HiCallDeviceIdTracker tracker, Context context, ParcelHmsInfoEntity hmsInfo,
            ParcelLocalDevInfoEntity devInfoEntity, IDeviceIdUpdateCallback callback) {
        tracker.processDeviceInfo(context, hmsInfo, devInfoEntity, callback);
    }
}
