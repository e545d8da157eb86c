/*
 * Keeps the version the user asked not to be reminded about again, under one key in shared
 * preferences via SmcFrameworkSharedPreferencesUtils. The getter reads that value, the setter
 * overwrites it and the remover deletes it, so all three work on the same single stored entry and
 * each logs what it handles.
 */
package com.huawei.meetime.hismc.framework.utils;

import com.huawei.base.utils.LogUtils;

/**
 * 更新工具类
 */
public class UpdateUtil {
    private static final String TAG = UpdateUtil.class.getSimpleName();

    /**
     * 不再提醒的新版本在SP中的键
     */
    private static final String SP_UPDATE_KEY_NO_REMINDER_NEW_VERSION = "smc_update_key_no_reminder_new_version";

    /**
     * 无效参数常量
     */
    public static final int INVALID_STATUS_VALUE = -99;

    /**
     * The private constructor leaves only the static methods for use.
     */
    private UpdateUtil() {
    }

    /**
     * 获取不再提醒的新版本
     *
     * @return 版本号，未设置时为空字符串
     */
    public static String getNoReminderNewVersion() {
        // The empty-string default is what comes back when nothing was stored or after
        // removeNoReminderNewVersion.
        String noReminderNewVersion =
            SmcFrameworkSharedPreferencesUtils.get(SP_UPDATE_KEY_NO_REMINDER_NEW_VERSION, "");
        LogUtils.info(TAG, "getNoReminderNewVersion, versionCode " + noReminderNewVersion);
        return noReminderNewVersion;
    }

    /**
     * 保存versionCode值到SP文件
     *
     * @param versionCode 不再提醒的版本号
     */
    public static void setNoReminderNewVersion(String versionCode) {
        LogUtils.info(TAG, "setNoReminderNewVersion, versionCode " + versionCode);
        SmcFrameworkSharedPreferencesUtils.put(SP_UPDATE_KEY_NO_REMINDER_NEW_VERSION, versionCode);
    }

    /**
     * 从SP文件中移除不再提醒的版本号
     */
    public static void removeNoReminderNewVersion() {
        LogUtils.info(TAG, "removeNoReminderNewVersion");
        SmcFrameworkSharedPreferencesUtils.remove(SP_UPDATE_KEY_NO_REMINDER_NEW_VERSION);
    }
}
