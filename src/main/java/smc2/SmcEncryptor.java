/*
 * Holds the cloud configuration for satellite messaging on this device and fetches the per-device
 * keys that go with it. initSmcEncryptor starts the flow: requestConfigSetInfo reads a locally
 * cached config bundle from the CaaS register service, or asks for it remotely through
 * ConfigSetCallback when the local copy is missing. Either path hands the base JSON to
 * applyConfigSetInfo first and the extended map to saveExtendedConfig second. The base pass
 * persists switches and device lists to HidscaPreferences and SmcFrameworkSettings, then either
 * requests keys through requestBeidouKey and BeidouInfoCallback or removes the stored keys. The
 * query methods answer from static nullable caches that load lazily from settings and are
 * overwritten whenever a new config is saved.
 */
package smc2;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.meetime.hismc.framework.capacity.SmcCapacityManager;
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
import com.huawei.himsg.utils.NoNetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.security.BeidouDeviceInfoReq;
import com.huawei.meetime.hismc.framework.security.BeidouDeviceInfoResp;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.framework.templateresource.ReplyResourceManager;
import com.huawei.meetime.hismc.framework.templateresource.SendResourceManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.model.SmcSupportModel;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;


import app.smc.SmcConfig;

import app.smc2.HidscaPreferences;
import app.smc2.SmcFrameworkSettings;

public class SmcEncryptor {
    /**
     * Read once when the class loads, with an empty default. Every device list in the config is
     * matched against this exact string, with no trimming or case folding on this side.
     */
    private static final String DEVICE_MODEL = SystemPropertiesApi.create().get("ro.product.model", "");

    /**
     * This and the following Boolean caches are three-state: null means not yet loaded, so the
     * matching getter reads SmcFrameworkSettings once and keeps the result. Each save method
     * assigns the new value here as well as persisting it, so later reads see it without
     * reloading. They are static, so they outlive any single config pass.
     */
    private static Boolean supportPicSend;

    private static Boolean supportVoiSend;

    private static Boolean supportH5Beta;

    private static Boolean supportNoNetworkOnly;

    private static Boolean supportSendDevice;

    private static Boolean supportReceiveDevice;

    private static Boolean supportReplyDevice;

    private static Boolean supportTextEditable;

    /**
     * Key refresh interval in days, taken from the base config. It is only held in memory, so it
     * stays 0 until a config arrives, and BeidouInfoCallback then falls back to 7 days.
     */
    private static int secretRefreshTime = 0;

    /**
     * Key validity in days from the base config, with the same 0 fallback rule, which gives a
     * 60-day default.
     */
    private static int secretValidityPeriod = 0;

    /**
     * Decides whether the key request reports a PAD or a HANDSET device type.
     */
    private static final boolean IS_TABLET = "tablet"
            .equals(SystemPropertiesApi.create().get("ro.build.characteristics", "default"));

    /**
     * 0 means not loaded yet, so getCompressVersionMinValue reloads it from settings. The -1 that
     * getTrsIntFromConfig returns for a missing key is kept as it is.
     */
    private static int compressVersionMinValue = 0;

    /**
     * null means not loaded yet. getCompressVersionWhiteList fills it from settings on first use.
     */
    private static int[] compressVersionWhiteList;

    /**
     * Written by saveExtendedConfig and persisted. getSmcLimit reads the persisted value rather
     * than this field.
     */
    private static int h5ProPkgNameIndex;

    private static int compressVoiMinVer = 0;

    private static int[] compressVoiVerWhiteList;

    /**
     * Set from editDeviceList in saveReplyConfig and null until such a list arrives. When TRUE,
     * saveExtendedConfig stops before editSendSwitch and h5proPkgName, so the list result for text
     * editing is not overridden.
     */
    private Boolean editDeviceSupport;

    /**
     * Starts false and is only set by applyBaseSwitches. initSwitches does not restore it, so it
     * stays false after a restart until a config with a "switch" key is applied.
     */
    private boolean smcSwitch = false;

    /**
     * Starts true, and is restored from preferences by initSwitches or replaced by the config.
     * applyBaseSwitches compares old and new values to detect an off-to-on change.
     */
    private boolean allSwitch = true;

    private boolean recAckSwitch = true;

    /**
     * Lazy holder: the JVM initialises this nested class only on the first getInstance call, which
     * creates exactly one instance without explicit locking.
     */
    private static class InstanceHolder {
        private static final SmcEncryptor SMC_ENCRYPTOR = new SmcEncryptor();

        private static SmcEncryptor getInstance() {
            return SMC_ENCRYPTOR;
        }
    }

    /**
     * Restores the two in-memory switches from their persisted values. If there is no context, it
     * returns early and the fields keep their previous values (true at startup).
     */
    public void initSwitches() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error("SmcEncryptor", "context is null");
            return;
        }

        allSwitch = HidscaPreferences.isAllSmcCloudSwitch(context);
        recAckSwitch = HidscaPreferences.isRecAckCloudSwitch(context);
    }

    /**
     * Receives the answer to the key request from requestBeidouKey. A nonzero code is reported as
     * an analytics exception and nothing is stored. On success, the JSON under "result" gives the
     * device number and the encrypt and sign keys, which are persisted together with two absolute
     * deadlines computed from the current time.
     */
    private static class BeidouInfoCallback extends IHwResponseCallback.Stub {
        @Override
        public void onRequestCallback(int code, String msg, Bundle data) {
            if (code != 0) {
                reportError(code);
                LogUtils.error("SmcEncryptor", "querySmcEncryptKey failed: " + code);
                return;
            }

            Bundle bundle = data;
            if (bundle != null) {
                LogUtils.info("SmcEncryptor", "getBeidouDeviceInfo success");
                String resp = bundle.getString("result");
                BeidouDeviceInfoResp deviceInfo = GsonUtils.parseObject(resp, BeidouDeviceInfoResp.class);
                if (deviceInfo != null) {
                    Context context = AppHolder.getInstance().getContext();
                    HidscaPreferences.setDeviceNo(context, deviceInfo.getDeviceNo());
                    HidscaPreferences.setDeviceEncryptKey(context, deviceInfo.getEncryptKey());
                    HidscaPreferences.setDeviceSignKey(context, deviceInfo.getSignKey());

                    // The multiplication is done in long from the start because of 24L. For
                    // example, a secretRefreshTime of 3 gives 3 × 86,400,000 = 259,200,000 ms. The
                    // 7-day fallback is 604,800,000 ms.
                    long refreshTime =
                            getSecretRefreshTime() > 0 ? getSecretRefreshTime() * 24L * 3600 * 1000 : 7 * 24 * 3600 * 1000L;
                    HidscaPreferences.setSmcKeyRefreshTime(context,
                            Calendar.getInstance().getTimeInMillis() + refreshTime);

                    // The 60-day fallback is 5,184,000,000 ms, which exceeds the int range. The
                    // final multiplication by 1000L makes it long before it can overflow.
                    long validityPeriod =
                            getSecretValidityPeriod() > 0 ? getSecretValidityPeriod() * 24L * 3600 * 1000 : 60 * 24 * 3600 * 1000L;
                    HidscaPreferences.setSmcKeyExpiredTime(context,
                            Calendar.getInstance().getTimeInMillis() + validityPeriod);

                    // Clears the marketing-name upload flag. From now on, requestBeidouKey skips
                    // the request until the refresh deadline passes.
                    SmcFrameworkSettings.putValue("beidou_marketing_name", Boolean.FALSE);
                } else {
                    LogUtils.error("SmcEncryptor", "querySmcEncryptKey resp null");
                }
            } else {
                LogUtils.error("SmcEncryptor", "querySmcEncryptKey resp no data");
            }
        }
    }

    /**
     * Only forwards the result code to reportExceptionCode.
     */
    private static void reportError(int errorCode) {
        reportExceptionCode(errorCode);
    }

    /**
     * Sends one analytics exception event whose extra info holds the code as a string under
     * "errorCode". The LinkedHashMap keeps insertion order.
     */
    private static void reportExceptionCode(int exceptionCode) {
        LinkedHashMap<String, String> extraInfo = new LinkedHashMap<>();
        extraInfo.put("errorCode", String.valueOf(exceptionCode));
        HaHelper.onReportException("80400003", extraInfo);
    }

    /**
     * Private so the only instance is the one created by InstanceHolder.
     */
    private SmcEncryptor() {
    }

    public static SmcEncryptor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Entry point of the config flow. It does nothing when the message feature is off or there is
     * no context; otherwise it hands over to requestConfigSetInfo.
     */
    public void initSmcEncryptor() {
        LogUtils.info("SmcEncryptor", "initSmcEncryptor");
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            LogUtils.info("SmcEncryptor", "don't support message feature");
            return;
        }

        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error("SmcEncryptor", "context is null");
            return;
        }
        requestConfigSetInfo(context);
    }

    /**
     * Returns the in-memory value set by initSwitches or the last applied config, without reading
     * preferences.
     */
    public boolean isRecAckSwitchOn() {
        return recAckSwitch;
    }

    public boolean isAllSwitchOn() {
        return allSwitch;
    }

    /**
     * The cloud's switch of satellite messages, as the last config set it.
     *
     * @return true when switched on
     */
    public boolean isSmcSwitchEnabled() {
        // Returns the in-memory field only. It is false after a restart until applyBaseSwitches
        // runs again.
        return smcSwitch;
    }

    // 灰度开关
    public boolean isSupportH5EnvSwitch() {
        // Depends only on the cached h5BetaSwitch. getSmcLimit uses this method as its gate.
        Context context = AppHolder.getInstance().getContext();
        if (getH5BetaSwitch(context)) {
            LogUtils.error("SmcEncryptor", "isSupportH5EnvSwitch true");
            return true;
        }
        LogUtils.info("SmcEncryptor", "isSupportH5EnvSwitch: cloud not support this device type");
        return false;
    }

    /**
     * The first call loads the persisted value. Later calls return the cache, which
     * saveExtendedConfig replaces whenever an extended config arrives.
     */
    private boolean getH5BetaSwitch(Context context) {
        if (supportH5Beta == null) {
            supportH5Beta = SmcFrameworkSettings.isSupportH5EnvSwitch(context);
        }
        return supportH5Beta;
    }

    private boolean getVoiSendSwitch(Context context) {
        if (supportVoiSend == null) {
            supportVoiSend = SmcFrameworkSettings.isSupportSendVoice(context);
        }
        return supportVoiSend;
    }

    private boolean getPicSendSwitch(Context context) {
        if (supportPicSend == null) {
            supportPicSend = SmcFrameworkSettings.isSupportSendPicture(context);
        }
        return supportPicSend;
    }

    private boolean getTextEditableSwitch(Context context) {
        if (supportTextEditable == null) {
            supportTextEditable = SmcFrameworkSettings.isSupportTextEditable(context);
        }
        return supportTextEditable;
    }

    /**
     * Reflects only the cloud's noNetworkUsingOnlySwitch, read through the lazy cache.
     */
    public boolean isNoNetworkUsingOnlyBeiDou() {
        Context context = AppHolder.getInstance().getContext();
        if (!getNoNetworkOnlySwitch(context)) {
            LogUtils
                    .error("SmcEncryptor", "isNoNetworkUsingOnlyBeiDouNewFeature device support : cloud not support this device type");
            return false;
        }
        LogUtils.debug("SmcEncryptor", "isNoNetworkUsingOnlyBeiDouNewFeature true");
        return true;
    }

    private boolean getNoNetworkOnlySwitch(Context context) {
        if (supportNoNetworkOnly == null) {
            supportNoNetworkOnly = SmcFrameworkSettings.isSupportNoNetworkUsingOnlySwitch(context);
        }
        return supportNoNetworkOnly;
    }

    /**
     * Answers from the persisted replyReward flag written by saveReplyConfig. isRewardEnabled
     * reads the same flag.
     */
    public boolean isCloudSmcEnabled() {
        Context context = AppHolder.getInstance().getContext();
        return HidscaPreferences.isReplyReward(context);
    }

    /**
     * Answers from the persisted sendReward flag written by saveReplyConfig.
     */
    public boolean isSmcReady() {
        Context context = AppHolder.getInstance().getContext();
        return HidscaPreferences.isSendReward(context);
    }

    /**
     * Compares the absolute expiry stored by BeidouInfoCallback with the current time. For
     * example, a key fetched at time T with the 60-day default counts as expired once the clock
     * passes T + 5,184,000,000 ms.
     */
    public boolean isSmcKeyExpired() {
        Context context = AppHolder.getInstance().getContext();
        long expiredTime = HidscaPreferences.getSmcKeyExpiredTime(context);
        if (expiredTime < Calendar.getInstance().getTimeInMillis()) {
            LogUtils.warn("SmcEncryptor", "smc key has been expired.");
            return true;
        }

        return false;
    }

    /**
     * Send support needs all five checks to pass, in order: product capability, the persisted
     * all-switch, the persisted smc switch, this model in the send list, and product support from
     * either SmcConfig or SmcServiceManager. It reads preferences rather than the in-memory
     * switches, so values that applyBaseSwitches has just persisted already count.
     */
    public boolean isSupportSmc() {
        Context context = AppHolder.getInstance().getContext();
        if (!SmcCapacityManager.isSupportedSmcByProduct()) {
            LogUtils.info("SmcEncryptor", "product not support smc");
            return false;
        }

        if (!HidscaPreferences.isAllSmcCloudSwitch(context)) {
            LogUtils.info("SmcEncryptor", "all switch : cloud not support smc");
            return false;
        }

        if (!HidscaPreferences.isSmcCloudSwitch(context)) {
            LogUtils.info("SmcEncryptor", "switch : cloud not support smc");
            return false;
        }

        if (!isThisDeviceSupportSend(context)) {
            LogUtils.info("SmcEncryptor", "device support : cloud not support this device type");
            return false;
        }

        // The last check fails only when both sources say the product is unsupported.
        if (!SmcConfig.isProductSwitchOn() && !SmcServiceManager.getInstance().isProductSupported()) {
            LogUtils.info("SmcEncryptor", "lbs not support smc");
            return false;
        }

        return true;
    }

    /**
     * 是否支持分流能力
     *
     * @param context 上下文
     * @return 返回 true,表示支持分流能力; 返回 false,表示不支持分流能力
     */
    public boolean isSupportDiversionCapacity(Context context) {
        // Returns true only with a context, the diversion preset factor satisfied, and no network
        // at the moment.
        if (context == null) {
            LogUtils.error("SmcEncryptor", "isSupportDiversionCapacity：context is null");
            return false;
        }

        if (!NoNetworkUtils.isSatisfiedDiversionPresetFactor(context)) {
            LogUtils.error("SmcEncryptor", "isSupportDiversionCapacity：not satisfied preset factor");
            return false;
        }

        if (!NoNetworkUtils.isNoNetwork()) {
            LogUtils.error("SmcEncryptor", "isSupportDiversionCapacity：not support diversion capacity");
            return false;
        }

        LogUtils.info("SmcEncryptor", "isSupportDiversionCapacity：is support diversion capacity");
        return true;
    }

    /**
     * Follows the same chain as isSupportSmc, but uses the receive device list and the receive
     * flags of SmcConfig and SmcServiceManager.
     */
    public boolean isSupportReceiveSmc() {
        Context context = AppHolder.getInstance().getContext();
        if (!SmcCapacityManager.isSupportedSmcByProduct()) {
            LogUtils.info("SmcEncryptor", "isSupportReceiveSmc product not support smc");
            return false;
        }

        if (!HidscaPreferences.isAllSmcCloudSwitch(context)) {
            LogUtils.info("SmcEncryptor", "isSupportReceiveSmc all switch : cloud not support smc");
            return false;
        }

        if (!HidscaPreferences.isSmcCloudSwitch(context)) {
            LogUtils.info("SmcEncryptor", "isSupportReceiveSmc switch : cloud not support smc");
            return false;
        }

        if (!isThisDeviceSupportReceive(context)) {
            LogUtils.info("SmcEncryptor", "isSupportReceiveSmc device support : cloud not support this device type");
            return false;
        }

        if (!SmcConfig.isReceiveSupported() && !SmcServiceManager.getInstance().isReceiveSupported()) {
            LogUtils.info("SmcEncryptor", "isSupportReceiveSmc lbs not support smc");
            return false;
        }
        LogUtils.info("SmcEncryptor", "isSupportReceiveSmc true");
        return true;
    }

    /**
     * The cloud voice switch must be on first. Then the stored SmcConfig flag is tried, and
     * SmcServiceManager is asked only when that flag is false.
     */
    public boolean isSupportSmcSendAudio() {
        Context context = AppHolder.getInstance().getContext();

        if (!getVoiSendSwitch(context)) {
            LogUtils.error("SmcEncryptor", "isSupportSmcSendAudio device support : cloud not support this device type");
            return false;
        }

        boolean isVoiceSupported = SmcConfig.isSendVoiceSupported();
        LogUtils.info("SmcEncryptor", "isSupportSmcSendAudio from Lbs SP: " + isVoiceSupported);
        if (!isVoiceSupported) {
            isVoiceSupported = SmcServiceManager.getInstance().isSendAudioSupported();
            LogUtils.error("SmcEncryptor", "isSupportSmcSendAudio from SmcServiceManager: " + isVoiceSupported);
            if (!isVoiceSupported) {
                return false;
            }
        }
        LogUtils.info("SmcEncryptor", "isSupportSmcSendAudio true");
        return true;
    }

    /**
     * Uses the same two-stage check as the audio case, with the picture switch and image flags.
     */
    public boolean isSupportSmcSendImage() {
        Context context = AppHolder.getInstance().getContext();

        if (!getPicSendSwitch(context)) {
            LogUtils.error("SmcEncryptor", "isSupportSmcSendImage device support : cloud not support this device type");
            return false;
        }

        boolean isImageSupported = SmcConfig.isSendImageSupported();
        LogUtils.info("SmcEncryptor", "isSupportSmcSendImage from Lbs SP: " + isImageSupported);
        if (!isImageSupported) {
            isImageSupported = SmcServiceManager.getInstance().isSendImageSupported();
            LogUtils.error("SmcEncryptor", "isSupportSmcSendImage from SmcServiceManager: " + isImageSupported);
            if (!isImageSupported) {
                return false;
            }
        }
        LogUtils.info("SmcEncryptor", "isSupportSmcSendImage true");
        return true;
    }

    /**
     * Decided only by the cached text-edit switch, which comes either from editDeviceList or from
     * editSendSwitch in the extended config.
     */
    public boolean isSupportTextEditable() {
        Context context = AppHolder.getInstance().getContext();

        if (!getTextEditableSwitch(context)) {
            LogUtils.error("SmcEncryptor", "isSupportTextEditable device support : cloud not support this device type");
            return false;
        }
        LogUtils.info("SmcEncryptor", "isSupportTextEditable true");
        return true;
    }

    public boolean isRewardEnabled() {
        Context context = AppHolder.getInstance().getContext();
        return HidscaPreferences.isReplyReward(context);
    }

    /**
     * Parses the base config, and every key is optional: a missing key leaves the previous
     * in-memory and persisted value untouched. A JSONException at any step, including inside
     * saveReplyConfig, skips the remaining keys and leaves the completed flag unset.
     */
    private void applyBaseSwitches(String smcConfig, Context context) {
        JSONObject config;
        try {
            config = new JSONObject(smcConfig);
            if (config.has("switch")) {
                smcSwitch = config.getBoolean("switch");
                HidscaPreferences.setSmcCloudSwitch(context, smcSwitch);
                LogUtils.info("SmcEncryptor", "switch is " + smcSwitch);
            }

            // Captured before the overwrite so an off-to-on change can be detected. For example,
            // with allSwitch false and a config saying true, SmcCapacityManager is initialised
            // again; true to true does nothing.
            boolean originalAllSwitch = allSwitch;
            if (config.has("allSwitch")) {
                allSwitch = config.getBoolean("allSwitch");
                HidscaPreferences.setAllSmcCloudSwitch(context, allSwitch);
                if (!originalAllSwitch && allSwitch) {
                    LogUtils.info("SmcEncryptor", "updateInitInfo true");
                    SmcCapacityManager.getInstance().init();
                }
                LogUtils.info("SmcEncryptor", "allSwitch is " + allSwitch);
            }

            if (config.has("recAckSwitch")) {
                recAckSwitch = config.getBoolean("recAckSwitch");
                HidscaPreferences.setRecAckCloudSwitch(context, recAckSwitch);
                LogUtils.info("SmcEncryptor", "allowRecAck is " + recAckSwitch);
            }

            saveReplyConfig(context, config);

            if (config.has("vendorMsgSwitch")) {
                boolean vendorMsgSwitch = config.getBoolean("vendorMsgSwitch");
                HidscaPreferences.setVendorMessageSwitch(context, config.getBoolean("vendorMsgSwitch"));
                LogUtils.info("SmcEncryptor", "vendorMsgSwitch is " + vendorMsgSwitch);
            }

            // The value is read as days by BeidouInfoCallback.
            if (config.has("secretRefreshTime")) {
                secretRefreshTime = config.getInt("secretRefreshTime");
                LogUtils.info("SmcEncryptor", "secretRefreshTime is " + secretRefreshTime);
            }

            if (config.has("secretValidityPeriod")) {
                secretValidityPeriod = config.getInt("secretValidityPeriod");
                LogUtils.info("SmcEncryptor", "secretValidityPeriod is " + secretValidityPeriod);
            }

            // Unlike the reply and edit lists, this is a comma-separated string of model names,
            // not a JSON array.
            if (config.has("supportSendDeviceList")) {
                saveIsInSupportDevices(context, config.getString("supportSendDeviceList"));
            }

            // saveBeiDouStatus catches its own JSON errors, so a bad status value still lets the
            // completed flag below be written.
            saveBeiDouStatus(config, context);
            HidscaPreferences.setCloudConfigCompletedStatus(context, true);
        } catch (JSONException e) {
            LogUtils.error("SmcEncryptor", "get int parse json exception.");
        }
    }

    /**
     * Skips empty input and the "NOT_CONFIG" marker. Otherwise it turns the JSON object into a
     * string-to-object map for saveExtendedConfig.
     */
    private void parseAndSaveExtendedConfig(String extendedTrsConfigStr) {
        if (TextUtils.isEmpty(extendedTrsConfigStr) || ("NOT_CONFIG".equals(extendedTrsConfigStr))) {
            LogUtils.error("SmcEncryptor", "parsedAndSaveExtendedTrsConfig: extendedConfig is null or not config");
            return;
        }

        Type typeToken = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, Object> extendedMap = JsonUtils.fromJson(extendedTrsConfigStr, typeToken);
        saveExtendedConfig(extendedMap);
    }

    /**
     * A missing "status" key stores "trial", while a missing "disabledDate" key keeps whatever
     * date was stored before.
     */
    private static void saveBeiDouStatus(JSONObject config, Context context) {
        try {
            if (config.has("status")) {
                String status = config.getString("status");
                HidscaPreferences.setBeidouStatus(context, status);
                LogUtils.info("SmcEncryptor", "status is: " + status);
            } else {
                HidscaPreferences.setBeidouStatus(context, "trial");
            }
            if (config.has("disabledDate")) {
                HidscaPreferences.setDisableDate(context, config.getString("disabledDate"));
            }
        } catch (JSONException e) {
            LogUtils.error("SmcEncryptor", "saveBeiDouStatusSp get int parse json exception.");
        }
    }

    /**
     * Chooses the request scenario from the stored refresh deadline: 0 means first use (scenario
     * 1), and a deadline already in the past means refresh (scenario 2). A future deadline returns
     * without a request unless the marketing-name flag is still set, in which case scenario 1 is
     * sent again. The flag defaults to true and is cleared by BeidouInfoCallback.
     */
    private void requestBeidouKey(Context context) {
        long refreshTime = HidscaPreferences.getSmcKeyRefreshTime(context);
        int scenario = 1; // 首次使用
        boolean marketingNameNeedUpload = SmcFrameworkSettings.getBoolean("beidou_marketing_name", true);
        if (refreshTime == 0) {
            LogUtils.info("SmcEncryptor", "first time get sign key");
        } else if (refreshTime < Calendar.getInstance().getTimeInMillis()) {
            LogUtils.info("SmcEncryptor", "sign key has been expired, need refresh");
            scenario = 2; // 密钥即将过期/已过期刷新
        } else if (!marketingNameNeedUpload) {
            return;
        } else {
            LogUtils.info("SmcEncryptor", "need upload marketing name");
        }

        // The enum value is narrowed to short because the request field takes a short.
        int deviceType = IS_TABLET ? DeviceTypeEnum.PAD.value() : DeviceTypeEnum.HANDSET.value();
        BeidouDeviceInfoReq deviceInfoReq = new BeidouDeviceInfoReq();
        deviceInfoReq.setAccountId(HidscaPreferences.getHwAccountId(context));
        deviceInfoReq.setDeviceId(TelephonyUtil.getDeviceId());
        deviceInfoReq.setDeviceType((short) deviceType);
        deviceInfoReq.setDeviceModel(TelephonyUtil.getSystemModel());
        deviceInfoReq.setSdkVer(HwCaasEngine.getVersion());
        deviceInfoReq.setScenario(scenario);
        deviceInfoReq.setMarketingName(LoginUtils.getMarketingName(context));

        // The answer arrives later in BeidouInfoCallback. When the service is missing, only a log
        // entry is written and the stored keys stay as they were.
        ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasService != null) {
            try {
                caasService.userCommonRequest("/dsc-cim-service/v1/getBeidouDeviceInfo", GsonUtils.parseJsonString(
                        deviceInfoReq), "/dsc-cim-service/v1/getBeidouDeviceInfo", new BeidouInfoCallback());
            } catch (RemoteException e) {
                LogUtils.error("SmcEncryptor", "querySmcEncryptKey remote exception");
            }
        } else {
            LogUtils.error("SmcEncryptor", "caasService get failed");
        }
    }

    /**
     * Tries the locally cached config bundle first. A null bundle or an empty "beidouConfig" falls
     * back to the remote request, whose result ConfigSetCallback applies when it arrives. Nothing
     * happens without a device communication ID or the register service.
     */
    private void requestConfigSetInfo(Context context) {
        try {
            String deviceComID = SharedPreferencesUtils.getDeviceCommunicationID(context);
            if (TextUtils.isEmpty(deviceComID)) {
                LogUtils.error("SmcEncryptor", "requestConfigSetInfo: no device com id");
                return;
            }

            ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasService == null) {
                LogUtils.error("SmcEncryptor", "requestConfigSetInfo: caasService failed");
                return;
            }
            Bundle answer = caasService.getLocalConfigSetInfo(deviceComID);
            if (answer == null) {
                LogUtils.error("SmcEncryptor", "requestLocalConfigSetInfo: entity is invalid");
                caasService.getConfigSetInfo(deviceComID, new ConfigSetCallback());
                return;
            }
            String beiDouConfigStr = BundleHelper.getString(answer, "beidouConfig", "");
            if (TextUtils.isEmpty(beiDouConfigStr)) {
                LogUtils.error("SmcEncryptor", "requestLocalConfigSetInfo: beiDou config info empty");
                caasService.getConfigSetInfo(deviceComID, new ConfigSetCallback());
                return;
            }

            // Cleared before applying because applyBaseSwitches sets it back to true only when the
            // whole base config parses. A parse failure therefore leaves the status false.
            HidscaPreferences.setCloudConfigCompletedStatus(context, false);
            applyConfigSetInfo(beiDouConfigStr);

            // 重置北斗单独接口拉取的开关，由configSet拉取
            SharedPreferencesUtils.saveCaasExtendedTrsConfigCompletedVer(context, -1);
            // Extended config from the same bundle. saveExtendedConfig writes 1 over the -1 stored
            // just above only when isSupportSmc passes.
            String extendedTrsConfigStr = BundleHelper.getString(answer, "extendedConfig", "");
            parseAndSaveExtendedConfig(extendedTrsConfigStr);
        } catch (RemoteException e) {
            LogUtils.error("SmcEncryptor", "requestConfigSetInfo, failed for remote exception");
        }
    }

    /**
     * Throws instead of catching, so a malformed field here aborts the rest of applyBaseSwitches.
     */
    private void saveReplyConfig(Context context, JSONObject config) throws JSONException {
        if (config.has("replyPeriod")) {
            int replyPeriod = config.getInt("replyPeriod");
            HidscaPreferences.setReplyPeriod(context, replyPeriod);
            LogUtils.info("SmcEncryptor", "replyPeriod is " + replyPeriod);
        }

        if (config.has("replyInterval")) {
            int replyInterval = config.getInt("replyInterval");
            HidscaPreferences.setReplyInterval(context, replyInterval);
            LogUtils.info("SmcEncryptor", "replyInterval is " + replyInterval);
        }

        if (config.has("replyNum")) {
            int replyNum = config.getInt("replyNum");
            HidscaPreferences.setReplyNum(context, replyNum);
            LogUtils.info("SmcEncryptor", "replyNum is " + replyNum);
        }

        if (config.has("sendReward")) {
            boolean sendReward = config.getBoolean("sendReward");
            HidscaPreferences.setSendReward(context, sendReward);
            LogUtils.info("SmcEncryptor", "sendReward is " + sendReward);
        }

        if (config.has("replyReward")) {
            boolean replyReward = config.getBoolean("replyReward");
            HidscaPreferences.setReplyReward(context, replyReward);
            LogUtils.info("SmcEncryptor", "replyReward is " + replyReward);
        }

        // One list feeds both results, but with different value rules. For example, value 3 allows
        // receiving and replying, 2 allows receiving only, and 1 allows replying only.
        if (config.has("replyDeviceList")) {
            saveIsInReceiveDevices(context, config.getString("replyDeviceList"));
            saveIsInReplyDevices(context, config.getString("replyDeviceList"));
        }

        if (config.has("editDeviceList")) {
            editDeviceSupport = saveIsSupportTextEditable(context, config.getString("editDeviceList"));
        }
    }

    /**
     * Expects a JSON array of objects with product and value. Null entries are skipped, and the
     * first product equal to DEVICE_MODEL decides the result. An empty string, an empty array or
     * no match stores false, so the cache and the persisted setting always end up in agreement.
     */
    private static void saveIsInReceiveDevices(Context context, String supportReceiveDeviceList) {
        LogUtils.info("SmcEncryptor", "saveIsInReceiveDevices supportReceiveDeviceList:" + supportReceiveDeviceList);
        if (TextUtils.isEmpty(supportReceiveDeviceList)) {
            supportReceiveDevice = false;
            SmcFrameworkSettings.setSupportReceive(context, false);
            return;
        }
        // Each element is re-serialised and parsed again as SmcSupportModel to turn the generic
        // map into a typed model.
        ArrayList<Map> listData = JsonUtils.fromJson(supportReceiveDeviceList, ArrayList.class);
        if (CollectionHelper.isEmpty(listData)) {
            LogUtils.info("SmcEncryptor", "saveIsInReceiveDevices list is empty");
            supportReceiveDevice = false;
            SmcFrameworkSettings.setSupportReceive(context, false);
            return;
        }
        for (Map data : listData) {
            if (data == null) {
                continue;
            }
            SmcSupportModel model = JsonUtils.fromJson(JsonUtils.toJson(data), SmcSupportModel.class);
            if (model != null && TextUtils.equals(DEVICE_MODEL, model.getProduct())) {
                supportReceiveDevice = model.getValue() == 2 || model.getValue() == 3;
                LogUtils.info("SmcEncryptor",
                        "saveIsInReceiveDevices find target device:" + model.getProduct() + " " + model.getValue());
                SmcFrameworkSettings.setSupportReceive(context, supportReceiveDevice);
                return;
            }
        }

        supportReceiveDevice = false;
        LogUtils.info("SmcEncryptor",
                "saveIsInReceiveDevices not find target device, isThisDeviceSupportReceive:false " + DEVICE_MODEL);
        SmcFrameworkSettings.setSupportReceive(context, false);
    }

    /**
     * Uses the same lookup as saveIsInReceiveDevices, but sets reply support for value 1 or 3.
     */
    private static void saveIsInReplyDevices(Context context, String supportReplyDeviceList) {
        LogUtils.info("SmcEncryptor", "supportReplyDeviceList:" + supportReplyDeviceList);
        if (TextUtils.isEmpty(supportReplyDeviceList)) {
            supportReplyDevice = false;
            SmcFrameworkSettings.setSupportReply(context, false);
            return;
        }
        ArrayList<Map> listData = JsonUtils.fromJson(supportReplyDeviceList, ArrayList.class);
        if (CollectionHelper.isEmpty(listData)) {
            LogUtils.info("SmcEncryptor", "saveIsInReceiveDevices list is empty");
            supportReplyDevice = false;
            SmcFrameworkSettings.setSupportReply(context, false);
            return;
        }
        for (Map data : listData) {
            if (data == null) {
                continue;
            }
            SmcSupportModel model = JsonUtils.fromJson(JsonUtils.toJson(data), SmcSupportModel.class);
            if (model != null && TextUtils.equals(DEVICE_MODEL, model.getProduct())) {
                supportReplyDevice = model.getValue() == 1 || model.getValue() == 3;
                LogUtils.info("SmcEncryptor",
                        "saveIsInReplyDevices find target device:" + model.getProduct() + " " + model.getValue());
                SmcFrameworkSettings.setSupportReply(context, supportReplyDevice);
                return;
            }
        }
        supportReplyDevice = false;
        LogUtils.info("SmcEncryptor",
                "saveIsInReplyDevices not find target device, isThisDeviceSupportReply:false " + DEVICE_MODEL);
        SmcFrameworkSettings.setSupportReply(context, false);
    }

    private static int getSecretRefreshTime() {
        return secretRefreshTime;
    }

    private static int getSecretValidityPeriod() {
        return secretValidityPeriod;
    }

    /**
     * Splits on commas and trims each part before an exact match against DEVICE_MODEL. For
     * example, "A, B ,C" gives {A, B, C}. An empty string stores false.
     */
    private static void saveIsInSupportDevices(Context context, String deviceList) {
        LogUtils.info("SmcEncryptor", "saveIsInSupportDevices supportSendDeviceList:" + deviceList);
        if (!TextUtils.isEmpty(deviceList)) {
            Set<String> deviceSet = Arrays.stream(deviceList.split(",")).map(String::trim)
                    .collect(Collectors.toCollection(HashSet::new));
            String thisDevice = DEVICE_MODEL;
            LogUtils.info("SmcEncryptor", "this device: " + thisDevice + ", support devices: " + deviceSet);
            supportSendDevice = deviceSet.contains(thisDevice);
        } else {
            LogUtils.info("SmcEncryptor", "this device: " + DEVICE_MODEL + ", cloud no support devices.");
            supportSendDevice = false;
        }
        SmcFrameworkSettings.setSupportSend(context, supportSendDevice);
    }

    /**
     * Uses the same array lookup as the receive list, but only value 4 enables text editing. Every
     * path persists the result and returns it as a non-null Boolean.
     */
    private static Boolean saveIsSupportTextEditable(Context context, String editDeviceList) {
        if (TextUtils.isEmpty(editDeviceList)) {
            LogUtils.error("SmcEncryptor", "saveIsSupportTextEditable editDeviceList is empty");
            supportTextEditable = false;
            SmcFrameworkSettings.setSupportTextEditable(context, false);
            return supportTextEditable;
        }

        ArrayList<Map> listData = JsonUtils.fromJson(editDeviceList, ArrayList.class);
        if (CollectionHelper.isEmpty(listData)) {
            LogUtils.error("SmcEncryptor", "saveIsSupportTextEditable list is empty");
            supportTextEditable = false;
            SmcFrameworkSettings.setSupportTextEditable(context, false);
            return supportTextEditable;
        }

        for (Map data : listData) {
            if (data == null) {
                continue;
            }

            SmcSupportModel model = JsonUtils.fromJson(JsonUtils.toJson(data), SmcSupportModel.class);
            if (model != null && TextUtils.equals(DEVICE_MODEL, model.getProduct())) {
                supportTextEditable = model.getValue() == 4;
                LogUtils.info("SmcEncryptor", "saveIsSupportTextEditable find target device, " +
                        "isSupportTextEditable: " + supportTextEditable);
                SmcFrameworkSettings.setSupportTextEditable(context, supportTextEditable);
                return supportTextEditable;
            }
        }
        LogUtils.error("SmcEncryptor", "saveIsSupportTextEditable not find target device, isSupportTextEditable:false");
        supportTextEditable = false;
        SmcFrameworkSettings.setSupportTextEditable(context, false);
        return supportTextEditable;
    }

    /**
     * This method returns the stored reply period.
     */
    public int getReplyPeriod() {
        Context context = AppHolder.getInstance().getContext();
        return HidscaPreferences.getReplyPeriod(context);
    }

    /**
     * This method returns the stored reply interval.
     */
    public int getReplyInterval() {
        Context context = AppHolder.getInstance().getContext();
        return HidscaPreferences.getReplyInterval(context);
    }

    /**
     * This method returns the stored reply number.
     */
    public int getReplyNum() {
        Context context = AppHolder.getInstance().getContext();
        return HidscaPreferences.getReplyNum(context);
    }

    /**
     * Applies the extended config. Nothing changes for a null or empty map. The H5 switch is saved
     * before the isSupportSmc gate, so it updates even when satellite messaging is unsupported.
     * Every later value is saved only when isSupportSmc passes, which relies on applyBaseSwitches
     * having persisted the switches and send list earlier in the same pass.
     */
    private void saveExtendedConfig(Map<String, Object> extendedConfigMap) {
        if (extendedConfigMap == null || extendedConfigMap.isEmpty()) {
            LogUtils.error("SmcEncryptor", "getTrsExtendedConfigData：extendedConfigMap is null");
            return;
        }
        Context context = AppHolder.getInstance().getContext();

        // 灰度开关必须放在第一个
        supportH5Beta = getBooleanFromConfig(extendedConfigMap, "h5BetaSwitch");
        SmcFrameworkSettings.setSupportH5EnvSwitch(context, supportH5Beta);
        LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：h5BetaSwitch is " + supportH5Beta);

        if (!SmcEncryptor.getInstance().isSupportSmc()) {
            LogUtils.error("SmcEncryptor", "getTrsExtendedConfigData is false. ignores");
            return;
        }
        SharedPreferencesUtils.saveCaasExtendedTrsConfigCompletedVer(context, 1);
        supportNoNetworkOnly = getBooleanFromConfig(extendedConfigMap, "noNetworkUsingOnlySwitch");
        SmcFrameworkSettings.setSupportNoNetworkUsingOnlySwitch(context, supportNoNetworkOnly);
        LogUtils.info("SmcEncryptor",
                "getTrsExtendedConfigData：isSupportLackNetworkUsingOnlySwitch is " + supportNoNetworkOnly);

        supportPicSend = getBooleanFromConfig(extendedConfigMap, "picSendSwitch");
        SmcFrameworkSettings.setSupportSendPicture(context, supportPicSend);
        LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：picSendSwitch is " + supportPicSend);

        supportVoiSend = getBooleanFromConfig(extendedConfigMap, "voiSendSwitch");
        SmcFrameworkSettings.setSupportSendVoice(context, supportVoiSend);
        LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：voiSendSwitch is " + supportVoiSend);

        // A missing or non-integer value stores -1, not 0.
        compressVersionMinValue = getTrsIntFromConfig(extendedConfigMap, "compressVersionMinValue");
        SmcFrameworkSettings.setCompressVersionMinValue(compressVersionMinValue);
        LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：compressVersionMinValue is " + compressVersionMinValue);

        // A missing key gives an empty array. Otherwise the value's text is parsed as a JSON int
        // array, such as "[3,5]" giving {3, 5}.
        compressVersionWhiteList = getIntArrayFromConfig(extendedConfigMap, "compressVersionWhiteList");
        SmcFrameworkSettings.setCompressVersionWhiteList(compressVersionWhiteList);
        LogUtils.info("SmcEncryptor",
                "getTrsExtendedConfigData：compressVersionWhiteList is " + JsonUtils.toJson(compressVersionWhiteList));

        compressVoiMinVer = getTrsIntFromConfig(extendedConfigMap, "compressVoiMinVer");
        SmcFrameworkSettings.setCompressVoiVerMinValue(compressVoiMinVer);
        LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：compressVoiMinVer is " + compressVoiMinVer);

        compressVoiVerWhiteList = getIntArrayFromConfig(extendedConfigMap, "compressVoiVerWhiteList");
        SmcFrameworkSettings.setCompressVoiVerWhiteList(compressVoiVerWhiteList);

        // When the edit device list already enabled editing, this returns before editSendSwitch
        // and also before h5proPkgName, so the stored index keeps its earlier value.
        if (Boolean.TRUE.equals(editDeviceSupport)) {
            LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：get boolean value from edit old plan");
            return;
        }
        supportTextEditable = getBooleanFromConfig(extendedConfigMap, "editSendSwitch");
        SmcFrameworkSettings.setSupportTextEditable(context, supportTextEditable);
        LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：editSendSwitch is " + supportTextEditable);

        h5ProPkgNameIndex = getIntFromExtendedConfig(extendedConfigMap, "h5proPkgName");
        SmcFrameworkSettings.setH5ProPkgNameIndex(context, h5ProPkgNameIndex);
        LogUtils.info("SmcEncryptor", "getTrsExtendedConfigData：sH5proPkgNameIndex is " + h5ProPkgNameIndex);
    }

    /**
     * Returns false for an empty key or a missing value. Otherwise the value's text is parsed, so
     * "true" in any letter case gives true, and "1" or "yes" gives false. It never returns null.
     */
    private Boolean getBooleanFromConfig(Map<String, Object> extendedConfigMap, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        Object value = extendedConfigMap.get(key);
        if (value == null) {
            return false;
        }

        return Boolean.valueOf(value.toString());
    }

    /**
     * A missing or unparseable value gives 0. For example, "3.0" makes parseInt throw and yields
     * 0.
     */
    private int getIntFromExtendedConfig(Map<String, Object> extendedConfigMap, String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        Object value = extendedConfigMap.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            LogUtils.error("SmcEncryptor", "getIntFromExtendedConfigMap parseInt error.");
            return 0;
        }
    }

    /**
     * A missing key gives an empty array rather than null.
     */
    private int[] getIntArrayFromConfig(Map<String, Object> extendedConfigMap, String key) {
        if (TextUtils.isEmpty(key)) {
            return new int[0];
        }
        Object value = extendedConfigMap.get(key);
        if (value == null) {
            return new int[0];
        }
        return JsonUtils.fromJson(value.toString(), int[].class);
    }

    /**
     * Same as getIntFromExtendedConfig, but with -1 as the fallback, so a missing compress value
     * can be told apart from 0.
     */
    private int getTrsIntFromConfig(Map<String, Object> extendedConfigMap, String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        Object value = extendedConfigMap.get(key);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            LogUtils.error("SmcEncryptor", "getTrsExtendedConfigData parseInt error.");
            return -1;
        }
    }

    /**
     * Lazy cache over the persisted receive result. It is refreshed whenever
     * saveIsInReceiveDevices runs.
     */
    private boolean isThisDeviceSupportReceive(Context context) {
        if (supportReceiveDevice == null) {
            supportReceiveDevice = SmcFrameworkSettings.isSupportReceive(context);
        }
        LogUtils.info("SmcEncryptor", "getIsThisDeviceSupportReceive isThisDeviceSupportReceive:" + supportReceiveDevice);
        return supportReceiveDevice;
    }

    /**
     * The only public device-list check. It uses the same lazy cache pattern, fed by
     * saveIsInReplyDevices.
     */
    public boolean isThisDeviceSupportReply(Context context) {
        if (supportReplyDevice == null) {
            supportReplyDevice = SmcFrameworkSettings.isSupportReply(context);
        }
        LogUtils.info("SmcEncryptor", "getIsThisDeviceSupportReply isThisDeviceSupportReply:" + supportReplyDevice);
        return supportReplyDevice;
    }

    /**
     * Lazy cache over the persisted send result, fed by saveIsInSupportDevices.
     */
    private boolean isThisDeviceSupportSend(Context context) {
        if (supportSendDevice == null) {
            supportSendDevice = SmcFrameworkSettings.isSupportSend(context);
        }
        return supportSendDevice;
    }

    /**
     * Returns 0 when the H5 switch is off. Otherwise it returns the persisted h5proPkgName index.
     */
    public int getSmcLimit() {
        if (!isSupportH5EnvSwitch()) {
            return 0;
        }
        return SmcFrameworkSettings.getH5ProPkgNameIndex();
    }

    public int getSmcSendVoiceLength() {
        // Falls back to 10000 when the setting has never been stored.
        int length = SmcFrameworkSettings.getInt("smc_send_voice_length", 10000);

        return length;
    }

    /**
     * True only after a base config has been fully applied by applyBaseSwitches.
     * requestConfigSetInfo resets it to false before the local path applies a config.
     */
    public boolean getCloudConfigDownloadStatus() {
        Context context = AppHolder.getInstance().getContext();
        boolean isDownload = HidscaPreferences.isCloudConfigCompleted(context);

        LogUtils.info("SmcEncryptor", "getCloudConfigDownloadStatus: " + isDownload);
        return isDownload;
    }

    /**
     * 0 acts as not loaded and triggers a reload from settings on each call while it stays 0. The
     * -1 stored for a missing key is returned as it is.
     */
    public int getCompressVersionMinValue() {
        if (compressVersionMinValue == 0) {
            compressVersionMinValue = SmcFrameworkSettings.getCompressVersionMinValue();
        }
        LogUtils.info("SmcEncryptor", "compressVersionMinValue:" + compressVersionMinValue);
        return compressVersionMinValue;
    }

    /**
     * Loads from settings only while the field is null. saveExtendedConfig replaces it with each
     * new list.
     */
    public int[] getCompressVersionWhiteList() {
        if (compressVersionWhiteList == null) {
            compressVersionWhiteList = SmcFrameworkSettings.getCompressVersionWhiteList();
        }
        return compressVersionWhiteList;
    }

    public int getCompressVoiMinVer() {
        if (compressVoiMinVer == 0) {
            compressVoiMinVer = SmcFrameworkSettings.getCompressVoiVerMinValue();
        }
        LogUtils.info("SmcEncryptor", "compressVoiMinVer:" + compressVoiMinVer);
        return compressVoiMinVer;
    }

    public int[] getCompressVoiVerWhiteList() {
        if (compressVoiVerWhiteList == null) {
            compressVoiVerWhiteList = SmcFrameworkSettings.getCompressVoiVerWhiteList();
        }

        return compressVoiVerWhiteList;
    }

    /**
     * Non-static so it can apply the config to this singleton. Only code 0 with a parcelled entity
     * and a non-empty base config leads to any change. Unlike the local path, it passes the
     * extended map straight to saveExtendedConfig without the "NOT_CONFIG" check, and it does not
     * reset the completed flags first.
     */
    private class ConfigSetCallback extends IHwResponseCallback.Stub {
        @Override
        public void onRequestCallback(int code, String message, Bundle bundle) {
            if (code != 0) {
                LogUtils.error("SmcEncryptor", "requestConfigSetInfo failed, resultCode: " + code);
                return;
            }

            ParcelConfigSetEntity entity = BundleHelper.getParcelableFromRemoteBundle(bundle,
                    ParcelConfigSetEntity.class);
            if (entity == null) {
                LogUtils.error("SmcEncryptor", "requestConfigSetInfo: entity is invalid");
                return;
            }

            String beiDouConfigStr = entity.getBeidouConfig();
            if (TextUtils.isEmpty(beiDouConfigStr)) {
                LogUtils.error("SmcEncryptor", "requestConfigSetInfo: beiDou config info empty");
                return;
            }
            SmcEncryptor.this.applyConfigSetInfo(beiDouConfigStr);

            HashMap<String, Object> extendedMap = entity.getExtendedConfigMap();
            SmcEncryptor.this.saveExtendedConfig(extendedMap);
        }
    }

    private void applyConfigSetInfo(String beiDouConfigStr) {
        Context context = AppHolder.getInstance().getContext();
        // The base switches must be applied first, because the check below reads allSwitch,
        // smcSwitch and supportSendDevice as set by this config.
        applyBaseSwitches(beiDouConfigStr, context);
        RewardInfoManager.getInstance().parseBeidouConfig(beiDouConfigStr);

        // 如果云端开关，设备支持列表打开，找北斗拉取密钥，其他逻辑需要启用不同开关
        if (allSwitch && smcSwitch && SmcCapacityManager.isSupportedSmcByProduct() & Boolean.TRUE.equals(supportSendDevice)) {
            requestBeidouKey(context);
            SendResourceManager.getInstance().syncSendResource(false);
            // Reply resources are synced only when reply is supported. Send resources are synced
            // whenever this branch runs.
            if (SmcHelperApi.create().isSupportReply()) {
                ReplyResourceManager.getInstance().syncReplyResource(false);
            }
        } else {
            LogUtils.info("SmcEncryptor", "requestConfigSetInfo: smc cloud switch close");

            // With any switch off or the device unsupported, the stored device number, both keys,
            // both key deadlines, and the resource refresh and report values are removed together.
            HidscaPreferences.removeDeviceNo(context);
            HidscaPreferences.removeDeviceEncryptKey(context);
            HidscaPreferences.removeDeviceSignKey(context);
            HidscaPreferences.removeSmcKeyExpiredTime(context);
            HidscaPreferences.removeSmcKeyRefreshTime(context);
            HidscaPreferences.removeReplyResourceRefreshTime(context);
            HidscaPreferences.removeReplyResourceReportValue(context);
            HidscaPreferences.removeSendResourceRefreshTime(context);
        }
    }
}
