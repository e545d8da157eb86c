/*
 * Rewrites URLs whose leading part matches one of four prefix strings read from app resources,
 * swapping that prefix for a server address looked up through GrsProvider or given by the caller.
 * getGrsUrl picks the GRS service, key and routing mode from the matched prefix, and initializes
 * GrsProvider with the shared context before each lookup. asyncGetGrsUrl runs the same lookup on a
 * worker thread, so the address arrives through the callback instead of the return value.
 * replaceGrsUrl applies a caller-given destination without any lookup. Empty or unmatched input,
 * or a missing context, leaves the URL unchanged.
 */
package com.huawei.hicaas.hms.grs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.hms.R;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

/**
 * GrsUtils.
 */
public class GrsUtils {
    private static final String TAG = "GrsUtils";

    private static final String ACCOUNT_SERVICE = "com.huawei.cloud.HwAccount";

    private static final String PRIVACY_SERVICE = "com.huawei.cloud.HicallPrivacy";

    private static final String HA_SERVICE = "com.huawei.cloud.hianalytics.v2";

    private static final String APP_NAME = "MEETime";

    private static final String K_HWPRIVACY = "HWPRIVACY";

    private static final String K_CONTACT_US = "CONTRACTUS";

    private static final String K_ACCOUNT_CLOUD = "HICLOUD";

    private static final String K_HA_NAME = "ROOT";

    private static final String COUNTRY_CN = "CN";

    private GrsUtils() {}

    /**
     * getGrsUrl.
     *
     * @param url String
     * @return String
     */
    public static String getGrsUrl(String url) {
        // A null callback makes GrsProvider query synchronously, so the result here is the
        // rewritten URL.
        return getGrsUrl(url, null);
    }

    /**
     * asyncGetGrsUrl.
     *
     * @param url String
     * @param callBack IQueryUrlCallBack
     */
    public static void asyncGetGrsUrl(String url, IQueryUrlCallBack callBack) {
        Log.i(TAG, "asyncGetGrsUrl");
        // The returned URL is discarded; with a non-null callback GrsProvider starts an
        // asynchronous query and reports the address through callBack. When url matches no prefix,
        // or the analytics prefix has no registered country, no query starts and callBack is not
        // reached from here.
        ThreadExecutor.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                getGrsUrl(url, callBack);
                            }
                        });
    }

    /**
     * With a non-null callBack the provider returns an empty string at once, so url comes back
     * unchanged and the address is delivered only through callBack.
     */
    public static String getGrsUrl(String url, IQueryUrlCallBack callBack) {
        Log.i(TAG, "getGrsUrl");
        Context context = ContextHolder.getInstance().getContext();
        if (!TextUtils.isEmpty(url) && (context != null)) {
            String pReplaceUrl = "";
            Object tempUrl = null;
            String criterion = "";
            String consumerKey = context.getString(R.string.consumer_huawei_link_pref);
            String opeKey = context.getString(R.string.huawei_link_pref);
            String accountCloudKey = context.getString(R.string.account_cloud_link_pref);
            String haServiceKey = context.getString(R.string.hianalytics_base_pref);
            GrsProvider grsProvider = GrsProvider.getInstance();
            // Must run before getServerUrl, because the GrsClient built there reads the static
            // context and app name set here.
            GrsProvider.init(context, APP_NAME);

            // Prefixes are tested in this order and the first match wins; the two privacy-service
            // prefixes route unconditionally, so no country is passed.
            if (url.startsWith(opeKey)) {
                criterion = opeKey;
                pReplaceUrl =
                        grsProvider.getServerUrl(
                                PRIVACY_SERVICE,
                                K_CONTACT_US,
                                GrsProvider.ROUTE_BY_UNCONDITIONAL,
                                null,
                                callBack);
            } else if (url.startsWith(consumerKey)) {
                criterion = consumerKey;
                pReplaceUrl =
                        grsProvider.getServerUrl(
                                PRIVACY_SERVICE,
                                K_HWPRIVACY,
                                GrsProvider.ROUTE_BY_UNCONDITIONAL,
                                null,
                                callBack);
            } else if (url.startsWith(accountCloudKey)) {
                criterion = accountCloudKey;

                String accountCountryCode =
                        CaasSharedPreferencesUtil.getRegisterCountryCode(context);
                if (TextUtils.isEmpty(accountCountryCode)) {
                    // 没有注册国家码时默认使用中国
                    accountCountryCode = COUNTRY_CN;
                }
                // Routed by registration country; for example, an empty stored code becomes "CN"
                // and the client is built with setRegCountry("CN").
                pReplaceUrl =
                        grsProvider.getServerUrl(
                                ACCOUNT_SERVICE,
                                K_ACCOUNT_CLOUD,
                                GrsProvider.ROUTE_BY_REG_COUNTRY,
                                accountCountryCode,
                                callBack);
            } else if (url.startsWith(haServiceKey)) {
                criterion = haServiceKey;

                String accountCountryCode =
                        CaasSharedPreferencesUtil.getRegisterCountryCode(context);
                // Unlike the account branch there is no default country, and the method returns
                // null rather than the original url.
                if (TextUtils.isEmpty(accountCountryCode)) {
                    Log.e(TAG, "getGrsUrl register country code is null.");
                    return null;
                }

                pReplaceUrl =
                        grsProvider.getServerUrl(
                                HA_SERVICE,
                                K_HA_NAME,
                                GrsProvider.ROUTE_BY_SERVICE_COUNTRY,
                                accountCountryCode,
                                callBack);

            } else {
                tempUrl = url;
                Log.w(TAG, "getGrsUrl default switch, do nothing, return.");
            }

            // Both must be set, so an empty GRS result from a failed lookup or an async call keeps
            // the original url. String.replace swaps every occurrence of the prefix, not only the
            // leading one.
            if (!TextUtils.isEmpty(pReplaceUrl) && !TextUtils.isEmpty(criterion)) {
                Log.i(TAG, "use url from grs");
                tempUrl = url.replace(criterion, pReplaceUrl);
            }

            // tempUrl is still null when a prefix matched but no address came back, so url is kept
            // in that case.
            url = (tempUrl instanceof String) ? ((String) tempUrl) : url;
        }
        return url;
    }

    /**
     * replaceGrsUrl.
     *
     * @param url String
     * @param destUrl String
     * @return String
     */
    public static String replaceGrsUrl(String url, String destUrl) {
        Context context = ContextHolder.getInstance().getContext();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(destUrl) && (context != null)) {
            String tempUrl = url;
            String criterion = "";
            String consumerKey = context.getString(R.string.consumer_huawei_link_pref);
            String opeKey = context.getString(R.string.huawei_link_pref);
            String accountCloudKey = context.getString(R.string.account_cloud_link_pref);
            String haServiceKey = context.getString(R.string.hianalytics_base_pref);

            // Here the consumer prefix is tested before the ope prefix, the reverse of the order
            // in getGrsUrl.
            if (url.startsWith(consumerKey)) {
                criterion = consumerKey;
            } else if (url.startsWith(opeKey)) {
                criterion = opeKey;
            } else if (url.startsWith(accountCloudKey)) {
                criterion = accountCloudKey;
            } else if (url.startsWith(haServiceKey)) {
                // The analytics prefix yields destUrl whole instead of substituting it into url.
                return destUrl;
            } else {
                return url;
            }

            // For example, url "P/a" with matched prefix "P" and destUrl "D" gives "D/a".
            tempUrl = url.replace(criterion, destUrl);
            return tempUrl;
        }
        return url;
    }
}
