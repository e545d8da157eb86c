/*
 * Declares a cross-process interface of 48 calls and the code that carries them over Android
 * Binder in both directions. A client turns a service binder into an ICaasRegisterService with
 * Stub.asInterface. In another process that yields a Proxy, which writes the interface token and
 * the arguments into a Parcel and sends them under a fixed transaction code. The service extends
 * Stub, whose onTransact checks the token, reads the arguments back in the same order and calls
 * the matching method. Most calls are one-way and return nothing, so results come back only
 * through the IHwResponseCallback binder passed with them; four calls block for a reply value
 * instead. A single process-wide default implementation, set once through Stub.setDefaultImpl, is
 * called by a Proxy whenever transact returns false.
 */
package com.huawei.hicaas.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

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

import java.util.List;

/**
 * Each method declares RemoteException because a client call may cross a process boundary through
 * Proxy. A caller in the same process as the Stub gets the Stub itself from asInterface and calls
 * it directly, with no marshalling.
 */
public interface ICaasRegisterService extends IInterface {
    /**
     * One-way, transaction 7. The list travels as a typed list, so a null list reaches the service
     * as null, and each element is rebuilt there through ParcelPriContactAddedEntity.CREATOR.
     */
    void addPrivateContact(List<ParcelPriContactAddedEntity> addedContacts, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 27, carrying only the callback binder. The caller does not wait for the
     * service, so any outcome must come through the callback.
     */
    void clearContacts(IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 32. Both lists travel as string lists in argument order, so the service
     * tells them apart only by position, not by type.
     */
    void comInfoQuery(List<String> deviceBindIds, List<String> capabilities, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 31. The string is written before the int, and the service reads them
     * back in that same order.
     */
    void configQuery(String businessName, int businessType, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 20. No arguments are sent besides the callback binder.
     */
    void deleteDeviceByAccountId(IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 10. The string comes first, then the int, then the callback.
     */
    void deleteDeviceInfo(String device_hash_id, int businessScenarioType, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 6. Same list encoding as addPrivateContact, with elements rebuilt
     * through ParcelPriContactDeletedEntity.CREATOR.
     */
    void deletePrivateContact(List<ParcelPriContactDeletedEntity> deletedContacts, IHwResponseCallback callback) throws RemoteException;

    /**
     * Blocking, transaction 22. The int is read from the reply parcel after readException has
     * rethrown any exception the service side recorded there.
     */
    int getCapabilityDiscoveryPeriod() throws RemoteException;

    /**
     * One-way, transaction 2, with only the callback binder sent.
     */
    void getCapabilitySetInfo(IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 45. The package name string is followed by the callback binder.
     */
    void getCapabilitySetInfoV2(String packageName, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 25. The business name string is followed by the callback binder.
     */
    void getConfigSetInfo(String businessName, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 46. The query object is preceded by a presence flag, so null can be
     * sent and reaches the service as null.
     */
    void getConfigSetInfoV2(ParcelGetConfigSetInfoEntity configQuery, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 24. One string is followed by the callback binder.
     */
    void getGrsUrl(String baseBusinessName, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 1, with only the callback binder sent.
     */
    void getHmsInfo(IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 16, with only the callback binder sent.
     */
    void getHmsPhoneNumber(IHwResponseCallback callback) throws RemoteException;

    /**
     * Blocking, transaction 40. The Bundle comes back behind a presence flag, so null is a
     * possible result and callers must handle it.
     */
    Bundle getLocalConfigSetInfo(String serviceType) throws RemoteException;

    /**
     * One-way, transaction 17. The two ints go in the order pageId then currentPage, and the
     * boolean is sent as an int of 1 or 0.
     */
    void getOwnDevices(int pageId, int currentPage, boolean detailNeeded, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 43. The query object is preceded by a presence flag, so null is
     * allowed.
     */
    void getOwnDevicesV2(ParcelGetOwnDevicesEntity ownDevicesQuery, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 9. The list is typed, and a null list stays null at the service.
     */
    void getProfilePicture(List<ParcelProPicQueryEntity> picQueryList, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 23, with only the callback binder sent.
     */
    void getRegionUrl(IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 33. The query object is preceded by a presence flag, so null is
     * allowed.
     */
    void getRemoteCapability(ParcelGetRemoteCapaEntity deviceInfoQuery, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 13. The query object is preceded by a presence flag, so null is
     * allowed.
     */
    void getRemoteDeviceInfo(ParcelGetRemoteDevInfoEntityV3 deviceInfoQuery, IHwResponseCallback callback) throws RemoteException;

    /**
     * Blocking, transaction 39. The string comes back in the reply and may be null.
     */
    String getStringConfig(String configDmKey) throws RemoteException;

    /**
     * Blocking, transaction 18. The array comes back as a string array; a null array written by
     * the service is read back as null, not as an empty array.
     */
    String[] getSupportCountries() throws RemoteException;

    /**
     * One-way, transaction 30. The int comes before the string.
     */
    void logoutDevice(int closeWuhuItem, String deviceId, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 5. The list is typed, with elements rebuilt through
     * ParcelCallLogModEntity.CREATOR.
     */
    void modifyCallLog(List<ParcelCallLogModEntity> callLogs, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 37. The boolean is sent as 1 or 0.
     */
    void modifyCallLogSwitch(boolean targetValue, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 4. The int is sent first, then the two strings in the order old, new.
     */
    void modifyContactNum(int modifyType, String oldContactNum, String newContactNum, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 47. The object is preceded by a presence flag, so null is allowed.
     */
    void modifyContactNumV2(ParcelModifyContactNumEntity modifyInfo, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 12. The object is preceded by a presence flag, so null is allowed.
     */
    void modifyDeviceInfo(ParcelModifyDevInfoEntity deviceInfo, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 11. Two strings are sent in argument order.
     */
    void modifyDeviceNotes(String device_id, String device_notes, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 35. The boolean is sent as 1 or 0.
     */
    void modifyInterworkingSwitch(boolean targetValue, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 8. The int comes before the string.
     */
    void modifyProfilePicture(int actionType, String imageStr, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 19. The query object is preceded by a presence flag.
     */
    void queryCallLog(ParcelQueryCallLogEntity query, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 36, with only the callback binder sent.
     */
    void queryCallLogSwitch(IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 34, with only the callback binder sent.
     */
    void queryInterworkingSwitch(IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 14. The user object is preceded by a presence flag.
     */
    void registerAccount(ParcelGetVoIPEntity userInfo, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 15. The phone number string comes before the int.
     */
    void requestSmsCode(String phoneNumber, int opt, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 26. The query object is preceded by a presence flag.
     */
    void triggerContactsAbilityQuery(ParcelTriggerContactAbilityQueryEntity contactsAbilityQueryInfo, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 21. The boolean goes first, then the presence flag and the device
     * object, then the callback.
     */
    void updateComplexCapability(boolean cvc, ParcelModifyDevInfoEntity deviceInfo, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 28. One int is followed by three strings in argument order, then the
     * callback.
     */
    void updateContactNum(int numberType, String newDefaultPhoneNumber, String overseaNumber, String validateCode, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 48. The object is preceded by a presence flag.
     */
    void updateContactNumV2(ParcelUpdateContactNumEntity updateInfo, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 3. The boolean as an int is followed by two strings.
     */
    void updatePriStatementInfo(boolean isAlreadySigned, String statementInfoType, String statementInfoVersion, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 42. Same layout as updatePriStatementInfo plus one more string before
     * the callback.
     */
    void updatePriStatementInfoV2(boolean isAlreadySigned, String statementInfoType, String statementInfoVersion, String countryCode, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 38. Three strings are followed by the callback.
     */
    void userCommonRequest(String url, String method, String param, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 44. This is the only method whose callback is not its last wire value:
     * the callback binder is written before the presence flag and the retry config, and onTransact
     * reads them in that order.
     */
    void userCommonRequestRetry(String url, String serviceId, String method, IHwResponseCallback callback, ParcelGetSdkRetryConfigEntity retryConfig) throws RemoteException;

    /**
     * One-way, transaction 41. Three strings are followed by the callback.
     */
    void userSliceRequest(String url, String appVersion, String method, IHwResponseCallback callback) throws RemoteException;

    /**
     * One-way, transaction 29. Two strings are followed by the callback.
     */
    void verifyPhoneNumber(String phoneNumber, String smsCode, IHwResponseCallback callback) throws RemoteException;

    /**
     * An implementation that does nothing. Every void method ignores its arguments and never
     * invokes the callback. Value-returning methods give null or 0, and asBinder gives null, so no
     * binder backs it. A caller that waits for a callback from these methods waits forever.
     */
    public static class Default implements ICaasRegisterService {
        /**
         * Like every void method here, this returns without touching the callback.
         */
        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getHmsInfo(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getCapabilitySetInfo(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void updatePriStatementInfo(boolean isAlreadySigned, String statementInfoType, String statementInfoVersion, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyContactNum(int modifyType, String oldContactNum, String newContactNum, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyCallLog(List<ParcelCallLogModEntity> list, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void deletePrivateContact(List<ParcelPriContactDeletedEntity> list, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void addPrivateContact(List<ParcelPriContactAddedEntity> list, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyProfilePicture(int actionType, String imageStr, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getProfilePicture(List<ParcelProPicQueryEntity> list, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void deleteDeviceInfo(String device_hash_id, int businessScenarioType, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyDeviceNotes(String device_id, String device_notes, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyDeviceInfo(ParcelModifyDevInfoEntity deviceInfo, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getRemoteDeviceInfo(ParcelGetRemoteDevInfoEntityV3 deviceInfoQuery, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void registerAccount(ParcelGetVoIPEntity userInfo, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void requestSmsCode(String phoneNumber, int opt, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getHmsPhoneNumber(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getOwnDevices(int pageId, int currentPage, boolean detailNeeded, IHwResponseCallback callback) throws RemoteException {
        }

        /**
         * Returns null, not an empty array, so code that receives this default must check for null
         * before iterating.
         */
        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public String[] getSupportCountries() throws RemoteException {
            return null;
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void queryCallLog(ParcelQueryCallLogEntity query, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void deleteDeviceByAccountId(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void updateComplexCapability(boolean cvc, ParcelModifyDevInfoEntity deviceInfo, IHwResponseCallback callback) throws RemoteException {
        }

        /**
         * A period of 0 is returned whenever this default is the one answering.
         */
        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public int getCapabilityDiscoveryPeriod() throws RemoteException {
            return 0;
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getRegionUrl(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getGrsUrl(String baseBusinessName, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getConfigSetInfo(String businessName, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void triggerContactsAbilityQuery(ParcelTriggerContactAbilityQueryEntity contactsAbilityQueryInfo, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void clearContacts(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void updateContactNum(int numberType, String newDefaultPhoneNumber, String overseaNumber, String validateCode, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void verifyPhoneNumber(String phoneNumber, String smsCode, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void logoutDevice(int closeWuhuItem, String deviceId, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void configQuery(String businessName, int businessType, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void comInfoQuery(List<String> deviceBindIds, List<String> capabilities, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getRemoteCapability(ParcelGetRemoteCapaEntity deviceInfoQuery, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void queryInterworkingSwitch(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyInterworkingSwitch(boolean targetValue, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void queryCallLogSwitch(IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyCallLogSwitch(boolean targetValue, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void userCommonRequest(String url, String method, String param, IHwResponseCallback callback) throws RemoteException {
        }

        /**
         * A null string is returned for every key.
         */
        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public String getStringConfig(String configDmKey) throws RemoteException {
            return null;
        }

        /**
         * A null Bundle is returned, just as a Proxy returns null when the service answers with
         * presence flag 0.
         */
        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public Bundle getLocalConfigSetInfo(String serviceType) throws RemoteException {
            return null;
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void userSliceRequest(String url, String appVersion, String method, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void updatePriStatementInfoV2(boolean isAlreadySigned, String statementInfoType, String statementInfoVersion, String countryCode, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getOwnDevicesV2(ParcelGetOwnDevicesEntity ownDevicesQuery, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void userCommonRequestRetry(String url, String serviceId, String method, IHwResponseCallback callback, ParcelGetSdkRetryConfigEntity retryConfig) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getCapabilitySetInfoV2(String packageName, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void getConfigSetInfoV2(ParcelGetConfigSetInfoEntity configQuery, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void modifyContactNumV2(ParcelModifyContactNumEntity modifyInfo, IHwResponseCallback callback) throws RemoteException {
        }

        @Override // com.huawei.hicaas.aidl.ICaasRegisterService
        public void updateContactNumV2(ParcelUpdateContactNumEntity updateInfo, IHwResponseCallback callback) throws RemoteException {
        }

        /**
         * Returns no binder, so this object cannot be passed to another process or linked for
         * death notices.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Base class for the service side. It is itself the Binder that clients connect to, and
     * incoming transactions arrive at onTransact, which decodes them and calls the abstract
     * interface methods the subclass implements.
     */
    public static abstract class Stub extends Binder implements ICaasRegisterService {
        /**
         * Written first into every request by Proxy and checked by enforceInterface in every case
         * of onTransact. It is also the key under which attachInterface and queryLocalInterface
         * match a local object, and the answer to INTERFACE_TRANSACTION, so both processes must
         * use this exact string.
         */
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.ICaasRegisterService";
        /**
         * One code per method, 1 through 48, each different. onTransact and Proxy use literal
         * numbers rather than these constants, so changing a code means changing the constant, the
         * case label and the Proxy's transact call together. A code already used by a deployed
         * peer cannot be reassigned without that peer calling the wrong method.
         */
        static final int TRANSACTION_addPrivateContact = 7;
        static final int TRANSACTION_clearContacts = 27;
        static final int TRANSACTION_comInfoQuery = 32;
        static final int TRANSACTION_configQuery = 31;
        static final int TRANSACTION_deleteDeviceByAccountId = 20;
        static final int TRANSACTION_deleteDeviceInfo = 10;
        static final int TRANSACTION_deletePrivateContact = 6;
        static final int TRANSACTION_getCapabilityDiscoveryPeriod = 22;
        static final int TRANSACTION_getCapabilitySetInfo = 2;
        static final int TRANSACTION_getCapabilitySetInfoV2 = 45;
        static final int TRANSACTION_getConfigSetInfo = 25;
        static final int TRANSACTION_getConfigSetInfoV2 = 46;
        static final int TRANSACTION_getGrsUrl = 24;
        static final int TRANSACTION_getHmsInfo = 1;
        static final int TRANSACTION_getHmsPhoneNumber = 16;
        static final int TRANSACTION_getLocalConfigSetInfo = 40;
        static final int TRANSACTION_getOwnDevices = 17;
        static final int TRANSACTION_getOwnDevicesV2 = 43;
        static final int TRANSACTION_getProfilePicture = 9;
        static final int TRANSACTION_getRegionUrl = 23;
        static final int TRANSACTION_getRemoteCapability = 33;
        static final int TRANSACTION_getRemoteDeviceInfo = 13;
        static final int TRANSACTION_getStringConfig = 39;
        static final int TRANSACTION_getSupportCountries = 18;
        static final int TRANSACTION_logoutDevice = 30;
        static final int TRANSACTION_modifyCallLog = 5;
        static final int TRANSACTION_modifyCallLogSwitch = 37;
        static final int TRANSACTION_modifyContactNum = 4;
        static final int TRANSACTION_modifyContactNumV2 = 47;
        static final int TRANSACTION_modifyDeviceInfo = 12;
        static final int TRANSACTION_modifyDeviceNotes = 11;
        static final int TRANSACTION_modifyInterworkingSwitch = 35;
        static final int TRANSACTION_modifyProfilePicture = 8;
        static final int TRANSACTION_queryCallLog = 19;
        static final int TRANSACTION_queryCallLogSwitch = 36;
        static final int TRANSACTION_queryInterworkingSwitch = 34;
        static final int TRANSACTION_registerAccount = 14;
        static final int TRANSACTION_requestSmsCode = 15;
        static final int TRANSACTION_triggerContactsAbilityQuery = 26;
        static final int TRANSACTION_updateComplexCapability = 21;
        static final int TRANSACTION_updateContactNum = 28;
        static final int TRANSACTION_updateContactNumV2 = 48;
        static final int TRANSACTION_updatePriStatementInfo = 3;
        static final int TRANSACTION_updatePriStatementInfoV2 = 42;
        static final int TRANSACTION_userCommonRequest = 38;
        static final int TRANSACTION_userCommonRequestRetry = 44;
        static final int TRANSACTION_userSliceRequest = 41;
        static final int TRANSACTION_verifyPhoneNumber = 29;

        /**
         * Registering this object under DESCRIPTOR is what lets asInterface in the same process
         * find it through queryLocalInterface and skip marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from the system, or from a bind call, into a usable interface. A
         * null binder gives null. A binder whose local object is an ICaasRegisterService is
         * returned as that object, so calls stay in-process. Anything else is wrapped in a new
         * Proxy on every call.
         */
        public static ICaasRegisterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the object attached under DESCRIPTOR when the binder lives in this process,
            // and null for a binder from another process.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against an object registered under the same descriptor
            // that does not implement this interface; such a binder is also treated as remote and
            // proxied.
            if (iin == null || !(iin instanceof ICaasRegisterService)) {
                return new Proxy(obj);
            }
            return (ICaasRegisterService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the standard request for a binder's descriptor; it is
            // handled in the else branch without a token check.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Defaults for values that may be absent. Each nullable parcelable stays null when
                // its presence flag is 0, and switchValue, used only by cases 35 and 37, stays
                // false when the flag int is 0.
                boolean switchValue = false;
                ParcelUpdateContactNumEntity updateInfo = null;
                ParcelModifyContactNumEntity modifyInfo = null;
                ParcelGetConfigSetInfoEntity configSetQuery = null;
                ParcelGetSdkRetryConfigEntity retryConfig = null;
                ParcelGetOwnDevicesEntity ownDevicesQuery = null;
                ParcelGetRemoteCapaEntity remoteCapaQuery = null;
                ParcelTriggerContactAbilityQueryEntity contactsAbilityQueryInfo = null;
                ParcelQueryCallLogEntity callLogQuery = null;
                ParcelGetVoIPEntity userInfo = null;
                ParcelGetRemoteDevInfoEntityV3 deviceInfoQuery = null;
                ParcelModifyDevInfoEntity complexDeviceInfo = null;
                ParcelModifyDevInfoEntity deviceInfo = null;
                switch (code) {
                    // Every case starts by checking the interface token, which must be the first
                    // thing in data, then reads the arguments in exactly the order the matching
                    // Proxy method wrote them; reading one value out of order shifts every later
                    // value.
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        // One-way cases write nothing to reply, and the caller is not waiting for
                        // one. The callback binder read last is handed to
                        // IHwResponseCallback.Stub.asInterface and passed on.
                        getHmsInfo(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        getCapabilitySetInfo(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        // Booleans arrive as ints and any nonzero value reads as true. Proxy
                        // writes 1 for true, so updatePriStatementInfo(true, "a", "b", cb) is read
                        // back as (true, "a", "b", cb).
                        updatePriStatementInfo(data.readInt() != 0, data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads the int first, then the old and new strings, matching the order
                        // Proxy.modifyContactNum writes them.
                        modifyContactNum(data.readInt(), data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        // createTypedArrayList returns null when the writer sent a null list.
                        // Otherwise it builds a new ArrayList with each element created by
                        // ParcelCallLogModEntity.CREATOR.
                        modifyCallLog(data.createTypedArrayList(ParcelCallLogModEntity.CREATOR), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        deletePrivateContact(data.createTypedArrayList(ParcelPriContactDeletedEntity.CREATOR), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        // Same list decoding as case 5, with ParcelPriContactAddedEntity.CREATOR.
                        addPrivateContact(data.createTypedArrayList(ParcelPriContactAddedEntity.CREATOR), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        // The int comes before the string here, the reverse of case 10.
                        modifyProfilePicture(data.readInt(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        getProfilePicture(data.createTypedArrayList(ParcelProPicQueryEntity.CREATOR), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        // The string comes before the int here, the reverse of case 8.
                        deleteDeviceInfo(data.readString(), data.readInt(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        modifyDeviceNotes(data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 12:
                        data.enforceInterface(DESCRIPTOR);
                        // A presence flag precedes the object. With modifyDeviceInfo(null, cb),
                        // the Proxy writes 0 and no object fields, so this branch is skipped, the
                        // next read is the callback binder, and null is passed on.
                        if (data.readInt() != 0) {
                            deviceInfo = ParcelModifyDevInfoEntity.CREATOR.createFromParcel(data);
                        }
                        modifyDeviceInfo(deviceInfo, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 13:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding as case 12, for the remote device query.
                        if (data.readInt() != 0) {
                            deviceInfoQuery = ParcelGetRemoteDevInfoEntityV3.CREATOR.createFromParcel(data);
                        }
                        getRemoteDeviceInfo(deviceInfoQuery, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 14:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the user object.
                        if (data.readInt() != 0) {
                            userInfo = ParcelGetVoIPEntity.CREATOR.createFromParcel(data);
                        }
                        registerAccount(userInfo, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 15:
                        data.enforceInterface(DESCRIPTOR);
                        // The string comes before the int, matching Proxy.requestSmsCode.
                        requestSmsCode(data.readString(), data.readInt(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 16:
                        data.enforceInterface(DESCRIPTOR);
                        getHmsPhoneNumber(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 17:
                        data.enforceInterface(DESCRIPTOR);
                        // The three ints are read as pageId, currentPage and the boolean flag.
                        // Proxy.getOwnDevices(3, 1, true, cb) writes 3, 1, 1 and the binder, and
                        // arrives here as (3, 1, true, cb).
                        getOwnDevices(data.readInt(), data.readInt(), data.readInt() != 0, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 18:
                        data.enforceInterface(DESCRIPTOR);
                        // A blocking case: the implementation runs first, and only if it returns
                        // normally is a success header written, followed by the array. A null
                        // array is written in a form the Proxy reads back as null.
                        String[] supportCountries = getSupportCountries();
                        reply.writeNoException();
                        reply.writeStringArray(supportCountries);
                        return true;
                    case 19:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the call log query.
                        if (data.readInt() != 0) {
                            callLogQuery = ParcelQueryCallLogEntity.CREATOR.createFromParcel(data);
                        }
                        queryCallLog(callLogQuery, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 20:
                        data.enforceInterface(DESCRIPTOR);
                        deleteDeviceByAccountId(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 21:
                        data.enforceInterface(DESCRIPTOR);
                        // The boolean must be read before the presence flag, because
                        // Proxy.updateComplexCapability writes the boolean first. Both are ints,
                        // so swapping the reads would silently swap their meanings.
                        boolean complexCapability = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            complexDeviceInfo = ParcelModifyDevInfoEntity.CREATOR.createFromParcel(data);
                        }
                        updateComplexCapability(complexCapability, complexDeviceInfo, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 22:
                        data.enforceInterface(DESCRIPTOR);
                        // Blocking: the period is written as an int after the success header.
                        int capabilityDiscoveryPeriod = getCapabilityDiscoveryPeriod();
                        reply.writeNoException();
                        reply.writeInt(capabilityDiscoveryPeriod);
                        return true;
                    case 23:
                        data.enforceInterface(DESCRIPTOR);
                        getRegionUrl(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 24:
                        data.enforceInterface(DESCRIPTOR);
                        // One string is followed by the callback, matching Proxy.getGrsUrl.
                        getGrsUrl(data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 25:
                        data.enforceInterface(DESCRIPTOR);
                        getConfigSetInfo(data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 26:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the contacts ability query.
                        if (data.readInt() != 0) {
                            contactsAbilityQueryInfo = ParcelTriggerContactAbilityQueryEntity.CREATOR.createFromParcel(data);
                        }
                        triggerContactsAbilityQuery(contactsAbilityQueryInfo, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 27:
                        data.enforceInterface(DESCRIPTOR);
                        clearContacts(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 28:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads one int and then three strings, in the Proxy's order: new default
                        // number, overseas number, validate code.
                        updateContactNum(data.readInt(), data.readString(), data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 29:
                        data.enforceInterface(DESCRIPTOR);
                        verifyPhoneNumber(data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 30:
                        data.enforceInterface(DESCRIPTOR);
                        // The int comes before the string, matching Proxy.logoutDevice.
                        logoutDevice(data.readInt(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 31:
                        data.enforceInterface(DESCRIPTOR);
                        // The string comes before the int, matching Proxy.configQuery.
                        configQuery(data.readString(), data.readInt(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 32:
                        data.enforceInterface(DESCRIPTOR);
                        // The two lists are read in argument order. createStringArrayList gives
                        // null for a list written as null.
                        comInfoQuery(data.createStringArrayList(), data.createStringArrayList(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 33:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the remote capability query.
                        if (data.readInt() != 0) {
                            remoteCapaQuery = ParcelGetRemoteCapaEntity.CREATOR.createFromParcel(data);
                        }
                        getRemoteCapability(remoteCapaQuery, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 34:
                        data.enforceInterface(DESCRIPTOR);
                        queryInterworkingSwitch(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 35:
                        data.enforceInterface(DESCRIPTOR);
                        // Any nonzero flag sets switchValue to true, and 0 leaves the initial
                        // false.
                        if (data.readInt() != 0) {
                            switchValue = true;
                        }
                        modifyInterworkingSwitch(switchValue, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 36:
                        data.enforceInterface(DESCRIPTOR);
                        queryCallLogSwitch(IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 37:
                        data.enforceInterface(DESCRIPTOR);
                        // Same flag-to-boolean decoding as case 35, now for the call log switch.
                        // Each transaction runs only one case, so nothing carries over from case
                        // 35.
                        if (data.readInt() != 0) {
                            switchValue = true;
                        }
                        modifyCallLogSwitch(switchValue, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 38:
                        data.enforceInterface(DESCRIPTOR);
                        // Three strings are read in the order url, method, param.
                        userCommonRequest(data.readString(), data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 39:
                        data.enforceInterface(DESCRIPTOR);
                        // Blocking: the key string is read, and the result string, which may be
                        // null, is written after the success header.
                        String stringConfig = getStringConfig(data.readString());
                        reply.writeNoException();
                        reply.writeString(stringConfig);
                        return true;
                    case 40:
                        data.enforceInterface(DESCRIPTOR);
                        // Blocking: the result is written after the success header and behind a
                        // presence flag.
                        Bundle localConfigSetInfo = getLocalConfigSetInfo(data.readString());
                        reply.writeNoException();
                        // Flag 1 with the Bundle's fields lets Proxy.getLocalConfigSetInfo rebuild
                        // it; flag 0 alone makes the Proxy return null.
                        if (localConfigSetInfo != null) {
                            reply.writeInt(1);
                            // The second argument is 1 here, the value of
                            // Parcelable.PARCELABLE_WRITE_RETURN_VALUE, because this Bundle is a
                            // return value rather than an argument.
                            localConfigSetInfo.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 41:
                        data.enforceInterface(DESCRIPTOR);
                        // Three strings are read in the order url, appVersion, method.
                        userSliceRequest(data.readString(), data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 42:
                        data.enforceInterface(DESCRIPTOR);
                        // The boolean int is followed by three strings, in the order type,
                        // version, country code.
                        updatePriStatementInfoV2(data.readInt() != 0, data.readString(), data.readString(), data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 43:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the own-devices query.
                        if (data.readInt() != 0) {
                            ownDevicesQuery = ParcelGetOwnDevicesEntity.CREATOR.createFromParcel(data);
                        }
                        getOwnDevicesV2(ownDevicesQuery, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 44:
                        // The values are read into named locals because the callback binder sits
                        // in the middle of the data. The three strings and the callback come
                        // first, then the presence flag and the retry config, matching
                        // Proxy.userCommonRequestRetry; the arguments are reordered only in the
                        // final call.
                        data.enforceInterface(DESCRIPTOR);
                        String url = data.readString();
                        String serviceId = data.readString();
                        String method = data.readString();
                        IHwResponseCallback callback = IHwResponseCallback.Stub.asInterface(data.readStrongBinder());
                        if (data.readInt() != 0) {
                            retryConfig = ParcelGetSdkRetryConfigEntity.CREATOR.createFromParcel(data);
                        }
                        userCommonRequestRetry(url, serviceId, method, callback, retryConfig);
                        return true;
                    case 45:
                        data.enforceInterface(DESCRIPTOR);
                        // One string is followed by the callback, matching
                        // Proxy.getCapabilitySetInfoV2.
                        getCapabilitySetInfoV2(data.readString(), IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 46:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the config set query.
                        if (data.readInt() != 0) {
                            configSetQuery = ParcelGetConfigSetInfoEntity.CREATOR.createFromParcel(data);
                        }
                        getConfigSetInfoV2(configSetQuery, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 47:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the modify-number object.
                        if (data.readInt() != 0) {
                            modifyInfo = ParcelModifyContactNumEntity.CREATOR.createFromParcel(data);
                        }
                        modifyContactNumV2(modifyInfo, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 48:
                        data.enforceInterface(DESCRIPTOR);
                        // Same presence-flag decoding, for the update-number object.
                        if (data.readInt() != 0) {
                            updateInfo = ParcelUpdateContactNumEntity.CREATOR.createFromParcel(data);
                        }
                        updateContactNumV2(updateInfo, IHwResponseCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which returns false for codes it
                        // does not recognize. A Proxy treats that false result from transact as
                        // the signal to use its default implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the descriptor query so a peer can check which interface this binder
                // serves.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * marshals its arguments into a Parcel, sends them under its transaction code through
         * mRemote, and recycles every Parcel it obtained. It keeps no state besides the binder and
         * the shared default slot.
         */
        public static class Proxy implements ICaasRegisterService {
            /**
             * Shared by every Proxy in the process and written only through Stub.setDefaultImpl.
             * While it is null, a transact that returns false ends the call with nothing more
             * done.
             */
            public static ICaasRegisterService sDefaultImpl;
            /**
             * The remote service binder; every call goes through it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the remote binder itself, so passing a Proxy onward passes the service,
                // not this wrapper.
                return this.mRemote;
            }

            /**
             * Gives the same descriptor that is written as the interface token in every request.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getHmsInfo(IHwResponseCallback callback) throws RemoteException {
                // Pattern for every one-way method. It takes a pooled Parcel, writes the token,
                // then the arguments, then the callback binder, and sends with a null reply and
                // flag 1 (IBinder.FLAG_ONEWAY), so the call does not wait for the service to run.
                // The finally block recycles the Parcel even when transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder; the service receives whatever
                    // IHwResponseCallback.Stub.asInterface makes of that.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // True from transact ends the call. Only when transact returns false and a
                    // default implementation is registered is the same call repeated on that
                    // implementation, with the original arguments, inside this process.
                    if (this.mRemote.transact(1, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getHmsInfo(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getCapabilitySetInfo(IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 must match case 2 in Stub.onTransact, which reads only the callback.
                    if (this.mRemote.transact(2, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getCapabilitySetInfo(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void updatePriStatementInfo(boolean isAlreadySigned, String statementInfoType, String statementInfoVersion, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The boolean goes out as 1 or 0 and is read back with readInt() != 0, so
                    // updatePriStatementInfo(false, ...) arrives as false.
                    _data.writeInt(isAlreadySigned ? 1 : 0);
                    _data.writeString(statementInfoType);
                    _data.writeString(statementInfoVersion);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(3, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().updatePriStatementInfo(isAlreadySigned, statementInfoType, statementInfoVersion, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyContactNum(int modifyType, String oldContactNum, String newContactNum, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(modifyType);
                    _data.writeString(oldContactNum);
                    _data.writeString(newContactNum);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 4 pairs with case 4, which reads the int, then the two strings, in this
                    // order.
                    if (this.mRemote.transact(4, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyContactNum(modifyType, oldContactNum, newContactNum, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyCallLog(List<ParcelCallLogModEntity> callLogs, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeTypedList writes the size and each element. A null list is written in a
                    // form that createTypedArrayList on the service side reads back as null.
                    _data.writeTypedList(callLogs);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(5, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyCallLog(callLogs, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void deletePrivateContact(List<ParcelPriContactDeletedEntity> deletedContacts, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(deletedContacts);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 6 pairs with case 6, which decodes the list with
                    // ParcelPriContactDeletedEntity.CREATOR.
                    if (this.mRemote.transact(6, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().deletePrivateContact(deletedContacts, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void addPrivateContact(List<ParcelPriContactAddedEntity> addedContacts, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(addedContacts);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 7 pairs with case 7, which decodes the list with
                    // ParcelPriContactAddedEntity.CREATOR.
                    if (this.mRemote.transact(7, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().addPrivateContact(addedContacts, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyProfilePicture(int actionType, String imageStr, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int is written before the string; case 8 reads them back in that order.
                    _data.writeInt(actionType);
                    _data.writeString(imageStr);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(8, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyProfilePicture(actionType, imageStr, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getProfilePicture(List<ParcelProPicQueryEntity> picQueryList, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same typed-list encoding as modifyCallLog; case 9 rebuilds the elements with
                    // ParcelProPicQueryEntity.CREATOR.
                    _data.writeTypedList(picQueryList);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(9, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getProfilePicture(picQueryList, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void deleteDeviceInfo(String device_hash_id, int businessScenarioType, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The string is written before the int, the reverse of modifyProfilePicture;
                    // case 10 relies on this order.
                    _data.writeString(device_hash_id);
                    _data.writeInt(businessScenarioType);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(10, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().deleteDeviceInfo(device_hash_id, businessScenarioType, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyDeviceNotes(String device_id, String device_notes, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Two strings in argument order; case 11 reads the first as the device id and
                    // the second as the notes.
                    _data.writeString(device_id);
                    _data.writeString(device_notes);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(11, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyDeviceNotes(device_id, device_notes, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyDeviceInfo(ParcelModifyDevInfoEntity deviceInfo, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A presence flag of 1 precedes the object's own fields, and 0 stands alone
                    // for null. writeToParcel gets flags 0 because this is an argument, not a
                    // return value.
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(12, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyDeviceInfo(deviceInfo, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getRemoteDeviceInfo(ParcelGetRemoteDevInfoEntityV3 deviceInfoQuery, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding as modifyDeviceInfo; case 13 rebuilds the query
                    // with ParcelGetRemoteDevInfoEntityV3.CREATOR.
                    if (deviceInfoQuery != null) {
                        _data.writeInt(1);
                        deviceInfoQuery.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(13, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getRemoteDeviceInfo(deviceInfoQuery, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void registerAccount(ParcelGetVoIPEntity userInfo, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 14 rebuilds the object with
                    // ParcelGetVoIPEntity.CREATOR.
                    if (userInfo != null) {
                        _data.writeInt(1);
                        userInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(14, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().registerAccount(userInfo, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void requestSmsCode(String phoneNumber, int opt, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The phone number is written before the int; case 15 reads them back in that
                    // order.
                    _data.writeString(phoneNumber);
                    _data.writeInt(opt);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(15, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().requestSmsCode(phoneNumber, opt, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getHmsPhoneNumber(IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 16 pairs with case 16, which reads only the callback.
                    if (this.mRemote.transact(16, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getHmsPhoneNumber(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getOwnDevices(int pageId, int currentPage, boolean detailNeeded, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Three ints in the order pageId, currentPage, boolean flag; case 17 reads
                    // them back positionally.
                    _data.writeInt(pageId);
                    _data.writeInt(currentPage);
                    _data.writeInt(detailNeeded ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(17, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getOwnDevices(pageId, currentPage, detailNeeded, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public String[] getSupportCountries() throws RemoteException {
                // Pattern for every blocking method. It takes two pooled Parcels and sends with
                // flags 0, so transact waits until the service has filled the reply. Both Parcels
                // are recycled in finally, on the normal path, the fallback path and the exception
                // path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // When transact returns false and a default implementation exists, the answer
                    // comes from that implementation and the reply is never read.
                    if (!this.mRemote.transact(18, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSupportCountries();
                    }
                    // readException rethrows an exception the service side recorded in the reply.
                    // Otherwise it moves past the success header that case 18 writes before the
                    // array.
                    _reply.readException();
                    // Reads the array written after the header; a null array from the service
                    // comes back as null.
                    return _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void queryCallLog(ParcelQueryCallLogEntity query, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 19 rebuilds the query with
                    // ParcelQueryCallLogEntity.CREATOR.
                    if (query != null) {
                        _data.writeInt(1);
                        query.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(19, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().queryCallLog(query, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void deleteDeviceByAccountId(IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 20 pairs with case 20, which reads only the callback.
                    if (this.mRemote.transact(20, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().deleteDeviceByAccountId(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void updateComplexCapability(boolean cvc, ParcelModifyDevInfoEntity deviceInfo, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The boolean is written before the presence flag; case 21 reads them in this
                    // order, and both are ints, so the order is the only thing telling them apart.
                    _data.writeInt(cvc ? 1 : 0);
                    if (deviceInfo != null) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(21, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().updateComplexCapability(cvc, deviceInfo, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public int getCapabilityDiscoveryPeriod() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same fallback rule as getSupportCountries: the default is used only when
                    // transact returns false and one is registered.
                    if (!this.mRemote.transact(22, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCapabilityDiscoveryPeriod();
                    }
                    _reply.readException();
                    // Reads the int that case 22 writes after the success header.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getRegionUrl(IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 23 pairs with case 23, which reads only the callback.
                    if (this.mRemote.transact(23, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getRegionUrl(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getGrsUrl(String baseBusinessName, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // One string, then the callback, as case 24 expects.
                    _data.writeString(baseBusinessName);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(24, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getGrsUrl(baseBusinessName, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getConfigSetInfo(String businessName, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // One string, then the callback, as case 25 expects.
                    _data.writeString(businessName);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(25, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getConfigSetInfo(businessName, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void triggerContactsAbilityQuery(ParcelTriggerContactAbilityQueryEntity contactsAbilityQueryInfo, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 26 rebuilds the object with
                    // ParcelTriggerContactAbilityQueryEntity.CREATOR.
                    if (contactsAbilityQueryInfo != null) {
                        _data.writeInt(1);
                        contactsAbilityQueryInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(26, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().triggerContactsAbilityQuery(contactsAbilityQueryInfo, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void clearContacts(IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 27 pairs with case 27, which reads only the callback.
                    if (this.mRemote.transact(27, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().clearContacts(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void updateContactNum(int numberType, String newDefaultPhoneNumber, String overseaNumber, String validateCode, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // One int and three strings, in the order case 28 reads them.
                    _data.writeInt(numberType);
                    _data.writeString(newDefaultPhoneNumber);
                    _data.writeString(overseaNumber);
                    _data.writeString(validateCode);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(28, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().updateContactNum(numberType, newDefaultPhoneNumber, overseaNumber, validateCode, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void verifyPhoneNumber(String phoneNumber, String smsCode, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Two strings in argument order, read back by case 29 as phone number and then
                    // SMS code.
                    _data.writeString(phoneNumber);
                    _data.writeString(smsCode);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(29, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().verifyPhoneNumber(phoneNumber, smsCode, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void logoutDevice(int closeWuhuItem, String deviceId, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int is written before the string; case 30 reads them back in that order.
                    _data.writeInt(closeWuhuItem);
                    _data.writeString(deviceId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(30, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().logoutDevice(closeWuhuItem, deviceId, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void configQuery(String businessName, int businessType, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The string is written before the int; case 31 reads them back in that order.
                    _data.writeString(businessName);
                    _data.writeInt(businessType);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(31, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().configQuery(businessName, businessType, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void comInfoQuery(List<String> deviceBindIds, List<String> capabilities, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Two string lists, each with its own size. A null list is read back as null
                    // by createStringArrayList in case 32.
                    _data.writeStringList(deviceBindIds);
                    _data.writeStringList(capabilities);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(32, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().comInfoQuery(deviceBindIds, capabilities, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getRemoteCapability(ParcelGetRemoteCapaEntity deviceInfoQuery, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 33 rebuilds the query with
                    // ParcelGetRemoteCapaEntity.CREATOR.
                    if (deviceInfoQuery != null) {
                        _data.writeInt(1);
                        deviceInfoQuery.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(33, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getRemoteCapability(deviceInfoQuery, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void queryInterworkingSwitch(IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 34 pairs with case 34, which reads only the callback.
                    if (this.mRemote.transact(34, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().queryInterworkingSwitch(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyInterworkingSwitch(boolean targetValue, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The boolean goes out as 1 or 0, and case 35 turns any nonzero value into
                    // true.
                    _data.writeInt(targetValue ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(35, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyInterworkingSwitch(targetValue, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void queryCallLogSwitch(IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 36 pairs with case 36, which reads only the callback.
                    if (this.mRemote.transact(36, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().queryCallLogSwitch(callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyCallLogSwitch(boolean targetValue, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The boolean goes out as 1 or 0 and is decoded by case 37.
                    _data.writeInt(targetValue ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(37, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyCallLogSwitch(targetValue, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void userCommonRequest(String url, String method, String param, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Three strings in the order url, method, param; case 38 reads them back
                    // positionally.
                    _data.writeString(url);
                    _data.writeString(method);
                    _data.writeString(param);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(38, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().userCommonRequest(url, method, param, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public String getStringConfig(String configDmKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(configDmKey);
                    // Blocking, code 39. A default implementation answers only when transact
                    // returns false.
                    if (!this.mRemote.transact(39, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getStringConfig(configDmKey);
                    }
                    _reply.readException();
                    // Reads the string case 39 writes after the success header; it may be null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public Bundle getLocalConfigSetInfo(String serviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(serviceType);
                    Bundle _result = null;
                    // The test is written the other way round from the other blocking methods,
                    // with the same effect: the reply is read unless transact returned false and a
                    // default implementation exists, in which case that default answers.
                    if (this.mRemote.transact(40, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Flag 0 means the service returned null, so null is returned without
                        // reading further. Flag 1 means a Bundle follows and is rebuilt with
                        // Bundle.CREATOR.
                        if (_reply.readInt() != 0) {
                            _result = Bundle.CREATOR.createFromParcel(_reply);
                        }
                        return _result;
                    }
                    return Stub.getDefaultImpl().getLocalConfigSetInfo(serviceType);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void userSliceRequest(String url, String appVersion, String method, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Three strings in the order url, appVersion, method, as case 41 reads them.
                    _data.writeString(url);
                    _data.writeString(appVersion);
                    _data.writeString(method);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(41, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().userSliceRequest(url, appVersion, method, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void updatePriStatementInfoV2(boolean isAlreadySigned, String statementInfoType, String statementInfoVersion, String countryCode, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The boolean as 1 or 0, then three strings, then the callback, matching case
                    // 42.
                    _data.writeInt(isAlreadySigned ? 1 : 0);
                    _data.writeString(statementInfoType);
                    _data.writeString(statementInfoVersion);
                    _data.writeString(countryCode);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(42, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().updatePriStatementInfoV2(isAlreadySigned, statementInfoType, statementInfoVersion, countryCode, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getOwnDevicesV2(ParcelGetOwnDevicesEntity ownDevicesQuery, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 43 rebuilds the query with
                    // ParcelGetOwnDevicesEntity.CREATOR.
                    if (ownDevicesQuery != null) {
                        _data.writeInt(1);
                        ownDevicesQuery.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(43, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getOwnDevicesV2(ownDevicesQuery, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void userCommonRequestRetry(String url, String serviceId, String method, IHwResponseCallback callback, ParcelGetSdkRetryConfigEntity retryConfig) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(serviceId);
                    _data.writeString(method);
                    // The callback binder is written before the retry config, unlike every other
                    // method, because it precedes retryConfig in the parameter list; case 44 reads
                    // the binder before the presence flag to match.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Presence flag for the retry config, then its fields when present; a null
                    // config arrives at the service as null.
                    if (retryConfig != null) {
                        _data.writeInt(1);
                        retryConfig.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(44, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().userCommonRequestRetry(url, serviceId, method, callback, retryConfig);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getCapabilitySetInfoV2(String packageName, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // One string, then the callback, as case 45 expects.
                    _data.writeString(packageName);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(45, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getCapabilitySetInfoV2(packageName, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void getConfigSetInfoV2(ParcelGetConfigSetInfoEntity configQuery, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 46 rebuilds the query with
                    // ParcelGetConfigSetInfoEntity.CREATOR.
                    if (configQuery != null) {
                        _data.writeInt(1);
                        configQuery.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(46, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().getConfigSetInfoV2(configQuery, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void modifyContactNumV2(ParcelModifyContactNumEntity modifyInfo, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 47 rebuilds the object with
                    // ParcelModifyContactNumEntity.CREATOR.
                    if (modifyInfo != null) {
                        _data.writeInt(1);
                        modifyInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(47, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().modifyContactNumV2(modifyInfo, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hicaas.aidl.ICaasRegisterService
            public void updateContactNumV2(ParcelUpdateContactNumEntity updateInfo, IHwResponseCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same presence-flag encoding; case 48 rebuilds the object with
                    // ParcelUpdateContactNumEntity.CREATOR.
                    if (updateInfo != null) {
                        _data.writeInt(1);
                        updateInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(48, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().updateContactNumV2(updateInfo, callback);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Returns the registered fallback, or null before a successful setDefaultImpl. Every Proxy
         * method reads it anew on each call.
         */
        public static ICaasRegisterService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-shot setter for the process-wide fallback. setDefaultImpl(null) returns false and
         * leaves the slot empty, so a later call can still succeed. setDefaultImpl(a) then returns
         * true. After that, any further call throws IllegalStateException, even with null or the
         * same object.
         */
        public static boolean setDefaultImpl(ICaasRegisterService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }
    }
}
