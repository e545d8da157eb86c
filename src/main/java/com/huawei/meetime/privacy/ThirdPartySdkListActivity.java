/*
 * Shows a privacy document screen whose content depends on the integer extra source_activity_flag.
 * Values 1 and 4 render an HTML asset as styled text in a TextView. Values 2 and 3 load a
 * share-list asset into a WebView with JavaScript and file access turned off. onCreate and
 * onNewIntent both run initViews (which calls initContent) and then initToolbar, so a new intent
 * rebuilds the content, while onConfigurationChanged refreshes resources and only re-pads the
 * toolbar. The update-time line comes from fixed year, month and day constants passed through
 * getUpdateTime, and when the screen is opened during OOBE the navigation bar and back button are
 * hidden and links are recolored instead of made clickable.
 */
package com.huawei.meetime.privacy;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.InsetsListener;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.utils.PrivacyUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Calendar;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ThirdPartySdkListActivity
 *
 */
public class ThirdPartySdkListActivity extends BaseActivity {
    private static final String TAG = ThirdPartySdkListActivity.class.getSimpleName();
    /**
     * Bit ORed into the window attributes' systemUiVisibility by hideNavigationBarBackButton,
     * alongside whatever flags are already set there.
     */
    private static final int STATUS_BAR_DISABLE_BACK = 0x0040_0000;
    /**
     * Intent extra that initContent reads to pick the document; when the extra is missing it
     * yields DEFAULT_ACTIVITY_FLAG, which falls into the default branch.
     */
    private static final String SOURCE_ACTIVITY_FLAG = "source_activity_flag";
    private static final int DEFAULT_ACTIVITY_FLAG = -1;
    /**
     * Values 1 and 4 render into mTermsContent and values 2 and 3 into mShareInfoWebView;
     * initContent switches the two views between VISIBLE and GONE to match.
     */
    private static final int PRIVACY_ACTIVITY_FLAG = 1;
    private static final int SHARE_LIST_ACTIVITY_FLAG = 2;
    private static final int SMC_SHARE_LIST_ACTIVITY_FLAG = 3;
    private static final int SDK_FULL_LIST_ACTIVITY_FLAG = 4;

    /**
     * Passed to getUpdateTime, where Calendar.MONTH is zero-based, so a PRIVACY_NUM_MONTH of 7
     * selects the eighth month of the year.
     */
    private static final int PRIVACY_NUM_YEAR = 2022;
    private static final int PRIVACY_NUM_MONTH = 7;
    private static final int PRIVACY_NUM_DAY = 26;
    /**
     * Initial capacity of the StringBuilder behind the date Formatter; it only sizes the buffer,
     * which grows if the formatted date is longer.
     */
    private static final int DEFAULT_NUM_CAPACITY = 50;

    private MeeTimeToolBar mMeetimeToolbar;
    private TextView mPrivacyTitleTextView;
    private ImageView mPrivacyImageView;
    protected TextView mUpdateTimeTextView;
    private TextView mTermsContent;
    private WebView mShareInfoWebView;
    private Toolbar mToolbar;
    /**
     * Set once in onCreate before hideNavigationBar runs, because that method reads it to decide
     * whether to hide anything.
     */
    private boolean mIsFromOobe;

    /**
     * The theme style is applied before the layout is set, and initViews runs before initToolbar,
     * which relies on the views already being in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTheme().applyStyle(R.style.HiCallPrivacyTheme, true);
        setContentView(R.layout.third_party_sdk_list_activity);
        mIsFromOobe = CaasUtil.isFromOobe(this);
        hideNavigationBar();
        initViews();
        initToolbar();
        LoginUtils.setImmersive(this);
        // RingUtil.adjustMargin receives a freshly inflated copy of the layout with no parent, not
        // the view tree installed by setContentView.
        RingUtil.adjustMargin(this, LayoutInflater.from(this).inflate(R.layout.third_party_sdk_list_activity, null));
        UiUtils.setActivityUseNotchScreen(this, true);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        LogUtils.info(TAG, "onNewIntent");
        super.onNewIntent(newIntent);
        // setIntent must come before initViews so that initContent reads the new
        // source_activity_flag; otherwise getIntent() would still return the starting intent.
        setIntent(newIntent);
        initViews();
        initToolbar();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are updated through LanguageInstallHelper before super runs. initToolbar then
        // recomputes the status-bar padding, which changes when entering or leaving multi-window
        // mode.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The up arrow enabled in initToolbar arrives as android.R.id.home; it finishes the
        // activity without a transition and consumes the event, and other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            ActivityHelper.finishActivityNotAnimate(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    private void hideNavigationBar() {
        // Only during OOBE: the existing decor flags are kept, and immersive-sticky plus
        // hide-navigation are ORed in, so the navigation bar stays hidden and a swipe shows it
        // only transiently.
        if (mIsFromOobe) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            hideNavigationBarBackButton();
        }
    }

    private void hideNavigationBarBackButton() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The flag is ORed into the window attributes rather than the decor view, and
            // setAttributes is needed for the changed LayoutParams to take effect.
            layoutParams.systemUiVisibility |= STATUS_BAR_DISABLE_BACK;
            window.setAttributes(layoutParams);
        }
    }

    private void initViews() {
        mPrivacyTitleTextView = findViewById(R.id.privacy_title);
        mPrivacyImageView = findViewById(R.id.privacy_image);
        mUpdateTimeTextView = findViewById(R.id.update_time);
        // Formats the fixed update date into the hicall_privacy_update_time string; initContent
        // may later overwrite the title set just below with the share-list title.
        mUpdateTimeTextView.setText(getString(R.string.hicall_privacy_update_time,
                getUpdateTime(PRIVACY_NUM_YEAR, PRIVACY_NUM_MONTH, PRIVACY_NUM_DAY)));
        mPrivacyTitleTextView.setText(R.string.hicall_third_party_sdk_list);
        mPrivacyImageView.setImageResource(R.drawable.ic_privacy_icon);
        initContent();
    }

    private void initContent() {
        mTermsContent = findViewById(R.id.privacy_statement);
        mShareInfoWebView = findViewById(R.id.share_info_list);
        // Geolocation and the scrollbar are configured for every flag, including branches that
        // leave the WebView GONE.
        mShareInfoWebView.getSettings().setGeolocationEnabled(false);
        mShareInfoWebView.setVerticalScrollBarEnabled(false);
        String sourceFile = null;
        int sourceActivityFlag = DEFAULT_ACTIVITY_FLAG;
        if (getIntent() != null) {
            // A missing extra returns DEFAULT_ACTIVITY_FLAG (-1), which lands in the default
            // branch.
            sourceActivityFlag = IntentHelper.getIntExtra(getIntent(), SOURCE_ACTIVITY_FLAG, DEFAULT_ACTIVITY_FLAG);
            switch (sourceActivityFlag) {
                case PRIVACY_ACTIVITY_FLAG:
                    mTermsContent.setVisibility(View.VISIBLE);
                    mShareInfoWebView.setVisibility(View.GONE);
                    // The full variant of the list is chosen when the message feature is supported
                    // and the shorter one otherwise; both are resolved under voiptermschina/ by
                    // TermUtils.getAssetPath.
                    if (AppConfig.getInstance().isSupportMessageFeature()) {
                        sourceFile = TermUtils.getStringFromHtmlFile(this,
                                TermUtils.getAssetPath(this, "voiptermschina/",
                                        "hicall_third_party_sdk_list_full.html"));
                    } else {
                        sourceFile = TermUtils.getStringFromHtmlFile(this,
                                TermUtils.getAssetPath(this, "voiptermschina/",
                                        "hicall_third_party_sdk_list.html"));
                    }
                    break;
                case SHARE_LIST_ACTIVITY_FLAG:
                case SMC_SHARE_LIST_ACTIVITY_FLAG:
                    // Share lists are rendered by the WebView, so this branch returns early and
                    // skips the HTML-to-TextView step below.
                    mTermsContent.setVisibility(View.GONE);
                    mShareInfoWebView.setVisibility(View.VISIBLE);
                    mPrivacyTitleTextView.setText(R.string.hicall_third_party_share_list);
                    initWebViewContent(sourceActivityFlag);
                    return;
                case SDK_FULL_LIST_ACTIVITY_FLAG:
                    mTermsContent.setVisibility(View.VISIBLE);
                    mShareInfoWebView.setVisibility(View.GONE);
                    String thirdPartySdkListFileName = TermUtils.getAssetPath(this, "voiptermschina/",
                            "hicall_personal_info_third_party_sdk_list.html");
                    // This asset is a format template, so getMapWebString fills in the map SDK
                    // details before the text is rendered.
                    sourceFile = getMapWebString(thirdPartySdkListFileName);
                    break;
                default:
                    // Unknown flags log and return, leaving both views as the layout defines them
                    // with no content set.
                    LogUtils.error("invalid intent");
                    return;
            }
        }
        // The separator flags end each listed block element with a single line break instead of
        // the blank line that Html.fromHtml inserts by default.
        SpannableString hiCallThirdPartySdkListContent = new SpannableString(Html.fromHtml(sourceFile,
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                        | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                        | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                        | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
        mTermsContent.setText(hiCallThirdPartySdkListContent);
        // Outside OOBE, links become clickable through LinkMovementMethod. During OOBE they are
        // only recolored and stay inert because no movement method is installed.
        if (!CaasUtil.isFromOobe(this)) {
            mTermsContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mTermsContent.setLinkTextColor(getColor(R.color.hi_meetime_settings_sync_color));
        }
    }

    private void initToolbar() {
        // Stays 0 in multi-window mode, so the toolbar then gets no top padding for the status
        // bar.
        int statusBarHeight = 0;
        // The lookup and action-bar setup run only on the first call; later calls from onNewIntent
        // and onConfigurationChanged only recompute the padding.
        if (mMeetimeToolbar == null) {
            new InsetsListener(R.id.apply_cutout, this, R.id.hwtoolbar);
            mMeetimeToolbar = findViewById(R.id.hwtoolbar);
            if (mMeetimeToolbar == null) {
                LogUtils.error(TAG, "can not find mMeetimeToolbar.");
                return;
            }
            mToolbar = mMeetimeToolbar.getDelegateToolBar();
            // Installing the delegate Toolbar as the action bar is what routes the up arrow to
            // onOptionsItemSelected as android.R.id.home.
            setActionBar(mToolbar);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (!isInMultiWindowMode()) {
            statusBarHeight = AppUtils.getStatusBarHeight(this);
        }
        if (mToolbar != null) {
            // Only the top padding changes and the other sides keep their values; for example, a
            // 24 px status bar gives a top padding of 24, while multi-window mode gives 0.
            mToolbar.setPadding(mToolbar.getPaddingLeft(), statusBarHeight, mToolbar.getPaddingRight(),
                    mToolbar.getPaddingBottom());
            mToolbar.invalidate();
            View contentScrollView = findViewById(R.id.apply_cutout);
            // Scrolls the content container back to the top, so content rebuilt after a new intent
            // starts at its beginning.
            contentScrollView.scrollTo(0, 0);
        } else {
            LogUtils.error(TAG, "can not get mToolbar.");
        }
    }

    private String getMapWebString(final String thirdPartySdkListFileName) {
        String mapWebString = "";
        // The HTML asset serves as a String.format template with three arguments: the SDK name,
        // then the privacy-policy URL twice. Locale.ENGLISH keeps the formatting independent of
        // the device language.
        String policyTermsPrivacySource = TermUtils.getStringFromHtmlFile(this, thirdPartySdkListFileName);
        // With IS_NEW_HONOR_PRODUCT_SUPPORT set, the autonavi_* strings are always used; otherwise
        // PrivacyUtils.isBaiduProviderType chooses between the baidu_* and autonavi_* strings.
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            if (PrivacyUtils.isBaiduProviderType()) {
                mapWebString = String.format(Locale.ENGLISH, policyTermsPrivacySource, getString(R.string.baidu_map_sdk),
                        getString(R.string.baidu_privacy_policy_url), getString(R.string.baidu_privacy_policy_url));
            } else {
                mapWebString = String.format(Locale.ENGLISH, policyTermsPrivacySource, getString(R.string.autonavi_map_sdk),
                        getString(R.string.autonavi_privacy_policy_url), getString(R.string.autonavi_privacy_policy_url));
            }
        } else {
            mapWebString = String.format(Locale.ENGLISH, policyTermsPrivacySource, getString(R.string.autonavi_map_sdk),
                    getString(R.string.autonavi_privacy_policy_url), getString(R.string.autonavi_privacy_policy_url));
        }
        return mapWebString;
    }

    private void initWebViewContent(int smcShareListActivityFlag) {
        // Static call, so it turns off remote debugging for every WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings webSettings = mShareInfoWebView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowContentAccess(false);
        // Stays empty for any flag other than 2 or 3; initContent calls this method only with
        // those two values.
        String sdkType = "";
        if (smcShareListActivityFlag == SHARE_LIST_ACTIVITY_FLAG) {
            sdkType = "hicall_third_party_share_list.html";
        } else if (smcShareListActivityFlag == SMC_SHARE_LIST_ACTIVITY_FLAG) {
            sdkType = "hicall_smc_third_party_share_list.html";
        }
        String sdkListFileName = TermUtils.getAssetPath(this, "voiptermschina/", sdkType);
        String path = "file:///android_asset/" + sdkListFileName;
        mShareInfoWebView.getSettings().setGeolocationEnabled(false);
        mShareInfoWebView.loadUrl(path);
    }

    /**
     * Get update time
     *
     * @param year int
     * @param month int
     * @param day int
     * @return String
     */
    public String getUpdateTime(int year, int month, int day) {
        // The calendar starts at the current time in the default zone and only year, month and day
        // are replaced, so the hour and minutes carry over from now but are not shown.
        Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long timeMillis = calendar.getTimeInMillis();
        StringBuilder sb = new StringBuilder(DEFAULT_NUM_CAPACITY);
        // With equal start and end times, formatDateRange prints a single date. A null time zone
        // means the default zone, matching the calendar, and the output follows the device locale.
        return DateUtils.formatDateRange(this, new Formatter(sb, Locale.getDefault()), timeMillis, timeMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR, null).toString();
    }
}
