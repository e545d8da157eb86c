/*
 * Resolves a server domain through the GRS SDK. getWebbyGrsUrl calls getServerUrl, which first
 * initializes the SDK with the registered country through setGrsCfg and then does a synchronous
 * lookup. Every call repeats the init, and any failure gives an empty string.
 */
package com.huawei.meetime.h5pro.grs;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.meetime.util.SharedPreferencesUtils;

public class WebbyGrsClient {
    private static final String TAG = WebbyGrsClient.class.getSimpleName();

    private static final String APP_NAME = "MEETime";

    private static final String COUNTRY_CN = "CN";

    private static final String WEBBY_SERVICE_NAME = "com.huawei.meetime.webby";

    private static final String WEBBY_SERVICE_KEY = "contentCenterDomain";

    private static final int ERRCODE_GRSINIT_FAIL = 1;

    private WebbyGrsClient() {
    }

    /**
     * Returns "" when either argument is null or empty, without touching GRS.
     */
    public static String getServerUrl(String serviceName, String serviceKeyGateway) {
        if (TextUtils.isEmpty(serviceName) ||
                TextUtils.isEmpty(serviceKeyGateway)) {
            LogUtils.error(TAG, "getServerUrl para is null");
            return "";
        }

        String countryCode = SharedPreferencesUtils.getRegisterCountryCode(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "countryCode is: " + countryCode);
        // Falls back to "CN" when no registration country is stored. Any nonzero init result is
        // treated as failure.
        int errCode = setGrsCfg(TextUtils.isEmpty(countryCode) ? COUNTRY_CN : countryCode);
        if (errCode != 0) {
            LogUtils.error(TAG, "setGrsCfg failed, result = " + errCode);
            return "";
        }
        String serverUrl = "";
        // NoClassDefFoundError is caught so a build without the GRS SDK gets "" instead of
        // crashing.
        try {
            serverUrl = GrsApi.synGetGrsUrl(serviceName, serviceKeyGateway);
        } catch (NoClassDefFoundError e) {
            LogUtils.error(TAG, "grs sdk non-exist");
        }
        LogUtils.info(TAG, "get url from grs success");
        return serverUrl;
    }

    public static String getWebbyGrsUrl() {
        LogUtils.info(TAG, "getWebbyGrsUrl");
        String grsUrl = getServerUrl(WEBBY_SERVICE_NAME, WEBBY_SERVICE_KEY);
        // TextUtils.isEmpty also catches null, so this method never returns null.
        if (TextUtils.isEmpty(grsUrl)) {
            LogUtils.error(TAG, "grsUrl is empty");
            grsUrl = "";
        }
        // The URL is passed through toLogSafeId before logging instead of being logged raw.
        LogUtils.info(TAG, "grsUrl is: " + LogUtils.toLogSafeId(grsUrl));
        return grsUrl;
    }

    private static int setGrsCfg(String countryCode) {
        // Starts at the failure code 1, so if the SDK class is missing the caller sees a nonzero
        // result and stops.
        int initResult = ERRCODE_GRSINIT_FAIL;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setAppName(APP_NAME);
            grsBaseInfo.setCountrySource("APP");
            grsBaseInfo.setRegCountry(countryCode);
            initResult = GrsApi.grsSdkInit(AppHolder.getInstance().getContext(), grsBaseInfo);
        } catch (NoClassDefFoundError e) {
            LogUtils.error(TAG, "grs sdk non-exist, init failed");
        }
        return initResult;
    }
}
