/*
 * Keeps the cloud-delivered feature configuration and the key material used for short-number
 * encryption. The configuration arrives as a JSON string: it is taken from the register service's
 * local cache when present, or fetched asynchronously through ConfigSetInfoCallback.
 * getConfigSetBundle then parses it, storing each switch both in fields and in shared preferences.
 * If every switch and the device lists allow sending, it requests key material whose response
 * BeidouInfoCallBack stores with refresh and expiry times; otherwise the stored keys are removed.
 * Static Boolean caches and the secret period fields are written during parsing and read by the
 * getters and the key callback, so parsing must happen before they are meaningful.
 */
package com.huawei.meetime.hismc.framework.security;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelConfigSetEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.capacity.SmcCapacityManager;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.service.ProductCapability;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.framework.templateresource.ReplyResourceManager;
import com.huawei.meetime.hismc.framework.templateresource.SendResourceManager;
import com.huawei.meetime.hismc.framework.utils.SharedPreferencesUtils;
import com.huawei.meetime.hismc.framework.utils.SmcFrameworkSharedPreferencesUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.model.SmcSupportModel;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.model.SmcSupportModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加解密主要提供短号加解密密钥
 */
public class SmcEncryptor {
    private static final String TAG = "SmcEncryptor";

    /**
     * Preference key for a flag that defaults to true, meaning the marketing name still has to be
     * sent; BeidouInfoCallBack sets it to false after a successful key response.
     */
    private static final String BEIDOU_MARKETING_NAME = "beidou_marketing_name";

    /**
     * Read once at class load and compared exactly, case-sensitively, against the product names in
     * the cloud device lists.
     */
    private static final String PRODUCT_MODEL = SystemPropertiesApi.create().get("ro.product.model", "");

    /**
     * Passed to userCommonRequest both as the request path and as its third argument.
     */
    private static final String URL_GET_BEIDOU_INFO = "/dsc-cim-service/v1/getBeidouDeviceInfo";

    /**
     * One day is 86,400,000 ms; the periods below are 604,800,000 ms (7 days) and 5,184,000,000 ms
     * (60 days), which fit easily in a long.
     */
    private static final long ONE_DAY_PERIOD = TimeUnit.DAYS.toMillis(1);
    private static final long DEFAULT_KEY_REFRESH_PERIOD = 7 * ONE_DAY_PERIOD;
    private static final long DEFAULT_KEY_EXPIRE_PERIOD = 60 * ONE_DAY_PERIOD;
    private static final String KEY_BUILD_CHARACROR = "ro.build.characteristics";
    private static final String BUILD_VALUE_PAD = "tablet";
    private static final String BUILD_VALUE_DEFAULT = "default";
    /**
     * True only when the property is exactly "tablet"; an unset property falls back to "default",
     * which gives false and so the handset device type.
     */
    private static final boolean IS_TABLET = BUILD_VALUE_PAD.equals(
        SystemPropertiesApi.create().get(KEY_BUILD_CHARACROR, BUILD_VALUE_DEFAULT));

    /**
     * Set only from the "switch" key in parseAndSave and never loaded from preferences, so it
     * stays false in a new process until a config has been parsed.
     */
    private boolean isSwitch = false;

    /**
     * 云侧总开关
     */
    private boolean isAllowSmcFeatureDisplay = true;

    /**
     * 云侧回执同步开关
     */
    private boolean isAllowRecAck = true;

    /**
     * Key refresh period in days from the cloud config; 0 or a negative value makes
     * BeidouInfoCallBack use DEFAULT_KEY_REFRESH_PERIOD.
     */
    private static int secretRefreshTime = 0;

    /**
     * Key validity period in days from the cloud config; 0 or a negative value makes
     * BeidouInfoCallBack use DEFAULT_KEY_EXPIRE_PERIOD.
     */
    private static int secretValidityTime = 0;

    /**
     * Both remote callbacks treat any other error code as failure and stop without touching stored
     * state.
     */
    private static final int REQUEST_SUCCESS_CODE = 0;

    /**
     * Scenario values sent in the key request: 1 when no refresh time is stored yet, or when only
     * the marketing name must be sent; 2 when the stored refresh time has passed.
     */
    private static final int SCENARIO_FIRST_QUERY = 1;

    private static final int SCENARIO_REFRESH_QUERY = 2;

    /**
     * Key of the config string in the Bundle returned by getLocalConfigSetInfo.
     */
    private static final String BEIDOU_CONFIG = "beidouConfig";

    /**
     * Tri-state cache: null means not yet known in this process, otherwise the last value computed
     * from the cloud list or read from preferences.
     */
    private static Boolean isThisDeviceSupportSend;

    /**
     * Filled by saveIsInReplyDevices or lazily from preferences in getIsThisDeviceSupportReply.
     */
    private static Boolean isThisDeviceSupportReply;

    /**
     * Filled by saveIsInReceiveDevices or lazily from preferences in
     * getIsThisDeviceSupportReceive.
     */
    private static Boolean isThisDeviceSupportReceive;

    /**
     * Only the holder class creates an instance, so every caller shares the same field state.
     */
    private SmcEncryptor() {
    }

    /**
     * SmcEncryptor生成单例
     *
     * @return SmcEncryptor对象
     */
    public static SmcEncryptor getInstance() {
        // The holder class is initialised by the JVM on first access, which makes creation lazy
        // and happen once even with concurrent callers.
        return SmcEncryptorHolder.INSTANCE;
    }

    /**
     * 惰性加载的内部类实现
     */
    private static class SmcEncryptorHolder {
        private static final SmcEncryptor INSTANCE = new SmcEncryptor();
    }

    /**
     * 加密组件相关初始化
     */
    public void initSmcEncryptor() {
        LogUtils.info(TAG, "initSmcEncryptor");
        // Does nothing when the message feature is off, so no config is requested and the stored
        // keys stay as they are.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            LogUtils.info(TAG, "don't support message feature");
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        // The config request runs on the calling thread when the local cache holds a config;
        // otherwise the work continues in ConfigSetInfoCallback.
        requestConfigSetInfo(context);
    }

    /**
     * 读取所有特性开关数据
     */
    public void initAllSmcSwitchData() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        // Loads the persisted switches into fields that default to true, so
        // isAllowSmcFeatureDisplay and isAllowRecAck report true until this runs or a config is
        // parsed.
        isAllowSmcFeatureDisplay = SharedPreferencesUtils.isAllSmcCloudSupport(context);
        isAllowRecAck = SharedPreferencesUtils.isRecAckCloudSupport(context);
    }

    /**
     * 查询短号加密密钥
     *
     * @param context 应用上下文
     */
    private void querySmcEncryptKey(Context context) {
        // Chooses whether and how to request keys. Stored refresh time 0 means first query. A past
        // time means refresh (scenario 2). A future time returns early unless the marketing-name
        // flag is still true, in which case a first-query request is sent anyway. Example: refresh
        // time now plus 5 days and flag false, so no request is made.
        long signKeyRefreshTime = SharedPreferencesUtils.getSignKeyRefreshTime(context);
        int scenario = SCENARIO_FIRST_QUERY;
        boolean needUploadMarketingName = SmcFrameworkSharedPreferencesUtils.get(BEIDOU_MARKETING_NAME, true);
        if (signKeyRefreshTime == 0) {
            LogUtils.info(TAG, "first time get sign key");
        } else if (signKeyRefreshTime < Calendar.getInstance().getTimeInMillis()) {
            LogUtils.info(TAG, "sign key has been expired, need refresh");
            scenario = SCENARIO_REFRESH_QUERY;
        } else if (!needUploadMarketingName) {
            return;
        } else {
            LogUtils.info(TAG, "need upload marketing name");
        }
        // The enum value is narrowed to short because the request field takes a short.
        short deviceType = (short) (IS_TABLET ? DeviceTypeEnum.PAD.value() : DeviceTypeEnum.HANDSET.value());
        BeidouDeviceInfoReq req = new BeidouDeviceInfoReq();
        req.setAccountId(SharedPreferencesUtils.getHmsInfo(context));
        req.setDeviceId(TelephonyUtil.getDeviceId());
        req.setDeviceType(deviceType);
        req.setDeviceModel(TelephonyUtil.getSystemModel());
        req.setSdkVer(HwCaasEngine.getVersion());
        req.setScenario(scenario);
        req.setMarketingName(LoginUtils.getMarketingName(context));
        // When the service is unavailable the request is dropped without retry; the next config
        // parse will call this method again.
        ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasService != null) {
            try {
                // The request body is the Gson JSON of req, and the result is handled
                // asynchronously by BeidouInfoCallBack, which stores the keys and the new refresh
                // and expiry times.
                caasService.userCommonRequest(URL_GET_BEIDOU_INFO, GsonUtils.parseJsonString(req),
                    URL_GET_BEIDOU_INFO, new BeidouInfoCallBack());
            } catch (RemoteException e) {
                LogUtils.error(TAG, "querySmcEncryptKey remote exception");
            }
        } else {
            LogUtils.error(TAG, "caasService get failed");
        }
    }


    /**
     * 请求信息集查询接口
     * @param context 应用上下文
     */
    private void requestConfigSetInfo(Context context) {
        // Prefers the config cached locally by the register service and falls back to a remote
        // fetch when the Bundle or its config string is missing.
        try {
            String deviceComId = SharedPreferencesUtils.getDeviceComId(context);
            // Without a device com id, neither the local read nor the remote fetch is possible.
            if (TextUtils.isEmpty(deviceComId)) {
                LogUtils.error(TAG, "requestConfigSetInfo: no device com id");
                return;
            }
            ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasService == null) {
                LogUtils.error(TAG, "requestConfigSetInfo: caasService failed");
                return;
            }
            Bundle entity = caasService.getLocalConfigSetInfo(deviceComId);
            if (entity == null) {
                LogUtils.error(TAG, "requestLocalConfigSetInfo: entity is invalid");
                // The remote path reaches getConfigSetBundle through ConfigSetInfoCallback once
                // the service responds.
                caasService.getConfigSetInfo(deviceComId, new ConfigSetInfoCallback());
                return;
            }
            String beiDouConfig = BundleHelper.getString(entity, BEIDOU_CONFIG, "");
            if (TextUtils.isEmpty(beiDouConfig)) {
                LogUtils.error(TAG, "requestLocalConfigSetInfo: beiDou config info empty");
                caasService.getConfigSetInfo(deviceComId, new ConfigSetInfoCallback());
                return;
            }
            // Marks the config incomplete before parsing; parseAndSave sets it back to true only
            // when the whole JSON parses, so a JSONException leaves it false. The remote callback
            // path does not reset this flag first.
            SharedPreferencesUtils.saveCloudConfigCompleted(context, false);
            getConfigSetBundle(beiDouConfig);
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "requestConfigSetInfo, failed for remote exception");
        }
    }

    /**
     * Smc密钥过期校验
     *
     * @return 密钥过期返回true，否则false
     */
    public boolean isSmcKeyExpired() {
        // Compares the stored expiry, written by BeidouInfoCallBack as response time plus the
        // validity period, with the current time; an expiry exactly equal to now still counts as
        // valid.
        if (SharedPreferencesUtils.getSignKeyExpiredTime(AppHolder.getInstance().getContext()) < Calendar.getInstance()
            .getTimeInMillis()) {
            LogUtils.warn(TAG, "smc key has been expired.");
            return true;
        }
        return false;
    }

    /**
     * 短消息开关读取, 硬编码成false
     *
     * @return 短消息开关
     */
    public boolean isSmcSwitchEnabled() {
        LogUtils.info(TAG, "halifa config switch disabled");
        return false;
    }

    /**
     * 查询Smc使能窗口及云测开关是否开启
     *
     * @return 查询结果
     */
    public boolean isSupportReceiveSmc() {
        // Checks run in order and the first failing one returns false. The cloud switches are read
        // from preferences here, not from the in-memory fields.
        Context context = AppHolder.getInstance().getContext();
        if (!SmcCapacityManager.isSupportedSmcByProduct()) {
            LogUtils.info(TAG,"isSupportReceiveSmc product not support smc");
            return false;
        }
        if (!SharedPreferencesUtils.isAllSmcCloudSupport(context)) {
            LogUtils.info(TAG,"isSupportReceiveSmc all switch : cloud not support smc");
            return false;
        }
        if (!SharedPreferencesUtils.isSmcCloudSupport(context)) {
            LogUtils.info(TAG,"isSupportReceiveSmc switch : cloud not support smc");
            return false;
        }
        // Uses the cached receive flag computed from the reply device list (value 2 or 3), loading
        // it from preferences on first use.
        if (!getIsThisDeviceSupportReceive(context)) {
            LogUtils.info(TAG, "isSupportReceiveSmc device support : cloud not support this device type");
            return false;
        }
        // Either source of receive support is enough; false is returned only when both report no
        // support.
        if (!ProductCapability.getIsSupportReceive() && !SmcServiceManager.getInstance().isReceiveSupported()) {
            LogUtils.info(TAG,"isSupportReceiveSmc lbs not support smc");
            return false;
        }
        LogUtils.info(TAG,"isSupportReceiveSmc true");
        return true;
    }

    /**
     * 读取云测控制总开关
     *
     * @return true or false
     */
    public boolean isAllowSmcFeatureDisplay() {
        // Field value is true until initAllSmcSwitchData or a parsed "allSwitch" key replaces it.
        return isAllowSmcFeatureDisplay;
    }

    /**
     * 读取云测同步回执开关
     *
     * @return 查询结果
     */
    public boolean isAllowRecAck() {
        return isAllowRecAck;
    }

    /**
     * 查询厂商消息开关
     *
     * @return 查询结果
     */
    public boolean isVendorMsgEnabled() {
        // Reads the preference written from the "vendorMsgSwitch" key, with no in-memory cache.
        return SharedPreferencesUtils.isVendorMsgEnabled(AppHolder.getInstance().getContext());
    }

    /**
     * Parsing must come first: it updates isSwitch, isAllowSmcFeatureDisplay, the send-device
     * cache and the secret periods that the support check and key query below rely on.
     */
    private void getConfigSetBundle(String bundle) {
        Context context = AppHolder.getInstance().getContext();
        parseAndSave(bundle, context);
        // The same raw config string is also handed to the reward manager for its own parsing.
        RewardInfoManager.getInstance().parseBeidouConfig(bundle);

        // True only when all four conditions hold. A send-device cache still null, because no
        // "supportSendDeviceList" key has been seen in this process, counts as unsupported.
        boolean isSupport = isAllowSmcFeatureDisplay && isSwitch &&
            SmcCapacityManager.isSupportedSmcByProduct() &
            (isThisDeviceSupportSend != null && isThisDeviceSupportSend);
        if (isSupport) {
            // The key query runs before the resource syncs. Its refresh and expiry times use the
            // secret periods just parsed, once its asynchronous response arrives.
            querySmcEncryptKey(context);
            SendResourceManager.getInstance().syncSendResource(false);
            if (SmcHelperApi.create().isSupportReply()) {
                ReplyResourceManager.getInstance().syncReplyResource(false);
            }
        } else {
            LogUtils.info(TAG, "requestConfigSetInfo: smc cloud switch close");
            // When the feature is off, every stored key, device number and resource timestamp is
            // cleared. If the feature turns on later, querySmcEncryptKey then finds refresh time 0
            // and makes a first query.
            SharedPreferencesUtils.removeDeviceNo(context);
            SharedPreferencesUtils.removeEncryptKey(context);
            SharedPreferencesUtils.removeSignKey(context);
            SharedPreferencesUtils.removeSignKeyExpiredTime(context);
            SharedPreferencesUtils.removeSignKeyRefreshTime(context);
            SharedPreferencesUtils.removeReplyResourceRefreshTime(context);
            SharedPreferencesUtils.removeReplyResourceReportValue(context);
            SharedPreferencesUtils.removeSendResourceRefreshTime(context);
        }
    }

    /**
     * Every key is optional, and an absent key leaves both field and preference unchanged. A value
     * of the wrong type throws JSONException and skips the remaining keys and the completion flag,
     * but values already saved stay saved.
     */
    private void parseAndSave(String bundle, Context context) {
        try {
            JSONObject jsonObj = new JSONObject(bundle);
            if (jsonObj.has("switch")) {
                isSwitch = jsonObj.getBoolean("switch");
                SharedPreferencesUtils.saveSmcCloudFeature(context, isSwitch);
                LogUtils.info(TAG, "switch is " + isSwitch);
            }
            if (jsonObj.has("allSwitch")) {
                // Detects a change from closed to open. Example: field false and "allSwitch" true
                // gives isFirstOpen true, so the capacity manager is reinitialised; when the field
                // was already true, no reinit happens.
                boolean isFirstOpen = !isAllowSmcFeatureDisplay
                    && jsonObj.getBoolean("allSwitch");
                isAllowSmcFeatureDisplay = jsonObj.getBoolean("allSwitch");
                SharedPreferencesUtils.saveAllSmcCloudFeature(context, isAllowSmcFeatureDisplay);
                if (isFirstOpen) {
                    LogUtils.info(TAG, "updateInitInfo true");
                    SmcCapacityManager.getInstance().init();
                }
                LogUtils.info(TAG, "allSwitch is " + isAllowSmcFeatureDisplay);
            }
            if (jsonObj.has("recAckSwitch")) {
                isAllowRecAck = jsonObj.getBoolean("recAckSwitch");
                SharedPreferencesUtils.saveRecAckCloudFeature(context, isAllowRecAck);
                LogUtils.info(TAG, "allowRecAck is " + isAllowRecAck);
            }
            // Reply settings and the receive and reply device lists are parsed here. An exception
            // from them propagates and aborts the rest of this parse.
            smcReplyConfig(context, jsonObj);
            if (jsonObj.has("vendorMsgSwitch")) {
                boolean vendorMsgSwitch = jsonObj.getBoolean("vendorMsgSwitch");
                SharedPreferencesUtils.saveVendorMsgFeature(context,
                    jsonObj.getBoolean("vendorMsgSwitch"));
                LogUtils.info(TAG, "vendorMsgSwitch is " + vendorMsgSwitch);
            }
            // Stored only in the static field, not in preferences, so after a restart the defaults
            // apply until a config is parsed again.
            if (jsonObj.has("secretRefreshTime")) {
                secretRefreshTime = jsonObj.getInt("secretRefreshTime");
                LogUtils.info(TAG, "secretRefreshTime is " + secretRefreshTime);
            }
            if (jsonObj.has("secretValidityPeriod")) {
                secretValidityTime = jsonObj.getInt("secretValidityPeriod");
                LogUtils.info(TAG, "secretValidityPeriod is " + secretValidityTime);
            }

            // When the key is absent, the send-device cache keeps its previous value, which may be
            // null.
            if (jsonObj.has("supportSendDeviceList")) {
                saveIsInSupportDevices(context, jsonObj.getString("supportSendDeviceList"));
            }
            // Catches its own JSONException, so a malformed status does not stop the completion
            // flag from being set.
            saveBeiDouStatusSp(jsonObj, context);
            SharedPreferencesUtils.saveCloudConfigCompleted(context, true);
        } catch (JSONException exception) {
            LogUtils.error(TAG, "get int parse json exception.");
        }
    }

    /**
     * A config without "status" stores "trial"; "disabledDate" is stored only when present and is
     * otherwise left as it was.
     */
    private static void saveBeiDouStatusSp(JSONObject jsonObj, Context context) {
        try {
            if (jsonObj.has("status")) {
                String status = jsonObj.getString("status");
                SharedPreferencesUtils.saveBeidouStatus(context, status);
                LogUtils.info(TAG, "status is: " + status);
            } else {
                SharedPreferencesUtils.saveBeidouStatus(context, "trial");
            }
            if (jsonObj.has("disabledDate")) {
                SharedPreferencesUtils.saveDisableDate(context,
                        jsonObj.getString("disabledDate"));
            }
        } catch (JSONException exception) {
            LogUtils.error(TAG, "saveBeiDouStatusSp get int parse json exception.");
        }
    }

    /**
     * Reports a key request failure to analytics under a fixed event id, with the error code as a
     * string.
     */
    private static void getEncryptFailHa(int errorCode) {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put("errorCode", String.valueOf(errorCode));
        HaHelper.onReportException("80400003", eventMap);
    }

    /**
     * Splits the list on commas, trims each entry and matches the product model exactly. Example:
     * "A, B" gives {"A", "B"}, so model "B" is supported and "b" is not. An empty list stores
     * false.
     */
    private static void saveIsInSupportDevices(Context context, String supportSendDeviceList) {
        LogUtils.info(TAG, "saveIsInSupportDevices supportSendDeviceList:" + supportSendDeviceList);
        if (!TextUtils.isEmpty(supportSendDeviceList)) {
            Set<String> supportDevices = Arrays.stream(supportSendDeviceList.split(","))
                    .map(String::trim)
                    .collect(Collectors.toCollection(HashSet::new));
            String thisDevice = PRODUCT_MODEL;
            LogUtils.info(TAG, "this device: " + thisDevice + ", support devices: " + supportDevices);
            isThisDeviceSupportSend = supportDevices.contains(thisDevice);
        } else {
            LogUtils.info(TAG, "this device: " + PRODUCT_MODEL + ", cloud no support devices.");
            isThisDeviceSupportSend = false;
        }
        SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportSend(context, isThisDeviceSupportSend);
    }

    /**
     * The list is a JSON array of product/value objects. The first entry whose product equals this
     * model decides, with value 2 or 3 meaning receive is supported. An empty string, an empty
     * array or no matching entry all store false.
     */
    private static void saveIsInReceiveDevices(Context context, String supportReceiveDeviceList) {
        LogUtils.info(TAG, "saveIsInReceiveDevices supportReceiveDeviceList:" + supportReceiveDeviceList);
        if (TextUtils.isEmpty(supportReceiveDeviceList)) {
            isThisDeviceSupportReceive = false;
            SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReceive(context, false);
            return;
        }
        ArrayList list = JsonUtils.fromJson(supportReceiveDeviceList, ArrayList.class);
        if (CollectionHelper.isEmpty(list)) {
            LogUtils.info(TAG, "saveIsInReceiveDevices list is empty");
            isThisDeviceSupportReceive = false;
            SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReceive(context, false);
            return;
        }
        for (Object obj : list) {
            if (obj == null) {
                continue;
            }
            // Each element is serialised back to JSON and parsed as SmcSupportModel, so the
            // element is converted whatever generic type the untyped list parse produced.
            SmcSupportModel smcSupportModel = JsonUtils.fromJson(JsonUtils.toJson(obj), SmcSupportModel.class);
            if (smcSupportModel != null && TextUtils.equals(PRODUCT_MODEL, smcSupportModel.getProduct())) {
                // Example: value 3 gives receive true here and reply true in saveIsInReplyDevices;
                // value 1 gives receive false but reply true.
                isThisDeviceSupportReceive = smcSupportModel.getValue() == 2 || smcSupportModel.getValue() == 3;
                LogUtils.info(TAG, "saveIsInReceiveDevices find target device:" + smcSupportModel.getProduct()
                    + " " + smcSupportModel.getValue());
                SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReceive(context, isThisDeviceSupportReceive);
                return;
            }
        }
        isThisDeviceSupportReceive = false;
        LogUtils.info(TAG, "saveIsInReceiveDevices not find target device, isThisDeviceSupportReceive:false "
                + PRODUCT_MODEL);
        SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReceive(context, false);
    }

    /**
     * Loads the flag from preferences on first call and returns the cached value after that, until
     * a parse overwrites it.
     */
    private boolean getIsThisDeviceSupportSend(Context context) {
        if (isThisDeviceSupportSend == null) {
            isThisDeviceSupportSend = SmcFrameworkSharedPreferencesUtils.getIsThisDeviceSupportSend(context);
        }
        return isThisDeviceSupportSend;
    }

    /**
     * Same lazy load as the send flag. A parse that sees "replyDeviceList" replaces the cached
     * value.
     */
    private boolean getIsThisDeviceSupportReceive(Context context) {
        if (isThisDeviceSupportReceive == null) {
            isThisDeviceSupportReceive = SmcFrameworkSharedPreferencesUtils.getIsThisDeviceSupportReceive(context);
        }
        LogUtils.info(TAG, "getIsThisDeviceSupportReceive isThisDeviceSupportReceive:"
            + isThisDeviceSupportReceive);
        return isThisDeviceSupportReceive;
    }

    /**
     * 获取回执时长配置值
     *
     * @return 回执时长配置值
     */
    public int getReplyPeriod() {
        // The reply getters below read preferences written by smcReplyConfig; they return whatever
        // default SharedPreferencesUtils uses until a config has supplied the key.
        return SharedPreferencesUtils.getReplyPeriod(AppHolder.getInstance().getContext());
    }

    /**
     * 获取回执间隔配置值
     *
     * @return 回执间隔配置值
     */
    public int getReplyInterval() {
        return SharedPreferencesUtils.getReplyInterval(AppHolder.getInstance().getContext());
    }

    /**
     * 获取回执数量配置值
     *
     * @return 回执数量配置值
     */
    public int getReplyNum() {
        return SharedPreferencesUtils.getReplyNum(AppHolder.getInstance().getContext());
    }

    /**
     * 获取云测配置项-发送奖励
     *
     * @return 开关状态
     */
    public boolean isSendReward() {
        return SharedPreferencesUtils.getSendReward(AppHolder.getInstance().getContext());
    }

    /**
     * 获取云测配置项-回执奖励
     *
     * @return 开关状态
     */
    public boolean isReplyReward() {
        return SharedPreferencesUtils.getReplyReward(AppHolder.getInstance().getContext());
    }

    /**
     * Throws JSONException to parseAndSave instead of catching it, so a bad reply value stops the
     * rest of the config parse.
     */
    private void smcReplyConfig(Context context, JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("replyPeriod")) {
            int replyPeriod = jsonObj.getInt("replyPeriod");
            SharedPreferencesUtils.saveReplyPeriod(context, replyPeriod);
            LogUtils.info(TAG, "replyPeriod is " + replyPeriod);
        }
        if (jsonObj.has("replyInterval")) {
            int replyInterval = jsonObj.getInt("replyInterval");
            SharedPreferencesUtils.saveReplyInterval(context, replyInterval);
            LogUtils.info(TAG, "replyInterval is " + replyInterval);
        }
        if (jsonObj.has("replyNum")) {
            int replyNum = jsonObj.getInt("replyNum");
            SharedPreferencesUtils.saveReplyNum(context, replyNum);
            LogUtils.info(TAG, "replyNum is " + replyNum);
        }
        if (jsonObj.has("sendReward")) {
            boolean sendReward = jsonObj.getBoolean("sendReward");
            SharedPreferencesUtils.saveSendReward(context, sendReward);
            LogUtils.info(TAG, "sendReward is " + sendReward);
        }
        if (jsonObj.has("replyReward")) {
            boolean replyReward = jsonObj.getBoolean("replyReward");
            SharedPreferencesUtils.saveReplyReward(context, replyReward);
            LogUtils.info(TAG, "replyReward is " + replyReward);
        }
        // 回执设备列表同时决定接收与回执能力
        if (jsonObj.has("replyDeviceList")) {
            saveIsInReceiveDevices(context, jsonObj.getString("replyDeviceList"));
            saveIsInReplyDevices(context, jsonObj.getString("replyDeviceList"));
        }
    }

    /**
     * Same matching as saveIsInReceiveDevices, but value 1 or 3 means reply is supported. The
     * first matching entry decides, and any other outcome stores false.
     */
    private static void saveIsInReplyDevices(Context context, String supportReplyDeviceList) {
        LogUtils.info(TAG, "supportReplyDeviceList:" + supportReplyDeviceList);
        if (TextUtils.isEmpty(supportReplyDeviceList)) {
            isThisDeviceSupportReply = false;
            SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReply(context, false);
            return;
        }
        ArrayList list = JsonUtils.fromJson(supportReplyDeviceList, ArrayList.class);
        if (CollectionHelper.isEmpty(list)) {
            LogUtils.info(TAG, "saveIsInReplyDevices list is empty");
            isThisDeviceSupportReply = false;
            SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReply(context, false);
            return;
        }
        for (Object obj : list) {
            if (obj == null) {
                continue;
            }
            SmcSupportModel smcReplyModel = JsonUtils.fromJson(JsonUtils.toJson(obj), SmcSupportModel.class);
            if (smcReplyModel != null && TextUtils.equals(PRODUCT_MODEL, smcReplyModel.getProduct())) {
                isThisDeviceSupportReply = smcReplyModel.getValue() == 1 || smcReplyModel.getValue() == 3;
                LogUtils.info(TAG, "saveIsInReplyDevices find target device:" + smcReplyModel.getProduct()
                    + " " + smcReplyModel.getValue());
                SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReply(context, isThisDeviceSupportReply);
                return;
            }
        }
        isThisDeviceSupportReply = false;
        LogUtils.info(TAG, "saveIsInReplyDevices not find target device, isThisDeviceSupportReply:false "
                + PRODUCT_MODEL);
        SmcFrameworkSharedPreferencesUtils.saveIsThisDeviceSupportReply(context, false);
    }

    /**
     * 查询当前设备是否支持回执
     *
     * @param context 应用上下文
     * @return 查询结果
     */
    public boolean getIsThisDeviceSupportReply(Context context) {
        // Cached after the first read; a later config containing "replyDeviceList" updates both
        // the cache and the preference.
        if (isThisDeviceSupportReply == null) {
            isThisDeviceSupportReply = SmcFrameworkSharedPreferencesUtils.getIsThisDeviceSupportReply(context);
        }
        LogUtils.info(TAG, "getIsThisDeviceSupportReply isThisDeviceSupportReply:"
            + isThisDeviceSupportReply);
        return isThisDeviceSupportReply;
    }

    /**
     * 查询信息集是否下载完成
     * @return 查询结果
     */
    public boolean getCloudConfigDownloadStatus() {
        // True only after a config has been fully parsed, and set back to false at the start of
        // each parse of a locally cached config.
        boolean isDownloadCompletedCloudConfig = SharedPreferencesUtils
            .isDownloadCompletedCloudConfig(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "getCloudConfigDownloadStatus: " + isDownloadCompletedCloudConfig);
        return isDownloadCompletedCloudConfig;
    }

    /**
     * 短号公私钥查询回调
     */
    private static class BeidouInfoCallBack extends IHwResponseCallback.Stub {
        /**
         * On success, parses the JSON under "result" and stores the device number and keys, then
         * the refresh and expiry times. Example: secretRefreshTime 3 gives 3 × 86,400,000 =
         * 259,200,000 ms added to now. The multiplication is done in long because ONE_DAY_PERIOD
         * is long, so large day counts do not overflow int.
         */
        @Override
        public void onRequestCallback(int errorCode, String errorDesc, Bundle resp) {
            if (errorCode != REQUEST_SUCCESS_CODE) {
                getEncryptFailHa(errorCode);
                LogUtils.error(TAG, "querySmcEncryptKey failed: " + errorCode);
                return;
            }
            if (resp != null) {
                LogUtils.info(TAG, "getBeidouDeviceInfo success");
                String response = resp.getString("result");
                BeidouDeviceInfoResp model = GsonUtils.parseObject(response, BeidouDeviceInfoResp.class);
                if (model != null) {
                    Context context = AppHolder.getInstance().getContext();
                    SharedPreferencesUtils.saveDeviceNo(context, model.getDeviceNo());
                    SharedPreferencesUtils.saveEncryptKey(context, model.getEncryptKey());
                    SharedPreferencesUtils.saveSignKey(context, model.getSignKey());
                    long refreshTime = DEFAULT_KEY_REFRESH_PERIOD;
                    if (secretRefreshTime > 0) {
                        refreshTime = secretRefreshTime * ONE_DAY_PERIOD;
                    }
                    SharedPreferencesUtils.saveSignKeyRefreshTime(context,
                            Calendar.getInstance().getTimeInMillis() + refreshTime);
                    long expiredTime = DEFAULT_KEY_EXPIRE_PERIOD;
                    if (secretValidityTime > 0) {
                        expiredTime = secretValidityTime * ONE_DAY_PERIOD;
                    }
                    SharedPreferencesUtils.saveSignKeyExpiredTime(context,
                            Calendar.getInstance().getTimeInMillis() + expiredTime);
                    // Clearing the marketing-name flag makes querySmcEncryptKey skip requests
                    // until the stored refresh time has passed.
                    SmcFrameworkSharedPreferencesUtils.put(BEIDOU_MARKETING_NAME, false);
                } else {
                    LogUtils.error(TAG, "querySmcEncryptKey resp null");
                }
            } else {
                LogUtils.error(TAG, "querySmcEncryptKey resp no data");
            }
        }
    }

    /**
     * 拉取配置项回调
     */
    private class ConfigSetInfoCallback extends IHwResponseCallback.Stub {
        /**
         * Declared as an inner, non-static class because it calls the instance method
         * getConfigSetBundle. On failure, or when there is no config, it returns without changing
         * stored state.
         */
        @Override
        public void onRequestCallback(int errorCode, String errorDesc, Bundle resp) {
            if (errorCode != REQUEST_SUCCESS_CODE) {
                LogUtils.error(TAG, "requestConfigSetInfo failed, resultCode: " + errorCode);
                return;
            }
            // The entity is read from the remote Bundle as a Parcelable of type
            // ParcelConfigSetEntity; a null result ends the callback.
            ParcelConfigSetEntity entity = (ParcelConfigSetEntity) BundleHelper.getParcelableFromRemoteBundle(resp,
                ParcelConfigSetEntity.class);
            if (entity == null) {
                LogUtils.error(TAG, "requestConfigSetInfo: entity is invalid");
                return;
            }
            String beiDouConfig = entity.getBeidouConfig();
            if (TextUtils.isEmpty(beiDouConfig)) {
                LogUtils.error(TAG, "requestConfigSetInfo: beiDou config info empty");
                return;
            }
            getConfigSetBundle(beiDouConfig);
        }
    }
}
