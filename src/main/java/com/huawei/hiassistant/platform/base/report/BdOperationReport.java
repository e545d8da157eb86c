/*
 * Sends event reports through one shared instance that is created on the first getInstance call.
 * Null or empty content maps are dropped with an error log. Other maps go to the offline report
 * store while offline mode is on. Otherwise they are passed as a JSONObject, with the app context
 * and event ID, to Reporter.j and logged at debug level.
 */
package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import com.huawei.bd.Reporter;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * OperationReport Class
 */
public class BdOperationReport implements ReportInterface {
    private static final String TAG = "BdOperationReport";

    /**
     * 获取 OperationReport 的实例
     */
    public static BdOperationReport getInstance() {
        return BdOperationReport.SingletonHolder.INSTANCE;
    }

    /**
     * 上报埋点数据，上报前判断contents是否有数据
     * @param reportType report type
     * @param isRealTime true :onStreamEvent false:onEvent
     * @param eventId   eventId
     * @param contents  map as String eventInfo
     */
    @Override
    public void reportEvent(int reportType, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents) {
        // The caller gets no signal beyond this log line: nothing is queued or sent for such maps.
        if (contents == null || contents.isEmpty()) {
            KitLog.error(TAG, "contents empty");
            return;
        }

        if (OfflineReportManager.getInstance().isOfflineReportMode()) {
            // The leading 2 is passed through unchanged to the offline store. HiAnalyticsReport
            // passes 1 in the same position.
            OfflineReportManager.getInstance().saveToDatabase(2,
                reportType, isRealTime, eventId, contents);
        } else {
            Reporter.j(IAssistantConfig.getInstance().getAppContext(), eventId, new JSONObject(contents));
            KitLog.debug(TAG, String.format(Locale.ROOT,
                "eventId=%s, contents=%s", eventId, GsonUtils.toJson(contents)));
        }
    }
    /**
     * Holder idiom: INSTANCE is built when this class is first touched, and JVM class
     * initialization runs that only once, even under concurrent first calls.
     */
    public static class SingletonHolder {
        private static final BdOperationReport INSTANCE = new BdOperationReport();

        private SingletonHolder() {

        }
    }
}
