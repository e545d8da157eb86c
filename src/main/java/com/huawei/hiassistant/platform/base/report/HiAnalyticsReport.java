/*
 * Reports events and flushes through a HiAnalytics instance that is built lazily on first use.
 * init fetches the collection URL from GrsHelper, builds the instance with createPrivateBuilder,
 * and points APMS at the same URL. It runs under LOCK, guarded by isInited. An empty URL leaves
 * the object uninitialized, so every later call tries again. reportEvent checks the config flag
 * and the user switch, then either stores the event offline or moves it to the shared thread pool,
 * where it is stringified and sent. The haCommonProp map, filled by setDeviceType, is attached
 * before every send, and reporter and haCommonProp are only touched under LOCK.
 */
package com.huawei.hiassistant.platform.base.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.agconnect.apms.APMS;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.report.fault.InteractionFaultReporter;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * 上报SDK日志
 * Obtain maintenance and operation data
 */
public class HiAnalyticsReport implements ReportInterface {
    /**
     * Used as the channel on both the operation and the maintenance config.
     */
    private static final String APP_ID = "001";

    // HA库初始化失败时候的标识
    private static final int HA_INIT_FAIL_CODE = 1000;

    // HA库事件上报失败时候的标识
    private static final int GET_HA_URL_FAIL_CODE = 1001;
    /**
     * Fault code used when onReport cannot initialize; the reportEvent path uses 1001 instead.
     */
    private static final int GET_HA_URL_FAIL_CODE_REPORT = 1002;

    /**
     * Key under which the instance is registered in HiAnalyticsManager, so a later build refreshes
     * it instead of creating a second one.
     */
    private static final String REPORT_TAG = "voicekit";

    // HA库一次攒批的条数阈值
    private static final int AUTO_REPORT_THRESHOLD_SIZE = 10;

    // HA库缓存条数的阈值
    private static final int CACHE_SIZE = 10;

    private static final String TAG = "HiAnalyticsReport";

    /**
     * Guards init, every use of reporter and every write to haCommonProp.
     */
    private static final Object LOCK = new Object();

    /**
     * Set to true right after reporter is assigned, even when createPrivateBuilder returned null.
     * In that case init never retries, and the Optional checks turn later sends into no-ops.
     */
    private volatile boolean isInited = false;
    /**
     * Passed by reference to setCommonProp before each send, so a device type set later applies to
     * the next send.
     */
    private Map<String, String> haCommonProp = new HashMap<>();

    /**
     * Builds an operation config and a maintenance config that share the channel, URL and batch
     * threshold, then creates or refreshes the tagged instance. A null result is logged and
     * reported as fault 1000.
     */
    private static HiAnalyticsInstance createPrivateBuilder(Context context, String url) {
        // 创建 HiAnalyticsConfig 配置对象，并添加采集地址和渠道号的配置信息
        HiAnalyticsConfig operConf = null;
        // Domestic devices send the compat UDID with UUID disabled; overseas devices send no UDID
        // and enable the UUID.
        if (!DeviceUtil.isOversea()) {
            operConf = new HiAnalyticsConfig.Builder()
                    .setChannel(APP_ID)
                    .setCollectURL(url) // 采集地址
                    .setUdid(DeviceUtil.getCompatUdid())
                    .setEnableUUID(false)
                    .setAutoReportThresholdSize(AUTO_REPORT_THRESHOLD_SIZE)
                    .build();
        } else {
            operConf = new HiAnalyticsConfig.Builder()
                    .setChannel(APP_ID)
                    .setCollectURL(url) // 采集地址
                    .setEnableUUID(true)
                    .setAutoReportThresholdSize(AUTO_REPORT_THRESHOLD_SIZE)
                    .build();
        }

        HiAnalyticsConfig maintConf = new HiAnalyticsConfig.Builder()
                .setChannel(APP_ID)
                .setCollectURL(url) // 采集地址
                .setAutoReportThresholdSize(AUTO_REPORT_THRESHOLD_SIZE)
                .build();

        HiAnalyticsInstance instance = null;
        // Creating again under an existing tag is avoided: refresh swaps the configs into the
        // registered instance.
        if (HiAnalyticsManager.getInstanceByTag(REPORT_TAG) == null) {
            instance = new HiAnalyticsInstance.Builder(context)
                    .setOperConf(operConf) // 操作类日志HiAnalyticsConfig 配置对象的set方法
                    .setMaintConf(maintConf) // 维测类日志HiAnalyticsConfig 配置对象的set方法
                    .create(REPORT_TAG);
        } else {
            instance = new HiAnalyticsInstance.Builder(context)
                    .setOperConf(operConf) // 操作类日志HiAnalyticsConfig 配置对象的set方法
                    .setMaintConf(maintConf) // 维测类日志HiAnalyticsConfig 配置对象的set方法
                    .refresh(REPORT_TAG);
        }

        String processName = BaseUtils.getMyProcessName(context);
        // Both settings apply to the manager as a whole, not only to this instance.
        HiAnalyticsManager.setCustomPkgName(processName);
        HiAnalyticsManager.setCacheSize(CACHE_SIZE);

        if (instance != null) {
            // A NullPointerException from setAppid is only logged; the instance is still returned
            // and used.
            try {
                instance.setAppid("com.huawei.voicekit");
            } catch (NullPointerException e) {
                KitLog.warn(TAG, "setAppId error");
            }
        } else {
            KitLog.warn(TAG, "init ha failed!!");
            InteractionFaultReporter.getInstance().getFaultRecord().setStatusCode(
                    HA_INIT_FAIL_CODE).setErrorCode(HA_INIT_FAIL_CODE).setDescription("HA INIT FAILED");
            InteractionFaultReporter.getInstance().reportFault();
        }

        return instance;
    }

    public static HiAnalyticsReport getInstance() {
        return HiAnalyticsReport.SingletonHolder.INSTANCE;
    }

    /**
     * Returns true at once after a successful run. On an empty URL it returns false and caches
     * nothing, so the next call repeats the GrsHelper lookup.
     */
    private boolean init() {
        synchronized (LOCK) {
            if (isInited) {
                return true;
            }

            String url = GrsHelper.getInstance().getHiAnalyticsUrl(IAssistantConfig.getInstance().getAppContext());
            if (TextUtils.isEmpty(url)) {
                KitLog.warn(TAG, "getReportUrl is null.");
                return false;
            }

            KitLog.debug(TAG, "init");
            // 获取ApplicationContext
            Context context = IAssistantConfig.getInstance().getAppContext();
            KitLog.debug(TAG, "OperationReportUtils construct");
            // Assigned before isInited is set, so any thread that sees the flag inside LOCK also
            // sees this reporter.
            HiAnalyticsReport.this.reporter = HiAnalyticsReport.createPrivateBuilder(context, url);
            isInited = true;

            // APMS gets the same collection URL. Its user identifier is set only when
            // DeviceUtil.getDevF returns a non-empty value.
            initApms(context, url);
            return true;
        }
    }

    private void initApms(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        APMS.getInstance().setCollectionUrl(url);
        String devF = DeviceUtil.getDevF(context);
        if (TextUtils.isEmpty(devF)) {
            return;
        }
        APMS.getInstance().setUserIdentifier(devF);
    }

    /**
     * Type 0 is gated by the privacy agreement and every other type by the user experience plan
     * switch. Example: reportType 1 with the plan switch off is dropped even if privacy was
     * agreed.
     */
    private boolean isAllowReport(int confMode) {
        // 当本地已获取到需要上报isPrivacy，且为false的情况，暂时不上报
        if (confMode == 0) {
            return ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement();
        }
        return ModuleInstanceFactory.State.platformState().getSessionState().isUserExperiencePlanSwitch();
    }

    /**
     * 即时上报接口，立即刷新上报通道
     */
    public void onReport() {
        // init runs on the caller's thread here, unlike reportEvent, which defers it to the pool.
        // Common properties are refreshed before the flush of type 0.
        if (init()) {
            KitLog.debug(TAG, "onReport");
            synchronized (HiAnalyticsReport.LOCK) {
                Optional.ofNullable(reporter).ifPresent(current -> {
                    current.setCommonProp(0, haCommonProp);
                    current.onReport(0);
                });
            }
        } else {
            // Init failure here is recorded as fault 1002.
            KitLog.warn(TAG, "init ha failed, url is empty");
            InteractionFaultReporter.getInstance().getFaultRecord().setStatusCode(
                    GET_HA_URL_FAIL_CODE_REPORT).setErrorCode(GET_HA_URL_FAIL_CODE_REPORT).
                    setDescription("GET HA URL FAILED");
            InteractionFaultReporter.getInstance().reportFault();
        }
    }

    /**
     * 上报埋点数据
     * @param reportType report type
     * @param isRealTime true :onStreamEvent false:onEvent
     * @param eventId   eventId
     * @param contents  map as String eventInfo
     */
    @Override
    public void reportEvent(int reportType, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents) {
        // 当配置文件不允许上报时，暂时不上报
        if (!IAssistantConfig.getInstance().sdkConfig().isAllowHaReport()) {
            // A disabled SDK config flag stops the event before the user switch check and before
            // offline storage.
            KitLog.info(TAG, "report config is disabled");
            return;
        }

        // 当本地允许上报开关关闭时，暂时不上报
        if (!isAllowReport(reportType)) {
            KitLog.info(TAG, "report switch is disabled");
            return;
        }

        // Offline storage happens on the caller's thread and skips init; the raw contents map is
        // stored, not the stringified copy.
        if (OfflineReportManager.getInstance().isOfflineReportMode()) {
            OfflineReportManager.getInstance().saveToDatabase(1,
                reportType, isRealTime, eventId, contents);
            return;
        }
        // Everything below runs on the pool, so reportEvent returns before init or sending
        // happens.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            // 初始化SDK日志上报实例
            if (init()) {
                // 将Map<String, ?>类型转换成Map<String, String>类型
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // Each value is turned into text with String.valueOf, so a null value becomes
                // "null". The LinkedHashMap keeps the iteration order of contents.
                if (contents != null && contents.size() != 0) {
                    contents.forEach((key, value) -> params.put(key, String.valueOf(value)));
                }

                String MapToStr = String.valueOf(params);
                // 类型0的事件ID加上固定偏移
                int realEventId = eventId;
                // Only type 0 IDs get the fixed offset: eventId 12 is sent as 991670012; other
                // types keep their ID unchanged.
                if (reportType == 0) {
                    realEventId += 991670000;
                }

                KitLog.debug(TAG, String.format(Locale.ROOT, "eventId=%s, contents=%s", realEventId, MapToStr));
                // 根据onStreamEvent标志进行实时上报与延迟上报
                synchronized (LOCK) {
                    // Copied into a variable that is never reassigned, so the lambdas below can
                    // capture it.
                    int finalEventId = realEventId;
                    // The real-time flag picks onStreamEvent, otherwise onEvent. reportType is
                    // passed through as the HiAnalytics event type in both cases.
                    if (isRealTime) {
                        Optional.ofNullable(reporter).ifPresent(current -> {
                            current.setCommonProp(0, haCommonProp);
                            current.onStreamEvent(reportType, String.valueOf(finalEventId), params);
                        });
                    } else {
                        Optional.ofNullable(reporter).ifPresent(current -> {
                            current.setCommonProp(0, haCommonProp);
                            current.onEvent(reportType, String.valueOf(finalEventId), params);
                        });
                    }
                }
            } else {
                KitLog.warn(TAG, "reportEvent, init ha failed, url is empty");
                // Recorded as fault 1001; the description carries the type, the flag, the
                // unshifted event ID and the raw contents.
                InteractionFaultReporter.getInstance().getFaultRecord().setStatusCode(
                        GET_HA_URL_FAIL_CODE).setErrorCode(GET_HA_URL_FAIL_CODE).setDescription(
                                "GET HA URL FAILED: type=" + reportType + " isRealTime=" + isRealTime
                                        + " eventId=" + eventId + " contents=" + contents);
                InteractionFaultReporter.getInstance().reportFault();
            }
        });
    }

    /**
     * Takes effect on the next send or flush, since haCommonProp is attached again before each
     * one.
     */
    public void setDeviceType(String deviceType) {
        // haCommonProp is a plain HashMap written here under LOCK, the same lock readers hold on
        // pool threads.
        synchronized (LOCK) {
            haCommonProp.put("devicetype", deviceType);
        }
    }

    // SDK日志的上报实例
    private HiAnalyticsInstance reporter = null;

    /**
     * Holder idiom: the single instance is built on the first getInstance call.
     */
    public static class SingletonHolder {
        private static final HiAnalyticsReport INSTANCE = new HiAnalyticsReport();

        private SingletonHolder() {
        }
    }
}
