/*
 * Starts an H5 mini program, either embedded in a given H5ProWebView or as a new page. It first
 * configures the shared H5ProClient state that the start relies on. Each entry point checks its
 * arguments, then calls setH5ProLaunchOption to set the base URL, build type, trust checker and
 * services, and only then starts the program. Any exception thrown while configuring or starting
 * is caught and logged, so callers get no error back.
 */
package com.huawei.meetime.h5pro.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.health.h5pro.H5ProClient;
import com.huawei.health.h5pro.core.H5ProWebView;
import com.huawei.health.h5pro.utils.EnvironmentHelper;
import com.huawei.health.h5pro.vengine.H5ProAppInfo;
import com.huawei.health.h5pro.webkit.trustlist.H5ProTrustListChecker;
import com.huawei.health.h5pro.webkit.trustlist.TrustListChecker;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.grs.WebbyGrsClient;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.pluginresources.dynamic.DynamicResourcesLoader;

/**
 * webby加载H5工具类
 *
 */
public class LoadH5Utils {
    private static final String TAG = LoadH5Utils.class.getSimpleName();

    private LoadH5Utils() {
    }

    /**
     * 获取TAG
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * 加载内嵌入h5
     *
     * @param webbyH5ProLaunchOption 参数
     * @param webView                接收参数
     */
    public static void loadEmbedH5(WebbyH5ProLaunchOption webbyH5ProLaunchOption, H5ProWebView webView) {
        // A missing option, an empty package name or a missing view makes this a logged no-op.
        if (webbyH5ProLaunchOption == null || TextUtils.isEmpty(webbyH5ProLaunchOption.getPackageName())
            || webView == null) {
            LogUtils.error(TAG, "loadEmbedH5 param is invalid");
            return;
        }
        LogUtils.info(TAG, "start to loadEmbedH5");
        try {
            // Configuration must come before the start so the program loads with this environment,
            // trust checker and services in effect.
            setH5ProLaunchOption(webbyH5ProLaunchOption);
            H5ProClient.startH5MiniProgram(webbyH5ProLaunchOption.getPackageName(),
                webView, webbyH5ProLaunchOption.getOption());
        } catch (Exception e) {
            LogUtils.error(TAG, "loadEmbedH5 error");
        }
    }

    /**
     * webby加载H5Project，新页面
     *
     * @param webbyH5ProLaunchOption 参数
     */
    public static void loadH5WithLaunchOption(WebbyH5ProLaunchOption webbyH5ProLaunchOption) {
        if (webbyH5ProLaunchOption == null || TextUtils.isEmpty(webbyH5ProLaunchOption.getPackageName())) {
            LogUtils.error(TAG, "webbyH5ProLaunchOption param is invalid");
            return;
        }
        LogUtils.info(TAG, "loadH5 need to preload webView resources");
        // Preloads the WebView resources before a new page is opened; the embedded path skips this
        // step.
        DynamicResourcesLoader.preloadWebViewResources(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "start loadH5WithLaunchOption");
        try {
            setH5ProLaunchOption(webbyH5ProLaunchOption);
            H5ProClient.startH5MiniProgram(AppHolder.getInstance().getContext(),
                webbyH5ProLaunchOption.getPackageName(), webbyH5ProLaunchOption.getOption());
        } catch (Exception e) {
            LogUtils.error(TAG, "load H5 with LaunchOption error");
        }
    }

    /**
     * 设置需要注册的service和白名单
     */
    private static void setH5ProLaunchOption(WebbyH5ProLaunchOption webbyH5ProLaunchOption) {
        // In the H5 beta environment, the base URL is the GRS URL plus a fixed path suffix with a
        // BETA build type; otherwise both values come from the current environment mode.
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
        // The checker is installed again on each load. isTrustedToLoad rejects every URL, and
        // isTrusted accepts only apps whose package name equals H5ProConstant.BEIDOU_PACKAGE_NAME.
        H5ProTrustListChecker.setTrustListChecker(new TrustListChecker() {
            @Override
            public boolean isTrustedToLoad(@Nullable String url) {
                return false;
            }

            @Override
            public boolean isTrusted(@Nullable H5ProAppInfo appInfo, @Nullable String url) {
                if (appInfo != null && appInfo.pkgName.equals(H5ProConstant.BEIDOU_PACKAGE_NAME)) {
                    LogUtils.info(LoadH5Utils.getTag(), "h5 trust check is valid");
                    return true;
                } else {
                    LogUtils.error(LoadH5Utils.getTag(), "H5 pkg name is invalid");
                    return false;
                }
            }
        });
        // BaseService is registered on every load; a service class carried by the launch option is
        // added only when one is set.
        H5ProClient.getServiceManager().registerService(BaseService.class);
        if (webbyH5ProLaunchOption.getRegisterServiceClass() != null) {
            H5ProClient.getServiceManager().registerService(webbyH5ProLaunchOption.getRegisterServiceClass());
        }
    }
}
