/*
 * Opens the system location-source settings screen by delegating to ActivityHelper, which rejects
 * a null context, plays the start animation when the context is an Activity, and logs start
 * failures itself.
 */
package com.huawei.base.commonutils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;

public class LocationUtils {
    private static final String TAG = "LocationUtils";

    public static void setLocation(Context context) {
        LogUtils.info(TAG, "setLocation");
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ActivityHelper.startActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(TAG, "not found Setting location activity");
        }
    }
}
