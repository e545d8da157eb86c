/*
 * Stand-in for the H5 engine's running mini program (com.huawei.health.h5pro.core.H5ProInstance):
 * the app it runs and the web view that shows it.
 */
package com.huawei.health.h5pro.core;

import android.webkit.WebView;

import com.huawei.health.h5pro.vengine.H5ProAppInfo;

public class H5ProInstance {
    private final H5ProAppInfo appInfo;
    private final WebView webView;

    public H5ProInstance(H5ProAppInfo appInfo, WebView webView) {
        this.appInfo = appInfo;
        this.webView = webView;
    }

    public H5ProAppInfo getAppInfo() {
        return appInfo;
    }

    public WebView getWebView() {
        return webView;
    }
}
