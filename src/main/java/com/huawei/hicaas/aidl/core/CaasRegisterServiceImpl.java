/*
 * Serves AIDL-facing account, device, contact, call-log and configuration operations by turning
 * each caller's arguments into a request entity, sending it through HwVoipManager or
 * HwContactManager, and converting the reply into a Bundle for the IHwResponseCallback. Most
 * public methods share one shape: an anonymous RequestHelper whose createEntity fills in the
 * stored account id plus local device id and type, and whose reallyDo issues the call with a
 * ResponseHelper that maps the typed reply onto a Parcel model. Large answers are split before
 * delivery, either into device batches or into text slices, measured against PARCEL_MAX_SIZE
 * characters. All fields are static; the one shared instance carries no per-request state.
 */
package com.huawei.hicaas.aidl.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.task.SdkRetryConfig;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.contacts.HwContactManager;
import com.huawei.caas.contacts.common.AddPrivateContactsRequest;
import com.huawei.caas.contacts.common.CallLogModEntry;
import com.huawei.caas.contacts.common.ClearContactEntity;
import com.huawei.caas.contacts.common.DelPrivateContactsRequest;
import com.huawei.caas.contacts.common.ModCallLogEntity;
import com.huawei.caas.contacts.common.PrivateContactAddedEntity;
import com.huawei.caas.contacts.common.PrivateContactDeletedEntity;
import com.huawei.caas.contacts.common.PrivateContactsListEntity;
import com.huawei.caas.contacts.common.QueryCallLogEntity;
import com.huawei.caas.contacts.common.TriggerContactAbilityQueryEntity;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.CallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.CloudCapabilityEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryRspEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryRspEntity;
import com.huawei.caas.voipmgr.common.DeleteDeviceByAccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.GetCapabiltyEntity;
import com.huawei.caas.voipmgr.common.GetConfigEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.GetDeviceLogoutEntity;
import com.huawei.caas.voipmgr.common.GetRegionUrlEntity;
import com.huawei.caas.voipmgr.common.GetRemoteCapaEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.InterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyContactNumEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ModifyDeviceNotesEntity;
import com.huawei.caas.voipmgr.common.ModifyInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyProfilePictureEntity;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.PrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.RegionUrlEntity;
import com.huawei.caas.voipmgr.common.RemoteDevCapaEntity;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.caas.voipmgr.common.VerifyPhoneNumberEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.https.DownloadRequest;
import com.huawei.hicaas.aidl.model.ParcelCallLogEntity;
import com.huawei.hicaas.aidl.model.ParcelCallLogModEntity;
import com.huawei.hicaas.aidl.model.ParcelCloudProfileEntity;
import com.huawei.hicaas.aidl.model.ParcelComInfoQueryRspEntity;
import com.huawei.hicaas.aidl.model.ParcelConfigQueryRspEntity;
import com.huawei.hicaas.aidl.model.ParcelConfigSetEntity;
import com.huawei.hicaas.aidl.model.ParcelGetOwnDevicesEntity;
import com.huawei.hicaas.aidl.model.ParcelGetRemoteCapaEntity;
import com.huawei.hicaas.aidl.model.ParcelGetRemoteDevInfoEntityV3;
import com.huawei.hicaas.aidl.model.ParcelGetSdkRetryConfigEntity;
import com.huawei.hicaas.aidl.model.ParcelGetVoIPEntity;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyContactNumEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelPolicyEntity;
import com.huawei.hicaas.aidl.model.ParcelPriContactAddedEntity;
import com.huawei.hicaas.aidl.model.ParcelPriContactDeletedEntity;
import com.huawei.hicaas.aidl.model.ParcelPriContactIdEntity;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.hicaas.aidl.model.ParcelQueryCallLogEntity;
import com.huawei.hicaas.aidl.model.ParcelRegionUrlEntity;
import com.huawei.hicaas.aidl.model.ParcelRemoteCapaEntity;
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3;
import com.huawei.hicaas.aidl.model.ParcelRemoteDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelTriggerContactAbilityQueryEntity;
import com.huawei.hicaas.aidl.model.ParcelUpdateContactNumEntity;
import com.huawei.hicaas.aidl.utils.ParcelUtils;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.HwLogUtil;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.helper.core.RequestHelper;
import com.huawei.hicaas.helper.core.ResponseHelper;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.grs.GrsUtils;
import com.huawei.hicaas.hms.model.HmsInfo;
import com.huawei.hicaas.hms.utils.HiHmsSpUtil;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CaasRegisterServiceImpl {
    /**
     * Upper bound for one callback payload, in characters of serialized JSON: 200 * 1024 = 204800.
     * Both the remote device batching and the text slicing compare String.length() against it, so
     * the limit counts UTF-16 chars rather than bytes.
     */
    private static final int PARCEL_MAX_SIZE = 200 * 1024;

    /**
     * Sentinel meaning "not supplied" in optional numeric fields of caller entities; when a
     * version or triggered scenario equals -1 the matching request field is left unset instead of
     * being sent as -1.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Bundle key carrying the overall number of remote device entries in every batch callback, so
     * a caller that receives several batches can compare what it has collected against the full
     * count.
     */
    private static final String PARCEL_TOTAL_NUM = "parcel_total_num";

    /**
     * Result code 0 passed as the first argument of doAidlResponseCallback on success; the account
     * info paths also compare the HmsManager code against it to decide between the success and
     * failure branches.
     */
    public static final int REQUEST_RESULT_SUCCESS = 0;

    /**
     * Failure result code; in this class it is used only when the account phone number lookup
     * comes back empty.
     */
    public static final int REQUEST_RESULT_FAIL = 1;

    private static final String SUCCESS_MESSAGE = "success";

    private static final String TAG = CaasRegisterServiceImpl.class.getSimpleName();

    /**
     * Retry count for the plain common request and the slice request; zero means their
     * SdkRetryConfig asks for no retries, unlike userCommonRequestRetry, which takes the count
     * from the caller.
     */
    private static final int REQUEST_RETRY_TIMES = 0;

    /**
     * Interval between retries for the same two paths; zero, matching the zero retry count above.
     */
    private static final int REQUEST_RETRY_TIMEINTERVAL = 0;

    /**
     * Cost threshold in milliseconds: a common request whose elapsed time exceeds 4000 ms triggers
     * reportCostEvent. Example: 5200 ms is reported, 4000 ms exactly and 3900 ms are not.
     */
    private static final long USER_COMMON_REQUEST_TIME = 4000L;

    /**
     * Pause between successive slices in sliceResult; no pause follows the last slice, so a result
     * cut into n slices takes about (n - 1) seconds to deliver.
     */
    private static final long SLICE_REQUEST_SLEEP_TIME = 1000L;

    /**
     * Read once when the class loads, from a system property that defaults to false; when true,
     * getRemoteDevInfo writes the whole converted remote device list as JSON through
     * HwLogUtil.dbgmsg before batching.
     */
    private static final boolean IS_DEBUG_REMOTE_DEVICE_INFO =
            CompatibleUtil.getSystemProperty("ro.hwvoip.debug_remote_device_info", false);

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads rather than a reference whose fields may not yet be visible.
     */
    private static volatile CaasRegisterServiceImpl sInstance;

    /**
     * getInstance
     *
     * @return CaasRegisterServiceImpl
     */
    public static CaasRegisterServiceImpl getInstance() {
        // The unlocked check keeps the common path free of locking once the instance exists; the
        // second check inside the synchronized block stops two threads that both saw null from
        // each creating their own instance.
        if (sInstance == null) {
            synchronized (CaasRegisterServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new CaasRegisterServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the add-contacts request from the caller's parcel list: account id from the account
     * stored by HiHmsSpUtil, local device id and type, and the list converted field by field into
     * PrivateContactAddedEntity by ParcelUtils.arrayToNewClass. The null check on the stored list
     * means a null conversion result still yields a request, just without contacts.
     */
    private AddPrivateContactsRequest createAddPrivateContactsRequest(
        List<ParcelPriContactAddedEntity> entityList) {
        final AddPrivateContactsRequest contactsRequest = new AddPrivateContactsRequest();
        final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
        contactsRequest.setAccountId(oldHwAccount);
        contactsRequest.setDeviceId(CaasCommonUtil.getDeviceId());
        contactsRequest.setDeviceType(CaasCommonUtil.getDeviceType());
        final List<PrivateContactAddedEntity> entities = ParcelUtils.arrayToNewClass(
            entityList, PrivateContactAddedEntity.class);
        contactsRequest.setContactsList(entities);
        final List<PrivateContactAddedEntity> contactsList = contactsRequest.getContactsList();
        if (contactsList != null) {
            for (PrivateContactAddedEntity contactAdded : contactsList) {
                contactAdded.setPhoneNumber(contactAdded.getPhoneNumber());
            }
        }
        return contactsRequest;
    }

    /**
     * Copies the caller's parcel into a GetVoIPEntity, then overlays identity taken from the live
     * HmsInfo. User id always comes from HmsInfo, while user name, nick name and device model only
     * fill gaps the caller left empty. Example: a parcel with empty user name and nick name gets
     * the HmsInfo nick name as user name and the local device name as nick name. With a null info
     * the plain copy is returned; a null conversion returns null.
     */
    private GetVoIPEntity createGetVoipEntity(HmsInfo info, ParcelGetVoIPEntity request) {
        final GetVoIPEntity getVoIPEntity = ParcelUtils.objectToNewClass(
            request, GetVoIPEntity.class);
        if (getVoIPEntity != null && info != null) {
            getVoIPEntity.setUserId(info.getUid());
            if (TextUtils.isEmpty(getVoIPEntity.getUserName())) {
                getVoIPEntity.setUserName(info.getNickName());
            }
            if (TextUtils.isEmpty(getVoIPEntity.getNickName())) {
                getVoIPEntity.setNickName(CaasCommonUtil.getDeviceName());
            }
            // Every other request builder here reads the stored account through HiHmsSpUtil;
            // registration instead takes the account id from the encrypted uid of the HmsInfo
            // handed to createEntity.
            getVoIPEntity.setAccountId(info.getEncryptUid());
            getVoIPEntity.setDeviceId(CaasCommonUtil.getDeviceId());
            getVoIPEntity.setDeviceType(CaasCommonUtil.getDeviceType());
            if (TextUtils.isEmpty(getVoIPEntity.getDeviceId())) {
                getVoIPEntity.setDeviceId(CaasCommonUtil.getDeviceId());
            }
            if (TextUtils.isEmpty(getVoIPEntity.getDeviceModel())) {
                getVoIPEntity.setDeviceModel(Build.MODEL);
            }
            // Phone number and scenario are set again directly from the parcel after the generic
            // copy, so these two fields always carry the caller's values whatever objectToNewClass
            // produced for them.
            getVoIPEntity.setPhoneNumber(request.getPhoneNumber());
            getVoIPEntity.setScenario(request.getScenario());
        }
        return getVoIPEntity;
    }

    /**
     * Maps the caller's time window, record limit and call reasons onto a QueryCallLogEntity. A
     * null request yields an entity with none of these fields set rather than null, so reallyDo
     * still receives an object to send.
     */
    private QueryCallLogEntity createQueryCallLogEntity(ParcelQueryCallLogEntity request) {
        final QueryCallLogEntity callLogEntity = new QueryCallLogEntity();
        if (request != null) {
            callLogEntity.setAccountId(HiHmsSpUtil.getOldHwAccount());
            callLogEntity.setDeviceId(CaasCommonUtil.getDeviceId());
            callLogEntity.setDeviceType(CaasCommonUtil.getDeviceType());
            callLogEntity.setStartTime(request.getStartTime());
            callLogEntity.setEndTime(request.getEndTime());
            callLogEntity.setMaximumRecord(request.getMaximumRecord());
            // Call reasons are added one at a time through addCallReason; a null array adds none
            // and an empty array behaves the same.
            final int[] callReasonList = request.getCallReasonList();
            if (callReasonList != null) {
                for (int reason : callReasonList) {
                    callLogEntity.addCallReason(reason);
                }
            }
            // The UTC call window is forwarded alongside the start/end pair above exactly as
            // given; neither range is checked or converted here.
            callLogEntity.setCallStartTimeUtc(request.getCallStartTimeUtc());
            callLogEntity.setCallEndTimeUtc(request.getCallEndTimeUtc());
        }
        return callLogEntity;
    }

    /**
     * clearContacts
     *
     * @param callback IHwResponseCallback
     */
    public void clearContacts(IHwResponseCallback callback) {
        // Clears this account's contacts for the local device; the request carries only account
        // id, device id and device type. Parsing goes through HwContactManager.parseResponse with
        // this operation's fixed numeric code, and since no doWith hook is overridden,
        // ResponseHelper's own handling reports the outcome under the tag clearContacts.
        new RequestHelper<ClearContactEntity>(callback, "clearContacts") {
           @Override
            public ClearContactEntity createEntity(HmsInfo info) {
                final ClearContactEntity clearContactEntity = new ClearContactEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                clearContactEntity.setAccountId(oldHwAccount);
                clearContactEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                clearContactEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                return clearContactEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, ClearContactEntity entity) {
                final HwContactManager hwContactManager = HwContactManager.getInstance();
                return hwContactManager.clearContacts(null, entity, new ResponseHelper(callback, "clearContacts") {
                    @Override
                    public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                        return HwContactManager.parseResponse(21, requestId, responseMsg);
                    }
                });
            }
        }.startRequest();
    }

    /**
     * Converts a PrivateContactsListEntity reply into a parcel list of contact ids, stored under
     * the simple class name of ParcelPriContactIdEntity, and reports success. Any other reply
     * type, null included, returns false and makes no callback here, leaving the outcome to the
     * calling ResponseHelper.
     */
    private boolean deletePrivateContact(Object responseResult, IHwResponseCallback aidlCallback, String tag) {
        if (!(responseResult instanceof PrivateContactsListEntity)) {
            return false;
        }
        final PrivateContactsListEntity contacts = (PrivateContactsListEntity) responseResult;
        final List<ParcelPriContactIdEntity> entityList = ParcelUtils.arrayToNewClass(
            contacts.getContactsList(), ParcelPriContactIdEntity.class);
        final Bundle data = new Bundle();
        // putParcelableArrayList only takes an ArrayList, so this cast requires arrayToNewClass to
        // return that concrete type.
        data.putParcelableArrayList(ParcelPriContactIdEntity.class.getSimpleName(), (ArrayList<ParcelPriContactIdEntity>) entityList);
        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
            data, aidlCallback, tag);
        return true;
    }

    /**
     * getConfigSetInfo
     *
     * @param comId    comId
     * @param scenario scenario
     * @param callback callback
     */
    public void getConfigSetInfo(String comId, String scenario, IHwResponseCallback callback) {
        // Fetches the configuration set for a com id and scenario. The reply's data element is
        // serialized back to a string and parsed into a JsonObject, which objectToNewClass maps
        // onto ParcelConfigSetEntity; a null parsed response or a failed mapping returns false
        // without a callback.
        new RequestHelper<GetConfigEntity>(callback, "getConfigSetInfo") {
            @Override
            public int reallyDo(HmsInfo info, GetConfigEntity entity) {
                final HwVoipManager hwVoipManager = HwVoipManager.getInstance();
                return hwVoipManager.getConfigSetInfo(null, entity, new ResponseHelper(callback, "getConfigSetInfo", 17) {
                    @Override
                    public boolean doWithParsedResponse(ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        if (parsedResponse == null) {
                            return false;
                        }
                        final JsonObject jsonObject = GsonUtils.parseObject(GsonUtils.parseJsonString(parsedResponse.getJsonData()));
                        final ParcelConfigSetEntity data =
                            ParcelUtils.objectToNewClass(jsonObject, ParcelConfigSetEntity.class);
                        if (data == null) {
                            return false;
                        }
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable(ParcelConfigSetEntity.class.getSimpleName(), data);
                        // The extended config map is persisted before the caller is notified, so a
                        // getLocalConfigSetInfo call made right after the callback already finds
                        // the new value under extendedConfig.
                        CaasSharedPreferencesUtil.saveExtendedTrsConfig(ContextHolder.getInstance().getContext(),
                            GsonUtils.parseJsonString(data.getExtendedConfigMap()));
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE, bundle, callback, "getConfigSetInfo");
                        return true;
                    }
                });
            }

            @Override
            public GetConfigEntity createEntity(HmsInfo info) {
                final GetConfigEntity getConfigEntity = new GetConfigEntity();
                getConfigEntity.setAccountId(HiHmsSpUtil.getOldHwAccount());
                getConfigEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                getConfigEntity.setComId(comId);
                getConfigEntity.setScenario(scenario);
                return getConfigEntity;
            }
        }.startRequest();
    }

    /**
     * get config data from sp
     *
     * @param comId com id
     * @return data form sp
     */
    public Bundle getLocalConfigSetInfo(String comId) {
        // Answers configuration from local storage with no network call. It returns null when
        // comId or the application context is missing, and logs which of the two was absent.
        final Context context = ContextHolder.getInstance().getContext();
        if (comId == null || context == null) {
            Log.e(TAG, "getConfigSetInfo fail " + ((comId == null) ? "no ComID" : "no Ctx"));
            return null;
        }
        // The stored com id is kept encrypted and is decrypted before comparing; a caller asking
        // with any other com id gets null and none of the stored values.
        if (!comId.equals(CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context)))) {
            Log.e(TAG, "end getConfigSetInfo comId mismatch");
            return null;
        }
        // These key names and their types form the contract with the reader: string entries and
        // int entries need different Bundle getters on the receiving side, so changing a put type
        // here breaks existing readers.
        final Bundle bundle = new Bundle();
        bundle.putString("capabilitySetSwitch",
            SharedPreferencesUtils.getCallOptCapability(context));
        bundle.putString("redPacketSettings",
            SharedPreferencesUtils.getRedPacketSettings(context));
        bundle.putString("beidouConfig",
            SharedPreferencesUtils.getBeidouConfig(context));
        bundle.putInt("query_period_by_recent_contacts",
            SharedPreferencesUtils.getQueryPeriodByRecentContacts(context));
        bundle.putInt("query_period_by_contacts",
            SharedPreferencesUtils.getQueryPeriodByContacts(context));
        bundle.putInt("capability_discovery_period",
            SharedPreferencesUtils.getCapabilityDiscoveryPeriod(context));
        bundle.putInt("support_upload_all_contacts",
            SharedPreferencesUtils.getSupportUploadAllContacts(context));
        bundle.putInt("number_verify_period",
            SharedPreferencesUtils.getNumberVerifyPeriod(context));
        bundle.putInt("online_status_query_period",
            SharedPreferencesUtils.getOnlineStatusQueryPeriod(context));
        bundle.putString("extendedConfig",
            CaasSharedPreferencesUtil.getExtendedTrsConfig(context));
        return bundle;
    }

    /**
     * Sends one batch of remote device entries under the simple class name of
     * ParcelRemoteDevInfoEntityV3, with the overall total under PARCEL_TOTAL_NUM, as a success
     * callback. The cast requires an ArrayList; remoteDeviceInfoCallback passes its ArrayList
     * buffer, and the empty-result path passes the conversion result.
     */
    private void batchSendRemoteDevInfo(List<ParcelRemoteDevInfoEntityV3> remoteDevInfoEntities,
        int totalNum, IHwResponseCallback callback, String tag) {
        final Bundle extras = new Bundle();
        extras.putParcelableArrayList(ParcelRemoteDevInfoEntityV3.class.getSimpleName(),
            (ArrayList<ParcelRemoteDevInfoEntityV3>) remoteDevInfoEntities);
        extras.putInt(PARCEL_TOTAL_NUM, totalNum);
        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
            SUCCESS_MESSAGE, extras, callback, tag);
    }

    /**
     * getOwnDeviceHelper
     *
     * @param obj          obj
     * @param cb           call back
     * @param responseTag responseTag
     * @return boolean
     */
    private boolean getOwnDeviceHelper(
            Object obj, IHwResponseCallback cb, String responseTag) {
        // Accepts only a DevInfoEntity reply and returns false for any other type. After
        // conversion, each local device's policy and profile JSON strings are parsed into
        // ParcelPolicyEntity and ParcelProfileEntity objects, so the caller gets structured fields
        // while the raw strings stay set on the same device.
        if (!(obj instanceof DevInfoEntity)) {
            return false;
        }
        DevInfoEntity devInfoEntity = (DevInfoEntity) obj;
        ParcelLocalDevInfoEntity localDevInfoEntity =
                ParcelUtils.objectToNewClass(devInfoEntity, ParcelLocalDevInfoEntity.class);
        if (localDevInfoEntity != null) {
            List<ParcelLocalDeviceEntity> deviceList = localDevInfoEntity.getDeviceList();
            if (deviceList != null) {
                for (ParcelLocalDeviceEntity deviceEntity : deviceList) {
                    deviceEntity.setPolicyObj(GsonUtils.parseObject(
                            deviceEntity.getPolicy(), ParcelPolicyEntity.class));
                    deviceEntity.setProfileObj(GsonUtils.parseObject(
                            deviceEntity.getProfile(), ParcelProfileEntity.class));
                }
            }
        }
        // The bundle is sent with a success code even when conversion returned null; the caller
        // then finds null under the key.
        Bundle bundle = new Bundle();
        bundle.putParcelable(ParcelLocalDevInfoEntity.class.getSimpleName(), localDevInfoEntity);
        ResponseHelper
                .doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                        bundle, cb, responseTag);
        return true;
    }

    /**
     * Parses a raw JSON string reply for the common and slice request paths. The text is parsed
     * twice: once into ParsedResponse for its top-level fields and once into a JsonObject whose
     * data member becomes the JSON payload that the doWithParsedResponse overrides read through
     * getJsonData. A non-string reply, or one GsonUtils cannot map to ParsedResponse, gives null.
     */
    private ParsedResponse getParsedResponseInternal(Object responseMsg) {
        if (!(responseMsg instanceof String)) {
            return null;
        }
        String responseJson = (String) responseMsg;
        ParsedResponse parsedResponse = GsonUtils.parseObject(responseJson, ParsedResponse.class);
        if (parsedResponse == null) {
            return null;
        }
        JsonObject responseObject = GsonUtils.parseObject(responseJson);
        // When the second parse gives no object the response keeps whatever JSON data the first
        // parse set; a reply without a data member sets null, since JsonObject.get returns null
        // for an absent member.
        if (responseObject != null) {
            parsedResponse.setJsonData(responseObject.get("data"));
        }
        return parsedResponse;
    }

    /**
     * getRemoteDevInfo
     *
     * @param obj          obj
     * @param cb           call back
     * @param responseTag responseTag
     * @return boolean
     */
    private boolean getRemoteDevInfo(
            Object obj, IHwResponseCallback cb, String responseTag) {
        // Handles the remote device info reply, which must be a List; each element is converted to
        // ParcelRemoteDevInfoEntityV3. A null conversion returns false. An empty list still
        // produces one success callback with an empty list and a total of 0, so the caller hears
        // back even when nothing matched.
        if (!(obj instanceof List)) {
            return false;
        }
        List<Object> objectList = (List<Object>) obj;
        List<ParcelRemoteDevInfoEntityV3> remoteDevInfoEntities =
                ParcelUtils
                        .arrayToNewClass(objectList, ParcelRemoteDevInfoEntityV3.class);
        if (remoteDevInfoEntities == null) {
            return false;
        }
        if (remoteDevInfoEntities.isEmpty()) {
            Log.i(TAG, "remoteDevInfoEntities is isEmpty");
            batchSendRemoteDevInfo(remoteDevInfoEntities, 0, cb, responseTag);
            return true;
        }
        // Debug dumping happens before batching, on the list exactly as converted, and only when
        // the system property read at class load was true.
        if (IS_DEBUG_REMOTE_DEVICE_INFO) {
            // print capability info
            HwLogUtil.dbgmsg("DEBUG_REMOTE_DEVICES_INFO", GsonUtils.parseJsonString(remoteDevInfoEntities));
        }
        // Non-empty results go through the size-aware batching, which may spread them over several
        // success callbacks that all carry the same total.
        remoteDeviceInfoCallback(cb, responseTag, remoteDevInfoEntities);

        return true;
    }

    /**
     * Delivers entries in batches measured against PARCEL_MAX_SIZE. After each entry is added the
     * whole current batch is serialized and measured; once it exceeds the limit the batch,
     * including the entry that crossed it, is sent and the buffer cleared, so an entry larger than
     * the limit goes out alone. Example with three entries of about 120000 chars each: after the
     * second the batch measures about 240000 > 204800, so two are sent, and the third follows in
     * the final send; both callbacks carry total 3.
     */
    private void remoteDeviceInfoCallback(
            IHwResponseCallback cb, String responseTag, List<ParcelRemoteDevInfoEntityV3> remoteDevInfoEntities) {
        int totalNum = remoteDevInfoEntities.size();
        List<ParcelRemoteDevInfoEntityV3> curRemoteDevInfoEntities = new ArrayList<>();
        for (ParcelRemoteDevInfoEntityV3 remoteDevInfoEntity : remoteDevInfoEntities) {
            // Policy and profile arrive as JSON strings and are parsed into objects on every
            // device of both the main list and the ext-msg list before the size check, so each
            // entry is measured in the form it is sent.
            List<ParcelRemoteDeviceEntity> deviceList = remoteDevInfoEntity.getDeviceList();
            if (deviceList != null) {
                for (ParcelRemoteDeviceEntity deviceEntity : deviceList) {
                    deviceEntity.setProfileObj(GsonUtils.parseObject(
                            deviceEntity.getProfile(), ParcelProfileEntity.class));
                    deviceEntity.setPolicyObj(GsonUtils.parseObject(
                            deviceEntity.getPolicy(), ParcelPolicyEntity.class));
                }
            }
            List<ParcelRemoteDeviceEntity> extMsgDeviceList = remoteDevInfoEntity.getExtMsgDeviceList();
            if (extMsgDeviceList != null) {
                for (ParcelRemoteDeviceEntity deviceEntity : extMsgDeviceList) {
                    deviceEntity.setProfileObj(GsonUtils.parseObject(
                            deviceEntity.getProfile(), ParcelProfileEntity.class));
                    deviceEntity.setPolicyObj(GsonUtils.parseObject(
                            deviceEntity.getPolicy(), ParcelPolicyEntity.class));
                }
            }

            curRemoteDevInfoEntities.add(remoteDevInfoEntity);
            // Re-serializing the whole buffer on every add costs work that grows with the batch,
            // but measures exactly the JSON that is about to be sent instead of summing per-entry
            // estimates.
            if (GsonUtils.parseJsonString(curRemoteDevInfoEntities).length() > PARCEL_MAX_SIZE) {
                batchSendRemoteDevInfo(curRemoteDevInfoEntities, totalNum, cb, responseTag);
                Log.i(TAG, "send doAidlResponseCallback, curNum = "
                        + curRemoteDevInfoEntities.size());
                curRemoteDevInfoEntities.clear();
            }
        }
        // Sends whatever remains after the last threshold crossing; when the final entry itself
        // triggered a send the buffer is empty here and no extra callback is made.
        if (curRemoteDevInfoEntities.size() > 0) {
            Log.i(TAG, "last doAidlResponseCallback, curNum = "
                    + curRemoteDevInfoEntities.size());
            batchSendRemoteDevInfo(curRemoteDevInfoEntities, totalNum, cb, responseTag);
        }
        Log.i(TAG, "end doAidlResponseCallback totalNum = " + totalNum);
    }

    /**
     * get str config
     *
     * @param key key
     * @return value
     */
    public String getStringConfig(String key) {
        // Only the key meetime_config_version is answered from storage. An empty key, an unknown
        // key or a missing context all return an empty string, never null, so callers can compare
        // the result without a null check.
        final Context context = ContextHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        switch (key) {
            case "meetime_config_version":
                return SharedPreferencesUtils.getMeetimeConfigVersion(context);
            default:
                return "";
        }
    }

    /**
     * Reports a slow request as a monitoring event: the message tag is sent as roomId together
     * with the cost type and the elapsed milliseconds. The event codes passed to EventEntity and
     * EventReporter are fixed values and do not depend on the request.
     */
    private void reportCostEvent(long requestCostTime, String userRequestId, int messageType) {
        Log.i(TAG, "reportCostEvent costType:" + messageType + ", cost:" + requestCostTime);
        Bundle eventParams = new Bundle();
        eventParams.putString("roomId", userRequestId);
        eventParams.putInt("costType", messageType);
        eventParams.putLong("costTime", requestCostTime);
        EventEntity monitorEvent = new EventEntity(
            153, 67,
            0, "", eventParams);
        EventReporter.getInstance().report(2, monitorEvent);
    }

    /**
     * Delivers a large text result as numbered slices on ThreadExecutor, so the one-second pauses
     * between slices never block the thread that handed over the response. Each slice bundle holds
     * its piece under result, a zero-based resultIndex and the total sliceNum, which lets the
     * caller reassemble the pieces in index order.
     */
    private void sliceResult(String userRequestId, ParsedResponse parsedResponse,
            IHwResponseCallback callback) {
        ThreadExecutor.getInstance().execute(() -> {
            final String result = GsonUtils.parseJsonString(parsedResponse.getJsonData());
            // An empty or absent data payload still reports success, with a null bundle and no
            // slices, so the caller is not left waiting.
            if (TextUtils.isEmpty(result)) {
                Log.w(TAG, "user slice request:" + userRequestId + " not have result string, "
                        + "still return success");
                ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
                        SUCCESS_MESSAGE, null, callback, userRequestId);
                return;
            }
            final int sum = result.length();
            // Ceiling division giving number = ceil(sum / 204800). Example: 450000 chars gives
            // (450000 + 204799) / 204800 = 3 slices, [0, 204800), [204800, 409600) and [409600,
            // 450000).
            final int number = (sum + PARCEL_MAX_SIZE - 1) / PARCEL_MAX_SIZE;
            Log.i(TAG, "user slice request with sleep:" + userRequestId
                    + " success, slice num is " + number);
            for (int index = 0; index < number; index++) {
                final Bundle bundle = new Bundle();
                // Math.min caps the end index at sum, so only the last slice can be shorter than
                // PARCEL_MAX_SIZE; in the example above it holds 40400 chars.
                String data = result.substring(
                        index * PARCEL_MAX_SIZE, Math.min(sum, (index + 1) * PARCEL_MAX_SIZE));
                bundle.putString("result", data);
                bundle.putInt("resultIndex", index);
                bundle.putInt("sliceNum", number);
                ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
                        SUCCESS_MESSAGE, bundle, callback, userRequestId);
                // The pause is skipped after the last slice. An interrupt during the pause is only
                // logged, and the loop goes on to send the remaining slices without that wait.
                if (index != number - 1) {
                    try {
                        Thread.sleep(SLICE_REQUEST_SLEEP_TIME);
                    } catch (InterruptedException exception) {
                        Log.e(TAG, "user slice request InterruptedException");
                    }
                }
            }
        });
    }

    /**
     * handleAddPrivateContact
     *
     * @param entityList entityList
     * @param callback callback
     */
    public void handleAddPrivateContact(List<ParcelPriContactAddedEntity> entityList,
            IHwResponseCallback callback) {
        // Adds private contacts and answers with the server's list of contact ids. The
        // parsed-response hook returns false, the typed PrivateContactsListEntity is handled in
        // doWithResponseResult, and the conversion matches what deletePrivateContact does for
        // deletions.
        new RequestHelper<AddPrivateContactsRequest>(callback, "AddPrivateContact") {
            @Override
            public AddPrivateContactsRequest createEntity(HmsInfo info) {
                return createAddPrivateContactsRequest(entityList);
            }

            @Override
            public int reallyDo(HmsInfo info, AddPrivateContactsRequest request) {
                final HwContactManager hwContactManager = HwContactManager.getInstance();
                return hwContactManager.addPrivateContact(null, request, new ResponseHelper(callback, "AddPrivateContact") {
                    @Override
                    public boolean doWithParsedResponse(ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(Object responseResult, IHwResponseCallback callback) {
                        if (!(responseResult instanceof PrivateContactsListEntity)) {
                            return false;
                        }
                        final PrivateContactsListEntity contacts = (PrivateContactsListEntity) responseResult;
                        final List<ParcelPriContactIdEntity> entityList = ParcelUtils.arrayToNewClass(
                            contacts.getContactsList(), ParcelPriContactIdEntity.class);
                        final Bundle data = new Bundle();
                        data.putParcelableArrayList(ParcelPriContactIdEntity.class.getSimpleName(), (ArrayList<ParcelPriContactIdEntity>) entityList);
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                            data, callback, "AddPrivateContact");
                        return true;
                    }

                    @Override
                    public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                        // The contact manager parses this reply with the add operation's own
                        // numeric code; the delete, clear and trigger paths each pass a different
                        // one.
                        return HwContactManager.parseResponse(17, requestId, responseMsg);
                    }
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param comIds   comIds
     * @param infoType infoType
     * @param callback callback
     */
    public void handleComInfoQuery(
            List<String> comIds, List<String> infoType, IHwResponseCallback callback) {
        // Queries com information for a list of com ids and info types. A ComInfoQueryRspEntity
        // reply is converted to its Parcel counterpart; another reply type or a null conversion
        // returns false and sends nothing from this handler.
        new RequestHelper<ComInfoQueryEntity>(callback, "comInfoQuery") {
            @Override
            public int reallyDo(HmsInfo info, ComInfoQueryEntity request) {
                return HwVoipManager.getInstance().comInfoQuery(null, request, new ResponseHelper(callback, "comInfoQuery", 21) {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                            Object responseResult, IHwResponseCallback callback) {
                        if (!(responseResult instanceof ComInfoQueryRspEntity)) {
                            return false;
                        }
                        final ParcelComInfoQueryRspEntity entity
                                = ParcelUtils.objectToNewClass(responseResult, ParcelComInfoQueryRspEntity.class);
                        if (entity == null) {
                            return false;
                        }
                        final Bundle data = new Bundle();
                        data.putParcelable(ParcelComInfoQueryRspEntity.class.getSimpleName(), entity);
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                                data, callback, "comInfoQuery");
                        return true;
                    }
                });
            }

            @Override
            public ComInfoQueryEntity createEntity(HmsInfo info) {
                // Both lists from the caller are passed through unchanged, including null or empty
                // ones; nothing here filters or checks them.
                final ComInfoQueryEntity entity = new ComInfoQueryEntity();
                String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                entity.setAccountId(oldHwAccount);
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                entity.setComIdToQuery(comIds);
                entity.setComInfoTypes(infoType);
                return entity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param scenario      scenario
     * @param meetimeConfigVer meetimeConfigVer
     * @param callback      callback
     */
    public void handleConfigQuery(String scenario, int meetimeConfigVer, IHwResponseCallback callback) {
        // Queries configuration for a scenario, forwarding the caller's config version unchanged.
        // A ConfigQueryRspEntity reply is converted to ParcelConfigQueryRspEntity; any other reply
        // type or a null conversion returns false.
        new RequestHelper<ConfigQueryEntity>(callback, "configQuery") {
            @Override
            public int reallyDo(HmsInfo info, ConfigQueryEntity request) {
                return HwVoipManager.getInstance().configQuery(null, request, new ResponseHelper(callback, "configQuery", 20) {
                    @Override
                    public boolean doWithParsedResponse(
                        ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                        Object responseResult, IHwResponseCallback callback) {
                        if (!(responseResult instanceof ConfigQueryRspEntity)) {
                            return false;
                        }
                        final ParcelConfigQueryRspEntity entity
                            = ParcelUtils.objectToNewClass(responseResult, ParcelConfigQueryRspEntity.class);
                        if (entity == null) {
                            return false;
                        }
                        final Bundle data = new Bundle();
                        data.putParcelable(ParcelConfigQueryRspEntity.class.getSimpleName(), entity);
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                            data, callback, "configQuery");
                        return true;
                    }
                });
            }

            @Override
            public ConfigQueryEntity createEntity(HmsInfo info) {
                final ConfigQueryEntity entity = new ConfigQueryEntity();
                String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                entity.setAccountId(oldHwAccount);
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                entity.setScenario(scenario);
                entity.setConfigVer(meetimeConfigVer);
                return entity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param callback callback
     */
    public void handleDeleteDeviceByAccountId(IHwResponseCallback callback) {
        // Deletes devices by account; the request carries only the stored account id with no
        // device fields, and the plain ResponseHelper reports the outcome.
        new RequestHelper<DeleteDeviceByAccountIdEntity>(callback, "DeleteDeviceByAccountId") {

            @Override
            public DeleteDeviceByAccountIdEntity createEntity(HmsInfo info) {
                DeleteDeviceByAccountIdEntity deleteDeviceByAccountIdEntity = new DeleteDeviceByAccountIdEntity();
                String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                deleteDeviceByAccountIdEntity.setAccountId(oldHwAccount);
                return deleteDeviceByAccountIdEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, DeleteDeviceByAccountIdEntity request) {
                return HwVoipManager.getInstance().deleteDeviceByAccountId(null,
                        request, new ResponseHelper(callback, "DeleteDeviceByAccountId"));
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param deleteDeviceId   deleteDeviceId
     * @param deleteDeviceType deleteDeviceType
     * @param callback   callback
     */
    public void handleDeleteDeviceInfo(
            String deleteDeviceId, int deleteDeviceType, IHwResponseCallback callback) {
        // Deletes one device by id and type from the account, sending the local device id and type
        // alongside as the requester.
        new RequestHelper<GetDeviceDeleteEntity>(callback, "deleteDeviceInfo") {
            @Override
            public int reallyDo(HmsInfo info, GetDeviceDeleteEntity requst) {
                return HwVoipManager.getInstance().deleteDeviceInfo(null, requst, new ResponseHelper(callback, "deleteDeviceInfo") {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        // When the deleted device is this device, local state is wiped before
                        // reporting: both SharedPreferences stores are cleared and the call engine
                        // destroyed if ServiceFactory returns a HiCallBaseService. Deleting any
                        // other device leaves local state untouched.
                        if (deleteDeviceId.equals(CaasCommonUtil.getDeviceId())) {
                            Context context = ContextHolder.getInstance().getContext();
                            SharedPreferencesUtils.clear(context);
                            CaasSharedPreferencesUtil.clear(context);
                            HiCallBaseService hiCallBaseService =
                                ServiceFactory.get(HiCallBaseService.class);
                            if (hiCallBaseService != null) {
                                Log.d(TAG, "handleDeleteDeviceInfo:destroyCallEngine");
                                hiCallBaseService.destroyCallEngine();
                            }
                        }
                        // Delegating to super keeps the standard result reporting in both cases,
                        // after any local cleanup above has finished.
                        return super.doWithParsedResponse(parsedResponse, callback);
                    }
                });
            }

            @Override
            public GetDeviceDeleteEntity createEntity(HmsInfo info) {
                final GetDeviceDeleteEntity entity = new GetDeviceDeleteEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                entity.setAccountId(oldHwAccount);
                entity.setDeleteDeviceId(deleteDeviceId);
                entity.setDeleteDeviceType(deleteDeviceType);
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                return entity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param entityList entityList
     * @param callback   callback
     */
    public void handleDeletePrivateContact(
        List<ParcelPriContactDeletedEntity> entityList, IHwResponseCallback callback) {
        // Deletes private contacts and, like the add path, answers with the server's contact id
        // list through deletePrivateContact; parsing uses the delete operation's own numeric code.
        new RequestHelper<DelPrivateContactsRequest>(callback, "DeletePrivateContact") {
            @Override
            public int reallyDo(HmsInfo info, DelPrivateContactsRequest request) {
                final HwContactManager hwContactManager = HwContactManager.getInstance();
                return hwContactManager.deletePrivateContact(null, request, new ResponseHelper(callback, "DeletePrivateContact") {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                            Object responseResult, IHwResponseCallback callback) {
                        return deletePrivateContact(responseResult, callback, "DeletePrivateContact");
                    }

                    @Override
                    public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                        return HwContactManager.parseResponse(19, requestId, responseMsg);
                    }
                });
            }

            @Override
            public DelPrivateContactsRequest createEntity(HmsInfo info) {
                // The delete request mirrors createAddPrivateContactsRequest: stored account id,
                // local device id and type, and the caller's list converted field by field into
                // PrivateContactDeletedEntity.
                final DelPrivateContactsRequest contactsRequest = new DelPrivateContactsRequest();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                contactsRequest.setAccountId(oldHwAccount);
                contactsRequest.setDeviceId(CaasCommonUtil.getDeviceId());
                contactsRequest.setDeviceType(CaasCommonUtil.getDeviceType());
                final List<PrivateContactDeletedEntity> entities = ParcelUtils
                    .arrayToNewClass(entityList, PrivateContactDeletedEntity.class);
                contactsRequest.setContactsList(entities);
                final List<PrivateContactDeletedEntity> contactsList = contactsRequest.getContactsList();
                if (contactsList != null) {
                    for (PrivateContactDeletedEntity contactDeleted : contactsList) {
                        contactDeleted.setPhoneNumber(contactDeleted.getPhoneNumber());
                    }
                }
                return contactsRequest;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param scenario scenario
     * @param callback callback
     */
    public void handleGetCapabilitySetInfo(String scenario, IHwResponseCallback callback) {
        // Fetches the capability set for a scenario and the local device model. The
        // CloudCapabilityEntity reply carries its profile as a JSON string, which is parsed into
        // ParcelCloudProfileEntity; another reply type returns false.
        new RequestHelper<GetCapabiltyEntity>(callback, "GetCapabilitySetInfo") {
            @Override
            public int reallyDo(HmsInfo info, GetCapabiltyEntity request) {
                return HwVoipManager.getInstance().getCapabilitySetInfo(null, request, new ResponseHelper(callback, "GetCapabilitySetInfo", 13) {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                            Object responseResult, IHwResponseCallback callback) {
                        if (!(responseResult instanceof CloudCapabilityEntity)) {
                            return false;
                        }
                        // A profile that does not parse leaves null under the key, yet the
                        // callback still reports success.
                        final ParcelCloudProfileEntity parcelCloudProfileEntity =
                            GsonUtils.parseObject(((CloudCapabilityEntity) responseResult).getProfile(),
                                ParcelCloudProfileEntity.class);
                        final Bundle data = new Bundle();
                        // Bundle uses this class loader when it unparcels its contents, so
                        // ParcelCloudProfileEntity can be resolved when this bundle is read back.
                        data.setClassLoader(ParcelCloudProfileEntity.class.getClassLoader());
                        data.putParcelable(ParcelCloudProfileEntity.class.getSimpleName(), parcelCloudProfileEntity);
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                            data, callback, "GetCapabilitySetInfo");
                        return true;
                    }
                });
            }

            @Override
            public GetCapabiltyEntity createEntity(HmsInfo info) {
                final GetCapabiltyEntity entity = new GetCapabiltyEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                entity.setAccountId(oldHwAccount);
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                entity.setScenario(scenario);
                entity.setDeviceModel(Build.MODEL);
                return entity;
            }
        }.startRequest();
    }

    /**
     * handleGetGrsUrl
     *
     * @param url grsUrl
     * @param callback callback
     */
    public void handleGetGrsUrl(String url,
            IHwResponseCallback callback) {
        // Resolves a URL through GrsUtils without RequestHelper, so no account info is fetched
        // first. On success replaceGrsUrl merges the resolved address into the given URL and
        // returns it under GRS_URL; on failure the GrsUtils error code becomes the result code.
        GrsUtils.asyncGetGrsUrl(url, new IQueryUrlCallBack() {
            @Override
            public void onCallBackSuccess(String newUrl) {
                final Bundle extras = new Bundle();
                extras.putString("GRS_URL", GrsUtils.replaceGrsUrl(url, newUrl));
                ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
                    SUCCESS_MESSAGE, extras, callback);
                Log.i(TAG, "asyncGetGrsUrl succ");
            }

            @Override
            public void onCallBackFail(int errorCode) {
                ResponseHelper.doAidlResponseCallback(errorCode,
                    "query error", null, callback);
                Log.i(TAG, "asyncGetGrsUrl fail");
            }
        });
    }

    /**
     * handleGetHmsInfo
     *
     * @param callback callback
     */
    public void handleGetHmsInfo(IHwResponseCallback callback) {
        // Asks HmsManager for account info with a fixed numeric argument and, on success, returns
        // uid, nick name, photo URL and registration country code as a ParcelHmsInfoEntity. Any
        // other code, or success with null info, is forwarded as-is; if HmsManager supplied an
        // intent it is attached under the key Intent so the caller can act on it.
        HmsManager.getInstance().getHmsInfo(128,
            (code, info, pendingIntent) -> {
                if (code == REQUEST_RESULT_SUCCESS && info != null) {
                    ParcelHmsInfoEntity parcelHmsInfoEntity = new ParcelHmsInfoEntity(
                        info.getUid(),
                        info.getNickName(),
                        info.getPhotoUrl(),
                        info.getRegCountryCode());
                    Bundle extras = new Bundle();
                    extras.putParcelable(ParcelHmsInfoEntity.class.getSimpleName(), parcelHmsInfoEntity);
                    ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
                        SUCCESS_MESSAGE, extras, callback);
                } else {
                    Bundle extras = null;
                    if (pendingIntent != null) {
                        extras = new Bundle();
                        extras.putParcelable(Intent.class.getSimpleName(), pendingIntent);
                    }
                    ResponseHelper.doAidlResponseCallback(
                        code, "GET HMS ERROR",
                        extras, callback);
                }
            });
    }

    /**
     * handleGetHmsPhoneNumber
     *
     * @param callback callback
     */
    public void handleGetHmsPhoneNumber(IHwResponseCallback callback) {
        // Uses the same account lookup with a different numeric argument. On success the access
        // token drives DownloadRequest.getHuaWeiAccountNumber on ThreadExecutor, off the
        // HmsManager callback thread; an empty number yields REQUEST_RESULT_FAIL, otherwise the
        // number is returned under phoneNumber.
        HmsManager.getInstance().getHmsInfo(16,
            (code, info, pendingIntent) -> {
                if (code == REQUEST_RESULT_SUCCESS && info != null) {
                    ThreadExecutor.getInstance().execute(() -> {
                        Context context = ContextHolder.getInstance().getContext();
                        String phoneNumber = DownloadRequest.getHuaWeiAccountNumber(context,
                            info.getAccessTocken());
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_FAIL, "No hms phone number"
                                , null, callback, "GetHmsPhoneNumber");
                        } else {
                            Bundle extras = new Bundle();
                            extras.putString("phoneNumber", phoneNumber);
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE
                                , extras, callback, "GetHmsPhoneNumber");
                        }
                    });
                } else {
                    Bundle extras = null;
                    if (pendingIntent != null) {
                        extras = new Bundle();
                        extras.putParcelable(Intent.class.getSimpleName(), pendingIntent);
                    }
                    ResponseHelper.doAidlResponseCallback(
                        code, "GET HMSINFO FAIL",
                        extras, callback, "GetHmsPhoneNumber");
                }
            });
    }

    /**
     * one api of aidl
     *
     * @param entity   entity
     * @param callback callback
     */
    public void handleGetOwnDevices(ParcelGetOwnDevicesEntity entity, IHwResponseCallback callback) {
        // Requests the account's own device list. The account and device-notes versions are copied
        // only when not INVALID_VALUE: an accountVer of -1 leaves the field unset, while 3 sets
        // it. Triggered scenario, scenario and the country check flag are always copied.
        new RequestHelper<AccountIdEntity>(callback, "GetOwnDevices") {

            @Override
            public AccountIdEntity createEntity(HmsInfo info) {
                final AccountIdEntity accountIdEntity = new AccountIdEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                accountIdEntity.setAccountId(oldHwAccount);
                accountIdEntity.setTriggeredScenario(entity.getTrigedScenario());
                if (entity.getAccountVer() != INVALID_VALUE) {
                    accountIdEntity.setAccountVersion(entity.getAccountVer());
                }
                if (entity.getDeviceNotesVer() != INVALID_VALUE) {
                    accountIdEntity.setDeviceNotesVersion(entity.getDeviceNotesVer());
                }
                accountIdEntity.setIsForceCheckCountryIso(entity.isCheckCountryIso());
                accountIdEntity.setScenario(entity.getScenario());
                return accountIdEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, AccountIdEntity entity) {
                return HwVoipManager.getInstance().getOwnDevices(null, entity, new ResponseHelper(callback, "GetOwnDevices", 4) {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                            Object responseResult, IHwResponseCallback callback) {
                        // The DevInfoEntity reply is expanded and delivered by getOwnDeviceHelper,
                        // which returns false for any other reply type.
                        return getOwnDeviceHelper(responseResult, callback, "GetOwnDevices");
                    }
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param callback callback
     */
    public void handleGetRegionUrl(IHwResponseCallback callback) {
        new RequestHelper<GetRegionUrlEntity>(callback, "getRegionUrl") {

            @Override
            public GetRegionUrlEntity createEntity(HmsInfo info) {
                final GetRegionUrlEntity entity = new GetRegionUrlEntity();
                final Context context = ContextHolder.getInstance().getContext();
                // Unlike the other builders, the account id here comes from
                // CaasSharedPreferencesUtil.getAccountId rather than HiHmsSpUtil.getOldHwAccount,
                // and no device type is set.
                final String oldHwAccount = CaasSharedPreferencesUtil.getAccountId(context);
                entity.setAccountId(oldHwAccount);
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                return entity;
            }

            @Override
            public int reallyDo(HmsInfo info, GetRegionUrlEntity entity) {
                return HwVoipManager.getInstance().getRegionUrl(null, entity, new ResponseHelper(callback, "getRegionUrl", 8) {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                            Object responseResult, IHwResponseCallback callback) {
                        // Only a RegionUrlEntity reply is converted and reported; any other type
                        // returns false. A null conversion is still placed in the bundle and
                        // reported as success.
                        if (responseResult instanceof RegionUrlEntity) {
                            final Bundle extras = new Bundle();
                            final ParcelRegionUrlEntity entityList = ParcelUtils
                                .objectToNewClass(responseResult, ParcelRegionUrlEntity.class);
                            extras.putParcelable(ParcelRegionUrlEntity.class.getSimpleName(), entityList);
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
                                SUCCESS_MESSAGE, extras, callback, "getRegionUrl");
                            return true;
                        }
                        return false;
                    }
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param remoteCapaParcelable remoteCapaParcelable
     * @param callback          callback
     */
    public void handleGetRemoteCapa(
            ParcelGetRemoteCapaEntity remoteCapaParcelable, IHwResponseCallback callback) {
        // Queries the capabilities of remote parties named by phone numbers and remote account
        // ids, forwarding the caller's query type. A RemoteDevCapaEntity reply is converted to
        // ParcelRemoteCapaEntity; a null conversion returns false.
        new RequestHelper<GetRemoteCapaEntity>(callback, "handleGetRemoteCapa") {
            @Override
            public GetRemoteCapaEntity createEntity(HmsInfo info) {
                final GetRemoteCapaEntity getRemoteCapaEntity = new GetRemoteCapaEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                getRemoteCapaEntity.setAccountId(oldHwAccount);
                getRemoteCapaEntity.setPhoneNumbers(remoteCapaParcelable.getPhoneNumbers());
                getRemoteCapaEntity.setRemoteAccountIds(remoteCapaParcelable.getRemoteAccountIds());
                getRemoteCapaEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                getRemoteCapaEntity.setQueryType(remoteCapaParcelable.getQueryType());
                getRemoteCapaEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                return getRemoteCapaEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, GetRemoteCapaEntity getRemoteCapaEntity) {
                return HwVoipManager.getInstance().getRemoteCapability(null, getRemoteCapaEntity, new ResponseHelper(callback, "handleGetRemoteCapa", 3) {
                    @Override
                    public boolean doWithParsedResponse(ParsedResponse parsedResponse,
                            IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(Object responseResult,
                            IHwResponseCallback callback) {
                        if (!(responseResult instanceof RemoteDevCapaEntity)) {
                            return false;
                        }
                        final RemoteDevCapaEntity jsonObject = (RemoteDevCapaEntity) responseResult;
                        final ParcelRemoteCapaEntity data =
                                ParcelUtils.objectToNewClass(jsonObject, ParcelRemoteCapaEntity.class);
                        if (data == null) {
                            return false;
                        }
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable(ParcelRemoteCapaEntity.class.getSimpleName(), data);
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                                bundle, callback, "handleGetRemoteCapa");
                        return true;
                    }

                    @Override
                    public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                        return super.getParsedResponse(requestId, responseMsg);
                    }
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param parcelEntity parcelEntity
     * @param callback     callback
     */
    public void handleGetRemoteDeviceInfo(
            ParcelGetRemoteDevInfoEntityV3 parcelEntity, IHwResponseCallback callback) {
        // Queries device info for remote parties. The reply goes through getRemoteDevInfo, which
        // may split it across several callbacks that share one total.
        new RequestHelper<GetRemoteDevInfoEntityV3>(callback, "GetRemoteDeviceInfo") {

            @Override
            public GetRemoteDevInfoEntityV3 createEntity(HmsInfo info) {
                final GetRemoteDevInfoEntityV3 entity = new GetRemoteDevInfoEntityV3();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                entity.setAccountId(oldHwAccount);
                entity.setPhoneNumbers(parcelEntity.getPhoneNumbers());
                entity.setRemoteAccountIds(parcelEntity.getRemoteAccountIds());
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                // The caller's primitive com version array is boxed element by element into a List
                // for the request entity.
                entity.setComVersions(Arrays.stream(parcelEntity.getComVersions()).boxed()
                    .collect(Collectors.toList()));
                entity.setQueryType(parcelEntity.getQueryType());
                // A triggered scenario of INVALID_VALUE leaves this field unset, but the scenario
                // set below is still its string form, so -1 is sent there as "-1".
                if (parcelEntity.getTriggeredScenario() != INVALID_VALUE) {
                    entity.setTriggeredScenario(parcelEntity.getTriggeredScenario());
                }
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setScenario(String.valueOf(parcelEntity.getTriggeredScenario()));
                return entity;
            }

            @Override
            public int reallyDo(HmsInfo info, GetRemoteDevInfoEntityV3 requestEntity) {
                final HwVoipManager hwVoipManager = HwVoipManager.getInstance();
                return hwVoipManager.getRemoteDeviceInfo(null, requestEntity, new ResponseHelper(callback, "GetRemoteDeviceInfo", 14) {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                            Object responseResult, IHwResponseCallback callback) {
                        return getRemoteDevInfo(responseResult, callback, "GetRemoteDeviceInfo");
                    }

                    @Override
                    public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                        return super.getParsedResponse(requestId, responseMsg);
                    }
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param deviceType deviceType
     * @param deviceId   deviceId
     * @param callback   callback
     */
    public void handleLogoutDevice(
            int deviceType, String deviceId, IHwResponseCallback callback) {
        // Logs out a device of the account, naming the target by type and id while also sending
        // the local device id and type; the plain ResponseHelper reports the result.
        new RequestHelper<GetDeviceLogoutEntity>(callback, "logoutDevice") {
            @Override
            public int reallyDo(HmsInfo info, GetDeviceLogoutEntity entity) {
                return HwVoipManager.getInstance().logoutDevice(null, entity, new ResponseHelper(callback, "logoutDevice"));
            }

            @Override
            public GetDeviceLogoutEntity createEntity(HmsInfo info) {
                final GetDeviceLogoutEntity getDeviceLogoutEntity = new GetDeviceLogoutEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                getDeviceLogoutEntity.setAccountId(oldHwAccount);
                getDeviceLogoutEntity.setLogoutDeviceType(deviceType);
                getDeviceLogoutEntity.setLogoutDeviceId(deviceId);
                getDeviceLogoutEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                getDeviceLogoutEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                return getDeviceLogoutEntity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param entityList entityList
     * @param callback   callback
     */
    public void handleModifyCallLog(
        List<ParcelCallLogModEntity> entityList, IHwResponseCallback callback) {
        // Sends every caller entry as a CallLogModEntry in one request. The onRequestSuccess
        // override reports success with no data and does not read the reply body.
        new RequestHelper<ModCallLogEntity>(callback, "ModifyCallLog") {
            @Override
            public int reallyDo(HmsInfo info, ModCallLogEntity param) {
                final HwContactManager hwContactManager = HwContactManager.getInstance();
                return hwContactManager.modifyCallLog(null, param, new ResponseHelper(callback, "ModifyCallLog") {
                    @Override
                    public void onRequestSuccess(int requestId, Object responseMsg) {
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                                null, callback, "ModifyCallLog");
                    }
                });
            }

            @Override
            public ModCallLogEntity createEntity(HmsInfo info) {
                final ModCallLogEntity modCallLogEntity = new ModCallLogEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modCallLogEntity.setAccountId(oldHwAccount);
                modCallLogEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                modCallLogEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                // The caller must pass a non-null list; an empty one sends a request with no call
                // log ids.
                for (ParcelCallLogModEntity logModEntity : entityList) {
                    final CallLogModEntry entry =
                        ParcelUtils.objectToNewClass(logModEntity, CallLogModEntry.class);
                    modCallLogEntity.addCallLogId(entry);
                }
                return modCallLogEntity;
            }
        }.startRequest();
    }

    /**
     * modify call log switch
     *
     * @param isSupportCallLog support calllog or not
     * @param callback call back
     */
    public void handleModifyCallLogSwitch(boolean isSupportCallLog, IHwResponseCallback callback) {
        // Sets the call log switch for this device; the ResponseHelper subclass body is empty, so
        // its default handling reports the result.
        new RequestHelper<ModifyCallLogSwitchEntity>(callback, "handleModifyCallLogSwitch") {
            @Override
            public ModifyCallLogSwitchEntity createEntity(HmsInfo info) {
                ModifyCallLogSwitchEntity modifyCallLogSwitchEntity = new ModifyCallLogSwitchEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modifyCallLogSwitchEntity.setAccountId(oldHwAccount);
                modifyCallLogSwitchEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                modifyCallLogSwitchEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                modifyCallLogSwitchEntity.setSupportCallLog(isSupportCallLog);
                return modifyCallLogSwitchEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, ModifyCallLogSwitchEntity param) {
                final HwVoipManager hwVoipManager = HwVoipManager.getInstance();
                return hwVoipManager.modifyCallLogSwitch(null, param, new ResponseHelper(callback, "handleModifyCallLogSwitch", 25) {
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param modifyContactNumEntity modifyContactNumEntity
     * @param aidlCallback           aidlCallback
     */
    public void handleModifyContactNum(
            ParcelModifyContactNumEntity modifyContactNumEntity, IHwResponseCallback aidlCallback) {
        // Changes the contact number by SMS code, operation type and scenario, adding the stored
        // account id and local device id but no device type.
        new RequestHelper<ModifyContactNumEntity>(aidlCallback, "ModifyContactNum") {
            @Override
            public int reallyDo(HmsInfo info, ModifyContactNumEntity entity) {
                return HwVoipManager.getInstance().modifyContactNum(null, entity, new ResponseHelper(aidlCallback, "ModifyContactNum"));
            }

            @Override
            public ModifyContactNumEntity createEntity(HmsInfo info) {
                ModifyContactNumEntity modifyContactNumRequestEntity = new ModifyContactNumEntity();
                modifyContactNumRequestEntity.setSmsCode(modifyContactNumEntity.getSmsCode());
                modifyContactNumRequestEntity.setPhoneNumber(modifyContactNumEntity.getPhoneNumber());
                modifyContactNumRequestEntity.setOperationType(modifyContactNumEntity.getOperationType());
                String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modifyContactNumRequestEntity.setAccountId(oldHwAccount);
                modifyContactNumRequestEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                modifyContactNumRequestEntity.setScenario(modifyContactNumEntity.getScenario());
                return modifyContactNumRequestEntity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param entity       entity
     * @param aidlCallback aidlCallback
     */
    public void handleModifyDeviceInfo(
            ParcelModifyDevInfoEntity entity, IHwResponseCallback aidlCallback) {
        // Modifies device info for the given or local device, with the plain result reported by a
        // ResponseHelper built with this operation's numeric code.
        new RequestHelper<ModifyDevInfoEntity>(aidlCallback, "ModifyDeviceInfo") {
            @Override
            public int reallyDo(HmsInfo info, ModifyDevInfoEntity param) {
                return HwVoipManager.getInstance().modifyDeviceInfo(
                        null, param, new ResponseHelper(aidlCallback, "ModifyDeviceInfo", 6));
            }

            @Override
            public ModifyDevInfoEntity createEntity(HmsInfo info) {
                ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modifyDevInfoEntity.setAccountId(oldHwAccount);
                // fall back to the local device when the caller gives no device
                modifyDevInfoEntity.setDeviceId(TextUtils.isEmpty(entity.getDeviceId())
                        ? CaasCommonUtil.getDeviceId() : entity.getDeviceId());
                // A device type of 0 or less counts as unset and falls back to the local type;
                // example: 0 gives the local type, 2 stays 2.
                modifyDevInfoEntity.setDeviceType(entity.getDeviceType() > 0
                        ? entity.getDeviceType() : CaasCommonUtil.getDeviceType());
                modifyDevInfoEntity.setPhoneNumber(entity.getPhoneNumber());
                // Policy and profile move from the Parcel models to the server models through a
                // JSON round trip, which carries over only fields whose names match between the
                // two classes.
                modifyDevInfoEntity.setPolicy(GsonUtils.parseObject(
                        GsonUtils.parseJsonString(entity.getPolicy()), PolicyEntity.class));
                modifyDevInfoEntity.setProfile(GsonUtils.parseObject(
                        GsonUtils.parseJsonString(entity.getProfile()), ProfileEntity.class));
                modifyDevInfoEntity.setSelectedNumberList(entity.getSelectedNumberList());
                modifyDevInfoEntity.setVerifiedNumberList(entity.getVerifiedNumberList());
                modifyDevInfoEntity.setNickName(entity.getNickName());
                // The scenario comes from the caller's triggered scenario;
                // handleUpdateComplexCapability reads getScenario from the same Parcel type
                // instead.
                modifyDevInfoEntity.setScenario(entity.getTrigeredScenario());
                modifyDevInfoEntity.setPublicName(entity.getPublicName());
                return modifyDevInfoEntity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param callback callback
     * @param deviceNotes deviceNotes
     * @param deviceComId deviceComId
     */
    public void handleModifyDeviceNotes(
            String deviceComId, String deviceNotes, IHwResponseCallback callback) {
        // Updates the notes of the device named by deviceComId; only the stored account id is
        // added, with no local device fields.
        new RequestHelper<ModifyDeviceNotesEntity>(callback, "modifyDeviceNotes") {
            @Override
            public int reallyDo(HmsInfo info, ModifyDeviceNotesEntity entity) {
                return HwVoipManager.getInstance().modifyDeviceNotes(null, entity, new ResponseHelper(callback, "modifyDeviceNotes"));
            }

            @Override
            public ModifyDeviceNotesEntity createEntity(HmsInfo info) {
                final ModifyDeviceNotesEntity modifyDeviceNotesEntity =
                    new ModifyDeviceNotesEntity();
                modifyDeviceNotesEntity.setDeviceNotes(deviceNotes);
                modifyDeviceNotesEntity.setDeviceComId(deviceComId);
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modifyDeviceNotesEntity.setAccountId(oldHwAccount);
                return modifyDeviceNotesEntity;
            }
        }.startRequest();
    }

    /**
     *
     *  modify interworking switch
     *
     * @param isSwitchInterworking switch status
     * @param callback call back
     */
    public void handleModifyInterworkingSwitch(boolean isSwitchInterworking,
            IHwResponseCallback callback) {
        // Sets the interworking switch for this device; as with the call log switch, the empty
        // ResponseHelper subclass leaves reporting to the default handling.
        new RequestHelper<ModifyInterWorkingSwitchEntity>(callback, "handleModifyInterworkingSwitch") {
            @Override
            public ModifyInterWorkingSwitchEntity createEntity(HmsInfo info) {
                ModifyInterWorkingSwitchEntity modifyInterWorkingSwitchEntity = new ModifyInterWorkingSwitchEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modifyInterWorkingSwitchEntity.setAccountId(oldHwAccount);
                modifyInterWorkingSwitchEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                modifyInterWorkingSwitchEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                modifyInterWorkingSwitchEntity.setSupportInterWorking(isSwitchInterworking);
                return modifyInterWorkingSwitchEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, ModifyInterWorkingSwitchEntity param) {
                final HwVoipManager hwVoipManager = HwVoipManager.getInstance();
                return hwVoipManager.modifyInterWorkingSwitch(null, param, new ResponseHelper(callback, "handleModifyInterworkingSwitch", 24) {
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param setFlagForProfilePicNotify setFlagForProfilePicNotify
     * @param profilePicturePrivacy      profilePicturePrivacy
     * @param callback                   callback
     */
    public void handleModifyProfilePicture(int setFlagForProfilePicNotify,
            String profilePicturePrivacy, IHwResponseCallback callback) {
        // Updates the profile picture notify flag and privacy value for the account; no device
        // fields are sent.
        new RequestHelper<ModifyProfilePictureEntity>(callback, "ModifyProfilePicture") {
            @Override
            public int reallyDo(HmsInfo info, ModifyProfilePictureEntity entity) {
                return HwVoipManager.getInstance().modifyProfilePicture(null, entity, new ResponseHelper(callback, "ModifyProfilePicture"));
            }

            @Override
            public ModifyProfilePictureEntity createEntity(HmsInfo info) {
                final ModifyProfilePictureEntity modifyProfilePictureEntity =
                    new ModifyProfilePictureEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modifyProfilePictureEntity.setAccountId(oldHwAccount);
                modifyProfilePictureEntity.setProfilePictureNotify(setFlagForProfilePicNotify);
                modifyProfilePictureEntity.setProfilePicturePrivacy(profilePicturePrivacy);
                return modifyProfilePictureEntity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param callLogEntity callLogEntity
     * @param callback      callback
     */
    public void handleQueryCallLog(
            ParcelQueryCallLogEntity callLogEntity, IHwResponseCallback callback) {
        // Queries call log records. A List reply is converted element by element into
        // ParcelCallLogEntity and returned as a parcel list; any other reply type returns false.
        new RequestHelper<QueryCallLogEntity>(callback, "QueryCallLog") {
            @Override
            public int reallyDo(HmsInfo info, QueryCallLogEntity param) {
                final HwContactManager hwContactManager = HwContactManager.getInstance();
                return hwContactManager.queryCallLog(null, param, new ResponseHelper(callback, "QueryCallLog") {
                    @Override
                    public boolean doWithParsedResponse(
                        ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                        Object responseResult, IHwResponseCallback callback) {
                        if (responseResult instanceof List) {
                            final List<Object> entityList = (List<Object>) responseResult;
                            final List<ParcelCallLogEntity> resultList =
                                ParcelUtils.arrayToNewClass(entityList, ParcelCallLogEntity.class);
                            final Bundle data = new Bundle();
                            // The class loader is set before the list is added so that reading the
                            // bundle back can resolve ParcelCallLogEntity.
                            data.setClassLoader(ParcelCallLogEntity.class.getClassLoader());
                            data.putParcelableArrayList(ParcelCallLogEntity.class.getSimpleName(), (ArrayList<ParcelCallLogEntity>) resultList);
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                                data, callback, "QueryCallLog");
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                        return HwContactManager.parseResponse(7, requestId, responseMsg);
                    }
                });
            }

            @Override
            public QueryCallLogEntity createEntity(HmsInfo info) {
                // A null caller entity still produces a request entity, see
                // createQueryCallLogEntity.
                return createQueryCallLogEntity(callLogEntity);
            }
        }.startRequest();
    }

    /**
     * query call log switch
     *
     * @param callback call back
     */
    public void handleQueryCallLogSwitch(IHwResponseCallback callback) {
        // Reads the call log switch for this device and returns it as a boolean under
        // isSupportCallLog; a reply of another type returns false.
        new RequestHelper<QueryCallLogSwitchEntity>(callback, "handleQueryCallLogSwitch") {
            @Override
            public QueryCallLogSwitchEntity createEntity(HmsInfo info) {
                QueryCallLogSwitchEntity queryCallLogSwitchEntity = new QueryCallLogSwitchEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                queryCallLogSwitchEntity.setAccountId(oldHwAccount);
                queryCallLogSwitchEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                queryCallLogSwitchEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                return queryCallLogSwitchEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, QueryCallLogSwitchEntity param) {
                final HwVoipManager hwVoipManager = HwVoipManager.getInstance();
                return hwVoipManager.queryCallLogSwitch(null, param, new ResponseHelper(callback, "handleQueryCallLogSwitch", 23) {
                    @Override
                    public boolean doWithParsedResponse(
                        ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                        Object responseResult, IHwResponseCallback callback) {
                        if (responseResult instanceof CallLogSwitchEntity) {
                            boolean isSupportCallLog = ((CallLogSwitchEntity) responseResult).isSupportCallLog();
                            final Bundle result = new Bundle();
                            result.putBoolean("isSupportCallLog", isSupportCallLog);
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
                                SUCCESS_MESSAGE, result, callback, "handleQueryCallLogSwitch");
                            return true;
                        }
                        return false;
                    }
                });
            }
        }.startRequest();
    }

    /**
     * query interworking switch
     *
     * @param callback call back
     */
    public void handleQueryInterworkingSwitch(IHwResponseCallback callback) {
        // Reads the interworking switch for this device and returns it as a boolean under
        // isSupportInterworking; a reply of another type returns false.
        new RequestHelper<QueryInterWorkingSwitchEntity>(callback, "handleQueryInterworkingSwitch") {
            @Override
            public QueryInterWorkingSwitchEntity createEntity(HmsInfo info) {
                QueryInterWorkingSwitchEntity queryInterWorkingSwitchEntity = new QueryInterWorkingSwitchEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                queryInterWorkingSwitchEntity.setAccountId(oldHwAccount);
                queryInterWorkingSwitchEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                queryInterWorkingSwitchEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                return queryInterWorkingSwitchEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, QueryInterWorkingSwitchEntity param) {
                final HwVoipManager hwVoipManager = HwVoipManager.getInstance();
                return hwVoipManager.queryInterWorkingSwitch(null, param, new ResponseHelper(callback, "handleQueryInterworkingSwitch", 22) {
                    @Override
                    public boolean doWithParsedResponse(
                        ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                        Object responseResult, IHwResponseCallback callback) {
                        if (responseResult instanceof InterWorkingSwitchEntity) {
                            boolean isSupportInterworking = ((InterWorkingSwitchEntity) responseResult).isSupportInterworking();
                            final Bundle result = new Bundle();
                            result.putBoolean("isSupportInterworking", isSupportInterworking);
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS,
                                SUCCESS_MESSAGE, result, callback, "handleQueryInterworkingSwitch");
                            return true;
                        }
                        return false;
                    }
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param parcelVoIPRequest parcelVoIPRequest
     * @param callback          callback
     */
    public void handleRegisterAccount(
        ParcelGetVoIPEntity parcelVoIPRequest, IHwResponseCallback callback) {
        // Registers the account for VoIP. This is the only RequestHelper here built with the extra
        // true argument, and the only createEntity that uses the HmsInfo it receives.
        new RequestHelper<GetVoIPEntity>(callback, "RegisterAccount", true) {
            @Override
            public GetVoIPEntity createEntity(HmsInfo info) {
                return createGetVoipEntity(info, parcelVoIPRequest);
            }

            @Override
            public int reallyDo(HmsInfo info, GetVoIPEntity getVoIPEntity) {
                return HwVoipManager.getInstance().getOwnVoIP(null, getVoIPEntity, new ResponseHelper(callback, "RegisterAccount", 1) {
                    @Override
                    public boolean doWithParsedResponse(
                            ParsedResponse parsedResponse, IHwResponseCallback callback) {
                        return false;
                    }

                    @Override
                    public boolean doWithResponseResult(
                            Object responseResult, IHwResponseCallback callback) {
                        // Only the device com id from the VoIPInfoEntity reaches the caller, under
                        // DeviceComId; the instanceof test already rejects null.
                        if (responseResult == null
                                || !(responseResult instanceof VoIPInfoEntity)) {
                            return false;
                        }
                        VoIPInfoEntity voIPInfo = (VoIPInfoEntity) responseResult;
                        String deviceComId = voIPInfo.getDeviceComId();
                        Bundle bundle = new Bundle();
                        bundle.putString("DeviceComId", deviceComId);
                        ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                                bundle, callback, "RegisterAccount");
                        return true;
                    }
                });
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param phoneNumber   phoneNumber
     * @param retryTimes retryTimes
     * @param callback   callback
     */
    public void handleRequestSmsCode(String phoneNumber, int retryTimes,
            IHwResponseCallback callback) {
        // Requests an SMS code for a phone number. The caller's retryTimes goes into the request
        // entity itself and is separate from any SdkRetryConfig.
        new RequestHelper<ReqSmsCodeEntity>(callback, "RequestSmsCode") {
            @Override
            public ReqSmsCodeEntity createEntity(HmsInfo info) {
                final ReqSmsCodeEntity smsCodeEntity = new ReqSmsCodeEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                smsCodeEntity.setAccountId(oldHwAccount);
                smsCodeEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                smsCodeEntity.setRetryTimes(retryTimes);
                smsCodeEntity.setPhoneNumber(phoneNumber);
                smsCodeEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                return smsCodeEntity;
            }

            @Override
            public int reallyDo(HmsInfo info, ReqSmsCodeEntity requestSmsCodeEntity) {
                return HwVoipManager.getInstance().requestSmsCode(null,
                        requestSmsCodeEntity, new ResponseHelper(callback, "RequestSmsCode"));
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param isGetCloudCapability isGetCloudCapability
     * @param entity               entity
     * @param aidlCallback         aidlCallback
     */
    public void handleUpdateComplexCapability(boolean isGetCloudCapability,
            ParcelModifyDevInfoEntity entity, IHwResponseCallback aidlCallback) {
        // Updates the complex capability, passing isGetCloudCapability straight to the manager.
        // Unlike handleModifyDeviceInfo, device id and type always come from the local device, and
        // no verified number list or public name is sent.
        new RequestHelper<ModifyDevInfoEntity>(aidlCallback, "updateComplexCapability") {
            @Override
            public int reallyDo(HmsInfo info, ModifyDevInfoEntity param) {
                return HwVoipManager.getInstance().updateComplexCapability(
                        isGetCloudCapability, null, param, new ResponseHelper(aidlCallback, "updateComplexCapability"));
            }

            @Override
            public ModifyDevInfoEntity createEntity(HmsInfo info) {
                ModifyDevInfoEntity modifyDevInfoEntity = new ModifyDevInfoEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                modifyDevInfoEntity.setAccountId(oldHwAccount);
                modifyDevInfoEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                modifyDevInfoEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                modifyDevInfoEntity.setPhoneNumber(entity.getPhoneNumber());
                modifyDevInfoEntity.setPolicy(GsonUtils.parseObject(
                        GsonUtils.parseJsonString(entity.getPolicy()), PolicyEntity.class));
                modifyDevInfoEntity.setProfile(GsonUtils.parseObject(
                        GsonUtils.parseJsonString(entity.getProfile()), ProfileEntity.class));
                modifyDevInfoEntity.setSelectedNumberList(
                        entity.getSelectedNumberList());
                modifyDevInfoEntity.setNickName(entity.getNickName());
                // The scenario is sent in its string form via String.valueOf, whatever its type in
                // the Parcel entity.
                modifyDevInfoEntity.setScenario(String.valueOf(entity.getScenario()));
                return modifyDevInfoEntity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param entity       entity
     * @param aidlCallback aidlCallback
     */
    public void handleUpdateContactNum(
            ParcelUpdateContactNumEntity entity, IHwResponseCallback aidlCallback) {
        // Uses the same modifyContactNum call as handleModifyContactNum but also sends the new
        // phone number, so one request both identifies the old number and supplies the
        // replacement.
        new RequestHelper<ModifyContactNumEntity>(aidlCallback, "UpdateContactNum") {
            @Override
            public int reallyDo(HmsInfo info, ModifyContactNumEntity param) {
                return HwVoipManager.getInstance().modifyContactNum(
                        null, param, new ResponseHelper(aidlCallback, "UpdateContactNum"));
            }

            @Override
            public ModifyContactNumEntity createEntity(HmsInfo info) {
                ModifyContactNumEntity requestEntity = new ModifyContactNumEntity();
                requestEntity.setSmsCode(entity.getSmsCode());
                requestEntity.setPhoneNumber(entity.getPhoneNumber());
                requestEntity.setNewPhoneNumber(entity.getNewPhoneNumber());
                requestEntity.setOperationType(entity.getOperationType());
                requestEntity.setScenario(entity.getScenario());
                String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                requestEntity.setAccountId(oldHwAccount);
                requestEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                return requestEntity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param statementVersion statementVersion
     * @param statementUpdateTime statementUpdateTime
     * @param privacyInfo privacyInfo
     * @param callback callback
     * @param isAgreePrivacyStatement isAgreePrivacyStatement
     */
    public void handleUpdatePriStatementInfo(boolean isAgreePrivacyStatement,
            String statementVersion, String statementUpdateTime, String privacyInfo,
             IHwResponseCallback callback) {
        // Records the privacy statement agreement with its version, update time and extra info,
        // plus the stored account id and local device id and type.
        new RequestHelper<PrivacyStatementEntity>(callback, "UpdatePrivacyStatementInfo") {
            @Override
            public int reallyDo(HmsInfo info, PrivacyStatementEntity entity) {
                return HwVoipManager.getInstance().updatePrivacyStatementInfo(
                        null, entity, new ResponseHelper(callback, "UpdatePrivacyStatementInfo"));
            }

            @Override
            public PrivacyStatementEntity createEntity(HmsInfo info) {
                PrivacyStatementEntity requestEntity = new PrivacyStatementEntity();
                String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                requestEntity.setAccountId(oldHwAccount);
                requestEntity.setAgreePrivacyStatement(isAgreePrivacyStatement);
                requestEntity.setPrivacyStatementUpdateTime(statementUpdateTime);
                requestEntity.setPrivacyStatementVersion(statementVersion);
                requestEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                requestEntity.setDeviceType(CaasCommonUtil.getDeviceType());
                requestEntity.setPrivacyInfo(privacyInfo);
                return requestEntity;
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param phoneNumber phoneNumber
     * @param smsCode smsCode
     * @param callback callback
     */
    public void handleVerifyPhoneNumber(String phoneNumber, String smsCode,
            IHwResponseCallback callback) {
        // Verifies a phone number with the SMS code the caller received, adding the stored account
        // id and local device id and type.
        new RequestHelper<VerifyPhoneNumberEntity>(callback, "VerifyPhoneNumber") {

            @Override
            public VerifyPhoneNumberEntity createEntity(HmsInfo info) {
                final VerifyPhoneNumberEntity entity = new VerifyPhoneNumberEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                entity.setAccountId(oldHwAccount);
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setPhoneNumber(phoneNumber);
                entity.setSmsCode(smsCode);
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                return entity;
            }

            @Override
            public int reallyDo(HmsInfo info, VerifyPhoneNumberEntity request) {
                return HwVoipManager.getInstance().verifyPhoneNumber(null, request, new ResponseHelper(callback, "VerifyPhoneNumber"));
            }
        }.startRequest();
    }

    /**
     * one api of aidl
     *
     * @param parcelEntity parcelEntity
     * @param callback     callback
     */
    public void triggerContactsAbilityQuery(
            ParcelTriggerContactAbilityQueryEntity parcelEntity, IHwResponseCallback callback) {
        // Triggers an ability query for a list of contact phone numbers, parsed with the trigger
        // operation's own numeric code; the caller's com versions are boxed into a List as in
        // handleGetRemoteDeviceInfo.
        new RequestHelper<TriggerContactAbilityQueryEntity>(callback, "triggerContactsAbilityQuery") {
            @Override
            public int reallyDo(HmsInfo info, TriggerContactAbilityQueryEntity entity) {
                final HwContactManager hwContactManager = HwContactManager.getInstance();
                return hwContactManager.triggerContactsAbilityQuery(null, entity, new ResponseHelper(callback, "triggerContactsAbilityQuery") {
                    @Override
                    public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                        return HwContactManager.parseResponse(20, requestId, responseMsg);
                    }
                });
            }

            @Override
            public TriggerContactAbilityQueryEntity createEntity(HmsInfo info) {
                final TriggerContactAbilityQueryEntity entity = new TriggerContactAbilityQueryEntity();
                final String oldHwAccount = HiHmsSpUtil.getOldHwAccount();
                entity.setAccountId(oldHwAccount);
                entity.setDeviceId(CaasCommonUtil.getDeviceId());
                entity.setDeviceType(CaasCommonUtil.getDeviceType());
                entity.setPhoneNumbers(parcelEntity.getPhoneNumberList());
                entity.setComVersions(Arrays.stream(parcelEntity.getComVersions()).boxed()
                    .collect(Collectors.toList()));
                return entity;
            }
        }.startRequest();
    }

    /**
     * user common request
     *
     * @param urlSuffix url suffix
     * @param content content
     * @param messageTag message tag
     * @param aidlCallback aidl callback
     */
    public void userCommonRequest(String urlSuffix, String content, String messageTag,
            IHwResponseCallback aidlCallback) {
        // Start time is taken before RequestHelper starts, so the measured cost includes any work
        // it does before the send as well as the network call; elapsedRealtime is unaffected by
        // wall clock changes.
        final long requestStartTime = SystemClock.elapsedRealtime();
        new RequestHelper<String>(aidlCallback, messageTag) {
            @Override
            public String createEntity(HmsInfo info) {
                // The caller's content string is passed through as the request body unchanged.
                return content;
            }

            @Override
            public int reallyDo(HmsInfo info, String entity) {
                // Sends with no retries, per the zero constants above.
                final SdkRetryConfig config = new SdkRetryConfig();
                config.setRetryTimes(REQUEST_RETRY_TIMES);
                config.setTimeInterval(REQUEST_RETRY_TIMEINTERVAL);
                return HwVoipManager.getInstance().userCommonRequest(null, urlSuffix, entity,
                    messageTag, new ResponseHelper(aidlCallback, messageTag) {
                        @Override
                        public boolean doWithParsedResponse(ParsedResponse parsedResponse,
                            IHwResponseCallback callback) {
                            final Bundle bundle = new Bundle();
                            Log.i(TAG, "user common request:" + messageTag + " success");
                            // The data member extracted by getParsedResponseInternal is returned
                            // to the caller as a JSON string under result.
                            final String result = GsonUtils.parseJsonString(parsedResponse.getJsonData());
                            bundle.putString("result", result);
                            final long requestCostTime = SystemClock.elapsedRealtime() - requestStartTime;
                            // Slow requests are reported before the success callback, so the event
                            // is sent even if the callback delivery fails.
                            if (requestCostTime > USER_COMMON_REQUEST_TIME) {
                                reportCostEvent(requestCostTime, messageTag, 5);
                            }
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                                bundle, callback, messageTag);
                            return true;
                        }

                        @Override
                        public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                            // Replies are raw JSON strings here, so they are parsed locally
                            // instead of by a manager's parseResponse.
                            return getParsedResponseInternal(responseMsg);
                        }
                    }, config);
            }
        }.startRequest();
    }

    /**
     * user common request retry
     * @param urlSuffix url suffix
     * @param content content
     * @param messageTag message tag
     * @param aidlCallback aidl callback
     * @param config retry config
     */
    public void userCommonRequestRetry(String urlSuffix, String content,
            String messageTag, IHwResponseCallback aidlCallback,
            ParcelGetSdkRetryConfigEntity config) {
        // Same flow as userCommonRequest, including cost reporting, except that retries come from
        // the caller's config.
        final long requestStartTime = SystemClock.elapsedRealtime();
        new RequestHelper<String>(aidlCallback, messageTag) {
            @Override
            public String createEntity(HmsInfo info) {
                return content;
            }

            @Override
            public int reallyDo(HmsInfo info, String entity) {
                final SdkRetryConfig retryConfig = new SdkRetryConfig();
                // A null config leaves the SdkRetryConfig at whatever defaults it is constructed
                // with.
                if (config != null) {
                    retryConfig.setRetryTimes(config.getRetryTimes());
                    retryConfig.setTimeInterval(config.getTimeInterval());
                }
                return HwVoipManager.getInstance().userCommonRequest(null, urlSuffix, entity,
                    messageTag, new ResponseHelper(aidlCallback, messageTag) {
                        @Override
                        public boolean doWithParsedResponse(ParsedResponse parsedResponse,
                            IHwResponseCallback callback) {
                            final Bundle bundle = new Bundle();
                            Log.i(TAG, "user common request retry:" + messageTag + " success");
                            final String result = GsonUtils.parseJsonString(parsedResponse.getJsonData());
                            bundle.putString("result", result);
                            final long requestCostTime = SystemClock.elapsedRealtime() - requestStartTime;
                            if (requestCostTime > USER_COMMON_REQUEST_TIME) {
                                reportCostEvent(requestCostTime, messageTag, 5);
                            }
                            ResponseHelper.doAidlResponseCallback(REQUEST_RESULT_SUCCESS, SUCCESS_MESSAGE,
                                bundle, callback, messageTag);
                            return true;
                        }

                        @Override
                        public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                            return getParsedResponseInternal(responseMsg);
                        }
                    }, retryConfig);
            }
        }.startRequest();
    }

    /**
     * user slice request
     *
     * @param urlSuffix url suffix
     * @param content content
     * @param messageTag message tag
     * @param aidlCallback aidl callback
     */
    public void userSliceRequest(String urlSuffix, String content, String messageTag,
            IHwResponseCallback aidlCallback) {
        Log.i(TAG, "userSliceRequest " + messageTag);
        // Sends like userCommonRequest with no retries, but returns the result in slices through
        // sliceResult and reports no cost event.
        new RequestHelper<String>(aidlCallback, messageTag) {
            @Override
            public String createEntity(HmsInfo info) {
                return content;
            }

            @Override
            public int reallyDo(HmsInfo info, String entity) {
                final SdkRetryConfig config = new SdkRetryConfig();
                config.setRetryTimes(REQUEST_RETRY_TIMES);
                config.setTimeInterval(REQUEST_RETRY_TIMEINTERVAL);
                return HwVoipManager.getInstance().userCommonRequest(null, urlSuffix, entity,
                    messageTag, new ResponseHelper(aidlCallback, messageTag) {
                        @Override
                        public boolean doWithParsedResponse(ParsedResponse parsedResponse,
                            IHwResponseCallback callback) {
                            // Returns true at once while the slices are still being delivered on
                            // ThreadExecutor, so the caller's callbacks arrive after this handler
                            // has finished.
                            sliceResult(messageTag, parsedResponse, callback);
                            return true;
                        }

                        @Override
                        public ParsedResponse getParsedResponse(int requestId, Object responseMsg) {
                            return getParsedResponseInternal(responseMsg);
                        }
                    }, config);
            }
        }.startRequest();
    }
}
