/*
 * Hosts a WebView that shows a protocol page whose URL comes from the launching intent under
 * ProtocolWebHelper.KEY_WEB_URL, and finishes at once when that URL is empty. ProtocolWebHelper
 * configures and loads the WebView, while this activity's WebViewClient tracks each main-frame
 * load. A new main-frame request clears loadFailed and hides both layouts, a main-frame error sets
 * loadFailed and shows the error layout with a matching hint, and onPageFinished reveals the page
 * only while loadFailed is still false. With no network, a self-removing listener reloads once
 * connectivity returns, and tapping the error layout reloads directly. Back steps through WebView
 * history before finishing.
 */
package com.huawei.meetime.privacy;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.Locale;

public class ProtocolWebActivity extends BaseActivity {

    private static final String TAG = ProtocolWebActivity.class.getSimpleName();

    /**
     * Base size in dip. It is doubled to 28 dip as the error button's auto text size when the font
     * scale exceeds MAX_FONT_SIZE_SCALE.
     */
    private static final float DEVICE_FONT_SIZE = 14;

    private static final float MAX_FONT_SIZE_SCALE = 2.0f;

    /**
     * Error kinds that loadUrlError maps to hint strings.
     */
    private static final int ERROR_NO_NETWORK = 1;

    private static final int ERROR_CONNECTION_UNSTABLE = 2;

    private static final int ERROR_CONNET_SERVICE = 3;

    private static final int ERROR_LOAD_CONTENT = 4;

    private WebView mWebView;

    private View mEmptyLayout;

    private View mWebViewLayout;

    private TextView mEmptyText;

    private ProtocolWebHelper mWebHelper;

    private NetworkStatusManager.NetworkStatusListener mNetworkListener;

    /**
     * Written on the UI thread by the task posted from shouldInterceptRequest and by loadUrlError.
     * It is read in onPageFinished to decide whether the page layout may be shown.
     */
    private boolean loadFailed = false;

    /**
     * Dispatches clicks by view id. The back header behaves like the system back key, the error
     * button hands off to MsgAndMtUtils.setNetwork, and tapping anywhere on the error layout
     * reloads the page.
     */
    private NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.toolbar_back_header:
                    handleBackPress();
                    break;
                case R.id.empty_btn:
                    MsgAndMtUtils.setNetwork(ProtocolWebActivity.this);
                    break;
                case R.id.empty_layout:
                    if (mWebHelper != null) {
                        mWebHelper.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.info("onPageFinished loadUrlFailed:" + loadFailed);
            // When an error was reported for this load, the page layout stays hidden so the error
            // layout remains the visible one.
            if (!loadFailed) {
                if (mWebViewLayout != null) {
                    mWebViewLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            processReceivedError(request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            processReceivedHttpError(request, errorResponse);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // shouldInterceptRequest is called off the UI thread, so the reset for a new
            // main-frame load is posted with runOnUiThread. Subresource requests leave the state
            // untouched.
            if (request != null && request.isForMainFrame()) {
                runOnUiThread(() -> {
                    LogUtils.info("start load url");
                    loadFailed = false;
                    if (mEmptyLayout != null && mWebViewLayout != null) {
                        mEmptyLayout.setVisibility(View.GONE);
                        mWebViewLayout.setVisibility(View.GONE);
                    }
                });
            }
            // The default implementation returns null, so the WebView still fetches every request
            // itself.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                // The full URL is compared with the ads privacy string formatted with the current
                // language tag (for example, locale zh_CN gives zh-cn). On a match, an external
                // intent opens instead and returning true cancels the WebView navigation.
                if (getString(R.string.ads_privacy_url, getLanguageStr()).equals(url)) {
                    // 跳转到HMS中对应的intent
                    startHmsCorePrivacy("hwpps://privacy");
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

    };

    /**
     * Builds a lowercase language-country tag, for example en_US gives en-us. Language ug always
     * gets country cn whatever the locale country is, and an empty country yields the language
     * alone, for example fr.
     */
    private String getLanguageStr() {
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String country;
        if ("ug".equals(language)) {
            country = "cn";
        } else {
            country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        }
        if (!TextUtils.isEmpty(country)) {
            return language + "-" + country;
        }
        return language;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.protocol_web_activity);
        initViews();
        RingUtil.adjustMargin(this, (View) findViewById(R.id.protocol_web_activity));
    }

    @Override
    public void onDestroy() {
        // mWebHelper is null when initViews returned early for an empty URL. Listener removal is
        // attempted whether or not a no-network error ever registered it.
        if (mWebHelper != null) {
            mWebHelper.onDestroy();
        }
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        // WebView history is consumed first, so back returns to earlier pages before the activity
        // is finished.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ActivityHelper.finishActivity(this);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        // A missing extra becomes an empty string through orElse. An empty URL finishes the
        // activity before any view is wired, leaving every view field and mWebHelper null.
        String loadUrl = IntentHelper.getStringExtra(getIntent(), ProtocolWebHelper.KEY_WEB_URL).orElse("");
        if (TextUtils.isEmpty(loadUrl)) {
            LogUtils.info("load url is empty");
            ActivityHelper.finishActivity(this);
            return;
        }
        findViewById(R.id.toolbar_back_header).setOnClickListener(mClickListener);

        mWebViewLayout = findViewById(R.id.webview_layout);
        mWebView = findViewById(R.id.webview);
        HwProgressBar webProgressBar = findViewById(R.id.web_progressbar);
        initErrorLayout();
        mWebHelper = new ProtocolWebHelper(this, mWebView, mWebViewClient, webProgressBar);

        // Loading starts only here, after the error views are bound, because loadUrlError uses
        // mEmptyText and mEmptyLayout without null checks. The helper ignores URLs that
        // CommonUtils.isUrl rejects, and in that case nothing loads.
        mWebHelper.setLoadUrl(loadUrl);
    }

    private void initErrorLayout() {
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyLayout.setOnClickListener(mClickListener);
        mEmptyText = findViewById(R.id.empty_text);
        HwButton emptyBtn = findViewById(R.id.empty_btn);
        emptyBtn.setOnClickListener(mClickListener);
        // Only font scales above 2.0 switch the button to the fixed 28 dip auto size; smaller
        // scales keep the layout's own size.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            emptyBtn.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, DEVICE_FONT_SIZE * 2);
        }
    }

    private void processReceivedError(WebResourceRequest request, WebResourceError error) {
        if (request == null || error == null) {
            LogUtils.error("onReceivedError, params null");
            return;
        }
        // Only main-frame failures change the UI. The connectivity check chooses between the
        // no-network hint, which also arms the reconnect reload, and the server-connection hint.
        if (request.isForMainFrame()) {
            LogUtils.info("load error, code:" + error.getErrorCode() + ", msg:" + error.getDescription());
            if (!NetworkUtil.checkConnectivityStatus(this)) {
                loadUrlError(ERROR_NO_NETWORK);
            } else {
                loadUrlError(ERROR_CONNET_SERVICE);
            }
        } else {
            LogUtils.debug("error not main, code:" + error.getErrorCode() + ", msg:" + error.getDescription());
        }
    }

    /**
     * Setting loadFailed stops a later onPageFinished from revealing the failed page. An
     * unrecognised type leaves the hint empty, but the error layout is still shown.
     */
    private void loadUrlError(int errorType) {
        loadFailed = true;
        String errorHint = "";
        switch (errorType) {
            case ERROR_NO_NETWORK:
                errorHint = getString(R.string.hicall_tips_network_not_connected);
                refreshWhenNetAvailable();
                break;
            case ERROR_CONNECTION_UNSTABLE:
                errorHint = getString(R.string.hi_network_connection_unstable);
                break;
            case ERROR_LOAD_CONTENT:
                errorHint = getString(R.string.hi_network_get_content_fail);
                break;
            case ERROR_CONNET_SERVICE:
                errorHint = getString(R.string.hi_network_connect_server_fail);
                break;
            default:
                break;
        }
        mEmptyText.setText(errorHint);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is created lazily once and kept in mNetworkListener so that onDestroy can
     * unregister it.
     */
    private void refreshWhenNetAvailable() {
        if (mNetworkListener == null) {
            mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
                @Override public void onNetworkTypeChange(int networkType) { }

                @Override public void onAvailableChange(boolean available) {
                    // Only a change to available while the activity is still active triggers a
                    // reload. Inside the lambda, this is the listener itself, which unregisters
                    // before reloading, so each registration yields at most one reload.
                    if (available && ActivityHelper.isActivityActive(ProtocolWebActivity.this)) {
                        runOnUiThread(() -> {
                            NetworkStatusManager.getInstance().removeNetworkStatusListener(this);
                            if (mWebHelper != null) {
                                mWebHelper.refresh();
                            }
                        });
                    }
                }
            };
        }
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
    }

    private void processReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request == null || errorResponse == null) {
            LogUtils.error("onReceivedHttpError, params null");
            return;
        }

        // Main-frame HTTP errors show the content-failure hint; HTTP errors on subresources are
        // ignored without logging.
        if (request.isForMainFrame()) {
            LogUtils.info(TAG,
                    " onReceivedHttpError status:" + errorResponse.getStatusCode() + "," + errorResponse.getMimeType()
                            + "," + errorResponse.getReasonPhrase());
            loadUrlError(ERROR_LOAD_CONTENT);
        }
    }

    /**
     * Opens the URI with an ACTION_VIEW intent in a new task, so whichever installed app handles
     * that scheme receives it. The launch goes through ActivityHelper.startActivity.
     */
    private void startHmsCorePrivacy(String uriString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uriString));
        ActivityHelper.startActivity(this, intent);
    }
}
