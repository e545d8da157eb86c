/*
 * Answers feature checks for the contacts and dialer screens. Most checks return a fixed value;
 * the others read the default locale, the power, telephony and display state, or flags held in
 * volatile statics. The platform lookups go through the application context from AppHolder and
 * report false when it or the service is null. The custom-number flags need a call order:
 * initCustomNumberLength and initCustomNumberPrefix first, then initCustomNumberSearchEnabled,
 * then loadCustomNumberRelevanceFeatureFlag, because each step reads what the one before it
 * stored. The speed dial cache is read and cleared only under a lock on the map itself.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Feature switches of the contacts and dialer screens. A switch that follows the device is read
 * from the platform (telephony, power, display); the app's own features follow its product
 * configuration, which enables the MeeTime call features and leaves the carrier customisations off.
 */
public final class EmuiFeatureManager {
    /** Whether the screen has curved side edges. */
    public static final boolean IS_CURVED_SIDE = false;

    /**
     * Compared without regard to case with the country of the default locale, which follows the
     * user's language settings, not the SIM or the network.
     */
    private static final String CHINA_ISO = "CN";

    /**
     * Every read and clear locks on this map, so a copy is never taken while a clear is running.
     */
    private static final Map<Integer, String> SPEED_DIAL_MAP = new HashMap<>();

    /**
     * False until setHasActionBarSetSmartColorMethod is called; volatile so a value set on one
     * thread is seen on the others.
     */
    private static volatile boolean sHasActionBarSetSmartColorMethod;

    /**
     * Stays 0 until initCustomNumberLength runs; a value of 0 keeps custom number search off.
     */
    private static volatile int sCustomNumberLength;

    /**
     * Starts empty, which on its own keeps initCustomNumberSearchEnabled false.
     */
    private static volatile String sCustomNumberPrefix = "";

    private static volatile boolean sIsCustomNumberSearchEnabled;

    /**
     * Copied from the search flag by loadCustomNumberRelevanceFeatureFlag, so it is only as
     * current as that flag was when the copy was made.
     */
    private static volatile boolean sIsCustomNumberRelevanceEnabled;

    private static volatile boolean sIsEmailAnrSupported;

    /**
     * Written only by loadHwVoipServiceFeature; false until that runs.
     */
    private static volatile boolean sIsHwVoipServiceSupported;

    private EmuiFeatureManager() {
    }

    public static boolean isChinaArea() {
        // For example, a zh_CN locale gives country "CN" and true, en_US gives false, and a locale
        // with no country gives "" and false.
        return CHINA_ISO.equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isHiCallSupportedRegion(Context context) {
        return true;
    }

    public static boolean isSupportHiCall() {
        return true;
    }

    public static boolean isSupportHiCallOverSeaFeature(Context context) {
        // Follows the locale alone; the context is not read.
        return !isChinaArea();
    }

    public static boolean isSupportMeetimeCallTypeFeature(Context context) {
        return true;
    }

    public static boolean isSupportMeetimeEmergencyCallFeature(Context context) {
        return false;
    }

    public static boolean isSupportCallReminderFeature(Context context) {
        return true;
    }

    public static boolean isSupportFieldEnableHiCallManually(Context context) {
        return true;
    }

    public static boolean isSupportMeetimeLoginStatus(Context context) {
        return true;
    }

    public static boolean isMeetimeSupportMultiPartyCall() {
        return true;
    }

    public static boolean isCPSupportMeetimeExtInfo(Context context) {
        return false;
    }

    public static boolean isPreSetMeetime(Context context) {
        return false;
    }

    public static boolean isSupportMessageSwitcherFeature(Context context) {
        // Tied to the device's SMS capability, so it is false on a device that cannot send
        // messages or when there is no application context.
        return isSystemSmsCapable();
    }

    public static boolean isBlackListFeatureEnabled(Context context) {
        return true;
    }

    public static boolean isNumberMarkFeatureEnabled() {
        return false;
    }

    public static boolean isSearchYellowPageControlEnabled() {
        return false;
    }

    public static boolean isSupportOnlineSearchFeature(Context context) {
        return true;
    }

    public static boolean isMultiDeleteCallLogFeatureEnabled() {
        return true;
    }

    public static boolean isRingTimesDisplayEnabled() {
        return false;
    }

    public static boolean isDetailHeaderAnimationFeatureEnable(Context context) {
        return true;
    }

    public static boolean isProductCustFeatureEnable() {
        return false;
    }

    public static boolean isRcsFeaturePropertiesEnable() {
        return false;
    }

    public static boolean isHonorThemeSupport() {
        return false;
    }

    public static boolean isRideModeEnabled() {
        return false;
    }

    public static boolean isHideUnknownGeo(Context context) {
        return false;
    }

    public static boolean isInMagicWindow(Context context) {
        // Delegates to CommonUtilMethods, so both places give the same answer for the same
        // context.
        return CommonUtilMethods.isInMagicWindow(context);
    }

    public static boolean isSuperSaverMode() {
        // The application context can be null before AppHolder is set up; in that case, or when
        // there is no power service, the result is false.
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        PowerManager manager = context == null ? null : context.getSystemService(PowerManager.class);
        return manager != null && manager.isPowerSaveMode();
    }

    public static boolean isSupportScreenWideColorGamut(Context context) {
        // A null context gives false, not an exception.
        return context != null && context.getResources().getConfiguration().isScreenWideColorGamut();
    }

    /**
     * Shared lookup for the two capability checks below; null when AppHolder has no context yet.
     */
    private static TelephonyManager telephony() {
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        return context == null ? null : context.getSystemService(TelephonyManager.class);
    }

    public static boolean isSystemSmsCapable() {
        TelephonyManager manager = telephony();
        return manager != null && manager.isSmsCapable();
    }

    public static boolean isSystemVoiceCapable() {
        TelephonyManager manager = telephony();
        return manager != null && manager.isVoiceCapable();
    }

    public static boolean isSupportActionBarSetSmartColor() {
        // Returns only what was last stored by setHasActionBarSetSmartColorMethod; nothing here
        // probes for the method.
        return sHasActionBarSetSmartColorMethod;
    }

    public static void setHasActionBarSetSmartColorMethod(boolean hasMethod) {
        sHasActionBarSetSmartColorMethod = hasMethod;
    }

    /** Speed dial keys (2 to 9) with their preset numbers. */
    public static Map<Integer, String> getSpeedDialerMap() {
        // The copy is taken under the lock and then wrapped read-only, so a later clear does not
        // change a map the caller is already iterating.
        synchronized (SPEED_DIAL_MAP) {
            return Collections.unmodifiableMap(new HashMap<>(SPEED_DIAL_MAP));
        }
    }

    /** Drops the cached preset speed dial numbers so that they are read again. */
    public static void updateSpeedDialPredefinedCache() {
        synchronized (SPEED_DIAL_MAP) {
            // Emptying the cache under the same lock means a reader gets either the full map or an
            // empty one, never a map caught halfway through clearing.
            SPEED_DIAL_MAP.clear();
        }
    }

    public static void initCustomNumberLength(Context context) {
        // The context is not read; the length is always reset to 0.
        sCustomNumberLength = 0;
    }

    public static void initCustomNumberPrefix(Context context) {
        // The context is not read; the prefix is always reset to empty.
        sCustomNumberPrefix = "";
    }

    public static void initCustomNumberSearchEnabled(Context context) {
        // Both a non-empty prefix and a positive length are needed. With the defaults ("" and 0)
        // the flag is false, so calling this before the two init methods gives false.
        sIsCustomNumberSearchEnabled = !TextUtils.isEmpty(sCustomNumberPrefix) && sCustomNumberLength > 0;
    }

    public static void loadCustomNumberRelevanceFeatureFlag(Context context) {
        // Copies the search flag as it stands now, so this must run after
        // initCustomNumberSearchEnabled to pick up its result.
        sIsCustomNumberRelevanceEnabled = sIsCustomNumberSearchEnabled;
    }

    public static void loadEmailAnrSupportFlag(Context context) {
        sIsEmailAnrSupported = false;
    }

    public static void loadHwVoipServiceFeature(Context context) {
        // True only for a non-null context whose device declares the connection service feature; a
        // null context gives false.
        sIsHwVoipServiceSupported = context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE);
    }
}
