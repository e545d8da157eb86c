package com.huawei.petalpaysdk.widget;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Stand-in for the pay SDK's hardened web view: a plain WebView that refuses any page whose
 * certificate fails.
 */
public class PaySafeWebView extends WebView {
    public PaySafeWebView(Context context) {
        super(context);
    }

    public PaySafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A certificate error always cancels the load.
     */
    public void handleWebViewSslError(SslErrorHandler handler, SslError error, Activity activity) {
        if (handler != null) {
            handler.cancel();
        }
    }
}
