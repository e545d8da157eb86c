/*
 * Static wrappers around ActivityManagerEx. The configuration and current-user calls pass the
 * result or exception through unchanged. The window-mode call catches a missing extension API or
 * method and returns -1 instead.
 */
package com.huawei.hicontacts.hwsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.RemoteException;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.hicontacts.log.HwLog;

public class ActivityManagerF {
    private static final String TAG = "ActivityManagerF";
    private static final int INVALID_WINDOW_MODE = -1;

    private ActivityManagerF(){
    }

    /**
     * Get current configuration
     * @return Configuration
     */
    public static Configuration getConfiguration() throws RemoteException {
        // RemoteException goes to the caller; ConfigurationF.isSimpleModeOn declares it for this
        // reason.
        return ActivityManagerEx.getConfiguration();
    }

    /**
     * Get current user id
     * @return int
     */
    public static int getCurrentUser() {
        return ActivityManagerEx.getCurrentUser();
    }

    /**
     * Get activity window mode
     *
     * @param activity activity
     * @return activity window mode, or -1 if unavailable
     */
    public static int getActivityWindowMode(Activity activity) {
        // NoSuchMethodError is an Error, not an Exception, so it needs its own catch for a
        // framework that lacks this method.
        try {
            return ActivityManagerEx.getActivityWindowMode(activity);
        } catch (NoExtAPIException e) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.w(TAG, false, "getActivityWindowMode NoExtAPIException");
            }
        } catch (NoSuchMethodError error) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.w(TAG, false, "getActivityWindowMode NoSuchMethodError");
            }
        }
        return INVALID_WINDOW_MODE;
    }
}
