/*
 * Lazily created singleton that starts HMS analytics reporting once and then sends event maps.
 * init must run with a non-null context before uploadInfos, which otherwise only logs. Both
 * methods catch NoClassDefFoundError, so a missing analytics library leads to log lines instead of
 * a crash. The context stored by init also feeds the permission check and the package name and
 * version added to each event.
 */
package com.huawei.hms5gkit.agentservice.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsUtils;
import com.huawei.hms.utils.HMSBIInitializer;

import java.util.LinkedHashMap;

public class HaUtils {
    @SuppressLint({"StaticFieldLeak"})
    public static volatile HaUtils instance;

    public Context context;

    public boolean initialized = false;

    /**
     * Double-checked locking; instance is volatile, so a thread that sees it non-null also sees
     * the fully constructed object.
     */
    public static HaUtils getInstance() {
        if (instance == null) {
            synchronized (HaUtils.class) {
                if (instance == null) {
                    instance = new HaUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context appContext) {
        try {
            if (appContext == null) {
                LogUtil.e("context is null.");
            } else if (this.initialized) {
                LogUtil.i("HMSBIInitializer has already init.");
            } else {
                this.context = appContext;
                HMSBIInitializer.getInstance(this.context).initBI();
                HiAnalyticsUtils.getInstance().enableLog();
                // Set only after both calls return, so an init that throws NoClassDefFoundError
                // leaves this false and can be tried again.
                this.initialized = true;
            }
        } catch (NoClassDefFoundError e) {
            LogUtil.e("init --- HMSBIInitializer does not exist, error info: " + e.getMessage());
        }
    }

    public boolean isPrivacyAuthorization() {
        return ApkInfoUtils.checkPrivacyAuthorization(this.context);
    }

    public void uploadInfos(LinkedHashMap<String, Object> linkedHashMap) {
        try {
            if (!this.initialized) {
                LogUtil.e("uploadInfos - HMSBIInitializer does not init");
            } else if (linkedHashMap == null || linkedHashMap.size() == 0) {
                LogUtil.e("uploadInfos - values is empty");
            } else {
                // Adds fixed SDK version and service labels plus the app version and package name,
                // overwriting any same-named keys and changing the caller's map in place.
                linkedHashMap.put("version", "6.0.0.306");
                linkedHashMap.put("service", "5GKit.CrowdTesting");
                linkedHashMap.put("cpAppVersion", ApkInfoUtils.getVersionCode(this.context));
                Context currentContext = this.context;
                linkedHashMap.put("package", currentContext == null ? "" : currentContext.getPackageName());
                HiAnalyticsUtils.getInstance().onNewEvent(this.context, "5G_KIT_EVENT", linkedHashMap, 1);
                // Brand and manufacturer are put into the map after the first onNewEvent call and
                // before the second, which sends under a different event id and uses a different
                // last argument.
                linkedHashMap.put("brand", ApkInfoUtils.getDeviceBrand());
                linkedHashMap.put("pub_mfc", ApkInfoUtils.getDeviceManufacturer());
                HiAnalyticsUtils.getInstance().onNewEvent(this.context, "60000", linkedHashMap, 0);
            }
        } catch (NoClassDefFoundError e) {
            LogUtil.e("uploadInfos --- HiAnalyticsUtils does not exist, error info: " + e.getMessage());
        }
    }
}
