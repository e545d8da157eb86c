/*
 * Supplies device properties, system services and framework hooks to the assistant through vendor
 * extension APIs, and almost every call falls back to the ThirdPartyProxy implementation when it
 * throws an Exception or Error. Most getters read one system property through SystemPropertiesEx
 * with a default value, while others wrap audio, Wi-Fi, package, power, network QoE and
 * event-reporting services. setSecurityLevel first checks SFP support and then picks an EMUI 11 or
 * EMUI 10 labelling path by EMUI_SDK_INT. Activity pause and resume notifications flow through the
 * nested static FrameworkRegistry, which keeps a shared listener list and holds one framework
 * notifier while that list is non-empty. The only instance state is the power-save whitelist flag,
 * which follows the last successful add or remove.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.net.Uri;
import android.net.booster.HwDataServiceQoeEx;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.app.IHwActivityNotifierEx;
import com.huawei.android.content.ContentProviderEx;
import com.huawei.android.content.ContextEx;
import com.huawei.android.content.IntentExEx;
import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.android.location.CountryDetectorEx;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.android.net.wifi.WifiManagerEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.pc.HwPCManagerEx;
import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.systemmanager.power.HwDeviceIdleController;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Emui system various attributes proxy.
 */
public class EmuiSystemProxy extends ThirdPartyProxy implements SystemRelatedAdapter {
    private static final String TAG = "EmuiSystemProxy";

    /**
     * Android 12 (S) API level. isSourceActive scans AudioManager's active recordings at or above
     * it and asks AudioManagerEx below it.
     */
    private static final int ANDROID_S_API_LEVEL = 31;

    private static final String SOUND_RECORDER = "com.huawei.soundrecorder";

    /**
     * Maps each supported PackageType to its package on this platform. getCompatPackageName
     * returns null for any type not put here, and HonorProxy replaces the whole map with its own.
     */
    private static final HashMap<PackageType, String> HUAWEI_PACKAGE_NAME = new HashMap<PackageType, String>() {
        {
            put(PackageType.DESKCLOCK, "com.huawei.deskclock");
            put(PackageType.SOUNDRECORDER, SOUND_RECORDER);
            put(PackageType.CALCULATOR, "com.huawei.calculator");
        }
    };

    private static final String DESK_CLOCK = "com.huawei.deskclock";

    private static final String CALCULATOR = "com.huawei.calculator";

    private static final String EMUI_VERSION_PROP_KEY = "ro.build.version.emui";

    /**
     * Fully qualified name that isSupportSfpPolicy looks up to decide whether the security-level
     * calls may run at all.
     */
    private static final String HW_SFP_POLICY_MANAGER_LIBS_CLASS = "com.huawei.fileprotect.HwSfpPolicyManager";

    // 当前应用是否在省电白名单中
    private boolean isInPowerSaveWhiteList = false;

    /**
     * Like most getters below, it reads a system property and returns the ThirdPartyProxy value if
     * the extension call throws. Catching Error as well covers an extension class or method that
     * cannot be linked on this device.
     */
    @Override
    public String getManufacturer() {
        try {
            return SystemPropertiesEx.get("ro.product.manufacturer");
        } catch (Exception | Error e) {
            return super.getManufacturer();
        }
    }

    @Override
    public String getEmuiVersion() {
        try {
            return SystemPropertiesEx.get(EMUI_VERSION_PROP_KEY);
        } catch (Exception | Error e) {
            return super.getEmuiVersion();
        }
    }

    @Override
    public String getEmuiApiLevel() {
        try {
            return SystemPropertiesEx.get("ro.build.hw_emui_api_level");
        } catch (Exception | Error e) {
            return super.getEmuiApiLevel();
        }
    }

    /**
     * Returns null when the type has no entry in HUAWEI_PACKAGE_NAME.
     */
    @Override
    public String getCompatPackageName(PackageType type) {
        return HUAWEI_PACKAGE_NAME.get(type);
    }

    /**
     * The property defaults to true, so QUIC is reported as supported unless the property is
     * explicitly set false.
     */
    @Override
    public boolean isSupportQuic() {
        try {
            return SystemPropertiesEx.getBoolean("voicekit_quic", true);
        } catch (Exception | Error e) {
            return super.isSupportQuic();
        }
    }

    @Override
    public String getHisiPlatformVersion() {
        try {
            // An absent property yields an empty string, not the parent value. The parent is
            // consulted only when the lookup throws.
            return SystemPropertiesEx.get("ro.hardware", "");
        } catch (Exception | Error e) {
            return super.getHisiPlatformVersion();
        }
    }

    @Override
    public String getDeviceType() {
        try {
            return SystemPropertiesEx.get("ro.build.characteristics", "");
        } catch (Exception | Error e) {
            return super.getDeviceType();
        }
    }

    @Override
    public String getDebugType() {
        try {
            return SystemPropertiesEx.get("ro.logsystem.usertype", "");
        } catch (Exception | Error e) {
            return super.getDebugType();
        }
    }

    @Override
    public String getBrand() {
        try {
            return SystemPropertiesEx.get("ro.product.brand", "");
        } catch (Exception | Error e) {
            return super.getBrand();
        }
    }

    @Override
    public String getWifiSsid() {
        try {
            Bundle bundle = WifiManagerEx.ctrlHwWifiNetwork("WIFIPRO_SERVICE", 81, null);
            // A null bundle or a missing ssid key yields the literal "<unknown ssid>". Otherwise
            // every double-quote character is stripped, so a stored value of "Home" in quotes
            // comes back as Home.
            return Optional.ofNullable(bundle).map(bundle1 -> bundle.getString("ssid"))
                .map(ssid -> ssid.replace("\"", ""))
                .orElse("<unknown ssid>");
        } catch (Exception | Error e) {
            // The catch path returns the parent's SSID value.
            return super.getWifiSsid();
        }
    }

    @Override
    public String getCountryIso(Context context) {
        try {
            return new CountryDetectorEx(context).getCountryIso();
        } catch (Exception | Error e) {
            return super.getCountryIso(context);
        }
    }

    @Override
    public String getLocaleRegion() {
        try {
            return SystemPropertiesEx.get("ro.product.locale.region", "");
        } catch (Exception | Error e) {
            return super.getLocaleRegion();
        }
    }

    /**
     * getCurrentUser
     *
     * @return int
     */
    @Override
    public int getCurrentUser() {
        try {
            return ActivityManagerEx.getCurrentUser();
        } catch (Exception | Error e) {
            return super.getCurrentUser();
        }
    }

    @Override
    public boolean isProductComponentsSupportInterrupt() {
        try {
            // Defaults to false, so interrupt support is off unless the property turns it on.
            return SystemPropertiesEx.getBoolean("hw_mc.hivoice.enable_interrupt", false);
        } catch (Exception | Error e) {
            return super.isProductComponentsSupportInterrupt();
        }
    }

    /**
     * setSecurityLevel
     *
     * @param context context
     * @param filePath filePath
     */
    @Override
    public void setSecurityLevel(Context context, String filePath) {
        // A null context or empty path is only logged; no label is set.
        if (context == null || TextUtils.isEmpty(filePath)) {
            KitLog.info(TAG, "setSecurityLevel, param is null.");
            return;
        }
        // Without the HwSfpPolicyManager class, neither labelling path is attempted.
        if (!isSupportSfpPolicy()) {
            return;
        }
        // EMUI SDK level 25 or above takes the setLabel path, and lower levels take the EMUI 10
        // policy path. Both always receive level S3 and needClearOld 0 from here.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            setSecurityLevelEmuiEleven(context, filePath, "S3", 0);
        } else {
            setSecurityLevelEmuiTen(context, filePath, "S3", 0);
        }
    }

    /**
     * Sets the SecurityLevel label through setLabel. A non-zero result is only logged and failures
     * are swallowed, so the caller never learns whether labelling took effect.
     */
    private void setSecurityLevelEmuiEleven(Context context, String filePath, String level, int needClearOld) {
        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (policyManager == null) {
            KitLog.info(TAG, "setSecurityLevel, policyManager is null.");
            return;
        }
        try {
            int result = policyManager.setLabel(context, filePath, "SecurityLevel", level, needClearOld);
            if (result != 0) {
                KitLog.warn(TAG, "setSecurityLevel error. result is " + result);
            }
        } catch (NoSuchMethodError error) {
            KitLog.error(TAG, "setSecurityLevelEmuiEleven NoSuchMethodError");
        } catch (Exception e) {
            KitLog.error(TAG, "setSecurityLevelEmuiEleven Exception");
        }
    }

    private void setSecurityLevelEmuiTen(Context context, String filePath, String level, int needClearOld) {
        // Compatible with EMUI 10.
        if (!HwSfpPolicyManager.isSupportIudf()) {
            KitLog.warn(TAG, "setSecurityLevelEmuiTen not support device");
            return;
        }
        // Only the "S3" and "S4" levels are supported here
        if (!"S3".equals(level) && !"S4".equals(level)) {
            KitLog.warn(TAG, "setSecurityLevelEmuiTen not support labelValue " + level);
            return;
        }

        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (policyManager == null) {
            KitLog.warn(TAG, "setSecurityLevelEmuiTen policyManager is null");
            return;
        }
        try {
            // Only S3 together with needClearOld 1 applies the SECE policy. Every other accepted
            // combination, including the S3 with 0 that setSecurityLevel passes, applies the ECE
            // policy.
            if ("S3".equals(level) && needClearOld == 1) {
                policyManager.setSecePolicy(context, filePath);
            } else {
                policyManager.setEcePolicy(context, filePath);
            }
        } catch (FileNotFoundException e) {
            KitLog.error(TAG, "setSecurityLevelEmuiTen FileNotFoundException");
        } catch (IOException e) {
            KitLog.error(TAG, "setSecurityLevelEmuiTen IOException");
        } catch (IllegalAccessException e) {
            KitLog.error(TAG, "setSecurityLevelEmuiTen IllegalAccessException");
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "setSecurityLevelEmuiTen IllegalArgumentException");
        } catch (IllegalStateException e) {
            KitLog.error(TAG, "setSecurityLevelEmuiTen IllegalStateException");
        } catch (NoSuchMethodError e) {
            KitLog.error(TAG, "setSecurityLevelEmuiTen NoSuchMethodError");
        } catch (RuntimeException e) {
            KitLog.error(TAG, "setSecurityLevelEmuiTen RuntimeException");
        }
    }

    @Override
    public String getSystemProperty(String key, String defaultValue) {
        // Starting from defaultValue means an empty key, or a lookup that throws, returns
        // defaultValue without consulting the parent.
        String result = defaultValue;
        try {
            if (!TextUtils.isEmpty(key)) {
                result = SystemPropertiesEx.get(key, defaultValue);
            }
        } catch (Exception | Error error) {
            KitLog.debug(TAG, "getSystemProperty error");
        }
        return result;
    }

    // 查询是否实现了SFP策略类，若未实现则不调用setSecurityLevel相关接口
    @Override
    public boolean isSupportSfpPolicy() {
        // Presence is tested by class name through PluginUtil. The result is not cached, so the
        // check and its log line run on every call, including each setSecurityLevel.
        if (PluginUtil.hasClass(HW_SFP_POLICY_MANAGER_LIBS_CLASS)) {
            KitLog.info(TAG, "implementation libs");
            return true;
        }
        KitLog.info(TAG, "not implementation libs");
        return false;
    }

    @Override
    public int getOhosApiVersion() {
        try {
            // Returns -1 when the property is absent.
            return SystemPropertiesEx.getInt("hw_sc.build.os.apiversion", -1);
        } catch (Exception | Error e) {
            return super.getOhosApiVersion();
        }
    }

    @Override
    public String getOsType() {
        try {
            // Only the exact string "true" selects HarmonyOS. Any other value, including the
            // "false" default for a missing property, defers to the parent.
            if (TextUtils.equals(SystemPropertiesEx.get("hw_sc.build.os.enable", "false"), "true")) {
                return "HarmonyOS";
            }
            return super.getOsType();
        } catch (Exception | Error e) {
            return super.getOsType();
        }
    }

    @Override
    public int[] getSplitVersionCodes(ApplicationInfo applicationInfo) {
        try {
            return ApplicationInfoEx.getSplitVersionCodes(applicationInfo);
        } catch (Exception | Error error) {
            return super.getSplitVersionCodes(applicationInfo);
        }
    }

    @Override
    public String getUdid() {
        // No vendor lookup happens here; the parent's UDID is returned, and getReporterUdid reuses
        // this result.
        return super.getUdid();
    }

    /**
     * getReporterUdid
     *
     * @return String
     */
    @Override
    public String getReporterUdid() {
        return getUdid();
    }

    @Override
    public boolean isSourceActive(int source) {
        boolean isSourceActive = false;
        try {
            // From Android 12 on, the list of active recordings is scanned; earlier releases ask
            // AudioManagerEx directly.
            if (Build.VERSION.SDK_INT >= ANDROID_S_API_LEVEL) {
                // get all active recording configurations
                List<AudioRecordingConfiguration> activeRecordingConfigurations =
                    Optional.ofNullable(Optional.ofNullable(IAssistantConfig.getInstance().getAppContext())
                        .map(context -> context.getSystemService(AudioManager.class)).orElse(null))
                        .map(AudioManager::getActiveRecordingConfigurations).orElse(new ArrayList<>());
                if (activeRecordingConfigurations.size() == 0) {
                    return false;
                }
                // check whether the given source is among the active ones
                for (AudioRecordingConfiguration config : activeRecordingConfigurations) {
                    int audioSource = config.getClientAudioSource();
                    KitLog.debug(TAG, "active audio source : {}", audioSource);
                    // Matches on the audio source each client requested, so with source 1 the
                    // result is true as soon as any active recording was started with source 1.
                    if (audioSource == source) {
                        isSourceActive = true;
                        break;
                    }
                }
            } else {
                isSourceActive = AudioManagerEx.isSourceActive(source);
            }
        } catch (Exception | Error error) {
            // A failure on either branch returns the parent's answer rather than false.
            return super.isSourceActive(source);
        }
        return isSourceActive;
    }

    /**
     * Register activity change
     *
     * @param listener activityListener
     */
    @Override
    public void registerActivityChanged(ActivityListener listener) {
        // Registration goes into the static FrameworkRegistry, so listeners are shared across all
        // proxy instances in the process.
        FrameworkRegistry.registerActivityManagerService(listener);
    }

    /**
     * Unregister activity change
     *
     * @param listener activityListener
     */
    @Override
    public void unRegisterActivityChanged(ActivityListener listener) {
        FrameworkRegistry.unRegisterActivityManagerService(listener);
    }

    @Override
    public Uri maybeAddUserId(Uri uri, int userId) {
        // Starts from the input uri. If the extension throws, the parent's result is returned
        // instead.
        Uri result = uri;
        try {
            result = ContentProviderEx.maybeAddUserId(uri, userId);
        } catch (Exception | Error error) {
            return super.maybeAddUserId(uri, userId);
        }
        return result;
    }

    /**
     * addStringSafelyFlag
     *
     * @param pasteIntent pasteIntent
     */
    @Override
    public void addStringSafelyFlag(Intent pasteIntent) {
        try {
            // Adds vendor flag value 16 to the intent. If the extension is unavailable, the parent
            // handles the intent instead.
            IntentExEx.addHwFlags(pasteIntent, 16);
        } catch (Exception | Error exception) {
            super.addStringSafelyFlag(pasteIntent);
        }
    }

    /**
     * addPowerSaveWhitelistApp
     *
     * @param pkgName pkgName
     */
    @Override
    public void addPowerSaveWhitelistApp(String pkgName) {
        try {
            HwDeviceIdleController.addPowerSaveWhitelistApp(pkgName);
            // The flag is set only after the framework call returns normally. On either catch
            // branch it keeps its previous value while the parent is asked to do the work.
            isInPowerSaveWhiteList = true;
        } catch (RemoteException | SecurityException  e) {
            KitLog.warn(TAG, "addPowerSaveWhitelistApp exception");
            super.addPowerSaveWhitelistApp(pkgName);
        } catch (Exception | Error e) {
            KitLog.warn(TAG, "unknown exception");
            super.addPowerSaveWhitelistApp(pkgName);
        }
    }

    /**
     * removePowerSaveWhitelistApp
     *
     * @param pkgName pkg name
     */
    @Override
    public void removePowerSaveWhitelistApp(String pkgName) {
        try {
            HwDeviceIdleController.removePowerSaveWhitelistApp(pkgName);
            // Cleared only on success, mirroring addPowerSaveWhitelistApp, so a failed removal
            // leaves the flag true.
            isInPowerSaveWhiteList = false;
        } catch (RemoteException | SecurityException ex) {
            KitLog.warn(TAG, "removePowerSaveWhitelistApp exception");
            super.removePowerSaveWhitelistApp(pkgName);
        } catch (Exception | Error e) {
            KitLog.warn(TAG, "unknown exception");
            super.removePowerSaveWhitelistApp(pkgName);
        }
    }

    @Override
    public Optional<Context> getSystemUserPackageContext(Context context) {
        Optional<Context> resultInfo = Optional.empty();
        try {
            // A null context returns empty here, without consulting the parent.
            if (context == null) {
                return Optional.empty();
            }
            // Creates a context for this app's own package as the system user, with flags 0. A
            // null result becomes an empty Optional.
            resultInfo = Optional.ofNullable(ContextEx.createPackageContextAsUser(context, context.getPackageName(), 0,
                    UserHandleEx.SYSTEM));
        } catch (Exception | Error e) {
            return super.getSystemUserPackageContext(context);
        }
        return resultInfo;
    }

    @Override
    public void registerNetworkQoe(String identity, String appKey, Handler dispatchHandler) {
        // Registration silently does nothing unless identity, appKey and handler are all present
        // and the system is newer than EMUI 11. A failure is only logged at debug level.
        if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(appKey)) {
            return;
        }
        if (dispatchHandler == null) {
            return;
        }
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            return;
        }
        try {
            HwDataServiceQoeEx.registerNetworkQoe(identity, appKey, dispatchHandler);
            KitLog.debug(TAG, "registerNetworkQoe done");
        } catch (Exception | Error error) {
            KitLog.debug(TAG, "registerNetworkQoe error");
        }
    }

    @Override
    public void unRegisterNetworkQoe(String identity) {
        if (TextUtils.isEmpty(identity)) {
            return;
        }
        // Uses the same EMUI check as registration, so an unregister on an older system is a
        // no-op, matching the fact that nothing was registered there.
        if (!PropertyUtil.isGreaterThanEmuiEleven()) {
            return;
        }
        try {
            HwDataServiceQoeEx.unRegisterNetworkQoe(identity);
            KitLog.debug(TAG, "unRegisterNetworkQoe done");
        } catch (Exception | Error error) {
            KitLog.debug(TAG, "unRegisterNetworkQoe error");
        }
    }

    @Override
    public int getDebugTokenExpireSeconds() {
        try {
            // Defaults to 0 when the property is absent.
            return SystemPropertiesEx.getInt("kit_token_expire_seconds", 0);
        } catch (Exception | Error error) {
            return super.getDebugTokenExpireSeconds();
        }
    }

    @Override
    public String getPropOfflineReportCaTimeFence() {
        try {
            return SystemPropertiesEx.get("prop_offline_report_ca_time_fence", "");
        } catch (Exception | Error e) {
            return super.getPropOfflineReportCaTimeFence();
        }
    }

    @Override
    public String getPropTrsUrl() {
        try {
            return SystemPropertiesEx.get("prop_trs_url", "");
        } catch (Exception | Error e) {
            return super.getPropTrsUrl();
        }
    }

    @Override
    public void reportEvent(int eventDomain, int eventId, @Nullable Map<String, ?> map) {
        // Domain 0 offsets the id from a fixed base, so eventId 5 becomes 991670005. Any other
        // domain passes eventId through unchanged.
        int finalEventId = eventDomain == 0 ? 991670000 + eventId : eventId;
        try {
            // A null or empty map sends an event carrying only app info. Otherwise the map is
            // converted to a JSONObject, logged, and reported with app info attached.
            if (map == null || map.isEmpty()) {
                HiViewEx.report(new HiEventEx(finalEventId)
                    .putAppInfo(IAssistantConfig.getInstance().getAppContext()));
                return;
            }
            HiEventEx hiEventEx = HiViewEx.byJson(finalEventId, new JSONObject(map));
            hiEventEx.putAppInfo(IAssistantConfig.getInstance().getAppContext());
            KitLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", finalEventId,  map));
            HiViewEx.report(hiEventEx);
        } catch (Exception | Error e) {
            // The parent receives the original domain and id, not the offset id, so it can apply
            // its own mapping.
            super.reportEvent(eventDomain, eventId, map);
        }
    }

    @Override
    public boolean isInPowerSaveWhitelist() {
        // Reflects only successful add and remove calls made through this instance. It starts
        // false and is never read back from the system.
        return isInPowerSaveWhiteList;
    }

    @Override
    public boolean isInDozeMode() {
        // Returns false if the power service is not a PowerManager; otherwise returns the device's
        // Doze (idle) state.
        Object systemService = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.POWER_SERVICE);
        if (!(systemService instanceof PowerManager)) {
            return false;
        }
        PowerManager powerManager = (PowerManager) systemService;
        return powerManager.isDeviceIdleMode();
    }

    @Override
    public int getHwFlags(Context context, String packageName) {
        // Returns 0 for a null context, a null ApplicationInfo, or any exception, including an
        // unknown package name.
        if (context == null) {
            return 0;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                return 0;
            }
            ApplicationInfoEx applicationInfoEx = new ApplicationInfoEx(applicationInfo);
            return applicationInfoEx.getHwFlags();
        } catch (Exception | Error e) {
            KitLog.info(TAG, "PackageManager.NameNotFoundException");
        }
        return 0;
    }

    @Override
    public boolean isInWindowsCastMode() {
        try {
            return HwPCManagerEx.isInWindowsCastMode();
        } catch (Exception | Error e) {
            return super.isInWindowsCastMode();
        }
    }

    /**
     * Process-wide registry that fans one framework activity notifier out to any number of
     * ActivityListeners. The notifier is registered when the first listener arrives and
     * unregistered when the list becomes empty, and every list access is synchronized on
     * ACTIVITY_LISTENERS.
     */
    public static class FrameworkRegistry {
        private static final String TAG = "FrameworkRegistry";

        private static final String ACTIVITY_STATE = "state";

        private static final String ACTIVITY_COMPONENT_NAME = "comp";

        private static final String ACTIVITY_STATE_ONPAUSE = "onPause";

        private static final String ACTIVITY_STATE_ONRESUME = "onResume";

        /**
         * Only the initial capacity; the list grows past 10 listeners as needed.
         */
        private static final int ACTIVITY_LISTENER_LIST_CAPACITY = 10;

        private static final List<ActivityListener> ACTIVITY_LISTENERS =
                new ArrayList<>(ACTIVITY_LISTENER_LIST_CAPACITY);

        /**
         * A single shared instance, so framework registration and unregistration always refer to
         * the same notifier object.
         */
        private static ActivityNotifier sActivityNotifier = new ActivityNotifier();

        private FrameworkRegistry() {
        }

        /**
         * Duplicates are allowed, so a listener registered twice is called twice per event and
         * needs two unregister calls to be removed.
         */
        public static void registerActivityManagerService(ActivityListener listener) {
            synchronized (ACTIVITY_LISTENERS) {
                if (ACTIVITY_LISTENERS.size() == 0) {
                    KitLog.info(TAG, "registerAMS");
                    ActivityManagerEx.registerHwActivityNotifier(sActivityNotifier, "activityLifeState");
                }
                ACTIVITY_LISTENERS.add(listener);
            }
        }

        public static void unRegisterActivityManagerService(ActivityListener listener) {
            synchronized (ACTIVITY_LISTENERS) {
                // Removes one occurrence only; the framework notifier is dropped once no listener
                // remains.
                ACTIVITY_LISTENERS.remove(listener);
                if (ACTIVITY_LISTENERS.size() == 0) {
                    ActivityManagerEx.unregisterHwActivityNotifier(sActivityNotifier);
                }
            }
        }

        /**
         * Receives activity life-state callbacks from the framework under the "activityLifeState"
         * registration and dispatches them to the registered listeners.
         */
        public static class ActivityNotifier extends IHwActivityNotifierEx {
            private ActivityNotifier() {
            }

            @Override
            public void call(Bundle extras) {
                super.call(extras);
                KitLog.debug(TAG, "ActivityNotifier call");
                if (extras == null) {
                    KitLog.warn(TAG, "ActivityNotifier call extras is null");
                    return;
                }
                // The bundle carries the state string under "state" and the ComponentName under
                // "comp". A callback missing either one is dropped without notifying anyone.
                String activityState = extras.getString(ACTIVITY_STATE);
                KitLog.debug(TAG, "ActivityNotifier state" + activityState);
                ComponentName component = extras.getParcelable(ACTIVITY_COMPONENT_NAME);
                if (activityState == null || component == null) {
                    return;
                }
                List<ActivityListener> listeners;
                synchronized (ACTIVITY_LISTENERS) {
                    listeners = new ArrayList<>(ACTIVITY_LISTENERS);
                }
                // Only "onPause" and "onResume" are dispatched; any other state is logged and
                // ignored.
                switch (activityState) {
                    case ACTIVITY_STATE_ONPAUSE:
                        // A copy of the listener list taken under the lock is iterated, so a
                        // register or unregister made during a callback does not affect this loop.
                        for (ActivityListener listener : listeners) {
                            listener.activityPaused(component);
                        }
                        break;
                    case ACTIVITY_STATE_ONRESUME:
                        for (ActivityListener listener : listeners) {
                            listener.activityResumed(component);
                        }
                        break;
                    default:
                        KitLog.warn(TAG, "ActivityNotifier unknown state");
                }
            }
        }
    }
}
