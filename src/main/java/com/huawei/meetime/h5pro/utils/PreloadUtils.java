/*
 * Pre-installs an H5 mini program ahead of use, either with the default direct strategy or with a
 * caller-supplied strategy. Both public methods reject an empty package name, and the strategy
 * method also rejects a null strategy. The work then moves to a background ThreadExecutor task in
 * preloadH5. That task sets H5ProClient's base URL and build type the same way LoadH5Utils does,
 * then calls preInstallH5MiniProgram. Exceptions are caught and logged with the package name, so
 * callers are not told about failures.
 */
package com.huawei.meetime.h5pro.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.health.h5pro.H5ProClient;
import com.huawei.health.h5pro.preload.H5PreloadDirectStrategy;
import com.huawei.health.h5pro.preload.IH5PreloadStrategy;
import com.huawei.health.h5pro.utils.EnvironmentHelper;
import com.huawei.meetime.h5pro.grs.WebbyGrsClient;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;

/**
 * PreloadUtils
 *
 */
public class PreloadUtils {
    private static final String TAG = PreloadUtils.class.getSimpleName();

    private PreloadUtils() {
    }

    /**
     * 直接预加载H5
     *
     * @param packageName H5包名
     */
    public static void directPreloadH5(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "packageName is empty, can not preload package");
            return;
        }
        // Passing null selects the default H5PreloadDirectStrategy inside preloadH5.
        preloadH5(packageName, null);
    }

    /**
     * 指定自定义的策略预加载h5
     *
     * @param packageName     包名
     * @param preloadStrategy 策略
     */
    public static void preLoadH5WithStrategy(String packageName, IH5PreloadStrategy preloadStrategy) {
        if (TextUtils.isEmpty(packageName) || preloadStrategy == null) {
            LogUtils.error(TAG, "packageName or preloadStrategy is empty, can not preload package");
            return;
        }
        preloadH5(packageName, preloadStrategy);
    }

    /**
     * 预加载H5
     *
     * @param packageName     H5包名
     * @param preloadStrategy 预加载策略
     */
    private static void preloadH5(String packageName, IH5PreloadStrategy preloadStrategy) {
        // Runs asynchronously, so this method returns before the environment is configured or the
        // install starts.
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "start preload h5 task" + packageName);
            try {
                // The base URL and build type are set before pre-installing, so the package comes
                // from the matching environment: the beta GRS URL plus a fixed suffix, or the
                // current environment mode.
                if (SmcHelperApi.create().isH5BetaEnv()) {
                    H5ProClient.setBaseUrl(WebbyGrsClient
                        .getWebbyGrsUrl() + "/sandbox/cch5/hidsc-cms/");
                    H5ProClient.setBuildType(EnvironmentHelper.BuildType.BETA);
                } else {
                    H5ProClient.setBaseUrl(EnvironmentModeHelper.getInstance()
                        .getEnvironmentMode().getContentCenterUrl());
                    H5ProClient.setBuildType(
                        EnvironmentModeHelper.getInstance().getEnvironmentMode().getBuildType());
                }
                // A null strategy can only come from directPreloadH5, because
                // preLoadH5WithStrategy rejects null before reaching this point.
                if (preloadStrategy == null) {
                    H5ProClient.preInstallH5MiniProgram(AppHolder.getInstance().getContext(), packageName,
                        new H5PreloadDirectStrategy());
                } else {
                    H5ProClient.preInstallH5MiniProgram(AppHolder.getInstance().getContext(), packageName,
                        preloadStrategy);
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "preload H5 error, packageName is: " + packageName);
            }
        });
    }
}
