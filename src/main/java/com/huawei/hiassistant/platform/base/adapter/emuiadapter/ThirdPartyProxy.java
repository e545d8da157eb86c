/*
 * Provides the generic SystemRelatedAdapter for devices without vendor system properties, and the
 * base class that OpenHarmonyOsProxy extends. Most methods log a pseudo message and return a fixed
 * neutral value. The real work is in getUdid, which tries BuildEx, then the serial number, then a
 * random UUID kept in SharedPreferences. The rest is reflective calls to hidden Android APIs
 * (ContentProvider.maybeAddUserId, ActivityManager.getCurrentUser, SystemProperties.get), which
 * fall back to a default when they fail.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.android.os.BuildEx;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;

/**
 * third-party phone impl
 */
class ThirdPartyProxy implements SystemRelatedAdapter {
    private static final String TAG = "ThirdPartyProxy";
    /**
     * SharedPreferences file name for the generated UUID; UUID_KEY names its entry. Changing
     * either loses the stored value, and a new UUID is generated.
     */
    private static final String UUID = "_uuid";
    private static final String UUID_KEY = "uuidKey";

    public ThirdPartyProxy() {
    }

    /**
     * Writes asynchronously with apply(), and does nothing if SharedPreferencesUtil yields no
     * preferences.
     */
    private void cacheUuid(String uuid) {
        SharedPreferencesUtil.getSharedPreferences(IAssistantConfig.getInstance().getAppContext(), UUID)
                .ifPresent(sharedPreferences -> sharedPreferences.edit().putString(UUID_KEY, uuid).apply());
    }

    /**
     * Returns the empty string when the preferences are unavailable or hold no UUID yet.
     */
    private String getCachedUuid() {
        return SharedPreferencesUtil.getSharedPreferences(IAssistantConfig.getInstance().getAppContext(), UUID)
                .map(sharedPreferences -> sharedPreferences.getString(UUID_KEY, ""))
                .orElse("");
    }

    /**
     * Keeps the identifier stable across calls while preferences work: the first call creates and
     * stores a UUID, and later calls read it back. If preferences are unavailable, every call
     * returns a fresh UUID.
     */
    private String getRandomUuid() {
        String randomUuid = getCachedUuid();
        if (TextUtils.isEmpty(randomUuid)) {
            randomUuid = UuidUtils.getUuid();
            cacheUuid(randomUuid);
        }
        return randomUuid;
    }

    @Override
    public void registerNetworkQoe(String ssId, String bssId, Handler handler) {
        KitLog.info(TAG, "pseudo registerNetworkQoe");
    }

    @Override
    public void unRegisterNetworkQoe(String ssId) {
        KitLog.info(TAG, "pseudo unRegisterNetworkQoe");
    }

    @Override
    public Optional<Context> getSystemUserPackageContext(Context context) {
        // Returns the caller's own context, wrapped; a null context gives an empty Optional.
        return Optional.ofNullable(context);
    }

    @Override
    public void setSecurityLevel(Context context, String pkgName) {
        KitLog.info(TAG, "pseudo setSecurityLevel");
    }

    /**
     * Calls the hidden static ContentProvider.maybeAddUserId by reflection with a null receiver.
     */
    @Override
    public Uri maybeAddUserId(Uri uri, int userId) {
        try {
            Class<?> clazz = Class.forName("android.content.ContentProvider");
            Method method = clazz.getDeclaredMethod("maybeAddUserId", Uri.class, int.class);
            Object result = method.invoke(null, uri, userId);
            if (result instanceof Uri) {
                uri = (Uri) result;
            }
        } catch (Exception | Error e) {
            KitLog.debug(TAG, "pseudo maybeAddUserId error");
        }
        // On any failure, or a non-Uri result, the argument is returned as given.
        return uri;
    }

    @Override
    public int getCurrentUser() {
        // User 0 is the result whenever the reflective call fails.
        int currentUser = 0;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityManager");
            Method method = clazz.getDeclaredMethod("getCurrentUser");
            // The cast unboxes the Object result; a null or non-Integer result throws, which is
            // caught, leaving 0.
            currentUser = (int) method.invoke(null);
        } catch (Exception | Error e) {
            KitLog.debug(TAG, "pseudo getCurrentUser error");
        }
        return currentUser;
    }

    @Override
    public int getOhosApiVersion() {
        KitLog.info(TAG, "pseudo getOhosApiVersion");
        return -1;
    }

    @Override
    public String getUdid() {
        String deviceId;
        try {
            // Error is caught as well, so a BuildEx class that cannot be linked at run time still
            // lets the chain continue.
            deviceId = BuildEx.getUDID();
        } catch (Exception | Error e) {
            KitLog.warn(TAG, "getUdid failed, Exception");
            deviceId = null;
        }
        try {
            if (TextUtils.isEmpty(deviceId)) {
                KitLog.info(TAG, "getCompatUdid SN");
                // Second source, tried only when BuildEx gave null or empty; if it fails, deviceId
                // keeps its previous value.
                deviceId = DeviceUtil.getSerialNumber(IAssistantConfig.getInstance().getAppContext());
            }
        } catch (Exception | Error e) {
            KitLog.warn(TAG, "get SN failed, Exception");
        }
        // A value equal to Build.UNKNOWN in any letter case counts as missing, so a serial of
        // "unknown" falls through to the random UUID.
        if (TextUtils.isEmpty(deviceId) || Build.UNKNOWN.equalsIgnoreCase(deviceId)) {
            deviceId = getRandomUuid();
        }
        return deviceId;
    }

    @Override
    public String getReporterUdid() {
        // Returned as is; OpenHarmonyOsProxy overrides this to pass the value through
        // DeviceUtil.getSecureUdid in some session states.
        return getUdid();
    }

    @Override
    public String getCompatPackageName(PackageType packageType) {
        KitLog.info(TAG, "pseudo getCompatPackageName");
        // Same package for every PackageType value.
        return "com.huawei.vassistant";
    }

    @Override
    public String getOsType() {
        return "android";
    }

    @Override
    public String getHisiPlatformVersion() {
        KitLog.info(TAG, "pseudo getHisiPlatformVersion");
        return "";
    }

    @Override
    public String getEmuiVersion() {
        KitLog.info(TAG, "pseudo getEmuiVersion");
        // Example: a Build.VERSION.RELEASE of "12" gives "android_12".
        return "android_" + Build.VERSION.RELEASE;
    }

    @Override
    public String getEmuiApiLevel() {
        KitLog.info(TAG, "pseudo getEmuiApiLevel");
        return "";
    }

    @Override
    public String getLocaleRegion() {
        KitLog.info(TAG, "pseudo getLocaleRegion");
        // Fixed value, independent of the device locale; getCountryIso returns the same.
        return "CN";
    }

    @Override
    public String getManufacturer() {
        KitLog.info(TAG, "pseudo getManufacturer");
        return "";
    }

    @Override
    public String getDeviceType() {
        KitLog.info(TAG, "pseudo getDeviceType");
        return "";
    }

    @Override
    public String getWifiSsid() {
        KitLog.info(TAG, "pseudo getWifiSsid");
        return "<unknown ssid>";
    }

    @Override
    public boolean isSupportQuic() {
        KitLog.info(TAG, "pseudo isSupportQuic");
        return false;
    }

    @Override
    public String getDebugType() {
        // Reads ro.logsystem.usertype through getSystemProperty, so an absent property or a failed
        // lookup gives the empty string.
        return getSystemProperty("ro.logsystem.usertype", "");
    }

    @Override
    public String getCountryIso(Context context) {
        KitLog.info(TAG, "pseudo getCountryIso");
        return "CN";
    }

    @Override
    public int getDebugTokenExpireSeconds() {
        return 0;
    }

    @Override
    public void reportEvent(int eventID, int keyFlag, @Nullable Map<String, ?> content) {
        KitLog.info(TAG, "pseudo reportEvent");
        return;
    }

    @Override
    public String getPropOfflineReportCaTimeFence() {
        KitLog.info(TAG, "pseudo getPropOfflineReportCaTimeFence");
        return "";
    }

    @Override
    public int getHwFlags(Context context, String className) {
        KitLog.info(TAG, "pseudo getHwFlags");
        return 0;
    }

    @Override
    public boolean isInPowerSaveWhitelist() {
        KitLog.info(TAG, "pseudo isInPowerSaveWhitelist");
        return false;
    }

    @Override
    public boolean isInDozeMode() {
        KitLog.info(TAG, "pseudo isInDozeMode");
        return false;
    }

    @Override
    public void addPowerSaveWhitelistApp(String packageName) {
        KitLog.info(TAG, "pseudo addPowerSaveWhitelistApp");
        return;
    }

    @Override
    public void removePowerSaveWhitelistApp(String packageName) {
        KitLog.info(TAG, "pseudo removePowerSaveWhitelistApp");
        return;
    }

    @Override
    public int[] getSplitVersionCodes(ApplicationInfo appInfo) {
        KitLog.info(TAG, "pseudo getSplitVersionCodes");
        // Empty array instead of null, so callers can iterate without a check.
        return new int[0];
    }

    @Override
    public boolean isSupportSfpPolicy() {
        KitLog.info(TAG, "not supportSfpPolicy");
        return false;
    }

    @Override
    public void addStringSafelyFlag(Intent intent) {
        KitLog.info(TAG, "pseudo setStringSafelyFlag");
    }

    @Override
    public boolean isInWindowsCastMode() {
        KitLog.info(TAG, "pseudo isInWindowsCastMode");
        return false;
    }

    @Override
    public boolean isProductComponentsSupportInterrupt() {
        KitLog.info(TAG, "pseudo isProductComponentsSupportInterrupt");
        return false;
    }

    @Override
    public String getPropTrsUrl() {
        // Reads prop_trs_url the same way; empty when unset or when the lookup fails.
        return getSystemProperty("prop_trs_url", "");
    }

    @Override
    public String getBrand() {
        KitLog.info(TAG, "pseudo getBrand");
        return "OTHER";
    }

    @Override
    public boolean isSourceActive(int sourceId) {
        KitLog.info(TAG, "pseudo isSourceActive");
        return false;
    }

    @Override
    public void registerActivityChanged(ActivityListener activityListener) {
        KitLog.info(TAG, "pseudo registerActivityManagerService");
    }

    @Override
    public void unRegisterActivityChanged(ActivityListener activityListener) {
        KitLog.info(TAG, "pseudo unRegisterActivityChanged");
    }

    /**
     * Uses the two-argument SystemProperties.get so the platform applies defVal itself. An empty
     * name skips reflection entirely, and any reflective failure also returns defVal.
     */
    @Override
    public String getSystemProperty(String name, String defVal) {
        if (TextUtils.isEmpty(name)) {
            return defVal;
        }
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class, String.class);
            return String.valueOf(method.invoke(null, name, defVal));
        } catch (Exception | Error e) {
            KitLog.debug(TAG, "pseudo getSystemProperty error");
        }
        return defVal;
    }
}
