/*
 * Sends one usage event per API call for a calling app, looked up by uid. reportStatistics finds
 * the app's AppInfo2 in a running service, builds a JSON object of app, service, API name, result
 * and cost, and passes it to whichever reporter class is present at runtime. A single shared
 * instance keeps the context it was first created with.
 */
package com.huawei.caasservice.util;

import android.content.Context;

import com.huawei.android.app.HiViewEx;
import com.huawei.bd.Reporter;
import com.huawei.caasservice.HwCaasServiceImpl;
import com.huawei.caasservice.HwHideNumberServiceImpl;
import com.huawei.caasservice.hiutils.ReflectionUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalUtils2 {
    public static StatisticalUtils2 instance = null;
    public Context mContext;

    /**
     * Stores the context as given; a null context makes every report return early.
     */
    public StatisticalUtils2(Context ctx) {
        this.mContext = ctx;
    }

    public static synchronized StatisticalUtils2 getInstance(Context ctx) {
        if (instance == null) {
            instance = new StatisticalUtils2(ctx);
        }
        return instance;
    }

    /**
     * Nothing is sent when appUid is 0, no service is running, or neither service knows the uid;
     * HwCaasServiceImpl is checked first and the hide-number service only when that lookup gave
     * nothing.
     */
    public void reportStatistics(String methodName, int result, long costTime, int appUid) {
        String service;

        if (null == mContext) {
            HwLog.e("StatisticalUtils", "reportMsg mContext is null.");
            return;
        }
        HwCaasServiceImpl caasService;
        AppInfo2 info = null;

        if (appUid != 0) {
            if (HwCaasServiceImpl.isServiceStart()) {
                caasService = HwCaasServiceImpl.getService();
                info = caasService.getAppInfoArray().get(appUid);
            }

            if ((info == null) && HwHideNumberServiceImpl.isServiceStart()) {
                HwHideNumberServiceImpl hideNumberService = HwHideNumberServiceImpl.getService();
                info = hideNumberService.getAppInfoArray().get(appUid);
            }
        }
        if (info == null) {
            return;
        }
        JSONObject report = new JSONObject();
        try {
            report.put("package", info.packageName);
            report.put("appid", info.appId);
            report.put("version", info.version);
            // Handler types 0 to 3 map to service names; any other value is only logged and the
            // report goes out without a service key.
            switch (info.handlerType) {
                case 0:
                    service = "VirtualCamera";
                    report.put("service", service);
                    break;
                case 1:
                    service = "HideNumber";
                    report.put("service", service);
                    break;
                case 2:
                    service = "SharingScreen";
                    report.put("service", service);
                    break;
                case 3:
                    service = "NormalCall";
                    report.put("service", service);
                    break;
                default:
                    HwLog.d("StatisticalUtils", "mHandlerType: " + info.handlerType);
                    break;
            }

            report.put("apiName", methodName);
            // result is stored as a string and costTime is narrowed to int, so values beyond the
            // int range wrap.
            report.put("result", Integer.toString(result));
            report.put("costTime", (int) costTime);

            // HiViewEx is preferred; Reporter is reached only by reflection through its static
            // method j taking a context, an int and the report, and without either class nothing
            // is sent.
            if (ReflectionUtil2.isClassAvailable(
                    "com.huawei.android.app.HiViewEx")) {
                HiViewEx.report(
                        HiViewEx.byJson(990532065, report).putAppInfo(mContext));
            } else if (ReflectionUtil2.isClassAvailable(
                    "com.huawei.bd.Reporter")) {
                try {
                    int priority = Reporter.PRI_LOW;
                    ReflectionUtil2.invokeStaticMethod("j", new Class[]{Context.class,
                                    int.class, JSONObject.class}, new Object[]{mContext, 2065,
                                    report},
                            Class.forName("com.huawei.bd.Reporter"));
                } catch (ClassNotFoundException e) {
                    HwLog.e("StatisticalUtils", "reportMsg bdReporter class not found");
                }
            } else {
                HwLog.e("StatisticalUtils", "reportMsg no available reporter");
            }
            HwLog.i("StatisticalUtils",
                    "appUid:" + appUid + " apiName:" + methodName
                            + " result:" + result);
        } catch (JSONException e) {
            // Reached only if a put fails, which skips both sending and the summary log.
            HwLog.e("StatisticalUtils", "reportMsg, JSONException");
        }
    }

}
