package com.huawei.caas.voipmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.task.SdkRetryConfig;
import com.huawei.caas.common.task.SdkRetryTask;
import com.huawei.caas.common.task.SdkRetryTaskController;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxPolicyEntity;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.CallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.CloudCapabilityEntity;
import com.huawei.caas.voipmgr.common.CloudProfileEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryEntity;
import com.huawei.caas.voipmgr.common.ComInfoQueryRspEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryEntity;
import com.huawei.caas.voipmgr.common.ConfigQueryRspEntity;
import com.huawei.caas.voipmgr.common.ConfigSetEntity;
import com.huawei.caas.voipmgr.common.DelVoIPEntity;
import com.huawei.caas.voipmgr.common.DeleteDeviceByAccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.caas.voipmgr.common.DeviceOfflineInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceOfflineInfoQueryEntity;
import com.huawei.caas.voipmgr.common.GeoCodeEntity;
import com.huawei.caas.voipmgr.common.GetCapabiltyEntity;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetConfigEntity;
import com.huawei.caas.voipmgr.common.GetDeviceDeleteEntity;
import com.huawei.caas.voipmgr.common.GetDeviceLogoutEntity;
import com.huawei.caas.voipmgr.common.GetFullResEntity;
import com.huawei.caas.voipmgr.common.GetFullResV2Entity;
import com.huawei.caas.voipmgr.common.GetRcsComTokenEntity;
import com.huawei.caas.voipmgr.common.GetRcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.GetRegionUrlEntity;
import com.huawei.caas.voipmgr.common.GetRemoteCapaEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;
import com.huawei.caas.voipmgr.common.GetSupportAreasListEntity;
import com.huawei.caas.voipmgr.common.GetThirdPartyCallIndexEntity;
import com.huawei.caas.voipmgr.common.GetThumbNailEntity;
import com.huawei.caas.voipmgr.common.GetToneResEntity;
import com.huawei.caas.voipmgr.common.GetVoIPEntity;
import com.huawei.caas.voipmgr.common.InterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.InvitedContactNumberEntity;
import com.huawei.caas.voipmgr.common.MigrateVoIPEntity;
import com.huawei.caas.voipmgr.common.ModifyCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyContactNumEntity;
import com.huawei.caas.voipmgr.common.ModifyDevInfoEntity;
import com.huawei.caas.voipmgr.common.ModifyDeviceNotesEntity;
import com.huawei.caas.voipmgr.common.ModifyInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.ModifyProfilePictureEntity;
import com.huawei.caas.voipmgr.common.ModifyRcsProfileEntity;
import com.huawei.caas.voipmgr.common.NewVoIPInfoEntity;
import com.huawei.caas.voipmgr.common.PrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.ProfilePictureEntity;
import com.huawei.caas.voipmgr.common.QueryCallLogSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryInterWorkingSwitchEntity;
import com.huawei.caas.voipmgr.common.QueryRcsProfileEntity;
import com.huawei.caas.voipmgr.common.QuicCfgParam;
import com.huawei.caas.voipmgr.common.RcsComTokenEntity;
import com.huawei.caas.voipmgr.common.RcsDeregistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsGetChallengeEntity;
import com.huawei.caas.voipmgr.common.RcsPrivacyStatementEntity;
import com.huawei.caas.voipmgr.common.RcsProfileQueryEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationEntity;
import com.huawei.caas.voipmgr.common.RcsRegistrationRequestEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityEntity;
import com.huawei.caas.voipmgr.common.RcsRemoteCapabilityQueryEntity;
import com.huawei.caas.voipmgr.common.RegionUrlEntity;
import com.huawei.caas.voipmgr.common.RemoteDevCapaEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.ReqRcsSmsCodeEntity;
import com.huawei.caas.voipmgr.common.ReqSmsCodeEntity;
import com.huawei.caas.voipmgr.common.SupportAreasEntity;
import com.huawei.caas.voipmgr.common.ThirdPartyCallIndexEntity;
import com.huawei.caas.voipmgr.common.VerifyPhoneNumberEntity;
import com.huawei.caas.voipmgr.common.VoIPInfoEntity;
import com.huawei.caas.voipmgr.resource.FullResV2JsonBean;
import com.huawei.caas.voipmgr.resource.ResourceDownloader;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiAct;
import com.huawei.usp.UspHiBase;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.base.ContextUtils;

public class HwVoipManager {
    /**
     * HTTP_REQUEST_FAIL has the same value as the default numeric status that parseResponse uses
     * when the body's status code is not a number. HTTP_REQUEST_SUCESS equals the business code
     * 20000, which is the only status that gets a typed result decoded.
     */
    public static final int HTTP_REQUEST_FAIL = 202;
    public static final int HTTP_REQUEST_SUCESS = 20000;
    /**
     * The REQUEST_* values are the requestId keys that handleRequestId switches on to pick an
     * entity class. Ids 6, 15, 24, 25 and 26 have no case there, so parseResponse returns the
     * plain ParsedResponse for them, with no typed result attached.
     */
    public static final int REQUEST_COFNIG_QUERY = 20;
    public static final int REQUEST_COMINFO_QUERY = 21;
    public static final int REQUEST_DELETE_DEVICE_BY_ACCOUNTID = 15;
    public static final int REQUEST_DEVICE_OFFLINE_INFO_QUERY = 27;
    public static final int REQUEST_GET_CAPASET_INFO = 13;
    public static final int REQUEST_GET_CONFIG_SET_INFO = 17;
    public static final int REQUEST_GET_OWN_DEVICES = 4;
    public static final int REQUEST_GET_OWN_VOIP = 1;
    public static final int REQUEST_GET_PROFILE_PIC = 7;
    public static final int REQUEST_GET_RCS_COMTOKEN = 9;
    public static final int REQUEST_GET_RCS_PROFILE_QUERY = 11;
    public static final int REQUEST_GET_RCS_REMOTE_CAPABILITY_QUERY = 12;
    public static final int REQUEST_GET_REGION_URL = 8;
    public static final int REQUEST_GET_REMOTE_CAPA = 3;
    public static final int REQUEST_GET_REMOTE_DEV_INFO = 2;
    public static final int REQUEST_GET_REMOTE_DEV_INFO_V3 = 14;
    public static final int REQUEST_GET_SUPPORT_AREAS_LIST = 19;
    public static final int REQUEST_GET_THIRD_PARTY_CALL_INDEX = 16;
    public static final int REQUEST_MIGRATE_OWN_VOIP = 5;
    public static final int REQUEST_MODIFY_CALL_LOG_SWITCH = 25;
    public static final int REQUEST_MODIFY_DEVICE_INFO = 6;
    public static final int REQUEST_MODIFY_INTER_WORKING_SWITCH = 24;
    public static final int REQUEST_QUERY_CALL_LOG_SWITCH = 23;
    public static final int REQUEST_QUERY_INTER_WORKING_SWITCH = 22;
    public static final int REQUEST_RCS_GET_CHALLENGE = 18;
    public static final int REQUEST_RCS_REGISTRATION = 10;
    public static final int SUPPORT_UPLOAD_ALL_CONTACTS_INVALID_VALUE = -1;
    public static final int USER_COMMON_REQUEST = 26;

    private static final String ACCOUNT_LIST = "accountList";
    private static final int ACTIVATE_DEVICE = 1;
    private static final int AREA_SUPPORT = 1;
    /**
     * buildHttpFailResponseAndCallback writes this status into its synthetic failure body. Because
     * it differs from 20000, a caller that runs the body through parseResponse sees a business
     * failure rather than null.
     */
    private static final int BUSINESS_REQUEST_FAIL = 20100;
    /**
     * These are bit masks over mDebugAbility: 1 is quality debug, 2 is virtual video debug and 4
     * is HTTP debug. The is*DebugEnabled methods test each bit separately, so the bits combine
     * freely.
     */
    private static final long CAAS_CLOUD_SHORT_LINK_HTTP_ENABLE = 4;
    private static final long CAAS_QUALITY_DEBUG_ENABLE = 1;
    private static final long CAAS_VIRTURAL_VIDEO_DEBUG_ENABLE = 2;
    private static final int COMM_FAILED = -1;
    private static final int FAIL = 1;
    /**
     * These are digit counts within a six-digit geocode: the whole code is county level, the first
     * four digits are city level and the first two are province level. They match the offsets that
     * isGeocodeMatch zeroes.
     */
    private static final int GEOCODE_LENGTH_COUNTY_LEVEL = 6;
    private static final int GEOCODE_PREFIX_LENGTH_CITY_LEVEL = 4;
    private static final int GEOCODE_PREFIX_LENGTH_PROVINCIAL_LEVEL = 2;
    private static final int INIT_KEY_VERSION = 1;
    private static final int INVALID_PERIOD = 0;
    private static final int INVALID_UOBJ_ID = 0;
    private static final int INVALID_VALUE = -1;
    private static final String LOG_TAG = "HwVoipManager";
    private static final String MANUFACTURER_HW = "HUAWEI";
    private static final int MAX_KEY_VERSION = 20;
    private static final int NO_ACTIVATE_DEVICE = 0;
    private static final int RESPONSE_OK = 200;
    private static final int SUCCESS = 0;
    /**
     * sDeviceId is assigned only by setDeviceId, and only with non-empty values. It picks this
     * device out of server device lists and fills the device id of third-party, emergency and tone
     * requests.
     */
    private static String sDeviceId;
    /**
     * The singleton is created under the class lock in init and cleared in destroy. parseResponse
     * checks it too and returns null while it is unset.
     */
    private static volatile HwVoipManager sInstance;
    /**
     * This flag gates getToneRes and defaults to true, so tone downloads happen unless the host
     * turns them off.
     */
    private static boolean sIsDownloadToneRes = true;
    private static String sProfile;
    /**
     * When enableHashAppName has set this flag, setBasicAppInfo reports the package name with its
     * absolute hash code appended instead of the bare name.
     */
    private boolean isHashAppNameEnable;
    /**
     * mClient supplies fresh comTokens. getRtxToken asks it only when no unexpired comToken is
     * stored; otherwise it is never used.
     */
    private IClient mClient;
    /**
     * mRtxTokenEntity and mResponseCallback hold the getRtxToken request that is waiting while
     * mClient fetches a comToken, and ClientCallback reads them back. Only one waiting request is
     * held, so a second getRtxToken before the token arrives replaces the first.
     */
    private GetRtxTokenEntity mRtxTokenEntity;
    private IResponseCallback mResponseCallback;
    /**
     * This set is backed by a ConcurrentHashMap, so checkEncryptInfo and notifyComTokenUpdated can
     * iterate it while listeners are added or removed from other threads.
     */
    private Set<IVoipEventListener> mVoipEventListeners;
    /**
     * When false, addE2eEcdhInfo clears the key fields from outgoing profiles, except for forced
     * updates from the update_public_key scenario.
     */
    private boolean mIsSupportE2e = true;
    /**
     * mDebugAbility is a bit mask set by setDebugAbility and tested against the three debug flags
     * above.
     */
    private long mDebugAbility = 0;
    /**
     * Only the entity-based init sets sDeviceType. While it is UNKNOWN, device-list matching in
     * setCfgCacheProfile and setRegisterPhoneNumberIso compares the device id alone.
     */
    private static int sDeviceType = DeviceTypeEnum.UNKNOWN.value();

    /**
     * checkEncryptInfo calls onUserEcdhInfoLost when key material is missing, and
     * notifyComTokenUpdated calls onComTokenUpdated. The latter has an empty default, so
     * implementers need to override only the loss event.
     */
    public interface IVoipEventListener {
        default void onComTokenUpdated() {
        }

        void onUserEcdhInfoLost();
    }

    /**
     * The host app supplies this through addIClient. getComTokenInfo must eventually call
     * onGetComToken on the given callback, or a waiting getRtxToken never completes.
     */
    public interface IClient {
        void getComTokenInfo(IClientCallback clientCallback);
    }


    /**
     * The default does nothing, so only the ClientCallback implementation in this class reacts to
     * a delivered auth code.
     */
    public interface IClientCallback {
        default void onGetComToken(GetComTokenEntity requestPara, String authCode) {
        }
    }

    /**
     * updateEcdhEncryptInfo(ResultCallback) reports through this. onFail receives either a status
     * code or a local result code (0 or 1) together with a short reason.
     */
    public interface ResultCallback {
        void onFail(int i, String str);

        void onSuccess();
    }

    /**
     * The constructor is private, so only init creates an instance. It installs the native
     * callback during construction, so a receiver exists before the first request is sent.
     */
    private HwVoipManager() {
        // The arguments 8, 0.9f and 1 only size the backing map; the result is a thread-safe Set
        // view used for listeners.
        this.mVoipEventListeners = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));
        setCallBack();
    }

    /**
     * Copies the key pair and its version from UspCfg group 15 (slots 4, 5 and 6) into
     * SharedPreferences, the reverse of loadEcdhKeyInfo. Nothing is saved if either key is empty
     * or the version is 0, so an incomplete pair never overwrites the stored one.
     */
    public static void saveEcdhInfo() {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] ecdhPublicKey = uspCfg.getDecByteArray(4);
        byte[] ecdhPrivateKey = uspCfg.getDecByteArray(5);
        int keyVersion = uspCfg.getUint(6);
        if (ecdhPublicKey == null || ecdhPublicKey.length <= 0 || ecdhPrivateKey == null || ecdhPrivateKey.length <= 0) {
            HwLogUtil.e(LOG_TAG, "saveEcdhInfo err!");
        } else if (keyVersion == 0) {
            HwLogUtil.e(LOG_TAG, "saveEcdhInfo fail, keyVersion: " + keyVersion);
        } else {
            SharedPreferencesUtils.saveEcdhInfo(ecdhPublicKey, ecdhPrivateKey, keyVersion);
            HwLogUtil.i(LOG_TAG, "saveEcdhInfo success!");
        }
    }

    /**
     * Returns true when the profile's public key or key version differs from what UspCfg holds, or
     * when the key pair is not valid at all. A null profile returns false. For example, a profile
     * with the same key but version 7 while UspCfg holds version 8 gives true. An empty public key
     * in UspCfg also ends at true.
     */
    private boolean ecdhKeyIsChanged(ProfileEntity profileParam) {
        if (profileParam == null) {
            return false;
        }
        if (!isE2eEcdhInfoIsValid()) {
            return true;
        }
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = uspCfg.getDecByteArray(4);
        if (pubKey != null && pubKey.length > 0) {
            String tempPubKey = new String(pubKey, StandardCharsets.UTF_8);
            int tempPubKeyVersion = uspCfg.getUint(6);
            String paramPubKey = profileParam.getPubKey();
            // Both key strings must be non-empty and the versions must be equal; an empty key on
            // either side counts as changed.
            if (!TextUtils.isEmpty(tempPubKey) && !TextUtils.isEmpty(paramPubKey) && tempPubKeyVersion == profileParam.getPubKeyVersion() && tempPubKey.equals(paramPubKey)) {
                return false;
            }
            HwLogUtil.i(LOG_TAG, "ecdhKeyIsChanged ecdh info is not equals!");
        }
        return true;
    }

    /**
     * Returns true when the two profiles differ. When they are equal, or either one is null, the
     * answer falls to ecdhKeyIsChanged on the local profile, so a null local profile always gives
     * false. For example, equal profiles with a rotated key version still return true.
     */
    private boolean shouldModifyProfileToServer(ProfileEntity localClientCap, ProfileEntity cachedProfile) {
        if (localClientCap == null || cachedProfile == null || localClientCap.equals(cachedProfile)) {
            if (!ecdhKeyIsChanged(localClientCap)) {
                return false;
            }
            HwLogUtil.i(LOG_TAG, "shouldModifyProfileToServer pubKey is not equals!");
        }
        return true;
    }

    /**
     * Reads the server profile JSON cached in UspCfg group 15 slot 3, which setCfgCacheProfile
     * writes, and returns null when that slot is empty.
     */
    private ProfileEntity getComplexProfileFromCache() {
        HwLogUtil.i(LOG_TAG, "getComplexProfileFromCache..");
        String complexCap = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        if (TextUtils.isEmpty(complexCap)) {
            return null;
        }
        return GsonUtils.parseObject(complexCap, ProfileEntity.class);
    }

    /**
     * Returns the app's client capability JSON saved earlier through saveCapabilityClient, or null
     * if none was saved.
     */
    private ProfileEntity getClientCapFromLocal() {
        String clientCap = SharedPreferencesUtils.getCapablityClient(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(clientCap)) {
            return null;
        }
        return GsonUtils.parseObject(clientCap, ProfileEntity.class);
    }

    /**
     * Returns the cloud capability JSON saved by processWithoutLocalCloudCap, or null when nothing
     * is stored.
     */
    private CloudProfileEntity getCloudCapFromLocal() {
        String cloudCap = SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine.getContext());
        if (!TextUtils.isEmpty(cloudCap)) {
            return GsonUtils.parseObject(cloudCap, CloudProfileEntity.class);
        }
        return null;
    }

    /**
     * While the key pair is invalid in either store, every registered listener is notified on each
     * call; nothing happens when the pair is valid.
     */
    public void checkEncryptInfo() {
        if (!isE2eEcdhInfoIsValid()) {
            HwLogUtil.w(LOG_TAG, "notify User ecdh encrypt infomation lost.");
            for (IVoipEventListener listener : this.mVoipEventListeners) {
                listener.onUserEcdhInfoLost();
            }
        }
    }

    /**
     * Fans the event out to every registered listener on the calling thread.
     */
    public void notifyComTokenUpdated() {
        for (IVoipEventListener listener : this.mVoipEventListeners) {
            listener.onComTokenUpdated();
        }
    }

    /**
     * True while no cloud capability JSON is stored. This sends capability flows to the server
     * first, before any local merge is tried.
     */
    private boolean shouldGetCloudCapFromServer() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine.getContext()))) {
            return false;
        }
        return true;
    }

    /**
     * Logs the raw stored JSON and reports whether it is non-empty.
     */
    private boolean isLocalClientCapExist() {
        String clientCap = SharedPreferencesUtils.getCapablityClient(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, "isLocalClientCapExist: clientCap = " + clientCap);
        return !TextUtils.isEmpty(clientCap);
    }

    /**
     * Turns a getOwnDevices list response into the single ProfileEntity of the device named in the
     * GetCapabiltyEntity. On success the wrapped callback receives that profile, which may be
     * null. If anything goes wrong it receives a synthetic failure from
     * buildHttpFailResponseAndCallback.
     */
    public class GetOwnDevicesResponseCallback implements IResponseCallback {
        private IResponseCallback callback;
        private GetCapabiltyEntity request;

        public GetOwnDevicesResponseCallback(GetCapabiltyEntity requestPara, IResponseCallback responseCallback) {
            this.request = requestPara;
            this.callback = responseCallback;
        }

        @Override
        public void onRequestSuccess(int statusCode, Object responseJson) {
            // Request id 4 makes parseResponse decode the data as a DevInfoEntity. A null result
            // also covers an uninitialised manager or a body that is not a string.
            ParsedResponse resDevInfo = HwVoipManager.parseResponse(4, statusCode, responseJson);
            if (resDevInfo == null) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, parseResponse is null");
                HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but parseResponse is null.", this.callback);
                return;
            }
            Object responseResult = resDevInfo.getResponseResult();
            if (!(responseResult instanceof DevInfoEntity)) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but ResponseResult is wrong.", this.callback);
                return;
            }
            List<DeviceEntity> deviceList = ((DevInfoEntity) responseResult).getDeviceList();
            if (deviceList == null || deviceList.size() == 0) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, deviceList is empty");
                HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but deviceList is empty.", this.callback);
                return;
            }
            for (DeviceEntity device : deviceList) {
                // A device matches only when both its id and its type are equal to the request's;
                // the first match wins, and the remaining devices are skipped.
                if (this.request.getDeviceId().equals(device.getDeviceId()) && this.request.getDeviceType() == device.getDeviceType()) {
                    ProfileEntity profileParam = device.getProfile();
                    this.callback.onRequestSuccess(statusCode, profileParam);
                    return;
                }
            }
            // This point is reached only after the whole list was scanned with no match.
            HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, device not matched.");
            HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but device not matched.", this.callback);
        }

        @Override
        public void onRequestFailure(int statusCode, Object responseJson) {
            HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices onRequestFailure, status code:" + statusCode);
            this.callback.onRequestFailure(statusCode, responseJson);
        }
    }

    /**
     * Resolves the device's effective profile in one of three ways: the server profile cached in
     * UspCfg, a server device lookup, or the local client capability ANDed with the cached cloud
     * capability. The return value holds only what is known synchronously. It is null when input
     * is invalid, when a lookup was started, or when the local merge had nothing to merge. The
     * callback receives the same profile with status 200, or the lookup's asynchronous result.
     */
    public ProfileEntity getComplexCapability(String accessToken, GetCapabiltyEntity requestPara, IResponseCallback responseCallback) {
        if (responseCallback == null) {
            HwLogUtil.e(LOG_TAG, "getComplexCapability: callback is null, return");
            return null;
        } else if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getComplexCapability: request is invalid, return");
            return null;
        } else {
            HwLogUtil.i(LOG_TAG, "getComplexCapability..");
            // The local merge is used only when both the client and cloud capability JSON are
            // stored; if either is missing, the cache or server path runs instead.
            if (!isLocalClientCapExist() || shouldGetCloudCapFromServer()) {
                HwLogUtil.i(LOG_TAG, "getComplexCapability: getComplexCap from cache or serversince local cap is null.");
                ProfileEntity profile = getComplexProfileFromCache();
                if (profile == null) {
                    AccountIdEntity ownDevicesRequest = new AccountIdEntity();
                    ownDevicesRequest.setAccountId(requestPara.getAccountId());
                    ownDevicesRequest.setDeviceType(requestPara.getDeviceType());
                    ownDevicesRequest.setScenario("");
                    HwLogUtil.i(LOG_TAG, "getComplexCapability by getOwnDevice..");
                    // A non-zero return means nothing was sent and no callback was registered, so
                    // the failure is reported here so the caller still hears back.
                    if (getOwnDevices(accessToken, ownDevicesRequest, new GetOwnDevicesResponseCallback(requestPara, responseCallback)) != 0) {
                        buildHttpFailResponseAndCallback("call getOwnDevice call failed.", responseCallback);
                    }
                } else {
                    responseCallback.onRequestSuccess(200, profile);
                }
                return profile;
            }
            HwLogUtil.i(LOG_TAG, "getComplexCapability by local cloud cap and local client cap.");
            // Both strings were confirmed non-empty by the branch above, so parsing here works on
            // stored data.
            CloudProfileEntity cloudProfileEntity = GsonUtils.parseObject(SharedPreferencesUtils.getCapabilityCloud(HwCaasEngine.getContext()), CloudProfileEntity.class);
            ProfileEntity localClientCap = GsonUtils.parseObject(SharedPreferencesUtils.getCapablityClient(HwCaasEngine.getContext()), ProfileEntity.class);
            ProfileEntity finalProfileEntity = compareClientCapWithCloudCap(localClientCap, cloudProfileEntity);
            responseCallback.onRequestSuccess(200, finalProfileEntity);
            return finalProfileEntity;
        }
    }

    /**
     * Continues getRtxToken once mClient returns an auth code. It requests a comToken with
     * getComToken and, on HTTP 200, retries getRtxToken with the waiting entity and callback. Any
     * other result goes to the waiting callback as a failure, and a missing auth code or request
     * reports -1 with no body.
     */
    public class ClientCallback implements IClientCallback {
        @Override
        public void onGetComToken(GetComTokenEntity requestPara, String authCode) {
            if (requestPara == null || TextUtils.isEmpty(authCode)) {
                HwVoipManager.this.mResponseCallback.onRequestFailure(-1, null);
            } else {
                HwVoipManager.this.getComToken(authCode, requestPara, new IResponseCallback() {
                    @Override
                    public void onRequestSuccess(int statusCode, Object responseJson) {
                        HwLogUtil.d(HwVoipManager.LOG_TAG, "getComToken Success! statusCode:" + statusCode);
                        // Only HTTP 200 triggers the retry. getRtxToken reads the stored comToken
                        // again, and if none is usable yet it asks mClient once more.
                        if (statusCode == 200) {
                            HwVoipManager hwVoipManager = HwVoipManager.this;
                            hwVoipManager.getRtxToken(hwVoipManager.mRtxTokenEntity, HwVoipManager.this.mResponseCallback);
                            return;
                        }
                        HwVoipManager.this.mResponseCallback.onRequestFailure(statusCode, responseJson);
                    }

                    @Override
                    public void onRequestFailure(int statusCode, Object responseJson) {
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getComToken is invalid");
                        HwVoipManager.this.mResponseCallback.onRequestFailure(statusCode, responseJson);
                    }
                });
            }
        }
    }

    /**
     * Finds this device by sDeviceId and, unless sDeviceType is UNKNOWN, by type, then caches its
     * profile string in UspCfg and SharedPreferences. No match, an empty list or an unset
     * sDeviceId leaves the cache as it was.
     */
    public static void setCfgCacheProfile(DevInfoEntity devInfo) {
        List<DeviceEntity> deviceList = devInfo.getDeviceList();
        if (deviceList != null && deviceList.size() != 0) {
            Iterator<DeviceEntity> it = deviceList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    return;
                }
                DeviceEntity device = it.next();
                // The null checks on the device and its id let the list contain incomplete entries
                // without throwing.
                if (device != null && device.getDeviceId() != null && device.getDeviceId().equals(sDeviceId) && (sDeviceType == DeviceTypeEnum.UNKNOWN.value() || device.getDeviceType() == sDeviceType)) {
                    setCfgCacheProfile(device.getProfileStr());
                    return;
                }
            }
        }
    }

    /**
     * Finds this device's phone number with the same id and type match as setCfgCacheProfile, then
     * records that number's country ISO as the registered country. When nothing matches, the
     * lookup is given a null number.
     */
    public static void setRegisterPhoneNumberIso(DevInfoEntity devInfo) {
        if (devInfo == null) {
            HwLogUtil.e(LOG_TAG, "setRegisterPhoneNumberIso: devInfoEntity is null, return.");
            return;
        }
        HwLogUtil.i(LOG_TAG, "setRegisterPhoneNumberIso");
        List<DeviceEntity> deviceList = devInfo.getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        String phoneNumber = null;
        for (DeviceEntity device : deviceList) {
            String deviceId = sDeviceId;
            if (deviceId != null && device != null && deviceId.equals(device.getDeviceId()) && (sDeviceType == DeviceTypeEnum.UNKNOWN.value() || device.getDeviceType() == sDeviceType)) {
                phoneNumber = device.getPhoneNumber();
                break;
            }
        }
        // This runs even when no device matched, so the registered country is always reset from
        // whatever number was found.
        PhoneNumberUtils.setRegisterNumberCountryIso(PhoneNumberUtils.getCountryIsoFromNumber(phoneNumber));
    }

    /**
     * Logs and returns null until init succeeds, and again after destroy.
     */
    public static synchronized HwVoipManager getInstance() {
        if (sInstance == null) {
            Log.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * Creates the singleton on the first successful call and records the device id. Later calls
     * skip creation but still reload the ECDH keys from SharedPreferences into UspCfg. If the
     * native layer fails to start it returns null and leaves sInstance null, so a later call tries
     * again.
     */
    @Deprecated
    public static HwVoipManager init(String serverAddr, String deviceId, String userName, String pwd) {
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HwVoipManager.");
                // Makes sure the trace manager singleton exists before UspHiAct.initial runs.
                CaasTraceManager.getInstance();
                int initResult = UspHiAct.initial();
                if (initResult != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwVoipManager();
                setDeviceId(deviceId);
            }
            // This runs on every call, so calling init again refreshes UspCfg from the stored key
            // pair.
            loadEcdhKeyInfo();
            return sInstance;
        }
    }

    /**
     * Behaves like the other init but also records the device type, and on every call it copies
     * the stored timeout and P2P settings into UspCfg. A null entity returns null without touching
     * the singleton.
     */
    public static HwVoipManager init(HwVoipManagerParaEntity hwVoipManagerParaEntity) {
        if (hwVoipManagerParaEntity == null) {
            HwLogUtil.e(LOG_TAG, "hwVoipManagerParaEntity is null.");
            return null;
        }
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.i(LOG_TAG, "create HwVoipManager.");
                CaasTraceManager.getInstance();
                int initResult = UspHiAct.initial();
                if (initResult != 0) {
                    HwLogUtil.e(LOG_TAG, "UspHiAct initial failed.");
                    return null;
                }
                sInstance = new HwVoipManager();
                setDeviceId(hwVoipManagerParaEntity.getDeviceId());
                // The device type is set only when the instance is first created; a later init
                // with a different type keeps the earlier value.
                sDeviceType = hwVoipManagerParaEntity.getDeviceType();
            }
            loadEcdhKeyInfo();
            // This runs after loadEcdhKeyInfo on every call, whether or not the instance already
            // existed.
            loadSpInCfg();
            return sInstance;
        }
    }

    /**
     * Installs HwVoipMgrCallBack for this solution id; destroy removes it through unsetCallBack.
     */
    private static void setCallBack() {
        HwVoipMgrCallBack callback = new HwVoipMgrCallBack();
        UspHiAct.setCallback(HwCaasEngine.getSolutionId(), callback);
    }

    private static void unsetCallBack() {
        UspHiAct.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * Read by getToneRes on each call, so the change takes effect for the next tone request.
     */
    public static void setIsDownloadToneResForLocale(boolean isDownloadToneRes) {
        sIsDownloadToneRes = isDownloadToneRes;
    }

    /**
     * Empty ids are ignored and sDeviceId keeps its previous value. Otherwise the id is also saved
     * as the short device id in SharedPreferences.
     */
    public static void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.w(LOG_TAG, "setDeviceId fail, device id is empty!");
            return;
        }
        sDeviceId = deviceId;
        SharedPreferencesUtils.saveShortDeviceId(HwCaasEngine.getContext(), deviceId);
    }

    /**
     * Copies the key pair and version from SharedPreferences into UspCfg group 15, the inverse of
     * saveEcdhInfo. It writes even when values are missing, which empties UspCfg too.
     * isE2eEcdhInfoIsValid then reports false, and addE2eEcdhInfo will generate a new pair when
     * E2E is on.
     */
    public static void loadEcdhKeyInfo() {
        String pubKey = SharedPreferencesUtils.getEcdhPublicKey(HwCaasEngine.getContext());
        String prvKey = SharedPreferencesUtils.getEcdhPrivateKey(HwCaasEngine.getContext());
        int keyVersion = SharedPreferencesUtils.getEcdhKeyVersion(HwCaasEngine.getContext());
        // Both keys are masked before logging, and the version is logged as is.
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "loadEcdhKeyInfo keyVersion: %s, pubKey: %s, prvKey: %s", Integer.valueOf(keyVersion), MoreStrings.maskPhoneNumber(pubKey), MoreStrings.maskPhoneNumber(prvKey)));
        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(prvKey) || keyVersion == 0) {
            HwLogUtil.e(LOG_TAG, "load ecdh encrypt info err!");
        } else {
            HwLogUtil.i(LOG_TAG, "load ecdh encrypt info success!");
        }
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        uspCfg.setString(4, pubKey);
        uspCfg.setString(5, prvKey);
        uspCfg.setUint(6, keyVersion);
    }

    /**
     * Applies saved network settings to UspCfg: the connection timeout to group 15 slot 7, and P2P
     * relay support and wait time to group 22 slots 9 and 10. Values of zero or below are skipped
     * and the native values are kept.
     */
    private static void loadSpInCfg() {
        int connTimeOut = SharedPreferencesUtils.getConnTimeOut(HwCaasEngine.getContext());
        int supportP2pRelay = SharedPreferencesUtils.getSupportP2pRelay(HwCaasEngine.getContext());
        int p2pWaitRspMaxTime = SharedPreferencesUtils.getP2pWaitRspMaxTime(HwCaasEngine.getContext());
        HwLogUtil.i(LOG_TAG, "load sp in cfg connTimeout " + connTimeOut + ", supportP2pRelay:" + supportP2pRelay + ", p2pWaitRspMaxTime:" + p2pWaitRspMaxTime);
        // A zero or negative value means no timeout was saved, so the native value stays.
        if (connTimeOut > 0) {
            new UspCfg(HwCaasEngine.getInitialInstanceId(), 15).setUint(7, connTimeOut);
        }
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 22);
        if (supportP2pRelay > 0) {
            uspCfg.setUint(9, supportP2pRelay);
        }
        if (p2pWaitRspMaxTime > 0) {
            uspCfg.setUint(10, p2pWaitRspMaxTime);
        }
    }

    /**
     * True when an app id is stored; the token is not checked here.
     */
    public static boolean isAppIdValid() {
        return !TextUtils.isEmpty(SharedPreferencesUtils.getAppId(HwCaasEngine.getContext()));
    }

    /**
     * True only with a non-empty app id and rtnToken whose expiry, stored in whole seconds, is
     * still ahead of now. An expiry of 0 counts as expired.
     */
    public static boolean isAppIdAndRtcTokenValid() {
        String appId = SharedPreferencesUtils.getAppId(HwCaasEngine.getContext());
        String rtnToken = SharedPreferencesUtils.getRtnToken(HwCaasEngine.getContext());
        Long rtnTokenExpires = SharedPreferencesUtils.getRtnTokenExp(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(rtnToken)) {
            return false;
        }
        // The current time is truncated to seconds. For example, expiry 1000 at 999.5 s gives 1000
        // - 999 = 1 > 0, so true; at 1000.2 s it gives 0, so false.
        if (rtnTokenExpires.longValue() != 0 && rtnTokenExpires.longValue() - (Calendar.getInstance().getTimeInMillis() / 1000) > 0) {
            return true;
        }
        HwLogUtil.d(LOG_TAG, "isAppIdAndRtcTokenValid is false for rtnToken expires");
        return false;
    }

    /**
     * Null is ignored, and a new client replaces the previous one.
     */
    public void addIClient(IClient client) {
        if (client != null) {
            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "addIClient.. client = %s", client));
            this.mClient = client;
        }
    }

    /**
     * Deactivates the native layer, removes the callback and clears the singleton. getInstance
     * returns null until init runs again and builds a new manager with an empty listener set and
     * no client.
     */
    public static synchronized void destroy() {
        synchronized (HwVoipManager.class) {
            HwLogUtil.i(LOG_TAG, "destroy HwVoipManager");
            UspHiAct.deactivate();
            unsetCallBack();
            sInstance = null;
        }
    }

    /**
     * Affects only later setBasicAppInfo calls; there is no way to turn it off again.
     */
    public void enableHashAppName() {
        this.isHashAppNameEnable = true;
    }

    public boolean isHashAppNameEnable() {
        return this.isHashAppNameEnable;
    }

    /**
     * Affects later profile updates through addE2eEcdhInfo; keys already in UspCfg are kept.
     */
    public void setIsSupportE2e(boolean isSupportE2e) {
        this.mIsSupportE2e = isSupportE2e;
    }

    /**
     * Turns on statistics reporting in UspCfg group 15: slot 10 is set to enabled and slot 11 to
     * the interval. System properties under ro.hwvoip.debug override either value when set, with
     * -1 meaning unset. For example, a property interval of 30 with an argument of 60 writes 30.
     */
    public void enableStatisticsReport(int reportInterval) {
        HwLogUtil.i(LOG_TAG, "enableStatisticsReport, reportInterval: " + reportInterval);
        int debugEnableReport = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enableStatisticsReport", -1);
        int debugInterval = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.statisticsReportInterval", -1);
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 15);
        if (debugEnableReport != -1) {
            HwLogUtil.i(LOG_TAG, "debug enableStatisticsReport, enableReport: " + debugEnableReport);
            uspCfg.setUint(10, debugEnableReport);
        } else {
            uspCfg.setUint(10, 1);
        }
        if (debugInterval != -1) {
            HwLogUtil.i(LOG_TAG, "debug enableStatisticsReport, interval: " + debugInterval);
            uspCfg.setUint(11, debugInterval);
        } else {
            uspCfg.setUint(11, reportInterval);
        }
    }

    /**
     * Registration request, message type 0. It adds RTX ability bits to the profile's call
     * features and attaches ECDH key data, generating a pair if needed. It also records the phone
     * number and profile JSON with RestfulRspCallback alongside the callback. The entity's own
     * profile is changed in place before assembleRegisterMsg serialises it.
     */
    public int getOwnVoIP(String accessToken, GetVoIPEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getOwnVoIp GetVoIPEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getOwnVoIP");
        String profileStr = null;
        ProfileEntity profileParam = entity.getProfile();
        if (profileParam != null) {
            // This must come before addE2eEcdhInfo and assembleRegisterMsg so that the serialised
            // profile already carries the merged bits.
            profileParam.setSupportCallFeature(getCallServiceIncludeRtx(profileParam));
        } else {
            profileParam = new ProfileEntity();
            HwLogUtil.w(LOG_TAG, "getOwnVoIP profileEntity is null");
        }
        // If the entity had no profile, this fills a fresh object used only for the addProfile
        // record; the message itself then carries the entity's null profile.
        addE2eEcdhInfo(profileParam, false);
        UspMessage rspMsg = createMsg(reqId, 0, accessToken, entity.getScenario());
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        assembleRegisterMsg(rspMsg, entity);
        RestfulRspCallback.addCallback(reqId, callback);
        RestfulRspCallback.addPhoneNumber(reqId, entity.getPhoneNumber());
        RestfulRspCallback.addFaultEvent(reqId, 150, 0);
        // The profile JSON is recorded under this request id so the response handler can relate it
        // to the request.
        String localProfileStr = GsonUtils.parseJsonString(profileParam);
        if (localProfileStr != null) {
            profileStr = localProfileStr;
        }
        RestfulRspCallback.addProfile(reqId, profileStr);
        return rspMsg.send();
    }

    /**
     * Uses the same fields as getOwnVoIP but message type 49, and sends the profile exactly as
     * given. No RTX bits or key data are added, and no phone number or profile is recorded with
     * the dispatcher.
     */
    public int registerVoipForOther(String accessToken, GetVoIPEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "registerVoipForOther GetVoIPEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "registerVoipForOther");
        UspMessage rspMsg = createMsg(reqId, 49, accessToken, entity.getScenario());
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        assembleRegisterMsg(rspMsg, entity);
        RestfulRspCallback.addCallback(reqId, callback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 113);
        return rspMsg.send();
    }

    /**
     * Decides whether the profile advertises an ECDH public key. A failed key generation, or E2E
     * being off without a forced update, makes setEcdhInfoToProfile clear the key fields. A forced
     * update always generates a new pair, even when the current one is valid.
     */
    private void addE2eEcdhInfo(ProfileEntity profileParam, boolean isForceUpdate) {
        if (profileParam == null) {
            HwLogUtil.w(LOG_TAG, "addE2eEcdhInfo fail, profileEntity is null");
            return;
        }
        boolean isSafeMode = false;
        if (this.mIsSupportE2e || isForceUpdate) {
            // Reuse the existing key pair unless an update is forced, otherwise generate a new one.
            if (isE2eEcdhInfoIsValid() && !isForceUpdate) {
                isSafeMode = true;
            } else if (UspHiAct.genEcdhKeyPair(HwCaasEngine.getInitialInstanceId()) != 0) {
                HwLogUtil.e(LOG_TAG, "addE2eEcdhInfo genEcdhKeyPair is err!");
            } else {
                isSafeMode = makePubKeyVersion();
            }
        }
        HwLogUtil.i(LOG_TAG, "addE2eEcdhInfo is supportE2e: " + this.mIsSupportE2e + ", safeMode: " + isSafeMode);
        setEcdhInfoToProfile(profileParam, isSafeMode);
    }

    /**
     * Reads the new public key from UspCfg slot 4 and stores a version derived from it in slot 6.
     * A non-null but empty key still returns true; setEcdhInfoToProfile then finds it empty and
     * clears the fields. A hash of 0 gives version 0, which saveEcdhInfo and loadEcdhKeyInfo treat
     * as no version. Math.abs of Integer.MIN_VALUE stays negative.
     */
    private boolean makePubKeyVersion() {
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] pubKey = uspCfg.getDecByteArray(4);
        if (pubKey != null) {
            // The key version is derived from the hash of the new public key.
            int keyVersion = Math.abs(new String(pubKey, StandardCharsets.UTF_8).hashCode());
            uspCfg.setUint(6, keyVersion);
            HwLogUtil.i(LOG_TAG, "addE2eEcdhInfo generate new key pair, new version:" + keyVersion);
            return true;
        }
        HwLogUtil.w(LOG_TAG, "addE2eEcdhInfo fail, pubKey is null");
        return false;
    }

    /**
     * When isSafeMode is true, the profile takes the UspCfg public key and version only if both
     * keys are non-empty. In every other case the flag, version and key are reset to false, 0 and
     * null, so the profile carries no key from an earlier call.
     */
    private void setEcdhInfoToProfile(ProfileEntity profileParam, boolean isSafeMode) {
        if (!isSafeMode) {
            profileParam.setSupportSafeMode(false);
            profileParam.setPubKeyVersion(0);
            profileParam.setPubKey(null);
            return;
        }
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] ecdhPublicKey = uspCfg.getDecByteArray(4);
        byte[] ecdhPrivateKey = uspCfg.getDecByteArray(5);
        int keyVersion = uspCfg.getUint(6);
        if (ecdhPublicKey != null && ecdhPublicKey.length > 0 && ecdhPrivateKey != null && ecdhPrivateKey.length > 0) {
            profileParam.setPubKey(new String(ecdhPublicKey, StandardCharsets.UTF_8));
            profileParam.setPubKeyVersion(keyVersion);
            profileParam.setSupportSafeMode(true);
            return;
        }
        HwLogUtil.e(LOG_TAG, "setEcdhInfoToProfile encrypt info is null!");
        profileParam.setSupportSafeMode(false);
        profileParam.setPubKeyVersion(0);
        profileParam.setPubKey(null);
    }

    /**
     * ORs the early-join bit from getLocalAbility into the current features. For example, features
     * 0x1 with early join on become 0x100001; with it off they stay 0x1.
     */
    private long getCallServiceIncludeLocalAbility(ProfileEntity profileParam) {
        return profileParam.getSupportCallFeature() | getLocalAbility();
    }

    /**
     * Pushes the stored RTX policy to RtxEngineManager first, so updateComplexRtxAbility works
     * with the current policy, and then sets the fixed bits 0x20880. For example, an update result
     * of 0x1 becomes 0x20881.
     */
    private long getCallServiceIncludeRtx(ProfileEntity profileParam) {
        long supportCallFeature = profileParam.getSupportCallFeature();
        setTrsRtxPolicy();
        return RtxEngineManager.getInstance().updateComplexRtxAbility(supportCallFeature) | 0x20880L;
    }

    private long getLocalAbility() {
        // Early join ability bit.
        return RtxEngineManager.getInstance().isEarlyJoinEnabled() ? 1048576L : 0L;
    }

    /**
     * The comToken expiry is stored in milliseconds and compared with the current time; a stored 0
     * or any past value gives false. Only the expiry is checked here, and createMsg separately
     * checks the token format.
     */
    private boolean canUseComToken() {
        long remainingTime = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext()) - Calendar.getInstance().getTimeInMillis();
        if (remainingTime <= 0) {
            HwLogUtil.w(LOG_TAG, "can't use ComToken. expiry: " + remainingTime, true);
            return false;
        }
        return true;
    }

    /**
     * Same check as canUseComToken, for the RCS token's separately stored expiry. clearRcsComToken
     * sets that expiry to 0, which makes this false.
     */
    private boolean canUseRcsComToken() {
        long remainingTime = SharedPreferencesUtils.getRcsComTokenExpiry(HwCaasEngine.getContext()) - Calendar.getInstance().getTimeInMillis();
        if (remainingTime <= 0) {
            HwLogUtil.w(LOG_TAG, "can't use rcsComToken. expiry: " + remainingTime, true);
            return false;
        }
        return true;
    }

    /**
     * Zeroing the expiry makes canUseRcsComToken false, so createRcsMsg returns null until a new
     * token and expiry are stored.
     */
    private void clearRcsComToken() {
        HwLogUtil.d(LOG_TAG, "clearRcsComToken is started: ");
        SharedPreferencesUtils.saveRcsComTokenExpiry(HwCaasEngine.getContext(), 0L);
        SharedPreferencesUtils.saveRcsComToken(HwCaasEngine.getContext(), "");
    }

    /**
     * Writes device and app identity into UspCfg group 16. Slot 20 gets emuiVersion, or
     * HwCaasUtil's OS version when emuiVersion is empty and the manufacturer matches
     * MANUFACTURER_HW. The return is the bitwise OR of the five later writes (model, app version,
     * package, OS string, SDK version), so a non-zero code from any of them shows up. An empty
     * swVersion returns 1 before anything is written.
     */
    public int setBasicAppInfo(String channel, String swVersion, String appName, String harmonyOsVersion, String emuiVersion) {
        if (TextUtils.isEmpty(swVersion)) {
            HwLogUtil.e(LOG_TAG, "app version is null");
            return 1;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 16);
        if (TextUtils.isEmpty(emuiVersion)) {
            String manufacturer = Build.MANUFACTURER;
            HwLogUtil.d(LOG_TAG, "MANUFACTURER: " + manufacturer);
            if (MANUFACTURER_HW.equalsIgnoreCase(manufacturer)) {
                uspCfg.setString(20, HwCaasUtil.getOsVersion());
            }
        } else {
            HwLogUtil.i(LOG_TAG, "emuiVersion: " + emuiVersion);
            uspCfg.setString(20, emuiVersion);
        }
        String sourcePkgName = HwCaasUtil.getPackageName(HwCaasEngine.getContext());
        // For example, with hashing on, package a.b (hash 94741) is reported as a.b94741.
        if (this.isHashAppNameEnable && !TextUtils.isEmpty(sourcePkgName)) {
            sourcePkgName = sourcePkgName + Math.abs(sourcePkgName.hashCode());
        }
        String osVersionInner = "";
        // The first branch always produces a non-empty string because of its prefix, so the
        // Android release string is used only when isHarmonySystem is false.
        if (CompatibleUtil.isHarmonySystem()) {
            osVersionInner = "Harmony " + CompatibleUtil.getSystemProperty("hw_sc.build.platform.version", "");
        }
        if (TextUtils.isEmpty(osVersionInner)) {
            osVersionInner = "Android " + Build.VERSION.RELEASE;
        }
        HwLogUtil.i(LOG_TAG, "osVersionInner:" + osVersionInner);
        int retCode = uspCfg.setString(17, Build.MODEL);
        int retCode2 = retCode | uspCfg.setString(16, swVersion);
        int retCode3 = retCode2 | uspCfg.setString(15, sourcePkgName);
        int retCode4 = uspCfg.setString(56, osVersionInner) | retCode3;
        int retCode5 = uspCfg.setString(25, HwCaasEngine.getVersion());
        printSdkVer();
        return retCode4 | retCode5;
    }

    /**
     * Logs the app version read back from UspCfg group 16 slot 16 and the SDK version, with dots
     * turned into dashes and the word android into an asterisk. For example, 1.2.3 is logged as
     * 1-2-3.
     */
    private void printSdkVer() {
        String appVer = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 16);
        if (!TextUtils.isEmpty(appVer)) {
            appVer = appVer.replace('.', '-');
        }
        String sdkVer = HwCaasEngine.getVersion().replace('.', '-').replace("android", "*");
        HwLogUtil.i(LOG_TAG, "appVer: " + appVer + ", sdkVer: " + sdkVer);
    }

    /**
     * Entry point for publishing the app's capability profile. With toServer, or with no cached
     * cloud capability, it fetches the cloud capability first. Otherwise it decides from local
     * caches whether a modifyDeviceInfo is needed, and answers with a synthetic success when
     * nothing changed. The int returned covers only the first step taken synchronously.
     */
    public int updateComplexCapability(boolean toServer, String accessToken, ModifyDevInfoEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid() || requestPara.getProfile() == null) {
            HwLogUtil.e(LOG_TAG, "updateComplexCapability ModifyDevInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updateComplexCapability: profileEntity of app is " + requestPara.getProfile());
        if (shouldGetCloudCapFromServer() || toServer) {
            return processWithoutLocalCloudCap(accessToken, requestPara, responseCallback);
        }
        return processWithLocalCloudCap(accessToken, requestPara, responseCallback);
    }

    /**
     * Fetches the cloud capability, caches both the cloud profile and the app's profile JSON,
     * masks the app profile against the cloud one, and then always sends modifyDeviceInfo. The
     * callback receives that result, or a synthetic failure if any step breaks.
     */
    private int processWithoutLocalCloudCap(String accessToken, ModifyDevInfoEntity modifyDevInfoEntity, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithoutLocalCloudCap: get cloud cap from server..");
        GetCapabiltyEntity cap = new GetCapabiltyEntity();
        cap.setAccountId(modifyDevInfoEntity.getAccountId());
        cap.setDeviceId(modifyDevInfoEntity.getDeviceId());
        cap.setDeviceModel(Build.MODEL);
        cap.setDeviceType(modifyDevInfoEntity.getDeviceType());
        cap.setScenario(modifyDevInfoEntity.getScenario());
        return getCapabilitySetInfo(accessToken, cap, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                ParsedResponse parsedResult = HwVoipManager.parseResponse(13, statusCode, response);
                if (parsedResult == null) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getCapabilitySetInfo fail, parseResponse is null.");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getCapabilitySetInfo success, but parseResponse is null.", responseCallback);
                    return;
                }
                Object responseResult = parsedResult.getResponseResult();
                if (!(responseResult instanceof CloudCapabilityEntity)) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getCapabilitySetInfo: CloudCapabilityEntity wrong, " + responseResult);
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getCapabilitySetInfo success, but ResponseResult is wrong.", responseCallback);
                    return;
                }
                CloudCapabilityEntity cloudCapabilityEntity = (CloudCapabilityEntity) responseResult;
                // The client JSON is saved before compareClientCapWithCloudCap masks the profile
                // in place. The stored copy therefore keeps the app's unmasked flags, while the
                // profile that is sent carries the masked ones.
                SharedPreferencesUtils.saveCapabilityCloud(HwCaasEngine.getContext(), cloudCapabilityEntity.getProfile());
                SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(), GsonUtils.parseJsonString(modifyDevInfoEntity.getProfile()));
                CloudProfileEntity cloudProfileEntity = GsonUtils.parseObject(cloudCapabilityEntity.getProfile(), CloudProfileEntity.class);
                // The return value is not needed: the masking is applied to modifyDevInfoEntity's
                // profile in place. If the cloud JSON does not parse, no masking happens and the
                // app's flags are sent as given.
                HwVoipManager.this.compareClientCapWithCloudCap(modifyDevInfoEntity.getProfile(), cloudProfileEntity);
                if (HwVoipManager.this.modifyDeviceInfo(accessToken, modifyDevInfoEntity, responseCallback) != 0) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getCapabilitySetInfo: modifyDeviceInfo fail");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("modifyDeviceInfo call failed.", responseCallback);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object responseJson) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getCapabilitySetInfo onRequestFailure, status code:" + statusCode);
                if (responseCallback != null) {
                    responseCallback.onRequestFailure(statusCode, responseJson);
                }
            }
        });
    }

    /**
     * Masks the requested profile against the locally stored cloud capability and compares it with
     * the server profile. Only a difference, or a changed key, triggers modifyDeviceInfo. If no
     * cloud capability can be read, the merge yields null, shouldModifyProfileToServer returns
     * false, and the callback gets a synthetic success.
     */
    private int processWithComplexCapCache(String accessToken, ModifyDevInfoEntity requestPara, ProfileEntity cachedProfile, IResponseCallback responseCallback) {
        CloudProfileEntity cloudProfileEntity = getCloudCapFromLocal();
        ProfileEntity finalProfileEntity = compareClientCapWithCloudCap(requestPara.getProfile(), cloudProfileEntity);
        if (shouldModifyProfileToServer(finalProfileEntity, cachedProfile)) {
            HwLogUtil.i(LOG_TAG, "processWithComplexCapCache: modify profile to server..");
            int ret = modifyDeviceInfo(accessToken, requestPara, responseCallback);
            // A non-zero result is returned to the caller instead of going to the callback.
            // processWithoutComplexCapCache turns it into a callback failure on its own path.
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "processWithComplexCapCache: modifyDeviceInfo fail");
                return ret;
            }
        } else {
            HwLogUtil.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            buildHttpSuccessResponseAndCallback("result is success", responseCallback);
        }
        return 0;
    }

    /**
     * Fetches the device list to recover this device's server-side profile, then continues as if
     * it had been cached. If no device matches, responseCallback receives a failure.
     */
    private int processWithoutComplexCapCache(String accessToken, ModifyDevInfoEntity requestPara, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithoutComplexCapCache:GetOwnDevice..");
        AccountIdEntity accountId = new AccountIdEntity();
        accountId.setAccountId(requestPara.getAccountId());
        accountId.setDeviceType(requestPara.getDeviceType());
        accountId.setScenario("Caas:update_complex_capability");
        int ret = getOwnDevices(accessToken, accountId, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                ParsedResponse resDevInfo = HwVoipManager.parseResponse(4, statusCode, response);
                if (resDevInfo == null) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, parseResponse is null");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but parseResponse is null.", responseCallback);
                    return;
                }
                Object responseResult = resDevInfo.getResponseResult();
                if (!(responseResult instanceof DevInfoEntity)) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, DevInfoEntity is wrong");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but ResponseResult is wrong.", responseCallback);
                    return;
                }
                List<DeviceEntity> deviceList = ((DevInfoEntity) responseResult).getDeviceList();
                if (deviceList == null || deviceList.size() == 0) {
                    HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, deviceList is empty");
                    HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but deviceList is empty.", responseCallback);
                    return;
                }
                Iterator<DeviceEntity> it = deviceList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DeviceEntity device = it.next();
                    // Only the first device matching both id and type is used; its profile stands
                    // in for the missing UspCfg cache.
                    if (requestPara.getDeviceId().equals(device.getDeviceId()) && requestPara.getDeviceType() == device.getDeviceType()) {
                        if (HwVoipManager.this.processWithComplexCapCache(accessToken, requestPara, device.getProfile(), responseCallback) != 0) {
                            HwVoipManager.this.buildHttpFailResponseAndCallback("modifyDeviceInfo call failed.", responseCallback);
                        }
                        return;
                    }
                }
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices fail, device not matched.");
                HwVoipManager.this.buildHttpFailResponseAndCallback("getOwnDevice success, but device not matched.", responseCallback);
            }

            @Override
            public void onRequestFailure(int statusCode, Object responseJson) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getOwnDevices onRequestFailure, status code:" + statusCode);
                if (responseCallback != null) {
                    responseCallback.onRequestFailure(statusCode, responseJson);
                }
            }
        });
        // When getOwnDevices itself fails nothing was registered, so the callback is not called
        // and only the returned code reports it.
        if (ret != 0) {
            HwLogUtil.e(LOG_TAG, "processWithoutComplexCapCache: getOwnDevices fail");
        }
        return ret;
    }

    /**
     * Cloud capability is known to be stored here; what remains is whether a client capability was
     * saved before.
     */
    private int processWithLocalCloudCap(String accessToken, ModifyDevInfoEntity requestPara, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithLocalCloudCap: get cloud cap from local..");
        if (!isLocalClientCapExist()) {
            return processWithoutLocalClientCap(accessToken, requestPara, responseCallback);
        }
        return processWithLocalClientCap(accessToken, requestPara, responseCallback);
    }

    /**
     * Compares the app's new profile with the one saved last time. If they are equal and the key
     * is unchanged, the callback gets a synthetic success and no request is sent. Otherwise the
     * new profile is saved, masked in place against the cached cloud capability and sent.
     */
    private int processWithLocalClientCap(String accessToken, ModifyDevInfoEntity requestPara, IResponseCallback responseCallback) {
        ProfileEntity localClientCap = getClientCapFromLocal();
        if (localClientCap != null) {
            HwLogUtil.i(LOG_TAG, "processWithLocalClientCap:localClientCap = " + localClientCap.toString());
        }
        // The saved JSON is the unmasked profile, saved before masking, so this compares unmasked
        // data on both sides.
        if (shouldModifyProfileToServer(requestPara.getProfile(), localClientCap)) {
            HwLogUtil.i(LOG_TAG, "processWithLocalClientCap: modify profile to server..");
            SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(), GsonUtils.parseJsonString(requestPara.getProfile()));
            CloudProfileEntity cloudProfileEntity = getCloudCapFromLocal();
            compareClientCapWithCloudCap(requestPara.getProfile(), cloudProfileEntity);
            int ret = modifyDeviceInfo(accessToken, requestPara, responseCallback);
            if (ret != 0) {
                HwLogUtil.e(LOG_TAG, "processWithLocalClientCap: modifyDeviceInfo fail");
                return ret;
            }
        } else {
            HwLogUtil.i(LOG_TAG, "No update complex capabilities required!!!!!!");
            buildHttpSuccessResponseAndCallback("result is success", responseCallback);
        }
        return 0;
    }

    /**
     * Saves the app's profile as the local client capability, then compares against the server
     * profile cached in UspCfg. If nothing is cached there, it fetches the profile from the device
     * list first.
     */
    private int processWithoutLocalClientCap(String accessToken, ModifyDevInfoEntity requestPara, IResponseCallback responseCallback) {
        HwLogUtil.i(LOG_TAG, "processWithoutLocalClientCap..");
        SharedPreferencesUtils.saveCapabilityClient(HwCaasEngine.getContext(), GsonUtils.parseJsonString(requestPara.getProfile()));
        ProfileEntity cachedProfile = getComplexProfileFromCache();
        if (cachedProfile == null) {
            return processWithoutComplexCapCache(accessToken, requestPara, responseCallback);
        }
        return processWithComplexCapCache(accessToken, requestPara, cachedProfile, responseCallback);
    }

    /**
     * ANDs six support flags of the client profile with the cloud profile, changing localClientCap
     * in place and returning it. For example, client video true with cloud video false leaves
     * video false, while a client flag that is false stays false. Other fields are untouched. If
     * either argument is null it returns null and changes nothing.
     */
    private ProfileEntity compareClientCapWithCloudCap(ProfileEntity localClientCap, CloudProfileEntity cloudProfileEntity) {
        if (localClientCap == null || cloudProfileEntity == null) {
            HwLogUtil.e(LOG_TAG, "compareClientCapWithCloudCap: clientCap or cloudCap is null");
            return null;
        }
        localClientCap.setSupportAudio(localClientCap.isSupportAudio() && cloudProfileEntity.isSupportAudio());
        localClientCap.setSupportVideo(localClientCap.isSupportVideo() && cloudProfileEntity.isSupportVideo());
        localClientCap.setSupportSendMessage(localClientCap.isSupportSendMessage() && cloudProfileEntity.isSupportSendMessage());
        localClientCap.setSupportRecvMessage(localClientCap.isSupportRecvMessage() && cloudProfileEntity.isSupportRecvMessage());
        localClientCap.setSupportGroupMessage(localClientCap.isSupportGroupMessage() && cloudProfileEntity.isSupportGroupMessage());
        localClientCap.setSupportMultiTerminalMessage(localClientCap.isSupportMultiTerminalMessage() && cloudProfileEntity.isSupportMultiTerminalMessage());
        return localClientCap;
    }

    /**
     * Fails the callback with code -1 and a JSON ParsedResponse carrying BUSINESS_REQUEST_FAIL and
     * the message. Running that body through parseResponse yields numeric status 20100 rather than
     * null. A null callback is skipped.
     */
    private void buildHttpFailResponseAndCallback(String resDetailMsg, IResponseCallback responseCallback) {
        ParsedResponse resultBean = new ParsedResponse();
        resultBean.setStatusCode(String.valueOf(BUSINESS_REQUEST_FAIL));
        resultBean.setMessage(resDetailMsg);
        if (responseCallback != null) {
            responseCallback.onRequestFailure(-1, GsonUtils.parseJsonString(resultBean));
        }
    }

    /**
     * The success counterpart: HTTP 200 with a body whose status is 20000 but which has no data,
     * so parseResponse on it attaches no typed result.
     */
    private void buildHttpSuccessResponseAndCallback(String resDetailMsg, IResponseCallback responseCallback) {
        ParsedResponse resultBean = new ParsedResponse();
        resultBean.setStatusCode(String.valueOf(20000));
        resultBean.setMessage(resDetailMsg);
        if (responseCallback != null) {
            responseCallback.onRequestSuccess(200, GsonUtils.parseJsonString(resultBean));
        }
    }

    /**
     * Sets the request language from the first configured locale, as language or language_COUNTRY
     * (for example zh plus CN gives zh_CN), then sends the entity as a JSON body with message type
     * 1. Without a locale language, the entity's own value is kept.
     */
    public int requestSmsCode(String accessToken, ReqSmsCodeEntity reqSmsCodeEntity, IResponseCallback responseCallback) {
        if (reqSmsCodeEntity == null || !reqSmsCodeEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "requestSmsCode ReqSmsCodeEntity is invalid");
            return 1;
        }
        // getLocales needs API level 24 or later.
        Locale locale = HwCaasEngine.getContext().getResources().getConfiguration().getLocales().get(0);
        if (!(locale == null || TextUtils.isEmpty(locale.getLanguage()))) {
            String langCode = locale.getLanguage();
            if (!TextUtils.isEmpty(locale.getCountry())) {
                langCode = langCode + '_' + locale.getCountry();
            }
            reqSmsCodeEntity.setLanguage(langCode);
        }
        HwLogUtil.i(LOG_TAG, "requestSmsCode");
        return requestByJSONBody(accessToken, reqSmsCodeEntity, responseCallback, 1, 1);
    }

    /**
     * Message type 11. Fields 26, 28 and 9 carry the resource type, thumbnail file name and
     * account id; no scenario is sent.
     */
    public int getFullResURL(String accessToken, GetFullResEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getFullResURL GetFullResEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getFullResURL");
        UspMessage rspMsg = createMsg(reqId, 11, accessToken);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        rspMsg.addString(26, entity.getResourceType());
        rspMsg.addString(28, entity.getThumbnailFileName());
        rspMsg.addString(9, entity.getHwAccountId());
        RestfulRspCallback.addCallback(reqId, callback);
        return rspMsg.send();
    }

    /**
     * This overload has no access token, so createMsg needs a usable comToken; without one it
     * returns null and this method returns 1.
     */
    public int getFullResUrlV2(GetFullResV2Entity entity, IResponseCallback callback) {
        return getFullResUrlV2(null, entity, callback);
    }

    public int getFullResUrlV2(String accessToken, GetFullResV2Entity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getFullResUrlV2 GetFullResEntity is invalid! " + entity);
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getFullResUrlV2 start");
        UspMessage rspMsg = createMsg(reqId, 19, accessToken);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            HwLogUtil.e(LOG_TAG, "getFullResUrlV2 createMsg failed");
            return 1;
        }
        rspMsg.addString(9, entity.getHwAccountId());
        rspMsg.addString(10, entity.getDeviceId());
        rspMsg.addUint(11, entity.getDeviceType().value());
        rspMsg.addString(24, entity.getCountryCode());
        rspMsg.addString(31, entity.getOsLanguage());
        rspMsg.addString(12, entity.getDeviceModel());
        rspMsg.addString(26, entity.getResourceType());
        rspMsg.addString(32, entity.getFileNameJsonArray());
        RestfulRspCallback.addCallback(reqId, callback);
        return rspMsg.send();
    }

    /**
     * Message type 10. The version id goes as an unsigned field next to the resource type and
     * account id.
     */
    public int getThumbnailURL(String accessToken, GetThumbNailEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getThumbnailURL GetThumbNailEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "getThumbnailURL");
        UspMessage rspMsg = createMsg(reqId, 10, accessToken);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        rspMsg.addString(26, entity.getResourceType());
        rspMsg.addUint(27, entity.getVersionId());
        rspMsg.addString(9, entity.getHwAccountId());
        RestfulRspCallback.addCallback(reqId, callback);
        return rspMsg.send();
    }

    /**
     * Sent as the entity's JSON with message type 15 and fault id 13; it goes through
     * requestByJSONBody, like most simple requests.
     */
    public int uploadInvitedContactNumber(String accessToken, InvitedContactNumberEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "uploadInvitedContactNumber InvitedContactNumberEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "uploadInvitedContactNumber");
        return requestByJSONBody(accessToken, entity, callback, 15, 13);
    }

    /**
     * Message type 21 with the account and device ids. Responses decode with
     * REQUEST_GET_REGION_URL (8) as a RegionUrlEntity.
     */
    public int getRegionUrl(String accessToken, GetRegionUrlEntity regionUrlPara, IResponseCallback responseCallback) {
        if (regionUrlPara == null || !regionUrlPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRegionUrl request para is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRegionUrl");
        int requestID = CaasCookieManager.next();
        UspMessage rspMessage = createMsg(requestID, 21, accessToken);
        if (rspMessage == null) {
            CaasCookieManager.freeCookie(requestID);
            return 1;
        }
        rspMessage.addString(9, regionUrlPara.getAccountId());
        rspMessage.addString(10, regionUrlPara.getDeviceId());
        RestfulRspCallback.addCallback(requestID, responseCallback);
        RestfulRspCallback.addFaultEvent(requestID, 150, 18);
        return rspMessage.send();
    }

    /**
     * Requests an rtnToken with message type 16 for the account, device, type and local com id.
     */
    public int getRtnToken(String accessToken, GetRtnTokenEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRtnToken requestPara is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRtnToken");
        int reqId = CaasCookieManager.next();
        UspMessage rspMsg = createMsg(reqId, 16, accessToken);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        // The stored rtnToken is removed only once the message was built, so
        // isAppIdAndRtcTokenValid reports false from this point. If createMsg fails, the old token
        // is kept.
        SharedPreferencesUtils.removeRtnToken(HwCaasEngine.getContext());
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 16);
        rspMsg.addString(9, requestPara.getAccountId());
        rspMsg.addString(10, requestPara.getDeviceId());
        rspMsg.addUint(11, requestPara.getDeviceType());
        rspMsg.addString(16, requestPara.getLocalComId());
        return rspMsg.send();
    }

    /**
     * Asks for a token with message type 39 and always passes an empty access token, so the
     * message can only be built with a usable comToken. When none is usable and an IClient is
     * registered, it holds the request, asks the client for an auth code (see ClientCallback) and
     * returns 0 at once. Without a client, createMsg fails and this returns 1.
     */
    public int getRtxToken(GetRtxTokenEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRtxToken, requestPara is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRtxToken, enter.");
        if (TextUtils.isEmpty(canUseComToken() ? HwCaasUtil.getComtoken() : null) && this.mClient != null) {
            // Fetch a new comToken from the client first; the request is resent from ClientCallback.
            HwLogUtil.i(LOG_TAG, "comToken is null, need to get new ComTokenInfo.");
            this.mResponseCallback = responseCallback;
            this.mRtxTokenEntity = requestPara;
            this.mClient.getComTokenInfo(new ClientCallback());
            return 0;
        }
        int reqId = CaasCookieManager.next();
        // The empty access token means createMsg returns null when no comToken passes its checks.
        UspMessage rspMsg = createMsg(reqId, 39, "");
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 89);
        rspMsg.addString(9, requestPara.getAccountId());
        rspMsg.addString(10, requestPara.getDeviceId());
        rspMsg.addUint(11, requestPara.getDeviceType());
        rspMsg.addString(34, requestPara.getChannelName());
        rspMsg.addUint(35, requestPara.getRtxType());
        rspMsg.addUint(36, requestPara.getValueType());
        rspMsg.addUint(37, requestPara.getGenerateType());
        // The user id list is sent as a JSON array string in field 38.
        rspMsg.addString(38, GsonUtils.parseJsonString(requestPara.getUserIdList()));
        return rspMsg.send();
    }

    /**
     * Replaces the account id with UspCfg group 16 slot 1 and the device id with sDeviceId. The
     * device type is replaced only when the stored value maps to a known DeviceTypeEnum; otherwise
     * the caller's value is kept.
     */
    public int getThirdPartyCallIndex(String accessToken, GetThirdPartyCallIndexEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getThirdPartyCallIndex GetThirdPartyCallIndexEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getThirdPartyCallIndex");
        requestPara.setAccountId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1));
        int deviceType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        if (DeviceTypeEnum.getDeviceTypeEnum(deviceType) != DeviceTypeEnum.UNKNOWN) {
            requestPara.setDeviceType(deviceType);
        }
        requestPara.setDeviceId(sDeviceId);
        return requestByJSONBody(accessToken, requestPara, responseCallback, 33, 80);
    }

    /**
     * Message type 2 with the operation type, current number and SMS code.
     */
    public int modifyContactNum(String accessToken, ModifyContactNumEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyContactNum ModifyContactNumEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "modifyContactNum");
        UspMessage rspMsg = createMsg(reqId, 2, accessToken, entity.getScenario());
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        rspMsg.addString(9, entity.getAccountId());
        rspMsg.addString(10, entity.getDeviceId());
        rspMsg.addUint(17, entity.getOperationType());
        rspMsg.addString(18, entity.getPhoneNumber());
        // The new number is included only when it is non-empty and RegexUtils accepts it;
        // otherwise field 19 is left out.
        if (!TextUtils.isEmpty(entity.getNewPhoneNumber()) && RegexUtils.isPhoneNumberValid(entity.getNewPhoneNumber(), true)) {
            rspMsg.addString(19, entity.getNewPhoneNumber());
        }
        rspMsg.addString(15, entity.getSmsCode());
        RestfulRspCallback.addCallback(reqId, callback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 2);
        return rspMsg.send();
    }

    /**
     * Sent as a JSON body with message type 20 and fault id 17.
     */
    public int updatePrivacyStatementInfo(String accessToken, PrivacyStatementEntity entity, IResponseCallback callback) {
        if (entity == null || !entity.isValid()) {
            HwLogUtil.e(LOG_TAG, "privacyEntity ProtocolPrivacyEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updatePrivacyStatementInfo");
        return requestByJSONBody(accessToken, entity, callback, 20, 17);
    }

    /**
     * The only query here that passes the entity's scenario on, through the six-argument
     * requestByJSONBody.
     */
    public int configQuery(String accessToken, ConfigQueryEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "ConfigQuery parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "configQuery");
        return requestByJSONBody(accessToken, requestPara, responseCallback, 40, 96, requestPara.getScenario());
    }

    /**
     * Sends a caller-built JSON body to a caller-given URL with message type 48. When the retry
     * config has a positive interval and count, a retry task resends the same body until the
     * callback leaves the retry map or the retries run out. The callback is added to the retry map
     * on every call, and the retry task treats its presence as no response yet.
     */
    public int userCommonRequest(String accessToken, String url, String body, String scenarioId, IResponseCallback responseCallback, SdkRetryConfig sdkRetryConfig) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body) || sdkRetryConfig == null) {
            HwLogUtil.e(LOG_TAG, "userCommonRequest input err");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "userCommonRequest: " + scenarioId);
        long timeInterval = sdkRetryConfig.getTimeInterval();
        int retryTimes = sdkRetryConfig.getRetryTimes();
        // A zero or negative interval or count means a single attempt with no retry task.
        if (timeInterval > 0 && retryTimes > 0) {
            HwLogUtil.i(LOG_TAG, " userCommonRequestRetry config timeInterval = " + timeInterval + "retryTimes:" + retryTimes);
            userCommonAddRetryTask(accessToken, url, body, responseCallback, timeInterval, retryTimes);
        }
        RestfulRspCallback.addRetryCallbackMap(responseCallback);
        return requestByJSONBodyInternal(accessToken, body, responseCallback, 48, 105, url);
    }

    /**
     * Schedules an SdkRetryTask under its own cookie id, separate from each send's request id. On
     * each timeout it resends if the callback is still in the retry map; otherwise it removes
     * itself and frees the id. When retries run out it removes itself, frees the id and fails a
     * still-waiting callback.
     */
    private void userCommonAddRetryTask(final String accssToken, final String url, final String body, final IResponseCallback responseCallback, long timeInterval, int retryTimes) {
        final int retryTaskId = CaasCookieManager.next();
        SdkRetryTaskController.getInstance().addRetryTask(new SdkRetryTask(timeInterval, retryTimes, retryTaskId, 1) {
            @Override
            public void doTimeout() {
                // Each resend goes through requestByJSONBodyInternal and so takes a fresh request
                // id and a fresh callback registration.
                if (RestfulRspCallback.isRetryCallbackMapExist(responseCallback)) {
                    HwLogUtil.i(HwVoipManager.LOG_TAG, " userCommonRequest request timeout Retry send.taskId = " + retryTaskId);
                    retrySend(retryTaskId, accssToken, url, body, responseCallback);
                    return;
                }
                HwLogUtil.d(HwVoipManager.LOG_TAG, " userCommonRequest request have Received response.taskId = " + retryTaskId);
                SdkRetryTaskController.getInstance().removeRetryTask(retryTaskId);
                CaasCookieManager.freeCookie(retryTaskId);
            }

            @Override
            public void doRetryExhausted() {
                HwLogUtil.i(HwVoipManager.LOG_TAG, " userCommonRequest when RetryExhausted.taskId = " + retryTaskId);
                SdkRetryTaskController.getInstance().removeRetryTask(retryTaskId);
                CaasCookieManager.freeCookie(retryTaskId);
                // The callback is removed from the map before it is failed, so it is failed at
                // most once by this task.
                if (RestfulRspCallback.isRetryCallbackMapExist(responseCallback)) {
                    RestfulRspCallback.removeRetryCallbackMap(responseCallback);
                    if (responseCallback != null) {
                        responseCallback.onRequestFailure(-1, -1);
                    }
                }
            }

            private void retrySend(int taskId, String accssToken, String url, String body, IResponseCallback responseCallback) {
                Log.i(HwVoipManager.LOG_TAG, "Retry send request. taskId " + taskId);
                HwVoipManager.this.requestByJSONBodyInternal(accssToken, body, responseCallback, 48, 105, url);
            }
        }, timeInterval);
    }

    /**
     * Sent as the entity's JSON with message type 32 and fault id 79.
     */
    public int deleteDeviceByAccountId(String accessToken, DeleteDeviceByAccountIdEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "DeleteDeviceByAccountIdEntity request is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "deleteDeviceByAccountId");
        return requestByJSONBody(accessToken, requestPara, responseCallback, 32, 79);
    }

    /**
     * Message type 7, sent with the entity's scenario. The success body decodes with
     * REQUEST_GET_OWN_DEVICES (4) into a DevInfoEntity, as the internal callbacks do.
     */
    public int getOwnDevices(String accessToken, AccountIdEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getOwnDevices AccountIdEntity is invalid, request: " + requestPara);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getOwnDevices");
        int ret = requestByJSONBody(accessToken, requestPara, responseCallback, 7, 7, requestPara.getScenario());
        if (ret == 1) {
            HwLogUtil.e(LOG_TAG, "getOwnDevices fail!!!");
        }
        return ret;
    }

    /**
     * Message type 6. Responses decode with REQUEST_GET_REMOTE_DEV_INFO (2), which parses the
     * accountList array as RemoteDevInfoEntity items.
     */
    public int getRemoteDeviceInfo(String accessToken, GetRemoteDevInfoEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfo GetRemoteDevInfoEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRemoteDeviceInfo");
        int ret = requestByJSONBody(accessToken, requestPara, responseCallback, 6, 6, requestPara.getScenario());
        if (ret == 1) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfo fail!!!");
        }
        return ret;
    }

    /**
     * V3 variant with message type 29. REQUEST_GET_REMOTE_DEV_INFO_V3 (14) parses the same
     * accountList key as RemoteDevInfoEntityV3 items.
     */
    public int getRemoteDeviceInfo(String accessToken, GetRemoteDevInfoEntityV3 requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfoV3 GetRemoteDevInfoEntityV3 is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRemoteDeviceInfoV3");
        int ret = requestByJSONBody(accessToken, requestPara, responseCallback, 29, 76, requestPara.getScenario());
        if (ret == 1) {
            HwLogUtil.e(LOG_TAG, "getRemoteDeviceInfoV3 fail!!!");
        }
        return ret;
    }

    /**
     * Message type 12. REQUEST_GET_REMOTE_CAPA (3) decodes the reply as RemoteDevCapaEntity.
     */
    public int getRemoteCapability(String accessToken, GetRemoteCapaEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara != null && requestPara.isValid()) {
            HwLogUtil.i(LOG_TAG, "getRemoteCapability");
            return requestByJSONBody(accessToken, requestPara, responseCallback, 12, 10);
        }
        HwLogUtil.e(LOG_TAG, "getRemoteCapability GetRemoteCapaEntity is invalid");
        return 1;
    }

    /**
     * Moves the registration from the old device id to a new one with message type 8. The profile
     * string is sent as the entity holds it, without the RTX and key additions made at
     * registration.
     */
    public int migrateOwnVoIP(String accessToken, MigrateVoIPEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "migrateOwnVoIP MigrateVoIPEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "migrateOwnVoIP");
        UspMessage rspMsg = createMsg(reqId, 8, accessToken);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        rspMsg.addString(9, requestPara.getAccountId());
        rspMsg.addString(21, requestPara.getOldDeviceId());
        rspMsg.addUint(11, requestPara.getDeviceType());
        rspMsg.addString(16, requestPara.getDeviceComId());
        rspMsg.addString(22, requestPara.getNewDeviceId());
        rspMsg.addString(23, requestPara.getNewDeviceModel());
        rspMsg.addString(13, requestPara.getProfileStr());
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 8);
        return rspMsg.send();
    }

    /**
     * Sent as the entity's JSON with message type 14 and fault id 12.
     */
    public int deleteDeviceInfo(String accessToken, GetDeviceDeleteEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara != null && requestPara.isValid()) {
            HwLogUtil.i(LOG_TAG, "deleteDeviceInfo");
            return requestByJSONBody(accessToken, requestPara, responseCallback, 14, 12);
        }
        HwLogUtil.e(LOG_TAG, "deleteDeviceInfo GetDeviceDeleteEntity is invalid");
        return 1;
    }

    /**
     * Only null is rejected; unlike its neighbours, no isValid check is made before sending the
     * account and device ids.
     */
    public int delOwnVoIP(String accessToken, DelVoIPEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null) {
            HwLogUtil.e(LOG_TAG, "delOwnVoIP delVoIP is null");
            return 1;
        }
        int reqID = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "delOwnVoIP");
        UspMessage rspMsg = createMsg(reqID, 4, accessToken);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqID);
            return 1;
        }
        rspMsg.addString(9, requestPara.getAccountId());
        rspMsg.addString(10, requestPara.getDeviceId());
        RestfulRspCallback.addCallback(reqID, responseCallback);
        RestfulRspCallback.addFaultEvent(reqID, 150, 4);
        return rspMsg.send();
    }

    /**
     * Publishes the profile again with a newly generated key pair through modifyPublicKey. If no
     * server profile is cached, it fetches the device list first and checks the cache once more
     * when the reply arrives. The callback gets code 0 if the cache is still empty, or the HTTP
     * status if the fetch fails.
     */
    public int updateEcdhEncryptInfo(ResultCallback callback) {
        HwLogUtil.i(LOG_TAG, "update ecdh encrypt information.");
        if (getComplexProfileFromCache() == null) {
            AccountIdEntity requestPara = getAccountIdEntity();
            requestPara.setScenario("Caas:update_profile_ecdh");
            return getOwnDevices("", requestPara, new IResponseCallback() {
                @Override
                public void onRequestSuccess(int statusCode, Object response) {
                    if (HwVoipManager.this.getComplexProfileFromCache() != null) {
                        int modifyResult = HwVoipManager.this.modifyPublicKey(callback);
                        // modifyPublicKey returns 1 only when sending failed locally; the server's
                        // answer reaches callback through modifyPublicKey's own callback.
                        if (modifyResult == 1 && callback != null) {
                            callback.onFail(modifyResult, "modifyPublicKey fail");
                            return;
                        }
                        return;
                    }
                    HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, can't get complex profile");
                    if (callback != null) {
                        callback.onFail(0, "getComplexProfileFromCache is null");
                    }
                }

                @Override
                public void onRequestFailure(int statusCode, Object responseJson) {
                    HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, getOwnDevices fail");
                    if (callback != null) {
                        callback.onFail(statusCode, "getOwnDevices fail");
                    }
                }
            });
        }
        return modifyPublicKey(callback);
    }

    /**
     * Same sequence without reporting: results are only logged, and the return covers only the
     * first request sent.
     */
    @Deprecated
    public int updateEcdhEncryptInfo() {
        HwLogUtil.i(LOG_TAG, "update ecdh encrypt information.");
        if (getComplexProfileFromCache() == null) {
            AccountIdEntity requestPara = getAccountIdEntity();
            requestPara.setScenario("Caas:update_profile_ecdh");
            return getOwnDevices("", requestPara, new IResponseCallback() {
                @Override
                public void onRequestSuccess(int statusCode, Object response) {
                    if (HwVoipManager.this.getComplexProfileFromCache() != null) {
                        HwVoipManager.this.modifyPublicKey(null);
                    } else {
                        HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, can't get complex profile");
                    }
                }

                @Override
                public void onRequestFailure(int statusCode, Object responseJson) {
                    HwLogUtil.w(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo fail, getOwnDevices fail");
                }
            });
        }
        return modifyPublicKey(null);
    }

    /**
     * The account id is stored encrypted and decrypted here. The device type is read as stored,
     * and the scenario is left for the caller to set.
     */
    private AccountIdEntity getAccountIdEntity() {
        String accountId = SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext());
        int deviceType = SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext());
        AccountIdEntity requestPara = new AccountIdEntity();
        requestPara.setAccountId(CaasSecurityManager.decrypt(accountId));
        requestPara.setDeviceType(deviceType);
        return requestPara;
    }

    /**
     * Builds a ModifyDevInfoEntity from the stored account and device ids (both decrypted) and the
     * cached server profile, tagged Caas:update_public_key. That scenario makes modifyDeviceInfo
     * force a new key pair. No access token is passed, so a usable comToken is needed.
     */
    private int modifyPublicKey(ResultCallback resultCallback) {
        ModifyDevInfoEntity devInfo = new ModifyDevInfoEntity();
        devInfo.setAccountId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(HwCaasEngine.getContext())));
        devInfo.setDeviceType(SharedPreferencesUtils.getDeviceType(HwCaasEngine.getContext()));
        devInfo.setDeviceId(CaasSecurityManager.decrypt(SharedPreferencesUtils.getDeviceId(HwCaasEngine.getContext())));
        devInfo.setProfile(getComplexProfileFromCache());
        devInfo.setScenario("Caas:update_public_key");
        // The ResultCallback is adapted here so callers see onSuccess or onFail instead of the raw
        // status and body.
        int modifyRet = modifyDeviceInfo(null, devInfo, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                HwLogUtil.i(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo, success");
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object responseJson) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "updateEcdhEncryptInfo failed, statusCode: " + statusCode);
                if (resultCallback != null) {
                    resultCallback.onFail(statusCode, "modifyDeviceInfo fail");
                }
            }
        });
        if (modifyRet == 1) {
            HwLogUtil.e(LOG_TAG, "updateEcdhEncryptInfo fail!");
        }
        return modifyRet;
    }

    /**
     * Sends the whole entity as JSON with message type 3 after updating its profile with RTX bits,
     * the early-join bit and key data. The profile is changed in place, so the caller's entity
     * shows these changes afterwards. The profile JSON is also recorded with RestfulRspCallback,
     * and message type 3 is registered through addRequestingMsg.
     */
    public int modifyDeviceInfo(String accessToken, ModifyDevInfoEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceInfo req para is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyDeviceInfo");
        ProfileEntity profileParam = requestPara.getProfile();
        if (profileParam != null) {
            profileParam.setSupportCallFeature(getCallServiceIncludeRtx(profileParam));
            // This builds on the result of the line above, so both the RTX bits and the local
            // ability bit end up set.
            profileParam.setSupportCallFeature(getCallServiceIncludeLocalAbility(profileParam));
            // Only the exact scenario string Caas:update_public_key forces key generation; a null
            // or any other scenario reuses a valid pair.
            if (requestPara.getScenario() == null || !requestPara.getScenario().equals("Caas:update_public_key")) {
                addE2eEcdhInfo(profileParam, false);
            } else {
                addE2eEcdhInfo(profileParam, true);
            }
            requestPara.setProfile(profileParam);
        }
        String scenario = requestPara.getScenario();
        String body = GsonUtils.parseJsonString(requestPara);
        if (body == null) {
            return 1;
        }
        int reqId = CaasCookieManager.next();
        UspMessage rspMsg = createMsg(reqId, 3, accessToken, scenario);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        // The body is serialised after the profile changes, so the server receives the updated
        // profile.
        rspMsg.addString(3, body);
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addRequestingMsg(3);
        RestfulRspCallback.addFaultEvent(reqId, 150, 3);
        RestfulRspCallback.addProfile(reqId, GsonUtils.parseJsonString(profileParam));
        int ret = rspMsg.send();
        if (ret == 1) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceInfo fail!!!");
        }
        return ret;
    }

    /**
     * Sent as the entity's JSON with message type 38 and fault id 88.
     */
    public int logoutDevice(String accessToken, GetDeviceLogoutEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara != null && requestPara.isValid()) {
            HwLogUtil.i(LOG_TAG, "logoutDevice");
            return requestByJSONBody(accessToken, requestPara, responseCallback, 38, 88);
        }
        HwLogUtil.e(LOG_TAG, "logoutDevice GetDeviceLogoutEntity is invalid");
        return 1;
    }

    /**
     * Sent as the entity's JSON with message type 9 and fault id 9.
     */
    public int modifyDeviceNotes(String accessToken, ModifyDeviceNotesEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyDeviceNotes ModifyDeviceNotesEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyDeviceNotes");
        return requestByJSONBody(accessToken, requestPara, responseCallback, 9, 9);
    }

    /**
     * Sent as the entity's JSON with message type 17 and fault id 14.
     */
    public int modifyProfilePicture(String accessToken, ModifyProfilePictureEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyProfilePicture: ModifyProfilePictureEntity is invalid.");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyProfilePicture");
        return requestByJSONBody(accessToken, requestPara, responseCallback, 17, 14);
    }

    /**
     * Message type 28, sent with the entity's scenario. REQUEST_GET_CAPASET_INFO (13) decodes the
     * reply as a CloudCapabilityEntity, whose profile string holds the cloud capability JSON.
     */
    public int getCapabilitySetInfo(String accessToken, GetCapabiltyEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "CloudProfileEntity request is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getCapabilitySetInfo");
        return requestByJSONBody(accessToken, requestPara, responseCallback, 28, 75, requestPara.getScenario());
    }

    /**
     * Sent as the entity's JSON with message type 47. Unlike most requests, the token parameter is
     * named token rather than accessToken, but it is used the same way.
     */
    public int modifyCallLogSwitch(String token, ModifyCallLogSwitchEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyCallLogSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyCallLogSwitch");
        return requestByJSONBody(token, requestPara, responseCallback, 47, 104);
    }

    /**
     * Message type 46. REQUEST_QUERY_CALL_LOG_SWITCH (23) decodes the reply as a
     * CallLogSwitchEntity.
     */
    public int queryCallLogSwitch(String token, QueryCallLogSwitchEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryCallLogSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryCallLogSwitch");
        return requestByJSONBody(token, requestPara, responseCallback, 46, 103);
    }

    /**
     * Message type 34. Fields carry the device, account and com ids, the scenario and the platform
     * string from CompatibleUtil. REQUEST_GET_CONFIG_SET_INFO (17) decodes the reply as a
     * ConfigSetEntity.
     */
    public int getConfigSetInfo(String accessToken, GetConfigEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getConfigSetInfo parameter is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        UspMessage rspMsg = createMsg(reqId, 34, accessToken);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getConfigSetInfo from cloud");
        rspMsg.addString(10, requestPara.getDeviceId());
        rspMsg.addString(9, requestPara.getAccountId());
        rspMsg.addString(16, requestPara.getComId());
        rspMsg.addString(40, requestPara.getScenario());
        rspMsg.addString(41, CompatibleUtil.getPlatform());
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 83);
        return rspMsg.send();
    }

    /**
     * Sent as the entity's JSON with message type 37 and fault id 87.
     */
    public int verifyPhoneNumber(String token, VerifyPhoneNumberEntity verifyPhoneNumberEntity, IResponseCallback responseCallback) {
        if (verifyPhoneNumberEntity == null || !verifyPhoneNumberEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "verifyPhoneNumber VerifyPhoneNumberEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "verifyPhoneNumber");
        return requestByJSONBody(token, verifyPhoneNumberEntity, responseCallback, 37, 87);
    }

    /**
     * Message type 41. REQUEST_COMINFO_QUERY (21) decodes the reply as a ComInfoQueryRspEntity.
     */
    public int comInfoQuery(String token, ComInfoQueryEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "comInfoQuery parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "comInfoQuery");
        return requestByJSONBody(token, requestPara, responseCallback, 41, 100);
    }

    /**
     * Message type 45 carries the new switch state. Its reply has no entry in handleRequestId, so
     * parseResponse leaves it untyped.
     */
    public int modifyInterWorkingSwitch(String token, ModifyInterWorkingSwitchEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyInterWorkingSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyInterWorkingSwitch");
        return requestByJSONBody(token, requestPara, responseCallback, 45, 102);
    }

    /**
     * Message type 44. REQUEST_QUERY_INTER_WORKING_SWITCH (22) decodes the reply as an
     * InterWorkingSwitchEntity.
     */
    public int queryInterWorkingSwitch(String token, QueryInterWorkingSwitchEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "QueryInterWorkingSwitch parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryInterWorkingSwitch");
        return requestByJSONBody(token, requestPara, responseCallback, 44, 101);
    }

    /**
     * Fetches the supported-area geocode list for this account and device, with the account and
     * type taken from UspCfg group 16 and no geocode filter. On business success it stores the
     * list JSON for isEmergencyHicallSupportArea. Failures are only logged, and the return is the
     * send result.
     */
    public int updateEmergencyCallCfg() {
        String callerUri = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1);
        int userType = UspCfg.getUint(UspSys.getInitialInstanceId(), 16, 12);
        GetSupportAreasListEntity requestEntity = new GetSupportAreasListEntity();
        requestEntity.setAccountId(callerUri);
        requestEntity.setDeviceId(sDeviceId);
        requestEntity.setDeviceType(userType);
        requestEntity.setGeoCodeList(null);
        return getSupportAreasList(null, requestEntity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object responseJson) {
                HwLogUtil.i(HwVoipManager.LOG_TAG, "getSupportAreasList onRequestSuccess, statusCode:" + statusCode);
                // Non-200 HTTP statuses are dropped with only the entry log above.
                if (statusCode == 200) {
                    ParsedResponse parsedResult = HwVoipManager.parseResponse(19, statusCode, responseJson);
                    if (parsedResult == null) {
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList, response is null.");
                    } else if (parsedResult.getNumbericStatusCode() != 20000) {
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList fail, msg = " + parsedResult.getMessage() + " , status code: " + parsedResult.getStatusCode());
                    } else {
                        Object result = parsedResult.getResponseResult();
                        if (result instanceof SupportAreasEntity) {
                            String geoCodeListJson = GsonUtils.parseJsonString(((SupportAreasEntity) result).getGeoCodeList());
                            SharedPreferencesUtils.saveEmergencyCallCfg(HwCaasEngine.getContext(), geoCodeListJson);
                            return;
                        }
                        HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList parseResponse type error");
                    }
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object responseJson) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "getSupportAreasList Failure! statusCode: " + statusCode);
            }
        });
    }

    /**
     * Message type 36 with the account and device ids and no geocode filter.
     * REQUEST_GET_SUPPORT_AREAS_LIST (19) decodes the reply as a SupportAreasEntity.
     */
    private int getSupportAreasList(String token, GetSupportAreasListEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getSupportAreasList GetSupportAreasListEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getSupportAreasList");
        return requestByJSONBody(token, requestPara, responseCallback, 36, 86);
    }

    /**
     * Returns whether the first stored entry matching the geocode, at county, city or province
     * level, is marked supported (1). With nothing stored, it resets the config version to 0,
     * starts a refresh and returns false for this call.
     */
    public boolean isEmergencyHicallSupportArea(String geoCode) {
        if (TextUtils.isEmpty(geoCode)) {
            HwLogUtil.e(LOG_TAG, "Invalid geocode");
            return false;
        }
        String geoCodeList = SharedPreferencesUtils.getEmergencyCallCfg(HwCaasEngine.getContext());
        // The refresh runs in the background; its result only helps later calls.
        if (TextUtils.isEmpty(geoCodeList)) {
            HwLogUtil.e(LOG_TAG, "geocode list not saved");
            SharedPreferencesUtils.saveEmergencyCallCfgVersion(HwCaasEngine.getContext(), 0);
            updateEmergencyCallCfg();
            return false;
        }
        List<GeoCodeEntity> geoCodeEntityList = (List) GsonUtils.parseArray(geoCodeList, GeoCodeEntity.class);
        if (geoCodeEntityList == null) {
            HwLogUtil.e(LOG_TAG, "parse geocode list failed");
            return false;
        }
        boolean isSupportEmergencyHiCall = false;
        for (GeoCodeEntity entity : geoCodeEntityList) {
            String savedGeoCode = entity.getGeocode();
            int isSupportArea = entity.getIsSupport();
            // The first match decides, so a later, more specific entry is never reached and the
            // stored list order matters.
            if (isGeocodeMatch(geoCode, savedGeoCode)) {
                if (isSupportArea == 1) {
                    isSupportEmergencyHiCall = true;
                }
                return isSupportEmergencyHiCall;
            }
        }
        return false;
    }

    /**
     * Both codes must be geocodes according to RegexUtils. They match when equal, or when the list
     * entry equals the input with its last two or last four digits zeroed. For example, input
     * 110105 matches list entries 110105, 110100 and 110000, but not 110200.
     */
    private static boolean isGeocodeMatch(String geoCode, String geoCodeInList) {
        if (RegexUtils.isGeocode(geoCode, true) && RegexUtils.isGeocode(geoCodeInList, true)) {
            if (geoCode.equals(geoCodeInList)) {
                return true;
            }
            // Match against the city level entry (last two digits zeroed).
            char[] padding2ZeroCode = new char[2];
            Arrays.fill(padding2ZeroCode, '0');
            StringBuilder cityprefixKey = new StringBuilder(geoCode);
            cityprefixKey.replace(4, 6, new String(padding2ZeroCode));
            if (cityprefixKey.toString().equals(geoCodeInList)) {
                return true;
            }
            // Match against the province level entry (last four digits zeroed).
            char[] padding4ZeroCode = new char[4];
            Arrays.fill(padding4ZeroCode, '0');
            StringBuilder provinceprefixKey = new StringBuilder(geoCode);
            provinceprefixKey.replace(2, 6, new String(padding4ZeroCode));
            if (provinceprefixKey.toString().equals(geoCodeInList)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the profile JSON in UspCfg group 15 slot 3, where getComplexProfileFromCache reads
     * it, and in SharedPreferences.
     */
    public static void setCfgCacheProfile(String profile) {
        HwLogUtil.i(LOG_TAG, "setCfgCacheProfile");
        new UspCfg(UspSys.getInitialInstanceId(), 15).setString(3, profile);
        SharedPreferencesUtils.saveProfile(HwCaasEngine.getContext(), profile);
    }

    /**
     * Both registration requests use this. The profile and policy are serialised here, so any
     * change to the profile must happen before this call. The activation flag is sent as 1 or 0.
     */
    private void assembleRegisterMsg(UspMessage rspMsg, GetVoIPEntity entity) {
        rspMsg.addString(6, entity.getUserId());
        rspMsg.addString(7, entity.getUserName());
        rspMsg.addString(8, entity.getNickName());
        rspMsg.addString(9, entity.getAccountId());
        rspMsg.addString(10, entity.getDeviceId());
        rspMsg.addString(21, entity.getOldDeviceId());
        rspMsg.addUint(11, entity.getDeviceType());
        rspMsg.addString(12, entity.getDeviceModel());
        rspMsg.addString(14, entity.getPhoneNumber());
        rspMsg.addString(13, GsonUtils.parseJsonString(entity.getProfile()));
        rspMsg.addString(15, entity.getSmsCode());
        rspMsg.addString(20, GsonUtils.parseJsonString(entity.getPolicy()));
        rspMsg.addUint(33, entity.isActivateDevice() ? 1 : 0);
    }

    /**
     * Sends an empty scenario.
     */
    private UspMessage createMsg(int reqId, int msgType, String accessToken) {
        return createMsg(reqId, msgType, accessToken, "");
    }

    /**
     * RCS messages carry only the decrypted RCS comToken in field 25, never an access token or
     * scenario. Without a usable token, or when the native object cannot be allocated, it returns
     * null.
     */
    private UspMessage createRcsMsg(int reqId, int msgType) {
        HwLogUtil.i(LOG_TAG, "createRcsMsg start:");
        String rcsComToken = canUseRcsComToken() ? CaasSecurityManager.decrypt(SharedPreferencesUtils.getRcsComToken(HwCaasEngine.getContext())) : null;
        if (TextUtils.isEmpty(rcsComToken)) {
            HwLogUtil.e(LOG_TAG, "createRcsMsg: comToken is null, return error.");
            return null;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uObjId = UspHiAct.objAlloc(instanceId, reqId);
        if (uObjId == 0) {
            return null;
        }
        UspMessage rspMsg = new UspMessage(instanceId, 150, 0, uObjId, msgType);
        if (!TextUtils.isEmpty(rcsComToken)) {
            rspMsg.addString(25, rcsComToken);
        }
        HwLogUtil.i(LOG_TAG, "createRcsMsg End:");
        return rspMsg;
    }

    /**
     * Uses the stored comToken when it is unexpired and well formed, otherwise the access token.
     * An unexpired but malformed comToken is cleared and null is returned, even when an access
     * token was given. Null is also returned when neither credential exists or the native object
     * cannot be allocated, and callers then free their cookie.
     */
    private UspMessage createMsg(int reqId, int msgType, String accessToken, String scenarioId) {
        String comToken = "";
        if (canUseComToken()) {
            comToken = HwCaasUtil.getComtoken();
            // An expired comToken is ignored without being cleared; only an unexpired token that
            // fails the format check is cleared here.
            if (!RegexUtils.isComTokenValid(comToken)) {
                HwLogUtil.e(LOG_TAG, "current comToken is invalid, update token.");
                SharedPreferencesUtils.clearComToken(HwCaasEngine.getContext());
                return null;
            }
        }
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(comToken)) {
            StringBuilder logInfo = new StringBuilder(64);
            logInfo.append("createMsg get error, msgtype = ");
            logInfo.append(msgType);
            logInfo.append(" scenarioId = ");
            logInfo.append(scenarioId);
            if (TextUtils.isEmpty(accessToken)) {
                logInfo.append(" no accessToken");
            }
            if (TextUtils.isEmpty(comToken)) {
                logInfo.append(" no comToken");
            }
            HwLogUtil.e(LOG_TAG, logInfo.toString());
            return null;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uObjId = UspHiAct.objAlloc(instanceId, reqId);
        if (uObjId == 0) {
            return null;
        }
        UspMessage rspMsg = new UspMessage(instanceId, 150, 0, uObjId, msgType);
        // Exactly one credential field is added: 25 for the comToken, which takes precedence, or 5
        // for the access token.
        if (!TextUtils.isEmpty(comToken)) {
            rspMsg.addString(25, comToken);
        } else {
            rspMsg.addString(5, accessToken);
        }
        rspMsg.addString(40, scenarioId);
        return rspMsg;
    }

    /**
     * Passes an empty scenario.
     */
    private int requestByJSONBody(String accessToken, Object request, IResponseCallback responseCallback, int msgType, int faultEventId) {
        return requestByJSONBody(accessToken, request, responseCallback, msgType, faultEventId, "");
    }

    /**
     * Serialises the entity with Gson. If the JSON is null it returns 1 before any cookie is
     * taken, so there is nothing to free.
     */
    private int requestByJSONBody(String accessToken, Object request, IResponseCallback responseCallback, int msgType, int faultEventId, String scenarioId) {
        String body = GsonUtils.parseJsonString(request);
        if (body == null) {
            return 1;
        }
        return requestByJSONBodyInternal(accessToken, body, responseCallback, msgType, faultEventId, null, scenarioId);
    }

    /**
     * Like requestByJSONBody but through createRcsMsg, so only the RCS comToken authorises it and
     * no scenario is attached.
     */
    private int requestRcsByJSONBody(Object request, IResponseCallback responseCallback, int msgType, int faultEventId) {
        String body = GsonUtils.parseJsonString(request);
        if (body == null) {
            return 1;
        }
        int reqId = CaasCookieManager.next();
        UspMessage rspMsg = createRcsMsg(reqId, msgType);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        rspMsg.addString(3, body);
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, faultEventId);
        return rspMsg.send();
    }

    private int requestByJSONBodyInternal(String accessToken, String body, IResponseCallback responseCallback, int msgType, int faultEventId, String url) {
        return requestByJSONBodyInternal(accessToken, body, responseCallback, msgType, faultEventId, url, "");
    }

    /**
     * The shared sender: the body goes in field 3 and the optional URL in field 39. The callback
     * and fault event are registered under the new request id before send.
     */
    private int requestByJSONBodyInternal(String accessToken, String body, IResponseCallback responseCallback, int msgType, int faultEventId, String url, String scenarioId) {
        int reqId = CaasCookieManager.next();
        UspMessage rspMsg = createMsg(reqId, msgType, accessToken, scenarioId);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        rspMsg.addString(3, body);
        // Only userCommonRequest and its retries pass a URL; the other paths pass null and field
        // 39 is left out.
        if (url != null) {
            rspMsg.addString(39, url);
        }
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, faultEventId);
        return rspMsg.send();
    }

    /**
     * Serialises the data element again and parses it as a list of classType; only request 7
     * (profile pictures) uses it.
     */
    private static ParsedResponse parseEntity(Class classType, ParsedResponse resultBean) {
        String jsonStr = GsonUtils.parseJsonString(resultBean.getJsonData());
        if (jsonStr != null) {
            resultBean.setResponseResult(GsonUtils.parseArray(jsonStr, classType));
        }
        return resultBean;
    }

    /**
     * With no type, the whole data element is parsed as one classType object. With a type key, the
     * array under that key is parsed as a list instead; for example accountList gives a list of
     * RemoteDevInfoEntity. A missing key leaves any result set earlier in place.
     */
    private static ParsedResponse parseEntity(String type, Class classType, ParsedResponse resultBean) {
        String jsonStr = GsonUtils.parseJsonString(resultBean.getJsonData());
        if (type == null || type.isEmpty()) {
            resultBean.setResponseResult(GsonUtils.parseObject(jsonStr, classType));
        }
        JsonObject jsonObject = GsonUtils.parseObject(jsonStr);
        if (!(jsonObject == null || jsonObject.get(type) == null)) {
            String list = jsonObject.get(type).toString();
            if (list != null) {
                resultBean.setResponseResult(GsonUtils.parseArray(list, classType));
            }
        }
        return resultBean;
    }

    /**
     * Picks the entity class for each request id. Ids without a case return the bean unchanged,
     * with only its status and raw data.
     */
    private static ParsedResponse handleRequestId(int requestId, ParsedResponse resultBean) {
        switch (requestId) {
            case 1:
                return parseEntity(null, VoIPInfoEntity.class, resultBean);
            case 2:
                return parseEntity("accountList", RemoteDevInfoEntity.class, resultBean);
            case 3:
                return parseEntity(null, RemoteDevCapaEntity.class, resultBean);
            case 4:
                return parseEntity(null, DevInfoEntity.class, resultBean);
            case 5:
                return parseEntity(null, NewVoIPInfoEntity.class, resultBean);
            case 7:
                return parseEntity(ProfilePictureEntity.class, resultBean);
            case 8:
                return parseEntity(null, RegionUrlEntity.class, resultBean);
            case 9:
                return parseEntity(null, RcsComTokenEntity.class, resultBean);
            case 10:
                return parseEntity(null, RcsRegistrationEntity.class, resultBean);
            case 11:
                return parseEntity(null, RcsProfileQueryEntity.class, resultBean);
            case 12:
                return parseEntity("rcsCapabilityList", RcsRemoteCapabilityEntity.class, resultBean);
            case 13:
                return parseEntity(null, CloudCapabilityEntity.class, resultBean);
            case 14:
                return parseEntity("accountList", RemoteDevInfoEntityV3.class, resultBean);
            case 16:
                return parseEntity(null, ThirdPartyCallIndexEntity.class, resultBean);
            case 17:
                return parseEntity(null, ConfigSetEntity.class, resultBean);
            case 18:
                return parseEntity(null, RcsGetChallengeEntity.class, resultBean);
            case 19:
                return parseEntity(null, SupportAreasEntity.class, resultBean);
            case 20:
                return parseEntity(null, ConfigQueryRspEntity.class, resultBean);
            case 21:
                return parseEntity(null, ComInfoQueryRspEntity.class, resultBean);
            case 22:
                return parseEntity(null, InterWorkingSwitchEntity.class, resultBean);
            case 23:
                return parseEntity(null, CallLogSwitchEntity.class, resultBean);
            case 27:
                return parseEntity(null, DeviceOfflineInfoEntity.class, resultBean);
            default:
                return resultBean;
        }
    }

    /**
     * Turns a raw response string into a ParsedResponse. It returns null when the manager is not
     * initialised, the response is not a String, or the JSON does not parse. Only status 20000
     * with non-null data gets a typed result; for example status 20000 with data for request 4
     * yields a DevInfoEntity, while 20100 yields the bean with no typed result.
     */
    public static ParsedResponse parseResponse(int requestId, int statusCode, Object response) {
        synchronized (HwVoipManager.class) {
            if (sInstance == null) {
                Log.w(LOG_TAG, "HwVoipManager not init");
                return null;
            }
        }
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "parseResponse - requestId: %d, statusCode: %d", Integer.valueOf(requestId), Integer.valueOf(statusCode)));
        if (!(response instanceof String)) {
            HwLogUtil.e(LOG_TAG, "parseResponse response is not a string");
            return null;
        }
        ParsedResponse resultBean = GsonUtils.parseObject((String) response, ParsedResponse.class);
        if (resultBean == null) {
            HwLogUtil.e(LOG_TAG, "parseResponse result is null");
            return null;
        }
        String code = resultBean.getStatusCode();
        // The numeric status defaults to 202 and keeps that value if the status string cannot be
        // parsed as a number.
        int tcode = 202;
        try {
            tcode = Integer.valueOf(code).intValue();
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "parseResponse code is not number format " + code);
        }
        resultBean.setNumbericStatusCode(tcode);
        // Successful replies with no data element also skip typed decoding and return the bare
        // bean.
        if (tcode == 20000 && resultBean.getJsonData() != null) {
            return handleRequestId(requestId, resultBean);
        }
        HwLogUtil.i(LOG_TAG, "parseResponse: voip operation[" + requestId + "] failed statusCode = " + code);
        return resultBean;
    }

    /**
     * Requests an RCS comToken with message type 22 and builds the message directly instead of
     * through createMsg, so no credential or scenario field is added. Returns 1 if the JSON is
     * null or no native object can be allocated.
     */
    public int getRcsComToken(GetRcsComTokenEntity getRcsComTokenEntity, IResponseCallback responseCallback) {
        if (getRcsComTokenEntity == null || !getRcsComTokenEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsComToken requestPara is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "getRcsComToken");
        String rcsParam = GsonUtils.parseJsonString(getRcsComTokenEntity);
        if (rcsParam == null) {
            return 1;
        }
        int reqId = CaasCookieManager.next();
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uObjId = UspHiAct.objAlloc(instanceId, reqId);
        if (uObjId == 0) {
            return 1;
        }
        // The stored RCS token is cleared once the native object exists, so createRcsMsg fails for
        // other RCS requests until a new token is stored.
        clearRcsComToken();
        RestfulRspCallback.addCallback(reqId, responseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 57);
        UspMessage rspMsg = new UspMessage(instanceId, 150, 0, uObjId, 22);
        rspMsg.addString(3, rcsParam);
        return rspMsg.send();
    }

    /**
     * Exchanges an auth code for a comToken with message type 13, building the message directly
     * without createMsg; the auth code, request JSON and scenario go in fields 29, 3 and 40.
     * ClientCallback uses this on the getRtxToken path.
     */
    public int getComToken(String authCode, GetComTokenEntity requestPara, IResponseCallback responseCallback) {
        if (TextUtils.isEmpty(authCode)) {
            HwLogUtil.e(LOG_TAG, "getComToken: authCode is invalid, return error.");
            return 1;
        } else if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "getComToken requestPara is invalid");
            return 1;
        } else {
            HwLogUtil.i(LOG_TAG, "getComToken");
            String comTokenParam = GsonUtils.parseJsonString(requestPara);
            if (comTokenParam == null) {
                return 1;
            }
            int reqId = CaasCookieManager.next();
            int instanceId = HwCaasEngine.getInitialInstanceId();
            int uObjId = UspHiAct.objAlloc(instanceId, reqId);
            if (uObjId == 0) {
                return 1;
            }
            // The stored comToken is cleared only after the native object was allocated; if
            // allocation fails it is left as it was.
            SharedPreferencesUtils.clearComToken(HwCaasEngine.getContext());
            RestfulRspCallback.addCallback(reqId, responseCallback);
            RestfulRspCallback.addFaultEvent(reqId, 150, 11);
            UspMessage rspMsg = new UspMessage(instanceId, 150, 0, uObjId, 13);
            rspMsg.addString(29, authCode);
            rspMsg.addString(3, comTokenParam);
            rspMsg.addString(40, requestPara.getScenario());
            return rspMsg.send();
        }
    }

    /**
     * Sends the challenge entity's JSON with message type 35. Unlike most requests it requires a
     * non-null callback, and the entity is checked only for null, not with isValid.
     */
    public int requestRcsGetChallenge(GetRcsGetChallengeEntity getRcsGetChallengeEntity, IResponseCallback responseCallback) {
        if (getRcsGetChallengeEntity == null) {
            HwLogUtil.e(LOG_TAG, "getComToken request is invalid");
            return 1;
        } else if (responseCallback == null) {
            HwLogUtil.e(LOG_TAG, "requestRcsGetChallenge callback is invalid");
            return 1;
        } else {
            HwLogUtil.i(LOG_TAG, "requestRcsGetChallenge");
            String getRcsGetChallengeParam = GsonUtils.parseJsonString(getRcsGetChallengeEntity);
            if (getRcsGetChallengeParam == null) {
                return 1;
            }
            int reqId = CaasCookieManager.next();
            int instanceId = HwCaasEngine.getInitialInstanceId();
            int uObjId = UspHiAct.objAlloc(instanceId, reqId);
            if (uObjId == 0) {
                return 1;
            }
            RestfulRspCallback.addCallback(reqId, responseCallback);
            RestfulRspCallback.addFaultEvent(reqId, 150, 84);
            UspMessage rspMsg = new UspMessage(instanceId, 150, 0, uObjId, 35);
            rspMsg.addString(3, getRcsGetChallengeParam);
            return rspMsg.send();
        }
    }

    /**
     * Debug system properties win: when the HiQuic debug property is set, those values are applied
     * and the argument is ignored. Otherwise QUIC is turned on only when the stored TRS setting is
     * positive; 0 or unset (below 0) clears every QUIC setting and returns 0. The native libraries
     * are loaded only when HiQuic is enabled.
     */
    public int setQuicServerCfg(QuicCfgParam quicCfgParam) {
        HwLogUtil.i(LOG_TAG, "setQuicServerCfg: " + quicCfgParam);
        if (debugQuicConfig()) {
            return 0;
        }
        if (quicCfgParam == null || !quicCfgParam.isValid()) {
            HwLogUtil.e(LOG_TAG, "setQuicServerCfg param is invalid.");
            return 1;
        } else {
            // A stored value of 0 means turned off and a negative value means never configured;
            // both lead to disableQuicCfg.
            int isEnableByTrs = SharedPreferencesUtils.getSupportQuic(HwCaasEngine.getContext());
            if (isEnableByTrs == 0) {
                HwLogUtil.i(LOG_TAG, "setQuicServerCfg trs config disable quic.");
                disableQuicCfg();
                return 0;
            } else if (isEnableByTrs < 0) {
                HwLogUtil.i(LOG_TAG, "setQuicServerCfg trs not config, default not support quic.");
                disableQuicCfg();
                return 0;
            } else {
                HwLogUtil.i(LOG_TAG, "setQuicServerCfg trs config support quic.");
                // Config keys 401 to 405 hold the HiQuic, QUIC and HTTP/2 switches, the server URL
                // and the port; disableQuicCfg and debugQuicConfig use the same keys.
                UspHiBase.saveIntCfg((short) 401, quicCfgParam.isEnableHiQuic() ? 1 : 0);
                UspHiBase.saveIntCfg((short) 402, quicCfgParam.isEnableQuic() ? 1 : 0);
                UspHiBase.saveIntCfg((short) 403, quicCfgParam.isEnableHttp2() ? 1 : 0);
                UspHiBase.saveIntCfg((short) 405, quicCfgParam.getPort());
                UspHiBase.saveStrCfg((short) 404, quicCfgParam.getServerUrl());
                if (!quicCfgParam.isEnableHiQuic()) {
                    return 0;
                }
                return loadQuicSdk();
            }
        }
    }

    /**
     * Loads the three native libraries in order and then starts ContextUtils with the app context.
     * An UnsatisfiedLinkError from any load clears the QUIC config and returns 1.
     */
    private int loadQuicSdk() {
        try {
            UspSys.loadLibrary("network-api");
            UspSys.loadLibrary("network-hwhttp");
            UspSys.loadLibrary("usphiquic");
            ContextUtils.initApplicationContext(HwCaasEngine.getContext());
            HwLogUtil.i(LOG_TAG, "load quic library success.");
            return 0;
        } catch (UnsatisfiedLinkError e) {
            HwLogUtil.e(LOG_TAG, "load quic so failed, disable quic cfg.");
            disableQuicCfg();
            return 1;
        }
    }

    /**
     * Sets all five QUIC keys to off or empty, so a failed or refused QUIC setup does not leave
     * part of an earlier config in place.
     */
    private void disableQuicCfg() {
        UspHiBase.saveIntCfg((short) 401, 0);
        UspHiBase.saveIntCfg((short) 402, 0);
        UspHiBase.saveIntCfg((short) 403, 0);
        UspHiBase.saveIntCfg((short) 405, 0);
        UspHiBase.saveStrCfg((short) 404, "");
    }

    /**
     * Writes each debug property that is set on its own (-1, an empty URL and a port of zero or
     * below count as unset). It returns true only when the HiQuic property is set, and then also
     * loads the libraries whatever that property's value. The other properties on their own are
     * written, but setQuicServerCfg then carries on and may overwrite or clear them.
     */
    private boolean debugQuicConfig() {
        int enableHiQuic = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enablehiquic", -1);
        int enableQuic = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enablequic", -1);
        int enableHttp2 = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.enablehttp2", -1);
        String url = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.quic.url", "");
        int port = CompatibleUtil.getSystemProperty("ro.hwvoip.debug.quic.port", -1);
        if (enableHiQuic != -1) {
            HwLogUtil.i(LOG_TAG, "Debug enableHiQuic: " + enableHiQuic);
            UspHiBase.saveIntCfg((short) 401, enableHiQuic);
        }
        if (enableQuic != -1) {
            HwLogUtil.i(LOG_TAG, "Debug enableQuic: " + enableQuic);
            UspHiBase.saveIntCfg((short) 402, enableQuic);
        }
        if (enableHttp2 != -1) {
            HwLogUtil.i(LOG_TAG, "Debug enableHttp2: " + enableHttp2);
            UspHiBase.saveIntCfg((short) 403, enableHttp2);
        }
        if (!TextUtils.isEmpty(url)) {
            HwLogUtil.i(LOG_TAG, "Debug url: " + url);
            UspHiBase.saveStrCfg((short) 404, url);
        }
        if (port > 0) {
            HwLogUtil.i(LOG_TAG, "Debug port: " + port);
            UspHiBase.saveIntCfg((short) 405, port);
        }
        // The HiQuic property alone decides whether the debug settings take over from the
        // argument.
        if (enableHiQuic == -1) {
            return false;
        }
        loadQuicSdk();
        return true;
    }

    /**
     * Reads the string-array resource named country from the app's own package. Returns null when
     * the context, its resources or its package manager is missing, or when the package is not
     * found.
     */
    public String[] getSupportCountries() {
        String[] supportCountries = null;
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            HwLogUtil.e(LOG_TAG, "context null");
            return null;
        } else if (context.getResources() == null) {
            HwLogUtil.e(LOG_TAG, "context.getResources null");
            return null;
        } else if (context.getPackageManager() == null) {
            HwLogUtil.e(LOG_TAG, "context getPackageManager null");
            return null;
        } else {
            try {
                // The id is looked up by resource name in the app's own package, and the array is
                // then read from the package manager's Resources for that package.
                int id = context.getResources().getIdentifier("country", "array", context.getPackageName());
                Resources returnValue = context.getPackageManager().getResourcesForApplication(context.getPackageName());
                if (returnValue == null) {
                    HwLogUtil.e(LOG_TAG, "context resources null");
                    return null;
                }
                supportCountries = returnValue.getStringArray(id);
            } catch (PackageManager.NameNotFoundException e) {
                HwLogUtil.e(LOG_TAG, "NameNotFoundException");
            }
            return supportCountries;
        }
    }

    /**
     * Requests tone resources only when downloads are enabled and the language is listed in
     * ResourceFileUtil.TONE_SUPPORT_LANGUAGE; otherwise it returns 0 and the default tones stay.
     * The account id comes from UspCfg group 16 slot 1.
     */
    public int getToneRes(String language) {
        HwLogUtil.i(LOG_TAG, "getToneRes language: " + language);
        if (sIsDownloadToneRes && language != null && ResourceFileUtil.TONE_SUPPORT_LANGUAGE.contains(language)) {
            GetToneResEntity getToneResEntity = new GetToneResEntity();
            getToneResEntity.setHwAccountId(UspCfg.getString(UspSys.getInitialInstanceId(), 16, 1));
            getToneResEntity.setDeviceId(sDeviceId);
            getToneResEntity.setOsLanguage(language);
            return getToneResUrl(getToneResEntity);
        }
        HwLogUtil.d(LOG_TAG, "use default tone");
        return 0;
    }

    /**
     * Copies the tone request into a GetFullResV2Entity and sends it without an access token. On
     * HTTP 200 with a body, the listed files are downloaded.
     */
    private int getToneResUrl(GetToneResEntity getToneResEntity) {
        GetFullResV2Entity getFullResV2Entity = new GetFullResV2Entity();
        getFullResV2Entity.setHwAccountId(getToneResEntity.getHwAccountId());
        getFullResV2Entity.setDeviceId(getToneResEntity.getDeviceId());
        getFullResV2Entity.setDeviceType(getToneResEntity.getDeviceType());
        getFullResV2Entity.setCountryCode(getToneResEntity.getCountryCode());
        getFullResV2Entity.setOsLanguage(getToneResEntity.getOsLanguage());
        getFullResV2Entity.setDeviceModel(getToneResEntity.getDeviceModel());
        getFullResV2Entity.setResourceType(getToneResEntity.getResourceType());
        getFullResV2Entity.setFileNameJsonArray(getToneResEntity.getFileNameJsonArray());
        return getFullResUrlV2(getFullResV2Entity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object responseJson) {
                HwLogUtil.d(HwVoipManager.LOG_TAG, "queryOriginalResUrlV2 Success! statusCode:" + statusCode);
                // The body is cast to String, which matches the response form parseResponse also
                // expects.
                if (responseJson != null && statusCode == 200) {
                    HwVoipManager.this.queryOriginalResUrlV2Success((String) responseJson, getToneResEntity.getOsLanguage());
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object responseJson) {
                HwLogUtil.e(HwVoipManager.LOG_TAG, "queryOriginalResUrl Failure! statusCode: " + statusCode);
            }
        });
    }

    /**
     * Downloads every entry that has a URL, a method and a file name accepted by
     * ResourceFileUtil.isValidName; entries missing any of these are skipped one by one. Files go
     * into a folder per language, so language en with file a.ogg ends in en/a.ogg below the fixed
     * prefix.
     */
    private void queryOriginalResUrlV2Success(String response, String osLanguage) {
        HwLogUtil.i(LOG_TAG, "queryOriginalResUrlSuccess");
        FullResV2JsonBean jsonBean = GsonUtils.parseObject(response, FullResV2JsonBean.class);
        if (!(jsonBean == null || jsonBean.getData() == null)) {
            for (FullResV2JsonBean.Data data : jsonBean.getData()) {
                if (data != null && data.getResourceInfo() != null && data.getResourceInfo().getUrl() != null) {
                    // isValidName is checked before the file name is joined into the path, so only
                    // accepted names reach the download.
                    if (data.getResourceInfo().getMethod() != null && data.getFileName() != null && ResourceFileUtil.isValidName(data.getFileName())) {
                        String url = data.getResourceInfo().getUrl();
                        String method = data.getResourceInfo().getMethod();
                        String destFilePath = "/HuaweiToneResource/" + osLanguage + "/" + data.getFileName();
                        ResourceDownloader.getInstance().downloadOriginalResFile(url, method, destFilePath);
                    }
                }
            }
        }
    }

    /**
     * Like the other RCS wrappers below, it checks the entity and sends it through
     * requestRcsByJSONBody with its own message type and fault id. They therefore all need a
     * usable RCS comToken and return 1 without one.
     */
    public int updateRcsPrivacyStatementInfo(RcsPrivacyStatementEntity rcsPrivacyStatementEntity, IResponseCallback iResponseCallback) {
        if (rcsPrivacyStatementEntity == null || !rcsPrivacyStatementEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "rcsPrivacyStatementEntity RcsPrivacyStatementEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "updateRcsPrivacyStatementInfo");
        return requestRcsByJSONBody(rcsPrivacyStatementEntity, iResponseCallback, 30, 77);
    }

    public int modifyRcsProfile(ModifyRcsProfileEntity rcsUpdateProfileEntity, IResponseCallback iResponseCallback) {
        if (rcsUpdateProfileEntity == null || !rcsUpdateProfileEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "modifyRcsProfile ModifyRcsProfileEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "modifyRcsProfile");
        return requestRcsByJSONBody(rcsUpdateProfileEntity, iResponseCallback, 24, 54);
    }

    public int queryRcsProfile(QueryRcsProfileEntity rcsQueryProfileEntity, IResponseCallback iResponseCallback) {
        if (rcsQueryProfileEntity == null || !rcsQueryProfileEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryRcsProfile QueryRcsProfileEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryRcsProfile");
        return requestRcsByJSONBody(rcsQueryProfileEntity, iResponseCallback, 25, 55);
    }

    public int queryRcsRemoteCapability(RcsRemoteCapabilityQueryEntity rcsRemoteCapabilityQueryEntity, IResponseCallback iResponseCallback) {
        if (rcsRemoteCapabilityQueryEntity == null || !rcsRemoteCapabilityQueryEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryRcsRemoteCapability RcsRemoteCapabilityQueryEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryRcsRemoteCapability");
        return requestRcsByJSONBody(rcsRemoteCapabilityQueryEntity, iResponseCallback, 27, 58);
    }

    public int requestRcsSmsCode(ReqRcsSmsCodeEntity reqRcsSmsCodeEntity, IResponseCallback iResponseCallback) {
        if (reqRcsSmsCodeEntity == null || !reqRcsSmsCodeEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "requestRcsSmsCode ReqRcsSmsCodeEntity is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "requestRcsSmsCode");
        return requestRcsByJSONBody(reqRcsSmsCodeEntity, iResponseCallback, 23, 53);
    }

    /**
     * Registers RCS with message type 26 and the RCS comToken. The profile and carrier config go
     * as JSON strings. Unlike getOwnVoIP, no RTX bits or key data are added.
     */
    public int doRcsRegistration(RcsRegistrationRequestEntity rcsRegistrationRequestEntity, IResponseCallback iResponseCallback) {
        if (rcsRegistrationRequestEntity == null || !rcsRegistrationRequestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsReg RcsRegistrationRequestEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "RcsRegistration");
        UspMessage rspMsg = createRcsMsg(reqId, 26);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "RcsRegistration adding msg body:");
        rspMsg.addString(14, rcsRegistrationRequestEntity.getPhoneNumber());
        rspMsg.addString(8, rcsRegistrationRequestEntity.getNickName());
        rspMsg.addString(10, rcsRegistrationRequestEntity.getDeviceId());
        rspMsg.addString(21, rcsRegistrationRequestEntity.getOldDeviceId());
        rspMsg.addUint(11, rcsRegistrationRequestEntity.getDeviceType().intValue());
        rspMsg.addString(12, rcsRegistrationRequestEntity.getDeviceModel());
        rspMsg.addString(13, GsonUtils.parseJsonString(rcsRegistrationRequestEntity.getProfile()));
        rspMsg.addString(15, rcsRegistrationRequestEntity.getSmsCode());
        // A null carrier config is passed to GsonUtils as is, and whatever it returns is placed in
        // field 30.
        rspMsg.addString(30, GsonUtils.parseJsonString(rcsRegistrationRequestEntity.getRcsCarrierConfig()));
        RestfulRspCallback.addCallback(reqId, iResponseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 56);
        return rspMsg.send();
    }

    /**
     * Deregisters with message type 31, sending only the phone number, device id and type, and
     * needs the RCS comToken like the other RCS calls.
     */
    public int doRcsDeregistration(RcsDeregistrationRequestEntity rcsDeregistrationRequestEntity, IResponseCallback iResponseCallback) {
        if (rcsDeregistrationRequestEntity == null || !rcsDeregistrationRequestEntity.isValid()) {
            HwLogUtil.e(LOG_TAG, "getRcsDereg RcsDeregistrationRequestEntity is invalid");
            return 1;
        }
        int reqId = CaasCookieManager.next();
        HwLogUtil.i(LOG_TAG, "RcsDeregistration");
        UspMessage rspMsg = createRcsMsg(reqId, 31);
        if (rspMsg == null) {
            CaasCookieManager.freeCookie(reqId);
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "RcsDeRregistration adding msg body:");
        rspMsg.addString(14, rcsDeregistrationRequestEntity.getPhoneNumber());
        rspMsg.addString(10, rcsDeregistrationRequestEntity.getDeviceId());
        rspMsg.addUint(11, rcsDeregistrationRequestEntity.getDeviceType().intValue());
        RestfulRspCallback.addCallback(reqId, iResponseCallback);
        RestfulRspCallback.addFaultEvent(reqId, 150, 78);
        return rspMsg.send();
    }

    /**
     * Valid only when both keys are non-empty in UspCfg and in SharedPreferences; the key version
     * is not checked. A pair that exists only in SharedPreferences, as before loadEcdhKeyInfo
     * runs, counts as invalid.
     */
    public boolean isE2eEcdhInfoIsValid() {
        boolean isValid;
        UspCfg uspCfg = new UspCfg(UspSys.getInitialInstanceId(), 15);
        byte[] ecdhPublicKey = uspCfg.getDecByteArray(4);
        byte[] ecdhPrivateKey = uspCfg.getDecByteArray(5);
        if (ecdhPublicKey == null || ecdhPublicKey.length <= 0 || ecdhPrivateKey == null || ecdhPrivateKey.length <= 0) {
            HwLogUtil.e(LOG_TAG, "ecdhInfoIsValid: uspCfg key info is Null");
            isValid = false;
        } else {
            isValid = true;
        }
        String pubKey = SharedPreferencesUtils.getEcdhPublicKey(HwCaasEngine.getContext());
        String prvKey = SharedPreferencesUtils.getEcdhPrivateKey(HwCaasEngine.getContext());
        if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(prvKey)) {
            HwLogUtil.e(LOG_TAG, "ecdhInfoIsValid: SharedPreferencesUtils key info is Null");
            isValid = false;
        }
        HwLogUtil.i(LOG_TAG, "ecdhInfoIsValid: " + isValid);
        return isValid;
    }

    /**
     * Replaces the whole mask; the three is*DebugEnabled checks read it.
     */
    public void setDebugAbility(long caasdebug) {
        HwLogUtil.d(LOG_TAG, "setDebugAbility: " + caasdebug);
        this.mDebugAbility = caasdebug;
    }

    /**
     * For example, a mask of 5 (binary 101) turns on quality and HTTP debug but not virtual video.
     */
    public boolean isQualityDebugEnabled() {
        if ((this.mDebugAbility & 1) != 0) {
            return true;
        }
        return false;
    }

    /**
     * True when bit value 2 is set, independent of the other two bits.
     */
    public boolean isVirtualVideoDebugEnabled() {
        if ((this.mDebugAbility & 2) != 0) {
            return true;
        }
        return false;
    }

    /**
     * True when bit value 4 is set.
     */
    public boolean isHttpDebugEnabled() {
        if ((this.mDebugAbility & CAAS_CLOUD_SHORT_LINK_HTTP_ENABLE) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Loads the RTX policy list stored as JSON and passes it to RtxEngineManager. A missing
     * context, an empty string, or a null or empty parsed list leaves the engine's policy as it
     * was.
     */
    public void setTrsRtxPolicy() {
        HwLogUtil.i(LOG_TAG, "setTrsRtxPolicy");
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, context null.");
            return;
        }
        String rtxPolicy = SharedPreferencesUtils.getRtxPolicy(context);
        if (TextUtils.isEmpty(rtxPolicy)) {
            HwLogUtil.w(LOG_TAG, "setTrsRtxPolicy, the rtxPolicy is empty.");
            return;
        }
        List<RtxPolicyEntity> policyList = (List) GsonUtils.parseArray(rtxPolicy, RtxPolicyEntity.class);
        if (policyList == null || policyList.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, the entity list is empty.");
        } else {
            RtxEngineManager.getInstance().setTrsRtxPolicy(policyList);
        }
    }

    /**
     * Returns the raw stored expiry in milliseconds, the same value canUseComToken compares with
     * the current time.
     */
    public long getComTokenExpiryTime() {
        return SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
    }

    /**
     * Null is ignored, and adding the same listener twice keeps a single entry.
     */
    public void addVoipEventListener(IVoipEventListener listener) {
        if (listener != null) {
            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT, "IVoipEventListener.. listener = %s", listener));
            if (!this.mVoipEventListeners.contains(listener)) {
                this.mVoipEventListeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeVoipEventListener(IVoipEventListener listener) {
        if (listener != null) {
            this.mVoipEventListeners.remove(listener);
        }
    }

    /**
     * RestfulRspCallback holds the listener list; this manager stores nothing about it.
     */
    public void registerRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.addRestfulStateListener(listener);
    }

    public void unregisterRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.removeRestfulStateListener(listener);
    }

    /**
     * Writes the server URL, type and TLS flag to UspCfg group 15 slots 0 to 2, and returns the OR
     * of all four write results.
     */
    public int setServerCfg(int serverType, String serverUrl, boolean isSupportTls) {
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspCfg uspCfg = new UspCfg(instanceId, 15);
        int retCode = uspCfg.setString(0, serverUrl);
        int retCode2 = retCode | uspCfg.setUint(1, serverType);
        int retCode3 = retCode2 | uspCfg.setUint(2, isSupportTls ? 1 : 0);
        // Also writes the value 2 to group 8 slot 17 on every call, whatever the arguments.
        return retCode3 | UspCfg.setUint(instanceId, 8, 17, 2);
    }

    /**
     * Message type 50. REQUEST_DEVICE_OFFLINE_INFO_QUERY (27) decodes the reply as a
     * DeviceOfflineInfoEntity.
     */
    public int queryDeviceOfflineInfo(String token, DeviceOfflineInfoQueryEntity requestPara, IResponseCallback responseCallback) {
        if (requestPara == null || !requestPara.isValid()) {
            HwLogUtil.e(LOG_TAG, "queryDeviceOfflineInfo parameter is invalid");
            return 1;
        }
        HwLogUtil.i(LOG_TAG, "queryDeviceOfflineInfo");
        return requestByJSONBody(token, requestPara, responseCallback, 50, 114);
    }
}
