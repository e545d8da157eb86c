package com.huawei.message.officialaccount.common.template.utils;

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

import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务号工具类
 *
 */
public class UpdateParameter {
    private static final String TAG = "UpdateParameter";
    private static final String CUSTOM_BACKGROUND = "custombackground";
    private static final String NIGHT_NODE = "isNightMode";
    private static final String KEY_SUPPORT_TV = "supportTV";
    private static final String DISPLAY_MODE = "displayMode";
    private static final String KEY_IS_ACTIVE = "isActive";
    /**
     * Package checked by isFastAppExist; a quick app url is written as finalLink only when this
     * package is installed.
     */
    private static final String FAST_APP_PACKAGE = "com.huawei.fastapp";
    /**
     * Key written into each link object; updateLink builds a market link only when this key is
     * still empty after both checks.
     */
    private static final String FINAL_LINK = "finalLink";
    private static final String PACKAGE_NAME = "prodPkgName";
    private static final String CLIENT_VERSION = "clientVersion";
    private static final String THEM_TYPE = "themeType";

    private UpdateParameter() {
    }

    /**
     * build account info json
     *
     * @param namespace  namespace
     * @param name name
     * @param jsonObject json
     * @return string
     */
    public static Optional<String> buildAccountInfo(String namespace, String name,
        JsonObject jsonObject) {
        LogUtils.info(TAG, "buildAccountInfo");
        // Header is built with the name first and the namespace second, the reverse of this
        // method's parameter order.
        Header headerBean = new Header(name, namespace);
        Payload payloadBean = new Payload();
        payloadBean.setJsonObject(jsonObject);

        HeaderPayload event = new HeaderPayload();
        event.setHeader(headerBean);
        event.setPayload(payloadBean);

        VoiceEvent eventBean = new VoiceEvent();
        List<HeaderPayload> headerPayloadList = eventBean.getEvents();
        // The single header/payload pair is added to the event's list and the whole VoiceEvent is
        // serialized; a null result from GsonUtils becomes an empty Optional.
        headerPayloadList.add(event);

        return Optional.ofNullable(GsonUtils.toJson(eventBean));
    }

    /**
     * build voice info
     *
     * @param namespace namespace
     * @param name name
     * @return string
     */
    public static String buildVoiceContext(String namespace, String name,
        JsonObject jsonObject) {
        LogUtils.info(TAG, "buildVoiceContext called");
        Header headerBean = new Header(name, namespace);
        Payload payloadBean = new Payload();
        payloadBean.setJsonObject(jsonObject);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(headerBean);
        headerPayload.setPayload(payloadBean);
        VoiceContext voiceContext = new VoiceContext();
        // Same envelope as buildAccountInfo, but added to the VoiceContext list and returned
        // directly instead of wrapped in an Optional.
        List<HeaderPayload> headerPayloadList = voiceContext.getVoiceContexts();
        headerPayloadList.add(headerPayload);

        return GsonUtils.toJson(voiceContext);
    }

    /**
     * change final link url
     *
     * @param jsonObject json
     * @param url url
     */
    private static void changeFinalLinkUrl(JSONObject jsonObject, String url) {
        if (jsonObject == null) {
            return;
        }
        try {
            LogUtils.info(TAG, "changeFinalLinkUrl " + url);
            // A null or empty url leaves any existing finalLink untouched, so callers can pass an
            // unchecked url.
            if (!TextUtils.isEmpty(url)) {
                jsonObject.put(FINAL_LINK, url);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "changeFinalLinkUrl JSONException");
        }
    }

    /**
     * create deep link
     *
     * @param context context
     * @param jsonObject json
     * @param extendInfo extendInfo
     * @param finalLink 最终链接
     * @return string
     */
    private static String createDeepLinkInfo(Context context, JSONObject jsonObject, JSONObject extendInfo,  String finalLink) {
        // Missing fields read as 0 or an empty string, so a deepLink without appPackage or appName
        // returns the finalLink passed in from the quick app step unchanged.
        ExtendInfo extendInfoBean = new ExtendInfo(extendInfo);
        if (TextUtils.isEmpty(extendInfoBean.getAppPackage()) || TextUtils.isEmpty(extendInfoBean.getAppName())) {
            LogUtils.error(TAG, "unsupport deeplink, linkType =" + extendInfoBean.getAppLinkType());
        } else {
            // The app name becomes the fallback target even when the app is absent or too old.
            // Only a supported app also gets its url written as finalLink, which replaces any
            // quick app url written earlier. Example: with minVersion 100, an installed
            // versionCode of 120 writes the url, while 90 leaves only the name.
            finalLink = extendInfoBean.getAppName();
            if (isSupportDeepLink(context, extendInfoBean.getAppPackage(), extendInfoBean.getMinVersion())) {
                changeFinalLinkUrl(jsonObject, extendInfoBean.getUrl());
            }
        }
        return finalLink;
    }

    /**
     * 创建快应用信息
     *
     * @param context context
     * @param jsonObject json
     * @param extendInfo extendInfo
     */
    private static String createQuickAppInfo(Context context, JSONObject jsonObject, JSONObject extendInfo,  String finalLink) {
        ExtendInfo extendInfoBean = new ExtendInfo(extendInfo);
        // A missing or zero minPlatformVersion skips the quick app and returns finalLink
        // unchanged. When the engine is new enough, the quick app url is written only if the fast
        // app package is installed; otherwise finalLink takes the value of getAppName().
        if (extendInfoBean.getMinPlatformVersion() > 0 &&
                isSupportQuickApp(context, extendInfoBean.getMinPlatformVersion())) {
            if (isFastAppExist(context)) {
                changeFinalLinkUrl(jsonObject, extendInfoBean.getUrl());
            } else {
                finalLink = getAppName();
            }
        }
        return finalLink;
    }

    /**
     * 获取应用市场链接
     *
     * @param appName appName
     * @return string
     */
    private static String getAppMarketLink(String appName) {
        StringBuilder builder = new StringBuilder("hw://vassistant/deeplink/");
        builder.append(appName);
        LogUtils.info(TAG, "getAppMarketLink " + builder.toString());
        return builder.toString();
    }

    /**
     * get local service name
     *
     * @return string
     */
    private static String getAppName() {
        return "";
    }

    /**
     * 获取关联设备id
     *
     * @param header 头
     * @return string
     */
    public static String getCardRelatedDeviceId(JSONObject header) {
        // Returns an empty string for a null header, a missing addtionalInfo, or a deviceUdid
        // value that does not parse as a JSON object.
        if (header == null) {
            return "";
        }
        JSONObject addtionalInfoJsonObject = header.optJSONObject("addtionalInfo");
        if (addtionalInfoJsonObject == null) {
            return "";
        }
        JSONObject relatedDeviceIdJsonObject = null;
        try {
            // The deviceUdid field holds a JSON string with its own deviceUdid key. A missing
            // field reads as "", which the JSONObject constructor rejects, so control lands in the
            // catch and the method returns "".
            String relatedDeviceIdStr = addtionalInfoJsonObject.optString("deviceUdid");
            relatedDeviceIdJsonObject = new JSONObject(relatedDeviceIdStr);
        } catch (JSONException e) {
            LogUtils.error(TAG, "get device udid error");
        }
        String relatedDeviceId = "";
        if (relatedDeviceIdJsonObject != null) {
            relatedDeviceId = relatedDeviceIdJsonObject.optString("deviceUdid");
        }
        return relatedDeviceId;
    }

    /**
     * 判断 快应用是否存在
     *
     * @param context context
     * @return boolean true存在 false不存在
     */
    private static boolean isFastAppExist(Context context) {
        boolean fastappExist = false;
        try {
            // getPackageInfo throws NameNotFoundException instead of returning null when the
            // package is absent, so the catch is the usual not-installed path.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(FAST_APP_PACKAGE, 0);
            if (packageInfo != null) {
                LogUtils.info(TAG, "fastapp is exist");
                fastappExist = true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "NameNotFoundException");
        }
        return fastappExist;
    }

    /**
     * 判断本地应用是否支持deeplink
     *
     * @param context context
     * @param packageName 应用包名
     * @param appVersion 应用版本
     * @return boolean 支持true  不支持false
     */
    private static boolean isSupportDeepLink(Context context, String packageName, int appVersion) {
        boolean isSupport = false;
        LogUtils.info(TAG, "isSupportDeepLink " + packageName + "appVersion " + appVersion);
        // appVersion is the minimum required version code; a missing minVersion reads as 0, which
        // any installed version meets.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return isSupport;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Math.toIntExact throws ArithmeticException when the long version code is outside int
            // range; that case is caught and reported as unsupported.
            if (packageInfo != null && appVersion <= Math.toIntExact(packageInfo.getLongVersionCode())) {
                LogUtils.info(TAG, "support deeplink");
                isSupport = true;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "NameNotFoundException");
        } catch (ArithmeticException exception) {
            LogUtils.error(TAG, "ArithmeticException");
        }
        return isSupport;
    }

    /**
     * 判断快应用是否支持
     *
     * @param context context
     * @param minPlatformVersion 最小平台版本
     * @return boolean 支持true  不支持false
     */
    private static boolean isSupportQuickApp(Context context, int minPlatformVersion) {
        if (context == null) {
            return false;
        }
        // Compares the required version with the one FastSDKEngine reports; an equal version
        // counts as supported.
        int versionInfo = FastSDKEngine.getVersion(context);
        if (minPlatformVersion <= versionInfo) {
            LogUtils.info(TAG, "support quickApp");
            return true;
        }
        return false;
    }

    /**
     * 将本应用信息数据插入json
     *
     * @param context context
     * @param cardParams jsonobject
     */
    private static void putAppInfo(Context context, JSONObject cardParams) {
        // Requires a non-null context, which updateUrl checks before calling this.
        if (cardParams == null) {
            LogUtils.error("putAppInfo cardParams is null!");
            return;
        }
        try {
            // Adds prodPkgName and clientVersion to the card's extendInfo, creating the object if
            // it is absent. Non-empty values already present are kept. If looking up this app's
            // own package fails, nothing is added.
            JSONObject extendInfoJson = cardParams.optJSONObject("extendInfo");
            String appPackageName = context.getPackageName();
            String appVersion = context.getPackageManager().getPackageInfo(appPackageName, 0).versionName;
            if (extendInfoJson == null) {
                extendInfoJson = new JSONObject();
                extendInfoJson.put(PACKAGE_NAME, appPackageName);
                extendInfoJson.put(CLIENT_VERSION, appVersion);
                cardParams.put("extendInfo", extendInfoJson);
            } else {
                if (TextUtils.isEmpty(extendInfoJson.optString(PACKAGE_NAME))) {
                    extendInfoJson.put(PACKAGE_NAME, appPackageName);
                }
                if (TextUtils.isEmpty(extendInfoJson.optString(CLIENT_VERSION))) {
                    extendInfoJson.put(CLIENT_VERSION, appVersion);
                }
            }
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            LogUtils.error(TAG, "putAppInfo error");
        }
    }

    /**
     * 更新items
     *
     * @param context context
     * @param itemArrayJson json
     */
    private static void updateArrayItems(Context context, JSONArray itemArrayJson) {
        if (itemArrayJson == null) {
            return;
        }
        int len = itemArrayJson.length();
        if (len <= 0) {
            return;
        }
        JSONObject itemJson;
        // Entries that are not JSON objects are skipped; the "link" object of each remaining entry
        // is rewritten in place.
        for (int i = 0; i < len; i++) {
            itemJson = itemArrayJson.optJSONObject(i);
            if (itemJson == null) {
                continue;
            }
            updateLink(context, itemJson, "link");
        }
    }

    /**
     * 更新卡片上各级跳转信息 items cardLink buttonlinkarray
     *
     * @param context context
     * @param cardParams json
     */
    private static void updateCardParams(Context context, @NonNull JSONObject cardParams) {
        // Items are handled first, then cardLink, then buttonLinkArray; any level that is absent
        // is ignored.
        JSONArray itemArrayJson = cardParams.optJSONArray("items");
        updateArrayItems(context, itemArrayJson);

        updateLink(context, cardParams, "cardLink");
        JSONArray buttonArrayJson = cardParams.optJSONArray("buttonLinkArray");
        updateArrayItems(context, buttonArrayJson);
    }

    /**
     * 更新设备信息
     *
     * @param cardParams jsonobject对象
     * @param isTv 是否tv
     */
    private static void updateDeviceInfo(JSONObject cardParams, boolean isTv) {
        if (cardParams == null) {
            return;
        }
        try {
            // Both keys overwrite whatever the card already held; isActive is set to true on every
            // call.
            cardParams.put(KEY_SUPPORT_TV, isTv);
            cardParams.put(KEY_IS_ACTIVE, true);
        } catch (JSONException e) {
            LogUtils.error(TAG, "updateDeviceInfo exception");
        }
    }

    /**
     * 更新link字段
     *
     * @param context context
     * @param cardParams json
     * @param linkKey 链接key
     */
    private static void updateLink(Context context, JSONObject cardParams, String linkKey) {
        if (context == null || cardParams == null) {
            return;
        }
        JSONObject linkJsonObject = cardParams.optJSONObject(linkKey);
        if (linkJsonObject == null) {
            return;
        }
        // finalLink carries a fallback app name between the two checks. It starts as null, so a
        // link with neither quickApp nor deepLink is left unchanged.
        String finalLink = null;
        JSONObject quickAppJsonObject = linkJsonObject.optJSONObject("quickApp");
        if (quickAppJsonObject != null) {
            finalLink = createQuickAppInfo(context, linkJsonObject, quickAppJsonObject, null);
        }
        // The deep link step runs after the quick app step, so its name and url win when both are
        // usable.
        JSONObject deepLinkJsonObject = linkJsonObject.optJSONObject("deepLink");
        if (deepLinkJsonObject != null) {
            finalLink = createDeepLinkInfo(context, linkJsonObject, deepLinkJsonObject, finalLink);
        }
        if (TextUtils.isEmpty(linkJsonObject.optString(FINAL_LINK))) {
            if (!TextUtils.isEmpty(finalLink)) {
                String marketUrl = getAppMarketLink(finalLink);
                changeFinalLinkUrl(linkJsonObject, marketUrl);
            }
        }
    }

    /**
     * 更新url
     *
     * @param context context
     * @param cardParams json
     * @param isTv 是否支持tv
     * @param nightMode 是否夜间模式
     * @return string
     */
    public static String updateUrl(Context context, JSONObject cardParams, boolean isTv,
        boolean nightMode) {
        // Returns an empty string when either argument is null.
        if (cardParams == null || context == null) {
            LogUtils.error(TAG, "update null");
            return "";
        }
        // The wrapper holds the display options. cardParams is the caller's own object: it is
        // modified in place and then nested under "cardParams".
        JSONObject json = new JSONObject();
        try {
            json.put(NIGHT_NODE, nightMode);
            json.put(DISPLAY_MODE, "fullscreen");
            json.put(CUSTOM_BACKGROUND, true);

            updateCardParams(context, cardParams);
            updateDeviceInfo(cardParams, isTv);

            putAppInfo(context, cardParams);

            json.put("cardParams", cardParams);
        } catch (JSONException e) {
            // On a JSONException the partly filled wrapper is still returned as a string.
            LogUtils.error(TAG, "updateUrl JSONException");
        }
        return json.toString();
    }



    /**
     * 扩展对象
     *
     */
    public static class ExtendInfo {
        /**
         * Built from a null object, the fields keep Java defaults of 0 or null; otherwise missing
         * keys read as 0 or an empty string.
         */
        private int appLinkType;
        private String appName;
        private int minVersion;
        private int minPlatformVersion;
        private String appPackage;
        private String url;

        /**
         * 构造
         *
         * @param extendInfo extendInfo
         */
        public ExtendInfo(JSONObject extendInfo) {
            if (extendInfo == null) {
                return;
            }
            this.appLinkType = extendInfo.optInt("appLinkType");
            this.appName = extendInfo.optString("appName");
            this.minVersion = extendInfo.optInt("minVersion");
            this.minPlatformVersion = extendInfo.optInt("minPlatformVersion");
            this.appPackage = extendInfo.optString("appPackage");
            this.url = extendInfo.optString("url");
        }

        public int getAppLinkType() {
            return appLinkType;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public int getMinPlatformVersion() {
            return minPlatformVersion;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public String getUrl() {
            return url;
        }
    }
}
