/*
 * Copies the web view's load progress into the activity's horizontal progress bar: each report
 * sets the bar's value and shows the bar until progress reaches 100.
 */
package com.huawei.petalpaysdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.huawei.petalpaysdk.webpay.BaseWebViewActivity;

/**
 * Shows the pay page's load progress in the page's progress bar, hidden once loaded.
 */
public class WebChromeClientImpl extends WebChromeClient {
    private static final int PROGRESS_DONE = 100;

    private final BaseWebViewActivity activity;

    public WebChromeClientImpl(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The activity may have no bar, so reports are ignored then.
        if (activity.mHorProgressBar == null) {
            return;
        }
        activity.mHorProgressBar.setProgress(newProgress);
        // For example, 60 shows the bar at 60, and 100 hides it.
        activity.mHorProgressBar.setVisibility(newProgress >= PROGRESS_DONE ? View.GONE : View.VISIBLE);
    }
}
