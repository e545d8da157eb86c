/*
 * Checks whether the fast app package is installed and, when it is not, starts an asynchronous
 * engine download. The download callback initialises the fast engine on success. The caller gets
 * an immediate answer and does not wait for the download.
 */
package com.huawei.message.utils;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.fastview.download.utils.PackageUtils;
import com.huawei.message.R;
import com.huawei.message.personification.utils.FastEngineManager;

public class ExpressHelperUtil {
    private static final String TAG = ExpressHelperUtil.class.getSimpleName();
    private static final String FASTAPP_PACKAGE_NAME = "com.huawei.fastapp";

    private ExpressHelperUtil() {
    }

    /**
     * 判断是否安装fastapp, 未安装fastapp则下载
     *
     * @param context context
     * @return 安装fastapp或context为空返回true ，否则返回false
     */
    public static boolean isInstallFastapp(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isInstallFastapp context is null.");
            // A null context is reported as installed, so callers go on without a download being
            // attempted.
            return true;
        }
        if (!PackageUtils.isInstallByPackage(context, FASTAPP_PACKAGE_NAME)) {
            //无fastapp
            String appPackageName = context.getString(R.string.service_fastapp_download_url);
            // The callback runs after this method has already returned. Result 0 means success,
            // and only then is the fast engine initialised.
            FastSDKEngine.downloadEngine(context, appPackageName, downloadResult -> {
                if (downloadResult != 0) {
                    LogUtils.error(TAG, "fastapp download failure.");
                } else {
                    LogUtils.info(TAG, "fastapp download succeeded.");
                    FastEngineManager.getInstance().initializeFastEngine(TAG, 0L);
                }
            });
            // False means a download has just been started, not that it failed.
            return false;
        }
        return true;
    }
}
