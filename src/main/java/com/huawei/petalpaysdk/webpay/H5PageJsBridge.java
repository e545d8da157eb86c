package com.huawei.petalpaysdk.webpay;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.huawei.petalpaysdk.LogUtil;
import com.huawei.petalpaysdk.PayUtils;
import com.huawei.petalpaysdk.H5PayResultRunnable;

/**
 * Object exposed to page JavaScript. It forwards the payment result to the UI thread and checks
 * that URLs are https on the whitelisted host.
 */
public class H5PageJsBridge {

    public static final String NOTIFY_PAY_RESULT = "notifyPayResult";

    public String mUrlFromHwWebEngine;

    public String listenerKey;

    public WebView webView;

    public String whitelistUrl;

    /**
     * Checks whether the url is in the whitelist of the given bridge.
     *
     * @param bridge the bridge holding the whitelist.
     * @param url the url to check.
     * @return true if the url is allowed.
     */
    public static boolean isInWhitelist(H5PageJsBridge bridge, String url) {
        return bridge.isUrlInWhitelist(url);
    }

    /**
     * Empty or non-https URLs are rejected before the host check. The whitelist holds exactly one
     * entry, the URL passed to the constructor.
     */
    public final boolean isUrlInWhitelist(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isHttpsUrl(url)) {
            LogUtil.log("H5PageJsBridge", "empty url or is not https, not in whitelist", null, false);
            return false;
        } else {
            return PayUtils.isHostInWhitelist(url, new String[]{whitelistUrl});
        }
    }

    /**
     * H5PageJsBridge construction.
     *
     * @param listenerKey the key of event listener.
     * @param webView the webview instance.
     * @param url the url in whitelist.
     */
    public H5PageJsBridge(String listenerKey, WebView webView, String url) {
        this.listenerKey = listenerKey;
        this.webView = webView;
        whitelistUrl = url;
    }

    /**
     * Interface with the H5 page.
     *
     * @param payResult The payment result.
     * */
    @JavascriptInterface
    public void notifyPayResult(final String payResult) {
        // JavaScript interface methods run on a WebView background thread, so the result is posted
        // to the view's thread instead of being handled here.
        View view = webView;
        if (view == null) {
            LogUtil.log("H5PageJsBridge", "mwebview is null", null, false);
            return;
        }
        view.post(new H5PayResultRunnable(this, payResult));
    }

    /**
     * Get URL of the frame page.
     * @param bridge the bridge to read the URL from.
     * @return URL
     */
    public static String getFrameUrl(H5PageJsBridge bridge) {
        // The URL set by securityExtSetFrameUrl takes priority over the web view's current URL.
        // Returns null when neither is available.
        String frameUrl = null;
        if (!TextUtils.isEmpty(bridge.mUrlFromHwWebEngine)) {
            LogUtil.log("H5PageJsBridge", "use mUrlFromHwWebEngine.", false);
            frameUrl = bridge.mUrlFromHwWebEngine;
        } else if (bridge.webView != null) {
            LogUtil.log("H5PageJsBridge", "use webview getUrl.", false);
            frameUrl = bridge.webView.getUrl();
        } else {
            LogUtil.log("H5PageJsBridge", "No FrameUrl has set.", null, false);
        }
        return frameUrl;
    }

    /**
     * Callback function.
     * @param url The URL of the form page currently loaded.
     * */
    public void securityExtSetFrameUrl(String url) {
        LogUtil.traceCall();
        mUrlFromHwWebEngine = url;
    }

    /**
     * Get the key of listener call back.
     * @param bridge the bridge to read the key from.
     * @return listenerKey for identifying giving request.
     */
    public static String getListenerKey(H5PageJsBridge bridge) {
        return bridge.listenerKey;
    }
}
