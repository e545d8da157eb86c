/*
 * Exposes the register/account service to other processes as a Binder stub and routes each remote
 * call into CaasRegisterServiceImpl. Most stub methods log the call with sensitive values masked,
 * then post the work to a Handler on the main looper and return at once, so the result reaches the
 * caller later through its IHwResponseCallback. A few getters answer synchronously on the Binder
 * thread instead. Older call signatures pack their arguments into a parcel entity and delegate to
 * the matching V2 method. Invalid input gets an immediate callback with code 1 and "params error",
 * and nothing is posted.
 */
package com.huawei.hicaas.aidl.core;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelCallLogModEntity;
import com.huawei.hicaas.aidl.model.ParcelGetConfigSetInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelGetOwnDevicesEntity;
import com.huawei.hicaas.aidl.model.ParcelGetRemoteCapaEntity;
import com.huawei.hicaas.aidl.model.ParcelGetRemoteDevInfoEntityV3;
import com.huawei.hicaas.aidl.model.ParcelGetSdkRetryConfigEntity;
import com.huawei.hicaas.aidl.model.ParcelGetVoIPEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyContactNumEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelPriContactAddedEntity;
import com.huawei.hicaas.aidl.model.ParcelPriContactDeletedEntity;
import com.huawei.hicaas.aidl.model.ParcelProPicQueryEntity;
import com.huawei.hicaas.aidl.model.ParcelQueryCallLogEntity;
import com.huawei.hicaas.aidl.model.ParcelTriggerContactAbilityQueryEntity;
import com.huawei.hicaas.aidl.model.ParcelUpdateContactNumEntity;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.helper.core.ResponseHelper;
import com.huawei.hicaas.hms.core.HmsManager;

import java.util.List;
import java.util.Locale;

/**
 * Lazily created process-wide singleton whose only public surface is the Binder returned by
 * getBinder. The Binder is what a bound service hands to clients.
 */
public class CaasRegisterService {
    private static final String TAG = CaasRegisterService.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads, including Binder threads that may call getInstance concurrently.
     */
    private static volatile CaasRegisterService sInstance;
    /**
     * Bound to the main looper, so every posted request runs one at a time on the main thread in
     * the order it was posted. That holds no matter which Binder thread received it. Work posted
     * here runs after the Binder call has already returned. An exception thrown inside a posted
     * lambda therefore surfaces on the main thread, not to the remote caller.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Single stub instance shared by all clients; its methods are invoked on Binder pool threads,
     * possibly concurrently. A method that returns a value must compute it on the calling Binder
     * thread. A void method with a callback can defer its work to mHandler.
     */
    private final ICaasRegisterService.Stub mCaasServiceBinder = new ICaasRegisterService.Stub() {
        @Override
        public void addPrivateContact(List<ParcelPriContactAddedEntity> priContactList,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "addPrivateContact");

            // The List and callback are captured by the lambda and read later on the main thread.
            // The Binder call itself returns before handleAddPrivateContact runs.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleAddPrivateContact(priContactList, callback));
        }

        @Override
        public void clearContacts(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "clearContacts");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance().clearContacts(callback));
        }

        @Override
        public void comInfoQuery(List<String> deviceComIdList,
            List<String> updateTags,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "comInfoQuery");

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleComInfoQuery(deviceComIdList, updateTags, callback));
        }

        @Override
        public void configQuery(String scenario,
            int configVersion,
            IHwResponseCallback callback) throws RemoteException {
            // Locale.ROOT keeps %s formatting independent of the device locale, so log lines stay
            // comparable across devices. The same pattern is used in every formatted log below.
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "configQuery - scenario: %s, configVersion: %s",
                    scenario,
                    configVersion));

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleConfigQuery(scenario, configVersion, callback));
        }

        @Override
        public void deleteDeviceByAccountId(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "deleteDeviceByAccountId");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance().handleDeleteDeviceByAccountId(callback));
        }

        @Override
        public void deleteDeviceInfo(String logoutDeviceComId,
            int logoutDeviceType,
            IHwResponseCallback callback) throws RemoteException {
            // The device identifier is passed through MoreStrings.maskPhoneNumber before logging
            // rather than logged raw. New log lines for identifiers or numbers should follow the
            // same approach.
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "deleteDeviceInfo - deleteDeviceId: %s, deleteDeviceType: %s",
                    MoreStrings.maskPhoneNumber(logoutDeviceComId),
                    logoutDeviceType));

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleDeleteDeviceInfo(logoutDeviceComId, logoutDeviceType, callback));
        }

        @Override
        public void deletePrivateContact(List<ParcelPriContactDeletedEntity> priContactList,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "deletePrivateContact");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance().handleDeletePrivateContact(
                priContactList, callback));
        }

        @Override
        public int getCapabilityDiscoveryPeriod() throws RemoteException {
            HwLogUtil.i(TAG, "getCapabilityDiscoveryPeriod");

            // Answered synchronously on the Binder thread from SharedPreferencesUtils via the
            // application context in ContextHolder, because a return value cannot wait for a
            // posted task.
            return SharedPreferencesUtils.getCapabilityDiscoveryPeriod(ContextHolder.getInstance().getContext());
        }

        @Override
        public void getCapabilitySetInfo(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getCapabilitySetInfo");

            // The original variant is the V2 path with an empty-string scenario;
            // getCapabilitySetInfoV2 passes the caller's scenario through unchanged.
            mHandler.post(() -> CaasRegisterServiceImpl.getInstance().handleGetCapabilitySetInfo("", callback));
        }

        @Override
        public void getCapabilitySetInfoV2(String scenario,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getCapabilitySetInfo");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance()
                .handleGetCapabilitySetInfo(scenario, callback));
        }

        @Override
        public void getConfigSetInfo(String configScenario,
                IHwResponseCallback callback) throws RemoteException {
            // The single string argument is logged and stored as the entity's comId, and the
            // entity's scenario field is not set here. The request then takes the same validation
            // and posting path as a direct V2 call.
            HwLogUtil.i(TAG, "getConfigSetInfo - comId: " + MoreStrings.maskPhoneNumber(configScenario));
            ParcelGetConfigSetInfoEntity parcel = new ParcelGetConfigSetInfoEntity();
            parcel.setComId(configScenario);
            getConfigSetInfoV2(parcel, callback);
        }

        @Override
        public void getConfigSetInfoV2(ParcelGetConfigSetInfoEntity parcel,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getConfigSetInfoV2");

            // A null entity is rejected on the Binder thread with code 1 before anything is
            // posted. The posted lambda below dereferences parcel, so this check is what keeps
            // that later read from meeting null.
            if (parcel == null) {
                ResponseHelper.doAidlResponseCallback(1,
                    "params error",
                    null,
                    callback,
                    "GetConfigSetInfo");
                return;
            }
            // getComId and getScenario are read when the lambda runs on the main thread, not at
            // the moment of the Binder call.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .getConfigSetInfo(parcel.getComId(), parcel.getScenario(), callback));
        }

        @Override
        public void getGrsUrl(String serviceCenterName,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getGrsUrl");

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleGetGrsUrl(serviceCenterName, callback));
        }

        @Override
        public void getHmsInfo(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getHmsInfo");
            // Two paths depend on the privacy state and the caller. When privacy has not been
            // agreed and the caller's package passes checkCaller, the request runs right here on
            // the Binder thread with HmsManager's allow-without-privacy flag turned on around it.
            // In every other case it is posted like the other requests. Note that &&
            // short-circuits, so checkCaller is only evaluated when privacy is off.
            if (!CaasCommonUtil.getHiCallPrivacyState() && checkCaller(Binder.getCallingUid())) {
                HmsManager.getInstance().setAllowWithoutPrivacy(true);
                // The call is made synchronously so the flag set just above is still true while
                // handleGetHmsInfo runs. If this were posted to mHandler, the flag would already
                // be reset to false by the time it executed.
                CaasRegisterServiceImpl.getInstance().handleGetHmsInfo(callback);
                HmsManager.getInstance().setAllowWithoutPrivacy(false);
            } else {
                // Normal path: privacy agreed or caller not accepted, so the request is queued on
                // the main thread without touching the flag.
                mHandler.post(() -> CaasRegisterServiceImpl.getInstance().handleGetHmsInfo(callback));
            }
        }

        // Accepts only callers whose package is one of the MeeTime apps.
        private boolean checkCaller(int callerUid) {
            // The package lookup below reads Binder.getCallingUid() again instead of the callerUid
            // parameter. Both give the same value only because this runs synchronously inside the
            // Binder call.
            Log.i(TAG, "checkCaller." + callerUid);
            // With no application context available the caller cannot be resolved, so it is
            // refused and getHmsInfo falls back to the posted path.
            Context ctx = ContextHolder.getInstance().getContext();
            if (ctx == null) {
                return false;
            }
            // PackageManager.getNameForUid maps the calling uid to its package name. The result is
            // then compared by exact string equality against two fixed package names.
            String uidPackageName = ctx.getPackageManager().getNameForUid(Binder.getCallingUid());
            boolean isMeetime = uidPackageName.equals("com.huawei.meetime") || uidPackageName.equals("com.huawei.ohos.meetime");
            return isMeetime;
        }

        @Override
        public void getHmsPhoneNumber(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getHmsPhoneNumber");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance().handleGetHmsPhoneNumber(callback));
        }

        @Override
        public Bundle getLocalConfigSetInfo(String comId) throws RemoteException {
            HwLogUtil.i(TAG, "getLocalConfigSetInfo - comid: " + MoreStrings.maskPhoneNumber(comId));

            // Returns a Bundle synchronously on the Binder thread, so this Impl call executes off
            // the main thread, unlike the posted handlers.
            return CaasRegisterServiceImpl.getInstance().getLocalConfigSetInfo(comId);
        }

        @Override
        public void getOwnDevices(int accountVersion,
            int deviceNotesVersion,
            boolean needCheckCountryIso,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "getOwnDevices - accountVer: %s, deviceNotesVer: %s, isCheckCountryIso: %s",
                    accountVersion,
                    deviceNotesVersion,
                    needCheckCountryIso));

            // Legacy signature: the three scalars are copied into a ParcelGetOwnDevicesEntity so
            // that both entry points share getOwnDevicesV2 and its single posting path.
            ParcelGetOwnDevicesEntity parcelGetOwnDevicesEntity = new ParcelGetOwnDevicesEntity();
            parcelGetOwnDevicesEntity.setAccountVer(accountVersion);
            parcelGetOwnDevicesEntity.setDeviceNotesVer(deviceNotesVersion);
            parcelGetOwnDevicesEntity.setCheckCountryIso(needCheckCountryIso);
            getOwnDevicesV2(parcelGetOwnDevicesEntity, callback);
        }

        @Override
        public void getOwnDevicesV2(ParcelGetOwnDevicesEntity parcelGetOwnDevicesEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getOwnDevicesV2");

            // No null check on the entity here; whatever arrives is handed to handleGetOwnDevices
            // on the main thread.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleGetOwnDevices(parcelGetOwnDevicesEntity, callback));
        }

        @Override
        public void getProfilePicture(List<ParcelProPicQueryEntity> proPicQueryList,
            IHwResponseCallback callback) throws RemoteException {
            // Always fails: the callback receives code 1 synchronously on the Binder thread, and
            // nothing is posted to mHandler.
            HwLogUtil.e(TAG, "Error, getProfilePicture not implemented.");

            // not implemented
            ResponseHelper.doAidlResponseCallback(1,
                "getProfilePicture not implemented",
                null,
                callback,
                "GetProfilePicture");
        }

        @Override
        public void getRegionUrl(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getRegionUrl");
            mHandler.post(() -> CaasRegisterServiceImpl.getInstance().handleGetRegionUrl(callback));
        }

        @Override
        public void getRemoteCapability(ParcelGetRemoteCapaEntity parcelGetRemoteCapaEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getRemoteCapability");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance()
                .handleGetRemoteCapa(parcelGetRemoteCapaEntity, callback));
        }

        @Override
        public void getRemoteDeviceInfo(ParcelGetRemoteDevInfoEntityV3 parcelGetRemoteDevInfoEntityV3,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "getRemoteDeviceInfo");

            // Only an entity that passes isGetRemoteDevInfoEntityV3Valid is posted. For example,
            // two comVersions with three phone numbers fails the check, and the caller is answered
            // immediately.
            if (isGetRemoteDevInfoEntityV3Valid(parcelGetRemoteDevInfoEntityV3)) {
                mHandler.post(
                    () -> CaasRegisterServiceImpl.getInstance()
                        .handleGetRemoteDeviceInfo(parcelGetRemoteDevInfoEntityV3, callback));
            } else {
                // Same immediate code-1 "params error" reply used by getConfigSetInfoV2, tagged
                // "GetRemote" for this request.
                ResponseHelper.doAidlResponseCallback(1,
                    "params error",
                    null,
                    callback,
                    "GetRemote");
            }
        }

        @Override
        public String getStringConfig(String paramName) throws RemoteException {
            HwLogUtil.i(TAG, "getStringConfig - cfgName: " + paramName);

            // Synchronous lookup on the Binder thread; the config name is logged as-is, not
            // masked.
            return CaasRegisterServiceImpl.getInstance().getStringConfig(paramName);
        }

        @Override
        public String[] getSupportCountries() throws RemoteException {
            HwLogUtil.i(TAG, "getSupportCountries");

            // Served straight from HwVoipManager on the Binder thread, without going through
            // CaasRegisterServiceImpl.
            return HwVoipManager.getInstance().getSupportCountries();
        }

        @Override
        public void logoutDevice(int logoutDeviceType,
            String logoutDeviceComId,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "logoutDevice - logoutDeviceType: %s, logoutDeviceId: %s",
                    logoutDeviceType,
                    MoreStrings.maskPhoneNumber(logoutDeviceComId)));

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleLogoutDevice(logoutDeviceType, logoutDeviceComId, callback));
        }

        @Override
        public void modifyCallLog(List<ParcelCallLogModEntity> callLogModList,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "modifyCallLog");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance()
                .handleModifyCallLog(callLogModList, callback));
        }

        @Override
        public void modifyCallLogSwitch(boolean isSupportCallLogSync,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                "modifyCallLogSwitch - isSupportCallLog: "
                    + isSupportCallLogSync);

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleModifyCallLogSwitch(isSupportCallLogSync, callback));
        }

        @Override
        public void modifyContactNum(int operationType,
            String phoneNumber,
            String smsCode,
            IHwResponseCallback callback) throws RemoteException {
            // The phone number goes through maskPhoneNumber and the SMS code through toSafeString
            // before logging; the operation type is logged raw.
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "modifyContactNum - operationType: %s, phoneNumber: %s, smsCode: %s",
                    operationType,
                    MoreStrings.maskPhoneNumber(phoneNumber),
                    MoreStrings.toSafeString(smsCode)));

            // Legacy signature packed into ParcelModifyContactNumEntity so that modifyContactNumV2
            // is the only place that posts this request.
            ParcelModifyContactNumEntity parcelModifyContactNumEntity = new ParcelModifyContactNumEntity();
            parcelModifyContactNumEntity.setSmsCode(smsCode);
            parcelModifyContactNumEntity.setPhoneNumber(phoneNumber);
            parcelModifyContactNumEntity.setOperationType(operationType);
            modifyContactNumV2(parcelModifyContactNumEntity, callback);
        }

        @Override
        public void modifyContactNumV2(ParcelModifyContactNumEntity parcelModifyContactNumEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "modifyContactNumV2");

            // The entity is handed on as received, with no null check, and is read on the main
            // thread.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleModifyContactNum(parcelModifyContactNumEntity, callback));
        }

        @Override
        public void modifyDeviceInfo(ParcelModifyDevInfoEntity parcelModifyDevInfoEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "modifyDeviceInfo");

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleModifyDeviceInfo(parcelModifyDevInfoEntity, callback));
        }

        @Override
        public void modifyDeviceNotes(String deviceComId,
            String deviceNotes,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "modifyDeviceNotes - deviceComId: %s, deviceNotes: %s",
                    MoreStrings.maskPhoneNumber(deviceComId),
                    MoreStrings.toSafeString(deviceNotes)));

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleModifyDeviceNotes(deviceComId, deviceNotes, callback));
        }

        @Override
        public void modifyInterworkingSwitch(boolean switchState,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "modifyInterworkingSwitch - isSupportInterworking: " + switchState);

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleModifyInterworkingSwitch(switchState, callback));
        }

        @Override
        public void modifyProfilePicture(int profilePicNotify,
            String profilePicPrivacy,
            IHwResponseCallback callback) throws RemoteException {
            // profilePicPrivacy is logged unmasked along with the notify value.
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "modifyProfilePicture - profilePicNotify: %s, profilePicPrivacy: %s",
                    profilePicNotify,
                    profilePicPrivacy));

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleModifyProfilePicture(profilePicNotify, profilePicPrivacy, callback));
        }

        @Override
        public void queryCallLog(ParcelQueryCallLogEntity queryCallLogEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "queryCallLog");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance()
                .handleQueryCallLog(queryCallLogEntity, callback));
        }

        @Override
        public void queryCallLogSwitch(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "queryCallLogSwitch");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance().handleQueryCallLogSwitch(callback));
        }

        @Override
        public void queryInterworkingSwitch(IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "queryInterworkingSwitch");

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance().handleQueryInterworkingSwitch(callback));
        }

        @Override
        public void registerAccount(ParcelGetVoIPEntity parcelGetVoIPEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "registerAccount");

            // The whole ParcelGetVoIPEntity is passed through to handleRegisterAccount on the main
            // thread; no field is checked here.
            mHandler.post(() -> CaasRegisterServiceImpl.getInstance()
                .handleRegisterAccount(parcelGetVoIPEntity, callback));
        }

        @Override
        public void requestSmsCode(String phoneNumber,
            int retryCount,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "requestSmsCode - phoneNumber: %s, retryTimes: %s",
                    MoreStrings.maskPhoneNumber(phoneNumber),
                    retryCount));

            // retryCount is forwarded unchanged; any limit on it would be applied inside
            // handleRequestSmsCode, not here.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleRequestSmsCode(phoneNumber, retryCount, callback));
        }

        @Override
        public void triggerContactsAbilityQuery(ParcelTriggerContactAbilityQueryEntity parcelQueryEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "triggerContactsAbilityQuery");

            mHandler.post(() -> CaasRegisterServiceImpl.getInstance()
                .triggerContactsAbilityQuery(parcelQueryEntity, callback));
        }

        @Override
        public void updateComplexCapability(boolean upgrade,
            ParcelModifyDevInfoEntity parcelDevAttributesEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "updateComplexCapability - needGetCloudCap: " + upgrade);

            // The boolean flag and the device-attributes entity travel together into
            // handleUpdateComplexCapability.
            mHandler.post(() -> CaasRegisterServiceImpl.getInstance()
                .handleUpdateComplexCapability(upgrade, parcelDevAttributesEntity, callback));
        }

        @Override
        public void updateContactNum(int operationType,
            String phoneNumber,
            String newPhoneNumber,
            String smsCode,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "updateContactNum - operationType: %s, phoneNumber: %s, newPhoneNumber: %s, smsCode: %s",
                    operationType,
                    MoreStrings.maskPhoneNumber(phoneNumber),
                    MoreStrings.maskPhoneNumber(newPhoneNumber),
                    MoreStrings.toSafeString(smsCode)));

            // Legacy signature: four values are copied into ParcelUpdateContactNumEntity, and the
            // request then follows updateContactNumV2's posting path.
            ParcelUpdateContactNumEntity parcelUpdateContactNumEntity = new ParcelUpdateContactNumEntity();
            parcelUpdateContactNumEntity.setOperationType(operationType);
            parcelUpdateContactNumEntity.setPhoneNumber(phoneNumber);
            parcelUpdateContactNumEntity.setNewPhoneNumber(newPhoneNumber);
            parcelUpdateContactNumEntity.setSmsCode(smsCode);
            updateContactNumV2(parcelUpdateContactNumEntity, callback);
        }

        @Override
        public void updateContactNumV2(ParcelUpdateContactNumEntity parcelUpdateContactNumEntity,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG, "updateContactNumV2");

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleUpdateContactNum(parcelUpdateContactNumEntity, callback));
        }

        @Override
        public void updatePriStatementInfo(boolean agreePrivacy,
            String privacyVersion,
            String privacyType,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                "updatePriStatementInfo isAgree: " + agreePrivacy
                    + ", version : "
                    + privacyVersion);

            // The original variant forwards null as the extra parameter. updatePriStatementInfoV2
            // passes its otherParam, so both share one Impl method.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleUpdatePriStatementInfo(agreePrivacy,
                        privacyVersion,
                        privacyType,
                        null,
                        callback));
        }

        @Override
        public void updatePriStatementInfoV2(boolean agreePrivacy,
            String privacyVersion,
            String privacyType,
            String otherParam,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                "updatePriStatementInfoV2 isAgree: " + agreePrivacy
                    + ", version : "
                    + privacyVersion);

            // Same handler as the original variant, but with the caller-supplied otherParam in
            // place of null.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleUpdatePriStatementInfo(agreePrivacy,
                        privacyVersion,
                        privacyType,
                        otherParam,
                        callback));
        }

        @Override
        public void userCommonRequest(String reqUrl,
            String reqData,
            String encryptType,
            IHwResponseCallback callback) throws RemoteException {
            // Only the URL and encryptType are logged; reqData is forwarded without being written
            // to the log.
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "userCommonRequest - url: %s, tag: %s",
                    reqUrl,
                    encryptType));

            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .userCommonRequest(reqUrl, reqData, encryptType, callback));
        }

        @Override
        public void userCommonRequestRetry(String reqUrl,
            String reqData,
            String encryptType,
            IHwResponseCallback callback,
            ParcelGetSdkRetryConfigEntity retryConfigEntity) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "userCommonRequestRetry - url: %s, tag: %s",
                    reqUrl,
                    encryptType));

            // The retry-config entity is forwarded as the last argument, matching the Impl
            // signature rather than the AIDL argument order.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .userCommonRequestRetry(reqUrl,
                        reqData,
                        encryptType,
                        callback,
                        retryConfigEntity));
        }

        @Override
        public void userSliceRequest(String reqUrl,
            String reqData,
            String encryptType,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "userSliceRequest - url: %s, tag: %s",
                    reqUrl,
                    encryptType));

            // Slice requests use the same log-then-post pattern as userCommonRequest and are
            // dispatched to a separate Impl method.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .userSliceRequest(reqUrl, reqData, encryptType, callback));
        }

        @Override
        public void verifyPhoneNumber(String phoneNumber,
            String smsCode,
            IHwResponseCallback callback) throws RemoteException {
            HwLogUtil.i(TAG,
                String.format(Locale.ROOT,
                    "verifyPhoneNumber - phoneNumber: %s, smsCode: %s",
                    MoreStrings.maskPhoneNumber(phoneNumber),
                    MoreStrings.toSafeString(smsCode)));

            // Both values are masked in the log above but are passed unmasked to
            // handleVerifyPhoneNumber.
            mHandler.post(
                () -> CaasRegisterServiceImpl.getInstance()
                    .handleVerifyPhoneNumber(phoneNumber, smsCode, callback));
        }

        // Checks the entity's query type and the lengths of its lists on the Binder thread. Each
        // requested identifier needs a matching version entry, so the lists must be the same
        // length. It returns true only for a known query type whose identifier list and
        // comVersions array are both non-null and equal in length.
        private boolean isGetRemoteDevInfoEntityV3Valid(ParcelGetRemoteDevInfoEntityV3 entity) {
            if (entity == null) {
                Log.e(TAG, "entityV3 is null.");
                return false;
            }
            // An empty or null query type is treated the same as PHONENUMBER. Putting getName()
            // first in equals keeps a null query type from throwing here.
            if (QueryTypeEnum.PHONENUMBER.getName().equals(entity.getQueryType())
                || TextUtils.isEmpty(entity.getQueryType())) {
                return entity.getComVersions() != null && entity.getPhoneNumbers() != null
                    && entity.getComVersions().length == entity.getPhoneNumbers().size();
            }
            // Hash queries still use the phoneNumbers list as their identifiers, so the same
            // length rule applies as for PHONENUMBER. For example, three versions with three
            // numbers passes.
            if (QueryTypeEnum.PHONEHASH.getName().equals(entity.getQueryType())) {
                return entity.getComVersions() != null && entity.getPhoneNumbers() != null
                    && entity.getComVersions().length == entity.getPhoneNumbers().size();
            }
            // Account-id queries pair comVersions with remoteAccountIds instead of phoneNumbers.
            if (QueryTypeEnum.ACCOUNT_ID.getName().equals(entity.getQueryType())) {
                return entity.getComVersions() != null && entity.getRemoteAccountIds() != null
                    && entity.getComVersions().length == entity.getRemoteAccountIds().size();
            }
            // Any other query type string is rejected, so the caller receives the params-error
            // callback.
            return false;
        }
    };

    /**
     * Private so that getInstance is the only way to create the instance, and with it the Handler
     * and the stub.
     */
    private CaasRegisterService() { }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from both constructing an instance.
     */
    public static CaasRegisterService getInstance() {
        if (sInstance == null) {
            synchronized (CaasRegisterService.class) {
                if (sInstance == null) {
                    sInstance = new CaasRegisterService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the same stub object on every call, so every client bound to the hosting service
     * talks to one shared stub and, through mHandler, to one main-thread queue.
     */
    public IBinder getBinder() {
        return mCaasServiceBinder;
    }
}
