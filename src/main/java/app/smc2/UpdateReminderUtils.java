/*
 * Keeps one version string under smc_update_key_no_reminder_new_version in SmcFrameworkSettings
 * and logs each read, write and removal. The getter returns "" when nothing is stored, and
 * SmcFrameworkSettings.clearPreferences also erases the value.
 */
package app.smc2;

import com.huawei.base.utils.LogUtils;

public class UpdateReminderUtils {
    public static final String TAG = "i";

    public static String getNoReminderNewVersion() {
        String versionCode = SmcFrameworkSettings.getString("smc_update_key_no_reminder_new_version", "");
        LogUtils.info(TAG, "getNoReminderNewVersion, versionCode " + versionCode);
        return versionCode;
    }

    public static void removeNoReminderNewVersion() {
        LogUtils.info(TAG, "removeNoReminderNewVersion");
        SmcFrameworkSettings.removeValue("smc_update_key_no_reminder_new_version");
    }

    public static void setNoReminderNewVersion(String versionCode) {
        LogUtils.info(TAG, "setNoReminderNewVersion, versionCode " + versionCode);
        SmcFrameworkSettings.putValue("smc_update_key_no_reminder_new_version", versionCode);
    }
}
