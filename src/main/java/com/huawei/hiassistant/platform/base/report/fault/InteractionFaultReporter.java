/*
 * Reports interaction failures under INTERACTION_EXCEPTION, adding the status code, recognize
 * mode, decision result and recognition return code to the common fields. Callers fill the record
 * from getFaultRecord and call reportFault, which sends the map and then resets the record. Each
 * instance owns its own record. The lazily built instance from getInstance is shared by all its
 * callers, while the public constructor can make others with separate records.
 */
package com.huawei.hiassistant.platform.base.report.fault;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;

/**
 * kit交互上报
 *
 */
public class InteractionFaultReporter extends BaseFaultReporter {

    private static final String TAG = InteractionFaultReporter.class.getSimpleName();

    public InteractionFaultReporter() {
        super(FaultEventReportConstants.INTERACTION_EXCEPTION, new InteractionFaultRecord());
    }

    public static InteractionFaultReporter getInstance() {
        return InteractionFaultReporter.SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final InteractionFaultReporter INSTANCE = new InteractionFaultReporter();

        private SingletonHolder() {}
    }

    @Override
    public InteractionFaultRecord getFaultRecord() {
        // A null record (the case when there was no app context at construction) or one of another
        // type is replaced by a fresh InteractionFaultRecord. That new record has no app package
        // name or version.
        if (faultRecord instanceof InteractionFaultRecord) {
            return (InteractionFaultRecord) faultRecord;
        } else {
            KitLog.error(TAG, "InteractionFaultRecord class type error:" + faultRecord);
            InteractionFaultRecord res = new InteractionFaultRecord();
            setFaultRecord(res);
            return res;
        }
    }

    @Override
    public void fillSpecificData(LinkedHashMap<String, Object> dataMap) {
        if (faultRecord instanceof InteractionFaultRecord) {
            InteractionFaultRecord assistantFaultRecord = (InteractionFaultRecord) faultRecord;
            dataMap.put(FaultEventReportConstants.STATUS_CODE, assistantFaultRecord.getStatusCode());
            dataMap.put(FaultEventReportConstants.RECOGNIZE_MODE, assistantFaultRecord.getRecognizeMode());
            dataMap.put(FaultEventReportConstants.DECISION_RESULT, assistantFaultRecord.getDecisionResult());
            // The recognition return code is sent under the same ABILITY_RET_CODE key that the ASR
            // reporter uses.
            dataMap.put(FaultEventReportConstants.ABILITY_RET_CODE, assistantFaultRecord.getRecognizeRetCode());
        } else {
            KitLog.warn(TAG, "fillSpecificData: unexpected type");
        }
    }

    public static class InteractionFaultRecord extends BaseFaultRecord {
        /**
         * Starts at -200 and returns to it on reset, so a report whose status was never set shows
         * -200.
         */
        private int statusCode = FaultEventReportConstants.DEFAULT_STATUS_CODE;

        // 识别模式
        private int recognizeMode = FaultEventReportConstants.DEFAULT_RECOGNIZE_MODE;

        // 决策结果
        private String decisionResult;

        private String translocationId;

        // 返回码
        private int recognizeRetCode;

        public int getStatusCode() {
            return statusCode;
        }

        public InteractionFaultRecord setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public int getRecognizeMode() {
            return recognizeMode;
        }

        public InteractionFaultRecord setRecognizeMode(int recognizeMode) {
            this.recognizeMode = recognizeMode;
            return this;
        }

        public String getDecisionResult() {
            return decisionResult;
        }

        public InteractionFaultRecord setDecisionResult(String decisionResult) {
            this.decisionResult = decisionResult;
            return this;
        }

        public String getTranslocationId() {
            return translocationId;
        }

        public InteractionFaultRecord setTranslocationId(String translocationId) {
            this.translocationId = translocationId;
            return this;
        }

        public int getRecognizeRetCode() {
            return recognizeRetCode;
        }

        public InteractionFaultRecord setRecognizeRetCode(int recognizeRetCode) {
            this.recognizeRetCode = recognizeRetCode;
            return this;
        }

        /**
         * Each field goes back to its unset value: status -200, recognize mode -1, return code -1,
         * and strings empty. The app package and version are left as they are.
         */
        @Override
        public void reset() {
            super.reset();
            statusCode = FaultEventReportConstants.DEFAULT_STATUS_CODE;
            decisionResult = "";
            recognizeMode = FaultEventReportConstants.DEFAULT_RECOGNIZE_MODE;
            translocationId = "";
            recognizeRetCode = FaultEventReportConstants.DEFAULT_VALUE;
        }
    }
}
