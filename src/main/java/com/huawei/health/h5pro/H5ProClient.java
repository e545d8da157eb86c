/*
 * Stand-in for the H5 mini-program engine's entry point (com.huawei.health.h5pro.H5ProClient).
 * The engine itself (package download, its JS bridge and host pages) is outside code that is not
 * rebuilt: here a mini program is the page at base URL + package name, loaded into the given web
 * view once the trust checker accepts it; without a web view there is no host page, so it is only
 * recorded. Preloading records the package and its strategy.
 */
package com.huawei.health.h5pro;

import android.content.Context;
import android.util.Log;

import com.huawei.health.h5pro.core.H5ProLaunchOption;
import com.huawei.health.h5pro.core.H5ProWebView;
import com.huawei.health.h5pro.preload.IH5PreloadStrategy;
import com.huawei.health.h5pro.service.H5ProServiceManager;
import com.huawei.health.h5pro.utils.EnvironmentHelper;
import com.huawei.health.h5pro.vengine.H5ProAppInfo;
import com.huawei.health.h5pro.webkit.trustlist.H5ProTrustListChecker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class H5ProClient {
    private static final String TAG = "H5ProClient";
    private static final H5ProServiceManager SERVICE_MANAGER = new H5ProServiceManager();
    private static final Map<String, IH5PreloadStrategy> PRELOADED = new ConcurrentHashMap<>();
    private static volatile String sBaseUrl = "";
    private static volatile EnvironmentHelper.BuildType sBuildType = EnvironmentHelper.BuildType.RELEASE;

    private H5ProClient() {
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl == null ? "" : baseUrl;
    }

    public static void setBuildType(EnvironmentHelper.BuildType buildType) {
        sBuildType = buildType;
    }

    public static H5ProServiceManager getServiceManager() {
        return SERVICE_MANAGER;
    }

    public static void startH5MiniProgram(String packageName, H5ProWebView webView, H5ProLaunchOption option) {
        String url = sBaseUrl + packageName;
        if (!H5ProTrustListChecker.isTrusted(new H5ProAppInfo(packageName), url)) {
            Log.w(TAG, "untrusted mini program: " + packageName);
            return;
        }
        webView.launch(new H5ProAppInfo(packageName), option, url);
    }

    public static void startH5MiniProgram(Context context, String packageName, H5ProLaunchOption option) {
        if (!H5ProTrustListChecker.isTrusted(new H5ProAppInfo(packageName), sBaseUrl + packageName)) {
            Log.w(TAG, "untrusted mini program: " + packageName);
            return;
        }
        Log.i(TAG, "no host page for " + packageName);
    }

    public static void preInstallH5MiniProgram(Context context, String packageName, IH5PreloadStrategy strategy) {
        PRELOADED.put(packageName, strategy);
    }
}
