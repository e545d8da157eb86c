/*
 * Takes results from the HMS scan kit and routes each one to a screen: an app link opens in a
 * browser, a group link is checked with the messaging server, a contact card opens the system
 * contact editor, and other text or URLs go through cached code rules or fall back to the scan
 * result page. handleScanTypeForm sorts a result by its scan form and by getScanType, then hands
 * off to jumpApplinking, searchGroup with SearchGroupCallback, jumpExternalUrl or
 * startScanResultActivity. Most of these end by finishing the scanning activity. The activity is
 * held only through a weak reference and is fetched and checked again at each step, because server
 * and rule callbacks arrive later and on other threads. startScanFromFragment and
 * MyCheckPermissionCallback open the scanning screen once camera permission is held, and getQrCode
 * draws a QR bitmap into a view.
 */
package com.huawei.scanner.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.scanner.codevalueplatform.business.CloudCodeRuleJumper;
import com.huawei.scanner.codevalueplatform.business.UrlInfoHandler;
import com.huawei.scanner.codevalueplatform.coderule.model.CodeRulesUpdater;
import com.huawei.scanner.codevalueplatform.util.BaseAppUtil;
import com.huawei.scanner.scan.caaskit.ScanHandlerHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明 : 扫码help类
 *
 */
public class MsgScanHandler {
    /**
     * Extra key for the ScanType value. startScanResultActivity always writes it; the next three
     * keys are written only when their value is non-empty, so the receiver must handle them being
     * absent.
     */
    public static final String SCAN_TYPE = "app_internal_scan_result_type";

    public static final String SCAN_RESULT_CONTENT = "scan_results_that_cannot_be_parsed";

    public static final String SCAN_GROUP_IMAGE_PATH = "scan_qr_code_join_group_image_path";

    public static final String SCAN_GROUP_NAME = "scan_qr_code_join_group_name";

    /**
     * Request code that MyCheckPermissionCallback.onGranted passes to ScanUtil.startScan when the
     * requesting activity is already a ScanDefinedActivity.
     */
    public static final int REQUEST_CODE_SCAN = 1;

    /**
     * Request code for the intent jumpExternalUrl starts after a rule match or a URL-form lookup.
     */
    public static final int REQUEST_CODE_URL_SCAN = 2;

    /**
     * Server error codes checked in SearchGroupCallback.onFailure. Each case there picks a
     * different toast text, and any code with no case gets the generic invalid-code text.
     */
    public static final int GROUP_NOT_EXIST = 20501;

    public static final int JOIN_GROUP_NEED_OWNER_CONFIRM = 20502;

    public static final int USERS_NOT_IN_GROUP = 20503;

    public static final int GROUP_MEMBER_LIMITED = 20508;

    public static final int SEARCH_GROUP_MEMBER_FAILED = 20507;

    public static final int MEMBER_HAS_JOINED_GROUP = 20510;

    public static final int QR_CODE_EXPIRED = 20511;

    /**
     * 扫描结果中的群二维码链接
     */
    public static final String GROUP_QR_CODE_URL =
            AppHolder.getInstance().getContext().getResources().getString(R.string.hi_msg_group_qr_code_url);

    private static final String TAG = "MsgScanUtil";

    /**
     * Group 1 is the group link prefix, read from resources when the class loads. Group 2 is
     * whatever follows it. The anchors make the prefix count only at the very start of the string.
     */
    private static final String REGEX = "^(" + GROUP_QR_CODE_URL + ")(.*?)$";

    /**
     * Compared exactly against the parsed host in isApplinking, before the remote capability
     * config is read.
     */
    private static final String APPLINKING_HOST = "redirect.example";

    /**
     * JSON field in the capability switch string that holds the configured app-link hosts.
     */
    private static final String KEY_APPINKING_URL = "AppLinkingUrlKey";

    /**
     * 纯文本类型
     */
    protected static final int PURE_TEXT_FORM = 1004;

    /**
     * URL 类型
     */
    protected static final int URL_FORM = 1006;

    /**
     * 联系人详细信息类型，联系人的详细信息通过getContactDetail()获得
     */
    private static final int CONTACT_DETAIL_FORM = 1009;

    /**
     * 扫码结果类型
     */
    public enum ScanType {
        /**
         * 扫码加群
         */
        JOIN_GROUP(0),

        /**
         * 扫码加圈
         */
        JOIN_FAMILY(1),

        /**
         * 应用链接跳转
         */
        APPLINKING(2),

        /**
         * 无效扫码
         */
        OTHER(-1);

        /**
         * 扫码结果类型值
         */
        int scanTypeValue;

        ScanType(int scanType) {
            this.scanTypeValue = scanType;
        }

        /**
         * 根据类型值获取类型名称
         *
         * @param value 类型值
         * @return 类型名称
         */
        @NonNull
        public static ScanType getScanTypeByValue(int value) {
            // Linear search over the constants. For example, 1 gives JOIN_FAMILY, while 5 or -1
            // both give OTHER, so an unknown value never throws.
            for (ScanType type : values()) {
                if (type.scanTypeValue == value) {
                    return type;
                }
            }

            return OTHER;
        }

        /**
         * 获取类型值
         *
         * @return 类型值
         */
        public int getType() {
            return scanTypeValue;
        }
    }

    /**
     * Tells jumpExternalUrl's rule callback whether the scan came from URL form (true) or pure
     * text (false). The callback reads the field when the rules arrive, not when the call was
     * made, so another handleScanTypeForm call before then changes what it sees.
     */
    private boolean isCodeTypeFlag;

    /**
     * Held weakly so a pending server or rule callback does not keep a destroyed activity in
     * memory. Every user calls get() again and checks the activity is active.
     */
    private WeakReference<FragmentActivity> activityWeakReference;

    /**
     * Matches a scanned URL against cached code rules to build a jump intent; used only in
     * jumpExternalUrl.
     */
    private CloudCodeRuleJumper cloudCodeRuleJumper = new CloudCodeRuleJumper();

    private CodeRulesUpdater codeRulesUpdater = new CodeRulesUpdater();

    /**
     * 构造方法
     *
     * @param activity activity
     */
    public MsgScanHandler(FragmentActivity activity) {
        // A null activity leaves an empty reference, so each later call returns early at its
        // activity check.
        activityWeakReference = new WeakReference<>(activity);
        // The code rule and link handlers read the application from BaseAppUtil.
        Optional.ofNullable(activity).map(FragmentActivity::getApplication).ifPresent(BaseAppUtil::setContext);
    }

    /**
     * 若activity由彩信启动，则在intent中带上彩信标记
     *
     * @param activity activity
     * @param data intent
     */
    public static void markStartedByMms(FragmentActivity activity, Intent data) {
        // Public entry for MyCheckPermissionCallback. The activity must be non-null because its
        // intent is read.
        setStartedByMms(activity, data);
    }

    /**
     * Reads the capability switch JSON from the register service for this device and splits its
     * app-link field on commas. For example, "a.com,b.com" gives ["a.com", "b.com"]. Split does
     * not trim, so " b.com" would not match b.com.
     */
    private String[] getApplinkingConfig(String host) {
        FragmentActivity activity = Optional.ofNullable(activityWeakReference.get()).orElse(null);
        // Without a live activity the device ID cannot be read, so the single-empty-string result
        // is returned. isApplinking has already rejected empty hosts, so that entry can never
        // match.
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "activity not active");
            return new String[]{""};
        }
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        String deviceId = SharedPreferencesUtils.getDeviceCommunicationID(activity);
        ScanHandlerHelper helper = new ScanHandlerHelper(registerService, deviceId);
        String capabilitySetSwitch = helper.getCapabilitySetSwitch();
        if (TextUtils.isEmpty(capabilitySetSwitch)) {
            return new String[]{""};
        }

        try {
            JSONObject jsonObject = new JSONObject(capabilitySetSwitch);
            String configHost = jsonObject.optString(KEY_APPINKING_URL);
            // The configured value is a comma-separated list of hosts. The caller compares each
            // entry against the host.
            if (!TextUtils.isEmpty(configHost)) {
                return configHost.split(",");
            }
        } catch (JSONException exception) {
            LogUtils.error(TAG, "had a JSONException when getting capabilitySetSwitch");
        }
        // Reached when the JSON does not parse or the field is missing or empty. The caller then
        // treats the host as not an app link.
        return new String[]{""};
    }

    /**
     * Text without a scheme, such as plain words, parses to a null host and returns false without
     * reading the remote config. Any other host not equal to the fixed one makes a config lookup
     * on every call.
     */
    private boolean isApplinking(String resultContent) {
        Uri uri = Uri.parse(resultContent);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (TextUtils.equals(host, APPLINKING_HOST)) {
            return true;
        }
        String[] configHostArray = getApplinkingConfig(host);
        for (String urlHost : configHostArray) {
            if (TextUtils.equals(host, urlHost)) {
                return true;
            }
        }
        return false;
    }

    private void jumpApplinking(FragmentActivity activity, String url) {
        if (activity == null) {
            LogUtils.error(TAG, "activity is null");
            return;
        }
        // When offline, the scanning activity is closed without opening the link.
        // NetworkStatusUtil decides how that is reported.
        if (!NetworkStatusUtil.checkNetworkStatus(activity)) {
            ActivityHelper.finishActivityNotAnimate(activity);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The browsable category limits the ACTION_VIEW intent to handlers that accept links from
        // a browser context. The scanning activity stays open after the start.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        ActivityHelper.startActivity(activity, intent);
    }

    /**
     * Loads the locally cached code rules and decides on the main thread. A rule match is started
     * for a result. Otherwise a URL-form scan falls back to UrlInfoHandler, and pure text goes to
     * the result page. A null handle() result also ends on the result page with the raw value.
     */
    private void jumpExternalUrl(HmsScan scanResult, FragmentActivity activity, String url) {
        if (codeRulesUpdater == null || cloudCodeRuleJumper == null) {
            return;
        }
        UrlInfoHandler infoHandler = new UrlInfoHandler(url);
        // observeOn moves the subscriber to the main thread because it starts activities. The
        // cache load itself runs wherever getLocalCacheCodeRules schedules it.
        codeRulesUpdater.getLocalCacheCodeRules().observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            LogUtils.error(TAG, "showAllRules list size: " + list.size());
            Intent intent = cloudCodeRuleJumper.tryCreateJumpIntent(url, list);
            // Example: pure text "hello" with no matching rule gives a null intent and a false
            // flag, so the else branch checks the network and shows "hello" on the result page. A
            // URL scan with no rule takes this branch and asks UrlInfoHandler instead.
            if (isCodeTypeFlag || intent != null) {
                intent = intent == null ? infoHandler.handle() : intent;
                if (intent != null) {
                    ActivityHelper.startActivityForResult(activity, intent, REQUEST_CODE_URL_SCAN);
                } else {
                    startScanResultActivity(scanResult.originalValue, "", "", ScanType.OTHER);
                }
            } else {
                // 进入NetworkStatusUtil分支，检查网络
                if (activity != null && !NetworkStatusUtil.checkNetworkStatus(activity)) {
                    ActivityHelper.finishActivityNotAnimate(activity);
                    return;
                } else {
                    // Also reached when activity is null, because the network check is skipped
                    // then; startScanResultActivity re-reads the weak reference itself.
                    startScanResultActivity(scanResult.originalValue, "", "", ScanType.OTHER);
                }
            }
        });
    }

    /**
     * Copies the MMS marker only when the launching intent carries isMms equal to 1. A missing
     * extra defaults to 0 and adds nothing.
     */
    private static void setStartedByMms(FragmentActivity activity, Intent data) {
        if (IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
            data.putExtra("isMms", 1);
        }
    }

    /**
     * 给扫码码串增加前缀生成假码串
     *
     * @param realQrCode 真设备码串
     * @param protocol 二维码链接协议
     * @return 假码串
     */
    public String buildFakeQrCodeUrl(String realQrCode, String protocol) {
        // Plain concatenation. With the group link prefix as protocol, getOriginQrCode reverses
        // it: prefix plus "abc" gives back "abc".
        return protocol + realQrCode;
    }

    /**
     * 去掉扫码改造新增的前缀
     *
     * @param qrCodeUrl 携带前缀的扫码结果内容
     * @return String 去掉前缀的码串
     */
    public String getOriginQrCode(String qrCodeUrl) {
        // The pattern is compiled again on each call from the constant REGEX.
        Pattern urlPattern = Pattern.compile(REGEX);
        Matcher urlMatcher = urlPattern.matcher(qrCodeUrl);
        if (urlMatcher.find()) {
            // groupCount() picks the last group, which is the text after the prefix. The lazy
            // group anchored by $ still takes the whole remainder.
            return urlMatcher.group(urlMatcher.groupCount());
        }
        // Returned when the string does not start with the prefix. getScanType tests with
        // contains, so a URL holding the prefix elsewhere is JOIN_GROUP there but yields "" here.
        return "";
    }

    /**
     * 生成二维码,获取二维码
     *
     * @param content 需要生成二维码图像的地址
     * @param width 图像宽度
     * @param height 图像高度
     * @param imageView 需要加载图像的载体
     */
    public void getQrCode(String content, int width, int height, ImageView imageView) {
        // Invalid input returns without touching the view, so any earlier image stays.
        if (imageView == null) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Must run on the UI thread because it sets the bitmap on the view. A WriterException or a
        // null bitmap leaves the view unchanged.
        try {
            Bitmap qrCodeBitmap =
                    ScanUtil.buildBitmap(content, HmsScanBase.QRCODE_SCAN_TYPE, width, height, null);
            if (qrCodeBitmap != null) {
                imageView.setImageBitmap(qrCodeBitmap);
            }
        } catch (WriterException exception) {
            // 二维码生成出错不做其他处理
            LogUtils.error(TAG, "getQrCode error");
        }
    }

    /**
     * 扫码类型判断
     *
     * @param url url
     * @return ScanType
     */
    public ScanType getScanType(String url) {
        if (TextUtils.isEmpty(url)) {
            return ScanType.OTHER;
        }
        // Checked first, so a group-link URL on an app-link host counts as APPLINKING. This method
        // returns only OTHER, APPLINKING or JOIN_GROUP.
        if (isApplinking(url)) {
            return ScanType.APPLINKING;
        }
        if (url.contains(GROUP_QR_CODE_URL)) {
            return ScanType.JOIN_GROUP;
        }
        return ScanType.OTHER;
    }

    /**
     * 根据Scan类型形式跳转
     *
     * @param scanResult HmsScan
     */
    public void handleScanTypeForm(HmsScan scanResult) {
        if (scanResult == null) {
            LogUtils.error(TAG, "Invalid scan result");
            return;
        }
        FragmentActivity activity = Optional.ofNullable(activityWeakReference.get()).orElse(null);
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "activity not active");
            return;
        }
        final String url = scanResult.originalValue;
        // Worked out before the form switch, so every form, even pure text, may trigger the
        // capability config read in isApplinking.
        final ScanType scanType = getScanType(url);
        int resultForm = scanResult.scanTypeForm;
        // scanTypeForm is compared with the three form constants. Any other form goes to the
        // result page with the raw text.
        switch (resultForm) {
            // Clearing the flag makes jumpExternalUrl use UrlInfoHandler only if a code rule did
            // not match.
            case PURE_TEXT_FORM:
                // 跳转到 扫码结果页
                isCodeTypeFlag = false;
                jumpExternalUrl(scanResult, activity, url);
                break;
            case URL_FORM:
                switch (scanType) {
                    // Both group kinds strip the link prefix and ask the server. The ScanType goes
                    // along so the callback knows which screen to open.
                    case JOIN_GROUP:
                    case JOIN_FAMILY:
                        // 校验二维码
                        searchGroup(getOriginQrCode(url), scanType);
                        break;
                    case APPLINKING:
                        jumpApplinking(activity, url);
                        break;
                    case OTHER:
                        // Set before the call so the rule callback tries UrlInfoHandler when no
                        // rule matches.
                        isCodeTypeFlag = true;
                        jumpExternalUrl(scanResult, activity, url);
                        break;
                    default:
                        ActivityHelper.finishActivityNotAnimate(activity);
                        break;
                }
                break;
            // Opens the contact editor with the parsed detail, then closes the scanning screen
            // right away.
            case CONTACT_DETAIL_FORM:
                // 创建新联系人
                ActivityStartUtils.startSysContactActivity(activity, scanResult.getContactDetail());
                ActivityHelper.finishActivityNotAnimate(activity);
                break;
            default:
                // 如果不是以上类型，跳转到扫码结果页
                startScanResultActivity(scanResult.originalValue, "", "", ScanType.OTHER);
                break;
        }
    }

    /**
     * 向应用服务器发查询群信息请求
     *
     * @param qrCode 二维码
     * @param scanType 码的类型：群或圈
     */
    public void searchGroup(String qrCode, ScanType scanType) {
        // The network check runs on the calling thread; the request is built and sent on a
        // ThreadExecutor thread.
        FragmentActivity activity = Optional.ofNullable(activityWeakReference.get()).orElse(null);
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "activity not active");
            return;
        }
        if (!NetworkStatusUtil.checkNetworkStatus(activity)) {
            ActivityHelper.finishActivityNotAnimate(activity);
            return;
        }
        // The lambda keeps a strong reference to the activity until the background task ends.
        ThreadExecutor.getInstance().execute(() -> {
            SearchGroupEntity searchGroupEntity = new SearchGroupEntity();
            searchGroupEntity.setPhoneNumber(AccountUtils.getPhoneNumber(activity));
            searchGroupEntity.setQrCode(qrCode);
            searchGroupEntity.setDeviceType(AccountUtils.getDeviceType());
            searchGroupEntity.setQueryType(scanType.getType());
            // The server reply arrives in SearchGroupCallback. A return value of 1 closes the
            // scanning screen at once without waiting for that callback.
            int result = HwMsnManager.searchGroup(searchGroupEntity, new SearchGroupCallback(scanType));
            if (result == 1) {
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        });
    }

    /**
     * 从Fragment调用扫码
     *
     * @param fragment 需要跳转扫码的 fragment
     * @param scanCode 处理扫码结果的请求码
     */
    public void startScanFromFragment(Fragment fragment, int scanCode) {
        // Analytics event recorded on every call, even when the fragment is null or has no
        // activity, in which case nothing else happens.
        HaHelper.onEvent("1084");
        Optional.ofNullable(fragment)
                .map(Fragment::getActivity)
                .ifPresent(activity -> {
                    // Obtain the HmsScanAnalyzerOptions object
                    final HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                            .setErrorCheck(true)
                            .setViewType(1)
                            .create();
                    // 默认SDK版本为28
                    int sdkVersion = 28;
                    // Defaults to 28 if the package lookup fails. selfPermissionGranted uses this
                    // target SDK value to decide how to check the camera permission.
                    try {
                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        sdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                    } catch (PackageManager.NameNotFoundException exception) {
                        LogUtils.error(TAG, "SDK version name not found");
                    }
                    // 先检查权限
                    if (ScanUtil.selfPermissionGranted(activity,
                            sdkVersion,
                            Manifest.permission.CAMERA)) {
                        // 当前有权限，直接打开ScanDefinedActivity。
                        Intent jumpIntent = new Intent(activity, ScanDefinedActivity.class);
                        if (options != null) {
                            jumpIntent.putExtra("ScanFormatValue", options.mode);
                        }
                        // Passes the MMS marker on so ScanDefinedActivity and the result page can
                        // tell they were opened from MMS.
                        setStartedByMms(activity, jumpIntent);
                        // Started from the fragment, so the result comes back to that fragment's
                        // onActivityResult with scanCode.
                        ActivityHelper.startActivityForResult(fragment, jumpIntent, scanCode);
                    } else {
                        // 申请相机权限
                        PermissionManager.getInstance(activity).requestRelatedPermissions(
                                Arrays.asList(Manifest.permission.CAMERA),
                                new MyCheckPermissionCallback(activity, options, fragment, scanCode));
                    }
                });
    }

    /**
     * 自定义的权限回调
     */
    public static class MyCheckPermissionCallback implements CheckPermissionCallback {
        /**
         * Strong references to the activity and fragment last as long as the permission manager
         * holds this callback.
         */
        private final FragmentActivity activity;

        private final HmsScanAnalyzerOptions scanAnalyzerOptions;

        private final Fragment fragment;

        private final int requestScanCode;

        /**
         * 自定义的权限回调 的 构造方法
         *
         * @param activity activity
         * @param options HmsScanAnalyzerOptions
         * @param fragment targetFragment
         * @param requestCode 扫码请求码
         */
        public MyCheckPermissionCallback(FragmentActivity activity, HmsScanAnalyzerOptions options,
                Fragment fragment, int requestCode) {
            this.activity = activity;
            this.scanAnalyzerOptions = options;
            this.fragment = fragment;
            this.requestScanCode = requestCode;
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            LogUtils.error(TAG, "Permission denied");
            // 权限被拒时关闭扫码页面
            if (activity instanceof ScanDefinedActivity) {
                // Only closes the screen when the permission was requested from the scanning
                // activity itself. Another caller stays open.
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        }

        @Override
        public void onGranted() {
            if (!ActivityHelper.isActivityActive(activity)) {
                return;
            }
            // Changed only by ScanUtil.startScan. On the other branch it stays -1, so the check
            // below logs, but it does not finish because that branch's activity is not a
            // ScanDefinedActivity.
            int errorCode = -1;
            if (activity instanceof ScanDefinedActivity) {
                // 如果申请完动态权限之后，需要继续拉起扫码页面，可通过ScanUtil.startScan(activity,requestCode,mOptions)实现。
                if (scanAnalyzerOptions != null) {
                    // Uses the fixed REQUEST_CODE_SCAN, not the stored requestScanCode.
                    errorCode = ScanUtil.startScan(activity, REQUEST_CODE_SCAN, scanAnalyzerOptions);
                }
            } else {
                // 获取了权限，直接打开ScanDefinedActivity。
                Intent intent = new Intent(activity, ScanDefinedActivity.class);
                if (scanAnalyzerOptions != null) {
                    intent.putExtra("ScanFormatValue", scanAnalyzerOptions.mode);
                }
                MsgScanHandler.markStartedByMms(activity, intent);
                // Starting from the fragment sends the result to the fragment; with no fragment,
                // the activity receives it.
                if (fragment != null) {
                    ActivityHelper.startActivityForResult(fragment, intent, requestScanCode);
                } else {
                    ActivityHelper.startActivityForResult(activity, intent, requestScanCode);
                }
            }
            if (errorCode != 0) {
                LogUtils.info(TAG, "startScanActivity failed, result = " + errorCode);
                if (activity instanceof ScanDefinedActivity) {
                    ActivityHelper.finishActivityNotAnimate(activity);
                }
            }
        }
    }

    /**
     * scan保存跳转需要的值
     *
     * @param scanResults scan内容
     * @param groupName 群组名
     * @param groupImagePath 群组头像URL地址
     * @param scanType 码的类型
     */
    public void startScanResultActivity(String scanResults, String groupName, String groupImagePath,
            ScanType scanType) {
        // Does nothing if the activity is gone or inactive. scanType must be non-null because
        // getType is called on it.
        Optional.ofNullable(activityWeakReference.get())
                .ifPresent(activity -> {
                    if (!ActivityHelper.isActivityActive(activity)) {
                        return;
                    }
                    Intent intent = new Intent(activity, ScanResultActivity.class);
                    // When opened from MMS, the marker is passed on and the page joins the current
                    // task. Otherwise NEW_TASK starts it in a separate task.
                    if (IntentHelper.getIntExtra(activity.getIntent(), "isMms", 0) == 1) {
                        intent.putExtra("isMms", 1);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra(SCAN_TYPE, scanType.getType());
                    if (!TextUtils.isEmpty(scanResults)) {
                        intent.putExtra(SCAN_RESULT_CONTENT, scanResults);
                    }
                    if (!TextUtils.isEmpty(groupImagePath)) {
                        intent.putExtra(SCAN_GROUP_IMAGE_PATH, groupImagePath);
                    }
                    if (!TextUtils.isEmpty(groupName)) {
                        intent.putExtra(SCAN_GROUP_NAME, groupName);
                    }
                    ActivityHelper.startActivity(activity, intent);
                    // Closes the scanning screen once the result page has been started, so going
                    // back skips the scanner.
                    ActivityHelper.finishActivityNotAnimate(activity);
                });
    }

    /**
     * 查群请求回调
     */
    public class SearchGroupCallback extends MsgRequestCallback<SearchGroupRespEntity> {
        /**
         * Chooses between the group chat and the group story screen when the scanned group is
         * already in the local database.
         */
        private ScanType mScanType;

        public SearchGroupCallback(ScanType scanType) {
            mScanType = scanType;
        }

        @Override
        public void onSuccess(int requestId, SearchGroupRespEntity resp) {
            // A null reply is shown as an invalid group. The toast is posted to the UI thread, but
            // the finish call runs on the thread that delivered the callback.
            if (resp == null) {
                FragmentActivity activity = activityWeakReference.get();
                if (ActivityHelper.isActivityActive(activity)) {
                    activity.runOnUiThread(() -> HiToast.makeHiText(activity,
                            R.string.msg_qr_code_scan_result_invalid_group, Toast.LENGTH_SHORT).show());

                    ActivityHelper.finishActivityNotAnimate(activity);
                }
            } else {
                // A reply whose group ID is null does nothing, so the scanning screen stays open.
                Optional.of(resp)
                        .map(SearchGroupRespEntity::getGroupId)
                        .ifPresent(groupId -> {
                            // A local group with status 0 opens directly. Any other status, or a
                            // group that is not stored locally, shows the join details on the
                            // result page.
                            GroupDbManager.getInstance()
                                    .queryGroupById(groupId)
                                    .filter(u -> u.getStatus()
                                            .intValue() == 0)
                                    .map(u -> startScanGroupActivity(u.getGlobalGroupId()))
                                    .orElseGet(() -> {
                                        // Any media tag other than 1, including null, becomes 2,
                                        // and only 1 passes the image path on. For example, a tag
                                        // of 3 gives 2 and an empty image path.
                                        int mediaTag = Optional
                                                .ofNullable(resp.getMediaTag())
                                                .filter(v -> v.intValue() == 1)
                                                .orElse(2);
                                        LogUtils.info(TAG, "SearchGroupCallback mediaTag is " + mediaTag);
                                        String groupImagePath = "";
                                        if (mediaTag == 1) {
                                            groupImagePath = resp.getGroupImageFilePath();
                                        }
                                        startScanResultActivity(resp.getQrCode(), resp.getGroupName(),
                                                groupImagePath, mScanType);
                                        // The integer exists only to give the Optional a value;
                                        // neither 0 nor 1 is read.
                                        return 1;
                                    });
                        });
            }
        }

        /**
         * APPLINKING and OTHER open nothing and leave the scanning screen open. The return value
         * exists only for the Optional map.
         */
        private int startScanGroupActivity(String globalGroupId) {
            switch (mScanType) {
                case JOIN_GROUP:
                    startJoinGroupActivity(globalGroupId);
                    break;
                case JOIN_FAMILY:
                    Optional.ofNullable(activityWeakReference.get())
                            .ifPresent(activity -> {
                                if (!ActivityHelper.isActivityActive(activity)) {
                                    return;
                                }
                                ActivityStartUtils.startGroupStoryActivity(activity, globalGroupId);
                                ActivityHelper.finishActivityNotAnimate(activity);
                            });
                    break;
                default:
                    break;
            }
            return 0;
        }

        private void startJoinGroupActivity(String globalGroupId) {
            Optional.ofNullable(activityWeakReference.get())
                    .ifPresent(activity -> {
                        if (!ActivityHelper.isActivityActive(activity)) {
                            return;
                        }
                        // Database work runs off the main thread. getOrCreateThreadId makes sure a
                        // thread row exists so that the query after it can find it.
                        ThreadExecutor.getInstance().execute(() -> {
                            MessageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(),
                                    globalGroupId, "", "", 10);
                            MessageDbManager.getInstance()
                                    .queryThreadByGlobalGroupId(globalGroupId)
                                    .ifPresent(threadItem -> {
                                        // The scanning screen closes only when the thread row is
                                        // found; otherwise it stays open.
                                        ActivityStartUtils.startMessageChatActivity(activity, threadItem, true);
                                        ActivityHelper.finishActivityNotAnimate(activity);
                                    });
                        });
                    });
        }

        @Override
        public void onFailure(int errorCode, String statusCode) {
            LogUtils.info(TAG, "search group fail: " + errorCode + " statusCode: " + statusCode);
            FragmentActivity activity = activityWeakReference.get();
            if (!ActivityHelper.isActivityActive(activity)) {
                return;
            }
            String errorMessage;
            // Codes with no case here, including USERS_NOT_IN_GROUP, get the generic invalid-code
            // text.
            switch (errorCode) {
                case GROUP_NOT_EXIST:
                    errorMessage = activity.getString(R.string.msg_qr_code_scan_failed_group_not_exist);
                    break;
                case JOIN_GROUP_NEED_OWNER_CONFIRM:
                    errorMessage = activity.getString(R.string.msg_group_invitation_valid);
                    break;
                case SEARCH_GROUP_MEMBER_FAILED:
                    errorMessage = activity.getString(R.string.msg_qr_code_scan_failed_search_group_failed);
                    break;
                case GROUP_MEMBER_LIMITED:
                    errorMessage = activity.getString(R.string.msg_qr_code_scan_failed_group_member_limited);
                    break;
                case MEMBER_HAS_JOINED_GROUP:
                    // An empty message skips the toast, so an already-joined member sees no error
                    // before the screen closes.
                    errorMessage = "";
                    break;
                case QR_CODE_EXPIRED:
                    errorMessage = activity.getString(R.string.msg_qr_code_scan_failed_qr_code_expired);
                    break;
                default:
                    errorMessage = activity.getString(R.string.msg_qr_code_scan_failed_qr_code_invalid);
                    break;
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                String finalErrorMessage = errorMessage;
                activity.runOnUiThread(() -> HiToast.makeHiText(activity, finalErrorMessage, Toast.LENGTH_SHORT).show());
            }
            // Every failure that reaches this point closes the scanning screen, whether or not a
            // toast was shown.
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }
}
