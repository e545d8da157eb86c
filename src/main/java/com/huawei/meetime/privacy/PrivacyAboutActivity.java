/*
 * Shows one privacy or agreement document, chosen by the launching intent's action, either from
 * local HTML assets with clickable placeholder links or as an online page in a WebView. onCreate
 * fills the static url map and the region maps, sets the document type and region in
 * initPrivacyType, then takes the local path (always in OOBE, and for non-web types) or the web
 * path. The local path reads the asset, swaps %N$s tokens for TextReplacement texts and attaches
 * ClickSpan objects; their clicks resolve urls through grsUrlMap and the remote register service.
 * The web path first gets a privacy version, then loads through ProtocolWebHelper, while a
 * WebViewClient rewrites links, switches the error layout and arms a load timeout on the
 * main-thread handler. A disagree menu item revokes consent through PrivacyHelper and finishes the
 * activity on success.
 */
package com.huawei.meetime.privacy;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SystemUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.privacy.http.PostRequestRunnable;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.LanguageUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.HiPrivacyJs;
import com.huawei.meetime.utils.PrivacyUtils;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ReceiveDataListener so that the version fetch started by initWebDisplayViews or
 * refreshWeb continues the page load through onReceiveData.
 */
public class PrivacyAboutActivity extends BaseActivity implements PostRequestRunnable.ReceiveDataListener {
    public static final String ACTION_HI_CALL_SERVICE_AND_PRIVACY = "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY";

    public static final String ACTION_HI_CALL_SERVICE_USER_PROTOCOL = "android.huawei.action.HI_CALL_SERVICE_USER_PROTOCOL";

    public static final String ACTION_HI_CALL_USER_PROTOCOL = "android.huawei.action.HI_CALL_USER_PROTOCOL";

    public static final String ACTION_HI_CALL_LOCATION_SERVICE_AND_PRIVACY = "com.huawei.meetime.action.HI_CALL_LOCATION_SERVICE_AND_PRIVACY";

    /**
     * Document types held in mPrivacyType. initPrivacyType maps each intent action to one of them,
     * and getPrivacyFileName, getWebUrl, initPrivacyHeaderView and ClickSpan all branch on them.
     */
    public static final int PRIVACY_TYPE_HICALL = 1;

    public static final int PRIVACY_TYPE_USER_PROTOCOL = 2;

    public static final int PRIVACY_TYPE_LOCATION_PROTOCOL = 3;

    public static final int PRIVACY_TYPE_SERVICE_USER_PROTOCOL = 4;

    public static final int PRIVACY_TYPE_SMC_HICALL = 5;

    public static final int PRIVACY_TYPE_SMC_USER_PROTOCOL = 6;

    public static final int PRIVACY_TYPE_SMC_USER_GUIDANCE = 9;

    private static final String TAG = PrivacyAboutActivity.class.getSimpleName();

    /**
     * Values sent in the source_activity_flag extra when ThirdPartySdkListActivity is started,
     * either from the SDK list link or from a share list link.
     */
    private static final int PRIVACY_ACTIVITY_FLAG = 1;

    private static final int SHARE_LIST_ACTIVITY_FLAG = 2;

    private static final int SMC_SHARE_LIST_ACTIVITY_FLAG = 3;

    /**
     * OR-ed into the window's systemUiVisibility by hideNavigationBarBackButton, which runs only
     * in OOBE.
     */
    private static final int STATUS_BAR_DISABLE_BACK = 0x00400000;

    /**
     * Keys into grsUrlMap. initGrsUrls stores a default url under each key and visitWeb(Context,
     * int) resolves them. Each key must stay distinct and nonzero, because visitWeb treats index 0
     * as no link.
     */
    private static final int CONTACT_US_CN = 1;

    private static final int CONTACT_US_EN = 2;

    private static final int PRIVACY_TYPE_DEFAULT = 0;

    private static final int PRIVACY_QUES_CN = 3;

    private static final int PRIVACY_QUES_EN = 4;

    private static final int PRIVACY_POLICY = 5;

    private static final int AUTONAVI_PRIVACY_POLICY = 6;

    private static final int BAIDU_PRIVACY_POLICY = 7;

    private static final int PRIVACY_POLICY_TOOL_WEB = 8;

    private static final int PRIVACY_HUAWEI_PAY_WEB_CN = 9;

    private static final int PRIVACY_PERSONAL_INFO_LIST_CN = 11;

    private static final int PRIVACY_PERSONAL_INFO_LIST_EN = 12;

    private static final int PRIVACY_HUAWEI_PAY_WEB_EN = 10;

    /**
     * Stored map feature provider type values that the two provider-type checks below compare
     * against. They decide which location and third-party pages are used.
     */
    private static final int PRE_INSTALL_MAP_GAODE = 0;

    private static final int PRE_INSTALL_MAP_BAIDU = 1;

    /**
     * Item id toggled by setMenuVisible. onCreateOptionsMenu and onPrepareOptionsMenu use the same
     * R.id.menu_privacy directly.
     */
    private static final int MENU_DISAGREE = R.id.menu_privacy;

    /**
     * Error codes passed to loadUrlError, which picks the message shown in the empty layout. Only
     * ERROR_NO_NETWORK also registers a reload for when the network returns.
     */
    private static final int ERROR_NO_NETWORK = 1;

    private static final int ERROR_CONNECTION_UNSTABLE = 2;

    private static final int ERROR_CONNET_SERVICE = 3;

    private static final int ERROR_LOAD_CONTENT = 4;

    /**
     * Delay, in milliseconds, after a page start before MSG_LOADING_TIMEOUT shows the
     * server-connect error. loadWeb cancels it when the page finishes.
     */
    private static final int LINK_TIME_OUT = 10 * 1000;

    /**
     * Message codes handled by mHandler. Cancel results come from cancelPrivacyCallBack and the
     * timeout comes from removeWebView.
     */
    private static final int MSG_LOADING_TIMEOUT = 3;

    private static final int MSG_PRIVACY_CANCEL_SUCCESS = 1;

    private static final int MSG_PRIVACY_CANCEL_FAILED = 2;

    private static final int TWO = 2;

    private static final int ONE = 1;

    private static final int ZERO = 0;

    /**
     * Bundle keys written by onSaveInstanceState. onCreate reuses the saved url only when the
     * saved region and language match the current ones.
     */
    private static final String SAVE_CURRENT_URL = "save_current_url";

    private static final String SAVE_CURRENT_REGION = "save_current_region";

    private static final String SAVE_CURRENT_LANGUAGE = "save_current_language";

    /**
     * Query fragments that shouldOverrideUrlLoading looks for in navigated urls. They decide
     * whether a version is appended or the page opens in ProtocolWebActivity.
     */
    private static final String CONTENT_TAG_THREE_PARTY_SHARE = "contenttag=3rdshare";

    private static final String CONTENT_TAG_THIRD_SDK = "contenttag=3rdsdk";

    private static final String CONTENT_TAG_PERSONAL_INFO_DI = "contenttag=di";

    private static final String SYSTEM_MANAGER_PACKAGE = Constants.SYSTEM_MANAGER;

    /**
     * Page names formatted into the web url resources. shouldOverrideUrlLoading and
     * getThirdPartySDKType swap PRIVACY_STATEMENT for one of the variants.
     */
    private static final String TERMS = "terms";

    private static final String PRIVACY_STATEMENT = "privacy-statement";

    private static final String BAIDU_PRIVACY_STATEMENT = "baidu-privacy-statement";

    private static final String GAODE_PRIVACY_STATEMENT = "gaode-privacy-statement";

    private static final String NO_MESSAGE_PRIVACY_STATEMENT = "nomessage-privacy-statement";

    private static final String PAY_PRIVACY_STATEMENT = "pay-privacy-statement";

    private static final String THREE_PARTY_SDK = "3rdsdk";

    private static final String THREE_PARTY_SHARE = "3rdshare";

    /**
     * Placeholder tokens as written in the local HTML assets, and the symbolIndex of each
     * TextReplacement. Several tokens share a value (%1$s and %2$s each appear twice), so
     * checkBeforeChange, clickEvent and visitEuropePrivacyWeb use the region and privacy type to
     * decide which meaning applies.
     */
    private static final String THIRD_PARTY_SDK_LIST_WEB = "%4$s";

    private static final String THIRD_PARTY_SHARE_LIST_WEB = "%8$s";

    private static final String CONTACT_HUAWEI_WEB = "%1$s";

    private static final String CONTACT_PRIVACY_ISSUE_WEB = "%2$s";

    private static final String EUROPE_PRIVACY_CONTACT_HUAWEI_WEB = "%2$s";

    private static final String EUROPE_PRIVACY_DATA_PROTECTION_MODEL = "%1$s";

    private static final String HUAWEI_CONSUMER_WEB = "%3$s";

    private static final String RED_PACKET_HUAWEI_PAY = "%5$s";

    private static final String HMS_AD_PRIVACY_ISSUE_WEB = "%6$s";

    private static final String AD_SETTING_PAGE = "%7$s";

    private static final String HICALL_SERVICE_AND_PRIVACY = "%9$s";

    private static final String PERSONAL_INFO_LIST = "%10$s";

    private static final String CONTACT_HUAWEI = "%11$s";

    private static final String HICALL_MICROPHONE_PERMISSION = "%12$s";

    private static final String CHINA_REGION_CODE = "CN";

    /**
     * URI opened with ACTION_VIEW by ClickSpan for the ad privacy link, and by the WebViewClient
     * when a page navigates to exactly this string.
     */
    private static final String PRIVACY_PATH = "hwpps://privacy";

    /**
     * Name under which HiPrivacyJs is exposed to page scripts through addJavascriptInterface.
     */
    private static final String JS_NAME = "checkMore";

    /**
     * Per-region metadata file read by getLocalXMlUrl. The header methods and the replacement
     * builders index into the parsed list.
     */
    private static final String INFO_XML = "info.xml";

    private static final int DEFAULT_NUM_CAPACITY = 50;

    /**
     * Used both as minimum list sizes and as indexes into the info.xml list. The reads below take
     * index 2 as the statement title, index 3 as the contact text and index 4 as the data
     * protection text.
     */
    private static final int XML_CONTENT_LIST_SIZE_TWO = 2;

    private static final int XML_CONTENT_LIST_SIZE_THREE = 3;

    private static final int XML_CONTENT_LIST_SIZE_FOUR = 4;

    /**
     * Language codes compared with the default locale, and stored in defaultLanguageMap as the
     * fallback asset language per region.
     */
    private static final String LANGUAGE_ZH = "zh";

    private static final String LANGUAGE_EN = "en";

    private static final String LANGUAGE_RU = "ru";

    private static final String LANGUAGE_ZH_CN = "zh_cn";

    /**
     * Upper bound on DensityUtils.getFontSizeScale(). Above it, initErrorLayout caps the retry
     * button's auto text size at this many dip.
     */
    private static final float MAX_FONT_SIZE_SCALE = 28.0F;

    // full-width parentheses around an url appended to a link text
    private static final char FULL_WIDTH_PAREN_LEFT = '\uff08';

    private static final char FULL_WIDTH_PAREN_RIGHT = '\uff09';

    /**
     * Marks that no concrete version is known. initWebDisplayViews fetches a version when it sees
     * this value, and onReceiveData stores it when the server answers with anything but 200.
     */
    private static final String LATEST_VERSION = "latest";

    /**
     * These two types, with PRIVACY_TYPE_HICALL and PRIVACY_TYPE_USER_PROTOCOL, are the ones
     * isPrivacyTermOrThird sends to the web view outside OOBE.
     */
    private static final int PRIVACY_TYPE_THIRD_PARTY_SDK_LIST = 8;

    private static final int PRIVACY_TYPE_THIRD_PARTY_SHARED_INVENTORY = 7;

    /**
     * Year, month and day triples passed to getUpdateTime. The middle element goes unchanged into
     * Calendar.MONTH, which counts months from zero.
     */
    private static final int[] USER_PROTOCOL_DATE_CN = {2022, 7, 29};

    private static final int[] SMC_USER_PROTOCOL_DATE_CN = {2023, 2, 10};

    private static final int[] USER_PROTOCOL_DATE_EU = {2023, 2, 20};

    private static final int[] USER_GUIDANCE_DATE_EU = {2024, 2, 1};

    private static final int[] SMC_USER_GUIDANCE_DATE_CN = {2024, 2, 1};

    private static final int[] USER_PROTOCOL_DATE_RU_AND_DRA = {2021, 2, 18};

    private static final int[] PRIVACY_DATE_CN = {2023, 10, 27};

    private static final int[] SMC_PRIVACY_DATE_CN = {2023, 4, 12};

    private static final int[] PRIVACY_DATE_EU = {2023, 8, 22};

    private static final int[] PRIVACY_DATE_RU_AND_DRA = {2023, 5, 30};

    private static final int[] LOCATION_PRIVACY_DATE = {2023, 4, 12};

    /**
     * Static url table keyed by the constants above, shared by all instances and by the static
     * ClickSpan and QueryUrlCallback. initGrsUrls refills the defaults on each onCreate, and
     * QueryUrlCallback overwrites an entry with a resolved url. ConcurrentHashMap rejects null
     * keys and values, so every put must carry a non-null string.
     */
    private static Map<Integer, String> grsUrlMap = new ConcurrentHashMap<>();

    /**
     * Region number to asset directory. initMap fills it on each onCreate, and lookups fall back
     * to the region-1 directory for any unknown region.
     */
    private static HashMap<Integer, String> dirMap = new HashMap<>(4);

    /**
     * Region number to default asset language. Lookups fall back to "en" for an unknown region.
     */
    private static HashMap<Integer, String> defaultLanguageMap = new HashMap<>(4);

    private TextView mPrivacyTitleTextView;

    private ImageView mPrivacyImageView;

    private TextView mUpdateTimeTextView;

    private Context mContext;

    /**
     * When true, getProtocolRegion keeps the login region instead of switching to the region of
     * the protocol the user confirmed.
     */
    private boolean mIsShowRegionProtocol;

    /**
     * Comes from the intent extra, defaulting to true, and is forced to false for the region-2
     * hicall statement. It is one of the four conditions in isShowPrivacyDisagreeMenu.
     */
    private boolean mIsShowDisagreeButton;

    /**
     * In OOBE links are not clickable and urls appear inline in the text. The local view is used
     * even for web types, and the disagree item stays hidden.
     */
    private boolean mIsFromOobe;

    /**
     * Stays 0 when the intent has no known action. getPrivacyFileName then returns an empty name,
     * and the header falls to its default branch.
     */
    private int mPrivacyType = 0;

    /**
     * Region whose documents are shown, set by getProtocolRegion. It selects the asset directory,
     * dates, placeholder set and web url code.
     */
    private int mRegion;

    private Menu mMenu;

    /**
     * Locale captured only on the web path. onConfigurationChanged compares against it to decide
     * whether to reload the start url.
     */
    private Locale mCurrentLocale;

    /**
     * True when the current region differs from the region of the stored confirmed protocol. It
     * forces a fresh version fetch.
     */
    private boolean isRegionChange = false;

    /**
     * Set by loadUrlError and cleared by removeWebView at each page start. While it is true,
     * loadWeb leaves the web layout hidden and the menu unchanged.
     */
    private boolean isLoadFailed = false;

    /**
     * Makes the first onCreateOptionsMenu hide the disagree item. Later menu rebuilds show it
     * until onPrepareOptionsMenu removes it.
     */
    private boolean isFirstEnter = true;

    private Toolbar mToolbar;

    private View mEmptyLayout;

    private View mWebViewLayout;

    private TextView mEmptyText;

    /**
     * Start url built by initWebHelper. loadWeb shows the menu only when this page finishes, and
     * onSaveInstanceState skips saving while on it.
     */
    private String mStartUrl;

    /**
     * Set only for PRIVACY_TYPE_HICALL. Back from a privacy tool page returns here, and back on
     * this page finishes the activity.
     */
    private String mPrivateStatementPath;

    private String mPrivacyToolPath;

    /**
     * Url of the last page that started loading. A value restored from the saved state replaces
     * the start url in initWebHelper, and onNewIntent clears it.
     */
    private String mCurrentUrl;

    /**
     * The disagree confirmation dialog. onNewIntent and onDestroy dismiss it if it is showing.
     */
    private AlertDialog mDialog;

    private ProtocolWebHelper mWebHelper;

    private WebView mWebView;

    private HwProgressBar mProgressBar;

    private HiPrivacyJs mJsObj;

    /**
     * Rebuilt by addTextRepalcements each time the local view is shown. Its order is the order in
     * which placeholders are replaced.
     */
    private ArrayList<TextReplacement> mReplacements;

    private TimeoutableProgressDialog mProgressDialog;

    /**
     * Created once by refreshWhenNetAvailable, added on each no-network error, and removed on
     * recovery in refreshWeb and in onDestroy.
     */
    private NetworkStatusManager.NetworkStatusListener mNetworkListener;

    /**
     * Bound to the main looper so that cancel results and the load timeout reach views on the UI
     * thread, whatever thread posted them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            LogUtils.debug(TAG, "handleMessage msg: " + msg.what);
            switch (msg.what) {
                case MSG_PRIVACY_CANCEL_SUCCESS:
                    finish();
                    break;
                case MSG_PRIVACY_CANCEL_FAILED:
                    // The failure dialog appears only when a progress dialog was opened by the
                    // disagree flow, and that progress dialog is dismissed first.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        showFailDialog(PrivacyAboutActivity.this);
                    }
                    break;
                case MSG_LOADING_TIMEOUT:{
                    // Fires when no page finished within LINK_TIME_OUT after the last page start,
                    // and is treated as a server-connect failure.
                    loadUrlError(ERROR_CONNET_SERVICE);
                    break;
                }
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Result handler for PrivacyHelper.cancelPrivacy. Both outcomes post to mHandler rather than
     * touching the UI directly.
     */
    private PrivacyHelper.OnCancelPrivacyCallBack cancelPrivacyCallBack
        = new PrivacyHelper.OnCancelPrivacyCallBack() {
            @Override
            public void onCancelFailed(int errorCode) {
                LogUtils.error(TAG, "privacy cancel failed, error: " + errorCode);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_PRIVACY_CANCEL_FAILED;
                msg.arg1 = errorCode;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onCancelSuccess() {
                // Local data is deleted on the executor before the success message is sent, so
                // finish only runs after deleteDataForDeviceDeleted returns.
                ThreadExecutor.getInstance().execute(() -> {
                    LogUtils.info(TAG, "privacy cancel success");
                    LoginUtils.deleteDataForDeviceDeleted(AppHolder.getInstance().getContext(), true);
                    mHandler.sendEmptyMessage(MSG_PRIVACY_CANCEL_SUCCESS);
                });
            }
        };

    /**
     * The Click span.
     *
     */
    public static final class ClickSpan extends ClickableSpan {
        /**
         * The activity passes itself here. It is used to read colors and to start every target
         * activity.
         */
        private final Context context;

        /**
         * The region and type are copied at construction, so a span keeps the activity state from
         * the time the text was built.
         */
        private TextReplacement mReplacement;

        private int mRegion;

        private int mPrivacyType;

        /**
         * Instantiates a new Click span.
         *
         * @param context the context
         */
        public ClickSpan(Context context, TextReplacement replacement, int region, int type) {
            this.context = context;
            mReplacement = replacement;
            mRegion = region;
            mPrivacyType = type;
        }

        /**
         * The language is read at click time, not when the span was built, so each CN or EN url
         * choice follows the locale at the moment of the click.
         */
        @Override
        public void onClick(View widget) {
            String index = mReplacement.getSymbolIndex();
            String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
            // checkBeforeChange drops disabled spans and handles region-2 hicall clicks itself. In
            // both cases it returns false so that clickEvent does not run.
            if (!checkBeforeChange(index, language)) {
                return;
            }
            clickEvent(index, language);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            if (null == paint) {
                return;
            }

            super.updateDrawState(paint);
            // Clickable replacements get the theme color. Non-clickable ones (all of them in OOBE,
            // plus the microphone text) get the primary text color, and both kinds stay bold.
            if (mReplacement.isClickable()) {
                paint.setColor(context.getColor(R.color.basic_theme_color));
            } else {
                paint.setColor(context.getResources().getColor(R.color.emui_color_text_primary, null));
            }
            paint.setUnderlineText(false);
        }

        private void clickEvent(String index, String language) {

            int resId;

            // Region-2 hicall clicks never reach this switch, so here the shared tokens %1$s and
            // %2$s mean the contact link and the privacy question link.
            switch (index) {
                case CONTACT_PRIVACY_ISSUE_WEB:
                    if ("zh".equals(language)) {
                        resId = PRIVACY_QUES_CN;
                    } else {
                        resId = PRIVACY_QUES_EN;
                    }
                    visitWeb(context, resId);
                    break;

                case CONTACT_HUAWEI_WEB: {
                    // On the hicall statement, regions 3 and 4 send the contact link to the
                    // privacy question url rather than to contact-us.
                    if ((mPrivacyType == PRIVACY_TYPE_HICALL) && (mRegion == 3 || mRegion == 4)) {
                        if ("zh".equals(language)) {
                            resId = PRIVACY_QUES_CN;
                        } else {
                            resId = PRIVACY_QUES_EN;
                        }
                        visitWeb(context, resId);
                    } else {
                        // With the SystemUtils product flag set, the contact link always opens
                        // contact-us. Without it, the three types listed below use the privacy
                        // tool site.
                        if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                            resId = "zh".equals(language) ? CONTACT_US_CN : CONTACT_US_EN;
                            visitWeb(context, resId);
                        } else {
                            if (mPrivacyType == PRIVACY_TYPE_HICALL || mPrivacyType == PRIVACY_TYPE_SMC_HICALL
                                    || mPrivacyType == PRIVACY_TYPE_LOCATION_PROTOCOL) {
                                // the privacy tool website is opened directly, without a GRS lookup
                                visitWeb(context, grsUrlMap.get(PRIVACY_POLICY_TOOL_WEB));
                            } else {
                                resId = "zh".equals(language) ? CONTACT_US_CN : CONTACT_US_EN;
                                visitWeb(context, resId);
                            }
                        }
                    }
                }
                    break;
                case HUAWEI_CONSUMER_WEB:
                    if ("zh".equals(language)) {
                        resId = PRIVACY_POLICY;
                    } else {
                        resId = PRIVACY_POLICY;
                    }
                    visitWeb(context, resId);
                    break;
                case RED_PACKET_HUAWEI_PAY:
                    if ("zh".equals(language)) {
                        resId = PRIVACY_HUAWEI_PAY_WEB_CN;
                    } else {
                        resId = PRIVACY_HUAWEI_PAY_WEB_EN;
                    }
                    visitWeb(context, resId);
                    break;
                case HMS_AD_PRIVACY_ISSUE_WEB:
                    startHmsAdPrivacy();
                    break;
                case AD_SETTING_PAGE:
                    startHmsAdSetting();
                    break;
                // Opens LocalToWebViewPrivacyActivity with gotoLocalPrivacy set to true. Nothing
                // opens when LoginUtils returns no intent.
                case HICALL_SERVICE_AND_PRIVACY:
                    startLocalToWebViewPrivacyActivity(ACTION_HI_CALL_SERVICE_AND_PRIVACY, false,
                        true);
                    break;
                case PERSONAL_INFO_LIST:
                    if ("zh".equals(language)) {
                        resId = PRIVACY_PERSONAL_INFO_LIST_CN;
                    } else {
                        resId = PRIVACY_PERSONAL_INFO_LIST_EN;
                    }
                    visitWeb(context, resId);
                    break;
                // This token also reaches here when its span is not clickable, because
                // checkBeforeChange lets it through.
                case THIRD_PARTY_SDK_LIST_WEB:
                    clickThirdPartyList();
                    break;
                case THIRD_PARTY_SHARE_LIST_WEB:
                    clickThirdPartyShareList();
                    break;
                case CONTACT_HUAWEI:
                    resId = "zh".equals(language) ? PRIVACY_QUES_CN : PRIVACY_QUES_EN;
                    visitWeb(context, resId);
                    break;
                // The microphone text is plain content with no click target.
                case HICALL_MICROPHONE_PERMISSION:
                default:
                    break;
            }
        }

        /**
         * Non-clickable spans are dropped except the third-party SDK list token, so that list
         * still opens in OOBE. Returns false once it has itself opened a region-2 hicall link.
         */
        private boolean checkBeforeChange(String index, String language) {
            if (!mReplacement.isClickable() && !THIRD_PARTY_SDK_LIST_WEB.equals(index)) {
                LogUtils.debug(TAG, "onClick return.");
                return false;
            }

            LogUtils.debug(TAG, "language:" + language);

            // region 2 is Europe
            if (mRegion == 2 && mPrivacyType == PRIVACY_TYPE_HICALL) {
                visitEuropePrivacyWeb(index, language);
                return false;
            }

            return true;
        }

        /**
         * The SMC hicall statement opens the share list with its own source flag. Every other type
         * uses SHARE_LIST_ACTIVITY_FLAG.
         */
        private void clickThirdPartyShareList() {
            if (mPrivacyType == PRIVACY_TYPE_SMC_HICALL) {
                startThirdPartyShareListActivity(SMC_SHARE_LIST_ACTIVITY_FLAG);
            } else {
                startThirdPartyShareListActivity(SHARE_LIST_ACTIVITY_FLAG);
            }
        }

        /**
         * With the product flag set, the list is the web page stored under key 6. Otherwise the
         * local list activity opens.
         */
        private void clickThirdPartyList() {
            if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                visitWeb(context, grsUrlMap.get(AUTONAVI_PRIVACY_POLICY));
            } else {
                startThridPartySdkListActivity();
            }
        }

        private void startLocalToWebViewPrivacyActivity(String action, boolean isFromDialog, boolean gotoLocalPrivacy) {

            Intent intent = LoginUtils.getHiCallPrivacyIntent(context, action, isFromDialog, gotoLocalPrivacy, 0);

            if (intent != null) {
                intent.setClassName(context, LocalToWebViewPrivacyActivity.class.getName());
                ActivityHelper.startActivity(context, intent);
            }
        }

        private void startHmsAdPrivacy() {
            startHmsCorePrivacy(PRIVACY_PATH);
        }

        /**
         * Opens the given URI with ACTION_VIEW in a new task, which a span context needs only when
         * it is not an activity. Which app handles the URI depends on what is installed.
         */
        private void startHmsCorePrivacy(String path) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(path);
            intent.setData(uri);
            ActivityHelper.startActivity(context, intent);
        }

        private void startHmsAdSetting() {
            startHmsCorePrivacy("hwpps://oaid_setting");
        }

        /**
         * The location type opens the location SDK list with the provider flag and the matching
         * policy url. Every other type opens the generic list marked as coming from this activity.
         */
        private void startThridPartySdkListActivity() {
            Intent intent;
            if (mPrivacyType == PRIVACY_TYPE_LOCATION_PROTOCOL) {
                intent = new Intent(context, LocationThirdPartySdkListActivity.class);
                boolean isBaiduType = isBaiduProviderType();
                // This method runs only when the product flag is false, which is also the only
                // case in which initGrsUrls fills key 7.
                String url = grsUrlMap.get(isBaiduType ? BAIDU_PRIVACY_POLICY : AUTONAVI_PRIVACY_POLICY);
                intent.putExtra("is_baidu_provider_type", isBaiduType);
                intent.putExtra("location_provider_url", url);

            } else {
                intent = new Intent(context, ThirdPartySdkListActivity.class);
                intent.putExtra("source_activity_flag", PRIVACY_ACTIVITY_FLAG);
            }

            ActivityHelper.startActivityWithoutAnim(context, intent);
        }

        private void startThirdPartyShareListActivity(int sourceActivityFlag) {
            Intent intent = new Intent(context, ThirdPartySdkListActivity.class);
            intent.putExtra("source_activity_flag", sourceActivityFlag);
            ActivityHelper.startActivityWithoutAnim(context, intent);
        }

        /**
         * For the region-2 hicall statement, %2$s opens contact-us by language. %1$s opens the
         * data protection clause url from a string resource directly, without the remote lookup.
         * Other tokens do nothing.
         */
        private void visitEuropePrivacyWeb(String index, String language) {
            switch (index) {
                case EUROPE_PRIVACY_CONTACT_HUAWEI_WEB:
                    int contactResId = "zh".equals(language) ? CONTACT_US_CN : CONTACT_US_EN;
                    visitWeb(context, contactResId);
                    break;
                case EUROPE_PRIVACY_DATA_PROTECTION_MODEL:
                    String url = context.getString(R.string.europe_standard_data_protection_model_clause);
                    visitWeb(this.context, url);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback of the GRS url query, opens the resolved url.
     *
     */
    public static class QueryUrlCallback extends HwResponseCallback {
        private Context mContext;

        private int index;

        /**
         * Instantiates a new url query callback.
         *
         * @param context the context
         * @param index   key of the url in the url map
         */
        public QueryUrlCallback(Context context, int index) {
            this.mContext = context;
            this.index = index;
        }

        /**
         * Called by the register service after getGrsUrl. On resultCode 0 with a non-empty GRS_URL
         * it caches the resolved url under the index. It then opens whatever the map holds, so a
         * failed lookup still opens the cached or default url.
         */
        @Override
        public void processCallback(int resultCode, String result, Bundle data) {
            LogUtils.info(TAG, "getGrsUrl index: " + index + ", resultcode: " + resultCode);
            if (resultCode == 0) {
                // getGrsUrl success
                String url = BundleHelper.getString(data, "GRS_URL", "");
                if (TextUtils.isEmpty(url)) {
                    LogUtils.warn(TAG, "getGrsUrl url is empty");
                } else {
                    grsUrlMap.put(index, url);
                }
            }
            visitWeb(mContext, grsUrlMap.get(index));
        }
    }

    /**
     * Text replacement object
     *
     */
    public static class TextReplacement {
        /**
         * symbolIndex is the literal token searched for in the HTML; for the agreement link it is
         * the whole anchor tag. text replaces it and is also the range that the span covers.
         */
        private String symbolIndex;

        private String text;

        private boolean clickable;

        /**
         * Instantiates a new Text replacement.
         *
         * @param symbolIndex the symbol index
         * @param text        the text
         * @param clickable   the clickable
         */
        public TextReplacement(String symbolIndex, String text, boolean clickable) {
            this.symbolIndex = symbolIndex;
            this.text = text;
            this.clickable = clickable;
        }

        /**
         * Gets symbol index.
         *
         * @return the symbol index
         */
        public String getSymbolIndex() {
            return symbolIndex;
        }

        /**
         * Text string.
         *
         * @return the string
         */
        public String getText() {
            return text;
        }

        /**
         * Is clickable.
         *
         * @return the boolean
         */
        public boolean isClickable() {
            return clickable;
        }
    }

    // resolves the url through GRS when the privacy policy is agreed, otherwise opens the default url
    private static void visitWeb(Context context, int index) {
        // Zero is not a map key, so it is treated as no link.
        if (index == 0) {
            return;
        }
        // The remote lookup runs only after the privacy policy was agreed. Otherwise the stored
        // url opens directly.
        if (SharedPreferencesUtils.getPrivacyStatus()) {
            ICaasRegisterService registerService =
                    CaasServicePoolAdapter.getInstance().getRegisterService();
            // Without a bound register service, the cached or default url opens at once.
            if (registerService == null) {
                LogUtils.warn(TAG, "initGrsUrls fail for service is unbind");
                visitWeb(context, grsUrlMap.get(index));
                return;
            }
            try {
                // The lookup is keyed by the current map value, which is the default url at first
                // and the resolved url once QueryUrlCallback has cached one. The page opens later
                // from that callback, not here.
                registerService.getGrsUrl(grsUrlMap.get(index), new QueryUrlCallback(context, index));
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "getGrsurl fail for remote exception");
                visitWeb(context, grsUrlMap.get(index));
            }
        } else {
            LogUtils.warn(TAG, "the Privacy Policy is not agreement");
            visitWeb(context, grsUrlMap.get(index));
        }
    }

    /**
     * An empty or null url only logs. Otherwise an ACTION_VIEW intent is sent, carrying the extra
     * platform flag that IntentExApi adds.
     */
    private static void visitWeb(Context context, String privacyUrl) {
        if (TextUtils.isEmpty(privacyUrl)) {
            LogUtils.error(TAG, "privacy url is null");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(privacyUrl));
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        ActivityHelper.startActivityWithoutAnim(context, intent);
    }

    /**
     * Called only from getReplacedString, for the user protocol in region 1 in OOBE. It records
     * the first anchor as a replacement (clickable only outside OOBE, so not here) and replaces
     * every copy of that exact anchor. Example: 'x <a id="t">Terms</a> y' gives targetStr '<a
     * id="t">Terms</a>', its first '>' at 9 and last '<' at 15, linkText 'Terms' and the result 'x
     * Terms y'.
     */
    private String handlerHwUserAgreementReplace(String str) {
        // replaces the first <a ...>text</a> link by its plain text
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        if (!(str.contains("<a") && str.contains("</a>"))) {
            return str;
        }

        int beginIndex = str.indexOf("<a");
        int endIndex = str.indexOf("</a>");
        // Returns the input unchanged when the first closing tag comes before the first opening
        // tag.
        if (beginIndex >= endIndex) {
            return str;
        }

        // Adding 4 keeps the four characters of '</a>' inside targetStr.
        String targetStr = str.substring(beginIndex, endIndex + 4);
        beginIndex = targetStr.indexOf(">");
        endIndex = targetStr.lastIndexOf("<");
        // Returns unchanged when the opening tag has no '>' before the closing tag, because the
        // first '>' is then the one inside '</a>'.
        if (beginIndex >= endIndex) {
            return str;
        }

        String linkText = targetStr.substring(beginIndex + 1, endIndex);
        TextReplacement tr = new TextReplacement(targetStr, linkText, !mIsFromOobe);
        mReplacements.add(tr);
        String replaced = str.replace(tr.getSymbolIndex(), tr.getText());
        LogUtils.debug(TAG, "handlerHwUserAgreementReplace target = " + linkText);
        return replaced;
    }

    /**
     * Fills the url map with the default urls.
     *
     */
    private void initGrsUrls() {
        String contactHuaweiZhUrl = mContext.getString(R.string.contact_huawei_zh_url);
        String contactHuaweiEnUrl = mContext.getString(R.string.contact_huawei_en_url);
        String contactPrivacyZhUrl = mContext.getString(R.string.contact_privacy_zh_url);
        String contactPrivacyEnUrl = mContext.getString(R.string.contact_privacy_en_url);
        String huaweiPrivacyPolicyUrl = mContext.getString(R.string.huawei_privacy_policy_url);
        String autonaviPrivacyPolicyUrl = mContext.getString(R.string.autonavi_privacy_policy_url);
        String huaweiPayPrivacyUrlCn = mContext.getString(R.string.huawei_pay_privacy_url_cn);
        String huaweiPayPrivacyUrlEn = mContext.getString(R.string.huawei_pay_privacy_url_en);
        String personalInfoListUrlCn = getPersonalInfoListUrlCn(mContext);
        String personalInfoListUrleEn = getPersonalInfoListUrlEn(mContext);
        // The map is static, so these puts overwrite any url that an earlier QueryUrlCallback
        // cached.
        grsUrlMap.put(CONTACT_US_CN, contactHuaweiZhUrl);
        grsUrlMap.put(CONTACT_US_EN, contactHuaweiEnUrl);
        grsUrlMap.put(PRIVACY_QUES_CN, contactPrivacyZhUrl);
        grsUrlMap.put(PRIVACY_QUES_EN, contactPrivacyEnUrl);
        grsUrlMap.put(PRIVACY_POLICY, huaweiPrivacyPolicyUrl);
        grsUrlMap.put(AUTONAVI_PRIVACY_POLICY, autonaviPrivacyPolicyUrl);
        grsUrlMap.put(PRIVACY_HUAWEI_PAY_WEB_CN, huaweiPayPrivacyUrlCn);
        grsUrlMap.put(PRIVACY_HUAWEI_PAY_WEB_EN, huaweiPayPrivacyUrlEn);
        grsUrlMap.put(PRIVACY_PERSONAL_INFO_LIST_CN, personalInfoListUrlCn);
        grsUrlMap.put(PRIVACY_PERSONAL_INFO_LIST_EN, personalInfoListUrleEn);
        // Keys 7 and 8 are set only when the product flag is false. The click paths that read them
        // run under the same condition.
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            String baiduPrivacyPolicyUrl = mContext.getString(R.string.baidu_privacy_policy_url);
            String privacyToolWebUrl = mContext.getString(R.string.huawei_privacy_tool_web_url);
            grsUrlMap.put(BAIDU_PRIVACY_POLICY, baiduPrivacyPolicyUrl);
            grsUrlMap.put(PRIVACY_POLICY_TOOL_WEB, privacyToolWebUrl);
        }
    }

    /**
     * Both checks compare the stored map feature provider type with 0 or 1. Any other stored value
     * makes both false, so getThirdPartySDKType falls back to PRIVACY_STATEMENT.
     */
    private static boolean isGaodeProviderType() {
        return SharedPreferencesUtils.getMapFeatureProviderType(AppHolder.getInstance().getContext())
                == PRE_INSTALL_MAP_GAODE;
    }

    private static boolean isBaiduProviderType() {
        return SharedPreferencesUtils.getMapFeatureProviderType(AppHolder.getInstance().getContext())
                == PRE_INSTALL_MAP_BAIDU;
    }

    /**
     * Gets the Chinese personal information list url for the map provider.
     *
     * @param context the context
     * @return the url
     */
    private static String getPersonalInfoListUrlCn(Context context) {
        if (context == null) {
            return "";
        }
        // The first resource is chosen only when the product flag is false and PrivacyUtils
        // reports provider type 1. Every other case gets the second resource.
        return context.getString(!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT && PrivacyUtils.isBaiduProviderType()
                ? R.string.person_info_list_url_version_baidu_cn : R.string.person_info_list_url_version_amap_cn);

    }

    /**
     * Gets the English personal information list url for the map provider.
     *
     * @param context the context
     * @return the url
     */
    private static String getPersonalInfoListUrlEn(Context context) {
        if (context == null) {
            return "";
        }
        return context.getString(!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT && PrivacyUtils.isBaiduProviderType()
                ? R.string.person_info_list_url_version_baidu_en : R.string.person_info_list_url_version_amap_en);
    }

    /**
     * Regions 1 to 4 each get an asset directory and a default language. Running this again on
     * each onCreate just rewrites the same four entries.
     */
    private static void initMap() {
        dirMap.put(2, "voiptermsEurope/");
        dirMap.put(3, "voiptermsSecondCenter/");
        dirMap.put(4, "voiptermsRussia/");
        dirMap.put(1, "voiptermschina/");

        defaultLanguageMap.put(2, LANGUAGE_EN);
        defaultLanguageMap.put(4, LANGUAGE_RU);
        defaultLanguageMap.put(3, LANGUAGE_EN);
        defaultLanguageMap.put(1, LANGUAGE_ZH_CN);
    }

    /**
     * For regions 2, 3 and 4, the contact text comes from info.xml entry 3 when the list has more
     * than four entries and the region directory has no file for this document. Every other case
     * uses the string resource.
     */
    private TextReplacement getAbroadProtocolTextReplacement(int region, List<String> xmlUrl) {
        TextReplacement replacement;
        if (region == 4 || region == 3 || region == 2) {
            if (xmlUrl.size() > XML_CONTENT_LIST_SIZE_FOUR && !isExist(region)) {
                replacement = new TextReplacement(CONTACT_HUAWEI_WEB, xmlUrl.get(XML_CONTENT_LIST_SIZE_THREE), !mIsFromOobe);

            } else {
                replacement = new TextReplacement(CONTACT_HUAWEI_WEB, getString(R.string.privacy_about_contact_huawei), !mIsFromOobe);
            }
        } else {
            replacement =
                new TextReplacement(CONTACT_HUAWEI_WEB, getString(R.string.privacy_about_contact_huawei),
                    !mIsFromOobe);
        }
        return replacement;
    }

    /**
     * Rebuilds mReplacements from scratch. The user protocol gets one contact token. Other types
     * get %1$s and %2$s in region 2, only %1$s in regions 3 and 4, and the full set from
     * createOtherReplacements in any other region.
     */
    private void addTextRepalcements(final int region) {
        mReplacements = new ArrayList<>();
        List<String> xmlUrl = getLocalXMlUrl(region);
        if (mPrivacyType == PRIVACY_TYPE_USER_PROTOCOL) {
            TextReplacement abroadTextReplacement = getAbroadProtocolTextReplacement(region, xmlUrl);
            mReplacements.add(abroadTextReplacement);
        } else if (region == 2) {
            TextReplacement euroPrivacyDataProtectionmodelReplace;
            // Entry 4 is the data protection text and entry 3 the contact text. They are used only
            // when the list has more than four entries and the region has no asset for this
            // document.
            if (xmlUrl.size() > XML_CONTENT_LIST_SIZE_FOUR && !isExist(region)) {
                euroPrivacyDataProtectionmodelReplace =
                    new TextReplacement(EUROPE_PRIVACY_DATA_PROTECTION_MODEL, xmlUrl.get(XML_CONTENT_LIST_SIZE_FOUR), !mIsFromOobe);
            } else {
                euroPrivacyDataProtectionmodelReplace =
                    new TextReplacement(EUROPE_PRIVACY_DATA_PROTECTION_MODEL,
                        getString(R.string.hicall_europe_data_protection_model), !mIsFromOobe);
            }
            mReplacements.add(euroPrivacyDataProtectionmodelReplace);
            TextReplacement europePrivacyContactHuaweiWeb;
            if (xmlUrl.size() > XML_CONTENT_LIST_SIZE_FOUR && !isExist(region)) {
                europePrivacyContactHuaweiWeb = new TextReplacement(EUROPE_PRIVACY_CONTACT_HUAWEI_WEB,
                    xmlUrl.get(XML_CONTENT_LIST_SIZE_THREE), !mIsFromOobe);
            } else {
                europePrivacyContactHuaweiWeb = new TextReplacement(EUROPE_PRIVACY_CONTACT_HUAWEI_WEB,
                    getString(R.string.privacy_about_contact_huawei), !mIsFromOobe);
            }
            mReplacements.add(europePrivacyContactHuaweiWeb);
        } else if (region == 4 || region == 3) {
            TextReplacement euroPrivacyContactHuaweiWeb;
            if (xmlUrl.size() > XML_CONTENT_LIST_SIZE_FOUR && !isExist(region)) {
                euroPrivacyContactHuaweiWeb = new TextReplacement(CONTACT_HUAWEI_WEB,
                    xmlUrl.get(XML_CONTENT_LIST_SIZE_THREE), !mIsFromOobe);
            } else {
                euroPrivacyContactHuaweiWeb = new TextReplacement(CONTACT_HUAWEI_WEB,
                    getString(R.string.privacy_about_contact_huawei), !mIsFromOobe);
            }
            mReplacements.add(euroPrivacyContactHuaweiWeb);
        } else {
            createOtherReplacements();
        }
    }

    /**
     * Adds one replacement per token in the full set and ends with the microphone token. In OOBE,
     * the append helpers add each url in full-width parentheses because clicks are disabled.
     */
    private void createOtherReplacements() {
        if (mReplacements == null) {
            mReplacements = new ArrayList<>();
        }
        String huaweiContactUrl;

        // The contact text shows the privacy tool site only without the product flag, and only for
        // the three types that clickEvent also routes to that site.
        if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            huaweiContactUrl = getString(R.string.privacy_about_contact_huawei);
        } else {
            if (mPrivacyType == PRIVACY_TYPE_HICALL || mPrivacyType == PRIVACY_TYPE_SMC_HICALL
                    || mPrivacyType == PRIVACY_TYPE_LOCATION_PROTOCOL) {
                huaweiContactUrl = appendToolsWebsitePrivacyUrl();
            } else {
                huaweiContactUrl = getString(R.string.privacy_about_contact_huawei);
            }
        }

        TextReplacement contactHuaweiWebRp = new TextReplacement(CONTACT_HUAWEI_WEB,
                huaweiContactUrl, !mIsFromOobe);
        mReplacements.add(contactHuaweiWebRp);

        TextReplacement contactPrivacyIssueWebRp = new TextReplacement(CONTACT_PRIVACY_ISSUE_WEB,
                appendPrivacyIssueUrl(), !mIsFromOobe);
        mReplacements.add(contactPrivacyIssueWebRp);

        TextReplacement huaweiConsumerWebRp = new TextReplacement(HUAWEI_CONSUMER_WEB,
                appendPrivacyUrl(), !mIsFromOobe);
        mReplacements.add(huaweiConsumerWebRp);

        TextReplacement thirdPartyRp = new TextReplacement(THIRD_PARTY_SDK_LIST_WEB,
                getString(R.string.hicall_third_party_sdk_list), !mIsFromOobe);
        mReplacements.add(thirdPartyRp);

        TextReplacement shareListRp = new TextReplacement(THIRD_PARTY_SHARE_LIST_WEB,
                getString(R.string.hicall_third_party_share_list), !mIsFromOobe);
        mReplacements.add(shareListRp);

        TextReplacement hicallServiceProtocolRp = new TextReplacement(HICALL_SERVICE_AND_PRIVACY,
                getString(R.string.hicall_service_and_privacy), !mIsFromOobe);
        mReplacements.add(hicallServiceProtocolRp);

        TextReplacement huaweiPayRp = new TextReplacement(RED_PACKET_HUAWEI_PAY,
                appendHuaweiPayPrivacyUrl(), !mIsFromOobe);
        mReplacements.add(huaweiPayRp);

        TextReplacement hmsAdPrivacyRp = new TextReplacement(HMS_AD_PRIVACY_ISSUE_WEB,
                getString(R.string.privacy_about_ad_and_privacy), !mIsFromOobe);
        mReplacements.add(hmsAdPrivacyRp);

        TextReplacement adSettingPageRp = new TextReplacement(AD_SETTING_PAGE,
                getString(R.string.privacy_about_ad_setting), !mIsFromOobe);
        mReplacements.add(adSettingPageRp);

        TextReplacement personalInfoListRp = new TextReplacement(PERSONAL_INFO_LIST,
                appendPersonalInfoListUrl(), !mIsFromOobe);
        mReplacements.add(personalInfoListRp);

        TextReplacement contactHuaweiRp = new TextReplacement(CONTACT_HUAWEI,
                appendContactHwUrl(), !mIsFromOobe);
        mReplacements.add(contactHuaweiRp);

        microphonePermissionReplacement();
    }

    // in OOBE the links are not clickable, so the url is shown after the text
    private String appendPrivacyUrl() {
        String privacyUrlSuffix;

        if (mIsFromOobe) {
            String huaweiPrivacyUrl = grsUrlMap.get(PRIVACY_POLICY);
            privacyUrlSuffix = getString(R.string.huawei_consumer_bg_privacy_statement) + FULL_WIDTH_PAREN_LEFT
                    + huaweiPrivacyUrl + FULL_WIDTH_PAREN_RIGHT;
        } else {
            privacyUrlSuffix = getString(R.string.huawei_consumer_bg_privacy_statement);
        }
        return privacyUrlSuffix;
    }

    /**
     * Same pattern as appendPrivacyUrl, using the privacy tool site url under key 8.
     */
    private String appendToolsWebsitePrivacyUrl() {
        String privacyToolsUrlSuffix;
        if (mIsFromOobe) {
            String url = grsUrlMap.get(PRIVACY_POLICY_TOOL_WEB);
            privacyToolsUrlSuffix =
                getString(R.string.privacy_about_tool_website) + FULL_WIDTH_PAREN_LEFT
                    + url
                    + FULL_WIDTH_PAREN_RIGHT;
        } else {
            privacyToolsUrlSuffix = getString(R.string.privacy_about_tool_website);
        }
        return privacyToolsUrlSuffix;
    }

    /**
     * The url is chosen by the default locale language: "zh" picks the CN key and anything else
     * the EN key. It is read while the text is built, unlike clicks, which read the language on
     * click.
     */
    private String appendPrivacyIssueUrl() {
        String privacyIssueUrlSuffix;

        if (mIsFromOobe) {
            String privacyIssueUrl;
            if ("zh".equals(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))) {
                privacyIssueUrl = grsUrlMap.get(PRIVACY_QUES_CN);
            } else {
                privacyIssueUrl = grsUrlMap.get(PRIVACY_QUES_EN);
            }
            privacyIssueUrlSuffix =
                getString(R.string.privacy_about_contact_privacy) + FULL_WIDTH_PAREN_LEFT
                    + privacyIssueUrl
                    + FULL_WIDTH_PAREN_RIGHT;
        } else {
            privacyIssueUrlSuffix = getString(R.string.privacy_about_contact_privacy);
        }
        return privacyIssueUrlSuffix;
    }

    /**
     * In OOBE, appends the red packet payment privacy url for the current language. Outside OOBE,
     * only the statement name is shown.
     */
    private String appendHuaweiPayPrivacyUrl() {
        String redPacketSuffix;
        if (mIsFromOobe) {
            String huaweiPayUrl = null;
            if ("zh".equals(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))) {
                huaweiPayUrl = grsUrlMap.get(PRIVACY_HUAWEI_PAY_WEB_CN);
            } else {
                huaweiPayUrl = grsUrlMap.get(PRIVACY_HUAWEI_PAY_WEB_EN);
            }
            redPacketSuffix =
                getString(R.string.huawei_pay_privacy_statement) + FULL_WIDTH_PAREN_LEFT
                    + huaweiPayUrl
                    + FULL_WIDTH_PAREN_RIGHT;

        } else {
            redPacketSuffix = getString(R.string.huawei_pay_privacy_statement);
        }

        return redPacketSuffix;
    }

    /**
     * Appends the personal info list url chosen by language, which initGrsUrls set according to
     * the map provider type.
     */
    private String appendPersonalInfoListUrl() {
        String personalInfoListSuffix;
        if (mIsFromOobe) {
            String personalInfoListUrl = null;
            if (LANGUAGE_ZH.equals(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))) {
                personalInfoListUrl = grsUrlMap.get(PRIVACY_PERSONAL_INFO_LIST_CN);
            } else {
                personalInfoListUrl = grsUrlMap.get(PRIVACY_PERSONAL_INFO_LIST_EN);
            }
            personalInfoListSuffix =
                getString(R.string.privacy_statement_summary) + FULL_WIDTH_PAREN_LEFT
                    + personalInfoListUrl
                    + FULL_WIDTH_PAREN_RIGHT;
        } else {
            personalInfoListSuffix = getString(R.string.privacy_statement_summary);
        }
        return personalInfoListSuffix;
    }

    /**
     * Uses the privacy question urls (keys 3 and 4), the same urls that a click on CONTACT_HUAWEI
     * opens.
     */
    private String appendContactHwUrl() {
        String contactHwUrlSuffix;
        if (mIsFromOobe) {
            String contactHwUrl = null;
            if ("zh".equals(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))) {
                contactHwUrl = grsUrlMap.get(PRIVACY_QUES_CN);
            } else {
                contactHwUrl = grsUrlMap.get(PRIVACY_QUES_EN);
            }
            contactHwUrlSuffix = getString(R.string.privacy_about_contact_huawei)
                + FULL_WIDTH_PAREN_LEFT
                + contactHwUrl + FULL_WIDTH_PAREN_RIGHT;
        } else {
            contactHwUrlSuffix = getString(R.string.privacy_about_contact_huawei);
        }
        return contactHwUrlSuffix;
    }

    /**
     * Reads the privacy type, region and display flags from the intent.
     *
     * @param tAIntent the intent
     */
    private void initPrivacyType(Intent tAIntent) {
        String action = IntentHelper.getAction(tAIntent).orElse(null);
        // An intent without an action leaves every field unchanged, including the previous
        // mPrivacyType when called from onNewIntent.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Defaults to true only for the location action. That page shows the current region's
        // protocol unless the extra says otherwise.
        mIsShowRegionProtocol = IntentHelper.getBooleanExtra(tAIntent,
                "hicall_extra_show_region_protocol",
                ACTION_HI_CALL_LOCATION_SERVICE_AND_PRIVACY.equals(action)
        );
        mIsShowDisagreeButton = IntentHelper.getBooleanExtra(tAIntent,
                "hicall_extra_show_disagree_button", true
        );
        // mIsFromOobe and mIsShowRegionProtocol must be set before getProtocolRegion, which reads
        // both.
        mIsFromOobe = CaasUtil.isFromOobe(this);
        mRegion = getProtocolRegion();
        switch (action) {
            case ACTION_HI_CALL_SERVICE_AND_PRIVACY:
                mPrivacyType = PRIVACY_TYPE_HICALL;
                // Region 2 never offers the disagree action on the hicall statement.
                if (mRegion == 2) {
                    mIsShowDisagreeButton = false;
                }
                break;
            case ACTION_HI_CALL_LOCATION_SERVICE_AND_PRIVACY:
                mPrivacyType = PRIVACY_TYPE_LOCATION_PROTOCOL;
                break;
            case ACTION_HI_CALL_SERVICE_USER_PROTOCOL:
                mPrivacyType = PRIVACY_TYPE_SERVICE_USER_PROTOCOL;
                break;
            case "android.huawei.action.HI_CALL_USER_GUIDANCE":
                mPrivacyType = PRIVACY_TYPE_SMC_USER_GUIDANCE;
                break;
            case ACTION_HI_CALL_USER_PROTOCOL:
                mPrivacyType = PRIVACY_TYPE_USER_PROTOCOL;
                break;
            case "android.huawei.action.THIRD_PARTY_SDK_LIST":
                mPrivacyType = PRIVACY_TYPE_THIRD_PARTY_SDK_LIST;
                break;
            case "android.huawei.action.HI_CALL_SMC_SERVICE_AND_PRIVACY":
                mPrivacyType = PRIVACY_TYPE_SMC_HICALL;
                break;
            case "android.huawei.action.HI_CALL_SMC_USER_PROTOCOL":
                mPrivacyType = PRIVACY_TYPE_SMC_USER_PROTOCOL;
                break;
            case "android.huawei.action.THIRD_PARTY_SHARED_INVENTORY":
                mPrivacyType = PRIVACY_TYPE_THIRD_PARTY_SHARED_INVENTORY;
                break;
            default:
                break;
        }
    }

    /**
     * Gets the region whose protocol is shown.
     *
     * @return the region
     */
    private int getProtocolRegion() {
        LogUtils.debug(TAG,
            "getProtocolRegion, isFromOobe=" + mIsFromOobe + " isShowRegionProtocol=" + mIsShowRegionProtocol);
        int protocol;
        if (mIsFromOobe) {
            // In OOBE, the region comes from the protocol value in the settings metadata.
            protocol = LoginUtils.getRegionByProtocol(SettingsValueApi.create().getMetaDateValue(mContext));
        } else {
            int region = LoginUtils.getRegion();
            // Outside OOBE, the login region is replaced by the region of the confirmed protocol,
            // unless the intent asks for the current region. With no confirmed protocol, the login
            // region stays.
            if (!mIsShowRegionProtocol) {
                String confirmedProtocol = SharedPreferencesUtils.getRegionProtocol(this);
                if (!TextUtils.isEmpty(confirmedProtocol)) {
                    LogUtils.debug(TAG, "show confirmed protocol");
                    region = LoginUtils.getRegionByProtocol(confirmedProtocol);
                } else {
                    LogUtils.error(TAG, "not get confirmed protocol");
                }
            }
            protocol = region;
        }

        LogUtils.debug(TAG, "protocol region=" + protocol);
        return protocol;
    }

    /**
     * Switches to the web layout and configures the WebView. It then either shows the no-network
     * error and waits, or starts the load. The load needs a privacy version: it is fetched on the
     * executor when unknown, "latest", or after a region change, and onReceiveData continues to
     * initWebHelper.
     */
    private void initWebDisplayViews() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout llDisplayWeb = (LinearLayout) findViewById(R.id.display_web_layout);
        llDisplayWeb.setVisibility(View.VISIBLE);

        ScrollView scrollView = findViewById(R.id.apply_cutout);
        scrollView.setVisibility(View.GONE);
        mWebViewLayout = findViewById(R.id.webview_layout);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setGeolocationEnabled(false);
        mJsObj = new HiPrivacyJs(mContext);

        if (null == mWebView.getSettings()) {
            LogUtils.error(TAG, "mWebView.getSettings is null.");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (UiUtils.isNightMode()) {
                mWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
            }
        }
        mWebView.addJavascriptInterface(mJsObj, JS_NAME);
        mProgressBar = (HwProgressBar) findViewById(R.id.web_progressbar);

        // Prefix that handleBackPress compares with the current url to return to the statement.
        mPrivacyToolPath = mContext.getString(R.string.huawei_privacy_tool_web_url);
        initErrorLayout();
        if (!NetworkUtil.checkConnectivityStatus(this)) {
            loadUrlError(ERROR_NO_NETWORK);
            return;
        }
        String version = PrivacyHelper.getInstance().getPrivacyVersion();
        LogUtils.info(TAG, "initWebDisplayViews version = " + version);
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getRegionProtocol(this))) {
            // The region chosen now is compared with the region encoded in the stored confirmed
            // protocol. With no stored protocol, no change is assumed.
            isRegionChange = mRegion != LoginUtils.getRegionByProtocol(SharedPreferencesUtils
                    .getRegionProtocol(this));
            LogUtils.info(TAG, "is region change :" + isRegionChange);
        }
        // the version is fetched from the server when unknown or when the region changed
        if (version == null || version.equals(LATEST_VERSION) || isRegionChange) {
            PostRequestRunnable fetchRunnable = new PostRequestRunnable(getApplicationContext(),
                mRegion);
            fetchRunnable.setListener(this);
            ThreadExecutor.getInstance().execute(fetchRunnable);
        } else {
            initWebHelper(mProgressBar);
        }
    }

    /**
     * Tapping the empty layout retries the load. The button calls MsgAndMtUtils.setNetwork. Both
     * taps go through mClickListener.
     */
    private void initErrorLayout() {
        mEmptyText = findViewById(R.id.empty_text);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyLayout.setVisibility(View.GONE);
        mEmptyLayout.setOnClickListener(mClickListener);

        HwButton button = findViewById(R.id.empty_btn);
        button.setOnClickListener(mClickListener);
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            button.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, MAX_FONT_SIZE_SCALE);
        }
    }

    private NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {}

        @Override
        public void onNormalClick(View v) {
            if (v == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.empty_layout:
                    // Before the first initWebHelper, for example while the version fetch runs,
                    // there is no helper and taps do nothing.
                    if (mWebHelper != null) {
                        mWebHelper.refresh();
                    }
                    break;
                case R.id.empty_btn:
                    MsgAndMtUtils.setNetwork(PrivacyAboutActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread, either directly or through onReceiveData. It builds the start url and
     * creates a fresh ProtocolWebHelper. A url restored from saved state is loaded in place of the
     * start url.
     */
    private void initWebHelper(HwProgressBar progressBar) {
        String url = getWebUrl(mRegion);
        boolean isEmpty = TextUtils.isEmpty(mCurrentUrl);
        LogUtils.info(TAG, "initViews  url = " + url + " mCurrentUrl is null " + isEmpty);
        // Only the hicall statement sets the back-navigation anchor. Other types leave it
        // unchanged.
        if (mPrivacyType == PRIVACY_TYPE_HICALL) {
            mPrivateStatementPath = url;
        }

        mWebHelper = new ProtocolWebHelper(this, mWebView, mWebViewClient, progressBar);
        mStartUrl = url;
        mWebHelper.setLoadUrl(isEmpty ? url : mCurrentUrl);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        // Each page start records the url for saving and for HiPrivacyJs, hides the disagree item,
        // hides both layouts and arms the timeout. onPageFinished or an error reverses this.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.info(TAG, "onPageStarted path = " + url);
            super.onPageStarted(view, url, favicon);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (mJsObj != null) {
                mJsObj.setCurrentUrl(url);
            }
            mCurrentUrl = url;
            setMenuVisible(false);
            removeWebView();
        }

        @Override
        public void onPageFinished(WebView view, String path) {
            super.onPageFinished(view, path);
            loadWeb(path);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            processReceivedError(request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            processReceivedHttpError(request, errorResponse);
        }

        // Returning true stops the WebView from loading the original request. In that case the url
        // was either reloaded in rewritten form or handed to another activity.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.info(TAG, "shouldOverrideUrlLoading");
            if (null == request || null == request.getUrl()) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            // File and content access stay off and JavaScript stays on for every page reached by
            // navigation.
            view.getSettings().setAllowFileAccess(false);
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setAllowContentAccess(false);
            String url = request.getUrl().toString();

            // Without message support, the third-party SDK page uses the no-message statement
            // name.
            if (url.contains(CONTENT_TAG_THIRD_SDK) && !AppConfig.getInstance().isSupportMessageFeature()) {
                url = url.replace(PRIVACY_STATEMENT, NO_MESSAGE_PRIVACY_STATEMENT);
            }

            // third party pages need the privacy version in the url
            if (url.contains(CONTENT_TAG_THREE_PARTY_SHARE) || url.contains(CONTENT_TAG_THIRD_SDK)) {
                if (!url.contains("version=")) {
                    // The format resource receives the url and the cached privacy version.
                    url = mContext.getString(R.string.third_about_sdk_uri_with_version, url, PrivacyHelper.getInstance().getPrivacyVersion());
                }
            }

            // A rewritten url is loaded explicitly in place of the original request.
            if (!url.equals(request.getUrl().toString())) {
                view.loadUrl(url);
                return true;
            }

            // Only an exact match is diverted to the external viewer; the WebView does not load
            // it.
            if (PRIVACY_PATH.equals(url)) {
                startHmsCorePrivacy();
                return true;
            } else if (!url.contains(PAY_PRIVACY_STATEMENT) && url.contains(CONTENT_TAG_PERSONAL_INFO_DI)) {
                String replaceUrl = url.replace(PRIVACY_STATEMENT, getThirdPartySDKType());
                Intent intent = new Intent(mContext, ProtocolWebActivity.class);
                intent.putExtra("web_url", replaceUrl);
                ActivityHelper.startActivity(mContext, intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * Same intent as ClickSpan's starter, but started from the activity for the WebViewClient's
     * diverted url.
     */
    private void startHmsCorePrivacy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(PRIVACY_PATH));
        ActivityHelper.startActivity(this, intent);
    }

    /**
     * Only main-frame failures switch to the error layout; subresource errors are only logged. No
     * connectivity gives the no-network message and a reload when the network returns. Any other
     * failure gives the server-connect message.
     */
    private void processReceivedError(WebResourceRequest request, WebResourceError error) {
        if (request == null || error == null) {
            LogUtils.error(TAG, "onReceivedError, params null");
            return;
        }
        if (request.isForMainFrame()) {
            LogUtils.info(TAG, "load error, code:" + error.getErrorCode() + ", msg:" + error.getDescription());
            if (!NetworkUtil.checkConnectivityStatus(this)) {
                loadUrlError(ERROR_NO_NETWORK);
            } else {
                loadUrlError(ERROR_CONNET_SERVICE);
            }
        } else {
            LogUtils.debug(TAG,
                    "error not main, code:" + error.getErrorCode() + ", msg:" + error.getDescription());
        }
    }

    /**
     * HTTP errors on the main frame show the content-fetch message. Errors on subresources are
     * ignored.
     */
    private void processReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request == null || errorResponse == null) {
            LogUtils.error(TAG, "onReceivedHttpError, params null");
            return;
        }
        if (request.isForMainFrame()) {
            LogUtils.info(TAG, "onReceivedHttpError status:" + errorResponse.getStatusCode() + ","
                + errorResponse.getMimeType() + "," + errorResponse.getReasonPhrase());
            loadUrlError(ERROR_LOAD_CONTENT);
        }
    }

    /**
     * Called from onPageFinished, which can follow a failed load, hence the isLoadFailed checks.
     */
    private void loadWeb(String url) {
        // A failed load keeps the error layout shown.
        if (!isLoadFailed && mWebViewLayout != null) {
            mWebViewLayout.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        }
        LogUtils.info(TAG, "onPageFinished path = " + url + ", loadUrlFailed = " + isLoadFailed);
        // The disagree item appears only after the start page itself finished. Other pages keep it
        // hidden, since onPageStarted hid it.
        if ((url != null) && url.equals(mStartUrl) && !isLoadFailed) { // page load finished
            setMenuVisible(isShowPrivacyDisagreeMenu());
        }
    }

    /**
     * Marks the load as failed, cancels the pending timeout and shows the empty layout with the
     * message for the error code. An unknown code shows an empty message.
     */
    private void loadUrlError(int error) {
        String errorMessage = "";
        isLoadFailed = true;
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        switch (error) {
            case ERROR_NO_NETWORK:
                errorMessage = getString(R.string.hicall_tips_network_not_connected);
                // Only the no-network case waits for the network to return before reloading.
                refreshWhenNetAvailable();
                break;
            case ERROR_CONNECTION_UNSTABLE:
                errorMessage = getString(R.string.hi_network_connection_unstable);
                break;
            case ERROR_CONNET_SERVICE:
                errorMessage = getString(R.string.hi_network_connect_server_fail);
                break;
            case ERROR_LOAD_CONTENT:
                errorMessage = getString(R.string.hi_network_get_content_fail);
                break;
            default:
                break;
        }
        mEmptyText.setText(errorMessage);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void removeLayout() {
        if (mEmptyLayout != null && mWebViewLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
            mWebViewLayout.setVisibility(View.GONE);
        }
    }

    // hides the content until the page finishes loading or the timeout fires
    private void removeWebView() {
        // Clearing the flag here lets a new load succeed after an earlier failure.
        isLoadFailed = false;
        removeLayout();
        // Removing the old timeout first keeps at most one pending.
        mHandler.removeMessages(MSG_LOADING_TIMEOUT);
        Message msg = mHandler.obtainMessage(MSG_LOADING_TIMEOUT);
        mHandler.sendMessageDelayed(msg, LINK_TIME_OUT);
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored mMenu, or when onPrepareOptionsMenu has
     * removed the item.
     */
    private void setMenuVisible(boolean visible) {
        Menu menu = mMenu;
        if (menu == null) {
            return;
        }

        MenuItem menuItem = menu.findItem(MENU_DISAGREE);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    /**
     * The listener is created only once and reused. Each no-network error adds it to
     * NetworkStatusManager again.
     */
    private void refreshWhenNetAvailable() {
        if (mNetworkListener == null) {
            mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean enable) {
                    refreshWeb(enable);
                }

                @Override
                public void onNetworkTypeChange(int type) {
                }
            };
        }
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
    }

    /**
     * Acts only when the network becomes available and the activity is active. On the UI thread it
     * removes the listener, then reloads through the helper. If no helper exists because the first
     * attempt failed before a version was fetched, it starts the fetch; `this` inside the lambda
     * is still the activity.
     */
    private void refreshWeb(boolean enable) {
        if (enable && ActivityHelper.isActivityActive(this)) {
            runOnUiThread(() -> {
                NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
                if (mWebHelper != null) {
                    mWebHelper.refresh();
                } else {
                    PostRequestRunnable fetchRunnable = new PostRequestRunnable(getApplicationContext(),
                        mRegion);
                    fetchRunnable.setListener(this);
                    ThreadExecutor.getInstance().execute(fetchRunnable);
                }
            });
        }
    }

    /**
     * Pages under the privacy tool site jump back to the statement start url. The statement page
     * itself closes the activity, other pages go back in history, and with no history the activity
     * closes.
     */
    private void handleBackPress() {
        if (mWebView != null && mWebView.canGoBack()) {
            String url = mWebView.getUrl();
            // Without a current url there is nothing to compare, so it just goes back.
            if (TextUtils.isEmpty(url)) {
                mWebView.goBack();
                return;
            }
            if (url.startsWith(mPrivacyToolPath)) {
                LogUtils.info(TAG, "current url: " + url + "mPrivateStatementPath: " + mPrivateStatementPath);
                mWebView.getSettings().setAllowFileAccess(false);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setGeolocationEnabled(false);
                mWebView.getSettings().setAllowContentAccess(false);
                mWebView.loadUrl(mPrivateStatementPath);
            } else if (url.equals(mPrivateStatementPath)) {
                ActivityHelper.finishActivity(this);
                return;
            } else {
                mWebView.goBack();
            }
        } else {
            ActivityHelper.finishActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * The token is always added, so it never stays visible in the text. Its text is the permission
     * string plus two HTML line breaks when SMC audio sending is supported, and empty otherwise;
     * it is never clickable.
     */
    private void microphonePermissionReplacement() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.hicall_microphone_permission)).append("<br/><br/>");

        if (SmcHelperApi.create().isSupportSmcSendAudio()) {
            TextReplacement tr = new TextReplacement(HICALL_MICROPHONE_PERMISSION, sb.toString(), false);
            mReplacements.add(tr);
        } else {
            TextReplacement tr = new TextReplacement(HICALL_MICROPHONE_PERMISSION, "", false);
            mReplacements.add(tr);
            LogUtils.warn(TAG, "HICALL_MICROPHONE_PERMISSION is GONE!");
        }
    }

    /**
     * The hicall type uses the statement page, or the no-message variant in region 1 without
     * message support, and the user protocol uses the terms page; both go through
     * privacy_or_terms_about_uri. Every other type, which on this path is a third-party list, goes
     * through third_about_sdk_uri with a content tag. Region code, UI language and the cached
     * version fill the rest.
     */
    private String getWebUrl(int region) {
        String url;
        String file = null;
        if (mPrivacyType == PRIVACY_TYPE_HICALL) {
            if (region == 1 && !AppConfig.getInstance().isSupportMessageFeature()) {
                file = NO_MESSAGE_PRIVACY_STATEMENT;

            } else {
                file = PRIVACY_STATEMENT;
            }
        } else if (mPrivacyType == PRIVACY_TYPE_USER_PROTOCOL) {
            file = TERMS;
        }
        String code = LoginUtils.getPrivacyCode(region);
        String lang = LanguageUtil.getLanguage(LoginUtils.getLocale());
        if (TextUtils.isEmpty(file)) {
            String contentTag =
                    mPrivacyType == PRIVACY_TYPE_THIRD_PARTY_SDK_LIST ? THREE_PARTY_SDK : THREE_PARTY_SHARE;
            // The SDK list in region 1 gets the provider-specific page. Every other list uses the
            // plain statement page.
            String page = THREE_PARTY_SDK.equals(contentTag) && region == 1
                    ? getThirdPartySDKType() : PRIVACY_STATEMENT;
            url = mContext.getString(R.string.third_about_sdk_uri, page, code, lang, contentTag,
                PrivacyHelper.getInstance().getPrivacyVersion());
        } else {
            url = mContext.getString(R.string.privacy_or_terms_about_uri, file, code, lang,
                PrivacyHelper.getInstance().getPrivacyVersion());
        }
        return url;
    }

    /**
     * Gets the third party sdk page for the current features and map provider.
     *
     * @return string
     */
    private String getThirdPartySDKType() {
        // Message support is checked first, so without it the no-message page wins whatever the
        // map provider.
        String contentTag = PRIVACY_STATEMENT;
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            contentTag = NO_MESSAGE_PRIVACY_STATEMENT;
        } else if (PrivacyAboutActivity.isBaiduProviderType()) {
            contentTag = BAIDU_PRIVACY_STATEMENT;
        } else if (PrivacyAboutActivity.isGaodeProviderType()) {
            contentTag = GAODE_PRIVACY_STATEMENT;
        }

        return contentTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The privacy theme is applied after super.onCreate and before the layout is inflated.
        getTheme().applyStyle(R.style.HiCallPrivacyTheme, true);
        setContentView(R.layout.hicall_about_layout);
        LinearLayout aboutLayout = findViewById(R.id.about_layout);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), aboutLayout);

        Intent intent = getIntent();
        // A null intent finishes the activity before any field is set.
        if (intent == null) {
            finish();
            return;
        }

        mContext = this;
        // The static url and region maps must be filled before the display setup reads them.
        initGrsUrls();
        initMap();

        initPrivacyType(intent);

        // a saved url is restored only if region and language are unchanged
        if (savedInstanceState != null) {
            int region = savedInstanceState.getInt(SAVE_CURRENT_REGION);
            String language = savedInstanceState.getString(SAVE_CURRENT_LANGUAGE);
            if ((region == mRegion) && LanguageUtil.getLanguage(LoginUtils.getLocale()).equals(language)) {
                mCurrentUrl = savedInstanceState.getString(SAVE_CURRENT_URL, null);
            } else {
                mCurrentUrl = null;
            }
        }

        initToolBar();

        hideNavigationBar();

        LogUtils.debug(TAG, "mPrivacyType: " + mPrivacyType);
        // OOBE always uses local assets, even for types that otherwise load online.
        if (mIsFromOobe || !isPrivacyTermOrThird()) {
            initLocalDisplayViews();
        } else {
            // Saved so that onConfigurationChanged can detect a language change while the web page
            // is shown.
            mCurrentLocale = LoginUtils.getLocale();
            initWebDisplayViews();
        }

        LoginUtils.setImmersive(this);
        UiUtils.setActivityUseNotchScreen(this, true);
    }

    /**
     * Whether the page is the privacy statement, the user protocol or a third party list, which are shown online.
     *
     * @return true if shown in the web view
     */
    private boolean isPrivacyTermOrThird() {
        boolean isPrivacyOrTerms = mPrivacyType == PRIVACY_TYPE_HICALL
                || mPrivacyType == PRIVACY_TYPE_USER_PROTOCOL;
        boolean isPrivacyThird = mPrivacyType == PRIVACY_TYPE_THIRD_PARTY_SDK_LIST
                || mPrivacyType == PRIVACY_TYPE_THIRD_PARTY_SHARED_INVENTORY;
        return isPrivacyOrTerms || isPrivacyThird;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Nothing is saved before any page started or while on the start page, so recreation
        // reloads the start url. Otherwise the url, region and UI language are saved for
        // onCreate's match check.
        super.onSaveInstanceState(savedInstanceState);
        if (TextUtils.isEmpty(mCurrentUrl) || mCurrentUrl.equals(mStartUrl)) {
            LogUtils.info(TAG, "onSaveInstanceState mCurrentUrl is null");
            return;
        }

        savedInstanceState.putString(SAVE_CURRENT_URL, mCurrentUrl);
        savedInstanceState.putInt(SAVE_CURRENT_REGION, mRegion);
        savedInstanceState.putString(SAVE_CURRENT_LANGUAGE, LanguageUtil.getLanguage(LoginUtils.getLocale()));
    }

    /**
     * Hides the navigation bar during OOBE.
     */
    private void hideNavigationBar() {
        if (mIsFromOobe) {
            // The new flags are added to the current system UI flags, not put in their place.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            hideNavigationBarBackButton();
        }
    }

    /**
     * Disables the back button of the navigation bar.
     */
    private void hideNavigationBarBackButton() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        // The flag is OR-ed into the current attributes and written back with setAttributes so
        // that it takes effect.
        lp.systemUiVisibility |= STATUS_BAR_DISABLE_BACK;
        window.setAttributes(lp);
    }

    /**
     * A missing toolbar view or delegate only logs, and the method stops before
     * initActionBarWithoutColor.
     */
    private void initToolBar() {
        MeeTimeToolBar hiMeeTimeAboutMeeTimeToolbar = (MeeTimeToolBar) findViewById(R.id.hwtoolbar);
        if (hiMeeTimeAboutMeeTimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutMeeTimeToolbar is null");
            return;
        }
        Toolbar hiMeeTimeAboutToolbar = hiMeeTimeAboutMeeTimeToolbar.getDelegateToolBar();
        if (hiMeeTimeAboutToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutToolbar is null");
            return;
        }
        UiUtils.initActionBarWithoutColor(null, hiMeeTimeAboutToolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(hiMeeTimeAboutToolbar);
    }

    /**
     * The header and replacements are built first. Span starts are then computed on the unreplaced
     * HTML, the placeholders are replaced and the HTML rendered, and spans go at the precomputed
     * starts over each replacement's text length.
     */
    private void initLocalDisplayViews() {
        ScrollView scrollView = findViewById(R.id.apply_cutout);
        scrollView.setVisibility(View.VISIBLE);
        LinearLayout webLayout = (LinearLayout) findViewById(R.id.display_web_layout);
        webLayout.setVisibility(View.GONE);

        initPrivacyHeaderView();
        addTextRepalcements(mRegion);

        String filePath = getLocalUrl(mRegion);
        String content = TermUtils.getStringFromHtmlFile(this, filePath);
        // Computed before getReplacedString, so a replacement that handlerHwUserAgreementReplace
        // adds there has no start and gets no span.
        Map<String, Integer> spanIndexMap = getSpanIndexMap(content);
        String privacyBeforeReplace = getReplacedString(content);
        SpannableString ss = new SpannableString(
                Html.fromHtml(privacyBeforeReplace, Html.FROM_HTML_MODE_COMPACT));
        for (TextReplacement tr : mReplacements) {
            String text = tr.getText();
            Integer start = spanIndexMap.get(tr.getSymbolIndex());

            // The click span and bold face are attached only when SMC audio sending is
            // unsupported. Replacements without a recorded start are skipped.
            if (text != null && start != null && start >= 0 && !SmcHelperApi.create().isSupportSmcSendAudio()) {
                ss.setSpan(new ClickSpan(this, tr, mRegion, mPrivacyType), start, start + text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), start, start + text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView privacyTextView = (TextView) findViewById(R.id.privacy_statement);
        privacyTextView.setText(ss);
        // LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each token is replaced in its lowercase form if present, otherwise in its uppercase form,
     * which for %1$s is %1$S. String.replace changes every occurrence.
     */
    private String getReplacedString(String content) {
        String result = content;
        for (TextReplacement tr : mReplacements) {
            String lower = tr.getSymbolIndex().toLowerCase(Locale.ENGLISH);
            String upper = tr.getSymbolIndex().toUpperCase(Locale.ENGLISH);
            LogUtils.debug(TAG, "Lower:" + lower + ", toUpperCase:" + upper);
            if (result.contains(lower)) {
                result = result.replace(lower, tr.getText());
            } else {
                result = result.replace(upper, tr.getText());
            }
        }
        // Only the region-1 user protocol in OOBE also has its first anchor flattened to plain
        // text.
        return mPrivacyType == PRIVACY_TYPE_USER_PROTOCOL && mRegion == 1 && mIsFromOobe
                ? handlerHwUserAgreementReplace(result) : result;
    }

    // maps each placeholder to its start in the displayed text after all earlier replacements
    private Map<String, Integer> getSpanIndexMap(String content) {
        Map<String, String> textMap = new HashMap<>();
        for (TextReplacement tr : mReplacements) {
            textMap.put(tr.getSymbolIndex(), tr.getText());
        }
        SpannableString plain = new SpannableString(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
        // The pattern matches tokens with a lowercase s in the rendered text of the unreplaced
        // content.
        Matcher matcher = Pattern.compile("%\\d+\\$s").matcher(plain.toString());
        Map<String, Integer> indexMap = new HashMap<>();
        // Example: for the rendered text 'A %1$s B %2$s' with %1$s becoming 'Contact', the first
        // match at 2 is stored as 2 and offset becomes 3. The second match at 9 is stored as 12,
        // which is where it starts in 'A Contact B ...'.
        int offset = 0;
        while (matcher.find()) {
            String symbol = matcher.group();
            String text = textMap.get(symbol);
            // Tokens with no replacement keep their length, so they shift nothing.
            if (text == null) {
                continue;
            }
            // A token found twice keeps its last start because put overwrites, while offset still
            // grows for each occurrence.
            indexMap.put(symbol, matcher.start() + offset);
            offset += text.length() - symbol.length();
        }
        return indexMap;
    }

    /**
     * Sets the title, icon and update-time text per type. The hicall and user protocol types read
     * region-specific data from info.xml, the other types use fixed resources and date arrays, and
     * any unknown type falls to the default branch.
     */
    private void initPrivacyHeaderView() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        mPrivacyTitleTextView = (TextView) findViewById(R.id.privacy_title);
        mPrivacyImageView = (ImageView) findViewById(R.id.privacy_image);
        mUpdateTimeTextView = (TextView) findViewById(R.id.update_time);
        if (mPrivacyType == PRIVACY_TYPE_HICALL) {
            setHiCallPrivacy(getLocalXMlUrl(mRegion));
        } else if (mPrivacyType == PRIVACY_TYPE_USER_PROTOCOL) {
            setUserProtocol(getLocalXMlUrl(mRegion));
        } else if (mPrivacyType == PRIVACY_TYPE_LOCATION_PROTOCOL) {
            mUpdateTimeTextView.setText(getString(R.string.hicall_privacy_update_time,
                    getUpdateTime(LOCATION_PRIVACY_DATE)));
            mPrivacyTitleTextView.setText(R.string.msg_location_alert_location_privacy_statement);
            mPrivacyImageView.setImageResource(R.drawable.ic_privacy_icon);
            // Only the location and hicall headers can show the see-more button.
            showSeeMoreButton();
        } else if (mPrivacyType == PRIVACY_TYPE_SERVICE_USER_PROTOCOL) {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(USER_PROTOCOL_DATE_CN)));
            mPrivacyTitleTextView.setText(R.string.hicall_account_service_user_protocol);
            mPrivacyImageView.setImageResource(R.drawable.ic_user_protocol_icon);
        } else if (mPrivacyType == PRIVACY_TYPE_SMC_HICALL) {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(SMC_PRIVACY_DATE_CN)));
            mPrivacyTitleTextView.setText(R.string.smc_beidou_message_privacy);
            mPrivacyImageView.setImageResource(R.drawable.ic_privacy_icon);
        } else if (mPrivacyType == PRIVACY_TYPE_SMC_USER_PROTOCOL) {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(SMC_USER_PROTOCOL_DATE_CN)));
            mPrivacyTitleTextView.setText(R.string.smc_beidou_message_user);
            mPrivacyImageView.setImageResource(R.drawable.ic_user_protocol_icon);
        } else if (mPrivacyType == PRIVACY_TYPE_SMC_USER_GUIDANCE) {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(SMC_USER_GUIDANCE_DATE_CN)));
            mPrivacyTitleTextView.setText(R.string.smc_beidou_user_guidance);
            mPrivacyImageView.setImageResource(R.drawable.ic_public_detail_icon);
        } else {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(PRIVACY_DATE_CN)));
            mPrivacyTitleTextView.setText(R.string.terms_protocal_title);
            mPrivacyImageView.setImageResource(R.drawable.ic_privacy_icon);
        }
    }

    /**
     * In OOBE, or when Utils.isHwProduct() is false, it returns without touching the button, which
     * keeps its layout visibility. Otherwise the button is shown only when EmuiVersionUtil reports
     * a version code of 21 or more.
     */
    private void showSeeMoreButton() {
        if (mIsFromOobe || !Utils.isHwProduct()) {
            return;
        }
        Button button = (Button) findViewById(R.id.see_more);
        if (EmuiVersionUtil.getEmuiVersionCode() >= 21) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v->startSeeMoreActivity());
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Starts an explicit activity class in the system manager package.
     */
    private void startSeeMoreActivity() {
        Intent seeMoreIntent = new Intent();
        seeMoreIntent.setClassName(SYSTEM_MANAGER_PACKAGE, "com.huawei.dataprivacycenter.MainActivity");
        ActivityHelper.startActivity(this, seeMoreIntent);
    }

    /**
     * A local asset in the region directory wins and uses the resource title. Otherwise, with at
     * least three entries, info.xml gives the title (entry 2) and an update-time format (entry 1);
     * with fewer entries the resources are used.
     */
    private void setHiCallPrivacy(List<String> xmlUrl) {
        showSeeMoreButton();
        int[] date;
        if (mRegion == 2) {
            date = PRIVACY_DATE_EU;
        } else if (mRegion == 4 || mRegion == 3) {
            date = PRIVACY_DATE_RU_AND_DRA;
        } else {
            date = PRIVACY_DATE_CN;
        }
        if (isExist(mRegion)) {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(date)));
            mPrivacyTitleTextView.setText(R.string.hicall_service_and_privacy);
        } else if (xmlUrl.size() > XML_CONTENT_LIST_SIZE_TWO) {
            mPrivacyTitleTextView.setText(xmlUrl.get(XML_CONTENT_LIST_SIZE_TWO));
            // Entry 1 is a format string whose only argument is the formatted date.
            mUpdateTimeTextView.setText(String.format(xmlUrl.get(ONE), getUpdateTime(date)));
        } else {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(date)));
            mPrivacyTitleTextView.setText(R.string.hicall_service_and_privacy);
        }
        mPrivacyImageView.setImageResource(R.drawable.ic_privacy_icon);
    }

    /**
     * Same choice as setHiCallPrivacy, but the xml title is entry 0 and the dates are the user
     * protocol arrays.
     */
    private void setUserProtocol(List<String> xmlUrl) {
        int[] date;
        if (mRegion == 2) {
            date = USER_PROTOCOL_DATE_EU;
        } else if (mRegion == 4 || mRegion == 3) {
            date = USER_PROTOCOL_DATE_RU_AND_DRA;
        } else {
            date = USER_PROTOCOL_DATE_CN;
        }
        if (isExist(mRegion)) {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(date)));
            mPrivacyTitleTextView.setText(R.string.hicall_user_protocol);
        } else if (xmlUrl.size() > XML_CONTENT_LIST_SIZE_TWO) {
            mPrivacyTitleTextView.setText(xmlUrl.get(0));
            mUpdateTimeTextView.setText(String.format(xmlUrl.get(ONE), getUpdateTime(date)));
        } else {
            mUpdateTimeTextView.setText(
                    getString(R.string.hicall_privacy_update_time, getUpdateTime(date)));
            mPrivacyTitleTextView.setText(R.string.hicall_user_protocol);
        }
        mPrivacyImageView.setImageResource(R.drawable.ic_user_protocol_icon);
    }

    /**
     * Only the date fields are set, so the time of day stays at the current moment. With a local
     * asset the date uses the system style for the default locale. Regions 2 and 3 use an English
     * pattern, region 4 a Russian pattern wrapped in a year format, and other regions a
     * Chinese-locale pattern, each pattern taken from string resources.
     */
    private String getUpdateTime(int[] date) {
        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.set(Calendar.YEAR, date[0]);
        // The array's middle element goes straight into the zero-based month field.
        cal.set(Calendar.MONTH, date[1]);
        cal.set(Calendar.DAY_OF_MONTH, date[2]);

        long updateTime = cal.getTimeInMillis();
        if (isExist(mRegion)) {
            StringBuilder sb = new StringBuilder(DEFAULT_NUM_CAPACITY);
            return DateUtils
                .formatDateRange(this, new Formatter(sb, Locale.getDefault()), updateTime, updateTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR, null).toString();
        } else if (mRegion == 2 || mRegion == 3) {
            return new SimpleDateFormat(getString(R.string.language_en), Locale.ENGLISH)
                .format(new Date(updateTime));
        } else if (mRegion == 4) {
            SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(getString(R.string.language_ru), new Locale(LANGUAGE_RU));
            return String.format(getString(R.string.language_russia_year),
                simpleDateFormat.format(new Date(updateTime)));
        } else {
            return new SimpleDateFormat(getString(R.string.language_cn), Locale.CHINA)
                .format(new Date(updateTime));
        }
    }

    /**
     * Builds the info.xml asset path from the region directory and default language, and returns
     * the parsed list from TermUtils.
     */
    private List<String> getLocalXMlUrl(int region) {
        String file = TermUtils.getAssetPath(this, dirMap.getOrDefault(region, "voiptermschina/"),
            INFO_XML, defaultLanguageMap.getOrDefault(region, "en"));
        return TermUtils.getXml(this, file);
    }

    /**
     * Asset path of the document file for the region directory and default language.
     * getPrivacyFileName depends on the type and, for some types, on region and features.
     */
    private String getLocalUrl(int region) {
        String dir = dirMap.getOrDefault(region, "voiptermschina/");
        String lang = defaultLanguageMap.getOrDefault(region, "en");
        return TermUtils.getAssetPath(this, dir, getPrivacyFileName(), lang);
    }

    /**
     * True when the region directory holds this document's file. Several methods then prefer
     * resources over info.xml entries.
     */
    private boolean isExist(int region) {
        return TermUtils
            .isExist(this, dirMap.getOrDefault(region, "voiptermschina/"), getPrivacyFileName());
    }

    /**
     * Returns an empty name for the third-party list types and for unknown types. The hicall and
     * user protocol types use their full variants in region 1 when message support is on.
     */
    private String getPrivacyFileName() {
        String str = "";
        switch (mPrivacyType) {
            case PRIVACY_TYPE_HICALL:
                str = "hicall_privacy.html";
                if (mRegion == 1 && AppConfig.getInstance().isSupportMessageFeature()) {
                    str = "hicall_privacy_full.html";
                }
                break;
            case PRIVACY_TYPE_USER_PROTOCOL:
                str = "hicall_user_protocol.html";
                if (mRegion == 1 && AppConfig.getInstance().isSupportMessageFeature()) {
                    str = "hicall_user_protocol_full.html";
                }
                break;
            case PRIVACY_TYPE_SERVICE_USER_PROTOCOL:
                str = "hicall_account_service_user_protocol.html";
                break;
            case PRIVACY_TYPE_LOCATION_PROTOCOL:
                str = SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT || !isBaiduProviderType()
                        ? "hicall_location_privacy.html" : "hicall_location_privacy_baidu.html";
                break;
            case PRIVACY_TYPE_SMC_HICALL:
                str = "hicall_smc_privacy.html";
                break;
            case PRIVACY_TYPE_SMC_USER_PROTOCOL:
                str = "hicall_smc_user_protocol.html";
                break;
            case PRIVACY_TYPE_SMC_USER_GUIDANCE:
                str = SmcHelperApi.create().isSmcSwitchEnabled()
                        ? "hicall_smc_user_guidance.html"
                        : "hicall_smc_only_receive_user_guidance.html";
                break;
            default:
                break;
        }
        return str;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Re-reads the type and region, drops any restored url so the new document starts fresh,
        // closes the disagree dialog, rebuilds the matching view and asks for the menu to be
        // recreated.
        LogUtils.info(TAG, "onNewIntent");
        super.onNewIntent(intent);

        setIntent(intent);
        initPrivacyType(intent);
        mCurrentUrl = null;

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mIsFromOobe || !isPrivacyTermOrThird()) {
            initLocalDisplayViews();
            View localView = findViewById(R.id.apply_cutout);
            // The local scroll view is reused, so it is moved back to the top for the new
            // document.
            localView.scrollTo(0, 0);
        } else {
            initWebDisplayViews();
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always returns true, so the menu is shown. The item is then hidden or shown by
        // isFirstEnter.
        if (menu != null) {
            getMenuInflater().inflate(R.menu.hi_menu_privacy, menu);

            mMenu = menu;
            MenuItem item = menu.findItem(R.id.menu_privacy);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // hidden on first creation until the start page has loaded
                if (isFirstEnter) {
                    item.setVisible(false);
                    isFirstEnter = false;
                } else {
                    item.setVisible(true);
                }
            }
        }
        return true;
    }

    /**
     * When the disagree action is not allowed the item is removed, not hidden. Later
     * setMenuVisible calls then find no item until the menu is recreated.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            boolean isShowVisible = isShowPrivacyDisagreeMenu();
            MenuItem item = menu.findItem(R.id.menu_privacy);
            if (!isShowVisible && (item != null)) {
                menu.removeItem(R.id.menu_privacy);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * is show privacy menu item 'disagree'.
     *
     * @return boolean boolean
     */
    private boolean isShowPrivacyDisagreeMenu() {
        // All four conditions must hold: not the location type, not suppressed by the intent or by
        // the region-2 hicall rule, privacy already agreed, and not in OOBE.
        return ((mPrivacyType != PRIVACY_TYPE_LOCATION_PROTOCOL) && mIsShowDisagreeButton
                && SharedPreferencesUtils.getPrivacyStatus() && !mIsFromOobe);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The home button is consumed here. The disagree item opens the dialog and then still
        // falls through to super.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_privacy_disagree:
                showDisagreeAlertDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog is dismissed before finishing so that it is not left on a finishing
     * activity's window.
     */
    @Override
    public void finish() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.finish();
    }

    /**
     * Releases the web helper and the network listener before super.onDestroy. The disagree dialog
     * is dismissed afterwards.
     */
    @Override
    public void onDestroy() {
        if (mWebHelper != null) {
            mWebHelper.onDestroy();
        }
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
        super.onDestroy();

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are updated before super so that later string lookups use the new language.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        if (mWebHelper == null) {
            return;
        }
        // Reloads only on the web path, and only when the locale differs from the one captured in
        // onCreate. mCurrentLocale is not updated, so later changes are compared with that first
        // locale.
        if (mCurrentLocale != null && !mCurrentLocale.equals(LoginUtils.getLocale())) {
            String url = getWebUrl(mRegion);
            mWebHelper.setLoadUrl(url);
        }
    }

    /**
     * Without a network connection, a no-network dialog is shown instead. Confirming shows a
     * non-cancelable progress dialog, starts cancelPrivacy with cancelPrivacyCallBack and sets the
     * remove-device flag; the result comes back through mHandler.
     */
    private void showDisagreeAlertDialog() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getSupportFragmentManager(), null);
            return;
        }

        DialogInterface.OnClickListener okOnClickListener = (dialog, which) -> {
            mProgressDialog = showProgressDialog(getString(R.string.txt_wait_sync_privacy));
            PrivacyHelper.getInstance().cancelPrivacy(cancelPrivacyCallBack);
            Utils.setIsRemoveDevice(true);
        };

        DialogInterface.OnClickListener cancelOnClickListener = (DialogInterface dialog, int which) -> {
            LogUtils.info(TAG, "the user did not cancel");
        };
        mDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.hicall_revoke_authorization_message))
                .setPositiveButton(android.R.string.ok, okOnClickListener)
                .setNegativeButton(android.R.string.cancel, cancelOnClickListener)
                .create();
        // Only the two buttons close the dialog.
        mDialog.setCanceledOnTouchOutside(false);

        // Button colors are set in the show listener because AlertDialog buttons are only
        // available once the dialog is shown.
        mDialog.setOnShowListener((DialogInterface dialog) -> {
            if (LoginUtils.isEuropeRegion()) {
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(this, R.color.hi_meetime_brand_color));
            } else {
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(this, R.color.emui_red));
            }
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(this, R.color.hi_meetime_brand_color));
        });
        mDialog.show();
    }

    private void showFailDialog(Context context) {
        // Skipped when the activity is no longer active, since the handler may deliver the failure
        // after the activity has gone.
        if (!ActivityHelper.isActivityActive(this)) {
            return;
        }
        DialogInterface.OnClickListener cancelOnClickListener = (DialogInterface dialog, int which) -> {
            if (ActivityHelper.isActivityActive(this)) {
                dialog.dismiss();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.txt_privacy_cancel_fail_title);
        builder.setMessage(R.string.hicall_protocal_cancel_failed);
        builder.setNegativeButton(R.string.dialog_button_known, cancelOnClickListener);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener((DialogInterface dialogInterface) -> {
            TextView negativeButton = (TextView) dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.basic_theme_color));
        });
        dialog.show();
    }

    private TimeoutableProgressDialog showProgressDialog(String message) {
        // The dialog is not cancelable, so the user waits for the cancel result.
        TimeoutableProgressDialog progressDialog = new TimeoutableProgressDialog(mContext,
                mContext.getString(R.string.hicall_sync_timeout));
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Receives the privacy version from the server.
     *
     * @param isSuccess the received version
     * @param statusCode the http status code
     */
    @Override
    public void onReceiveData(long isSuccess, int statusCode) {
        LogUtils.info(TAG, "onReceiveData statusCode = " + statusCode + "  version = " + isSuccess);
        // The long argument is the version, despite its name. A 200 stores it as a string (for
        // example 123 becomes "123"). Any other status stores "latest", so the next
        // initWebDisplayViews fetches again. The load then continues on the UI thread, because
        // this callback may arrive on another thread.
        String version = statusCode == HttpURLConnection.HTTP_OK ? String.valueOf(isSuccess) : LATEST_VERSION;
        PrivacyHelper.getInstance().setPrivacyVersion(version);
        runOnUiThread(() -> {
            initWebHelper(mProgressBar);
        });
    }
}
