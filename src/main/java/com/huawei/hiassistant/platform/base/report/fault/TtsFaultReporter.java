/*
 * Reports TTS playback failures under TTS_PLAY_ERROR, adding the language and engine type to the
 * common fields. Callers fill the shared record from getFaultRecord and call reportFault, which
 * sends the record and then resets it. The language sent is the speaking language when one is set;
 * otherwise it is the language given at initialization.
 */
package com.huawei.hiassistant.platform.base.report.fault;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;

/**
 * Tts 播报上报
 *
 */
public class TtsFaultReporter extends BaseFaultReporter {
    private static final String TAG = TtsFaultReporter.class.getSimpleName();

    public TtsFaultReporter() {
        super(FaultEventReportConstants.TTS_PLAY_ERROR, new TtsFaultRecord());
    }

    public static TtsFaultReporter getInstance() {
        return TtsFaultReporter.SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final TtsFaultReporter INSTANCE = new TtsFaultReporter();

        private SingletonHolder() {}
    }

    @Override
    public TtsFaultRecord getFaultRecord() {
        // A null or mistyped record is replaced by a new TtsFaultRecord, which has no app package
        // name or version.
        if (faultRecord instanceof TtsFaultRecord) {
            return (TtsFaultRecord) faultRecord;
        } else {
            KitLog.error(TAG, "TtsFaultRecord class type error:" + faultRecord);
            TtsFaultRecord res = new TtsFaultRecord();
            setFaultRecord(res);
            return res;
        }
    }

    @Override
    public void fillSpecificData(LinkedHashMap<String, Object> dataMap) {
        if (faultRecord instanceof TtsFaultRecord) {
            TtsFaultRecord assistantFaultRecord = (TtsFaultRecord) faultRecord;
            String speakLanguage = assistantFaultRecord.getSpeakLanguage();
            // TextUtils.isEmpty treats null and "" the same way. With a speaking language of ""
            // and an init language of "en", the map gets "en".
            dataMap.put(FaultEventReportConstants.LANGUAGE,
                    TextUtils.isEmpty(speakLanguage) ? assistantFaultRecord.getInitLanguage() : speakLanguage);
            // Unless set, this is the default engine type read once from BaseUtils.getTtsMode().
            dataMap.put(FaultEventReportConstants.ENGINE_TYPE, assistantFaultRecord.getEngineType());
        } else {
            KitLog.warn(TAG, "fillSpecificData: unexpected type");
        }
    }

    public static class TtsFaultRecord extends BaseFaultRecord {

        // 播报的语种
        private String speakLanguage;

        // 初始化的语种
        private String initLanguage;

        // tts引擎类型
        private int engineType = FaultEventReportConstants.DEFAULT_TTS_ENGINE_TYPE;

        public int getEngineType() {
            return engineType;
        }

        public TtsFaultRecord setEngineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public String getSpeakLanguage() {
            return speakLanguage;
        }

        public TtsFaultRecord setSpeakLanguage(String speakLanguage) {
            this.speakLanguage = speakLanguage;
            return this;
        }

        public String getInitLanguage() {
            return initLanguage;
        }

        public TtsFaultRecord setInitLanguage(String initLanguage) {
            this.initLanguage = initLanguage;
            return this;
        }

        /**
         * After reset both languages are "", so a report sent without setting them again carries
         * "" as the language, and the engine type returns to its default.
         */
        @Override
        public void reset() {
            super.reset();
            speakLanguage = "";
            initLanguage = "";
            engineType = FaultEventReportConstants.DEFAULT_TTS_ENGINE_TYPE;
        }
    }
}
