/*
 * Reports service distribution failures under SERVICE_DISTRIBUTION_ERROR without using
 * BaseFaultReporter. One static record holds the command type, the source and target device types,
 * and an error code. Callers fill that record through getSkillDistributionFaultRecord and then
 * call reportServiceDistributionFault. That method builds the map, derives the description from
 * the error code, sends it to the "fault" reporter and resets the record. Because the record is
 * static, every caller in the process shares it.
 */
package com.huawei.hiassistant.platform.base.report.fault;

import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;

import java.util.LinkedHashMap;

public class ServiceDistributionFaultReporter {
    /**
     * Created when the class loads and never replaced, so the getter always returns this same
     * object.
     */
    private static SkillDistributionFaultRecord skillDistributionFaultRecord = new SkillDistributionFaultRecord();

    public static SkillDistributionFaultRecord getSkillDistributionFaultRecord() {
        return skillDistributionFaultRecord;
    }

    /**
     * 服务分发故障上报, 出现异常时需要上报.
     */
    public static void reportServiceDistributionFault() {
        LinkedHashMap<String, Object> serviceMap = new LinkedHashMap<>();
        // The command type and the two device types come from getters inherited from the skill
        // distribution record.
        serviceMap.put(FaultEventReportConstants.COMMAND_TYPE,
                skillDistributionFaultRecord.getType());
        serviceMap.put(FaultEventReportConstants.DEVICE_TYPE,
                skillDistributionFaultRecord.getFromDevType());
        serviceMap.put(FaultEventReportConstants.TARGET_DEVICE_TYPE,
                skillDistributionFaultRecord.getDestDevType());
        serviceMap.put(FaultEventReportConstants.ERROR_CODE,
                skillDistributionFaultRecord.getErrorCode());
        // 故障原因获取
        serviceMap.put(FaultEventReportConstants.DESC,
                getServiceDistributionErrorDescription());

        ReportFactory.getReporter("fault").reportEvent(2, false,
                FaultEventReportConstants.SERVICE_DISTRIBUTION_ERROR, serviceMap);
        // 上报后重置skillDistributionFaultRecord
        skillDistributionFaultRecord.reset();
    }

    /**
     * 服务分发故障描述获取.
     *
     * @return 错误码描述
     */
    private static String getServiceDistributionErrorDescription() {
        String description;

        // Maps known codes to fixed text. For example, -2 gives "VideoApi:: send command
        // timeout.", while -1000 or any unlisted code falls to the default message.
        switch (skillDistributionFaultRecord.getErrorCode()) {
            case -100:
                description = "RemoteVoiceKit:: remote hiVoice busy.";
                break;
            case -11:
                description = "DM:: payload params error.";
                break;
            case 1:
                description = "com.huawei.himovie::no video playback information.";
                break;
            case -3:
                description = "VideoApi:: com.huawei.himovie apk level not support.";
                break;
            case -2:
                description = "VideoApi:: send command timeout.";
                break;
            case -1:
                description = "VideoApi:: send command error.";
                break;
            default:
                description = "DisClient error or errorCode invalid";
        }

        return description;
    }

    /**
     * 服务分发故障上报数据记录实体类
     */
    public static class SkillDistributionFaultRecord extends OperationReportConstants.SkillDistributionRecord {

        /**
         * -1000 is not one of the switch cases, so a report sent with an unset code uses the
         * default message.
         */
        private int errorCode = FaultEventReportConstants.DEFAULT_ERROR_CODE;

        private String description;

        public SkillDistributionFaultRecord() {
            super();
        }

        public int getErrorCode() {
            return errorCode;
        }

        public SkillDistributionFaultRecord setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public SkillDistributionFaultRecord setDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public void reset() {
            // super.reset handles the inherited fields, and this override adds the error code and
            // description.
            super.reset();
            errorCode = FaultEventReportConstants.DEFAULT_ERROR_CODE;
            description = "";
        }
    }
}
