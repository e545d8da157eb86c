/*
 * Reports audio recorder failures under the VOICE_RECORDER_FAILED event, adding a package name and
 * version code to the common fields. The flow matches the other reporters: fill the record from
 * getFaultRecord, then reportFault sends it and resets it. The constructor is public, so other
 * instances with their own records can exist beside the lazily built shared one.
 */
package com.huawei.hiassistant.platform.base.report.fault;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;

/**
 * audioRecorder异常上报
 *
 */
public class AudioFaultReporter extends BaseFaultReporter {
    private static final String TAG = AudioFaultReporter.class.getSimpleName();

    public AudioFaultReporter() {
        super(FaultEventReportConstants.VOICE_RECORDER_FAILED, new AudioFaultRecord());
    }

    /**
     * 单例的具体实现
     *
     */
    public static class SingletonHolder {
        private static final AudioFaultReporter INSTANCE = new AudioFaultReporter();

        private SingletonHolder() {}
    }

    public static AudioFaultReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public AudioFaultRecord getFaultRecord() {
        // A null or mistyped record is swapped for a new AudioFaultRecord, which lacks the app
        // package name and version that only the constructor fills.
        if (faultRecord instanceof AudioFaultRecord) {
            return (AudioFaultRecord) faultRecord;
        } else {
            KitLog.error(TAG, "AudioFaultRecord class type error:" + faultRecord);
            AudioFaultRecord res = new AudioFaultRecord();
            setFaultRecord(res);
            return res;
        }
    }

    @Override
    public void fillSpecificData(LinkedHashMap<String, Object> dataMap) {
        if (faultRecord instanceof AudioFaultRecord) {
            AudioFaultRecord audioFaultRecord = (AudioFaultRecord) faultRecord;
            dataMap.put(FaultEventReportConstants.PACKAGE_NAME, audioFaultRecord.getPackageName());
            // The version code is a long, so it goes into the map boxed as a Long.
            dataMap.put(FaultEventReportConstants.VERSION, audioFaultRecord.getVersionCode());
        } else {
            KitLog.warn(TAG, "fillSpecificData: unexpected type");
        }
    }

    public static class AudioFaultRecord extends BaseFaultRecord {
        // 包名
        private String packageName;

        // 版本号
        private long versionCode;

        public String getPackageName() {
            return packageName;
        }

        public AudioFaultRecord setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public AudioFaultRecord setVersionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        @Override
        public void reset() {
            // Clearing these to "" and 0 means a report sent without setting them again carries
            // those values instead of the previous fault's values.
            super.reset();
            packageName = "";
            versionCode = 0L;
        }
    }
}
