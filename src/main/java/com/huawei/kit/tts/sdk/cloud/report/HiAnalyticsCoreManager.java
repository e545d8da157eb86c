/*
 * Wraps one HiAnalytics reporter tagged tts_cloud. The singleton's constructor builds the
 * reporter: it asks GrsManager for the collection URL, builds operation and maintenance configs
 * that both point at that URL, and creates or refreshes the tagged instance. onEvent queues an
 * event under type 0 or 1, and onReport flushes both types. If setup fails, the static reporter
 * stays null, and each later onEvent or onReport retries setup before giving up.
 */
package com.huawei.kit.tts.sdk.cloud.report;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.kit.tts.sdk.cloud.grs.GrsManager;
import com.huawei.kit.tts.utils.AppUtil;
import com.huawei.kit.tts.utils.TLog;

import java.util.LinkedHashMap;

/**
 * 数据上报
 *
 */
public class HiAnalyticsCoreManager {
    private static final String TAG = HiAnalyticsCoreManager.class.getSimpleName();

    /**
     * 调用onEvent接口输入的事件ID，属于运营events
     */
    private static final int TYPE_OPERATION = 0;

    /**
     * 调用onEvent接口输入的事件ID，属于维测events
     */
    private static final int TYPE_MAINTENANCE = 1;

    /**
     * AppId / project name
     */
    private static final String APP_ID = "com.huawei.ai.tts";

    /**
     * reportTag
     */
    private static final String REPORT_TAG = "tts_cloud";

    /**
     * Service name
     */
    private static final String SERVICE_NAME = "com.huawei.cloud.hianalytics.geoip";

    /**
     * Service Info
     */
    private static final String SERVICE_KEY = "ROOT";

    /**
     * channel id
     */
    private static final String CHANNEL_ID = "001";

    /**
     * 自动上报的缓存阈值
     */
    private static final int REPORT_CACHE_SIZE = 200;

    /**
     * Static and shared through the singleton. It stays null until constructAnalyticsConf reaches
     * its final assignment, and it is reassigned on each retry that gets that far.
     */
    private static HiAnalyticsInstance reporter;
    /**
     * Kept from the first getInstance call so that lazy setup retries in onEvent and onReport can
     * reuse it.
     */
    private Context context;

    // 单例实现
    private static volatile HiAnalyticsCoreManager sInstance = null;

    private HiAnalyticsCoreManager(Context context) {
        this.context = context;
        initHiAnalytics(context);
    }

    /**
     * 单例，获取实例对象
     *
     * @param context Context
     * @return 该类对象的单例
     */
    public static HiAnalyticsCoreManager getInstance(Context context) {
        // Double-checked locking on the volatile field creates one instance. The context passed on
        // any later call is ignored.
        if (sInstance == null) {
            synchronized (HiAnalyticsCoreManager.class) {
                if (sInstance == null) {
                    sInstance = new HiAnalyticsCoreManager(context);
                }
            }
        }
        return sInstance;
    }

    private void constructAnalyticsConf(Context context) {
        TLog.d(TAG, "constructAnalyticsConf");
        if (context == null) {
            TLog.e(TAG, "constructAnalyticsConf context is null");
            return;
        }
        GrsManager.getInstance().init(context);
        String serverUrl = GrsManager.getInstance().grsSyncQueryUrl(SERVICE_NAME, SERVICE_KEY);
        // Without a URL the method stops before building any config and leaves reporter as it was,
        // which is null on first setup.
        if (TextUtils.isEmpty(serverUrl)) {
            TLog.e(TAG, "constructAnalyticsConf, report serverUrl is null");
            return;
        }

        // 设置applicationName
        HiAnalyticsManager.setCustomPkgName(AppUtil.getProcessName(context));

        // 构造maintConf
        HiAnalyticsConfig maintConf
            = new HiAnalyticsConfig.Builder().setChannel(CHANNEL_ID)
            .setCollectURL(serverUrl)
            .setEnableUUID(false)
            .setAutoReportThresholdSize(REPORT_CACHE_SIZE)
            .build();

        // 构造operConf
        HiAnalyticsConfig operConf
            = new HiAnalyticsConfig.Builder().setChannel(CHANNEL_ID)
            .setCollectURL(serverUrl)
            .setAutoReportThresholdSize(REPORT_CACHE_SIZE)
            .setEnableUUID(false)
            .build();
        TLog.d(TAG, "constructAnalyticsConf, initialization completed");

        HiAnalyticsInstance hiAnalyticsInstance;
        // create is used the first time the tag is seen. If an instance with that tag already
        // exists, refresh applies the new configs to it instead.
        if (HiAnalyticsManager.getInstanceByTag(REPORT_TAG) == null) {
            hiAnalyticsInstance = new HiAnalyticsInstance
                .Builder(context).setOperConf(operConf)
                .setMaintConf(maintConf)
                .create(REPORT_TAG);
        } else {
            hiAnalyticsInstance = new HiAnalyticsInstance
                .Builder(context).setOperConf(operConf)
                .setMaintConf(maintConf)
                .refresh(REPORT_TAG);
        }
        // The app id is set only on a non-null instance, but the result is stored either way. A
        // null result therefore keeps reporter null, and later calls retry.
        if (hiAnalyticsInstance != null) {
            hiAnalyticsInstance.setAppid(APP_ID);
        }
        reporter = hiAnalyticsInstance;
    }

    /**
     * 初始化HiAnalytics
     *
     * @param context Context
     */
    private void initHiAnalytics(Context context) {
        TLog.i(TAG, "initHiAnalytics is called");
        constructAnalyticsConf(context);

        // 打开sdk日志
        HiAnalyticTools.enableLog(context);
    }

    /**
     * 上报自定义event对象
     *
     * @param type 自定义event对象类型，可用常量：TYPE_OPERATION / TYPE_MAINTENANCE
     * 区分用来表示event是运营数据或者维测数据
     * @param eventId String
     * @param event LinkedHashMap
     */
    public void onEvent(int type, String eventId, LinkedHashMap<String, String> event) {
        TLog.d(TAG, "onEvent");
        // The first null check triggers a lazy setup retry. The second catches the case where that
        // retry also failed, and the event is then dropped with a log line.
        if (reporter == null) {
            TLog.d(TAG, "onEvent, reporter init");
            initHiAnalytics(context);
        }
        if (reporter == null) {
            TLog.d(TAG, "onEvent, reporter is null");
            return;
        }
        reporter.onEvent(type, eventId, event);
    }

    /**
     * 触发上报动作
     */
    public void onReport() {
        TLog.d(TAG, "onReport");
        if (reporter == null) {
            TLog.d(TAG, "onReport, reporter init");
            initHiAnalytics(context);
        }
        if (reporter == null) {
            TLog.d(TAG, "onReport, reporter is null");
            return;
        }

        // 上报运营数据
        reporter.onReport(TYPE_OPERATION);

        // 上报维测数据
        reporter.onReport(TYPE_MAINTENANCE);
    }
}
