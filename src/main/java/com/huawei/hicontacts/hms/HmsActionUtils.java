/*
 * Starts screens of the account app (package "com.huawei.hwid") for a result: account settings and
 * password verification, each with an Activity and a Fragment overload. Each pair builds the same
 * explicit intent, and the caller's request code comes back in its result callback. A null caller
 * is only logged, so no screen opens and no result arrives.
 */
package com.huawei.hicontacts.hms;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hms.HmsConstants;

/**
 * HMS Account
 */
public class HmsActionUtils {

    private static final String TAG = "HmsActionUtils";

    /**
     * start HMS account settings activity
     *
     * @param fragment
     * @param requestCode
     */
    public static void startHmsAccountSettings(Fragment fragment, int requestCode) {
        // Returns before building the intent, so the caller must not wait for a result under this
        // request code.
        if (fragment == null) {
            LogUtils.w(TAG, "startHmsAccountSettings fragment invalid");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        // With CLEAR_TOP, an earlier settings screen still on the task stack is reused rather than
        // stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Setting the package makes the intent explicit, so only the account app can answer this
        // custom action.
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("channel", 1000005);
        intent.putExtra("showLogout", true);
        ActivityHelper.startActivityForResult(fragment, intent, requestCode);
    }

    /**
     * start HMS verify activity
     *
     * @param activity
     * @param requestCode
     */
    public static void startHmsVerify(Activity activity, int requestCode) {
        if (activity == null) {
            LogUtils.w(TAG, "startHmsVerify activity invalid");
            return;
        }
        LogUtils.i(TAG, "startHmsVerify");
        Intent intent = new Intent();
        // The verify screen is chosen by ACTION_VIEW plus the data URI from HmsConstants, not by a
        // custom action as with settings.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(HmsConstants.URI_VERIFY_HMS);
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("VERIFY_PASSWORD_TYPE", 0);
        intent.putExtra("clientId", "YOUR_HMS_CLIENT_ID");
        // Unlike the settings launch, this goes through the no-animation helper, so the verify
        // screen opens without a transition.
        ActivityHelper.startActivityForResultWithoutAnim(activity, intent, requestCode);
    }

    /**
     * Start HMS verify activity
     *
     * @param fragment
     * @param requestCode
     */
    public static void startHmsVerify(Fragment fragment, int requestCode) {
        if (fragment == null) {
            LogUtils.w(TAG, "startHmsVerify fragment invalid");
            return;
        }
        LogUtils.i(TAG, "startHmsVerify");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(HmsConstants.URI_VERIFY_HMS);
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("VERIFY_PASSWORD_TYPE", 0);
        intent.putExtra("clientId", "YOUR_HMS_CLIENT_ID");
        // Same intent as the Activity overload; only the starter differs, so the result goes to
        // the fragment.
        ActivityHelper.startActivityForResultWithoutAnim(fragment, intent, requestCode);
    }

    /**
     * start HMS account settings activity
     *
     * @param activity
     * @param requestCode
     */
    public static void startHmsAccountSettings(Activity activity, int requestCode) {
        if (activity == null) {
            LogUtils.w(TAG, "startHmsAccountSettings activity invalid");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.huawei.hwid");
        intent.putExtra("channel", 1000005);
        intent.putExtra("showLogout", true);
        // Mirrors the Fragment overload, but the result goes to the activity's onActivityResult.
        ActivityHelper.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Private so the class serves only as a holder of static launch methods.
     */
    private HmsActionUtils() {
    }
}
