/*
 * Declares the device and system services the platform needs, so callers do not depend on the
 * device vendor layer. SystemProxyFactory.getProxy returns the implementation for the running
 * device. ThirdPartyProxy supplies neutral defaults for every method, and OpenHarmonyOsProxy
 * extends it, overriding only the identifier lookups.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Optional;

/**
 * platform adapter interface
 */
public interface SystemRelatedAdapter {
    void registerNetworkQoe(String name, String packageName, Handler handler);

    void unRegisterNetworkQoe(String name);

    Optional<Context> getSystemUserPackageContext(Context context);

    /**
     * In ThirdPartyProxy the given uri comes back unchanged when the hidden ContentProvider call
     * fails.
     */
    Uri maybeAddUserId(Uri uri, int userId);

    int getCurrentUser();

    void setSecurityLevel(Context context, String packageName);

    /**
     * ThirdPartyProxy returns -1.
     */
    int getOhosApiVersion();

    /**
     * get device ID of scenario reporter
     *
     * @return UDID
     */
    String getReporterUdid();

    /**
     * getReporterUdid is derived from this value in both implementations here.
     */
    String getUdid();

    /**
     * get the HUAWEI package names with different packageType
     *
     * @param packageType packageType
     * @return packName packageType
     */
    String getCompatPackageName(PackageType packageType);

    String getOsType();

    String getHisiPlatformVersion();

    String getEmuiVersion();

    String getEmuiApiLevel();

    String getLocaleRegion();

    String getManufacturer();

    String getDeviceType();

    String getWifiSsid();

    String getCountryIso(Context context);

    boolean isSupportQuic();

    int getDebugTokenExpireSeconds();

    String getDebugType();

    void reportEvent(int eventID, int keyFlag, @Nullable Map<String, ?> content);

    String getPropOfflineReportCaTimeFence();

    String getPropTrsUrl();

    int getHwFlags(Context context, String packageName);

    boolean isInPowerSaveWhitelist();

    boolean isInDozeMode();

    boolean isSupportSfpPolicy();

    void addPowerSaveWhitelistApp(String packageName);

    void removePowerSaveWhitelistApp(String packageName);

    /**
     * ThirdPartyProxy returns an empty array rather than null.
     */
    int[] getSplitVersionCodes(ApplicationInfo appInfo);

    void addStringSafelyFlag(Intent intent);

    boolean isInWindowsCastMode();

    boolean isProductComponentsSupportInterrupt();

    String getBrand();

    boolean isSourceActive(int sourceId);

    void registerActivityChanged(ActivityListener activityListener);

    void unRegisterActivityChanged(ActivityListener activityListener);

    /**
     * In ThirdPartyProxy an empty name or any lookup failure yields defaultValue.
     */
    String getSystemProperty(String name, String defaultValue);
}
