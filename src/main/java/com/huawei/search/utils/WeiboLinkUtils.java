/*
 * Opens a hot-news link by choosing one of three targets and reports the click to a statistics
 * service. openWeiboLink tries these in order: a deep link into the app named by
 * WEIBO_PACKAGE_NAME, used only when that app is installed, then a quick-app URL, then a plain web
 * URL. After starting a jump it sends a click report carrying the chosen link type.
 * weiboStatisticsReport builds a request from account, device and locale data and sends it as JSON
 * through the register service, and ReportStatisticsCallBack only logs failures.
 */
package com.huawei.search.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.fastengine.fastview.download.utils.PackageUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.himsg.official.DeviceInfoEntity;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.search.ui.main.weibohotnewsentity.DeepLinkInfo;
import com.huawei.search.ui.main.weibohotnewsentity.QuickAppInfo;
import com.huawei.search.ui.main.weibohotnewsentity.WeiboQueryLinkInfo;
import com.huawei.search.ui.main.weibohotnewsentity.WeiboStatisticsReq;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博链接跳转工具类。
 *
 */
public class WeiboLinkUtils {
    /**
     * 带优先级的跳转类型-Deep Link类型
     */
    public static final int DEEP_LINK_TYPE = 0;

    /**
     * 带优先级的跳转类型-快应用类型
     */
    public static final int QUICK_APP_LINK_TYPE = 1;

    /**
     * 带优先级的跳转类型-H5链接类型
     */
    public static final int H5_LINK_TYPE = 2;

    /**
     * 点击事件
     */
    public static final int CLICK_ACTION_TYPE = 1;
    /**
     * 展示事件
     */
    public static final int DISPLAY_ACTION_TYPE = 0;

    /**
     * 无效的跳转类型
     */
    public static final int INVALID_LINK_TYPE = -1;

    /**
     * 请求成功码
     */
    public static final int REQUEST_SUCCESS_CODE = 0;

    private static final String TAG = "WeiboLinkUtils";

    private static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";

    private static final String URL_STATISTICS_REPORT = "/dsc-moam-service/v1/weiboStatisticsReport";

    private WeiboLinkUtils() {
    }

    /**
     * 解析微博Deep Link
     *
     * @param deepLinkUrl deepLinkUrl Deep Linke内容
     * @return 解析后的微博Deep Link
     */
    private static String getWeiboLink(String deepLinkUrl) {
        if (TextUtils.isEmpty(deepLinkUrl)) {
            LogUtils.error(TAG, "get wei bo deepLinkUrl is null");
            // Empty input yields an empty string, never null.
            return "";
        }
        // The deep link may arrive as a JSON object whose "data" field holds the real link; for
        // example {"data":"abc"} yields abc. Text that isn't JSON, or JSON without "data", is
        // returned unchanged, and a parse failure is only logged.
        try {
            JSONObject deepLinkObject = new JSONObject(deepLinkUrl);
            if (deepLinkObject.has("data")) {
                deepLinkUrl = deepLinkObject.getString("data");
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return deepLinkUrl;
    }

    private static void jumpToNativeApp(Context context, String deepLink) {
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }
        Intent intent = new Intent();
        // With an empty deep link no data URI is set, so the intent carries only ACTION_VIEW and
        // the target package.
        if (!TextUtils.isEmpty(deepLink)) {
            String realDeepLink = getWeiboLink(deepLink);
            intent.setData(Uri.parse(realDeepLink));
        }
        intent.setAction(Intent.ACTION_VIEW);
        // Setting the package limits intent resolution to that app, so no other handler is offered
        // the link.
        intent.setPackage(WEIBO_PACKAGE_NAME);
        ActivityHelper.startActivity(context, intent);
    }

    private static void openQuickApp(Context context, String quickAppUrl) {
        if (context == null) {
            return;
        }
        try {
            // Any activity that handles the URI may open it. If none resolves or the start is
            // refused, the exception is logged, yet openWeiboLink still reports the click.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(quickAppUrl));
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.error(TAG, "openQuickApp exception");
        }
    }

    private static void openWebViewIn(Context context, String webUrl) {
        if (context == null) {
            return;
        }
        // Callers already check for an empty URL, but this method also stands alone and does
        // nothing on one.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        ActivityStartUtils.startBrowserActivity(context, webUrl);
    }

    /**
     * 微博热点新闻跳转
     *
     * @param context          context
     * @param weiboQueryLinkInfo weiboQueryLinkInfo
     * @param activityId       微博活动Id
     */
    public static void openWeiboLink(Context context, WeiboQueryLinkInfo weiboQueryLinkInfo, String activityId) {
        LogUtils.info(TAG, "bindViewHolderLink");
        if (weiboQueryLinkInfo == null) {
            return;
        }
        int linkType;
        DeepLinkInfo deepLinkInfo = weiboQueryLinkInfo.getDeepLink();
        QuickAppInfo quickAppInfo = weiboQueryLinkInfo.getQuickApp();
        String webUrl = weiboQueryLinkInfo.getWebURL();
        // For example, a valid deep link with the app absent, no valid quick app and a non-empty
        // webUrl ends in openWebViewIn with linkType H5_LINK_TYPE (2).
        if (deepLinkInfo != null && deepLinkInfo.isValid() && PackageUtils.isInstallByPackage(context, WEIBO_PACKAGE_NAME)) {
            LogUtils.info(TAG, "jump to deepLink");
            jumpToNativeApp(context, deepLinkInfo.getUrl());
            linkType = DEEP_LINK_TYPE;
        } else if (quickAppInfo != null && quickAppInfo.isValid()) {
            LogUtils.info(TAG, "jump to quickApp");
            openQuickApp(context, quickAppInfo.getUrl());
            linkType = QUICK_APP_LINK_TYPE;
        } else if (!TextUtils.isEmpty(webUrl)) {
            LogUtils.info(TAG, "open webview page");
            openWebViewIn(context, webUrl);
            linkType = H5_LINK_TYPE;
        } else {
            LogUtils.error(TAG, "no link to jump");
            // Returning here skips the report, so a click with no usable link is never counted.
            return;
        }
        // The report goes out once a jump has been attempted, without knowing whether the target
        // actually opened.
        weiboStatisticsReport(context, CLICK_ACTION_TYPE, linkType, activityId);
    }


    /**
     * 微博统计数据上报
     *
     * @param context        context
     * @param actionType     actionType
     * @param linkType       linkType
     * @param activityId     activityId
     */
    public static void weiboStatisticsReport(Context context, int actionType, int linkType, String activityId) {
        LogUtils.info(TAG, "weiboStatisticsReport");
        WeiboStatisticsReq request = new WeiboStatisticsReq();
        String accountId = AccountUtils.getAccountId(context);
        request.setAccountId(accountId);
        request.setDeviceId(TelephonyUtil.getDeviceId());
        request.setDeviceType(AccountUtils.getDeviceType());
        request.setScenario(TAG);
        request.setActionType(actionType);
        // linkType is set only for clicks with a type above INVALID_LINK_TYPE (-1). Display
        // reports and -1 leave the request's own default in place.
        if (linkType > INVALID_LINK_TYPE && actionType == CLICK_ACTION_TYPE) {
            request.setLinkType(linkType);
        }
        request.setActivityId(activityId);
        // Built as language_country with the country lower-cased; for example zh and CN give
        // zh_cn. An empty country gives a trailing underscore, as in en_.
        request.setLocale(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setPrdVer(CaasUtil.getAppVersion(context));
        deviceInfoEntity.setPhoneType(TelephonyUtil.getSystemModel());
        // Device details are sent as a JSON string nested inside the JSON request.
        request.setDeviceInfo(GsonUtils.parseJsonString(deviceInfoEntity));
        // If the register service is unavailable the report is dropped without logging. A
        // RemoteException from the call is logged and swallowed, so callers never see a failure.
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                caasRegisterService.userCommonRequest(URL_STATISTICS_REPORT, GsonUtils.parseJsonString(request), URL_STATISTICS_REPORT, new ReportStatisticsCallBack());
            } catch (RemoteException e) {
                LogUtils.error(TAG, "weiboStatisticsReport remote exception");
            }
        }
    }

    /**
     * RequestCallback
     */
    public static class ReportStatisticsCallBack extends IHwResponseCallback.Stub {
        /**
         * The private constructor means only WeiboLinkUtils itself creates these callbacks.
         */
        private ReportStatisticsCallBack() {
        }

        @Override
        public void onRequestCallback(int errorCode, String content, Bundle requestExtra) {
            // Only a non-zero error code is acted on, by logging. The response content and extras
            // are ignored in every case.
            if (errorCode != REQUEST_SUCCESS_CODE) {
                LogUtils.error(TAG, "report weibo statistics failed.");
            }
        }
    }

}
