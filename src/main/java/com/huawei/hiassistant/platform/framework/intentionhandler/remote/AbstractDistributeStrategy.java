/*
 * Records and reports how sending a command to another device turned out, for the strategies that
 * extend this class. fullSceneReport measures the delay from the dispatch time to now and fills
 * the skill-distribution record from the command data and the cached device list. It then reports
 * that record. On any non-zero result it also fills and reports the service-distribution fault
 * record. The subclasses call fullSceneReport from their dis-service callbacks, after they have
 * notified their own callback.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.ServiceDistributionFaultReporter;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;

abstract class AbstractDistributeStrategy implements DistributeStrategy {
    /**
     * Written into the record as the distance: "1" when the command's distance type is "near", and
     * "2" otherwise.
     */
    static final int RECORD_DISTANCE_TYPE_NEAR = 1;
    static final int RECORD_DISTANCE_TYPE_FAR = 2;
    static final int RESULT_OK = 0;
    /**
     * Result used when the dis service times out. It goes to both the strategy callback and the
     * report, so a timeout also triggers the fault report.
     */
    protected static final int ERROR_DIS_TIMEOUT = -10;

    /**
     * 构建任务分发故障信息
     *
     * @param remoteCommandData remoteCommandData
     * @param distributionType  distributionType
     * @param errorCode         errorCode
     * @param fromDevType       fromDevType
     */
    private void setSkillDistributionFaultRecordData(CommandData remoteCommandData, String distributionType,
        int errorCode, String fromDevType) {
        // Fills the fault record through chained setters. It is only reached from fullSceneReport,
        // and only for non-zero results.
        ServiceDistributionFaultReporter.getSkillDistributionFaultRecord().setErrorCode(errorCode)
            .setDestDevType(remoteCommandData.getDevType())
            .setFromDevType(fromDevType)
            .setType(distributionType);
    }

    private void setSkillDistributionRecordData(CommandData remoteCommandData, String distributionType,
        String delay, int resultCode, String fromDevType) {
        OperationReportConstants.SkillDistributionRecord skillDistributionRecord =
            OperationReportUtils.getInstance().getSkillDistributionRecord();

        skillDistributionRecord.setDestDevType(remoteCommandData.getDevType());
        // TextUtils.equals tolerates null. A distance type of "near" records "1", while "far", any
        // other value or null records "2".
        skillDistributionRecord
            .setDistance(String.valueOf((TextUtils.equals(remoteCommandData.getDistanceType(),
                "near")) ? AbstractDistributeStrategy.RECORD_DISTANCE_TYPE_NEAR
                : AbstractDistributeStrategy.RECORD_DISTANCE_TYPE_FAR))
            .setResult(String.valueOf(resultCode))
            .setFromDevType(fromDevType)
            .setType(distributionType)
            .setDelay(delay);
    }

    /**
     * Fullscene Report
     *
     * @param disDispatchTime disDispatchTime
     * @param remoteCommandData remoteCommandData
     * @param resultCode resultCode
     */
    public void fullSceneReport(long disDispatchTime, CommandData remoteCommandData, int resultCode) {
        // For example, a dispatch at 1000 ms and a receipt at 1350 ms give a delay of "350".
        long disReceiptTime = System.currentTimeMillis();
        String delay = String.valueOf(disReceiptTime - disDispatchTime);
        String fromDevType = ModuleInstanceFactory.Ability.disService().getCachedDevicesList();
        // Every call from this class records the distribution type as "0".
        setSkillDistributionRecordData(remoteCommandData, String.valueOf(0), delay, resultCode,
            OperationReportUtils.parseDevicesListToReport(fromDevType));
        OperationReportUtils.getInstance().reportSkillDistributionRecord();
        // Failures add a fault report after the normal record. For example, a timeout of -10
        // produces both reports, while 0 produces only the record.
        if (resultCode != RESULT_OK) {
            // 构建任务分发故障信息， 上报故障
            setSkillDistributionFaultRecordData(remoteCommandData, String.valueOf(0), resultCode,
                OperationReportUtils.parseDevicesListToReport(fromDevType));
            ServiceDistributionFaultReporter.reportServiceDistributionFault();
        }
    }

}
