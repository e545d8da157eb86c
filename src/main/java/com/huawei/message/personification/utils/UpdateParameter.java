/*
 * Builds the JSON strings this module sends out: voice events and voice contexts that wrap one
 * header and payload, and the full-screen card parameter document returned by updateUrl. updateUrl
 * writes display and theme flags, then edits the caller's cardParams in place. For each link
 * object under items, cardLink and buttonLinkArray it picks a finalLink in this order: a quick-app
 * URL, then a deep-link URL, then an app-market link built from an app name. It then stamps device
 * and app info and nests cardParams in the result. Brand and theme flags come from system
 * properties read once, when the class loads.
 */
package com.huawei.message.personification.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取大屏适配Url所需要的参数
 *
 */
public class UpdateParameter {
    /**
     * Static final, so the property is read once per process and later changes to it are not seen;
     * isNovaTheme only uses it together with the brand check.
     */
    private static final boolean IS_NOVA_THEME_SUPPORT =
            SystemPropertiesApi.create().getBoolean("ro.config.hw_novaThemeSupport", false);

    /**
     * Falls back to an empty string when the property is absent, which matches neither brand
     * constant, so both theme checks return false.
     */
    private static final String BRAND = SystemPropertiesApi.create().get("ro.product.system.brand", "");

    private static final String BRAND_HONOR = "HONOR";

    private static final String BRAND_HUAWEI = "HUAWEI";

    /**
     * CUSTOM_BACKGROUND, NIGHT_NODE, DISPLAY_MODE and THEM_TYPE are top-level keys written by
     * updateUrl; PACKAGE_NAME and CLIENT_VERSION go inside cardParams.extendInfo.
     */
    private static final String CUSTOM_BACKGROUND = "custombackground";

    private static final String NIGHT_NODE = "isNightMode";

    private static final String DISPLAY_MODE = "displayMode";

    private static final String THEM_TYPE = "themeType";

    private static final String PACKAGE_NAME = "prodPkgName";

    private static final String CLIENT_VERSION = "clientVersion";

    /**
     * Package looked up by isFastAppExist; if it is installed, a supported quick-app URL becomes
     * the finalLink.
     */
    private static final String FAST_APP_PACKAGE = "com.huawei.fastapp";

    private static final String KEY_SUPPORT_TV = "supportTV";
    private static final String KEY_IS_ACTIVE = "isActive";
    /**
     * Key inside each link object that holds the resolved jump target. changeFinalLinkUrl writes
     * it, and updateLink reads it to decide whether the market fallback is needed.
     */
    private static final String FINAL_LINK = "finalLink";
    private static final String TAG = "UpdateParameter";

    private UpdateParameter() {
    }

    /**
     * 构造账号相关信息的事件
     *
     * @param messageId messageId
     * @param dialogId dialogId
     * @param params params
     * @return Optional<String>
     */
    public static Optional<String> buildAccountInfo(String messageId, String dialogId, JsonObject params) {
        LogUtils.info(TAG, "buildAccountInfo");
        // The Header constructor takes dialogId first and messageId second, the reverse of this
        // method's parameter order.
        Header header = new Header(dialogId, messageId);
        Payload payload = new Payload();
        payload.setJsonObject(params);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        // ofNullable turns a null serialization result into an empty Optional rather than
        // throwing.
        return Optional.ofNullable(GsonUtils.toJson(voiceEvent));
    }

    /**
     * 构造VoiceContext
     *
     * @param messageId messageId
     * @param dialogId dialogId
     * @param params params
     * @return String
     */
    public static String buildVoiceContext(String messageId, String dialogId, JsonObject params) {
        LogUtils.info(TAG, "buildVoiceContext called");
        // Uses the same header and payload envelope as buildAccountInfo, but adds it to the
        // voice-context list and returns the raw string with no Optional.
        Header header = new Header(dialogId, messageId);
        Payload payload = new Payload();
        payload.setJsonObject(params);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);

        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(voiceContext);
    }

    /**
     * Overwrites finalLink only when link is non-empty, so a null or empty URL keeps the earlier
     * value. A later call with a URL replaces one written before, which lets the deep-link step
     * override the quick-app step.
     */
    private static void changeFinalLinkUrl(JSONObject object, String link) {
        if (object == null) {
            return;
        }
        try {
            LogUtils.info(TAG, "changeFinalLinkUrl " + link);
            if (!TextUtils.isEmpty(link)) {
                object.put(FINAL_LINK, link);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "changeFinalLinkUrl JSONException");
        }
    }

    /**
     * Acts only when the deep link has both appPackage and appName. The deep link's appName then
     * replaces the incoming one, so a market fallback names this app. Its url becomes finalLink
     * only if that package is installed at or above minVersion. When either field is empty, the
     * incoming appName is returned unchanged.
     */
    private static String createDeepLinkInfo(Context context, JSONObject link, JSONObject deepLink, String appName) {
        ExtendInfo extendInfo = new ExtendInfo(deepLink);
        if (!TextUtils.isEmpty(ExtendInfo.getAppPackage(extendInfo))
                && !TextUtils.isEmpty(ExtendInfo.getAppName(extendInfo))) {
            appName = ExtendInfo.getAppName(extendInfo);
            if (isSupportDeepLink(context, ExtendInfo.getAppPackage(extendInfo),
                    ExtendInfo.getMinVersion(extendInfo))) {
                changeFinalLinkUrl(link, ExtendInfo.getUrl(extendInfo));
            }
        } else {
            LogUtils.warn(TAG, "unsupport deeplink, linkType =" + ExtendInfo.getAppLinkType(extendInfo));
        }
        return appName;
    }

    /**
     * A minPlatformVersion of 0, which is also what a missing key gives, skips the quick app.
     * Example: 1070 required and the engine reports 1080, so it is supported. The url is then used
     * only if the fast-app package is installed; otherwise appName becomes getAppName()'s value.
     * An unsupported quick app returns the incoming appName.
     */
    private static String createQuickAppInfo(Context context, JSONObject link, JSONObject quickApp, String appName) {
        ExtendInfo extendInfo = new ExtendInfo(quickApp);
        if (ExtendInfo.getMinPlatformVersion(extendInfo) > 0
                && isSupportQuickApp(context, ExtendInfo.getMinPlatformVersion(extendInfo))) {
            if (isFastAppExist(context)) {
                changeFinalLinkUrl(link, ExtendInfo.getUrl(extendInfo));
            } else {
                appName = getAppName();
            }
        }
        return appName;
    }

    private static String getAppMarketLink(String appName) {
        StringBuilder uri = new StringBuilder("hw://vassistant/deeplink/").append(appName);
        LogUtils.info(TAG, "getAppMarketLink " + uri.toString());
        return uri.toString();
    }

    private static String getAppName() {
        // Always empty, so when the quick-app path takes this branch, updateLink treats appName as
        // empty and adds no market link unless a deep link sets a name.
        return "";
    }

    /**
     * 获取设备关联的设备id
     *
     * @param cardJson cardJson
     * @return String
     */
    public static String getCardRelatedDeviceId(JSONObject cardJson) {
        if (cardJson == null) {
            return "";
        }
        // Key spelling is kept exactly as it appears in the card JSON.
        JSONObject cardParams = cardJson.optJSONObject("addtionalInfo");
        if (cardParams == null) {
            return "";
        }
        JSONObject deviceUdidJson = null;
        try {
            // deviceUdid holds a JSON string that itself contains a deviceUdid field. For example,
            // "{\"deviceUdid\":\"abc\"}" yields "abc". A missing field gives "", which fails to
            // parse and ends in the empty-string return.
            deviceUdidJson = new JSONObject(cardParams.optString("deviceUdid"));
        } catch (JSONException e) {
            LogUtils.error(TAG, "get device udid error");
        }
        if (deviceUdidJson != null) {
            return deviceUdidJson.optString("deviceUdid");
        }
        return "";
    }

    private static boolean isFastAppExist(Context context) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; that
            // is caught below and gives false.
            packageInfo = context.getPackageManager().getPackageInfo(FAST_APP_PACKAGE, 0);
            if (packageInfo != null) {
                LogUtils.info(TAG, "fastapp is exist");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "NameNotFoundException");
        }
        return false;
    }

    /**
     * 判断是否为honor主题
     *
     * @return Honor主题
     */
    public static boolean isHonorTheme() {
        return BRAND_HONOR.equalsIgnoreCase(BRAND);
    }

    /**
     * 判断是否为nova主题
     *
     * @return Nova主题
     */
    public static boolean isNovaTheme() {
        // updateUrl tests Honor first, so the nova result matters only when the brand is not
        // Honor.
        return BRAND_HUAWEI.equalsIgnoreCase(BRAND) && IS_NOVA_THEME_SUPPORT;
    }

    private static boolean isSupportDeepLink(Context context, String packageName, int version) {
        LogUtils.info(TAG, "isSupportDeepLink " + packageName + "appVersion " + version);
        // Null context or empty package means no deep link.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // The installed version code is a long. toIntExact throws ArithmeticException if it
            // falls outside the int range, and that path returns false. A minVersion of 0 (a
            // missing key) accepts any installed version.
            if (packageInfo != null && version <= Math.toIntExact(packageInfo.getLongVersionCode())) {
                LogUtils.info(TAG, "support deeplink");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "NameNotFoundException");
        } catch (ArithmeticException e) {
            LogUtils.error(TAG, "ArithmeticException");
        }
        return false;
    }

    private static boolean isSupportQuickApp(Context context, int minPlatformVersion) {
        if (context == null) {
            return false;
        }

        // Supported when the installed quick-app engine version is at least the required platform
        // version.
        if (minPlatformVersion <= FastSDKEngine.getVersion(context)) {
            LogUtils.info(TAG, "support quickApp");
            return true;
        }
        return false;
    }

    /**
     * Fills prodPkgName and clientVersion into cardParams.extendInfo, creating that object if it
     * is missing. Non-empty existing values are kept. If this app's own package lookup fails,
     * nothing is added. Context is not null-checked here because updateUrl already rejects a null
     * context.
     */
    private static void putAppInfo(Context context, JSONObject uses) {
        if (uses == null) {
            LogUtils.info("putAppInfo cardParams is null!");
            return;
        }
        try {
            JSONObject extendInfo = uses.optJSONObject("extendInfo");
            // 包名
            String packageName = context.getPackageName();
            // versionName of the running app, taken from its own package info.
            String clientVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if (extendInfo == null) {
                extendInfo = new JSONObject();
                extendInfo.put(PACKAGE_NAME, packageName);
                extendInfo.put(CLIENT_VERSION, clientVersion);
                uses.put("extendInfo", extendInfo);
            } else {
                if (TextUtils.isEmpty(extendInfo.optString(PACKAGE_NAME))) {
                    extendInfo.put(PACKAGE_NAME, packageName);
                }

                if (TextUtils.isEmpty(extendInfo.optString(CLIENT_VERSION))) {
                    extendInfo.put(CLIENT_VERSION, clientVersion);
                }
            }
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            LogUtils.error(TAG, "putAppInfo error");
        }
    }

    /**
     * Entries that are not JSON objects are skipped; each object's "link" child is resolved in
     * place.
     */
    private static void updateArrayItems(Context context, JSONArray cards) {
        if (cards != null && cards.length() > 0) {
            int length = cards.length();
            for (int i = 0; i < length; i++) {
                JSONObject card = cards.optJSONObject(i);
                if (card != null) {
                    updateLink(context, card, "link");
                }
            }
        }
    }

    private static void updateCardParams(Context context, @NonNull JSONObject cardParams) {
        updateArrayItems(context, cardParams.optJSONArray("items"));
        updateLink(context, cardParams, "cardLink");
        updateArrayItems(context, cardParams.optJSONArray("buttonLinkArray"));
    }

    private static void updateDeviceInfo(JSONObject cardParams, boolean supportTV) {
        if (cardParams == null) {
            return;
        }
        try {
            // Overwrites any existing values. isActive is always set to true.
            cardParams.put(KEY_SUPPORT_TV, supportTV);
            cardParams.put(KEY_IS_ACTIVE, true);
        } catch (JSONException e) {
            LogUtils.error(TAG, "updateDeviceInfo exception");
        }
    }

    /**
     * card is the key of the link object inside cardParams. A missing or non-object value leaves
     * cardParams untouched.
     */
    private static void updateLink(Context context, JSONObject cardParams, String card) {
        if (context == null || cardParams == null) {
            return;
        }
        JSONObject link = cardParams.optJSONObject(card);
        if (link == null) {
            return;
        }

        String appName = null;
        JSONObject quickApp = link.optJSONObject("quickApp");
        if (quickApp != null) {
            // Quick app runs first, starting from a null appName, so the deep-link step after it
            // can override both the URL and the name.
            appName = createQuickAppInfo(context, link, quickApp, null);
        }
        JSONObject deepLink = link.optJSONObject("deepLink");
        if (deepLink != null) {
            appName = createDeepLinkInfo(context, link, deepLink, appName);
        }

        // 当跳转数据不存在时，跳转到应用市场
        if (TextUtils.isEmpty(link.optString(FINAL_LINK)) && !TextUtils.isEmpty(appName)) {
            changeFinalLinkUrl(link, getAppMarketLink(appName));
        }
    }

    /**
     * 拼接Url
     *
     * @param context context
     * @param cardParams cardParams
     * @param supportTV supportTV
     * @param darkMode darkMode
     * @return String
     */
    public static String updateUrl(Context context, JSONObject cardParams, boolean supportTV, boolean darkMode) {
        if (cardParams == null || context == null) {
            LogUtils.warn(TAG, "update null");
            // Returns an empty string, not an empty JSON object, when either argument is null.
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put(NIGHT_NODE, darkMode);
            json.put(DISPLAY_MODE, "fullscreen");
            if (isHonorTheme()) {
                json.put(THEM_TYPE, "honor");
            } else if (isNovaTheme()) {
                json.put(THEM_TYPE, "nova");
            } else {
                json.put(THEM_TYPE, "other");
            }
            json.put(CUSTOM_BACKGROUND, true);
            // Mutates the caller's cardParams before nesting it, so the caller sees the resolved
            // links, device info and app info afterwards.
            updateCardParams(context, cardParams);
            updateDeviceInfo(cardParams, supportTV);
            putAppInfo(context, cardParams);
            json.put("cardParams", cardParams);
            return json.toString();
        } catch (JSONException e) {
            LogUtils.error(TAG, "updateUrl JSONException");
        }
        // Reached only after a JSONException, and returns whatever keys were put before the
        // failure.
        return json.toString();
    }

    /**
     * link跳转Info
     */
    public static class ExtendInfo {
        /**
         * AppLinkType
         */
        private int appLinkType;

        /**
         * AppName
         */
        private String appName;

        /**
         * AppPackage
         */
        private String appPackage;

        /**
         * MinVersion
         */
        private int minVersion;

        /**
         * MinPlatformVersion
         */
        private int minPlatformVersion;

        /**
         * Url
         */
        private String url;

        /**
         * Constructor
         *
         * @param linkInfo JSONObject
         */
        public ExtendInfo(JSONObject linkInfo) {
            // A null linkInfo leaves ints at 0 and strings null. A present object with missing
            // keys gives 0 and "" through optInt and optString; TextUtils.isEmpty treats null and
            // "" alike.
            if (linkInfo != null) {
                appLinkType = linkInfo.optInt("appLinkType");
                appName = linkInfo.optString("appName");
                appPackage = linkInfo.optString("appPackage");
                minVersion = linkInfo.optInt("minVersion");
                minPlatformVersion = linkInfo.optInt("minPlatformVersion");
                url = linkInfo.optString("url");
            }
        }

        /**
         * 获取类型
         *
         * @param info ExtendInfo
         * @return int
         */
        public static int getAppLinkType(ExtendInfo info) {
            // The accessors are static and take the instance. Every caller here passes a freshly
            // built, non-null ExtendInfo.
            return info.appLinkType;
        }

        /**
         * 获取app名称
         *
         * @param info ExtendInfo
         * @return String
         */
        public static String getAppName(ExtendInfo info) {
            return info.appName;
        }

        /**
         * 获取程序包名
         *
         * @param info ExtendInfo
         * @return String
         */
        public static String getAppPackage(ExtendInfo info) {
            return info.appPackage;
        }

        /**
         * 获取平台版本信息
         *
         * @param info ExtendInfo
         * @return int
         */
        public static int getMinPlatformVersion(ExtendInfo info) {
            return info.minPlatformVersion;
        }

        /**
         * 获取版本最小值
         *
         * @param info ExtendInfo
         * @return int
         */
        public static int getMinVersion(ExtendInfo info) {
            return info.minVersion;
        }

        /**
         * 获取Url跳转
         *
         * @param info ExtendInfo
         * @return String
         */
        public static String getUrl(ExtendInfo info) {
            return info.url;
        }
    }
}
