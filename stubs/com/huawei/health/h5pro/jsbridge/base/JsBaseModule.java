/*
 * Stand-in for the H5 engine's JS module base (com.huawei.health.h5pro.jsbridge.base.JsBaseModule):
 * a module is created with the launch bundle, may answer a page's callback id, and is destroyed with
 * its web view. An answer runs the page's callback function, if the page defines one.
 */
package com.huawei.health.h5pro.jsbridge.base;

import android.webkit.WebView;

import com.huawei.health.h5pro.core.H5ProBundle;
import com.huawei.health.h5pro.core.H5ProInstance;

public class JsBaseModule {
    protected H5ProInstance mH5ProInstance;

    public void attach(H5ProInstance instance) {
        mH5ProInstance = instance;
    }

    public void onCreate(H5ProBundle bundle) {
    }

    public void onDestroy() {
    }

    public void onSuccessCallback(long callbackId) {
        WebView webView = mH5ProInstance == null ? null : mH5ProInstance.getWebView();
        if (webView != null) {
            String script = "window.onH5ProCallback && window.onH5ProCallback(" + callbackId + ", true)";
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
