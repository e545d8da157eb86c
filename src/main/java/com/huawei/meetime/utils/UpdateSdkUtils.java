/*
 * Thin guarded wrappers over the update SDK. checkAppUpdate checks its arguments and then starts a
 * check whose result arrives on the supplied callback. releaseUpdateCallBack passes the SDK's
 * callback release straight through. showUpdateDialog hands the upgrade description to the SDK's
 * dialog only when the messaging manager reports the app is in the foreground. A rejected call
 * only logs a warning and returns, so the caller gets no callback and no dialog.
 */
package com.huawei.meetime.utils;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateParams;

/**
 * UpdateSdkUtils
 */
public class UpdateSdkUtils {
    private static final String TAG = UpdateSdkUtils.class.getSimpleName();

    /**
     * Private so the class is used only through its static methods.
     */
    private UpdateSdkUtils() {
    }

    /**
     * check app update
     *
     * @param context  context
     * @param param    UpdateParams
     * @param callBack CheckUpdateCallBack
     */
    public static void checkAppUpdate(Context context, UpdateParams param, CheckUpdateCallBack callBack) {
        // A null context or callback is dropped with just a log line; param is not checked and
        // reaches the SDK as given.
        if (context == null) {
            LogUtils.warn(TAG, "checkAppUpdate: context is null");
            return;
        }
        if (callBack == null) {
            LogUtils.warn(TAG, "checkAppUpdate: callback is null");
            return;
        }
        LogUtils.info(TAG, "checkAppUpdate...");
        UpdateSdkAPI.checkAppUpdate(context, param, callBack);
    }

    /**
     * release update callback
     */
    public static void releaseUpdateCallBack() {
        LogUtils.info(TAG, "releaseUpdateCallBack...");
        // Delegates straight to the SDK; nothing here tracks whether a check is still pending.
        UpdateSdkAPI.releaseCallBack();
    }

    /**
     * show update dialog
     *
     * @param context       context
     * @param version       ApkUpgradeInfo
     * @param isInstallFile is updated install file
     */
    public static void showUpdateDialog(Context context, ApkUpgradeInfo version, boolean isInstallFile) {
        if (context == null) {
            LogUtils.warn(TAG, "showUpdateDialog: context is null");
            return;
        }
        // With no message manager the Optional is empty and the flag falls back to false, so the
        // dialog is suppressed rather than shown from the background.
        boolean isApp = HiMsgManagerFactory.getMessageInstance().map(manager -> manager.isAppInForeground())
                .orElse(Boolean.FALSE);
        if (!isApp) {
            LogUtils.warn(TAG, "isAppInForeground false");
            return;
        }

        LogUtils.info(TAG, "showUpdateDialog...");
        UpdateSdkAPI.showUpdateDialog(context, version, isInstallFile);
    }
}
