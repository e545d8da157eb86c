/*
 * Reports whether the device is interactive by asking the PowerManager from
 * PowerUtil.getPowerManager, logging the result before returning it.
 */
package com.huawei.haf.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.PowerManager;

import com.huawei.haf.common.log.LogUtil;

public class ScreenUtil
{
    private static final String TAG = "HAF_ScreenUtil";

    /**
     * constructor
     */
    private ScreenUtil()
    {
    }

    /**
     * isScreenOn 是否唤醒
     *
     * @return isScreenOn
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static boolean isScreenOn()
    {
        PowerManager pManager = PowerUtil.getPowerManager();
        // Defaults to false so that a null PowerManager reads as screen off instead of failing.
        boolean ret = false;
        if (pManager != null)
        {
            ret = pManager.isInteractive();
        }
        LogUtil.i(TAG, "isScreenOn ", ret);
        return ret;
    }
    
}
