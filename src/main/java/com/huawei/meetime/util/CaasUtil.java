/*
 * Collects static helpers for the calling app. They fetch the account access token asynchronously
 * and store it encrypted. They calibrate the remote login service's server time against the local
 * clock. They build the local capability profile: transport flags, screen size and bit masks for
 * call, message and contacts features, merged into the profile cached as JSON in shared
 * preferences. Other helpers pick onboarding screens (guidance, experience, bind number, privacy
 * check, activation failed) from stored flags, system settings and package lookups, and compare
 * version strings. Shared state lives in preferences and in the volatile first-update flag read by
 * calibrateServerTime.
 */
package com.huawei.meetime.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelCloudProfileEntity;
import com.huawei.hicaas.aidl.model.ParcelPolicyEntity;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * CAAS服务工具类
 *
 */
public final class CaasUtil {

    /**
     * 是否支持屏幕共享
     */
    public static final boolean IS_SUPPORT_SCREEN_SHARING = SystemPropertiesUtil.getBoolean(Constants.HICALL_SCREENSHARING, false);
    /**
     * IS_SUPPORT_AUTO_POPUP_CAMERA
     * 是否开启锁屏磁扣摄像头自动弹出
     */
    public static final boolean IS_SUPPORT_AUTO_POPUP_CAMERA =
            SystemPropertiesUtil.getBoolean(Constants.HICALL_AUTO_POPUP_CAMERA, false);
    /**
     * IS_SUPPORT_MULTI_PARTY_CALL_FEATURE
     * 多方通话能力是否支持窗口模式
     */
    public static final boolean IS_SUPPORT_MULTI_PARTY_CALL_FEATURE =
            SystemPropertiesUtil.getInt("hw_mc.meetime.multipartycall.mode", 0) == CaasUtil.FEATURE_SUPPORT_MPC;
    /**
     * EXTRA_DEVICE_TYPE
     * 终端形态（FCMPV）
     */
    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";
    /**
     * Public string constants that nothing in this class reads; the string values are what gets
     * matched, so changing a value is not the same as renaming the constant.
     */
    public static final String EXTRA_DEVICECOMID = "extra_deviceComId";
    public static final String EXTRA_SESSION_ID = "SESSIONID";
    public static final String REACH_LIMITED_DURATION = "REACH_LIMITED_DURATION";
    public static final String INCOMING_REJECTED_BY_REMOTE = "INCOMING_REJECTED_BY_REMOTE";
    /**
     * PROFILE_MASK_SUPPORT_KID_WATCH_HICALL_MESSAGE
     * 通知自身手机支持儿童手表消息通道
     */
    private static final long PROFILE_MASK_SUPPORT_KID_WATCH_HICALL_MESSAGE = 2L;
    /**
     * Log tag passed to LogUtils by every method here except isStartExperienceActivity's debug
     * call.
     */
    private static final String TAG = "CaasUtil";
    /**
     * 海外 VoIP 号码前缀
     */
    public static final String VOIP_NUMBER_PREFIX = "+887";
    /**
     * Prefix without the plus sign; formatStandardVoipNumber prepends "+" to a number that starts
     * with it, and isCaasVoipNumber accepts either form.
     */
    public static final String VOIP_NUMBER_SIMPLE_PREFIX = "887";
    /**
     * Target activities are named by string and resolved at launch against the caller's own
     * package through setClassName or ComponentName, so a class rename must be mirrored here.
     */
    private static final String CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY =
            "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity";
    private static final String CLASS_NAME_CHECK_PRIVACY_ACTIVITY =
            "com.huawei.meetime.privacy.VoipCheckPrivacyActivity";
    private static final String CLASS_NAME_ACTIVATE_FAIL_ACTIVITY =
            "com.huawei.meetime.login.HiCallActivateFailedActivity";
    /**
     * Extra set to false only by startChildActivity when it opens the activation-failed screen.
     */
    private static final String EXTRA_IS_SHOW_TITLE = "is_show_title";
    // Caas用，同时用于校准服务器时间和系统时间
    private static volatile boolean isFirstUpdateServerTime = true;
    /**
     * KEY_ACCESS_TOKEN
     * 华为账号服务accesstoken
     */
    public static final String KEY_ACCESS_TOKEN = "MEETIME_ACCESS_TOKEN";
    /**
     * Preference key for a second encrypted token, read and decrypted by getKidWatchAccessToken;
     * no method in this class writes it.
     */
    public static final String KEY_ACCESS_TOKEN_KID_CHAT = "MEETIME_ACCESS_TOKEN_KID_CHAT";
    /**
     * ERROR_REASON_NO_ANSWER
     * 呼叫未被应答
     */
    public static final String ERROR_REASON_NO_ANSWER = "huawei.telephony.DISCONNECT_REASON_NO_ANSWER";
    /**
     * ERROR_REASON_RTC_USER_OFFLINE
     * 被叫掉线
     */
    public static final String ERROR_REASON_RTC_USER_OFFLINE = "huawei.telephony.DISCONNECT_REASON_RTC_USER_OFFLINE";
    /**
     * ERROR_REASON_USER_OFFLINE
     * 被叫掉线
     */
    public static final String ERROR_REASON_USER_OFFLINE = "huawei.telephony.DISCONNECT_REASON_USER_OFFLINE";
    /**
     * ERROR_REASON_NETWORK_EXCEPTION
     * 网络异常，可能是被叫设备网络异常也可能是本端自身网络异常
     */
    public static final String ERROR_REASON_NETWORK_EXCEPTION = "huawei.telephony.DISCONNECT_REASON_NETWORK_EXCEPTION";
    /**
     * Compared case-insensitively both to the product locale region property (for IS_CHINA_AREA)
     * and to the default Locale country in isSupportHiCallCapability.
     */
    private static final String COUNTRY_CODE_CN = "CN";
    /**
     * Public zero constant that no code in this class reads.
     */
    public static final long DEFAULT_VALUE_ZERO = 0L;

    /**
     * 华为终端标志，在OOBE中，有两个桌面启动，一个是"OOBE启动页面" ，一个是"我的手机桌面"
     */
    private static final String OOBE_MAIN_PACKAGE = "com.huawei.hwstartupguide";
    /**
     * Settings.System keys read as ints by isExperienceHintShow and isHicallFeatureUsed; only the
     * value 1 counts as set, and a missing key reads as 0, meaning false.
     */
    private static final String EXPERIENCE_HICALL_HINT_SHOWN = "experience_hicall_hint_shown";
    private static final String HICALL_USAGE_STATE = "hicall_usage_state";
    /**
     * 左到右嵌入LRE标记
     */
    private static final char LEFT_TO_RIGHT_EMBEDDING = 0x202A;
    /**
     * 方向格式结束PDF标记
     */
    private static final char POP_DIRECTIONAL_FORMATTING = 0x202C;
    /**
     * PROFILE_MASK_MESSAGE_SERVICE_BOARD
     * 公告通道
     */
    private static final long PROFILE_MASK_MESSAGE_SERVICE_BOARD = 1L;
    /**
     * PROFILE_MASK_MESSAGE_SERVICE_C2C
     * C2C单聊
     */
    private static final long PROFILE_MASK_MESSAGE_SERVICE_C2C = 2L;
    /**
     * PROFILE_MASK_MESSAGE_SERVICE_GROUP
     * 群聊通道
     */
    private static final long PROFILE_MASK_MESSAGE_SERVICE_GROUP = 4L;
    /**
     * 国家定制获取
     */
    private static final boolean IS_CHINA_AREA = COUNTRY_CODE_CN.equalsIgnoreCase(
            SystemPropertiesUtil.get("ro.product.locale.region", ""));
    /**
     * PROFILE_MASK_INTERCOM_MESSAGE
     * 微聊协议/小喇叭
     */
    private static final long PROFILE_MASK_INTERCOM_MESSAGE = 512L;
    /**
     * PROFILE_MASK_MPC_CAPABILITY
     * 多方通话能力
     */
    private static final long PROFILE_MASK_MPC_CAPABILITY = 1024L;
    /**
     * Int twin of PROFILE_MASK_MPC_CAPABILITY (both 1024); getMessageCapability ORs it into the
     * message mask whenever multi-party calling is supported, even when the message feature is
     * off.
     */
    public static final int FEATURES_GROUP_MULTI_PARTY = 1024; // 多方通话能力
    /**
     * PROFILE_MASK_RCS_MESSAGE
     * RCS
     */
    private static final long PROFILE_MASK_RCS_MESSAGE = 32L;
    /**
     * PROFILE_MASK_RED_PKT
     * 微信红包协议
     */
    private static final long PROFILE_MASK_RED_PKT = 256L;
    /**
     * PROFILE_MASK_MTS_MESSAGE
     * 短彩信传输路径
     */
    public static final int PROFILE_MASK_MTS_MESSAGE = 16;
    /**
     * PROFILE_MASK_PERSONIFICATION_MESSAGE
     * 人格化
     */
    public static final int PROFILE_MASK_PERSONIFICATION_MESSAGE = 128;
    /**
     * PROFILE_MASK_CHILDREN_WATCH_MESSAGE
     * 儿童手表消息通道
     */
    private static final long PROFILE_MASK_CHILDREN_WATCH_MESSAGE = 8L;
    /**
     * PROFILE_MASK_DEVICE_MESSAGE
     * 支持存在多终端模式
     */
    private static final long PROFILE_MASK_DEVICE_MESSAGE = 64L;
    /**
     * PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW
     * 联系人能力新流程
     */
    private static final long PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW = 1L;
    /**
     * Values of the system property hw_mc.meetime.multipartycall.mode; only 1 makes
     * IS_SUPPORT_MULTI_PARTY_CALL_FEATURE true, and 0, the default when the property is absent,
     * reads as unsupported.
     */
    public static final int FEATURE_UNSUPPORT_MPC = 0;
    public static final int FEATURE_SUPPORT_MPC = 1;

    /**
     * Private constructor, so the class cannot be instantiated and is used only through its static
     * members.
     */
    private CaasUtil() {
    }

    /**
     * 异步获取华为账号accessToken并保存
     *
     * @param context 当前上下文
     * @param callback 获取成功后的回调，可为空
     */
    public static void getAccessToken(@NonNull Context context, UpdateCallBack callback) {
        // The request is asynchronous, so this method returns before any token is stored; the
        // stored token and the optional callback are updated later, from the listener.
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(context, new HmsListener() {
            @Override
            public void onFail() {
                // Failure is only logged: the callback is not invoked and the previously stored
                // token stays as it was.
                LogUtils.error(TAG, "Get uid and hat failed.");
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiIdInfo) {
                // A success carrying an empty Optional is handled like a failure, except that
                // nothing is logged.
                if (authHuaweiIdInfo.isPresent()) {
                    LogUtils.info(TAG, "Get uid and hat success.");
                    onAccessInfoObtained(authHuaweiIdInfo.get(), callback, context);
                }
            }
        });
    }

    /**
     * 获取已保存的accessToken
     *
     * @param context 当前上下文
     * @return 解密后的accessToken
     */
    public static String getAccessToken(@NonNull Context context) {
        // Reads the value stored under KEY_ACCESS_TOKEN by doSuccessAction and returns what
        // Encryptor.decrypt makes of it, so callers only ever see the decrypted form.
        return Encryptor.decrypt(SharedPreferencesHelper.getString(context, KEY_ACCESS_TOKEN, ""));
    }

    /**
     * Three cases. On the first positive value in the process, it saves value minus local time as
     * the delta and returns the value; with value 1000500 at local 1000000 the delta 500 is saved.
     * A value of zero or less is replaced by local time plus the saved delta: local 2000000 gives
     * 2000500. Any later positive value is returned as is and leaves the delta unchanged.
     */
    private static long calibrateServerTime(long value) {
        if (isFirstUpdateServerTime && value > 0) {
            isFirstUpdateServerTime = false;
            long delta = value - System.currentTimeMillis();
            LogUtils.info(TAG, "saveServerTimeDelta delta:" + delta);
            HiSharedPreferencesUtils.saveServerTimeDelta(delta);
            return value;
        } else if (value <= 0) {
            long localTimeStamp = System.currentTimeMillis();
            long delta = HiSharedPreferencesUtils.getServerTimeDelta();
            // Long.MAX_VALUE is treated as "no delta saved", so the non-positive input is returned
            // unchanged instead of being added to local time, where it would overflow.
            if (delta == Long.MAX_VALUE) {
                LogUtils.info(TAG, "calibrateServerTime sp delta is default");
                return value;
            }
            long newService = localTimeStamp + delta;
            LogUtils.info(TAG, "calibrateServerTime delta:" + delta + " newService:" + newService);
            return newService;
        } else {
            return value;
        }
    }

    /**
     * 校验账号有效性
     *
     * @param activity 当前界面
     */
    public static void checkAccountValidly(Activity activity) {
        // A null activity makes the whole check a no-op; nothing is queued.
        if (activity == null) {
            return;
        }
        // The preference and account checks run on the ThreadExecutor; each screen launch is
        // posted back with runOnUiThread because activities must be started from the UI thread.
        ThreadExecutor.getInstance().execute(() -> {
            // When getPiplStatus is true, no screen is opened at all.
            if (SharedPreferencesUtils.getPiplStatus(activity)) {
                return;
            }
            // The check continues only when LoginUtils.getRegion() returns 1; for any other region
            // it stops silently.
            if (LoginUtils.getRegion() != 1) {
                return;
            }
            boolean isChildAccount = SharedPreferencesUtils.isChildAccount(activity);
            // A child account flag cached earlier skips the remote account query and goes straight
            // to the activation-failed screen.
            if (isChildAccount) {
                activity.runOnUiThread(() -> startChildActivity(activity));
                return;
            }
            HmsManager.getInstance().getHmsInfo((errorCode, hmsUserInfoEntity, pendingIntent) -> {
                LogUtils.info(TAG, "getHmsInfo error code " + errorCode
                        + " isChildAccount: " + isChildAccount);
                // Error code 4022 is stored as a child account before the screen opens, so the
                // next call takes the cached shortcut above.
                if (errorCode == 4022) {
                    SharedPreferencesUtils.setChildAccount(activity, true);
                    activity.runOnUiThread(() -> startChildActivity(activity));
                } else {
                    // The status is read again inside the callback, which runs after the earlier
                    // check on the executor thread.
                    if (SharedPreferencesUtils.getPiplStatus(activity)) {
                        return;
                    }
                    // Only error code 0 opens the privacy check screen; every code other than 0
                    // and 4022 ends with nothing but the log line.
                    if (errorCode == 0) {
                        activity.runOnUiThread(() -> {
                            Intent intent = new Intent();
                            intent.setClassName(activity, CLASS_NAME_CHECK_PRIVACY_ACTIVITY);
                            ActivityHelper.startActivityWithoutAnim(activity, intent);
                        });
                    }
                }
            });
        });
    }

    /**
     * Opens the activation-failed screen with the title extra set to false; both callers invoke it
     * from the UI thread.
     */
    private static void startChildActivity(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IS_SHOW_TITLE, false);
        intent.setClassName(activity, CLASS_NAME_ACTIVATE_FAIL_ACTIVITY);
        ActivityHelper.startActivityWithoutAnim(activity, intent);
    }

    /**
     * clearUserProfile
     * 清除用户档案
     */
    public static void clearUserProfile() {
        LogUtils.debug(TAG, "clearUserProfile");
        // Overwrites the cached profile JSON; afterwards the readers in this class replace a null
        // parse result with a fresh ParcelProfileEntity.
        SharedPreferencesUtils.saveHiCallProfileCfg(AppHolder.getInstance().getContext(), "");
    }

    /**
     * 比较版本号
     *
     * @param prefix   前缀
     * @param version1 当前版本号
     * @param version2 要比较的版本号
     * @return 0: 相等 -1: 小于 +1: 大于
     */
    public static int compareVersion(String prefix, String version1, String version2) {
        // TextUtils.equals also returns true when both are null, so two null versions compare as
        // equal; after that, a null or empty version1 ranks lower and a null or empty version2
        // ranks higher.
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }

        if (TextUtils.isEmpty(version1)) {
            return -1;
        }

        if (TextUtils.isEmpty(version2)) {
            return +1;
        }

        // String.replace removes every occurrence of the prefix, not only a leading one.
        version1 = version1.replace(prefix, "");
        version2 = version2.replace(prefix, "");
        // The regex "[.]" splits on a literal dot; a plain "." would match any character.
        String[] version1Array = version1.split("[.]");
        String[] version2Array = version2.split("[.]");
        int loop = 0;
        long difference = 0;
        for (loop = 0; loop < Math.min(version1Array.length, version2Array.length); loop++) {
            // Segments are compared as numbers, and 0 is passed as parseLong's fallback. With
            // prefix "V", "V1.2.10" against "V1.2.9" gives segments 1,2,10 and 1,2,9; the third
            // difference is 1, so the result is +1, where a string comparison would rank them the
            // other way.
            difference = NumericUtils.parseLong(version1Array[loop], 0) - NumericUtils.parseLong(version2Array[loop], 0);
            if (difference != 0) {
                break;
            }
        }

        if (difference != 0) {
            return difference > 0 ? +1 : -1;
        } else {
            // Equal common segments lead here. A longer version wins only if one of its extra
            // segments is above zero: "1.2.0" against "1.2" returns 0, while "1.2.1" against "1.2"
            // returns +1.
            for (int index = loop; index < version1Array.length; index++) {
                if (NumericUtils.parseLong(version1Array[index], 0) > 0) {
                    return +1;
                }
            }

            for (int index = loop; index < version2Array.length; index++) {
                if (NumericUtils.parseLong(version2Array[index], 0) > 0) {
                    return -1;
                }
            }

            return 0;
        }
    }

    private static void doSuccessAction(AuthHuaweiIdConversion authHuaweiIdInfo,
        UpdateCallBack callback, @NonNull Context context) {
        // The plain token goes to the optional callback first; only the encrypted form is written
        // to preferences, where getAccessToken(Context) reads it back.
        String accessToken = authHuaweiIdInfo.getAccessToken();
        if (callback != null) {
            callback.updateAccessToken(accessToken);
        }
        SharedPreferencesHelper.put(context, KEY_ACCESS_TOKEN, Encryptor.encrypt(accessToken));
    }

    /**
     * onAccessInfoObtained
     * 获取accessInfo成功的
     *
     * @param authHuaweiIdInfo 华为账号信息
     * @param callback 可用于回调更信息，可为空
     * @param context 当前上下文
     */
    public static void onAccessInfoObtained(AuthHuaweiIdConversion authHuaweiIdInfo,
        UpdateCallBack callback, Context context) {
        // Public entry point so that other code which already holds account info can store the
        // token the same way the asynchronous listener does.
        doSuccessAction(authHuaweiIdInfo, callback, context);
    }

    /**
     * forceLeftToRight
     * 在RTL版本界面如果需要强制从左到右展示字符串，在目标字符串前后需要加上LEFT_TO_RIGHT_EMBEDDING和POP_DIRECTIONAL_FORMATTING
     *
     * @param string 需要强制从左向右展示的字符串
     * @return 增加控制强制特殊处理后的字符串
     */
    public static String forceLeftToRight(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        // The char operand is joined as a string because the other operand is a String, so the
        // result is LRE + text + PDF; null or empty input is returned unchanged.
        // removeLeftToRightEmbedTag undoes this.
        return LEFT_TO_RIGHT_EMBEDDING + string + POP_DIRECTIONAL_FORMATTING;
    }

    /**
     * 格式化为标准的VoIP号码，缺少"+"前缀时补全
     *
     * @param voipNumber VoIP号码
     * @return 标准的VoIP号码，非VoIP号码时返回空字符串
     */
    public static String formatStandardVoipNumber(String voipNumber) {
        if (TextUtils.isEmpty(voipNumber)) {
            LogUtils.error(TAG, "voipNumber is Empty");
            return "";
        }

        // Validation is delegated to isCaasVoipNumber. "887" followed by 11 digits has 14
        // characters and passes, then gains "+" to become 15; a 15-character "+887..." number is
        // returned unchanged.
        if (!isCaasVoipNumber(voipNumber)) {
            return "";
        }
        // An indexOf result of 0 means the number starts with "887"; a number starting with "+887"
        // has "887" at index 1 and skips this branch.
        if (voipNumber.indexOf(VOIP_NUMBER_SIMPLE_PREFIX) == 0) {
            return "+" + voipNumber;
        }
        return voipNumber;
    }

    /**
     * 获取APP 版本号
     *
     * @param context 上下文
     * @return 版本名称，获取失败时为空字符串
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getAppVersion context is null");
            return "";
        }
        String version = "";
        try {
            // Flags 0 ask for the basic package info only; if the lookup throws, the initial empty
            // string is returned.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "getVersionName NameNotFoundException");
        }
        LogUtils.info(TAG, "app version:" + version);
        return version;
    }

    /**
     * 获取语音视频支持能力
     *
     * @return 语音视频能力
     */
    public static long getCallFeatureAbility() {
        // The mask is recomputed from flags on every call. 4 and 0x292000 are always set; screen
        // sharing adds 1 and 2, multi-party calling adds 32, multi-party calling together with
        // messaging adds 1024, and messaging alone adds 262144. With every flag off the result is
        // 0x292004.
        return (IS_SUPPORT_SCREEN_SHARING ? 1L : 0L) |
                4L |
                (IS_SUPPORT_SCREEN_SHARING ? 2L : 0L) |
                (AppConfig.getInstance().isSupportMultiPartyCallFeature() ? 32L : 0L) |
                (AppConfig.getInstance().isSupportMultiPartyCallFeature() && AppConfig.getInstance().isSupportMessageFeature() ? PROFILE_MASK_MPC_CAPABILITY : 0L) |
                (AppConfig.getInstance().isSupportMessageFeature() ? 262144L : 0L) |
                0x292000L;
    }

    /**
     * 获取通讯录支持能力
     *
     * @return 通讯录能力
     */
    public static long getContactsAbility() {
        // Always 1 | 2, which is 3.
        return PROFILE_MASK_MESSAGE_SERVICE_BOARD | PROFILE_MASK_MESSAGE_SERVICE_C2C;
    }

    /**
     * 获取当前服务器时间
     *
     * @return 当前服务器时间
     */
    public static long getCurServerTime() {
        // The result stays 0 when the login service is missing or the remote call throws, so
        // callers get 0 rather than an exception.
        long serverTime = 0;
        ICaasLoginService loginService = CaasServicePoolAdapter.getInstance().getLoginService();
        if (loginService != null) {
            try {
                // The raw service time goes through calibrateServerTime, which may replace a
                // non-positive value with local time plus the saved delta.
                serverTime = calibrateServerTime(loginService.getServerNowTime());
            } catch (RemoteException exception) {
                LogUtils.error(TAG, "get service time fail for remote exception");
            }
        } else {
            LogUtils.error(TAG, "get service time fail for remote service is null");
        }
        return serverTime;
    }

    /**
     * getCurrentProcessName
     *
     * @param context 上下文
     * @return 当前进程名，未找到时为"unknown"
     */
    public static String getCurrentProcessName(Context context) {
        // Matches this process's pid against the running app processes and keeps the name of the
        // last match; "unknown" is returned for a null context, a non-ActivityManager service or
        // no match.
        int currentPid = android.os.Process.myPid();
        String processName = "unknown";
        if (context != null) {
            // 获取ActivityManager对象
            Object service = context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (service instanceof ActivityManager) {
                ActivityManager manager = (ActivityManager) service;
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // 找到当前进程所在集合
                    if (process.pid == currentPid) {
                        processName = process.processName;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * 获取emui版本号，该版本号将作为更新终端版本的标志
     *
     * @return emui版本号，该版本号区别于sdk版本
     */
    public static String getEmuiVersion() {
        // Reads the build version property by reflection, because android.os.SystemProperties is
        // not public API. Everything up to and including the first underscore is dropped, so
        // "X_1.0" becomes "1.0". A value with no underscore, or whose only underscore is its last
        // character, is kept whole, and any failure returns the empty string.
        String versionName = "";
        Class<?> cls = null;
        try {
            cls = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException classException) {
            LogUtils.error(TAG, "SystemProperties not find");
            return versionName;
        }

        try {
            Method declaredMethod = cls.getDeclaredMethod("get", String.class);
            // get is a static method, so the receiver passed to invoke is ignored.
            Object version = declaredMethod.invoke(cls, Constants.RO_BUILD_VERSION);
            if (version instanceof String) {
                versionName = (String) version;
                int subCursor = versionName.indexOf("_");
                if (subCursor != -1 && subCursor < versionName.length() - 1) {
                    versionName = versionName.substring(subCursor + 1);
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            LogUtils.error(TAG, "get version fail");
        }
        LogUtils.info(TAG, "success get version:" + versionName);
        return versionName;
    }

    /**
     * Same decrypt-on-read pattern as getAccessToken(Context), but for the
     * KEY_ACCESS_TOKEN_KID_CHAT preference.
     */
    public static String getKidWatchAccessToken(@NonNull Context context) {
        return Encryptor.decrypt(SharedPreferencesHelper.getString(context, KEY_ACCESS_TOKEN_KID_CHAT, ""));
    }

    /**
     * getLocalUserPolicy
     * 获取本端的策略
     *
     * @return 本端策略
     */
    public static ParcelPolicyEntity getLocalUserPolicy() {
        // A new policy is built on each call; only the same-vibration flag is set, and the other
        // fields keep the entity's defaults.
        ParcelPolicyEntity policyEntity = new ParcelPolicyEntity();
        // 支持使用相同的振动
        policyEntity.setSameVibration(true);
        return policyEntity;
    }

    /**
     * 获取本端自己配置的用户档案
     * 配置项，VersionCode 、用户选择等
     *
     * @return 用户档案
     */
    public static ParcelProfileEntity getLocalUserProfile() {
        // Starts from the cached JSON profile so that stored fields are kept, then overwrites the
        // capability fields below with values computed on this device.
        ParcelProfileEntity profileEntity = JsonUtils.fromJson(
                SharedPreferencesUtils.getHiCallProfileCfg(AppHolder.getInstance().getContext()),
                ParcelProfileEntity.class);
        if (profileEntity == null) {
            LogUtils.warn(TAG, "cached user profile is null!");
            profileEntity = new ParcelProfileEntity();
        }
        // DisplayMetrics width and height follow the orientation at the time of the call, so the
        // resolution sent can swap between calls.
        DisplayMetrics displayMetrics = AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
        profileEntity.setScreenResolutionX(displayMetrics.widthPixels);
        profileEntity.setScreenResolutionY(displayMetrics.heightPixels);
        // 是否支持实时传输
        profileEntity.setSupportRtn(true);
        // 是否支持点对点传输
        profileEntity.setSupportP2P(true);
        // 是否支持点对点中继
        profileEntity.setSupportP2PRelay(false);
        // 是否支持无缝切换
        profileEntity.setSupportSwitch(true);
        // 是否支持语音
        profileEntity.setSupportAudio(true);
        // 是否支持视频
        profileEntity.setSupportVideo(true);
        // 同步华为云通讯录
        profileEntity.setSupportSyncHiCallContacts(true);
        // 是否支持发送即时通道
        profileEntity.setSupportSendMessage(true);
        // 是否支持接收即时通道
        profileEntity.setSupportRecvMessage(false);
        // Always cleared in the built profile, whatever the cache holds; isSupportOnlyVersion
        // reads the cached flag directly and can still return true.
        profileEntity.setSupportOnlyVersion_1(false);

        // All three masks are computed fresh on each call rather than taken from the cache.
        profileEntity.setSupportCallFeature(getCallFeatureAbility());
        profileEntity.setSupportMessageService(getMessageCapability());
        profileEntity.setContactsAbility(getContactsAbility());
        return profileEntity;
    }

    /**
     * 获取消息能力参数
     *
     * @return 消息能力参数
     */
    public static long getMessageCapability() {
        // Without the message feature the mask starts at 0. With it, the channels sum to 623
        // (1+2+4+8+32+64+512), or 879 on OHOS, which adds 256. Multi-party calling then ORs in
        // 1024, so the full result is 1647 or 1903, and multi-party calling alone gives 1024.
        long messageCapability = 0;
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            if (AppConfig.getInstance().isRunOhos()) {
                messageCapability = PROFILE_MASK_MESSAGE_SERVICE_BOARD | PROFILE_MASK_MESSAGE_SERVICE_C2C |
                        PROFILE_MASK_MESSAGE_SERVICE_GROUP | PROFILE_MASK_CHILDREN_WATCH_MESSAGE |
                        PROFILE_MASK_RCS_MESSAGE | PROFILE_MASK_DEVICE_MESSAGE |
                        PROFILE_MASK_INTERCOM_MESSAGE | PROFILE_MASK_RED_PKT;
            } else {
                messageCapability = PROFILE_MASK_MESSAGE_SERVICE_BOARD | PROFILE_MASK_MESSAGE_SERVICE_C2C |
                        PROFILE_MASK_MESSAGE_SERVICE_GROUP | PROFILE_MASK_CHILDREN_WATCH_MESSAGE |
                        PROFILE_MASK_RCS_MESSAGE | PROFILE_MASK_DEVICE_MESSAGE | PROFILE_MASK_INTERCOM_MESSAGE;
            }
        }

        if (AppConfig.getInstance().isSupportMultiPartyCallFeature()) {
            messageCapability = messageCapability | FEATURES_GROUP_MULTI_PARTY;
        }
        return messageCapability;
    }

    /**
     * getPackageName
     *
     * @param context 上下文
     * @return 包名，获取失败时为空字符串
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getPackageName context is null");
            return "";
        }
        String packageName = "";
        try {
            // Returns the package name taken from PackageInfo, and the empty string if the lookup
            // throws.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "getPackageName NameNotFoundException");
        }
        LogUtils.info(TAG, "package name:" + packageName);
        return packageName;
    }

    /**
     * 获取缓存的用户档案
     *
     * @return 用户档案
     */
    public static ParcelProfileEntity getUserProfile() {
        // Returns the cached profile as stored, or a default entity when parsing yields null; only
        // the only-version flag is forced false, and no capability is recomputed.
        ParcelProfileEntity profileEntity = JsonUtils.fromJson(
                SharedPreferencesUtils.getHiCallProfileCfg(AppHolder.getInstance().getContext()),
                ParcelProfileEntity.class);
        if (profileEntity == null) {
            LogUtils.warn(TAG, "cached user profile is null!");
            profileEntity = new ParcelProfileEntity();
        }
        profileEntity.setSupportOnlyVersion_1(false);
        return profileEntity;
    }

    /**
     * getUserProfileWithCloudCapability
     *
     * @param cloudProfileEntity 云侧档案，可为空
     * @return 结合云侧能力的用户档案
     */
    public static ParcelProfileEntity getUserProfileWithCloudCapability(ParcelCloudProfileEntity cloudProfileEntity) {
        // The transport flags and the three masks are set as in getLocalUserProfile. Audio, video
        // and send-message come from the cloud profile when it is given; otherwise the cached
        // values are kept.
        ParcelProfileEntity profileWithCloudCapability = getUserProfile();
        DisplayMetrics displayMetrics = AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
        profileWithCloudCapability.setScreenResolutionX(displayMetrics.widthPixels);
        profileWithCloudCapability.setScreenResolutionY(displayMetrics.heightPixels);
        profileWithCloudCapability.setSupportRtn(true);
        profileWithCloudCapability.setSupportP2P(true);
        profileWithCloudCapability.setSupportP2PRelay(false);
        profileWithCloudCapability.setSupportSwitch(true);
        if (cloudProfileEntity != null) {
            profileWithCloudCapability.setSupportAudio(cloudProfileEntity.isSupportAudio());
            profileWithCloudCapability.setSupportVideo(cloudProfileEntity.isSupportVideo());
            profileWithCloudCapability.setSupportSendMessage(cloudProfileEntity.isSupportSendMessage());
        } else {
            LogUtils.error(TAG, "cloudProfileEntity is null");
        }
        profileWithCloudCapability.setSupportSyncHiCallContacts(true);
        profileWithCloudCapability.setSupportRecvMessage(false);
        profileWithCloudCapability.setSupportCallFeature(getCallFeatureAbility());
        profileWithCloudCapability.setSupportMessageService(getMessageCapability());
        profileWithCloudCapability.setContactsAbility(getContactsAbility());
        return profileWithCloudCapability;
    }

    /**
     * 获取APP VersionCode
     *
     * @param context 上下文
     * @return 版本号，获取失败时为0
     */
    public static long getVersionCode(Context context) {
        // getLongVersionCode needs API level 28 or higher; a null context or a failed lookup gives
        // 0.
        if (context == null) {
            LogUtils.error(TAG, "getVersionCode context is null");
            return 0;
        }
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "getVersionCode NameNotFoundException");
        }
        return versionCode;
    }

    /**
     * hasCaasKitServiceInfo
     * 是否存在Caas服务
     *
     * @param context 上下文
     * @return true：已安装Caas服务
     */
    public static boolean hasCaasKitServiceInfo(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Only the existence of the package matters; the lookup result is discarded and
            // NameNotFoundException means it is not installed.
            context.getPackageManager().getPackageInfo("com.huawei.hwvoipservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn(TAG, "Caas service app is not install");
            return false;
        }
    }

    /**
     * isCaasServiceAppInstalled
     * 判断服务端APP是否存在
     *
     * @param context 传入的Context
     * @return true：安装服务端APP
     */
    public static boolean isCaasServiceAppInstalled(Context context) {
        // When ApkChannelUtil.isMeeTimeCassEnable() is true, the package check is skipped and the
        // service counts as present.
        if (ApkChannelUtil.isMeeTimeCassEnable()) {
            return true;
        }
        return hasCaasKitServiceInfo(context);
    }

    /**
     * 判断号码是否为标准的海外VoIP号码
     *
     * @param number 海外 VoIP 号码
     * @return true：标准的海外 VoIP 号码
     */
    public static boolean isCaasVoipNumber(String number) {
        // A number passes when it starts with "+887" or "887" and has 14 or 15 characters. The
        // length rule ignores which prefix matched, so "+887" plus 10 digits (14 characters) and
        // "887" plus 12 digits (15 characters) both pass.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        int oldIndex = number.indexOf(VOIP_NUMBER_PREFIX);
        int length = number.length();
        int simpleIndex = number.indexOf(VOIP_NUMBER_SIMPLE_PREFIX);

        return (oldIndex == 0 || simpleIndex == 0) && (length == 15 || length == 14);
    }

    /**
     * 是否为国内
     *
     * @return true:国内
     */
    public static boolean isChinaArea() {
        // Fixed at class load from the product locale region property; later changes to the
        // property are not seen.
        return IS_CHINA_AREA;
    }

    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return true:集合为空
     */
    public static boolean isCollectionEmpty(Collection collection) {
        // Null counts as empty, so callers can skip their own null check.
        return collection == null || collection.isEmpty();
    }

    private static boolean isExperienceHintShow() {
        // True only when the Settings.System value is exactly 1; isStartExperienceActivity reads
        // it.
        return Settings.System.getInt(AppHolder.getInstance().getContext().getContentResolver(),
                EXPERIENCE_HICALL_HINT_SHOWN, 0) == 1;
    }

    /**
     * 从OOBE启动进入MeeTime
     *
     * @param context 上下文
     * @return true：从OOBE启动
     */
    public static boolean isFromOobe(Context context) {
        // An unprovisioned device always counts as launched from OOBE. On a provisioned device the
        // result is true only if OOBE_MAIN_PACKAGE still resolves a default HOME activity; a null
        // PackageManager gives false.
        if (context == null) {
            LogUtils.warn(TAG, "isFromOobe context is invalid");
            return false;
        }

        if (!isOobeFinished(context)) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            final Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setPackage(OOBE_MAIN_PACKAGE);
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
            return resolves != null && resolves.size() > 0;
        }
        return false;
    }

    private static boolean isHicallFeatureUsed() {
        // True only when the usage-state setting is exactly 1; isStartExperienceActivity reads it.
        return Settings.System.getInt(AppHolder.getInstance().getContext().getContentResolver(),
                HICALL_USAGE_STATE, 0) == 1;
    }

    /**
     * 判断是否是正在运行的是主进程
     *
     * @param context 上下文
     * @return true：当前为主进程
     */
    public static boolean isMainProcess(Context context) {
        // The main process has the same name as the package, so a name that differs from the
        // package name, or "unknown", returns false.
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return false;
        }
        String processName = getCurrentProcessName(context);
        String packageName = context.getApplicationContext().getPackageName();
        LogUtils.debug(TAG, "Current process: " + processName + ", package name:" + packageName);
        return processName != null && processName.equals(packageName);
    }

    /**
     * 是否完成OOBE流程
     *
     * @param context 上下文
     * @return true：已完成OOBE
     */
    public static boolean isOobeFinished(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isOobeFinished context is invalid");
            return false;
        }
        // DEVICE_PROVISIONED is 1 once setup is done; a missing value reads as 0, meaning not
        // finished.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    /**
     * 判断屏幕是否锁屏
     *
     * @return 当前屏幕状态
     */
    public static boolean isScreenLocked() {
        // Locked means either the screen is not interactive or the keyguard is locked; a service
        // of an unexpected type simply adds no condition.
        boolean isScreenLocked = false;
        Object objPowerManager = AppHolder.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
        Object objKeyguardManager = AppHolder.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (objPowerManager instanceof PowerManager) {
            isScreenLocked = !((PowerManager) objPowerManager).isInteractive();
        }

        if (objKeyguardManager instanceof KeyguardManager) {
            isScreenLocked = isScreenLocked || ((KeyguardManager) objKeyguardManager).isKeyguardLocked();
        }
        return isScreenLocked;
    }

    /**
     * 是否开启绑定号码
     *
     * @param context 传入的Context
     * @return true：需要启动绑定号码
     */
    public static boolean isStartBindPhoneNumber(Context context) {
        if (context == null) {
            return false;
        }
        // Binding is offered only when the user is registered and the feature is enabled but no
        // phone number is stored.
        if (SharedPreferencesUtils.isHicallRegisterState(context) && LoginUtils.isHiCallEnable(context) &&
                TextUtils.isEmpty(SharedPreferencesUtils.getPhoneNumber(context))) {
            LogUtils.info(TAG, "isStartBindPhoneNumber: true");
            return true;
        }
        return false;
    }

    /**
     * 是否开启体验激活指导页面
     *
     * @param context 上下文
     * @return true：开启体验激活指导页面
     */
    public static boolean isStartExperienceActivity(Context context) {
        // True only when the hint was never shown, the feature was never used and it was not
        // enabled manually; the result is logged either way.
        boolean isHintShow = isExperienceHintShow();
        boolean isFeatureUsed = isHicallFeatureUsed();
        boolean isHicallEnable = SharedPreferencesUtils.isHiCallEnableManually(context);
        boolean isStart = !isHintShow && !isFeatureUsed && !isHicallEnable;
        if (isStart) {
            LogUtils.debug("isExperienceHintShow: " + isHintShow +
                    "isHicallFeatureUsed: " + isFeatureUsed + "isHiCallEnableManually: " + isHicallEnable);
        }

        LogUtils.info(TAG, "isStartExperienceActivity: " + isStart);
        return isStart;
    }

    /**
     * 是否开启激活指导页面
     *
     * @param context 上下文
     * @return true：开启激活指导页面
     */
    public static boolean isStartGuidance(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isStartGuidance invalid context.");
            return false;
        }
        // Any non-zero kick-out type forces the guidance screen before any other flag is checked.
        int kickOutType = SharedPreferencesUtils.getKickoutCurDevice(context);
        if (kickOutType != 0) {
            LogUtils.info(TAG, "isStartGuidance kickOutType:" + kickOutType);
            return true;
        }
        boolean isPrivacyPass = SharedPreferencesUtils.getPrivacyStatus();
        boolean isRegistered = SharedPreferencesUtils.isHicallRegisterState(context);
        boolean isEnabled = SharedPreferencesUtils.isHiCallEnable(context);
        LogUtils.info(TAG, "isStartGuidance isPrivacyAgreed:" + isPrivacyPass + ",isRegister:" +
                isRegistered + ",isEnable:" + isEnabled);
        // Guidance is skipped only when privacy is accepted, the user is registered and enabled,
        // no experience page is due and the service is available. Both branches below test the
        // same availability, because isCaasServiceAppInstalled already returns true when
        // isMeeTimeCassEnable() does.
        if (isPrivacyPass && isRegistered && isEnabled && !isStartExperienceActivity(context)) {
            if (CompileType.isHonor()) {
                if (ApkChannelUtil.isMeeTimeCassEnable() || isCaasServiceAppInstalled(context)) {
                    return false;
                }
            } else {
                if (isCaasServiceAppInstalled(context)) {
                    return false;
                }
            }
            LogUtils.info(TAG, "isStartGuidance caas is out of service");
            return true;
        } else {
            return true;
        }
    }

    /**
     * 是否支持HiCall能力
     *
     * @return true:支持
     */
    public static boolean isSupportHiCallCapability() {
        LogUtils.info(TAG, "isSupportHiCallCapability");
        // The checks go from cheapest to most expensive: the cached region property, then the
        // default Locale country, and only then the remote list of supported countries.
        if (IS_CHINA_AREA) {
            return true;
        }

        Locale locale = Locale.getDefault();
        if (locale == null) {
            LogUtils.warn(TAG, "Failed to getDefault");
            return false;
        }
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            LogUtils.warn(TAG, "Failed to getCountry");
            return false;
        }
        if (COUNTRY_CODE_CN.equalsIgnoreCase(country)) {
            return true;
        }
        String[] countryList = null;
        // A missing register service leaves countryList null, so the method returns false without
        // making a remote call.
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                countryList = registerService.getSupportCountries();
            } catch (RemoteException exception) {
                LogUtils.error(TAG, "getSupportCountries fail for RemoteException");
                return false;
            }
        }
        if (countryList == null) {
            LogUtils.error(TAG, "countryList is null");
            return false;
        }

        // Empty entries are skipped, and matching ignores case, so "cn" in the list matches a "CN"
        // locale.
        for (String supportCountry : countryList) {
            if (!TextUtils.isEmpty(supportCountry) && supportCountry.equalsIgnoreCase(country)) {
                return true;
            }
        }
        LogUtils.info(TAG, "isSupportHiCallCapability false");
        return false;
    }

    /**
     * 获取是否只开启呼叫的能力
     *
     * @return true：仅开启呼叫能力
     */
    public static boolean isSupportOnlyVersion() {
        // Reads the cached flag without the override that getUserProfile and getLocalUserProfile
        // apply, so this can be true when they report false.
        ParcelProfileEntity profileEntity = JsonUtils.fromJson(SharedPreferencesUtils.getHiCallProfileCfg(AppHolder.getInstance().getContext()),
                ParcelProfileEntity.class);
        if (profileEntity == null) {
            LogUtils.warn(TAG, "cached user profile is null!");
            profileEntity = new ParcelProfileEntity();
        }
        return profileEntity.isSupportOnlyVersion_1();
    }

    /**
     * launchInstallCaasService
     * 跳转到华为电话弹框 安装下载APP
     *
     * @param context 上下文
     */
    public static void launchInstallCaasService(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // The explicit package and class open a dialog activity in the phone package, which is
        // outside this app.
        intent.setPackage("com.android.phone");
        intent.setClassName("com.android.phone", "com.android.phone.ui.ReInstallCaasDialogActivity");
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * removeLeftToRightEmbedTag
     * 移除字符串中的LEFT_TO_RIGHT_EMBEDDING和POP_DIRECTIONAL_FORMATTING标记
     *
     * @param str 可能包含标记的字符串
     * @return 移除标记后的字符串
     */
    public static String removeLeftToRightEmbedTag(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Removes every LRE and PDF character anywhere in the string, not only at the ends, which
        // undoes forceLeftToRight.
        return str.replace(String.valueOf(LEFT_TO_RIGHT_EMBEDDING), "")
                .replace(String.valueOf(POP_DIRECTIONAL_FORMATTING), "");
    }

    /**
     * saveHiCallProfileCfg
     * 保存配置
     *
     * @param entity 用户档案
     */
    public static void saveHiCallProfileCfg(ParcelProfileEntity entity) {
        // Overwrites the whole cached JSON; getUserProfile, getLocalUserProfile and
        // isSupportOnlyVersion all parse this value, and clearUserProfile resets it.
        SharedPreferencesUtils.saveHiCallProfileCfg(AppHolder.getInstance().getContext(), JsonUtils.toJson(entity));
    }

    /**
     * startBindPhoneNumber
     * 启动绑定号码
     *
     * @param context 上下文
     */
    public static void startBindPhoneNumber(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY));
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP
        // and SINGLE_TOP reuse an existing instance instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityHelper.startActivityWithoutAnim(context, intent);
    }

    /**
     * startBindPhoneNumberForResult
     * 启动绑定号码并获取返回值
     *
     * @param activity 当前界面
     * @param requestCodeLoginId 请求码
     */
    public static void startBindPhoneNumberForResult(Activity activity, int requestCodeLoginId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity, CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY));
        // NEW_TASK is left out here because a result can only come back to the calling activity
        // when the new activity runs in the same task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityHelper.startActivityForResultWithoutAnim(activity, intent, requestCodeLoginId);
    }

    /**
     * Callback that receives the plain token before it is stored; pass null when no update is
     * needed.
     */
    public interface UpdateCallBack {
        /**
         * 更新accessToken
         *
         * @param accessToken 新的accessToken
         */
        void updateAccessToken(String accessToken);
    }
}
