/*
 * Holds the app's feature switches in one lazily created singleton. It combines system properties,
 * build properties, app resources, shared preferences and system settings into boolean answers.
 * Many checks, such as red packet, pay, beta, pipl, story and video ringtone, also require
 * isSupportMessageFeature. That method caches its base decision under LOCK and mirrors the result
 * into a setting that other modules read. isSupportMultiPartyCallFeature recomputes its answer on
 * every call and pushes changes to a system setting on a background thread. The remote-switch
 * setters ignore unchanged values and otherwise persist the new value in shared preferences.
 */
package com.huawei.meetime.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.haf.application.BuildConfigProperties;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.CompileType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用功能配置
 */
public final class AppConfig {
    /**
     * 个性化使用状态
     */
    public static final String PERSONIFICATION_USAGE_STATE = "personification_usage_state";

    /**
     * 是否支持个性化特性的系统设置键
     */
    public static final String IS_SUPPORT_PERSONIFICATION_FEATURE = "is_support_personification_feature";

    /**
     * 是否为手机设备
     */
    private static final boolean IS_HANDSET = "default".equals(
        SystemPropertiesUtil.get("ro.build.characteristics", "default"));

    /**
     * 是否支持短消息功能特性
     */
    public static final int FEATURE_SUPPORT_MESSAGE = 1;

    /**
     * 是否不支持短消息功能特性
     */
    public static final int FEATURE_UNSUPPORT_MESSAGE = 0;

    /**
     * 是否支持个性化，开启
     */
    public static final int FEATURE_USED_PERSONIFICATION = 1;

    /**
     * Switch for kid watch feature
     */
    public static final boolean IS_FEATURE_SUPPORT_KID_WATCH = true;

    /**
     * Kid watch remote switch key
     */
    private static final String KEY_SUPPORT_KID_WATCH = "supportKidWatch";

    /**
     * 是否支持个性化，关闭
     */
    public static final int FEATURE_UNUSED_PERSONIFICATION = 0;
    /**
     * 是否支持个性化，支持
     */
    public static final int FEATURE_SUPPORT_PERSONIFICATION = 1;

    /**
     * 是否不支持个性化，不支持
     */
    public static final int FEATURE_UNSUPPORT_PERSONIFICATION = 0;
    /**
     * Registered-country codes for which isSupportMultiPartyCallFeature returns false. The static
     * block fills it once, and List.contains matches case-sensitively, so a lowercase code does
     * not match.
     */
    private static List<String> sEuroCountriesList;

    /**
     * 红包重试次数配置文件key
     */
    private static final String KEY_RED_PKT_RETRY_TIMES = "redPktRetryTimes";

    /**
     * 红包出现时间间隔配置文件key
     */
    private static final String KEY_RED_PKT_TIME_INTREVAL = "redPktTimeInterval";

    /**
     * 是否支持红包功能
     */
    private static final String KEY_SUPPORT_RED_PKT = "supportRedPkt";

    /**
     * 是否支持支付
     */
    private static final String KEY_SUPPORT_HW_PAY = "supportHwPay";

    /**
     * 是否运行在鸿蒙系统上
     */
    private static final String IS_RUN_OHOS = "IS_RUN_OHOS";
    /**
     * 最大登录间隔，48小时
     */
    public static final long MAX_LOGIN_INTERVAL = 48 * 60 * 60 * 1000L;
    private static final String TAG = "AppConfig";
    /**
     * Guards isSupportMessageFeature across isSupportMessageFeature,
     * isSupportMessageFeatureForPrintLog and resetIsSupportMessageFeature. The other mutable
     * fields are read and written without it.
     */
    private static final Object LOCK = new Object();
    /**
     * 从系统设置中获取 是否支持创建和加入多方通话特性
     */
    private static final String IS_SUPPORT_MULTI_PARTY_CALL_FEATURE = "is_support_multi_party_call_feature";
    /**
     * EMUI12 起始版本号
     */
    private static final int EMUI12_VERSION_CODE = 27;

    /**
     * 是否支持个性化，线程安全
     */
    private AtomicBoolean mIsSupportPersonification;
    /**
     * Cached message-feature decision. Null means it is not yet computed, and
     * resetIsSupportMessageFeature sets it back to null so the next check re-reads the properties.
     */
    private Boolean isSupportMessageFeature;
    /**
     * Cached result of the window-manager probe, null until isSupportedSharePrivacyFeature first
     * runs.
     */
    private Boolean isSupportedSharePrivacyFeature;
    /**
     * Last computed multi-party-call answer. The background task in updateSystemMpcFeature reads
     * it when the task runs.
     */
    private Boolean mIsSupportMpcFeature = Boolean.FALSE;
    /**
     * Answer from the previous isSupportMultiPartyCallFeature call, compared with the new one to
     * decide whether the system setting needs a write.
     */
    private Boolean isOldSupportMpcFeature = mIsSupportMpcFeature;
    /**
     * False until the first isSupportMultiPartyCallFeature call, which forces one settings update
     * even when the answer equals the initial FALSE.
     */
    private boolean isNeedUpdateMultiPartyCallFeature = false;
    /**
     * Restored from preferences in the constructor and changed only by setSupportRedPkt.
     */
    private boolean isSupportRedPkt = false;
    private boolean isSupportHwPay = false;
    /**
     * Retry count and interval start at 0 and change only through their setters.
     */
    private int mRedPktRetryTimes = 0;
    private long mRedPktTimeInterval = 0L;
    private boolean isSupportKidWatch = false;

    private AppConfig() {
        // The property defaults to 1, so personification is on unless the property holds another
        // value; for example, 0 gives false.
        mIsSupportPersonification = new AtomicBoolean(
            SystemPropertiesUtil.getInt("hw_mc.meetime.personification.mode", 1) == FEATURE_USED_PERSONIFICATION);
        // Restores the remote red-packet and pay switches saved by the setters; both default to
        // false when never stored.
        isSupportRedPkt = SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(),
            KEY_SUPPORT_RED_PKT, false);
        isSupportHwPay = SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(),
            KEY_SUPPORT_HW_PAY, false);
    }

    /**
     * 获取单例
     * @return AppConfig
     */
    public static AppConfig getInstance() {
        // The holder's static field is created the first time AppConfigInner is accessed, and
        // class initialization makes that happen once even with concurrent callers.
        return AppConfigInner.getInstance();
    }

    /**
     * 获取注册时所属国家
     * @return String
     */
    private String getRegisterCountryCode() {
        return SharedPreferencesUtils.getRegisterCountryCode(AppHolder.getInstance().getContext());
    }

    /**
     * Runs on ThreadExecutor so the caller does not wait on the settings provider.
     */
    private void updateSystemMpcFeature() {
        ThreadExecutor.getInstance().execute(() -> {
            ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();
            // The field is read when the task runs, not when it was queued, so a later call can
            // change what gets written.
            if (mIsSupportMpcFeature) {
                // Reads the setting first and writes 1 or 0 only on a mismatch. A missing setting
                // reads as 0, so in that case the unsupported branch writes nothing.
                if (Settings.System.getInt(resolver, IS_SUPPORT_MULTI_PARTY_CALL_FEATURE, 0) !=
                    FEATURE_SUPPORT_MESSAGE) {
                    Settings.System.putInt(resolver, IS_SUPPORT_MULTI_PARTY_CALL_FEATURE, FEATURE_SUPPORT_MESSAGE);
                }
            } else {
                if (Settings.System.getInt(resolver, IS_SUPPORT_MULTI_PARTY_CALL_FEATURE, 0) !=
                    FEATURE_UNSUPPORT_MESSAGE) {
                    Settings.System.putInt(resolver, IS_SUPPORT_MULTI_PARTY_CALL_FEATURE, FEATURE_UNSUPPORT_MESSAGE);
                }
            }
        });
    }

    /**
     * 广告位 id
     * @return String
     */
    public String getAdId() {
        return AppHolder.getInstance().getContext().getResources().getString(R.string.ad_id);
    }

    /**
     * 获取红包重试次数默认值为0
     * @return int
     */
    public int getRedPktRetryTimes() {
        return mRedPktRetryTimes;
    }

    /**
     * 获取红包出现时间间隔默认值为0
     * @return long
     */
    public long getRedPktTimeIntreval() {
        return mRedPktTimeInterval;
    }

    /**
     * 服务签名信息获取接口
     * @param key int
     * @return String
     */
    public String getServiceShaInfo(int key) {
        // The key must be a string resource id; any other value makes getString throw
        // Resources.NotFoundException.
        return AppHolder.getInstance().getContext().getResources().getString(key);
    }

    public boolean getSupportKidWatch() {
        // Returns the compile-time constant, independent of the switch stored by
        // setSupportKidWatch.
        return IS_FEATURE_SUPPORT_KID_WATCH;
    }

    public boolean getSupportRedPkt() {
        // Needs the build property, the remote switch, the message feature and the resource flag.
        // Because of short-circuiting, isSupportMessageFeature and its settings write run only
        // when the first two are true.
        return isRunOhos() && isSupportRedPkt && isSupportMessageFeature()
            && AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_red_packet);
    }

    /**
     * 是否为支持新样式的Alert对话框
     *
     * @return 是 true, 否 false
     */
    public boolean isAlertDialogSupportNewStyle() {
        return SystemInfo.isAlertDialogSupportNewStyle();
    }

    /**
     * 是否高于HMOS四级的设备版本
     *
     * @return boolean
     */
    public boolean isOverHmosVersionFour() {
        return SystemInfo.isOverHmosVersionFour();
    }

    public boolean isRunOhos() {
        // False when the IS_RUN_OHOS build config property is absent.
        return BuildConfigProperties.getBoolean(IS_RUN_OHOS, false);
    }

    /**
     * 支持切换beta版本
     * @return boolean
     */
    public boolean isSupportBetaSwitch() {
        // The message feature is checked first, so the resource flag is read only when it is true.
        return isSupportMessageFeature() && AppHolder.getInstance().getContext()
            .getResources().getBoolean(R.bool.beta_expired_switch);
    }

    /**
     * 自定义铃声开关
     *
     * @return boolean
     */
    public boolean isSupportCustomRingtone() {
        LogUtils.error(TAG, "Get metadata:");
        boolean customRingtonSupport = false;
        Context context = AppHolder.getInstance().getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            // Reads the manifest meta-data of the telecom server package. A missing package is
            // caught below and leaves the flag false.
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.android.server.telecom",
                PackageManager.GET_META_DATA);
            LogUtils.error(TAG, "Get metadata appInfo:" + appInfo);
            if (null != appInfo && null != appInfo.metaData) {
                // Bundle.getBoolean returns false when the key is absent.
                customRingtonSupport = appInfo.metaData.getBoolean("hwmeetime_ringtone_support");
            }
            LogUtils.error(TAG, "Get metadata:" + customRingtonSupport);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "Get metadata fail, package not exist.");
        }

        // True only when the device passes isHwPhone, the telecom meta-data flag is set and the
        // resource switch is on.
        boolean isSupportRingtone =
            SystemPropertiesUtil.isHwPhone() && customRingtonSupport
                && AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.custom_ringtone_switch);
        return isSupportRingtone;
    }

    /**
     * 运营Ha上报
     *
     * @return 返回值
     */
    public boolean isSupportHaOnReport() {
        return HaHelper.isSupportHaOnReport();
    }

    public boolean isSupportHwPay() {
        // Same gating as getSupportRedPkt without the resource flag.
        return isRunOhos() && isSupportHwPay && isSupportMessageFeature();
    }

    public boolean isSupportKidWatch() {
        // Reads the stored key on each call rather than a field, so a value saved in an earlier
        // process is still seen.
        return SharedPreferencesUtils.getBoolean(AppHolder.getInstance().getContext(),
            KEY_SUPPORT_KID_WATCH, false);
    }

    /**
     * 中国区为短消息功能提供统一的判断方法
     * @return true则表示支持短消息功能
     */
    public boolean isSupportMessageFeature() {
        synchronized (AppConfig.LOCK) {
            // Base decision, computed once per cache fill. On the CompileType branch, the property
            // hw_mc.meetime.message.mode must equal 1, and it defaults to 0, so an unset property
            // means false. Otherwise CaasUtil.isChinaArea() decides.
            if (isSupportMessageFeature == null) {
                if (CompileType.isHonor()) {
                    int messageMode = SystemPropertiesUtil.getInt("hw_mc.meetime.message.mode", FEATURE_UNSUPPORT_MESSAGE);
                    isSupportMessageFeature = messageMode == 1;
                } else {
                    isSupportMessageFeature = CaasUtil.isChinaArea();
                }
            }

            // A true result is narrowed by the registered country. An empty code keeps true;
            // otherwise only "CN" in any case keeps it, so "cn" stays true and "DE" turns it
            // false. The narrowed value is written back into the cache, so once false this block
            // is skipped until a reset.
            if (isSupportMessageFeature) {
                // 根据注册时所在国家判断注册国家是否为大陆
                String countryIso = getRegisterCountryCode();
                isSupportMessageFeature = TextUtils.isEmpty(countryIso) ? isSupportMessageFeature :
                    "CN".equalsIgnoreCase(countryIso);
            }

            // 保存设置是否支持短消息功能特性，给其他模块判断用
            Context context = AppHolder.getInstance().getContext();
            // Publishes the result through SettingsValueApi as 1 or 0 for other modules. The
            // stored value is read first, defaulting to 0, so a write happens only on change.
            if (isSupportMessageFeature) {
                if (SettingsValueApi.create().getSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE)
                    != FEATURE_SUPPORT_MESSAGE) {
                    SettingsValueApi.create().saveSupportMessage(context, FEATURE_SUPPORT_MESSAGE);
                }
            } else {
                if (SettingsValueApi.create().getSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE)
                    != FEATURE_UNSUPPORT_MESSAGE) {
                    SettingsValueApi.create().saveSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE);
                }
            }
            return isSupportMessageFeature;
        }
    }

    /**
     * 中国区为短消息功能提供统一的判断方法，并打印参数信息
     * @return true则表示支持短消息功能
     */
    public boolean isSupportMessageFeatureForPrintLog() {
        // Shares the cache with isSupportMessageFeature and fills it the same way on first use.
        synchronized (LOCK) {
            // Same base rule as isSupportMessageFeature, written as one conditional expression.
            if (isSupportMessageFeature == null) {
                isSupportMessageFeature = CompileType.isHonor()
                    ? SystemPropertiesUtil.getInt("hw_mc.meetime.message.mode", FEATURE_UNSUPPORT_MESSAGE) == 1
                    : CaasUtil.isChinaArea();
            }
            String countryIso = getRegisterCountryCode();
            // Same country narrowing, plus a log of the new value. An empty code leaves the cached
            // value as it is.
            if (isSupportMessageFeature && !TextUtils.isEmpty(countryIso)) {
                isSupportMessageFeature = "CN".equalsIgnoreCase(countryIso);
                LogUtils.info(TAG, "is CN " + isSupportMessageFeature);
            }
            // 保存设置是否支持短消息功能特性，给其他模块判断用
            Context context = AppHolder.getInstance().getContext();
            if (isSupportMessageFeature) {
                 if (SettingsValueApi.create().getSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE)
                     != FEATURE_SUPPORT_MESSAGE) {
                     SettingsValueApi.create().saveSupportMessage(context, FEATURE_SUPPORT_MESSAGE);
                 }
            } else {
                 if (SettingsValueApi.create().getSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE)
                     != FEATURE_UNSUPPORT_MESSAGE) {
                     SettingsValueApi.create().saveSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE);
                 }
            }
            // Logs only whether the country code is empty, never the code itself, together with
            // the cached result and a fresh isChinaArea reading.
            LogUtils.info(TAG, "countryIso " + TextUtils.isEmpty(countryIso)
                + " isSupportMessageFeature " + isSupportMessageFeature + " isChinaArea " + CaasUtil.isChinaArea());
            return isSupportMessageFeature;
        }
    }

    /**
     * 是否支持多设备登录
     * @return boolean
     */
    public boolean isSupportMultiLogin() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_multi_login);
    }

    /**
     * 是否支持多方通话
     *
     * @return true：isSupportMultiPartyCallFeature。
     */
    public boolean isSupportMultiPartyCallFeature() {
        // Recomputed on each call. A registered code in the European list always gives false.
        // Otherwise, inside the China area only the CaasUtil flag counts. Outside it, version code
        // 27 or higher, or SystemInfo.isHarmonySystem(), gives true; for example, version 26 on a
        // non-Harmony system gives false.
        String registerCountryCode = getRegisterCountryCode();
        // 欧洲区不支持多方通话功能
        int emuiVersionCode = SystemInfo.getEmuiVersionCodeEx();
        boolean isHarmonySystem = SystemInfo.isHarmonySystem();
        // A null or empty registered code is not in the list, so it does not block the feature.
        boolean isEuro = sEuroCountriesList.contains(registerCountryCode);
        boolean chinaAreaAndSupportMpc = CaasUtil.isChinaArea() && CaasUtil.IS_SUPPORT_MULTI_PARTY_CALL_FEATURE;
        boolean nonChinAreaAndEmuiSupportMpc = !CaasUtil.isChinaArea() && (emuiVersionCode >= EMUI12_VERSION_CODE
            || isHarmonySystem);
        mIsSupportMpcFeature = !isEuro && (chinaAreaAndSupportMpc || nonChinAreaAndEmuiSupportMpc);
        // Starts a settings write on the first call and afterwards only when the answer changes.
        // The Boolean fields are compared by reference, which works because autoboxing only gives
        // them the canonical Boolean.TRUE and Boolean.FALSE.
        if (mIsSupportMpcFeature != isOldSupportMpcFeature ||
            !isNeedUpdateMultiPartyCallFeature) {
            isOldSupportMpcFeature = mIsSupportMpcFeature;
            isNeedUpdateMultiPartyCallFeature = true;
            updateSystemMpcFeature();
            LogUtils.info(TAG, "mIsOldSupportMpcFeature:" + isOldSupportMpcFeature +
                " mIsSupportMpcFeature:" + mIsSupportMpcFeature +
                " isNeedUpdateMultiPartyCallFeature:" + isNeedUpdateMultiPartyCallFeature);
        }
        return mIsSupportMpcFeature;
    }


    /**
     * 是否支持号码定期验证
     * @return boolean
     */
    public boolean isSupportNumberPeriodVerify() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_period_verify_number);
    }

    /**
     * 是否支持手机号验证
     * @return boolean
     */
    public boolean isSupportNumberVerify() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_verify_number);
    }

    /**
     * 是否支持P2P转账
     * @return boolean
     */
    public boolean isSupportP2pTransfer() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.p2p_transfer_switch);
    }

    /**
     * 是否支持个性化
     * @param context Context
     * @return boolean
     */
    public boolean isSupportPersonification(Context context) {
        // Evaluated left to right, and all four must hold: the flag from the constructor, granted
        // personification permissions, the resource switch, and a version code of at least 25.
        return mIsSupportPersonification.get() && PermissionManager.getInstance(context)
            .checkSelfPermission(PermissionPersonificationUtil.PERSONIFICATION_REQUEST_PERMISSIONS)
            && AppHolder.getInstance().getContext()
            .getResources().getBoolean(R.bool.support_personification)
            && EmuiVersionUtil.getEmuiVersionCode() >= 25;
    }

    /**
     * 是否支持个性化入口
     * @param context Context
     * @return boolean
     */
    public boolean isSupportPersonificationAt(Context context) {
        // Adds the entry-point resource switch on top of isSupportPersonification.
        return isSupportPersonification(context) && AppHolder.getInstance()
            .getContext().getResources().getBoolean(R.bool.support_personification_at);
    }

    /**
     * pipl开关
     * @return boolean
     */
    public boolean isSupportPiplSwitch() {
        // The message check runs first, so its settings sync happens even when the pipl resource
        // switch is off.
        return isSupportMessageFeature() && AppHolder.getInstance().getContext()
            .getResources().getBoolean(R.bool.support_pipl_switch);
    }

    /**
     * 是否支持智慧屏通知
     * @return boolean
     */
    public boolean isSupportSmartTvMsg() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_smart_tv_msg);
    }

    /**
     * 是否支持空间广告开关
     * @return boolean
     */
    public boolean isSupportSpaceAds() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_space_ads);
    }

    /**
     * 是否需要开通状态故事=》动态
     * @return boolean,是否支持动态
     */
    public boolean isSupportStatusStoryFeature() {
        // The resource switch is checked first, so isSupportMessageFeature and its settings write
        // run only when the switch is on.
        return AppHolder.getInstance().getContext()
            .getResources().getBoolean(R.bool.support_status_story_feature) && isSupportMessageFeature();
    }

    /**
     * 是否需要开通故事探索
     * @return boolean, true代表开通故事探索
     */
    public boolean isSupportStoryFeature() {
        // Same ordering as isSupportStatusStoryFeature.
        return AppHolder.getInstance().getContext()
            .getResources().getBoolean(R.bool.support_story_feature) && isSupportMessageFeature();
    }

    /**
     * 是否需要开通故事外链功能
     * @return boolean, true代表开通故事外链功能
     */
    public boolean isSupportStoryUrlFeature() {
        // Same ordering as isSupportStatusStoryFeature.
        return AppHolder.getInstance().getContext()
            .getResources().getBoolean(R.bool.support_story_url_feature) && isSupportMessageFeature();
    }

    /**
     * 是否支持震动设置
     * @return boolean
     */
    public boolean isSupportVibrationSetting() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.vibration_setting_switch);
    }

    /**
     * 是否支持视频彩铃。
     *
     * @return boolean
     */
    public boolean isSupportVideoRingtone() {
        // Delegates fully, so each call also runs the message-feature settings sync.
        return isSupportMessageFeature();
    }

    /**
     * 是否支持手表消息
     * @return boolean
     */
    public boolean isSupportWatchMsg() {
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_watch_msg);
    }

    /**
     * 是否为支持新样式的通知
     *
     * @return boolean
     */
    public boolean isSupportedNotificationNewStyle() {
        return SystemInfo.isNotificationSupportNewStyle();
    }

    /**
     * 是否支持共享虚拟悬浮窗私有数据
     *
     * @return true 支持， false不支持
     */
    public boolean isSupportedSharePrivacyFeature() {
        // After the first call the probe result is reused without calling WindowManagerApi again.
        if (isSupportedSharePrivacyFeature != null) {
            return isSupportedSharePrivacyFeature;
        }
        isSupportedSharePrivacyFeature = WindowManagerApi.create().getDisplayCastFlagMethodValid();
        return isSupportedSharePrivacyFeature;
    }

    /**
     * Clearing under LOCK makes the next message-feature check recompute the base decision from
     * the properties and area.
     */
    public void resetIsSupportMessageFeature() {
        synchronized (LOCK) {
            isSupportMessageFeature = null;
        }
    }

    /**
     * Equal values return early, so repeated remote config causes no preference write or log.
     */
    public void setRedPktRetryTimes(int redPktRetryTimes) {
        if (mRedPktRetryTimes == redPktRetryTimes) {
            return;
        }
        this.mRedPktRetryTimes = redPktRetryTimes;
        // Only this setter changes the count; the constructor does not restore it.
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), KEY_RED_PKT_RETRY_TIMES,
            redPktRetryTimes);
        LogUtils.info("setRedPktRetryTimes, redPktRetryTimes = " + mRedPktRetryTimes);
    }

    /**
     * Same early return and persistence as setRedPktRetryTimes.
     */
    public void setRedPktTimeIntreval(long redPktTimeIntreval) {
        if (mRedPktTimeInterval == redPktTimeIntreval) {
            return;
        }
        this.mRedPktTimeInterval = redPktTimeIntreval;
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), KEY_RED_PKT_TIME_INTREVAL,
            redPktTimeIntreval);
        LogUtils.info("setRedPktTimeIntreval, redPktTimeIntreval = " + mRedPktTimeInterval);
    }

    /**
     * Stored value is what the constructor restores on the next start; isSupportHwPay still needs
     * the other conditions.
     */
    public void setSupportHwPay(boolean isSupportHwPay) {
        if (this.isSupportHwPay == isSupportHwPay) {
            return;
        }
        this.isSupportHwPay = isSupportHwPay;
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), KEY_SUPPORT_HW_PAY, isSupportHwPay);
        LogUtils.info("setSupportHwPay, isSupportHwPay = " + this.isSupportHwPay + ", isRunOhos = " + isRunOhos());
    }

    /**
     * Updates the field and the stored key; isSupportKidWatch reads the stored key, not the field.
     */
    public void setSupportKidWatch(boolean isSupportKidWatch) {
        if (this.isSupportKidWatch == isSupportKidWatch) {
            return;
        }
        this.isSupportKidWatch = isSupportKidWatch;
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), KEY_SUPPORT_KID_WATCH,
            this.isSupportKidWatch);
        LogUtils.info("setSupportKidWatch, isSupportKidWatch = " + this.isSupportKidWatch +
            ", isRunOhos = " + isRunOhos());
    }

    /**
     * Stored value is what the constructor restores on the next start; getSupportRedPkt still
     * needs the other conditions.
     */
    public void setSupportRedPkt(boolean isSupportRedPkt) {
        if (this.isSupportRedPkt == isSupportRedPkt) {
            return;
        }
        this.isSupportRedPkt = isSupportRedPkt;
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), KEY_SUPPORT_RED_PKT, isSupportRedPkt);
        LogUtils.info("setSupportRedPkt, isSupportRedPkt = " + this.isSupportRedPkt + ", isRunOhos = " + isRunOhos());
    }

    static {
        // Filled once when the class loads; after that isSupportMultiPartyCallFeature only reads
        // it.
        sEuroCountriesList = new ArrayList<>();
        sEuroCountriesList.add("TR");//土耳其
        sEuroCountriesList.add("DE");//德国
        sEuroCountriesList.add("ES");//西班牙
        sEuroCountriesList.add("FR");//法国
        sEuroCountriesList.add("IT");//意大利
        sEuroCountriesList.add("PL");//波兰
        sEuroCountriesList.add("PT");//葡萄牙
        sEuroCountriesList.add("RO");//罗马尼亚
        sEuroCountriesList.add("UA");//乌克兰

        sEuroCountriesList.add("CY");//塞浦路斯Cyprus
        sEuroCountriesList.add("AT");//奥地利Austria
        sEuroCountriesList.add("BA");//波斯尼亚和黑塞哥维那Bosnia and Herzegovina
        sEuroCountriesList.add("BE");//比利时Belgium
        sEuroCountriesList.add("BG");//保加利亚Bulgaria
        sEuroCountriesList.add("CH");//瑞士Switzerland
        sEuroCountriesList.add("CZ");//捷克Czech Republic
        sEuroCountriesList.add("DK");//丹麦Denmark
        sEuroCountriesList.add("EE");//爱沙尼亚Estonia
        sEuroCountriesList.add("FI");//芬兰Finland
        sEuroCountriesList.add("GB");//英国United Kingdom
        sEuroCountriesList.add("GR");//希腊Greece
        sEuroCountriesList.add("HR");//克罗地亚Croatia
        sEuroCountriesList.add("HU");//匈牙利Hungary
        sEuroCountriesList.add("IE");//爱尔兰Ireland
        sEuroCountriesList.add("LT");//立陶宛Lithuania
        sEuroCountriesList.add("LU");//卢森堡Luxembourg
        sEuroCountriesList.add("LV");//拉脱维亚Latvia
        sEuroCountriesList.add("ME");//黑山Montenegro
        sEuroCountriesList.add("NL");//荷兰Netherlands
        sEuroCountriesList.add("NO");//挪威Norway
        sEuroCountriesList.add("RS");//塞尔维亚Serbia
        sEuroCountriesList.add("SE");//瑞典Sweden
        sEuroCountriesList.add("SI");//斯洛文尼亚Slovenia
        sEuroCountriesList.add("NZ");//新西兰new zealand
        sEuroCountriesList.add("SK");//斯洛伐克 Slovakia
    }

    /**
     * 静态内部类
     */
    public static class AppConfigInner {
        /**
         * Created on the first getInstance call. The constructor reads preferences through
         * AppHolder's context at that moment.
         */
        private static final AppConfig INSTANCE = new AppConfig();

        private AppConfigInner() {}

        public static AppConfig getInstance() {
            return INSTANCE;
        }
    }
}
