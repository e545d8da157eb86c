/*
 * Static helpers that open account screens of the HMS package. The account-center launch builds
 * its own intent from HmsConstants. It targets the HMS package and passes the client id under the
 * OAUTH_CLIENT_KEY extra. The settings and verify methods each take an Activity or a Fragment with
 * a request code and hand them unchanged to the same-named class in the hicontacts package.
 */
package com.huawei.meetime.hms;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;

/**
 * 账号操作工具类
 *
 */

public class HmsActionUtils {
    private static final String TAG = "HmsActionUtils";

    /**
     * Private constructor: the class only holds static methods.
     */
    private HmsActionUtils() {
    }

    /**
     * start Hms AccountCenter
     *
     * @param activity activity
     */
    public static void startHmsAccountCenter(Activity activity) {
        // A null activity is logged as a warning and nothing is launched.
        if (activity == null) {
            LogUtils.warn(TAG, "startHmsAccountCenter activity invalid");
            return;
        }
        LogUtils.info(TAG, "startHmsAccountCenter");
        Intent intent = new Intent(Intent.ACTION_VIEW, HmsConstants.URI_ACCOUNT_CENTER_HMS);
        // setPackage limits resolution of the hwid AccountCenter URI to the HMS package.
        intent.setPackage(HmsConstants.HMS_PACKAGE_NAME);
        intent.putExtra(HmsConstants.OAUTH_CLIENT_KEY, HmsConstants.OAUTH_CLIENT_ID);
        ActivityHelper.startActivity(activity, intent);
    }


    /**
     * startHmsAccountSettings
     *
     * @param activity    activity
     * @param requestCode requestCode
     */
    public static void startHmsAccountSettings(Activity activity, int requestCode) {
        // Delegates with the same arguments; results arrive in the caller's activity-result
        // handling under requestCode.
        com.huawei.hicontacts.hms.HmsActionUtils.startHmsAccountSettings(activity, requestCode);
    }

    /**
     * startHmsAccountSettings
     *
     * @param fragment    fragment
     * @param requestCode requestCode
     */
    public static void startHmsAccountSettings(Fragment fragment, int requestCode) {
        com.huawei.hicontacts.hms.HmsActionUtils.startHmsAccountSettings(fragment, requestCode);
    }

    /**
     * startHmsVerify
     *
     * @param activity    activity
     * @param requestCode requestCode
     */
    public static void startHmsVerify(Activity activity, int requestCode) {
        com.huawei.hicontacts.hms.HmsActionUtils.startHmsVerify(activity, requestCode);
    }

    /**
     * startHmsVerify
     *
     * @param fragment    fragment
     * @param requestCode requestCode
     */
    public static void startHmsVerify(Fragment fragment, int requestCode) {
        com.huawei.hicontacts.hms.HmsActionUtils.startHmsVerify(fragment, requestCode);
    }

}
