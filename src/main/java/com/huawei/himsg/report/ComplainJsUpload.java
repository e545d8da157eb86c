/*
 * Bridges a complaint web page and the app: the page calls the @JavascriptInterface methods, while
 * the host calls init and setWebview. For single chat and group chat complaints, init starts the
 * upload of the reported messages on a background thread and arms a one-count latch. The inner
 * callback releases that latch on success or failure, and complainAddInfo blocks on it before
 * filling in the report details, so the page gets them only after the upload ends. afterSubmit
 * records the submission and an analytics event, and refreshAccessToken pushes a fresh token back
 * into the page.
 */
package com.huawei.himsg.report;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainJsUpload {
    private static final String TAG = "ComplainJsUpload";

    private static final int COUNTDOWN_LATCH_NUMBER = 1;

    /**
     * Static, so it is shared by every instance. Each new instance clears any earlier true value,
     * and afterSubmit sets it only for evidence categories.
     */
    private static boolean mIsSubmit = false;

    private int mCategory;

    private ReportEntry mReportEntry;

    /**
     * Null until init runs for category 1 or 5, and it stays null for other categories, so
     * waitReportUpload returns at once for them.
     */
    private CountDownLatch mUploadLatch;

    private WebView webview;

    private boolean mIsFromBeiDouComplaint;

    public ComplainJsUpload(ReportEntry reportEntry) {
        mReportEntry = reportEntry;
        mIsSubmit = false;
        LogUtils.info(TAG, "new ComplainJSInterface create");
    }

    public static boolean isSubmit() {
        return mIsSubmit;
    }

    // Single chat (5) and group chat (1) complaints upload chat evidence first.
    private boolean isSelectedEvidence() {
        return mCategory == 5 ||
            mCategory == 1;
    }

    /**
     * Blocks the calling thread until the upload callback counts the latch down. With no latch it
     * returns at once. If interrupted, it logs and returns even though the upload may still be
     * running.
     */
    private void waitReportUpload() {
        try {
            if (mUploadLatch != null) {
                LogUtils.info(TAG, "waitReportUpload await");
                mUploadLatch.await();
                return;
            }
            LogUtils.info(TAG, "mUploadLatch is not init");
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "waitReportUpload mUploadLatch to create");
        }
    }

    @JavascriptInterface
    public void afterSubmit(String jsonString) {
        // Set before parsing, so an evidence complaint counts as submitted even when the JSON
        // below is malformed.
        if (isSelectedEvidence()) {
            mIsSubmit = true;
        }
        try {
            String complainReasonType = null;

            // Gson returns null for a null or empty string, hence the null check. Malformed JSON
            // throws JsonSyntaxException instead, which is caught below.
            Map map = new Gson().fromJson(jsonString, Map.class);
            if (map != null) {
                complainReasonType = (String) map.get("complainReasonType");
            }

            if (TextUtils.isEmpty(complainReasonType)) {
                LogUtils.warn(TAG, "afterSubmit jsonString is null");
            } else {
                LogUtils.info(TAG, "afterSubmit with complainReasonType:" + complainReasonType);
                // The event carries only the category number, for example "5" for a single chat
                // complaint. The reason type itself is only logged.
                LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
                eventMap.put("EVENT_REPORT_TARGET_TYPE", String.valueOf(mCategory));
                HaHelper.onEvent("1113", eventMap);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "afterSubmit catch JSONException");
        }
    }

    @JavascriptInterface
    public String complainAddInfo() {
        LogUtils.info(TAG, "complainAddInfo callback");
        JSONObject json = new JSONObject();
        try {
            // Added before the null check, so even without a report entry the page receives a JSON
            // object holding only appId.
            json.put("appId", "YOUR_APP_ID");
            if (mReportEntry == null) {
                return json.toString();
            }
            // Categories 2 and 6 share the story report. Categories 1 and 5 wait for the evidence
            // upload first, and any other category returns just the appId. For example, category 5
            // with the BeiDou flag set in init uses beiDouChatReport.
            switch (mCategory) {
                case 2:
                case 6:
                    ComplainUtils.storyReport(mReportEntry, mCategory, json);
                    break;
                case 8:
                    ComplainUtils.contactAccountReport(mReportEntry, json);
                    break;
                case 1:
                    // JavaScript interface calls run on a WebView background thread, not the main
                    // thread, so this wait holds only the page's call until the upload ends.
                    waitReportUpload();
                    ComplainUtils.groupChatReport(mReportEntry, json);
                    break;
                case 5:
                    waitReportUpload();
                    if (mIsFromBeiDouComplaint) {
                        ComplainUtils.beiDouChatReport(mReportEntry, json);
                    } else {
                        ComplainUtils.singleChatReport(mReportEntry, json);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException jsonException) {
            LogUtils.error(TAG, "complainAddInfo json.put failed");
        }
        String value = json.toString();
        LogUtils.info(TAG, "complainAddInfo end.");
        return value;
    }

    public int getCategory() {
        return mCategory;
    }

    public ReportEntry getReportEntry() {
        return mReportEntry;
    }

    public CountDownLatch getUploadLatch() {
        return mUploadLatch;
    }

    public WebView getWebview() {
        return webview;
    }

    /**
     * Must run before complainAddInfo for categories 1 and 5; otherwise there is no latch, and the
     * report is built without waiting for the upload. It does nothing when the report entry is
     * null, leaving the category at 0 unless setCategory changed it.
     */
    public void init(boolean isBeiDou) {
        if (mReportEntry != null) {
            mCategory = mReportEntry.getReportCategory();
            mIsFromBeiDouComplaint = isBeiDou;

            if (isSelectedEvidence()) {
                // Created before the upload is queued, so the callback finds the latch and its
                // single countDown releases the waiter.
                mUploadLatch = new CountDownLatch(COUNTDOWN_LATCH_NUMBER);
                LogUtils.info(TAG, "complainJSInterface init reportMsgUpload request");
                ThreadExecutor.getInstance().execute(() -> {
                    HwUserManager.reportMsgUpload(mReportEntry, new ReportRequestCallback());
                });
            }
        }
    }

    @JavascriptInterface
    public void refreshAccessToken() {
        LogUtils.info(TAG, "refreshAccessToken");
        // The token callback may arrive off the main thread, so the script call is posted to the
        // main looper, where WebView calls must run. setWebview has to have been called first, and
        // the token is placed inside single quotes in the script.
        CaasUtil.getAccessToken(AppHolder.getInstance().getContext(), accessToken -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String format = "window.onTokenReceive('" + accessToken + "')";
                webview.evaluateJavascript(format, null);
            }
        }));
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    public void setReportEntry(ReportEntry reportEntry) {
        mReportEntry = reportEntry;
    }

    public void setUploadLatch(CountDownLatch uploadLatch) {
        mUploadLatch = uploadLatch;
    }

    public void setWebview(WebView webview) {
        this.webview = webview;
    }

    /**
     * Counts the latch down on both outcomes, so a failed upload still unblocks complainAddInfo,
     * which then builds the report anyway.
     */
    public class ReportRequestCallback implements IRequestCallback<String> {
        /**
         * Private, yet init can still create it because it is an inner class of ComplainJsUpload.
         */
        private ReportRequestCallback() {
        }

        @Override
        public void onRequestFailure(int statusCode, String data) {
            LogUtils.info(ComplainJsUpload.TAG, "ReportRequestCallback onRequestFailure statusCode:" + statusCode);
            if (mUploadLatch != null) {
                mUploadLatch.countDown();
            }
        }

        @Override
        public void onRequestSuccess(int statusCode, String data) {
            LogUtils.info(ComplainJsUpload.TAG, "ReportRequestCallback onRequestSuccess statusCode:" + statusCode);
            if (mUploadLatch != null) {
                mUploadLatch.countDown();
            }
        }
    }
}
