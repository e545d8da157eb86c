/*
 * Launches two screens. The automatic phone-number binding activity is started for a result, with
 * a boolean registration extra set to true. The privacy activity is started with an action
 * supplied by the caller. Each method returns without launching anything when given null input.
 */
package com.huawei.meetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity;
import com.huawei.meetime.privacy.PrivacyAboutActivity;

public class AutoRegisterUtils {
    private static final String TAG = "AutoRegisterUtils";

    private AutoRegisterUtils() {
    }

    public static void startHiCallAutoBindPhoneNumberActivity(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, HiCallAutoBindPhoneNumberActivity.class);
        intent.putExtra("extra_ha_register", true);
        ActivityHelper.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * jumps to the privacy activity.
     *
     * @param context Context
     * @param action  action
     */
    public static void startPrivacyActivity(Context context, String action) {
        // Either a null context or a null action stops here, though the log message mentions only
        // the context.
        if (context == null || action == null) {
            LogUtils.error(TAG, "start privacy activity: context is null");
            return;
        }
        Intent intent = new Intent(context, PrivacyAboutActivity.class);
        intent.setAction(action);
        ActivityHelper.startActivity(context, intent);
    }
}
