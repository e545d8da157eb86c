/*
 * Base for fault reporters: each one holds an event id and one mutable record. reportFault turns
 * that record into an ordered key/value map and hands it to the "fault" reporter from
 * ReportFactory. The constructor stamps the record with the app's package name and version when an
 * app context exists. reportFault adds the common fields, lets the subclass append its own through
 * fillSpecificData, sends the map and then resets the record, so callers must fill the record
 * before each report.
 */
package com.huawei.hiassistant.platform.base.report.fault;

import android.content.Context;

import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;

import java.util.LinkedHashMap;

/**
 * 故障事件上报抽象类
 *
 */
abstract class BaseFaultReporter {

    protected static final int EVENT_ID_INVALID = -1;

    protected static final String AND = "&";

    private static final String TAG = "AbstractFaultReporter";

    protected int eventId = EVENT_ID_INVALID;

    protected BaseFaultRecord faultRecord;

    public BaseFaultReporter(int eventId, BaseFaultRecord faultRecord) {
        // An id of -1 leaves eventId at EVENT_ID_INVALID, which makes the no-argument reportFault
        // skip sending.
        if (eventId != EVENT_ID_INVALID) {
            this.eventId = eventId;
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        // When there is no app context, the record argument is not stored and faultRecord stays
        // null.
        if (context != null) {
            if (faultRecord == null) {
                faultRecord = new BaseFaultRecord();
            }
            this.faultRecord = faultRecord;
            faultRecord.setAppVersion(PackageUtil.getAppVersionByCache(context));
            faultRecord.setAppPkgName(context.getPackageName());
        }
    }

    /**
     * 填充记录实体的具体实现，由子类自行实现某个错误上报的具体细节，包括使用哪个记录实体等.
     *
     * @param dataMap mapstring数据
     */
    public void fillSpecificData(LinkedHashMap<String, Object> dataMap) {
    }

    public BaseFaultRecord getFaultRecord() {
        return faultRecord;
    }

    public void setFaultRecord(BaseFaultRecord faultRecord) {
        this.faultRecord = faultRecord;
    }

    /**
     * Joins the device value, the session id and the interaction id with "&". For session "s1" and
     * interaction 3, the result ends in "&s1&3".
     */
    public String getTranslocationId() {
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext()))
                .append(AND).append(sessionId).append(AND).append(interactionId);
        return sb.toString();
    }

    /**
     * 自身的上报.
     */
    public void reportFault() {
        reportFault(eventId);
    }

    /**
     * 上报错误信息到运营平台.
     *
     * @param reportEventId 上报的事件ID
     */
    public void reportFault(int reportEventId) {
        // With -1 nothing is built or sent, and the record keeps its values.
        if (reportEventId == EVENT_ID_INVALID) {
            KitLog.warn(TAG, "invalid event id, ignore report");
            return;
        }
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put(FaultEventReportConstants.ERROR_CODE, faultRecord.getErrorCode());
        dataMap.put(FaultEventReportConstants.DESC, faultRecord.getDescription());
        dataMap.put(FaultEventReportConstants.KIT_VERSION, faultRecord.getKitVersion());
        dataMap.put(FaultEventReportConstants.APP_PACKAGE_NAME, faultRecord.getAppPkgName());
        dataMap.put(FaultEventReportConstants.APP_VERSION, faultRecord.getAppVersion());
        dataMap.put(FaultEventReportConstants.SESSION_ID, getTranslocationId());
        dataMap.put(FaultEventReportConstants.INTERACTION_ID, BusinessFlowId.getInstance().getInteractionId());
        dataMap.put(FaultEventReportConstants.DIALOG_ID, BusinessFlowId.getInstance().getDialogId());

        // Subclass keys are added after the common ones, so a subclass key equal to a common key
        // would overwrite that value in place.
        fillSpecificData(dataMap);

        ReportFactory.getReporter("fault").reportEvent(2, false, reportEventId, dataMap);
        // Resetting after sending returns the error code and description to their defaults, so the
        // next fault does not reuse them.
        faultRecord.reset();
    }
}
