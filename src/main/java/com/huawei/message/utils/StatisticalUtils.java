/*
 * Sends one analytics event per call describing a third-party app's use of the message service.
 * reportMsg copies the caller's package name, app id and SDK version from a ThirdPartyAppInfo into
 * an ordered key-value map. It adds the fixed service tag together with the API name, result, cost
 * time and type, and hands the map to HaHelper under one fixed event id. Access goes through a
 * lazily created synchronized singleton.
 */
package com.huawei.message.utils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;

/*
* @description 上报运维统计能力管理类
*/
public class StatisticalUtils {
    /**
     * SDK API VERSION
     */
    private static final String SDK_API_VERSION = "version";

    /**
     * TAG
     */
    private static final String TAG = "StatisticalUtils";

    /**
     * 上报能力标识，固定值CaaS Engine-Message
     */
    private static final String ABILITY_SHARE = "CaaS Engine-Message";

    /**
     * 三方调用sdk，服务包名，版本号
     */
    public static final String EVENT_ACCESS_CAAS_SHARE = "accessCaasMessageService";

    /**
     * 上报成功
     */
    public static final String EVENT_MSG_SEND_SUCCESS = "3001";

    /**
     * 上报成功失败
     */
    public static final String EVENT_FAIL = "3000";

    /**
     * 分享服务器注册
     */
    public static final String EVENT_INIT_REGISTER = "3002";

    /**
     * 应用商店应用包上报
     */
    public static final String EVENT_SEND_APP_INFO = "3003";

    /**
     * package
     */
    private static final String PACKAGE_NAME = "package";

    /**
     * 事件id为sendShareInfoToService
     */
    public static final String EVENT_SEND_INFO = "sendShareInfoToService";

    /*
     * 事件id 上报固定值
     */
    private static final String CAASMESSAGEKIT_EVENT_ID = "60000";

    /**
     * appid
     */
    private static final String APPID = "appid";

    /**
     * service
     */
    private static final String ABILITY_SERVICE = "service";

    /**
     * apiName
     */
    private static final String API_NAME = "apiName";

    /**
     * result
     */
    private static final String API_RESULT = "result";

    /**
     * costTime
     */
    private static final String API_COST_TIME = "costTime";

    /**
     * type
     */
    private static final String TYPE = "type";

    /**
     * StatisticalUtils
     */
    private static StatisticalUtils sStatisticalUtils;

    /**
     * Private, so instances come only from getInstance.
     */
    private StatisticalUtils() {
    }

    /**
     * 获取StatisticalUtils实例
     */
    public static synchronized StatisticalUtils getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two instances.
        if (sStatisticalUtils == null) {
            sStatisticalUtils = new StatisticalUtils();
        }

        return sStatisticalUtils;
    }

    /**
     * 上报一组统计数据
     */
    public void reportMsg(String apiName, int result, long costTime, int type, ThirdPartyAppInfo appInfo) {
        // Nothing is reported without app info. Other values are put as given, so a null name, id
        // or version goes into the map as a null value.
        if (appInfo == null) {
            LogUtils.error(TAG, "reportMsg param is null.");
            return;
        }
        // LinkedHashMap keeps insertion order, so the keys reach the event in the order they are
        // put here.
        LinkedHashMap<String, String> extraInfo = new LinkedHashMap<String, String>();
        extraInfo.put(PACKAGE_NAME, appInfo.getCallingAppName());
        extraInfo.put(APPID, appInfo.getCallingAppId());
        extraInfo.put(SDK_API_VERSION, appInfo.getSdkVersion());
        extraInfo.put(ABILITY_SERVICE, ABILITY_SHARE);
        extraInfo.put(API_NAME, apiName);
        // Numbers become decimal strings; for example, result 1000 and costTime 250 become "1000"
        // and "250".
        extraInfo.put(API_RESULT, Integer.toString(result));
        extraInfo.put(API_COST_TIME, String.valueOf(costTime));
        extraInfo.put(TYPE, Integer.toString(type));
        // Every report uses the same event id, so individual calls are told apart only by the map
        // contents.
        HaHelper.onEvent(CAASMESSAGEKIT_EVENT_ID, extraInfo);
    }
}
