/*
 * Decides whether RCS features are available in this process by combining several sources:
 * RcsFeatureEnabler flags, a package-and-settings check, system properties, whether the current
 * user is the owner, and whether the feature framework package is installed. Most inputs are read
 * once in static initializers when the class loads. Of the mutable flags, only IS_RCS_ENABLE can
 * be refreshed, through reSetRcsFeaturEnable. RcsContactUtils checks isRcsFeatureEnable before
 * every feature-layer call.
 */
package com.huawei.contacts.standardlib.rcs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.huawei.contacts.standardlib.StandardAbilityManager;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.rcs.util.RcsFeatureEnabler;

public class RcsFeatureManager {

    private static final String TAG = "RcsFeatureManager";

    private static final String KEY_RCS_WHOLE_ON = "rcs_whole_on";
    private static final String PACKAGE_RCS_SETTING_ON = "com.android.rcssettingon";
    /**
     * Initialized through isRcsEnabled, so class loading also logs this value.
     */
    private static boolean IS_RCS_ENABLE = isRcsEnabled();
    private static boolean IS_RCS_PROPERTIES_ENABLE = isRcsPropertiesEnabled();
    private static final boolean IS_PRODUCT_CUST_FEATURE_ENABLE = SystemPropertiesF.getBoolean(
            "contact.config.prod_cust.enable", true);
    private static final boolean IS_ATT_VIDEO_CALL_ENABLED = SystemPropertiesF.getBoolean(
            "ro.config.att_video_call", false);
    private static final int CONFIG_UNLOADED = -1;
    private static final int CONFIG_TRUE = 1;
    private static final int CONFIG_FALSE = 2;
    private static final String APK_RCS_SERVICE = "com.huawei.rcsserviceapplication";
    /**
     * Evaluated once at class load with the base context. Because the field is final, a null
     * context at that point makes it false for the life of the process.
     */
    private static final boolean IS_RCS_WHOLE_ON = isRcsWholeOn(
            StandardAbilityManager.Companion.getBaseContext());
    private static final String FEATURE_FRAMEWORK_PACKAGE_NAME =
            "com.huawei.featurelayer.featureframework";
    /**
     * Has three states: CONFIG_UNLOADED until the first isFeatureFrameworkInstall call, after
     * which it is CONFIG_TRUE or CONFIG_FALSE. Nothing in this class sets it back to unloaded.
     */
    private static int IS_FEATURE_FRAMEWORK_INSTALL = CONFIG_UNLOADED;

    private RcsFeatureManager() {

    }

    public static boolean isRcsEnabled() {
        boolean isRcsEnable = RcsFeatureEnabler.getInstance().isRcsEnabled();
        HwLog.i(TAG, false, "isRcsEnabled = %{public}b", isRcsEnable);
        return isRcsEnable;
    }

    public static void reSetRcsFeaturEnable() {
        IS_RCS_ENABLE = RcsFeatureEnabler.getInstance().isRcsEnabled();
    }

    public static boolean isRcsPropertiesEnabled() {
        return RcsFeatureEnabler.getInstance().isRcsPropertiesConfigOn();
    }

    public static boolean isVolteUceEnabled() {
        return RcsFeatureEnabler.getInstance().isVolteUceEnabled();
    }

    public static boolean isRcsWholeOn(Context context) {
        if (context == null) {
            HwLog.e(TAG, false,"isRcsWholeOn context is null");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Four checks run in order and stop at the first false. First, the settings package must
        // exist. Second, it must pass checkSignatures, where a result of 0 or above means the
        // signatures match or neither package is signed. Third, the service package must exist.
        // Fourth, the rcs_whole_on setting must equal 1, with 0 used when the setting is absent.
        boolean isRcsWholeOn =
                StandardAbilityManager.Companion.checkApkExist(context, PACKAGE_RCS_SETTING_ON) &&
                        pm.checkSignatures(context.getPackageName(), PACKAGE_RCS_SETTING_ON)
                        >= 0 && StandardAbilityManager.Companion.checkApkExist(context, APK_RCS_SERVICE) &&
                        Settings.System.getInt(context.getContentResolver(), KEY_RCS_WHOLE_ON, 0) == 1;

        HwLog.i(TAG, false, "isRcsWholeOn = %{public}b", isRcsWholeOn);
        return isRcsWholeOn;
    }

    /**
     * Either RCS source is enough, but the user must also be the owner and the framework must be
     * installed. For example, IS_RCS_WHOLE_ON true with a secondary user still gives false.
     */
    public static boolean isRcsFeatureEnable() {
        return (IS_RCS_ENABLE || IS_RCS_WHOLE_ON)
                && StandardAbilityManager.Companion.isCurrentUserOwner() && isFeatureFrameworkInstall();
    }

    private static boolean isFeatureFrameworkInstall() {
        if (IS_FEATURE_FRAMEWORK_INSTALL == CONFIG_UNLOADED) {
            initFeatureFrameworkFlag(StandardAbilityManager.Companion.getBaseContext());
        }
        return IS_FEATURE_FRAMEWORK_INSTALL == CONFIG_TRUE;
    }

    private static void initFeatureFrameworkFlag(Context context) {
        IS_FEATURE_FRAMEWORK_INSTALL =
                StandardAbilityManager.Companion.checkApkExist(context, FEATURE_FRAMEWORK_PACKAGE_NAME)
                        ? CONFIG_TRUE : CONFIG_FALSE;
    }

    /**
     * Works like isRcsFeatureEnable but uses the properties flag and skips the framework package
     * check.
     */
    public static boolean isRcsFeaturePropertiesEnable() {
        return (IS_RCS_PROPERTIES_ENABLE || IS_RCS_WHOLE_ON)
                && StandardAbilityManager.Companion.isCurrentUserOwner();
    }

    /**
     * All three must hold. The two property flags are fixed at class load, while the VoLTE UCE
     * state is read on every call.
     */
    public static boolean isVilteServerEnable() {
        return isVolteUceEnabled() && IS_PRODUCT_CUST_FEATURE_ENABLE
                && IS_ATT_VIDEO_CALL_ENABLED;
    }
}
