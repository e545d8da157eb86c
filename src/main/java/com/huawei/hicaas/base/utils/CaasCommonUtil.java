/*
 * Static helpers for the SDK layer: they read package metadata and versions, derive a device
 * identifier and display name, classify voip numbers and fold-device boards, decide when the
 * communication token needs refreshing, and hold process-wide flags. Most lookups take their
 * Context from ContextHolder or from the caller. When that Context is missing or a package lookup
 * fails, they return an empty string, zero, -1 or false. The mutable static fields (app id, app
 * name, device type and the feature, login and privacy flags) are plain unsynchronised setters and
 * getters that hold whatever the last setter wrote. The class initialiser captures the SDK version
 * segment from HwCaasEngine.getVersion() when the class loads.
 */
package com.huawei.hicaas.base.utils;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.HwVoipManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class CaasCommonUtil {
    public static final String HOS_MEETIME_PACKAGE_NAME = "com.huawei.ohos.meetime";
    public static final String HOS_MEETIME_COMPONENT_NAME = "com.huawei.ohos.meetime.hiservice.HiCallPushMsgService";
    public static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    public static final String VOIPSERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";
    /**
     * Job ids for cancelJobScheduler; JobScheduler identifies jobs by id, so each value has to
     * stay distinct from other jobs the app schedules.
     */
    public static final int JOB_ID_UPDATE_COMTOKEN = 101;
    public static final int JOB_ID_UPDATE_PUSH_TOKEN = 102;
    public static final int JOB_ID_DOWNLOAD_MODEL_RES = 103;
    private static final String APP_ID_META_DATA_KEY = "com.huawei.hms.client.appid";
    private static final String APP_ID_PREFIX = "appid=";
    private static final String CAAS_VERSION_META_DATA_KEY = "com.huawei.meetime.arch.caasversion";
    private static final String READ_PRIVILEGED_PHONE_STATE = "android.permission.READ_PRIVILEGED_PHONE_STATE";
    private static final String TAG = CaasCommonUtil.class.getSimpleName();
    private static final String VOIP_NUMBER_PREFIX = "+887";
    private static final String VOIP_NUMBER_SIMPLE_PREFIX = "887";
    /**
     * Returned by getCaasVersionFromMetaData when the bundle or key is absent, so a package
     * without the entry compares lower than any non-negative declared version.
     */
    private static final int DEFAULT_CAAS_VERSION = -1;
    private static final long UPDATE_COMTOKEN_ADVANCE = 18000000; // 5H
    /**
     * Cached by getDeviceId after the first lookup; an empty value counts as unset and triggers a
     * fresh lookup on the next call.
     */
    private static String sDeviceId;
    private static String sAppId;
    private static String sAppName;
    private static boolean isHicallEnabled = false;
    private static boolean isPrivacyAgreed = false;
    private static boolean isHicallLogined = false;
    private static boolean isHAEnabled = false;
    private static int sDeviceType = 0;
    private static final int VERSION_INDEX_TWO = 2;
    private static final int VERSION_INDEX_THREE = 3;
    /**
     * Set by the static initialiser to the third dash-separated segment of the engine version;
     * stays empty when the version does not split into exactly three parts.
     */
    private static String caasSdkVer = "";

    private CaasCommonUtil() {
    }

    /**
     * 自动将 Boolean 值转换为字节数组
     */
    public static byte[] boolean2ByteArray(boolean boolValue) {
        // Encodes true as the single byte 1 and false as 0, the form byteArray2Boolean reads back.
        return new byte[]{(byte) (boolValue ? 1 : 0)};
    }

    /**
     * 自动将字节数组转换为 Boolean
     */
    public static boolean byteArray2Boolean(byte[] byteArray) {
        // Null or empty input decodes as false; otherwise only the first byte matters, and any
        // non-zero value, e.g. 2, reads as true.
        if (byteArray == null || byteArray.length == 0) {
            return false;
        }

        return byteArray[0] != 0;
    }

    /**
     * Cancel a scheduled job
     *
     * @param id job id
     */
    public static void cancelJobScheduler(int id) {
        // Without a held Context there is no JobScheduler to reach, so the cancel is skipped
        // without logging.
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }

        Object service = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The instanceof test also rejects a null service, in which case nothing is cancelled or
        // logged.
        if (service instanceof JobScheduler) {
            JobScheduler jobScheduler = (JobScheduler) service;
            jobScheduler.cancel(id);
            Log.i(TAG, "cancel schedule job sucess.");
        }
    }

    /**
     * Gives false when no Context is held, so getSn treats a missing context the same as a denied
     * permission.
     */
    private static boolean checkPermission(String permission) {
        return ContextHolder.getInstance().getContext() != null
            && ContextHolder.getInstance().getContext().checkSelfPermission(permission)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 887xxx or +887xxx to standard format +887xxx
     *
     * @param voipNumber voip number
     * @return +887xxx, or empty if not an old caas voip number
     */
    public static String formatStandardVoipNumber(String voipNumber) {
        if (TextUtils.isEmpty(voipNumber)) {
            return "";
        }
        // The exact-length rule in isOldCaasVoipNumber rejects other shapes, so e.g. a
        // 12-character number returns empty rather than being prefixed.
        if (!isOldCaasVoipNumber(voipNumber)) {
            return "";
        }
        // A number starting with the bare prefix gains a plus, turning 14 characters into 15; one
        // already starting with "+887" has 887 at index 1 and is returned unchanged.
        if (voipNumber.indexOf(VOIP_NUMBER_SIMPLE_PREFIX) == 0) {
            return "+" + voipNumber;
        } else {
            return voipNumber;
        }
    }

    public static String getAppId() {
        return sAppId;
    }

    /**
     * Reads the calling package's metadata and strips the "appid=" prefix, e.g. "appid=12345"
     * yields "12345"; a null context, missing bundle or unprefixed value yields an empty string.
     */
    public static String getAppIdFromMetaData(Context context) {
        if (context == null) {
            return "";
        }
        String packageName = context.getPackageName();
        String appId = "";
        Bundle bundle = getMetaDataBundle(context, packageName);
        if (bundle != null) {
            // The empty default keeps rawAppId non-null when the key is absent, so the prefix
            // check then fails and logs instead of throwing.
            String rawAppId = bundle.getString(APP_ID_META_DATA_KEY, "");
            if (rawAppId.startsWith(APP_ID_PREFIX)) {
                appId = rawAppId.substring(APP_ID_PREFIX.length());
            } else {
                Log.e(TAG, "not get appId in metadata:" + rawAppId);
            }
        } else {
            Log.e(TAG, "getMetaDataBundle failed");
        }
        Log.i(TAG, "current packageName:" + packageName + " appId:" + appId);
        return appId;
    }

    public static String getAppName() {
        return sAppName;
    }

    /**
     * Returns the versionName of the package behind the given Context, or an empty string when the
     * context is null or the package cannot be found.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        String appVersion = "";
        try {
            // this getPackageName refer to the host app, be noted
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                appVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppVersion: PackageManager name not found");
        }
        return appVersion;
    }

    /**
     * Lookups that fail or lack the key give DEFAULT_CAAS_VERSION, which is how isWorkingComponent
     * ranks a package that is not installed.
     */
    private static int getCaasVersionFromMetaData(Context context, String packageName) {
        Bundle bundle = getMetaDataBundle(context, packageName);
        return bundle != null ? bundle.getInt(CAAS_VERSION_META_DATA_KEY, DEFAULT_CAAS_VERSION) : DEFAULT_CAAS_VERSION;
    }

    /**
     * Tries the UDID first, then the serial number, encrypting whichever is non-empty before
     * caching it, and passes a non-empty result to HwVoipManager.setDeviceId.
     */
    public static String getDeviceId() {
        // On a cache hit later calls skip both lookups and do not call setDeviceId again.
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }

        sDeviceId = CompatibleUtil.getUDID();
        if (!TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = EncryptUtil.encrypt(sDeviceId);
        } else {
            Log.d(TAG, "use second method to get an id");
            sDeviceId = getSn();
            if (!TextUtils.isEmpty(sDeviceId)) {
                sDeviceId = EncryptUtil.encrypt(sDeviceId);
            } else {
                Log.e(TAG, "device id empty.");
                // Empty when both sources fail; because the check above treats empty as unset, the
                // next call retries both sources.
                sDeviceId = "";
            }
        }

        if (!TextUtils.isEmpty(sDeviceId)) {
            HwVoipManager.setDeviceId(sDeviceId);
        }

        return sDeviceId;
    }

    /**
     * Takes the first non-empty value of the unified_device_name global setting, then the
     * marketing-name system property, then Build.MODEL; only a missing Context gives an empty
     * string.
     */
    public static String getDeviceName() {
        String device = "";
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "getDeviceName input param invalid");
            return device;
        }
        String deviceName = Settings.Global.getString(context.getContentResolver(), "unified_device_name");
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        String MARKET_NAME = CompatibleUtil.getSystemProperty("ro.config.marketing_name", "");
        if (!TextUtils.isEmpty(MARKET_NAME)) {
            return MARKET_NAME;
        }
        return Build.MODEL;
    }

    public static int getDeviceType() {
        return sDeviceType;
    }

    public static boolean getHAEnabled() {
        return isHAEnabled;
    }

    public static boolean getHiCallLoginState() {
        return isHicallLogined;
    }

    public static boolean getHiCallPrivacyState() {
        return isPrivacyAgreed;
    }

    public static boolean getHiCallState() {
        return isHicallEnabled;
    }

    /**
     * Returns null rather than throwing when the package is not installed;
     * ApplicationInfo.metaData is also null for a package that declares no metadata, so callers
     * check for null in both cases.
     */
    private static Bundle getMetaDataBundle(Context context, String packageName) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getMetaDataBundle failed, packageName=" + packageName);
        }
        return null;
    }

    /**
     * Get remote package name.
     *
     * @return remote package name.
     */
    public static String getRemotePackage() {
        return HwWorkMode.getRemotePackage();
    }

    /**
     * get device serial number
     *
     * @return serial no
     */
    public static String getSn() {
        // Returns empty without the privileged phone-state permission; Build.getSerial can still
        // throw SecurityException, which is caught so the result stays empty.
        String sn = "";
        if (!checkPermission(READ_PRIVILEGED_PHONE_STATE)) {
            return "";
        }
        try {
            sn = Build.getSerial();
        } catch (SecurityException e) {
            Log.e(TAG, "get sn error");
        }
        return sn;
    }

    public static String getVer() {
        return caasSdkVer;
    }

    /**
     * Reads the long version code of the calling package; a null context or a missing package
     * gives 0.
     */
    public static long getVersionCode(Context context) {
        long verCode = 0;
        if (context == null) {
            Log.e(TAG, "getVersionCode context is null");
            return verCode;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            verCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode NameNotFoundException");
        }
        return verCode;
    }

    public static boolean isCollectionEmpty(Collection param) {
        return param == null || param.isEmpty();
    }

    /**
     * Any non-empty fold-display property marks the device as foldable, and it then counts as
     * having an inner camera unless Build.BOARD is in the two-entry exclusion list. The property
     * read depends on a vendor check in CompatibleUtil.
     */
    public static boolean isFoldDeviceHasInnerCamera(Context context) {
        String status = CompatibleUtil.isHonorDevice()
            ? CompatibleUtil.getSystemProperty("msc.config.fold_disp", "")
            : CompatibleUtil.getSystemProperty("ro.config.hw_fold_disp", "");
        if (!TextUtils.isEmpty(status)) {
            List<String> blackBoard = new ArrayList<>();
            blackBoard.add("TAH");
            blackBoard.add("TET");
            return !blackBoard.contains(Build.BOARD);
        }
        return false;
    }

    /**
     * Answers false only when a token is stored, HwVoipManager has an instance, the expiry is set
     * and more than UPDATE_COMTOKEN_ADVANCE away, and an account id is stored; every other case
     * asks for an update.
     */
    public static boolean isNeedUpdateComToken() {
        Context context = ContextHolder.getInstance().getContext();
        String comToken = SharedPreferencesUtils.getComToken(context);
        boolean isNeed = true;

        // 如果本地的comToken为空，则需要更新comToken
        if (TextUtils.isEmpty(comToken)) {
            return true;
        }

        // 如果HwVoipManager实例为空，则需要更新comToken
        if (HwVoipManager.getInstance() == null) {
            return true;
        }

        // 如果当前时间距离ComTokenExpiryTime小于 5H，或者没有accountId，则需要更新comToken
        long expireTime = HwVoipManager.getInstance().getComTokenExpiryTime();
        // Example: an expiry 6 hours ahead leaves 21600000 ms, which exceeds the 18000000 ms
        // margin, so with an account id no update is needed; at 4 hours ahead, or with an expiry
        // of 0, the method returns true.
        if (expireTime != 0 && expireTime - Calendar.getInstance().getTimeInMillis() > UPDATE_COMTOKEN_ADVANCE
            && !TextUtils.isEmpty(CaasSharedPreferencesUtil.getAccountId(context))) {
            isNeed = false;
        }

        return isNeed;
    }

    public static boolean isOldCaasVoipNumber(String voipNumber) {
        if (TextUtils.isEmpty(voipNumber)) {
            return false;
        }
        int pos1 = voipNumber.indexOf(VOIP_NUMBER_PREFIX);
        // Both positions are only compared with 0, so they act as starts-with checks; "+887..."
        // has 887 at index 1 and so matches only the first form.
        int pos2 = voipNumber.indexOf(VOIP_NUMBER_SIMPLE_PREFIX);
        int length = voipNumber.length();
        // check +887xxx
        if (pos1 == 0 && length == 15) {
            return true;
        }
        // check 887xxx
        if (pos2 == 0 && length == 14) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same fold-display property as isFoldDeviceHasInnerCamera, then requires Build.BOARD
     * to be one of two listed boards.
     */
    public static boolean isTripleFoldDevice() {
        String status = CompatibleUtil.isHonorDevice()
            ? CompatibleUtil.getSystemProperty("msc.config.fold_disp", "")
            : CompatibleUtil.getSystemProperty("ro.config.hw_fold_disp", "");
        if (TextUtils.isEmpty(status)) {
            return false;
        }

        List<String> whiteBoard = new ArrayList<>();
        whiteBoard.add("GRL");
        whiteBoard.add("HGS");
        return whiteBoard.contains(Build.BOARD);
    }

    /**
     * Chooses which of two packages acts as the working component by comparing the versions both
     * declare in metadata. The meetime package needs a strictly higher version, while the voip
     * service package wins ties, so for the same pair of values exactly one of them answers true.
     * For example, 3 against 3 favours the voip service, and an absent package counts as -1. Any
     * other calling package gets false.
     */
    public static boolean isWorkingComponent(Context context) {
        if (context == null) {
            Log.e(TAG, "isWorkingComponent, context is null");
            return false;
        }

        int meetimeCaasVersion = getCaasVersionFromMetaData(context, MEETIME_PACKAGE_NAME);
        int voipCaasVersion = getCaasVersionFromMetaData(context, VOIPSERVICE_PACKAGE_NAME);
        String packageName = context.getPackageName();

        Log.i(TAG, "package:" + packageName + " meetimeCaasVersion:" + meetimeCaasVersion
            + " voipCaasVersion:" + voipCaasVersion);
        if (MEETIME_PACKAGE_NAME.equals(packageName)) {
            return meetimeCaasVersion > voipCaasVersion;
        } else if (VOIPSERVICE_PACKAGE_NAME.equals(packageName)) {
            return voipCaasVersion >= meetimeCaasVersion;
        } else {
            Log.e(TAG, "isWorkingComponentPackage, invalid package:" + packageName);
            return false;
        }
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void setAppName(String appName) {
        sAppName = appName;
    }

    public static void setDeviceType(int deviceType) {
        sDeviceType = deviceType;
    }

    public static void setHAEnabled(boolean newStatus) {
        // Stored as true only when requested and CompatibleUtil reports analytics support, so
        // getHAEnabled can still be false after setHAEnabled(true).
        isHAEnabled = newStatus && CompatibleUtil.isSupportHiAnalytics();
        Log.i(TAG, "setHAStatus " + isHAEnabled);
    }

    public static void setHiCallLoginState(boolean newStatus) {
        Log.d(TAG, "setHiCallLoginState " + newStatus);
        isHicallLogined = newStatus;
    }

    public static void setHiCallPrivacyState(boolean newStatus) {
        Log.i(TAG, "setHiCallPrivacyState " + newStatus);
        isPrivacyAgreed = newStatus;
    }

    public static void setHiCallState(boolean newStatus) {
        Log.d(TAG, "setHiCallState " + newStatus);
        isHicallEnabled = newStatus;
    }

    static {
        // Runs once at class load; a version of the form a-b-c sets caasSdkVer to c, while any
        // other segment count leaves it empty.
        String className = CaasCommonUtil.class.getSimpleName();
        String ver = HwCaasEngine.getVersion();
        String[] splitStr = ver.split("-");
        if (splitStr != null && splitStr.length == 3) {
            Log.d(className, "ver:" + splitStr[VERSION_INDEX_TWO]);
            caasSdkVer = splitStr[VERSION_INDEX_TWO];
        }
    }
}
