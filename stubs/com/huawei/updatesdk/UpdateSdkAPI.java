/*
 * Stand-in for the app market update SDK, which no registry serves: the market is not there, so
 * an update check answers that the store cannot be reached.
 */
package com.huawei.updatesdk;

import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;

/** Update checks through the app market. */
public final class UpdateSdkAPI {
    /** Response code: the market store cannot be reached. */
    public static final int STORE_NOT_AVAILABLE = -1;

    private static CheckUpdateCallBack sCallBack;

    private UpdateSdkAPI() {
    }

    public static synchronized void checkAppUpdate(Context context, UpdateParams params, CheckUpdateCallBack callBack) {
        sCallBack = callBack;
        if (callBack != null) {
            callBack.onUpdateStoreError(STORE_NOT_AVAILABLE);
        }
    }

    public static synchronized void releaseCallBack() {
        sCallBack = null;
    }

    /** The market shows its update dialog; without a market nothing is shown. */
    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isInstallFile) {
    }
}
