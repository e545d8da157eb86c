package com.huawei.contacts.standardlib.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;

import kotlin.NotImplementedError;

/**
 * APP split screen windows mode judgment tool
 *
 */
public class AppSplitScreenUtils {
    public static final int HW_WINDOWING_MODE_DEFAULT = 0;

    // Represents the primary screen mode in split screen mode.
    public static final int HW_WINDOWING_MODE_PRIMARY = 100;

    // Represents the secondary screen mode in split screen mode.
    public static final int HW_WINDOWING_MODE_SECONDARY = 101;

    // For the freedom mode in split screen mode.
    public static final int HW_WINDOWING_MODE_FREEDOM = 102;

    private static final String TAG = "AppSplitScreenUtils";

    private AppSplitScreenUtils() {
    }

    /**
     * Returns true only in freedom window mode (102); a platform without the API throws
     * NotImplementedError, which is logged and read as false.
     */
    public static boolean isFreedomWindowMode(Fragment fragment) {
        try {
            // A fragment that is not attached gives a null activity, and that null is passed on as
            // it is.
            if (ActivityManagerApi.create().getCurrentWindowMode(fragment.getActivity())
                    == HW_WINDOWING_MODE_FREEDOM) {
                return true;
            }
            return false;
        } catch (NotImplementedError error) {
            Log.error(TAG, "NotImplementedError");
        }
        return false;
    }

    /**
     * Same check as the fragment overload, but it takes the activity directly.
     */
    public static boolean isFreedomWindowMode(Activity activity) {
        try {
            if (ActivityManagerApi.create().getCurrentWindowMode(activity) == HW_WINDOWING_MODE_FREEDOM) {
                return true;
            }
            return false;
        } catch (NotImplementedError error) {
            Log.error(TAG, "NotImplementedError");
        }
        return false;
    }
}
