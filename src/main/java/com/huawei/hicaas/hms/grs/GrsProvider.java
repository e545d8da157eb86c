package com.huawei.hicaas.hms.grs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

/** Grs provider for hcs */
public class GrsProvider {
    public static final int ROUTE_BY_REG_COUNTRY = 1;

    public static final int ROUTE_BY_SERVICE_COUNTRY = 2;

    public static final int ROUTE_BY_UNCONDITIONAL = 3;

    public static final String HICALL_SERVICE_NAME = "com.huawei.cloud.hicall";

    public static final String HICALL_QUIC_SERVICE_NAME = "com.huawei.cloud.hicall.quic";

    public static final String HICALL_SERVICE_KEY = "ENHANCE";

    public static final String HICALL_TESTDEV_KEY = "TESTDev";

    public static final String HICALL_TEST2_KEY = "TEST2";

    private static final String TAG = "GrsProvider";

    private static final int ERRCODE_GRSINIT_FAIL = 1;

    private static volatile GrsProvider sInstance;

    private static Context sContext;

    private static String sAppName;

    /**
     * Gets server url.
     *
     * @param serName the property of ser name.
     * @param serKey the property of ser key.
     * @param routeType the property of route type.
     * @param routeCountry the property of route country.
     * @return the property of server url.
     */
    public String getServerUrl(
            String serName, String serKey, int routeType, String routeCountry) {
        return getServerUrl(serName, serKey, routeType, routeCountry, null);
    }

    /**
     * getServerUrl.
     *
     * @param serName String
     * @param serKey String
     * @param routeType int
     * @param routeCountry String
     * @param callBack IQueryUrlCallBack
     * @return String
     */
    public String getServerUrl(
            String serName,
            String serKey,
            int routeType,
            String routeCountry,
            IQueryUrlCallBack callBack) {
        if (TextUtils.isEmpty(serName) || TextUtils.isEmpty(serKey)) {
            Log.e(TAG, "getServerUrl para is null");
            return "";
        }

        String url = "";

        // Country routes need a country; only the unconditional route may proceed without one,
        // otherwise the empty string is returned.
        if (routeType == ROUTE_BY_UNCONDITIONAL || !TextUtils.isEmpty(routeCountry)) {
            GrsClient client = createGrsClient(routeType, routeCountry);
            // With a callback the lookup is asynchronous and the result goes to the callback, so
            // this method then returns the empty string.
            if (callBack == null) {
                url = client.synGetGrsUrl(serName, serKey);
            } else {
                Log.i(TAG, "ayncGetGrsUrl serviceName:" + serName);
                client.ayncGetGrsUrl(serName, serKey, callBack);
            }
            Log.i(TAG, "get url from grs success");
        } else {
            Log.e(TAG, "getServerUrl para is null");
        }
        return url;
    }

    private GrsProvider() {}

    private GrsClient createGrsClient(int routeType, String routeCountry) {
        GrsBaseInfo baseInfo = new GrsBaseInfo();
        baseInfo.setAppName(sAppName);
        // The country passed in below is the app's own choice, not one the library detects.
        baseInfo.setCountrySource("APP");

        // An unknown route type still builds a client, just with no country set.
        switch (routeType) {
            case ROUTE_BY_REG_COUNTRY:
                {
                    baseInfo.setRegCountry(routeCountry);
                    break;
                }

            case ROUTE_BY_SERVICE_COUNTRY:
                {
                    baseInfo.setSerCountry(routeCountry);
                    break;
                }

            case ROUTE_BY_UNCONDITIONAL:
                break;

            default:
                Log.e(TAG, "not support");
                break;
        }

        // Uses whatever context and app name the last successful init stored; before any init both
        // are null.
        return new GrsClient(sContext, baseInfo);
    }

    /**
     * Gets instance.
     *
     * @return the property of instance.
     */
    public static GrsProvider getInstance() {
        // Double-checked locking; sInstance is volatile so other threads never see a half-built
        // instance.
        if (sInstance == null) {
            synchronized (GrsProvider.class) {
                if (sInstance == null) {
                    sInstance = new GrsProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Init.
     *
     * @param context the property of context.
     * @param appName the property of app name.
     */
    public static void init(Context context, String appName) {
        // Invalid arguments leave the earlier context and app name in place rather than clearing
        // them.
        if (context == null || TextUtils.isEmpty(appName)) {
            Log.e(TAG, "context or appName is null");
        } else {
            sContext = context;
            sAppName = appName;
        }
    }
}
