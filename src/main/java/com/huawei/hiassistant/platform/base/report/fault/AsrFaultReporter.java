/*
 * Reports speech recognition failures under the VOICE_ASR_FAILED event, adding the recognition
 * ability's name, version and return code to the common fields that BaseFaultReporter gathers.
 * Callers take the shared instance from getInstance, fill the record from getFaultRecord through
 * its chained setters, and then call reportFault. reportFault reads that record, calls
 * fillSpecificData, sends the result and resets the record. Values set between two reports build
 * up in the one shared record until the next report clears them.
 */
package com.huawei.hiassistant.platform.base.report.fault;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;

/**
 * 语音asr识别遇到的故障上报类
 */
public class AsrFaultReporter extends BaseFaultReporter {

    private static final String TAG = "AsrFaultReporter";

    private AsrFaultReporter() {
        super(FaultEventReportConstants.VOICE_ASR_FAILED, new AsrFaultRecord());
    }

    /**
     * The holder class loads on the first call, so the single instance is built lazily and JVM
     * class initialization keeps it single.
     */
    public static AsrFaultReporter getInstance() {
        return AsrFaultReporter.SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final AsrFaultReporter INSTANCE = new AsrFaultReporter();

        private SingletonHolder() {}
    }

    @Override
    public AsrFaultRecord getFaultRecord() {
        // A null record or one of another type is replaced by a fresh AsrFaultRecord. The base
        // constructor leaves the record null when there is no app context. The replacement has no
        // app package name or version, because only the constructor sets those.
        if (faultRecord instanceof AsrFaultRecord) {
            return (AsrFaultRecord) faultRecord;
        }
        KitLog.error(TAG, "InteractionFaultRecord class type error:" + faultRecord);
        AsrFaultRecord res = new AsrFaultRecord();
        setFaultRecord(res);
        return res;
    }

    @Override
    public void fillSpecificData(LinkedHashMap<String, Object> dataMap) {
        super.fillSpecificData(dataMap);
        if (faultRecord instanceof AsrFaultRecord) {
            AsrFaultRecord asrFaultRecord = (AsrFaultRecord) faultRecord;
            // These keys are added after the common fields in the ordered map, so they come last
            // in the report.
            dataMap.put(FaultEventReportConstants.ABILITY_NAME, asrFaultRecord.getAbilityName());
            dataMap.put(FaultEventReportConstants.ABILITY_VERSION, asrFaultRecord.getAbilityVersion());
            dataMap.put(FaultEventReportConstants.ABILITY_RET_CODE, asrFaultRecord.getAbilityRetCode());
        } else {
            KitLog.warn(TAG, "fillSpecificData: unexpected type");
        }
    }

    public static class AsrFaultRecord extends BaseFaultRecord {

        // asr能力包名
        private String abilityName;

        // asr能力版本号
        private String abilityVersion;

        // asr能力返回码
        private int abilityRetCode = FaultEventReportConstants.DEFAULT_VALUE;

        public String getAbilityName() {
            return abilityName;
        }

        public AsrFaultRecord setAbilityName(String abilityName) {
            this.abilityName = abilityName;
            return this;
        }

        public String getAbilityVersion() {
            return abilityVersion;
        }

        public AsrFaultRecord setAbilityVersion(String abilityVersion) {
            this.abilityVersion = abilityVersion;
            return this;
        }

        public int getAbilityRetCode() {
            return abilityRetCode;
        }

        public AsrFaultRecord setAbilityRetCode(int abilityRetCode) {
            this.abilityRetCode = abilityRetCode;
            return this;
        }

        @Override
        public void reset() {
            // The return code goes back to -1, its unset value, while the kit version and the app
            // package name and version are kept.
            super.reset();
            abilityName = "";
            abilityVersion = "";
            abilityRetCode = FaultEventReportConstants.DEFAULT_VALUE;
        }
    }
}
