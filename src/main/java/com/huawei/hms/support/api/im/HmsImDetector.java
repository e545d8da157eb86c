/*
 * Decides whether the IM service can be used. detectModules reads the app's manifest meta-data,
 * adds 1 for an api_imkit entry and 2 for an api_fullsdk entry, and caches the sum in moduleFlags.
 * isImAvailable runs detection if needed, then combines those flags with the IM status code and
 * the HMS package state.
 */
package com.huawei.hms.support.api.im;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.PackageManagerHelper;

public class HmsImDetector {

    private static final String TAG;

    // 1 = IMKit present, 2 = FullSdk present, 3 = both
    private static int moduleFlags = 0;

    static {
        TAG = "com.huawei.hms.support.api.im.a";
    }

    private static boolean isHmsEnabled(Context context) {
        return HMSPackageManager.getInstance(context).getHMSPackageStates() == PackageManagerHelper.PackageStates.ENABLED;
    }

    public static synchronized boolean detectModules(Context context) {
        boolean detected = true;
        synchronized (HmsImDetector.class) {
            if (moduleFlags != 0) {
                // A non-zero value is cached for good, but a zero result is not, so detection
                // repeats on later calls.
                return true;
            }
            try {
                // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled
                // in.
                Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                // If the manifest has no meta-data at all, bundle is null and both
                // modules count as absent.
                boolean imKitEmpty = bundle == null || TextUtils.isEmpty(bundle.getString("api_imkit"));
                boolean fullSdkEmpty = bundle == null || TextUtils.isEmpty(bundle.getString("api_fullsdk"));
                if (!imKitEmpty) {
                    HMSLog.i(TAG, "Got IMKit");
                    moduleFlags++;
                }
                if (!fullSdkEmpty) {
                    HMSLog.i(TAG, "Got FullSdk");
                    moduleFlags += 2;
                }
            } catch (PackageManager.NameNotFoundException e) {
                moduleFlags = 0;
            }
            int flags = moduleFlags;
            if (flags == 0) {
                detected = false;
            }
            return detected;
        }
    }

    public static boolean isImAvailable(Context context) {
        boolean statusOk;
        if (moduleFlags == 0) {
            detectModules(context);
        }
        int status = ImStatusChecker.getImStatus(context);
        boolean available = true;
        // Only the status codes -1, 0 and 1 count as usable.
        if (status != -1 && status != 0 && status != 1) {
            statusOk = false;
        } else {
            statusOk = true;
        }
        int flags = moduleFlags;
        // Flags 1 (IMKit only) is available whatever the status. Flags 3 also needs HMS enabled
        // and a usable status: status 1 with HMS enabled gives true, while status 2 gives false.
        // Flags 0 or 2 give false.
        if (flags != 1) {
            if (flags != 3 || !isHmsEnabled(context) || !statusOk) {
                available = false;
            }
            return available;
        }
        return true;
    }
}
