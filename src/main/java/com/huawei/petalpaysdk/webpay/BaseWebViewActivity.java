/*
 * Hosts the payment web view and a network-error panel for subclasses, and ends a session by
 * returning an OK result whose JSON string sits under the "PayResult" extra. onCreate must run
 * first: it reads the "observerKey" extra into mListenerKey, inflates the layout, binds the views
 * and applies the web view settings, and the other methods rely on those fields. A timeout timer
 * lives in mTimer; createTimer starts it, and cancelTimer stops and clears it, which
 * showNetErrorVisible also does. Back presses walk the web history first and report a user
 * cancellation only when no history is left.
 */
package com.huawei.petalpaysdk.webpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.huawei.petalpaycheckoutsdk.R;
import com.huawei.petalpaysdk.IntentParams;
import com.huawei.petalpaysdk.LogUtil;
import com.huawei.petalpaysdk.PayResultHelper;
import com.huawei.petalpaysdk.PayUtils;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.widget.PaySafeWebView;
import com.huawei.petalpaysdk.WebChromeClientImpl;
import com.huawei.petalpaysdk.TimeoutTimer;

public class BaseWebViewActivity extends Activity implements View.OnClickListener {
    public static final String INTENT_BUNDLE_KEY_TITLE_WEB_VIEW = "title";

    public static final String INTENT_BUNDLE_KEY_URL_TO_LOAD = "intent_bundle_url";

    public PaySafeWebView mWebView;

    public LinearLayout mWebViewLayout;

    public ImageButton mNetRefreshButton = null;

    public TextView mNetErrorTextView = null;

    public Button mRefreshButton = null;

    public ProgressBar mHorProgressBar = null;

    public LinearLayout netUnavailableLayout = null;

    /**
     * Pending timeout timer, or null when none is running; cancelTimer resets it to null in every
     * case.
     */
    public CountDownTimer mTimer;

    /**
     * Read from the "observerKey" extra in onCreate before the layout is inflated; subclasses hand
     * it to the JavaScript bridge and to result builders.
     */
    public String mListenerKey;

    /**
     * Can be called repeatedly: a null timer is skipped, and the field is cleared either way, so a
     * later createTimer always starts a fresh instance.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            LogUtil.log("BaseWebViewActivity", "cancelTimer", false);
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * Must run after mWebView is bound in onCreate. JavaScript and DOM storage stay on because the
     * loaded pages run scripts, such as the subclass's self-submitting form. Text zoom is pinned
     * at 100 percent so system font scaling does not resize the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configWebViewSetting() {
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setTextZoom(100);
    }

    /**
     * Called when a page starts loading; the finish, error and url-interception callbacks stop it
     * through cancelTimer.
     */
    public void createTimer() {
        LogUtil.log("BaseWebViewActivity", "createTimer", false);
        mTimer = new TimeoutTimer(this, 20000L, 5000L);
        mTimer.start();
    }

    /**
     * Opens the system wireless settings screen. A device without that screen throws
     * ActivityNotFoundException, which is only logged, so the click then has no effect.
     */
    public void dealClickNetRefreshButton() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PayUtils.logMessage("jumpToSettings, but an activityNotFoundException occurs", false);
        }
    }

    /**
     * Decides what to show after a failed load. With an available active network, only the web
     * view area is hidden. With no active network, or one that is not available, the error panel
     * is shown and the timer is cancelled through showNetErrorVisible.
     */
    public void dealErrorNet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            LogUtil.log("BaseWebViewActivity", "dealErrorNet network is available.", false);
            mWebViewLayout.setVisibility(View.GONE);
        } else {
            LogUtil.log("BaseWebViewActivity", "dealErrorNet network is not available.", false);
            showNetErrorVisible(true);
        }
    }

    /**
     * Always reports RESULT_OK; success or failure travels only inside the JSON string stored
     * under "PayResult", so the caller has to parse it.
     */
    public void exitWebPage(String result) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("PayResult", result);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Goes back in web history when possible. Otherwise it builds a PayResult with code "30000"
     * and a cancel message, serializes it with Gson, and closes through exitWebPage.
     */
    @Override
    public void onBackPressed() {
        if (this.mWebView != null && this.mWebView.canGoBack()) {
            LogUtil.log("BaseWebViewActivity", "onBackPressed webview goback", false);
            this.mWebView.goBack();
        } else {
            LogUtil.log("BaseWebViewActivity", "finish webview page", false);
            PayResult result = PayResultHelper.PayResultBuilder.INSTANCE.createResult(
                    "30000", "payment cancelled by user");
            String jsonText = new GsonBuilder().create().toJson(result);
            exitWebPage(jsonText);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the settings button is handled here; subclasses route their other clickable views
        // first and then delegate to this method.
        if (view.getId() == R.id.petalpay_net_refresh) {
            dealClickNetRefreshButton();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("BaseWebViewActivity", "onCreate", false);
        super.onCreate(savedInstanceState);
        IntentParams intentParams = new IntentParams(getIntent());
        mListenerKey = intentParams.getStringExtra("observerKey");
        setContentView(R.layout.activity_pay_webview);
        this.netUnavailableLayout = this.findViewById(R.id.net_unavailable_ui);
        this.mNetRefreshButton = this.findViewById(R.id.petalpay_net_un);
        this.mNetErrorTextView = this.findViewById(R.id.petalpay_net_error_reason);
        this.mRefreshButton = this.findViewById(R.id.petalpay_net_refresh);
        this.mWebViewLayout = this.findViewById(R.id.webview_layout);
        this.mHorProgressBar = this.findViewById(R.id.webview_progressbar);
        this.mWebView = this.findViewById(R.id.safe_web_view);
        this.mNetRefreshButton.setOnClickListener(this);
        this.mRefreshButton.setOnClickListener(this);
        this.mNetErrorTextView.setOnClickListener(this);
        this.mWebView.setBackgroundColor(getResources().getColor(R.color.petalpay_sdk_color_bg));
        configWebViewSetting();
        this.mWebView.setWebChromeClient(new WebChromeClientImpl(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the secure flag set while paused, so the recent-apps thumbnail taken after pause
        // cannot capture the page; onResume sets it again as well.
        PayUtils.setActivitySecure(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        PayUtils.setActivitySecure(this, true);
    }

    /**
     * Switches between the web view area and the error panel, and cancels the timer first in both
     * directions, so showing either state stops the timeout. netUnavailableLayout is null-checked
     * but mWebViewLayout is not, so this needs the views that onCreate binds.
     */
    public void showNetErrorVisible(boolean isVisible) {
        LogUtil.log("BaseWebViewActivity", "showNetErrorVisible, isVisible= " + isVisible, false);
        this.cancelTimer();
        if (isVisible) {
            this.mWebViewLayout.setVisibility(View.GONE);
        } else {
            this.mWebViewLayout.setVisibility(View.VISIBLE);
        }
        if (this.netUnavailableLayout != null) {
            this.netUnavailableLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
