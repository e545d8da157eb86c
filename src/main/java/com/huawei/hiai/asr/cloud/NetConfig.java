/*
 * Resolves the cloud speech service's base domain and derives the WebSocket and events URLs from
 * it. getAsrDomain prefers a debug override, then a process-wide cached URL, then a GrsUtil lookup
 * whose result it caches. getRegion infers a region from the same cache. One cached value serves
 * every engineType and hivoiceTypeV2 until clearCacheUrl empties it.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.SystemPropertiesUtil;
import com.huawei.hiai.asr.grs.GrsUtil;
import com.huawei.hiai.asr.helper.FeatureFlags;

public class NetConfig {
    private static String cachedUrl = "";

    public NetConfig() {
    }

    public static String getAsrDomain(Context context, int engineType, String hivoiceTypeV2) {
        if (context == null) {
            AsrLog.e("NetConfig", "getAsrDomain context is null");
            return "";
        } else {
            String asrUrl = getDebugUrl();
            if (TextUtils.isEmpty(asrUrl)) {
                asrUrl = cachedUrl;
            } else {
                // With the cache cleared while a debug override is active, getRegion reports ""
                // unless the feature flag is on. Once the override is gone, the next call does a
                // fresh GrsUtil lookup.
                cachedUrl = "";
            }

            if (TextUtils.isEmpty(asrUrl)) {
                // An empty lookup result is cached as empty, so the next call tries GrsUtil again.
                asrUrl = GrsUtil.getAsrDomain(context, engineType, hivoiceTypeV2);
                cachedUrl = asrUrl;
            }

            if (TextUtils.isEmpty(asrUrl)) {
                AsrLog.e("NetConfig", "url is null");
                return "";
            } else {
                if (asrUrl.contains("test")) {
                    AsrLog.i("NetConfig", "region = test ");
                } else {
                    AsrLog.i("NetConfig", "region = " + getRegion());
                }

                return asrUrl;
            }
        }
    }

    public static String getAsrSocketUrl(Context context, int engineType, String hivoiceTypeV2) {
        if (context == null) {
            AsrLog.e("NetConfig", "getAsrSocketUrl context is null");
            return "";
        } else {
            String asrUrl = getAsrDomain(context, engineType, hivoiceTypeV2);
            // The regex "https?" replaces the first http or https with wss, so a domain starting
            // with https or with plain http becomes wss followed by the path /hivoice/v3/asr/ws.
            return TextUtils.isEmpty(asrUrl) ? "" : asrUrl.replaceFirst("https?", "wss") + "/hivoice/v3/asr/ws";
        }
    }

    public static String getEventUrl(Context context, int engineType, String hivoiceTypeV2) {
        if (context == null) {
            AsrLog.e("NetConfig", "getEventUrl context is null");
            return "";
        } else {
            String asrHost = getAsrDomain(context, engineType, hivoiceTypeV2);
            if (TextUtils.isEmpty(asrHost)) {
                return "";
            } else {
                // Drops one trailing slash so the path is not doubled: a host ending in "/" and
                // one without it both end in "/hivoice/v3/events".
                if (asrHost.endsWith("/")) {
                    asrHost = asrHost.substring(0, asrHost.length() - 1);
                }

                return asrHost + "/hivoice/v3/events";
            }
        }
    }

    // a custom server url from system properties, only honoured on debug beta builds
    private static String getDebugUrl() {
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            String customServer = SystemPropertiesUtil.getStringProp("prop_asr_sdk_as_url", "");
            if (TextUtils.isEmpty(customServer)) {
                return "";
            } else {
                AsrLog.i("NetConfig", "custom properties prop_asr_sdk_as_url is become effective");
                return customServer;
            }
        } else {
            return "";
        }
    }

    /**
     * The feature flag forces "cn". Otherwise "dra" is checked before "dre", so a cached URL
     * containing both yields "dra" and one containing neither yields "".
     */
    public static String getRegion() {
        if (FeatureFlags.isFlagOn()) {
            return "cn";
        } else if (TextUtils.isEmpty(cachedUrl)) {
            return "";
        } else if (cachedUrl.contains("dra")) {
            return "dra";
        } else {
            return cachedUrl.contains("dre") ? "dre" : "";
        }
    }

    public static void clearCacheUrl() {
        cachedUrl = "";
        AsrLog.d("NetConfig", "clearCacheUrl：reset url to default values");
    }
}
