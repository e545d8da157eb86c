/*
 * Hosts a WebView that shows a URL passed in the host activity's intent, with a toolbar, a menu
 * dialog for sharing, copying, opening, refreshing and reporting the page, and full-screen video.
 * onCreateView reads the intent extras first, may start a remote check of the URL, then configures
 * and loads the WebView and finally wires the toolbar. For whitelisted http(s) links the page gets
 * a JavaScript bridge (AndroidJsUtils) that starts contact selection, sharing, image saving and
 * image picking, and results go back to the page by loading "javascript:" URLs on the WebView.
 * Back navigation first asks the page through _Native_backListener, and media selector results
 * feed either the page's base64 image callback or the WebView file chooser callbacks.
 */
package com.huawei.himsg.browser;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.model.ShareEntity;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.himsg.R;
import com.huawei.himsg.checkurl.UrlRiskyTipsActivity;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.ImageBase64;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.official.AndroidJsListenerHelper;
import com.huawei.himsg.official.AuthenticationInfoEntity;
import com.huawei.himsg.official.HandleActivityTaskHelper;
import com.huawei.himsg.official.TaskResultEntity;
import com.huawei.himsg.report.ComplainJsUpload;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.HyperLinkUtils;
import com.huawei.himsg.utils.SweepTaskUtils;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5加载嵌套Fragment
 */
public class BrowserFragment extends Fragment {
    /**
     * Wait before the single retry of the URL check when the service answers returnCode "98".
     */
    private static final int DELAY_MILLS = 2000;

    /**
     * Wait before opening the risky-URL tips page when the URL is already cached as risky, so no
     * new request is made.
     */
    private static final int RISKY_DELAY_MILLS = 500;

    /**
     * Message code that mHandler turns into a jump to the risky-URL tips page.
     */
    private static final int GO_TO_RISK_ACTIVITY = 11;

    /**
     * Request code for the media selector opened by the WebView file chooser; its results reach
     * handleReportImage whatever the result code is.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 101;

    /**
     * Upper bound for the page-given compression percent and the default when no compression is
     * asked; also the numerator of the decode sample size in compressImage.
     */
    private static final int MAX_PERCENT = 100;

    private static final int MIN_PERCENT = 1;

    /**
     * Largest image count the page may ask for through sendBase64Image.
     */
    private static final int MAX_SELECT_NUM = 9;

    /**
     * The file chooser path lets the user pick a single item.
     */
    private static final int MAX_IMAGE_NUMBER = 1;

    private static final int MIN_SELECT_NUM = 1;

    /**
     * compressImage rejects a decoded bitmap whose width or height is at most this value.
     */
    private static final int MIN_PIXEL = 15;

    /**
     * compressImage rejects a decoded bitmap whose width or height is at least this value.
     */
    private static final int MAX_PIXEL = 4096;

    /**
     * Photo size limit handed to the media selector by sendBase64Image.
     */
    private static final long MAX_IMAGE_SIZE_LIMIT = 30L;

    private static final long MAX_IMAGE_REPORT_LIMIT = 20L;

    /**
     * Request code for images picked for the page's base64 upload; handled by procImageResult only
     * on RESULT_OK.
     */
    private static final int REQUEST_CODE_IMAGE_SELECTION = 10;

    /**
     * Passed as every size limit (general, long photo, normal photo, GIF) in selectMedia.
     */
    private static final long VIDEO_MAX_SIZE_ALLOWED = 20;

    /**
     * Entry cap of the URL-check cache; with LruCache's default size of one per entry this is a
     * count of URLs.
     */
    private static final int CACHE_LIST_SIZE = 100;

    /**
     * Activity class name resolved with Class.forName by shareToActivity.
     */
    private static final String SHARE_DISCOVERY_ACTIVITY =
            "com.huawei.moments.publish.ui.ShareToDiscoveryActivity";

    private static final String SHARE_CHAT_ACTIVITY =
            "com.huawei.message.chat.ui.share.ShareToChatActivity";

    /**
     * shouldOverrideUrlLoading lets the WebView load links starting with these prefixes itself,
     * and settingWebView enables JavaScript only when mUrl contains one of them.
     */
    private static final String TYPE_HTTP = "http://";

    private static final String TYPE_HTTPS = "https://";

    /**
     * Given to the media selector as the activity to return to after picking.
     */
    private static final String BROWSER_ACTIVITY =
            "com.huawei.himsg.browser.BrowserActivity";

    private static final String TAG = BrowserFragment.class.getSimpleName();

    private static final int MAX_PROGRESS = 100;

    private static final int TEXT_ZOOM_PERCENT = 100;

    /**
     * Intent extra key holding the URL to load; share intents also carry this class's simple name
     * under it.
     */
    private static final String PICK_URL = "pick_url";

    private static final String RETURN_TITLE = "return_title";

    private static final String SHOW_TITLE = "show_title";

    private static final String IS_BACK_FROM_H5 = "is_back_from_H5";

    private static final String SHOW_HEADER = "show_header";

    private static final String IS_IN_WHITE_LIST = "is_in_white_list";

    private static final String IS_FROM_APPLINKING = "is_from_applinking";

    private static final String FROM_COM_ID = "from_comid";

    /**
     * Data URI prefix so each encoded JPEG string can be used by the page directly as an image
     * source.
     */
    private static final String BASE64_PREFIX = "data:image/jpeg;base64,";

    /**
     * Longest invokeUrl accepted by shareTaskToStory.
     */
    private static final int MAX_LENGTH = 1000;

    private TextView mTitleTV;
    private WebView mWebView;
    /**
     * Pending callback from onShowFileChooser; answered and cleared by handleReportImage or
     * handleEmptyResult.
     */
    private ValueCallback<Uri[]> mUploadAboveCallback;
    /**
     * Pending callback from the single-Uri openFileChooser overloads; answered and cleared
     * together with mUploadAboveCallback.
     */
    private ValueCallback<Uri> mUploadCallback;
    /**
     * Menu dialog, created on the first menu click and reused after that.
     */
    private AlertDialog mAlertDialog;

    /**
     * Confirmation dialog shown before handing a non-http(s) link to another app; reset to null on
     * cancel and in onDestroy.
     */
    private AlertDialog mJumpAlertDialog;
    private View mToolbarHeader;

    private View mToolBarBackBt;

    private View mToolbarMoreBt;

    private HwProgressBar mProgressBar;

    /**
     * Set by sendBase64Image; compressImage uses it both as JPEG quality and for the decode sample
     * size 100 / percent in integer division, e.g. 30 gives 3 and 60 gives 1.
     */
    private int mCompressPercent = MAX_PERCENT;

    private View mRefreshView;
    private View mChatView;
    private View mDiscoveryView;
    private View mCopyView;
    private View mOpenView;
    private View mReportView;
    private LinearLayout mLayoutWebView;
    private FrameLayout mLayoutVideo;
    private View mPopView;
    /**
     * URL from the intent, "" if absent; loaded by initWebView, used by getUrl when the WebView
     * has no original URL, and its host is compared in onPageStarted.
     */
    private String mUrl = "";
    private String fromComId;
    private boolean mIsShowTitle;
    private boolean isShowHeader;
    private boolean mIsBackFromH5;
    private boolean mIsInWhiteList;
    /**
     * Written on the UI thread in onPageStarted and read by the JavaScript bridge methods, which
     * the WebView calls on a separate thread, hence volatile.
     */
    private volatile boolean mIsPageInWhiteList;
    /**
     * True for TOUCH_DELAY_TIME after a touch; only then does a non-http(s) navigation show the
     * jump confirmation, otherwise it is dropped silently.
     */
    private boolean mIsTouchedByUser = false;
    /**
     * Set when the page asks to close the screen; onDestroy then leaves the task listeners in
     * AndroidJsListenerHelper in place.
     */
    private boolean mIsBackFromOther;
    /**
     * Copied from the intent when a report entry is present and returned in the result set by
     * handleReportBack.
     */
    private boolean mIsChatFragmentReport;
    private boolean mIsFromApplinking;
    /**
     * Message id from the intent (0 if absent), sent as the one-element forward list to the
     * contact selector.
     */
    private long msgId;
    private boolean isNeedUrlCheck;
    /**
     * All intent extras; setShareIntentContent reads ShareType from it and copies it into share
     * intents.
     */
    private Bundle mBundle;
    private View view;
    /**
     * Makes the URL check retry at most once per fragment instance.
     */
    private boolean isRetry;
    private boolean mIsFromBeiDouComplaint;
    /**
     * Reset by settingWebView and set only for a whitelisted http(s) URL whose intent carries
     * select_chat_evidence; it decides whether the complaint bridge is added, the dark-mode choice
     * and the report result on back.
     */
    private ReportEntry mReportEntry;
    /**
     * Maps a URL to "1" once the check service reported it as risky; created lazily by whichever
     * of initCheckUrl or getReturnCode runs first.
     */
    private LruCache<String, String> lruCache;

    /**
     * Registered in onResume; passes task results to the page with an empty share list.
     */
    private AndroidJsListenerHelper.H5TaskStatusListener h5TaskStatusListener =
            (taskId, result) -> callBackJS(taskId, result, new ArrayList<>(0));

    /**
     * Registered in onResume; passes the chosen share list to the page under task id 8, the id
     * sendCard gives the contact selector.
     */
    private AndroidJsListenerHelper.SendCardListener sendCardListener = shareList -> {
        callBackJS(8, true, shareList);
    };

    /**
     * Logs an analytics event with the task id, serializes a TaskResultEntity to JSON and calls
     * the page's taskHandleCallBack with it; the call is posted to the WebView so loadUrl runs on
     * its UI thread whatever thread the listener fires on.
     */
    private void callBackJS(int taskId, boolean result, List<String> shareList) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("SWEEP_TASK_FINISH_ID", String.valueOf(taskId));
        HaHelper.onEvent("1048", linkedHashMap);
        TaskResultEntity taskResultEntity = new TaskResultEntity();
        taskResultEntity.setTaskId(taskId);
        taskResultEntity.setResult(result);
        taskResultEntity.setShareList(shareList);
        String callbackData = JsonUtils.toJson(taskResultEntity);
        LogUtils.info(TAG, "loadUrl taskHandleCallBack");
        mWebView.post(() -> {
            mWebView.loadUrl("javascript:" + "taskHandleCallBack" + "(" + callbackData + ")");
        });
    }

    /**
     * Drives the progress bar, the page-level whitelist flag and the handling of non-http(s)
     * links.
     */
    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // http and https links return false so the WebView loads them; any other scheme, or a
            // request without a URL, returns true and the WebView does nothing with it. A tel:
            // link tapped by the user shows the jump dialog, while the same link reached by a
            // script redirect with no recent touch is just dropped.
            if (request != null && request.getUrl() != null) {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith(TYPE_HTTP) || uri.toString().startsWith(TYPE_HTTPS)) {
                    return false;
                }
                if (mIsTouchedByUser) {
                    showJumpConfirmDialog(getContext(), uri.toString());
                }
                // 拦截请求，不让WebView处理;
                return true;
            } else {
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The comparison uses mUrl, the link the screen was opened with, so each new page load
            // re-evaluates the flag the bridge methods read.
            super.onPageStarted(view, url, favicon);
            // Only a page on the whitelisted link's own host is whitelisted, not a site followed from it.
            mIsPageInWhiteList = mIsInWhiteList && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost());
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private class BrowserWebChromeClient extends WebChromeClient {
        private View mView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress updates can arrive without a view; these are ignored.
            if (view == null) {
                LogUtils.info(TAG, "view is null");
                return;
            }
            super.onProgressChanged(view, newProgress);
            // Values above 100 are ignored so the bar never overflows its range.
            if (newProgress <= MAX_PROGRESS) {
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title is shown only when titles are enabled or the link is whitelisted, the
            // title is not empty, and it is not part of the current URL, which keeps a URL-like
            // fallback title from replacing the toolbar text.
            if ((!mIsShowTitle && !mIsInWhiteList) || TextUtils.isEmpty(title)
                    || view.getUrl().contains(title)) {
                return;
            }
            mTitleTV.setText(title);
        }

        /**
         * Swaps the page layout for the video container and enters full screen; mView remembers
         * the custom view so onHideCustomView knows there is something to undo.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (view == null) {
                LogUtils.info(TAG, "view is null");
                return;
            }
            super.onShowCustomView(view, callback);
            mLayoutWebView.setVisibility(View.GONE);
            mLayoutVideo.addView(view);
            mLayoutVideo.setVisibility(View.VISIBLE);
            mView = view;
            setStatusBarVisibility(true);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing was shown by onShowCustomView, so there is no layout or full-screen state to
            // restore.
            if (mView == null) {
                return;
            }
            mLayoutVideo.removeAllViews();
            mLayoutWebView.setVisibility(View.VISIBLE);
            mLayoutVideo.setVisibility(View.GONE);
            mView = null;
            setStatusBarVisibility(false);
        }

        /**
         * Returning true tells the WebView this fragment owns the callback, so it must later
         * receive a value through handleReportImage or handleEmptyResult.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtils.info(TAG, "openFileChooser enter with webView.");
            mUploadAboveCallback = filePathCallback;
            openImageChooserActivity();
            return true;
        }

        /**
         * The three single-Uri overloads all store the callback in mUploadCallback and open the
         * same chooser.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            LogUtils.info(TAG, "openFileChooser enter with capture.");
            openFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            LogUtils.info(TAG, "openFileChooser enter with acceptType.");
            openFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            LogUtils.info(TAG, "openFileChooser enter with uploadFile.");
            mUploadCallback = valueCallback;
            openImageChooserActivity();
        }
    }

    /**
     * The page is reloaded on any configuration change so its layout follows the new size or
     * orientation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mWebView != null) {
            LogUtils.info(TAG, "onConfigurationChanged reload.");
            mWebView.reload();
        }
    }

    /**
     * true enters full screen (fullscreen and translucent status flags, navigation hidden,
     * LAYOUT_STABLE dropped); false reverses this and also clears LAYOUT_NO_LIMITS. Missing
     * activity, window or decor view stops the change at that point.
     */
    private void setStatusBarVisibility(final boolean isVisibility) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (isVisibility) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        int decorViewVisibility = decorView.getSystemUiVisibility();
        int targetVisibility;
        if (isVisibility) {
            targetVisibility = decorViewVisibility & (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            targetVisibility = targetVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            targetVisibility = decorViewVisibility & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            targetVisibility = targetVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(targetVisibility);
    }

    /**
     * Must run before initCheckUrl and initWebView, because settingWebView and the load read mUrl
     * and the whitelist flag. Absent extras give "" for strings, 0 for msgId, false for most
     * flags, and true for show title and show header.
     */
    private void extractFromIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        mUrl = IntentHelper.getStringExtra(intent, PICK_URL).orElse("");
        mIsShowTitle = IntentHelper.getBooleanExtra(intent, SHOW_TITLE, true);
        isShowHeader = IntentHelper.getBooleanExtra(intent, SHOW_HEADER, true);
        mIsInWhiteList = IntentHelper.getBooleanExtra(intent, IS_IN_WHITE_LIST, false);
        mIsBackFromH5 = IntentHelper.getBooleanExtra(intent, IS_BACK_FROM_H5, false);
        mIsFromApplinking = IntentHelper.getBooleanExtra(intent, IS_FROM_APPLINKING, false);
        isNeedUrlCheck = IntentHelper.getBooleanExtra(intent, "is_need_url_check", false);
        fromComId = IntentHelper.getStringExtra(intent, FROM_COM_ID).orElse("");
        msgId = IntentHelper.getLongExtra(intent, "msgId", 0L);
        mIsFromBeiDouComplaint = IntentHelper.getBooleanExtra(intent, "from_bei_dou_complaint", false);
        IntentHelper.getExtras(intent).ifPresent(inBundle -> {
            this.mBundle = inBundle;
        });
    }

    /**
     * Handles the menu dialog items by view id and dismisses the dialog afterwards; clicks only
     * come from views inside mAlertDialog, so the dialog exists by then.
     */
    private class PopBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            if (view.getId() == R.id.pop_share_chat_label) {
                shareToActivity(SHARE_CHAT_ACTIVITY, context);
            } else if (view.getId() == R.id.pop_share_discovery_label) {
                shareToActivity(SHARE_DISCOVERY_ACTIVITY, context);
            } else if (view.getId() == R.id.pop_copy_link) {
                copyLink(context);
            } else if (view.getId() == R.id.pop_open) {
                // Hands the current URL to another app with a generic VIEW intent.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getUrl()));
                IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
                ActivityHelper.startActivity(context, intent);
            } else if (view.getId() == R.id.pop_refresh) {
                mWebView.reload();
            } else if (view.getId() == R.id.pop_report) {
                // The report screen receives the page URL in a bundle under "url".
                Bundle bundle = new Bundle();
                bundle.putString("url", getUrl());
                MessageReportHelper.startReportActivity(context, new ReportType(7, bundle));
            } else {
                LogUtils.info(TAG, " No menu ");
            }
            mAlertDialog.dismiss();
        }
    }

    /**
     * Builds "title URL" from the WebView, e.g. a title "News" gives "News " followed by the
     * original URL; an empty title or URL is left out, and both empty give "".
     */
    private String getShareUrl() {
        StringBuilder url = new StringBuilder();
        if (!TextUtils.isEmpty(mWebView.getTitle())) {
            url.append(mWebView.getTitle());
            url.append(" ");
        }

        if (!TextUtils.isEmpty(mWebView.getOriginalUrl())) {
            url.append(mWebView.getOriginalUrl());
        }
        return url.toString();
    }

    /**
     * Prefers the WebView's original URL, falls back to the URL from the intent, and returns "" if
     * both are empty.
     */
    private String getUrl() {
        String url;
        if (!TextUtils.isEmpty(mWebView.getOriginalUrl())) {
            url = mWebView.getOriginalUrl();
        } else {
            url = mUrl;
        }

        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }

    /**
     * Puts the current URL on the clipboard as plain text after showing the confirmation toast.
     */
    private void copyLink(Context context) {
        String url = getUrl();
        HiToast.makeHiText(context, R.string.msg_browser_copy_link_clipboard, Toast.LENGTH_SHORT).show();
        ClipData data = ClipData.newPlainText(null, url);
        ClipboardManager cm = context.getSystemService(ClipboardManager.class);
        if (cm != null) {
            cm.setPrimaryClip(data);
        }
    }

    /**
     * The target activity is found by class name at run time; if it cannot be loaded the error is
     * logged and nothing is started.
     */
    private void shareToActivity(String calssName, Context context) {
        try {
            Intent intent = new Intent(context, Class.forName(calssName));
            intent.setAction(Intent.ACTION_SEND);
            setShareIntentContent(intent);
            LocationFeatureInstallUtils.startActivity(context, intent);
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "initBottomMenu: ClassNotFoundException:");
        }
    }

    /**
     * ShareType in the intent extras picks the MIME type: 1 web, 2 product, 3 music, 7 quick
     * video, 8 long video, each sending all extras along; no extras or any other value falls back
     * to a plain-text share of title and URL. For example ShareType 3 sends "share/music".
     */
    private void setShareIntentContent(Intent intent) {
        if (mBundle == null) {
            fillCommHttpIntent(intent);
            return;
        }
        int shareType = BundleHelper.getInt(mBundle, "ShareType", 0);
        switch (shareType) {
            case 1:
                intent.setType("share/web");
                intent.putExtras(mBundle);
                break;
            case 2:
                intent.setType("share/product");
                intent.putExtras(mBundle);
                break;
            case 3:
                intent.setType("share/music");
                intent.putExtras(mBundle);
                break;
            case 7:
                intent.setType("share/quickvideo");
                intent.putExtras(mBundle);
                break;
            case 8:
                intent.setType("share/longvideo");
                intent.putExtras(mBundle);
                break;
            default:
                fillCommHttpIntent(intent);
                break;
        }
    }

    /**
     * Plain-text share of getShareUrl, with this class's simple name under the PICK_URL key.
     */
    private void fillCommHttpIntent(Intent intent) {
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareUrl());
        intent.putExtra(PICK_URL, TAG);
    }

    /**
     * Runs on each menu click, looking up the menu items in the inflated popup and giving each a
     * new click listener; if the popup was never inflated, nothing is wired.
     */
    private void initPop() {
        if (mPopView != null) {
            mChatView = mPopView.findViewById(R.id.pop_share_chat_label);
            mDiscoveryView = mPopView.findViewById(R.id.pop_share_discovery_label);
            mCopyView = mPopView.findViewById(R.id.pop_copy_link);
            mOpenView = mPopView.findViewById(R.id.pop_open);
            mRefreshView = mPopView.findViewById(R.id.pop_refresh);
            mReportView = mPopView.findViewById(R.id.pop_report);

            mChatView.setOnClickListener(new PopBtnOnClickListener());
            mDiscoveryView.setOnClickListener(new PopBtnOnClickListener());
            mCopyView.setOnClickListener(new PopBtnOnClickListener());
            mOpenView.setOnClickListener(new PopBtnOnClickListener());
            mRefreshView.setOnClickListener(new PopBtnOnClickListener());
            mReportView.setOnClickListener(new PopBtnOnClickListener());
        }
    }

    /**
     * Opens the menu dialog; repeated clicks that NoDuplicateClickListener reports as duplicates
     * do nothing.
     */
    private class MenuClickListener extends NoDuplicateClickListener {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View v) {
            initPop();
            // The dialog is built once from mPopView; if initDialog finds no activity the field
            // stays null and nothing is shown.
            if (mAlertDialog == null) {
                initDialog(mPopView);
            }
            if (mAlertDialog != null && !mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        }
    }

    /**
     * Needs view from onCreateView. The more button is hidden when titles are off, and without a
     * header all three controls are hidden and the header shrinks to the padding_6x height.
     */
    private void initToolbar() {
        // 初始化topbar
        mToolbarHeader = view.findViewById(R.id.chat_top_header);
        mToolBarBackBt = view.findViewById(R.id.chat_top_back_bt);
        mToolbarMoreBt = view.findViewById(R.id.chat_top_more_bt);
        mProgressBar = (HwProgressBar) view.findViewById(R.id.msg_progress_bar);
        mTitleTV = (TextView) view.findViewById(R.id.top_back_tv);
        mToolbarMoreBt.setOnClickListener(new MenuClickListener());
        if (!mIsShowTitle) {
            mToolbarMoreBt.setVisibility(View.GONE);
        }

        if (!isShowHeader) {
            mTitleTV.setVisibility(View.GONE);
            mToolBarBackBt.setVisibility(View.GONE);
            mToolbarMoreBt.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mToolbarHeader.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.padding_6x);
            mToolbarHeader.setLayoutParams(layoutParams);
        }

        mToolBarBackBt.setOnClickListener(view -> {
            handleBackPressed();
        });
    }

    private void initWebView() {
        // The popup layout for the menu dialog is inflated here, before any menu click can need
        // it.
        Optional.of(getContext()).ifPresent(context -> {
            mPopView = LayoutInflater.from(context).inflate(R.layout.msg_browser_pop, null);
        });

        mLayoutWebView = (LinearLayout) view.findViewById(R.id.msg_layout_webview);
        mLayoutVideo = (FrameLayout) view.findViewById(R.id.msg_layout_video);
        mWebView = view.findViewById(R.id.ms_webview);
        // Settings, including which JavaScript interfaces exist, are applied before the first load
        // so the first page already sees them.
        settingWebView(mWebView);

        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new BrowserWebViewClient());
        mWebView.setWebChromeClient(new BrowserWebChromeClient());
        // The back key goes through handleBackPressed only while the WebView has history;
        // otherwise the listener returns false and the activity handles the key.
        mWebView.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                handleBackPressed();
                return true;
            } else {
                return false;
            }
        });

        // Returning false leaves the touch to the WebView; the flag only records that the user
        // touched recently.
        mWebView.setOnTouchListener((v, motionEvent) -> {
            mIsTouchedByUser = true;
            v.postDelayed(() -> {
                mIsTouchedByUser = false;
            }, TOUCH_DELAY_TIME);
            return false;
        });
    }

    /**
     * How long after a touch a non-http(s) navigation counts as user-initiated.
     */
    private static final int TOUCH_DELAY_TIME = 1000;

    /**
     * handleBackPressed
     */
    public void handleBackPressed() {
        LogUtils.info(TAG, "handleBackPressed");
        mWebView.evaluateJavascript("javascript:_Native_backListener()", value -> {
            try {
                if (value != null && !TextUtils.isEmpty(value)) {
                    JSONObject json = new JSONObject(value);
                    String isDestroyH5 = json.optString("isDestroyH5");
                    String title = json.optString(TITLE);
                    // optString gives "" for a missing key, so an answer without isDestroyH5
                    // matches neither branch and the callback does nothing.
                    if (TextUtils.equals(isDestroyH5, "false") || TextUtils.equals(isDestroyH5, "null")) {
                        if (TextUtils.equals(title, "dialog")) {
                            mWebView.post(() -> {
                                mWebView.loadUrl("javascript:" + updateOrderDialog);
                            });

                        } else {
                            handleGoBack();
                        }
                    }
                    if (TextUtils.equals(isDestroyH5, "true")) {
                        Intent intent = new Intent();
                        intent.putExtra(RETURN_TITLE, title);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        // Marks a page-driven exit so onDestroy keeps the task listeners for the
                        // caller.
                        mIsBackFromOther = true;
                        ActivityHelper.finishActivityWithoutAnim(getActivity());
                    }
                } else {
                    handleGoBack();
                }
            } catch (JSONException e) {
                LogUtils.error(TAG, "handleBackPressed catch JSONException.");
                if (mIsBackFromH5) {
                    handleGoBack();
                }
            }
        });
        if (!mIsBackFromH5) {
            handleGoBack();
        }
    }

    /**
     * handleGoBack
     */
    private void handleGoBack() {
        // After a complaint was submitted, the report result is set before leaving so the caller
        // receives it.
        if (ComplainJsUpload.isSubmit()) {
            handleReportBack();
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mIsFromApplinking) {
            // A screen opened from an applinking entry with no history goes to the chat with
            // fromComId if that thread exists, or to the main message tab otherwise; the database
            // lookup runs off the UI thread and the screen closes afterwards.
            ThreadExecutor.getInstance().execute(() -> {
                    Optional<ThreadItem> optional =
                            MessageDbManager.getInstance().queryThreadByRecipient(fromComId);
                    if (optional.isPresent()) {
                        ThreadItem thread = optional.get();
                        // The thread found is opened as an official account chat.
                        thread.setAccountType(OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue());
                        ActivityStartUtils.startMessageChatActivity(getContext(), thread);
                    } else {
                        Intent intent = MainPageUtils.getMainActivityIntent(getContext(),
                                IAppContract.TabsType.MESSAGE.getIndex());
                        ActivityHelper.startActivity(getContext(), intent);
                    }
                    ActivityHelper.finishActivity(getActivity());
                });
        } else {
            ActivityHelper.finishActivity(getActivity());
        }
    }

    /**
     * Returns the report category and the chat-fragment flag to the caller; without a report entry
     * no result is set.
     */
    private void handleReportBack() {
        LogUtils.info(TAG, "onBackPressed handleReportBack");
        if (mReportEntry != null) {
            Intent intent = new Intent();
            intent.putExtra("chat_fragment_report", mIsChatFragmentReport);
            intent.putExtra("complain_entry_type", mReportEntry.getReportCategory());
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + "resultCode: " + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_IMAGE_SELECTION) {
            procImageResult(data);
        }
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            handleReportImage(resultCode, data);
        }
    }

    /**
     * Reads the "selected media" JSON list of MediaEntity and collects their paths; without the
     * extra the list is empty and the page receives an empty image array.
     */
    private void procImageResult(Intent intent) {
        Optional<String> mediaStr = IntentHelper.getStringExtra(intent, "selected media");
        List<String> imagePathList = new ArrayList<>();
        mediaStr.ifPresent(mediaStrRes -> {
            List<MediaEntity> mediaList = new ArrayList<>();
            mediaList.addAll(JsonUtils.fromJson(mediaStrRes, new MediaTypeToken().getType()));
            for (MediaEntity mediaEntity : mediaList) {
                imagePathList.add(mediaEntity.getPath());
            }
        });
        imageTurnToBase64(imagePathList);
    }

    /**
     * Converts every path in order; an empty path stops the whole batch and nothing is sent to the
     * page. Images that fail to decode or are out of range are sent as "invalid image" entries,
     * and the array is passed to the page's setImageUrl.
     */
    private void imageTurnToBase64(List<String> imagePathList) {
        List<ImageBase64> imageBase64List = new ArrayList<>();
        for (String imagePath : imagePathList) {
            if (TextUtils.isEmpty(imagePath)) {
                LogUtils.error(TAG, "imageTurnToBase64 : imagePath is empty");
                return;
            }

            ImageBase64 compressImage = compressImage(imagePath);
            if (compressImage == null) {
                LogUtils.error(TAG, "imageTurnToBase64 : imageBase64 is empty");
                return;
            }
            imageBase64List.add(compressImage);
        }

        mWebView.post(() -> {
            String imageArrayJson = JsonUtils.toJson(imageBase64List);
            mWebView.loadUrl("javascript:" + setImageUrl + "(" + imageArrayJson + ")");
        });
    }

    /**
     * Decodes with inSampleSize 100 / mCompressPercent, checks the decoded size, re-encodes as
     * JPEG at mCompressPercent quality and returns it as a prefixed base64 string without line
     * breaks. With 50 percent a 3000x2000 photo decodes to 1500x1000 and is encoded at quality 50;
     * since the size check runs after subsampling, a 6000-pixel-wide photo passes at 50 percent
     * but not at 100.
     */
    private ImageBase64 compressImage(String imagePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;

        option.inSampleSize = MAX_PERCENT / mCompressPercent;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
        if (bitmap == null) {
            LogUtils.error(TAG, "compressImage : bitmap is null");
            return new ImageBase64("invalid image");
        }
        if (bitmap.getWidth() <= MIN_PIXEL || bitmap.getWidth() >= MAX_PIXEL
                    || bitmap.getHeight() <= MIN_PIXEL || bitmap.getHeight() >= MAX_PIXEL) {
            return new ImageBase64("invalid image");
        }
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mCompressPercent, byteArrayOutputStream);
            String encodeStr = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
            encodeStr = BASE64_PREFIX + encodeStr;
            return new ImageBase64(encodeStr);
        } catch (IOException e) {
            LogUtils.error(TAG, "byteArrayOutputStream close stream IOException");
        }
        return new ImageBase64("invalid image");
    }

    /**
     * A non-OK result or a missing "selected media" extra answers with null. Otherwise each path
     * becomes a file Uri and the array goes to mUploadAboveCallback while the first Uri goes to
     * mUploadCallback, whichever of them is set; both are cleared afterwards.
     */
    private void handleReportImage(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            handleEmptyResult();
            return;
        }
        Optional<String> mediaStrOpt = IntentHelper.getStringExtra(intent, "selected media");
        String mediaStr = mediaStrOpt.orElse(null);
        if (mediaStr == null) {
            LogUtils.info(TAG, "mediaStrOpt.isEmpty");
            handleEmptyResult();
            return;
        }
        List<MediaEntity> mediaList = new ArrayList<>();
        mediaList.addAll(JsonUtils.fromJson(mediaStr, new MediaTypeToken().getType()));
        Uri[] uriArr = null;
        if (!mediaList.isEmpty()) {
            uriArr = new Uri[mediaList.size()];
            for (int i = 0; i < mediaList.size(); i++) {
                uriArr[i] = Uri.fromFile(new File(mediaList.get(i).getPath()));
            }
        }
        if (uriArr == null || uriArr.length == 0) {
            LogUtils.info(TAG, "pathList.isEmpty");
            handleEmptyResult();
        } else if (uriArr.length > 1) {
            LogUtils.info(TAG, "pathList.size() > 1");
            if (mUploadAboveCallback != null) {
                mUploadAboveCallback.onReceiveValue(uriArr);
            }
            if (mUploadCallback != null) {
                mUploadCallback.onReceiveValue(uriArr[0]);
            }
        } else {
            LogUtils.info(TAG, "pathList.size() = 1");
            if (mUploadCallback != null) {
                mUploadCallback.onReceiveValue(uriArr[0]);
            }
            if (mUploadAboveCallback != null) {
                mUploadAboveCallback.onReceiveValue(uriArr);
            }
        }
        clearCallback();
    }

    /**
     * Gives null to one pending callback, preferring the array form, then clears both so the next
     * chooser starts fresh.
     */
    private void handleEmptyResult() {
        if (mUploadAboveCallback != null) {
            mUploadAboveCallback.onReceiveValue(null);
        } else if (mUploadCallback != null) {
            mUploadCallback.onReceiveValue(null);
        } else {
            LogUtils.info(TAG, "handleEmptyResult else.");
        }
        clearCallback();
    }

    private void clearCallback() {
        mUploadAboveCallback = null;
        mUploadCallback = null;
    }

    /**
     * Order matters: extractFromIntent fills mUrl and the flags used by the check and settings,
     * and initToolbar assigns mProgressBar and mTitleTV, which the WebView client callbacks use
     * once they run on the main thread after this method returns.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.msg_browser, container, false);
        mIsBackFromOther = false;
        extractFromIntent();
        if (isNeedUrlCheck) {
            initCheckUrl(getContext(), mUrl);
        }
        initWebView();
        initToolbar();
        return view;
    }

    /**
     * A URL cached as risky skips the network and opens the tips page after RISKY_DELAY_MILLS;
     * otherwise securityUrlCheck runs on a background thread. With mHandler already null the
     * request is still made and its result is not acted on.
     */
    private void initCheckUrl(Context context, String url) {
        if (lruCache == null) {
            lruCache = new LruCache<>(CACHE_LIST_SIZE);
        }
        if (mHandler == null || !"1".equals(lruCache.get(url))) {
            ThreadExecutor.getInstance().execute(() -> {
                securityUrlCheck(context, url);
            });
        } else {
            LogUtils.info(TAG, "url is in cache, no need to request");
            mHandler.postDelayed(() -> {
                gotoRiskyUrlActivity(context);
            }, RISKY_DELAY_MILLS);
        }
    }

    /**
     * Parses returnCode from the service answer. "1" caches the URL and posts GO_TO_RISK_ACTIVITY;
     * the first "98" schedules one more check after DELAY_MILLS, a second "98" reports an event;
     * any other code is only logged. Unparsable JSON or a missing returnCode leaves "0", and a
     * null mHandler (after onDestroy) also returns "0" without parsing.
     */
    private String getReturnCode(String retString, Context context, String url) {
        if (mHandler == null) {
            LogUtils.warn(TAG, "getReturnCode: mHandler is null! ");
            return "0";
        }
        String code = "0";
        try {
            JSONObject jsonObject = new JSONObject(retString);
            code = jsonObject.getString("returnCode");
            if ("1".equals(code)) {
                if (lruCache == null) {
                    lruCache = new LruCache<>(CACHE_LIST_SIZE);
                }
                lruCache.put(url, "1");
                mHandler.sendEmptyMessage(GO_TO_RISK_ACTIVITY);
            } else if ("98".equals(code) && !isRetry) {
                mHandler.postDelayed(() -> {
                    securityUrlCheck(context, url);
                }, DELAY_MILLS);
                isRetry = true;
            } else if ("98".equals(code) && isRetry) {
                HyperLinkUtils.reportUrlCheckEvent(code, 1);
            } else {
                LogUtils.info(TAG, "getReturnCode: ");
            }
        } catch (JSONException e) {
            LogUtils.warn(TAG, "json parse failed");
        }
        LogUtils.info(TAG, "securityUrlCheck request success, returnCode: " + code);
        return code;
    }

    /**
     * Opens the tips page and closes this screen without animation, so the risky URL stays
     * unloaded in view.
     */
    private void gotoRiskyUrlActivity(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "context is null");
            return;
        }
        Intent intent = new Intent(context, UrlRiskyTipsActivity.class);
        ActivityStartHelper.startActivity(context, intent);
        ActivityHelper.finishActivityWithoutAnim(getActivity());
    }

    /**
     * Only resultCode 0 has a body to parse; any resultCode is reported with the code found ("0"
     * when none), so a repeated "98" is reported both here and in getReturnCode.
     */
    private void handleResult(int resultCode, Bundle result, String url, Context context) {
        String retCode = "0";
        if (resultCode == 0) {
            String retString = BundleHelper.getString(result, "result", "");
            retCode = getReturnCode(retString, context, url);
        } else {
            LogUtils.info(TAG, "securityUrlCheck request failed，resultCode:" + resultCode);
        }

        HyperLinkUtils.reportUrlCheckEvent(retCode, resultCode);
    }

    /**
     * Sends the URL to the "/dsc-mcs-service/v1/securityurls" endpoint through the register
     * service, with the answer routed to handleResult. Without a bound service it returns without
     * reporting; a RemoteException is reported as "3" with result 1.
     */
    private void securityUrlCheck(Context context, String url) {
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.error(TAG, "securityUrlCheck fail for unbind service ");
            return;
        }
        String requestData = GsonUtils.parseJsonString(HyperLinkUtils.getSecurityUrlCheckData(url));
        try {
            registerService.userCommonRequest("/dsc-mcs-service/v1/securityurls", requestData, TAG,
                    new HwResponseCallback() {
                        @Override
                        public void processCallback(int resultCode, String message, Bundle result) {
                            handleResult(resultCode, result, url, context);
                        }
                    });
        } catch (RemoteException e) {
            LogUtils.error(TAG, "securityUrlCheck RemoteException!");
            HyperLinkUtils.reportUrlCheckEvent("3", 1);
        }
    }

    /**
     * mReportEntry is reset so only this call decides it. JavaScript is on only when mUrl contains
     * an http or https prefix; whitelisted links also get the auth bridge, and with a
     * select_chat_evidence report entry the complaint bridge as well. If no activity is attached
     * at that point, the method returns before the DOM storage, media, viewport, zoom and
     * dark-mode settings are applied.
     */
    private void settingWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }

        // 文件路径相关配置，根据业务需求。
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);

        // 拒绝普通 WebView 获取地理位置。
        settings.setGeolocationEnabled(false);

        // 拒绝保存密码到 WebView。
        settings.setSavePassword(false);
        mReportEntry = null;
        if (mUrl.contains(TYPE_HTTP) || mUrl.contains(TYPE_HTTPS)) {
            // 开放给 H5 的 JavaScript 接口，只有 http 和 https 协议链接才开启
            settings.setJavaScriptEnabled(true);
            if (mIsInWhiteList) {
                webView.addJavascriptInterface(new AndroidJsUtils(getContext()), AUTHJSINTERFACE);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = activity.getIntent();
                mReportEntry = IntentHelper.getParcelableExtra(intent, "select_chat_evidence", ReportEntry.class, null);
                if (mReportEntry != null) {
                    mIsChatFragmentReport = IntentHelper.getBooleanExtra(intent, "chat_fragment_report", false);
                    LogUtils.info(TAG, "settingWebView: complainJSInterface category: " + mReportEntry.getReportCategory()
                            + ", tag: " + mIsChatFragmentReport);
                    // The WebView's state is not saved with the view hierarchy while the complaint
                    // bridge is in use.
                    webView.setSaveEnabled(false);
                    ComplainJsUpload complainJsUpload = new ComplainJsUpload(mReportEntry);
                    complainJsUpload.setWebview(webView);
                    complainJsUpload.init(mIsFromBeiDouComplaint);
                    webView.addJavascriptInterface(complainJsUpload, COMPLAINJSINTERFACE);
                    LogUtils.info(TAG, "addJavascriptInterface complainJSInterface end.");
                }
            }
        } else {
            // 非 Http 协议链接禁用脚本功能
            settings.setJavaScriptEnabled(false);
        }

        // 开启 DOM Storage。
        settings.setDomStorageEnabled(true);

        settings.setLoadsImagesAutomatically(true);

        // 自动播放音视频。
        settings.setMediaPlaybackRequiresUserGesture(false);

        // HTTPS 媒体文件也可以在 HTTP 页面中自动播放。
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 支持 viewport。
        settings.setUseWideViewPort(true);

        // 自适应屏幕。
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 禁止文字缩放。
        settings.setTextZoom(TEXT_ZOOM_PERCENT);

        setDarkMode(settings);
    }

    /**
     * On Android Q and later, a complaint page in night mode is forced dark, and a whitelisted
     * page without a report entry is kept light; other pages keep the WebView default.
     */
    private void setDarkMode(WebSettings settings) {
        if (mReportEntry != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && UiUtils.isNightMode()) {
            settings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mIsInWhiteList && mReportEntry == null) {
            settings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * Dismisses both dialogs, destroys the WebView, clears the shared task listeners unless the
     * page closed the screen itself, and drops pending handler work. Setting mHandler to null
     * makes a late URL-check answer stop in getReturnCode instead of opening the tips page.
     */
    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        if (mJumpAlertDialog != null && mJumpAlertDialog.isShowing()) {
            mJumpAlertDialog.dismiss();
            mJumpAlertDialog = null;
        }

        if (mWebView != null) {
            mWebView.destroy();
        }

        if (!mIsBackFromOther) {
            AndroidJsListenerHelper.getInstance().clearTaskStatusListener();
            AndroidJsListenerHelper.getInstance().cleanTaskStatusList();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        super.onDestroy();
    }

    /**
     * Pauses the WebView along with the fragment.
     */
    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
        if (mWebView != null) {
            mWebView.onResume();
        }
        AndroidJsListenerHelper.getInstance().setTaskStatusListener(h5TaskStatusListener);
        AndroidJsListenerHelper.getInstance().setSendCardListener(sendCardListener);
    }

    /**
     * refreshTitle
     *
     * @param title title
     */
    public void refreshTitle(String title) {
        mTitleTV.setText(title);
    }

    /**
     * The theme id is looked up by name; getIdentifier returns 0 when it is missing, which makes
     * AlertDialog.Builder use the default alert theme. The cancel button only dismisses, and the
     * show listener colours it once the dialog is visible and the fragment is still active.
     */
    private void initDialog(View view) {
        Context context = getActivity();
        if (context == null) {
            LogUtils.error(TAG, "onCreateDialog: inactive");
            return;
        }

        int alertDialogThemeID = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        mAlertDialog = new AlertDialog.Builder(context, alertDialogThemeID).create();
        mAlertDialog.setView(view);
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getResources().getString(android.R.string.cancel),
                    (dialog, which) -> dialog.dismiss());
        mAlertDialog.setOnShowListener(dialog -> {
            FragmentActivity activity = getActivity();
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                return;
            }
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
    }

    /**
     * Goes on only when no jump dialog is showing. It resolves which app would open the link,
     * shows a toast when none can, returns silently when the app label is empty, and otherwise
     * asks the user, naming the app, before starting it.
     */
    private void showJumpConfirmDialog(Context context, String urlLink) {
        if (mJumpAlertDialog == null || !mJumpAlertDialog.isShowing()) {
        } else {
            LogUtils.warn(TAG, "Dialog is showing");
            return;
        }

        Intent showWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
        // NEW_TASK is set so the target app opens in its own task rather than on top of this
        // screen.
        showWebIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentExApi.create().addHwFlags(showWebIntent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);

        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(showWebIntent, PackageManager.MATCH_ALL);
        if (resolveInfo == null) {
            Toast.makeText(context, R.string.msg_share_app_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence appLabel = resolveInfo.loadLabel(packageManager);
        if (TextUtils.isEmpty(appLabel)) {
            LogUtils.error(TAG, "Get appname failed");
            return;
        }
        String alertMessage = context.getString(R.string.im_share_chat_jump_dialog_messsage, appLabel.toString());

        int alertDialogThemeID = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                null, null);

        mJumpAlertDialog = new AlertDialog.Builder(context, alertDialogThemeID).create();
        mJumpAlertDialog.setCancelable(true);
        mJumpAlertDialog.setMessage(alertMessage);
        mJumpAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getResources().getString(R.string.dialog_cancel), (dialog, which) -> {
                    if (dialog == null) {
                        mJumpAlertDialog = null;
                        return;
                    }
                    dialog.dismiss();
                    mJumpAlertDialog = null;
                });

        // AlertDialog buttons dismiss the dialog on their own, so after confirming, the field
        // keeps a dialog that is no longer showing and the next link passes the showing check.
        mJumpAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getResources().getString(R.string.dialog_confirm),
                (dialog, which) -> {
            ActivityHelper.startActivity(context, showWebIntent);
                });
        mJumpAlertDialog.setOnShowListener(dialog -> {
            FragmentActivity activity = getActivity();
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }

            mJumpAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColorStateList(activity, R.color.basic_theme_color));
            mJumpAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColorStateList(activity, R.color.basic_theme_color));
        });
        mJumpAlertDialog.show();
    }

    /**
     * Captures the generic List<MediaEntity> type so JsonUtils.fromJson can rebuild the selector's
     * "selected media" JSON.
     */
    public static class MediaTypeToken extends TypeToken<List<MediaEntity>> {
        private MediaTypeToken() {
        }
    }

    /**
     * Opens the picker at once when the preview permissions are held; otherwise they are
     * requested, and a denial answers the pending file chooser callback with null so the WebView
     * is not left waiting.
     */
    private void openImageChooserActivity() {
        LogUtils.info(TAG, "openImageChooserActivity enter .");
        MediaSelector mediaSelector = MediaSelector.create(this);
        SelectionConfig.LimitType limitType = SelectionConfig.LimitType.MIOV;
        PermissionManager instance = PermissionManager.getInstance(AppHolder.getInstance().getContext());
        List<String> permissionList = PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS;
        if (instance.checkRelationPermission(permissionList)) {
            //有权限，走自己的流程
            selectMedia(mediaSelector, limitType);
        } else {
            //无权限，走HiUIUIKit流程
            PermissionManager.getInstance(AppHolder.getInstance().getContext())
                    .requestRelatedPermissions(permissionList, new CheckPermissionCallback() {
                        @Override
                        public void onDenied(List<String> failedUsedPermissions) {
                            LogUtils.info(TAG, "openImageChooserActivity no permission granted");
                            handleEmptyResult();
                        }

                        @Override
                        public void onGranted() {
                            LogUtils.info(TAG, "openImageChooserActivity permission granted");
                            selectMedia(mediaSelector, limitType);
                        }
                    });
        }
    }

    /**
     * One item, MIOV limit type, camera capture allowed; the result returns through
     * onActivityResult under FILE_CHOOSER_RESULT_CODE.
     */
    private void selectMedia(MediaSelector mediaSelector, SelectionConfig.LimitType limitType) {
        mediaSelector.setLimitNumber(MAX_IMAGE_NUMBER)
                .setLimitType(limitType)
                .setLimitSize(VIDEO_MAX_SIZE_ALLOWED)
                .setLongPhotoLimitSize(VIDEO_MAX_SIZE_ALLOWED)
                .setNormalPhotoLimitSize(VIDEO_MAX_SIZE_ALLOWED)
                .setGifLimitSize(VIDEO_MAX_SIZE_ALLOWED)
                .setSupportCapture(true)
                .setNextActivityName(BROWSER_ACTIVITY, "com.huawei.meetime")
                .startForResult(FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Runs on the main looper so the URL-check answer, whatever thread it arrives on, opens the
     * tips page from the UI thread; it exists from construction until onDestroy sets it to null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == GO_TO_RISK_ACTIVITY) {
                LogUtils.info(TAG, "handle GO_TO_RISK_ACTIVITY");
                gotoRiskyUrlActivity(getContext());
            }
        }
    };

    /**
     * AndroidJSUtils
     */
    public class AndroidJsUtils {
        private static final String MESSAGE_FORWARD_SELECT_ACTIVITY =
                "com.huawei.message.chat.ui.forward.MessageForwardSelectActivity";

        private static final String RISKCONTROL_NUMBER_PREFIX = "0086";

        private static final String CHINESE_NUMBER_PREFIX = "+86";

        public static final String FORWARD_MESSAGE_ID_LIST = "forward_message_id_list";
        public static final String FORWARD_MODE = "forward_mode";
        public static final String IS_FROM_SEND_CARD = "isFromSendCard";
        public static final String IS_FROM_REQUEST_CARD = "isFromRequestCard";
        public static final String CARD_TITLE = "cardTitle";
        public static final String CARD_CONTACT_NUM_LIMIT = "cardContactNumLimit";
        private static final int FORWARD_MODE_INDIVIDUAL = 0;
        private static final int MAX_FORWARD_NUM = 9;
        private static final String TAG = "AndroidJsUtils";
        private Context mContext;

        /**
         * Java 和 JavaScript 交互入口
         * 所有在js中调用的方法需要加上@JavascriptInterface注解
         *
         * @param context mContext
         */
        public AndroidJsUtils(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void sendCard(int contactNumLimit, String cardTitle) {
            LogUtils.info(TAG, "start to send Card");
            // Caps the count at MAX_FORWARD_NUM, e.g. 12 becomes 9.
            contactNumLimit = contactNumLimit > MAX_FORWARD_NUM ? MAX_FORWARD_NUM : contactNumLimit;
            goToContactsSelectActivity(contactNumLimit, true, false, cardTitle, 8);
        }

        @JavascriptInterface
        public void requestCard(String cardTitle) {
            LogUtils.info(TAG, "start to request Card");
            // Request-card flow with up to 9 contacts under task id 9.
            goToContactsSelectActivity(9, false, true, cardTitle, 9);
        }

        /**
         * Opens the forward-select activity in this app's package with the one-message id list,
         * individual forward mode, the card flags and title, the contact limit, and the task id
         * that later comes back through the task listeners.
         */
        private void goToContactsSelectActivity(int maxNum, boolean isFromSendCard,
                                                boolean isFromRequestCard, String cardTitle, int taskId) {
            List<Long> messageIdList = new ArrayList<>();
            messageIdList.add(BrowserFragment.this.msgId);
            String messageIdListStr = JsonUtils.toJson(messageIdList);

            Bundle bundle = new Bundle();
            bundle.putString(FORWARD_MESSAGE_ID_LIST, messageIdListStr);
            bundle.putInt(FORWARD_MODE, FORWARD_MODE_INDIVIDUAL);
            bundle.putBoolean(IS_FROM_SEND_CARD, isFromSendCard);
            bundle.putBoolean(IS_FROM_REQUEST_CARD, isFromRequestCard);
            bundle.putString(CARD_TITLE, cardTitle);
            bundle.putInt(CARD_CONTACT_NUM_LIMIT, maxNum);
            bundle.putBoolean("is_sweep_task", true);
            bundle.putInt("task_id", taskId);
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), MESSAGE_FORWARD_SELECT_ACTIVITY);
            intent.putExtras(bundle);
            ActivityHelper.startActivity(BrowserFragment.this.getActivity(), intent);
        }

        /**
         * Returns "" unless the current page is on the whitelisted link's host. Otherwise it fills
         * the entity from queryCaasExtrasData with account, device, app version and reporting
         * support, and gives the contact as a SHA-256 digest of the normalized phone number rather
         * than the number itself.
         */
        @JavascriptInterface
        public String accessAuthenticationInfo() {
            LogUtils.info(TAG, "accessAuthenticationInfo");
            if (!mIsPageInWhiteList) {
                return "";
            }
            String  accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            int deviceType = AccountUtils.getDeviceType();
            String comId = AccountUtils.getCurrentUser().get().getComId();
            String deviceId = TelephonyUtil.getUnEncryptDeviceId();
            String deviceCategory = TelephonyUtil.getSystemModel();
            String phoneNumber = SharedPreferencesUtils.getPhoneNumber(mContext);
            phoneNumber = handlePhoneNumber(phoneNumber);
            String contactInformation = SweepTaskUtils.getSHA256Digest(phoneNumber);

            AuthenticationInfoEntity entity =
                    HandleActivityTaskHelper.queryCaasExtrasData(AppHolder.getInstance().getContext());
            entity.setAccountId(accountId);
            entity.setDeviceType(deviceType);
            entity.setComId(comId);
            entity.setDeviceId(deviceId);
            entity.setDeviceCategory(deviceCategory);
            entity.setContactInformation(contactInformation);
            entity.setAppVersion(CaasUtil.getAppVersion(AppHolder.getInstance().getContext()));
            entity.setIsSupportReport(HaHelper.isSupportHaOnReport());
            return JsonUtils.toJson(entity);
        }

        /**
         * A number starting with "+86" has that prefix replaced by "0086", e.g. "+86" followed by
         * digits becomes "0086" followed by the same digits; empty or other numbers are returned
         * unchanged.
         */
        private String handlePhoneNumber(String phoneNumber) {
            if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith(CHINESE_NUMBER_PREFIX)) {
                phoneNumber = phoneNumber.replace(CHINESE_NUMBER_PREFIX, RISKCONTROL_NUMBER_PREFIX);
            }
            return phoneNumber;
        }

        /**
         * Returns as a JSON array only the stored task results whose id is 2 or 3, skipping null
         * entries.
         */
        @JavascriptInterface
        public String callTaskResult() {
            ArrayList<TaskResultEntity> taskResultEntityList =
                    AndroidJsListenerHelper.getInstance().getTaskStatusList();
            ArrayList<TaskResultEntity> newTaskEntityList = new ArrayList<>();
            for (TaskResultEntity taskResultEntity : taskResultEntityList) {
                if (taskResultEntity != null &&
                        (taskResultEntity.getTaskId() == 2 || taskResultEntity.getTaskId() == 3)) {
                    newTaskEntityList.add(taskResultEntity);
                }
            }

            return JsonUtils.toJson(newTaskEntityList);
        }

        /**
         * Returns 0 without registering when an argument is empty or the account is not the
         * signed-in one; otherwise it returns whatever handleH5ActivityTask returns.
         */
        @JavascriptInterface
        public int registerTaskFinishEventCallback(
                String account, String activityId, int taskId, String callbackUrl) {
            LogUtils.info(TAG, "registerTaskFinishEventCallback, activityId : " + activityId
                    + "taskId : " + taskId);
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(callbackUrl)
                    || !TextUtils.equals(AccountUtils.getAccountId(mContext), account)) {
                return 0;
            }
            return HandleActivityTaskHelper.getInstance(mContext).handleH5ActivityTask(BrowserFragment.this.getActivity(),
                    activityId, taskId, callbackUrl);
        }

        /**
         * Returns "shareToStory" at once in every case; decoding and opening the story editor
         * happen in the background.
         */
        @JavascriptInterface
        public String shareToStory(String base64ImageData) {
            LogUtils.info(TAG, "Share to story");
            if (TextUtils.isEmpty(base64ImageData)) {
                LogUtils.error(TAG, "the base64Image of share to story is empty");
                return "shareToStory";
            }
            startStoryEditActivity(base64ImageData,  "");
            return "shareToStory";
        }

        /**
         * Contact selection for sharing a task, up to MAX_FORWARD_NUM contacts under task id 6.
         */
        @JavascriptInterface
        public void shareTaskToMessage() {
            LogUtils.info(TAG, "Share task to message chat");
            goToContactsSelectActivity(MAX_FORWARD_NUM, false, false,
                    "", 6);
        }

        /**
         * Needs both an image and an invoke URL of at most MAX_LENGTH characters; otherwise it
         * logs and does nothing.
         */
        @JavascriptInterface
        public void shareTaskToStory(String base64Image, String invokeUrl) {
            LogUtils.info(TAG, "Share task to story");
            if (TextUtils.isEmpty(base64Image) || TextUtils.isEmpty(invokeUrl)
                    || invokeUrl.length() > MAX_LENGTH) {
                LogUtils.error(TAG, "the base64Image or applinkingUrl of share to task story is empty");
                return;
            }
            startStoryEditActivity(base64Image, invokeUrl);
        }

        /**
         * Decodes the image on a background thread and opens the post editor on the UI thread only
         * if the fragment is still active; a failed decode shows the save-failed toast. The string
         * returned does not wait for this.
         */
        @JavascriptInterface
        public String shareToPost(String shareTitle, String shareContent, String shareUrl, String base64Image, String invokeUrl) {
            LogUtils.info(TAG, "share to post");
            ThreadExecutor.getInstance().execute(() -> {
                Optional<List<MediaEntity>> optional = FileUtils.saveImageToLocal(false, base64Image);
                if (!optional.isPresent() || CollectionHelper.isEmpty(optional.get())) {
                        LogUtils.warn(TAG,  "shareToPost wrong base 64");
                        showErrorToast();
                    } else {
                        Optional.ofNullable(getActivity()).ifPresent(activity -> {
                            activity.runOnUiThread(() -> {
                                if (!ActivityHelper.isFragmentActive(BrowserFragment.this)) {
                                    return;
                                }
                                ShareEntity shareEntity = new ShareEntity();
                                shareEntity.setTitle(shareTitle);
                                shareEntity.setContent(shareContent);
                                shareEntity.setShareUrl(shareUrl);
                                ActivityStartUtils.startPostShareActivity(activity, JsonUtils.toJson(optional.get()), shareEntity, invokeUrl);
                            });
                        });
                    }
            });

            return "shareToPost";
        }

        /**
         * Rejects a percent outside 1..100 or a count outside 1..9. Without compression the
         * percent is 100, meaning full-size decode at quality 100; e.g. (true, 40, 3) picks up to
         * three images encoded at quality 40. The picked images come back through onActivityResult
         * and procImageResult to the page's setImageUrl.
         */
        @JavascriptInterface
        public void sendBase64Image(boolean compress, int percent, int num) {
            if (percent < MIN_PERCENT || percent > MAX_PERCENT || num < MIN_SELECT_NUM || num > MAX_SELECT_NUM) {
                LogUtils.error(TAG, "sendBase64Image : invalid param");
                return;
            }
            mCompressPercent = compress ? percent : MAX_PERCENT;

            LogUtils.info(TAG, "selectImage : compress: " + compress + " size: " + num);
            MediaSelector mediaSelector = MediaSelector.create(BrowserFragment.this);
            SelectionConfig.LimitType limitType = SelectionConfig.LimitType.IMAGE_ONLY;
            mediaSelector.setLimitNumber(num).setLimitType(limitType)
                    .setLongPhotoLimitSize(MAX_IMAGE_SIZE_LIMIT).setNormalPhotoLimitSize(MAX_IMAGE_SIZE_LIMIT)
                    .setSourceType("1")
                    .setSupportCapture(true)
                    .setNextActivityName(BROWSER_ACTIVITY, "com.huawei.meetime")
                    .startForResult(REQUEST_CODE_IMAGE_SELECTION);
        }

        @JavascriptInterface
        public void startH5Activity(String url) {
            LogUtils.info(TAG, "startH5Activity");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The child screen is whitelisted only if the current page is on the whitelisted host.
            ActivityStartUtils.startLuckDrawActivityForResultWithNoTitle(BrowserFragment.this.getActivity(), url, mIsPageInWhiteList);
        }

        /**
         * Returns "saveImage" right away; saving runs in the background, or after the storage
         * permissions are granted through WriteStoragePermission.
         */
        @JavascriptInterface
        public String saveImage(String base64ImageData) {
            LogUtils.info(TAG, "Save Image");
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionManager instance = PermissionManager.getInstance(mContext);
            if (instance.checkRelationPermission(permissionList)) {
                //有权限，走自己的流程
                saveImageToLocal(base64ImageData);
            } else {
                //无权限，走HiUIUIKit流程
                checkPermission(permissionList, base64ImageData);
            }
            return "saveImage";
        }

        private void checkPermission(List<String> permissionList, String base64ImageData) {
            PermissionManager.getInstance(mContext)
                    .requestRelatedPermissions(permissionList, new WriteStoragePermission(base64ImageData), BrowserFragment.this.getActivity());
        }

        /**
         * saveImageToLocal
         *
         * @param base64ImageData base64ImageData
         */
        private void saveImageToLocal(String base64ImageData) {
            ThreadExecutor.getInstance().execute(() -> {
                Optional<List<MediaEntity>> optional = FileUtils.saveImageToLocal(true, base64ImageData);
                if (!optional.isPresent() || CollectionHelper.isEmpty(optional.get())) {
                    LogUtils.warn(TAG,  "wrong base 64");
                    showErrorToast();
                }
            });
        }

        /**
         * Can be called from a background thread, so the toast is posted to the UI thread and
         * skipped once the fragment is no longer active or detached.
         */
        private void showErrorToast() {
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                activity.runOnUiThread(() -> {
                    if (!ActivityHelper.isFragmentActive(BrowserFragment.this)) {
                        return;
                    }
                    HiToast.makeHiText(activity, activity.getString(com.huawei.mediaselector.R.string.ms_toast_save_failed),
                            Toast.LENGTH_SHORT).show();
                });
            });
        }

        /**
         * Decodes the base64 image to a local file in the background, then opens the story editor
         * with the saved media and the invoke URL on the UI thread if the fragment is still
         * active.
         */
        private void startStoryEditActivity(String base64ImageData, String invokeUrl) {
            ThreadExecutor.getInstance().execute(() -> {
                Optional<List<MediaEntity>> optional = FileUtils.saveImageToLocal(false, base64ImageData);
                if (!optional.isPresent() || CollectionHelper.isEmpty(optional.get())) {
                    LogUtils.warn(TAG,  "wrong base 64");
                    showErrorToast();
                } else {
                    Optional.ofNullable(getActivity()).ifPresent(activity -> {
                        activity.runOnUiThread(() -> {
                            if (!ActivityHelper.isFragmentActive(BrowserFragment.this)) {
                                return;
                            }
                            ActivityStartUtils.startStoryEditActivity(activity, JsonUtils.toJson(optional.get()), invokeUrl);
                        });
                    });
                }
            });
        }

        /**
         * WriteStoragePermission
         */
        public class WriteStoragePermission implements CheckPermissionCallback {
            String base64ImageData;
            public WriteStoragePermission(String base64ImageData) {
                this.base64ImageData = base64ImageData;
            }

            @Override
            public void onDenied(List<String> failedUsedPermissions) {
                LogUtils.warn(AndroidJsUtils.TAG, "Storage permission denied.");
                HiToast.makeHiText(AndroidJsUtils.this.mContext, AndroidJsUtils.this.mContext.getString(com.huawei.mediaselector.R.string.ms_toast_save_failed),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGranted() {
                AndroidJsUtils.this.saveImageToLocal(this.base64ImageData);
            }
        }
    }

    /**
     * Name under which AndroidJsUtils is visible to page scripts.
     */
    private static final String AUTHJSINTERFACE = "android_authJSInterface";

    /**
     * Name under which the complaint upload object is visible to page scripts.
     */
    private static final String COMPLAINJSINTERFACE = "complainJSInterface";

    /**
     * Page function that receives the JSON array of base64 images.
     */
    private static final String setImageUrl = "setImageUrl";

    /**
     * Page script run when the back listener answers with the "dialog" title.
     */
    private static final String updateOrderDialog = "updateOrderDialog()";

    /**
     * Key read from the back listener's JSON answer and returned to the caller under RETURN_TITLE.
     */
    private static final String TITLE = "title";
}
