/*
 * Posts a merchant order to a payment page inside the web view and returns the page's outcome to
 * the caller as a JSON result. onCreate checks the "order" extra by sanitizing it and parsing it
 * into MercOrderApply, builds the pay-params prefix and request url, registers an H5PageJsBridge
 * under "payResultJsBridge", then calls loadPayForm. That method writes an HTML form that submits
 * itself on load. PayWebViewClient then watches the navigation that follows: a url starting with
 * payParams, or "about:blank", ends the activity with a result, and non-https urls are blocked.
 * Load and SSL errors set loadError, which onPageFinished reads to choose between showing the page
 * and dealErrorNet.
 */
package com.huawei.petalpaysdk.webpay;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.petalpaycheckoutsdk.R;
import com.huawei.petalpaysdk.entity.pay.MercOrderApply;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.IntentParams;
import com.huawei.petalpaysdk.PayResultHelper;
import com.huawei.petalpaysdk.LogUtil;
import com.huawei.petalpaysdk.PayRequestBuilder;
import com.huawei.petalpaysdk.widget.PaySafeWebView;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.HashMap;
import java.util.Map;

public class PayWebviewActivity extends BaseWebViewActivity {

    /**
     * Holds the raw extra at first, then either the sanitized JSON or an empty string when that
     * JSON did not parse into an order.
     */
    public String orderJson;

    /**
     * One client instance, set on the web view again on every loadPayForm call.
     */
    public WebViewClient mWebViewClient = new PayWebViewClient();

    /**
     * Set by the error callbacks and cleared by onPageFinished, so each flagged error is acted on
     * once.
     */
    public boolean loadError = false;

    /**
     * Url prefix that marks the return from the payment page; while it is empty,
     * shouldOverrideUrlLoading skips that check.
     */
    public String payParams = "";

    /**
     * Form action for loadPayForm and the whitelist entry given to the bridge.
     */
    public String requestUrl = "";

    /**
     * Any Throwable from the base finish is logged by class name and swallowed, so exitWebPage and
     * the early returns in onCreate never propagate it.
     */
    @Override
    public void finish() {
        try {
            super.finish();
        } catch (Throwable e) {
            LogUtil.log("PayWebviewActivity", new StringBuilder()
                    .append("exception or error occur : ")
                    .append(e.getClass().getSimpleName()).toString(), null, false);
        }
    }

    /**
     * The two retry views hide the error panel and rebuild the form. The call to super afterwards
     * handles the settings button, whose id matches neither retry id.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.petalpay_net_un || viewId == R.id.petalpay_net_error_reason) {
            this.showNetErrorVisible(false);
            loadPayForm();
        }
        super.onClick(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dispose activity creation, initialize view, initialize data.
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because it binds mWebView and the layouts and reads
        // mListenerKey, all of which are used below.
        super.onCreate(savedInstanceState);
        LogUtil.log("PayWebviewActivity", "onCreate", false);
        IntentParams intentParams = new IntentParams(getIntent());
        orderJson = intentParams.getStringExtra("order");
        Gson gson = new GsonBuilder().create();
        // A missing or empty order exits with code "30001" before any parsing.
        if (TextUtils.isEmpty(orderJson)) {
            LogUtil.log("PayWebviewActivity", "order str is empty", null, false);
            PayResult result = PayResultHelper.PayResultBuilder.INSTANCE.createResult(
                    "30001", "request params is illegal");
            exitWebPage(gson.toJson(result));
            return;
        }
        // The sanitized json is kept only if it parses into an order.
        String sanitizedJson = null;
        MercOrderApply mercOrderApply;
        try {
            // JsonSanitizer rewrites the input as well-formed JSON, and Gson then checks that it
            // maps to MercOrderApply. A failure in either step leaves mercOrderApply null.
            sanitizedJson = JsonSanitizer.sanitize(orderJson);
            mercOrderApply = new GsonBuilder().create().fromJson(sanitizedJson, MercOrderApply.class);
        } catch (JsonIOException | JsonSyntaxException e) {
            LogUtil.log("WebFormerUtil", "get mercOrderApply failed occur json exception", null, false);
            mercOrderApply = null;
        } catch (Throwable e) {
            LogUtil.log("WebFormerUtil", new StringBuilder()
                    .append("get mercOrderApply failed throwable occur :")
                    .append(e.getClass().getSimpleName()).toString(), null, false);
            mercOrderApply = null;
        }
        // Example: if Gson rejects the order, mercOrderApply is null, orderJson becomes "" and the
        // next check exits. A parsed order keeps the sanitized text, which loadPayForm later
        // embeds in the page script.
        orderJson = mercOrderApply == null ? "" : sanitizedJson;
        if (TextUtils.isEmpty(orderJson)) {
            LogUtil.log("PayWebviewActivity", "order jsonStr is illegal", null, false);
            PayResult result = PayResultHelper.PayResultBuilder.INSTANCE.createResult(
                    "30001", "request params is not jsonBody");
            exitWebPage(gson.toJson(result));
            return;
        }
        // payParams is the prefix matched in shouldOverrideUrlLoading. requestUrl becomes both the
        // form action and the bridge's whitelist, and an empty value aborts.
        payParams = PayRequestBuilder.getInstance().buildPayParams(orderJson, gson);
        requestUrl = PayRequestBuilder.getInstance().buildRequestUrl(gson, this, "createOrder");
        if (TextUtils.isEmpty(requestUrl)) {
            PayResult result = PayResultHelper.PayResultBuilder.INSTANCE
                    .createResult("30001", "requestUrl is empty");
            exitWebPage(gson.toJson(result));
            return;
        }

        // Without the web view, the bridge is not registered and the activity exits with an
        // error result.
        if (mWebView == null) {
            LogUtil.log("PayWebviewActivity", "error occured, webview is null", null, false);
            PayResult result = PayResultHelper.PayResultBuilder.INSTANCE
                    .createResult("30001", "webview is null");
            exitWebPage(gson.toJson(result));
            return;
        } else {
            // The page calls this bridge through the JavaScript name "payResultJsBridge", and the
            // bridge accepts only urls that match requestUrl.
            H5PageJsBridge svBridge = new H5PageJsBridge(mListenerKey, mWebView, requestUrl);
            mWebView.addJavascriptInterface(svBridge, "payResultJsBridge");
        }
        loadPayForm();
    }

    /**
     * Also called from onClick to retry, so each call resets the client, visibility and timer
     * state before loading again.
     */
    private void loadPayForm() {
        LogUtil.log("PayWebviewActivity", "loadData", false);
        Map<String, String> petalPayData = new HashMap<String, String>();
        petalPayData.put("payMode", "B2C");
        LogUtil.log("WebFormerUtil", "come in createPetalPayData", false);
        // Auto-submitting form that posts the order to the request url.
        StringBuilder builder = new StringBuilder();
        builder.append("<html>")
                .append("<body OnLoad=\"OnLoadEvent();\">")
                .append("<form name=\"form_name\" method=\"post\" enctype=\"application/x-www-form-urlencoded\" action=\"")
                .append(requestUrl)
                .append("\">");
        // Each map entry becomes a hidden field; with only payMode set, the form posts payMode=B2C
        // plus the paymentRequest field.
        for (Map.Entry<String, String> entry : petalPayData.entrySet()) {
            builder.append("<input type=\"hidden\" name=\"").append(entry.getKey())
                    .append("\" value='").append(entry.getValue()).append("'/>");
        }
        // On body load, the script stringifies the embedded order JSON into the paymentRequest
        // field and then submits the form.
        builder.append("<input type=\"hidden\" name=\"paymentRequest\" id='paymentRequest'/>")
                .append("</form>")
                .append("<script>")
                .append("function OnLoadEvent(){")
                .append("var paymentRequest = document.getElementById(\"paymentRequest\");")
                .append("paymentRequest.value = JSON.stringify(").append(orderJson).append(");")
                .append("document.form_name.submit();}")
                .append("</script></body></html>");
        String postData = builder.toString();
        // The client is set before loading so page start, errors and url interception are all seen
        // for the form submission. Hiding the error panel also cancels any running timer.
        mWebView.setWebViewClient(mWebViewClient);
        mWebViewLayout.setVisibility(View.VISIBLE);
        this.showNetErrorVisible(false);
        mWebView.loadData(postData, "text/html; charset=UTF-8", null);
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps a pending timer from firing after the activity
        // is gone.
        this.cancelTimer();
        super.onDestroy();
    }

    /**
     * Inner class, so each callback can reach the activity's fields, views and timer.
     */
    public class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtil.log("PayWebviewActivity", "WebView onPageFinished", false);
            mHorProgressBar.setProgress(0);
            PayWebviewActivity.this.cancelTimer();
            if (loadError) {
                loadError = false;
                PayWebviewActivity.this.dealErrorNet();
            } else {
                mWebView.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            LogUtil.log("PayWebviewActivity", "WebView onPageStarted", false);
            createTimer();
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.log("PayWebviewActivity", "WebView onReceivedError description: " + description,
                    null, false);
            loadError = true;
            PayWebviewActivity.this.cancelTimer();
            PayWebviewActivity.this.showNetErrorVisible(true);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtil.traceCall();
            PayWebviewActivity.this.cancelTimer();
            if (!TextUtils.isEmpty(payParams)) {
                if (url.startsWith(payParams)) {
                    String result = PayResultHelper.PayResultBuilder.INSTANCE
                            .createResultFromUrl(url, mListenerKey);
                    PayWebviewActivity.this.exitWebPage(result);
                    return true;
                }
            }
            if ("about:blank".equals(url)) {
                String result = PayResultHelper.PayResultBuilder.INSTANCE
                        .createResultJson(mListenerKey);
                PayWebviewActivity.this.exitWebPage(result);
                return true;
            }
            if (!URLUtil.isHttpsUrl(url)) {
                LogUtil.log("PayWebviewActivity", "url is not https, stop keep loading", null, false);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            LogUtil.log("PayWebviewActivity", new StringBuilder()
                    .append("WebView onReceivedSslError ")
                    .append(sslError.toString()).toString(), null, true);
            loadError = true;
            PayWebviewActivity.this.cancelTimer();
            if (webView instanceof PaySafeWebView) {
                ((PaySafeWebView) webView).handleWebViewSslError(sslErrorHandler, sslError, PayWebviewActivity.this);
            }
        }
    }
}
