/*
 * Controls an offline reporting mode and the analytics events held back while it is on.
 * updateOfflineReportMode or setOfflineReportMode sets the in-memory flag and mirrors it into a
 * global system setting. Enabling through updateOfflineReportMode also registers a time fence with
 * a randomized deadline. While offline, callers store events with saveToDatabase; reportToCloud
 * later replays each stored event through its report tool and deletes it. Database work runs on
 * the shared thread pool.
 */
package com.huawei.hiassistant.platform.base.policy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.BdOperationReport;
import com.huawei.hiassistant.platform.base.report.HiAnalyticsReport;
import com.huawei.hiassistant.platform.base.report.PseudoReport;
import com.huawei.hiassistant.platform.base.report.ReportInterface;
import com.huawei.hiassistant.platform.base.report.offlinemode.OfflineReportInfo;
import com.huawei.hiassistant.platform.base.report.offlinemode.OfflineReportRepository;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * 离线埋点统管理类
 *
 */
public class OfflineReportManager {
    private static final String TAG = "OfflineReportManager";

    private static final Object LOCK = new Object();

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile OfflineReportManager offlineReportManager;

    /**
     * 离线埋点时间围栏标识
     */
    public static final String CA_TIME_FENCE_IDENTIFIER = "offlineReportTimeFence";

    /**
     * Bounds for the random fence offset chosen in generateCaTimeFenceTime.
     */
    private static final int TIME_ONE_HOUR_MS = 60 * 60 * 1000;
    private static final int TIME_TEN_MINUTES_MS = 10 * 60 * 1000;

    /**
     * 正常点
     */
    public static final int POINT_STATUS_NORMAL = 0;

    /**
     * 离线点
     */
    public static final int POINT_STATUS_OFFLINE = 1;

    /**
     * 不可用点
     */
    public static final int POINT_STATUS_NA = 2;


    /**
     * ha打点
     */
    public static final int REPORT_TOOL_HA = 1;

    /**
     * bd打点
     */
    public static final int REPORT_TOOL_BD = 2;

    /**
     * 离线状态
     */
    private volatile boolean isOfflineReportMode = false;

    private OfflineReportManager() {
    }

    /**
     * Returns an absolute deadline in epoch milliseconds: the current time plus either a debug
     * offset read from a system property or a random offset.
     */
    private long generateCaTimeFenceTime() {
        int timeFence;
        String caTimeFence = SystemProxyFactory.getProxy().getPropOfflineReportCaTimeFence();
        // The property is used only when it is non-empty and debug logging is on; a null property
        // also passes this test but makes parseInt throw NumberFormatException, so it falls
        // through to the random path like any unparsable value.
        if (!TextUtils.equals(caTimeFence, "") && IAssistantConfig.getInstance().isLogDebug()) {
            try {
                timeFence = Integer.parseInt(caTimeFence);
                KitLog.debug(TAG, "generateCaTimeFenceTime debug {}", timeFence);
                return System.currentTimeMillis() + timeFence;
            } catch (NumberFormatException e) {
                KitLog.warn(TAG, "generateCaTimeFenceTime error");
            }
        }
        // nextInt yields 0 to 3,599,999, so the offset runs from 600,000 ms (10 minutes) to
        // 4,199,999 ms (just under 70 minutes); a draw of 1,200,000 gives a deadline 30 minutes
        // from now.
        timeFence = new SecureRandom().nextInt(TIME_ONE_HOUR_MS) + TIME_TEN_MINUTES_MS;
        KitLog.debug(TAG, "generateCaTimeFenceTime random {}", timeFence);
        return System.currentTimeMillis() + timeFence;
    }

    /**
     * 获取OfflineReportManager单例
     *
     * @return 单例
     */
    public static OfflineReportManager getInstance() {
        if (offlineReportManager == null) {
            synchronized (LOCK) {
                if (offlineReportManager == null) {
                    offlineReportManager = new OfflineReportManager();
                }
            }
        }
        return offlineReportManager;
    }

    /**
     * 上报单条离线埋点信息
     *
     * @param offlineReportInfo offlineReportInfo
     */
    private void reportInfo(OfflineReportInfo offlineReportInfo) {
        if (offlineReportInfo == null) {
            KitLog.warn(TAG, "reportInfo info is null");
            return;
        }
        ReportInterface reportInterface;
        // Tool type 1 goes to HiAnalytics and 2 to BD; any other stored value goes to a
        // PseudoReport.
        switch (offlineReportInfo.getReportToolType()) {
            case REPORT_TOOL_HA:
                reportInterface = HiAnalyticsReport.getInstance();
                break;
            case REPORT_TOOL_BD:
                reportInterface = BdOperationReport.getInstance();
                break;
            default:
                reportInterface = new PseudoReport();
                break;
        }
        Type type = new TypeToken<Map<String, Object>>() { }.getType();
        // The stored contents are the JSON written by saveToDatabase, parsed back into a map.
        Map<String, Object> map = (Map<String, Object>) GsonUtils
            .toBean(offlineReportInfo.getContents(), type);
        if (map != null) {
            // The status and original capture time are added as strings, so the replayed event
            // carries when it was recorded rather than when it is sent; if parsing gives null, the
            // event is still sent with a null map.
            map.put("pointStatus", String.valueOf(offlineReportInfo.getPointStatus()));
            map.put("pointTime", String.valueOf(offlineReportInfo.getPointTime()));
        }
        reportInterface.reportEvent(offlineReportInfo.getType(), offlineReportInfo.isRealTime(),
            offlineReportInfo.getEventId(), map);
    }

    /**
     * 设置离线模式
     *
     * @param isOfflineMode lsOfflineMode
     */
    private void setHiaiOfflineReportMode(boolean isOfflineMode) {
        // Writes the mode into the global setting hiai_offlinemode_enabled as "true" or "false".
        // This needs WRITE_SECURE_SETTINGS; without it or without an app context only an error is
        // logged, and a caller that already changed isOfflineReportMode leaves the flag and the
        // setting out of step.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null || context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
            != PackageManager.PERMISSION_GRANTED) {
            KitLog.error(TAG, "setHiaiOfflineReportMode failed");
            return;
        }
        Settings.Global.putString(
            context.getContentResolver(),
            "hiai_offlinemode_enabled",
            isOfflineMode ? "true" : "false");
        KitLog.info(TAG, "setHiaiOfflineReportMode " + isOfflineMode);
    }

    /**
     * 是否处于离线模式
     *
     * @return 在离线模式为true
     */
    public boolean isOfflineReportMode() {
        return isOfflineReportMode;
    }

    /**
     * 上报所有离线埋点
     */
    public void reportToCloud() {
        KitLog.info(TAG, "reportToCloud");
        // Runs off the caller's thread; each stored record is reported first and deleted only
        // afterwards, one at a time.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            List<OfflineReportInfo> infos = OfflineReportRepository
                .getInstance().getAllReportInfo();
            for (OfflineReportInfo info : infos) {
                reportInfo(info);
                OfflineReportRepository.getInstance().deleteReportInfo(info);
            }
            KitLog.debug(TAG, "reportToCloud count {}", infos.size());
        });
    }

    /**
     * 停止离线模式
     */
    public void reset() {
        KitLog.info(TAG, "reset");
        isOfflineReportMode = false;
        setHiaiOfflineReportMode(false);
    }

    /**
     * 将打点数据存储进数据库
     *
     * @param reportToolType ha bd
     * @param type 打点事件的类型 取自type（与finalType对应）
     * @param isRealTime 是否实时
     * @param eventId eventId
     * @param contents Map或Json
     */
    public void saveToDatabase(int reportToolType, int type, boolean isRealTime,
        int eventId, Map<String, ?> contents) {
        // The emptiness check runs inside the task, so the call returns at once even for bad
        // input. The map is serialized and the timestamp taken when the task runs, not when this
        // method is called, so callers should not change the map afterwards.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            if (contents == null || contents.isEmpty()) {
                KitLog.warn(TAG, "saveToDatabase contents is error");
                return;
            }
            OfflineReportInfo offlineReportInfo = new OfflineReportInfo();
            offlineReportInfo.setReportToolType(reportToolType);
            offlineReportInfo.setType(type);
            offlineReportInfo.setRealTime(isRealTime);
            offlineReportInfo.setEventId(eventId);
            String contentsStr = GsonUtils.toJson(contents);
            offlineReportInfo.setContents(contentsStr);
            // Records saved here are always marked POINT_STATUS_OFFLINE.
            offlineReportInfo.setPointStatus(POINT_STATUS_OFFLINE);
            offlineReportInfo.setPointTime(System.currentTimeMillis());
            OfflineReportRepository.getInstance().insertReportInfo(offlineReportInfo);
            KitLog.debug(TAG, "saveToDatabase: {} {}", eventId, contentsStr);
        });
    }

    /**
     * 设置离线模式
     *
     * @param isOfflineReportMode isOfflineMode
     */
    public void setOfflineReportMode(boolean isOfflineReportMode) {
        KitLog.info(TAG, "setOfflineReportMode " + isOfflineReportMode);
        this.isOfflineReportMode = isOfflineReportMode;
        setHiaiOfflineReportMode(isOfflineReportMode);
    }

    /**
     * 新的离线模式进行设置
     *
     * @param param param
     */
    public void updateOfflineReportMode(Intent param) {
        // An intent without the isOfflineReport extra changes nothing, leaving both the flag and
        // the system setting as they were.
        if (param == null || !param.hasExtra("isOfflineReport")) {
            KitLog.warn(TAG, "updateOfflineReportMode param is error");
            return;
        }
        isOfflineReportMode = SecureIntentUtil.getSecureIntentBoolean(param, "isOfflineReport", false);
        KitLog.info(TAG, "updateOfflineReportMode " + isOfflineReportMode);
        setHiaiOfflineReportMode(isOfflineReportMode);
        // Only switching offline on registers a time fence; switching off returns here without
        // touching a fence already registered.
        if (!isOfflineReportMode) {
            return;
        }
        ModuleInstanceFactory.Ability.externalDataService().registerTimeFence(
            generateCaTimeFenceTime(), CA_TIME_FENCE_IDENTIFIER);
    }
}
