/*
 * Configures a WebView for protocol pages and drives it on behalf of ProtocolWebActivity. The
 * constructor stores the view, client and progress bar and applies the settings immediately, so
 * the caller's WebViewClient must already exist when the helper is built. setLoadUrl loads only
 * URLs accepted by CommonUtils.isUrl, refresh reloads the current page, and onDestroy tears the
 * WebView down. After onDestroy, mWebView is null, so refresh and setLoadUrl must not be called
 * again.
 */
package com.huawei.meetime.privacy;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.base.utils.LogUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.utils.CommonUtils;

public class ProtocolWebHelper {

    private static final int MAX_PROGRESS = 100;

    /**
     * Intent extra key under which ProtocolWebActivity reads the URL to load.
     */
    public static final String KEY_WEB_URL = "web_url";

    private WebView mWebView;

    private HwProgressBar mWebProgressBar;

    private WebViewClient mWebViewClient;

    private String mLoadUrl;

    private Context mContext;

    public ProtocolWebHelper(Context context, WebView webView, WebViewClient webViewClient, HwProgressBar webProgressBar) {
        mWebView = webView;
        mWebViewClient = webViewClient;
        mWebProgressBar = webProgressBar;
        mContext = context;
        setWebContent();
    }

    public void onDestroy() {
        LogUtils.info("destroy webView");
        // Loading is stopped and child views are removed before destroy, and the reference is then
        // cleared so the destroyed view is not used again.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    public void refresh() {
        LogUtils.info("refresh url");
        mWebView.reload();
    }

    public void setLoadUrl(String url) {
        LogUtils.info("set loadUrl");
        // A rejected URL is dropped silently and mLoadUrl keeps its previous value. Geolocation
        // and content access are disabled again right before loading, repeating the constructor's
        // settings.
        if (CommonUtils.isUrl(url)) {
            mLoadUrl = url;
            mWebView.getSettings().setGeolocationEnabled(false);
            mWebView.getSettings().setAllowContentAccess(false);
            mWebView.loadUrl(mLoadUrl);
        }
    }

    private void setWebContent() {
        // A null WebView or null settings skips all configuration, including installing the client
        // and the progress callback.
        if (mWebView == null) {
            return;
        }

        WebSettings webSettings = mWebView.getSettings();
        if (webSettings == null) {
            return;
        }
        // 禁止file://页面中的脚本访问其他file://资源
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 禁止file://页面中的脚本访问任意来源的资源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 禁止访问content://内容
        webSettings.setAllowContentAccess(false);
        // 禁止访问文件系统
        webSettings.setAllowFileAccess(false);
        // 禁止定位
        webSettings.setGeolocationEnabled(false);
        // 禁止保存密码
        webSettings.setSavePassword(false);
        // 如果页面中包含JavaScript，则该页面可以执行JavaScript。
        webSettings.setJavaScriptEnabled(true);
        // 混合内容采用兼容模式
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // The transparent colour plus zero alpha on the mutated background let the layout behind
        // show through; mutate keeps the alpha change from affecting other users of the same
        // drawable.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        if (mWebView.getBackground() != null) {
            mWebView.getBackground().mutate().setAlpha(0);
        }
        mWebView.setWebViewClient(mWebViewClient);
        // The progress bar tracks load progress: for example, 45 shows the bar at 45, while 100
        // hides it.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (mWebProgressBar != null) {
                    mWebProgressBar.setVisibility((progress == MAX_PROGRESS) ? View.GONE : View.VISIBLE);
                    mWebProgressBar.setProgress(progress);
                }
            }
        });
    }
}
