/*
 * Routes a tap on an official message notification to a page. addUrl copies jump data from the
 * message body into intent extras, and openH5PAGE later reads those extras back to open either a
 * browser or an H5 launch. The extra keys and jump-type values written by the two extract methods
 * must match the ones openH5PAGE reads. Browser opens are checked against a whitelist URL cached
 * in shared preferences. When the cached entry has expired, OfficialWhiteUrlUtils refreshes it on
 * a background thread, and the browser is opened from its callback.
 */
package com.huawei.himsg.official;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.jscard.JsUniversalCardTemplateData;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方富文本公用方法类
 *
 */
public class OfficialTeletextUtils {
    /**
     * A2P富文本转发消息的内容类型
     */
    public static final int MESSAGE_CONTENT_TYPE_A2P_TELETEXT_FORWARD = 36;

    /**
     * Key names shared by the JSON parsers here, by the intent extras, and by
     * OfficialTeletextMessageFactory, which reads templateType.
     */
    public static final String TEMPLATETYPE = "templateType";
    public static final String TEMPLATED = "templateId";
    private static final String TAG = OfficialTeletextUtils.class.getSimpleName();
    /**
     * 富文本模板的类型
     */
    public static final int TEMPLATE_TYPE = 1;
    public static final String NOTIFYSWITCH = "notifySwitch";
    /**
     * 隐藏消息通知
     */
    public static final int HIDE_NOTIFICATION = 0;
    /**
     * showNotification显示消息通知开关
     */
    public static final int SHOW_NOTIFICATION = 1;
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String REDIRECT_TYPE = "redirectType";
    public static final String JUMP_TYPE = "jumpType";
    public static final String TITLE = "title";
    public static final String INTRODUCTION = "introduction";
    /**
     * BODY富文本模板的内容
     */
    public static final String BODY = "body";
    /**
     * 富文本导航类型:0: H5页面
     */
    public static final int H5_PAGE = 0;
    /**
     * 富文本导航类型:1: 网页
     */
    public static final int WEB_URL = 1;
    /**
     * 富文本导航类型:1: 聊天页面
     */
    public static final int CHAT_PAGE = 1;
    /**
     * 富文本导航类型:2: H5链接
     */
    public static final int H5_LINK = 2;
    public static final String PACKAGE_NAME = "packageName";
    public static final String ROUTE_MODULE = "routeModule";
    /**
     * 富文本模板的类型
     */
    public static final int TELETEXT_TEMPLATED = 1;

    public static final String URL_TYPE = "urlType";

    /**
     * 富文本链接类型:H5
     */
    public static final int URL_TYPE_H5 = 0;

    /**
     * 富文本链接类型:deeplink
     */
    public static final int URL_TYPE_DPLINK = 1;

    /**
     * 直接给通知添加url
     */
    public static void addUrl(MessageObj message, Intent intent) {
        // A null message or intent is logged and ignored, leaving the intent without any jump
        // extras.
        if (message == null || intent == null) {
            LogUtils.error(TAG, "message is null");
            return;
        }
        LogUtils.info(TAG, "content type:" + message.getContentType());
        // Only content types 23 and 38 get extras; any other type leaves the intent untouched.
        switch (message.getContentType()) {
            case 23:
                getNotificationUrl(message, intent);
                break;
            case 38:
                getNotificationUrlFromJsCard(message, intent);
                break;
            default:
                break;
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 直接打开浏览器给浏览器传入的NotificationUrl
     */
    public static void startBrowserWithWhiteUrl(
            Context context, String officialH5WhiteUrl, String notificationUrl) {
        startBrowserActivityWithWhiteUrl(context, officialH5WhiteUrl, notificationUrl);
    }

    private static void getNotificationUrl(MessageObj message, Intent intent) {
        // Defaults to 0, which is what the intent carries whenever the body is empty, is not valid
        // JSON, or lacks a numeric redirectType.
        int redirectType = URL_TYPE_H5;
        // An empty body is logged and the default is put on the intent without parsing.
        if (TextUtils.isEmpty(message.getBody())) {
            LogUtils.error(TAG, "getNotificationUrl messageBody is empty");
            intent.putExtra(REDIRECT_TYPE, redirectType);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            jsonObject = jsonObject.getJSONObject(CONTENT);
            // The url extra is stored before redirectType is read, so a body such as
            // {"content":{"url":"u"}} still yields the url extra, with redirectType 0. No jumpType
            // extra is written for this content type, so openH5PAGE falls back to its default of 0
            // and opens the url.
            intent.putExtra("url", jsonObject.getString(URL));
            redirectType = jsonObject.getInt(REDIRECT_TYPE);
        } catch (JSONException e) {
            LogUtils.error(TAG, "getNotificationUrl catch JSONException.");
        }
        intent.putExtra(REDIRECT_TYPE, redirectType);
        LogUtils.info(TAG, "redirectType:" + redirectType);
    }

    private static void getNotificationUrlFromJsCard(MessageObj message, Intent intent) {
        // The card body nests JSON strings three deep. The body decodes to template data, its
        // textContent string decodes to TextContent, and that object's jumpInfo string decodes to
        // JumpInfo. A null at any level returns before any extra is written.
        JsUniversalCardTemplateData jsUniversalCardTemplateData =
                JsonUtils.fromJson(message.getBody(), JsUniversalCardTemplateData.class);
        if (jsUniversalCardTemplateData == null) {
            LogUtils.info(TAG, "jsUniversalCardTemplateData is null.");
            return;
        }
        JsUniversalCardTemplateData.TextContent textContent = JsonUtils.fromJson(
                jsUniversalCardTemplateData.getTextContent(), JsUniversalCardTemplateData.TextContent.class);
        if (textContent == null) {
            LogUtils.info(TAG, "textContent is null");
            return;
        }
        JsUniversalCardTemplateData.JumpInfo jumpInfo = JsonUtils.fromJson(textContent.getJumpInfo(), JsUniversalCardTemplateData.JumpInfo.class);
        if (jumpInfo == null) {
            LogUtils.info(TAG, "jumpInfo is null");
            return;
        }
        intent.putExtra(REDIRECT_TYPE, jumpInfo.getRedirectType());
        intent.putExtra(JUMP_TYPE, textContent.getJumpType());
        LogUtils.info(TAG, "jumpType" + textContent.getJumpType() + "redirectType" + jumpInfo.getRedirectType());
        // Jump type 1 carries a plain url, and type 2 carries the package name and route module
        // for an H5 launch. Any other jump type keeps only the two type extras.
        if (textContent.getJumpType() == WEB_URL) {
            intent.putExtra(URL, jumpInfo.getUrl());
        } else if (textContent.getJumpType() == H5_LINK) {
            intent.putExtra(PACKAGE_NAME, jumpInfo.getPackageName());
            intent.putExtra(ROUTE_MODULE, jumpInfo.getRouteModule());
        }
    }

    /**
     * 打开H5PAGE
     */
    public static void openH5PAGE(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtils.error(TAG, "context or intent is null");
            return;
        }
        // A missing jumpType, as for type-23 notifications, reads as 0 and is handled like a web
        // URL.
        int jumpType = IntentHelper.getIntExtra(intent, JUMP_TYPE, URL_TYPE_H5);
        LogUtils.info(TAG, "open h5 page, jumpType: " + jumpType);
        switch (jumpType) {
            case URL_TYPE_H5:
            // Jump types 0 and 1 both open the url extra in a browser, and only when that extra is
            // present.
            case WEB_URL:
                Optional<String> url =
                        IntentHelper.getStringExtra(intent, OfficialTeletextUtils.URL);
                url.ifPresent(item -> startBrowserActivity(context, item));
                break;
            case H5_LINK:
                Optional<String> packageName = IntentHelper.getStringExtra(intent, PACKAGE_NAME);
                Optional<String> routeModule = IntentHelper.getStringExtra(intent, ROUTE_MODULE);
                // Both packageName and routeModule must be present. The launch option is built
                // from them, with null and an empty string as its remaining arguments.
                packageName.ifPresent(
                        s ->
                                routeModule.ifPresent(
                                        r -> {
                                            WebbyH5ProLaunchOption option =
                                                    new WebbyH5ProLaunchOption(s, r, null, "");
                                            LoadH5Utils.loadH5WithLaunchOption(option);
                                        }));
                break;
            default:
                break;
        }
    }

    private static void startBrowserActivity(Context context, String notificationUrl) {
        // The cached whitelist is read before the validity check so that the failure callback
        // below can still fall back to it.
        String officialH5WhiteUrl = HiSharedPreferencesUtils.getOfficialH5WhiteUrl(context);
        boolean urlValid = OfficialWhiteUrlUtils.isWhiteUrlValid(context);
        // Within the validity window the cached whitelist is used directly, even if it is empty.
        if (urlValid) {
            startBrowserActivityWithWhiteUrl(context, officialH5WhiteUrl, notificationUrl);
            return;
        }
        // Once the entry has expired, the refresh runs on ThreadExecutor, and getOrRequestWhiteUrl
        // requests again because the entry is stale. The browser opens from whichever callback
        // fires: with the new whitelist on success, or with the previously cached one on failure.
        // If the response is null or its content is empty, neither callback runs and no browser is
        // opened.
        ThreadExecutor.getInstance()
                .execute(
                        () ->
                                OfficialWhiteUrlUtils.getOrRequestWhiteUrl(
                                        context,
                                        new OfficialWhiteUrlCallback() {
                                            @Override
                                            public void onSuccess(String whiteUrl) {
                                                LogUtils.info(TAG, "sync official white url success");
                                                startBrowserWithWhiteUrl(context, whiteUrl, notificationUrl);
                                            }

                                            @Override
                                            public void onFailure() {
                                                LogUtils.warn(TAG, "sync official white url failed");
                                                startBrowserWithWhiteUrl(context, officialH5WhiteUrl, notificationUrl);
                                            }
                                        }));
    }

    private static void startBrowserActivityWithWhiteUrl(
            Context context, String officialH5WhiteUrl, String notificationUrl) {
        // The two branches differ only in the boolean argument, which is the result of comparing
        // the notification URL against the whitelist.
        boolean isWhiteHost = ActivityStartUtils.compWhiteListUrl(officialH5WhiteUrl, notificationUrl);
        if (isWhiteHost) {
            ActivityStartUtils.startBrowserActivityWithoutAnimation(
                    context, notificationUrl, true, 0L);
            return;
        }
        ActivityStartUtils.startBrowserActivityWithoutAnimation(
                context, notificationUrl, false, 0L);
    }
}
