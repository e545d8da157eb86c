/*
 * Reads the bundled asset trs_voicekit_config.json and extracts the base URL for TRS requests.
 * getTrsFromAssertConfig loads the text, parseTrsConfig reads its "clients" array, and
 * parseTargetJsonObject picks the entry for this app's package or a "default" entry, whose
 * "trs_server" object fills a TrsConfigBean. A missing context, empty asset, absent or empty
 * array, unmatched entry or JSON error returns the base URL of a bean left as constructed.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置解析工具类，解析assert下的配置文件。
 */
public class ConfigParser {
    private static final String TAG = "ConfigParser";

    /**
     * Scans entries in array order and returns the first whose "package" equals the app's package
     * name or the literal "default", so a "default" entry placed before an exact match wins; for
     * [{package:"a"},{package:"default"}] and app package "b", entry 0 is rejected and entry 1
     * returned. Non-object entries and entries without the key are skipped.
     */
    private JSONObject parseTargetJsonObject(final JSONArray configArray, final Context context
        , final String paramPackage, final int length) {
        JSONObject targetJsonObject = null;
        for (int i = 0; i < length; i++) {
            targetJsonObject = configArray.optJSONObject(i);
            if (targetJsonObject != null && targetJsonObject.has(paramPackage)) {
                final String packageInConfig = targetJsonObject.optString(paramPackage);
                if (TextUtils.equals(context.getPackageName(), packageInConfig)) {
                    KitLog.info(TAG, "[trs feature]get target config packageName");
                    return targetJsonObject;
                }
                if (TextUtils.equals(packageInConfig, "default")) {
                    KitLog.info(TAG, "[trs feature]get target config default");
                    return targetJsonObject;
                }
                KitLog.debug(TAG, "[trs feature]package in configuration: {}", packageInConfig);
                targetJsonObject = null;
            }
        }
        // No entry matched, including entries without the key.
        return null;
    }

    /**
     * The bean stays as constructed unless a matching entry has a trs_server object; a missing
     * hostname or base_url inside that object becomes an empty string.
     */
    private TrsConfigBean parseTrsConfig(final Context context, final String configInfo) {
        TrsConfigBean config = new TrsConfigBean();
        if (context == null) {
            KitLog.warn(TAG, "parseTrsConfig context is null");
            return config;
        }
        KitLog.info(TAG, "[trs feature]parseTrsConfig with package: " + context.getPackageName());
        try {
            // Malformed configInfo throws JSONException here, which is caught below so the
            // unfilled bean is returned.
            final JSONObject jsonObj = new JSONObject(configInfo);
            final JSONArray clients = jsonObj.optJSONArray("clients");
            // A missing or non-array "clients" value returns silently, unlike an empty array,
            // which is logged as an error.
            if (clients == null) {
                return config;
            }
            final int length = clients.length();
            if (length == 0) {
                KitLog.error(TAG, "[trs feature]server configuration is empty");
                return config;
            }
            JSONObject specificObj = parseTargetJsonObject(clients, context, "package", length);
            if (specificObj == null) {
                KitLog.error(TAG, "[trs feature]get base url failed");
                return config;
            }
            JSONObject jsonObject = specificObj.optJSONObject("trs_server");
            if (jsonObject != null) {
                config.setHostName(jsonObject.optString("hostname", ""));
                config.setBaseUrl(jsonObject.optString("base_url", ""));
            }
        } catch (JSONException e) {
            KitLog.warn(TAG, "[trs feature]json handle fail.");
        }
        return config;
    }

    /**
     * 从assert文件中读取trs配置文件并解析默认的BaseUrl。
     *
     * @param context 当前上下文
     * @return trs请求BaseUrl
     */
    public String getTrsFromAssertConfig(final Context context) {
        KitLog.info(TAG, "[trs feature]getTrsFromAssertConfig called");
        // Created only so the early returns report the default base URL of an unfilled bean.
        TrsConfigBean config = new TrsConfigBean();
        if (context == null) {
            KitLog.warn(TAG, "[trs feature]input param invalid.");
            return config.getBaseUrl();
        }
        String configsFromAssets = Utils.getContentsFromAssets(context,
            "trs_voicekit_config.json", "UTF-8");
        // Only an exactly empty string is rejected here; other unusable text reaches parsing,
        // where JSON errors are absorbed.
        if (TextUtils.equals(configsFromAssets, "")) {
            KitLog.warn(TAG, "[trs feature]getContentsFromAssets is empty.");
            return config.getBaseUrl();
        }
        config = parseTrsConfig(context, configsFromAssets);
        return config.getBaseUrl();
    }
}
