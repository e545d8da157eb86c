package com.huawei.meetime.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.R;
import com.huawei.meetime.util.CaasUtil;

/**
 * UpdateUtils
 */
public class UpdateUtils {

    /**
     * update status success
     */
    public static final int UPDATE_STATUS_SUCCESS_OR_UPDATING = 0;
    public static final int INVALID_STATUS_VALUE = -99;
    public static final int AUTO_CHECK_INTERVAL = 3;

    private static final String TAG = UpdateUtils.class.getSimpleName();

    /**
     * store the version code latest
     */
    private static final String UPDATE_KEY_APP_NEW_VERSION_CODE = "update_key_app_new_version_code";

    /**
     * store the version code that user do not want remind next time
     */
    private static final String UPDATE_KEY_NO_REMINDER_NEW_VERSION = "update_key_no_reminder_new_version";

    private UpdateUtils() {
    }

    /**
     * get the version code latest
     *
     * @return get app new version code
     */
    public static String getAppCheckNewVersionCode() {
        // Returns an empty string when no version has been stored.
        String versionCode = SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(),
            UPDATE_KEY_APP_NEW_VERSION_CODE, "");
        LogUtils.info(TAG, "getAppCheckNewVersionCode, versionCode " + versionCode);
        return versionCode;
    }

    /**
     * get the version code that user do not want remind next time
     *
     * @return no reminder new version code
     */
    public static String getNoReminderNewVersion() {
        // Returns an empty string when the user has not asked to skip a version.
        String versionCode = SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(),
                UPDATE_KEY_NO_REMINDER_NEW_VERSION, "");
        LogUtils.info(TAG, "getNoReminderNewVersion, versionCode " + versionCode);
        return versionCode;
    }

    /**
     * handle other status code.
     *
     * @param context context
     * @param statusCode status
     */
    public static void handleUpdateOtherStatusCode(Context context, int statusCode) {
        if (context == null) {
            return;
        }
        // Status 0 covers both an update in progress and a finished one; only codes 1 to 3, 6, 8
        // and 9 show a toast, and anything else is just logged.
        switch (statusCode) {
            case UPDATE_STATUS_SUCCESS_OR_UPDATING:
                LogUtils.info(TAG, "MeeTime is being updated or updated success.");
                break;
            case 1:
            case 6:
            case 8:
            case 9:
                HiToast.makeHiText(context, R.string.fail_reason_unknown, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                HiToast.makeHiText(context, R.string.upsdk_no_available_network_prompt_toast, Toast.LENGTH_SHORT)
                    .show();
                break;
            case 3:
                HiToast.makeHiText(context, R.string.upsdk_update_check_no_new_version, Toast.LENGTH_SHORT).show();
                break;
            default:
                LogUtils.info(TAG, "check new version failed, status:" + statusCode);
        }
    }

    /**
     * compare the latest version code and now.
     *
     * @return true have new version ,else false
     */
    public static boolean haveNewAppVersion() {
        String newVersionCodeStr = getAppCheckNewVersionCode();
        // An empty value means no check has stored a version yet, which is also what the getter
        // returns by default.
        if (TextUtils.isEmpty(newVersionCodeStr)) {
            LogUtils.info(TAG, "haveNewAppVersion, empty new version");
            return false;
        }
        // Compared as numbers, not strings: a stored "100" beats a current 99, which a text
        // comparison would get wrong.
        long currentVersionCode = CaasUtil.getVersionCode(AppHolder.getInstance().getContext());
        // Text that does not parse becomes 0, so no current version code is below it and the
        // result is false.
        long latestVersionCode = NumericUtils.parseLong(newVersionCodeStr, 0L);
        LogUtils.info(TAG, "haveNewAppVersion: newCode = "
                + latestVersionCode + ", code = " + currentVersionCode);
        return currentVersionCode < latestVersionCode;
    }

    /**
     * set the version code latest
     *
     * @param value version code
     */
    public static void setAppCheckNewVersionCode(String value) {
        // The value is stored as given; haveNewAppVersion later reads it as a number, so it should
        // hold a numeric version code.
        LogUtils.info(TAG, "setAppCheckNewVersionCode, versionCode " + value);
        SharedPreferencesHelper
                .put(AppHolder.getInstance().getContext(), UPDATE_KEY_APP_NEW_VERSION_CODE, value);
    }

    /**
     * set the version code that user do not want remind next time
     *
     * @param value NO Reminder New Version
     */
    public static void setNoReminderNewVersion(String value) {
        LogUtils.info(TAG, "setNoReminderNewVersion, versionCode " + value);
        SharedPreferencesHelper
            .put(AppHolder.getInstance().getContext(), UPDATE_KEY_NO_REMINDER_NEW_VERSION, value);
    }
}
