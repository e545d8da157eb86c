/*
 * Shows a payment page in a WebView that is inflated into a LinearLayout supplied by the caller.
 * The constructor inflates and attaches the layout, then sets up the WebView's settings and
 * clients. Callers then use setLoadUrl to open a page, refresh to reload it, and onDestroy to
 * release the WebView. A WebChromeClient drives the optional progress bar. It also re-attaches the
 * inflated layout once a load reaches 100 after refresh has emptied the container. refresh and
 * setLoadUrl must not be called after onDestroy, because onDestroy sets the WebView reference to
 * null.
 */
package com.huawei.redpacket.payment;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.redpacket.R;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

public class PaymentWebHelper {
    /**
     * Progress value that WebChromeClient reports when a page has fully loaded.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * Percentage passed to setTextZoom, so 100 keeps page text at its normal size whatever the
     * system font scale is.
     */
    private static final int MAX_TEXT_SIZE = 100;
    public static final String PAYMENT_WEB_URL = "paymentUrl";
    // webView显示的url路径
    private String mLoadUrl;
    private Context mContext;
    private WebView mWebView;
    private HwProgressBar mWebProgressBar;
    private WebViewClient mWebViewClient;
    // webView支付内容界面布局
    private View mWebLayout;
    private LinearLayout mDownLayout;

    /**
     * progressBar may be null; the progress callback checks for that. The layout must be attached
     * before the settings are applied, because setWebContent uses the WebView found in
     * initWebView.
     */
    public PaymentWebHelper(Context context, LinearLayout downLayout, WebViewClient client, HwProgressBar progressBar) {
        this.mWebViewClient = client;
        this.mWebProgressBar = progressBar;
        this.mContext = context;
        this.mDownLayout = downLayout;
        initWebView();
        setWebContent();
    }

    private void initWebView() {
        // The layout is inflated without a parent and then added by hand, so the same View can be
        // removed and re-added later.
        mWebLayout = LayoutInflater.from(mContext).inflate(R.layout.payment_setting_web_layout, null);
        mDownLayout.addView(mWebLayout);
        mDownLayout.setGravity(Gravity.NO_GRAVITY);
        // The lookup goes through the container, so it only succeeds because the inflated layout
        // was added to it on the line above.
        mWebView = (WebView) mDownLayout.findViewById(R.id.payment_web_view);
    }

    private void setWebContent() {
        // 获取webView的设置对象
        WebSettings webSettings = mWebView.getSettings();
        // 设置安全文件权限
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setSavePassword(false);
        // JavaScript is the one capability switched on, while file, content, geolocation and
        // password saving are all switched off.
        webSettings.setJavaScriptEnabled(true);
        // 固定文字缩放比例
        webSettings.setTextZoom(MAX_TEXT_SIZE);

        // setForceDark exists from API 29 (Q), so older devices skip this step even in night mode.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && UiUtils.isNightMode()) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        // 设置缓存
        if (NetworkStatusUtil.checkNetworkStatus(mContext)) {
            // 根据cache-control获取数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 没网，离线加载，优先加载本地的缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 设置mWebViewClient
        mWebView.setWebViewClient(mWebViewClient);

        // 设置chromeClient,使页面获取加载进度并作出相应的显示
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The container only has no children after refresh cleared it. Re-adding at 100
                // shows the page again once the reload finishes. The child-count check stops the
                // same View from being added twice, which Android rejects for a view that already
                // has a parent.
                if (newProgress == MAX_PROGRESS && mDownLayout.getChildCount() == 0) {
                    mDownLayout.addView(mWebLayout);
                }
                if (mWebProgressBar != null) {
                    // For example, at 40 the bar is visible and shows 40; at 100 it is hidden.
                    mWebProgressBar.setVisibility(newProgress == MAX_PROGRESS ? View.GONE : View.VISIBLE);
                    mWebProgressBar.setProgress(newProgress);
                }
            }
        });
    }

    // WebView支付页面销毁，释放内存
    public void onDestroy() {
        LogUtils.info("destroy payment webView");
        // Loading is stopped and child views removed before destroy, and the field is then set to
        // null so the destroyed WebView is not used again.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    // 刷新页面并清除加载的布局
    public void refresh() {
        LogUtils.info("refresh payment url");
        // 调用系统webView的刷新方式
        mWebView.reload();
        // The web layout stays detached while the reload runs; the progress callback re-attaches
        // it at 100.
        mDownLayout.removeAllViews();
        mDownLayout.setGravity(Gravity.TOP);
    }

    // 设置跳转的URL
    public void setLoadUrl(String url) {
        LogUtils.info("set payment loadUrl");
        mLoadUrl = url;
        // 加载新的URL
        mWebView.loadUrl(mLoadUrl);
    }
}
