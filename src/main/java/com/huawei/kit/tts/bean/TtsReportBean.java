package com.huawei.kit.tts.bean;

import android.text.TextUtils;

import com.huawei.kit.tts.utils.TLog;
import com.huawei.kit.tts.utils.TtsReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-utterance metrics gathered during synthesis and flattened by rebuildTtsMap into a report
 * map. The fields mix units: "Time" fields are nanoTime spans in ns, "Date" fields are wall-clock
 * ms.
 */
public class TtsReportBean {

    private static final String TAG = "TtsReportBean";

    private static final int MILLI_TO_SECOND = 1000;

    /**
     * 16000 samples/s x 2 bytes = 32 bytes per ms of PCM, so getPlayTime returns milliseconds.
     * E.g. 64000 bytes gives 2000.
     */
    private static final int PCM_RATIO = 32;

    public static final int NANO_TO_MILLI_SECOND = 1000000;

    /**
     * Instance constants, unlike the static ones above. They assume 16 kHz, 16-bit mono PCM when
     * getmHaLogTtsSmoothly turns bytes into seconds.
     */
    private final int VALUE_SAMPLE_RATE = 16000;

    private final int VALUE_SAMPLE_WIDTH = 2;

    /**
     * synthesis delay, ns
     */
    private long mSynThesisTime;

    /**
     * synthesis task delay, ns
     */
    private long mSynthesisDelay;

    /**
     * timelength from synthesis task to play, ns
     */
    private long mPlayDelay;

    /**
     * download latency, ns
     */
    private long mDownloadTime;

    /**
     * the download finish moment
     */
    private long mDownloadFinishTime;

    /**
     * the reach moment of first audio frame
     */
    private long mFirstFrameArrivalTime;

    /**
     * beginning timestamp (System.nanoTime()), ns
     */
    private long mTaskBeginTime = -1;

    /**
     * beginning date (System.currentTimeMillis()), ms
     */
    private long mTaskBeginDate = -1;

    private long mSynThesisDate;

    /**
     * text length
     */
    private int mTextLength = -1;

    /**
     * total length of audio data, counted by bytes
     */
    private long mTotalSize;

    /**
     * utterance id to report
     */
    private String mReportUtteranceId = "";

    /**
     * error message report
     */
    private String mReportErrorMessage = "";

    /**
     * judge whether report data of this sentence
     */
    private boolean mIsShouldReport = false;

    /**
     * report data
     */
    private Map<String, Object> mReportMap = new HashMap<String, Object>();

    /**
     * device category
     */
    private String mHaLogDeviceCategory;

    /**
     * tts language
     */
    private String mHaLogTtsLanguage;

    /**
     * tts server url
     */
    private String mHaLogServerUrl;

    private long mTaskEndDate = -1;

    private long mHaLogSizeDownload;

    /**
     * Maps the speaker code to the reported person value. Codes 0 to 9 are doubled,
     * 101/102/202/402 have fixed values, and any other code is reported unchanged.
     */
    private int getReportPerson(int person) {
        int reportPerson = person;
        if (person == 0) {
            reportPerson = 0;
        } else if (person == 1) {
            reportPerson = 2;
        } else if (person == 2) {
            reportPerson = 4;
        } else if (person == 3) {
            reportPerson = 6;
        } else if (person == 4) {
            reportPerson = 8;
        } else if (person == 5) {
            reportPerson = 10;
        } else if (person == 6) {
            reportPerson = 12;
        } else if (person == 7) {
            reportPerson = 14;
        } else if (person == 8) {
            reportPerson = 16;
        } else if (person == 9) {
            reportPerson = 18;
        } else if (person == 101) {
            reportPerson = 202;
        } else if (person == 102) {
            reportPerson = 204;
        } else if (person == 202) {
            reportPerson = 404;
        } else if (person == 402) {
            reportPerson = 804;
        }
        return reportPerson;
    }

    /**
     * get downloadFinishTime
     *
     * @return download finish time
     */
    public long getDownloadFinishTime() {
        return mDownloadFinishTime;
    }

    /**
     * get downloadTime
     *
     * @return download time
     */
    public long getDownloadTime() {
        return mDownloadTime;
    }

    public long getFirstFrameArrivalTime() {
        return mFirstFrameArrivalTime;
    }

    /**
     * get tts server url
     *
     * @return server url
     */
    public String getHaLogServerUrl() {
        return mHaLogServerUrl;
    }

    /**
     * get playDelay
     *
     * @return play delay
     */
    public long getPlayDelay() {
        return mPlayDelay;
    }

    /**
     * get playTime
     *
     * @return play time
     */
    public long getPlayTime() {
        // Zero or negative sizes report 0 rather than a negative duration.
        if (mTotalSize > 0) {
            return (mTotalSize / PCM_RATIO);
        } else {
            return 0;
        }
    }

    /**
     * get reportErrorMessage
     *
     * @return error message
     */
    public String getReportErrorMessage() {
        return mReportErrorMessage;
    }

    /**
     * get mReportMap
     *
     * @return report map
     */
    public Map<String, Object> getReportMap() {
        return mReportMap;
    }

    /**
     * get reportUtteranceId
     *
     * @return utteranceId
     */
    public String getReportUtteranceId() {
        return mReportUtteranceId;
    }

    /**
     * get synThesisDate
     *
     * @return synThesis date
     */
    public long getSynThesisDate() {
        return mSynThesisDate;
    }

    /**
     * get synThesisTime
     *
     * @return synThesis time
     */
    public long getSynThesisTime() {
        return mSynThesisTime;
    }

    /**
     * get synthesisDelay
     *
     * @return synthesis delay
     */
    public long getSynthesisDelay() {
        return mSynthesisDelay;
    }

    /**
     * get taskBeginDate
     *
     * @return task begin date
     */
    public long getTaskBeginDate() {
        return mTaskBeginDate;
    }

    /**
     * get taskBeginTime
     *
     * @return task begin time
     */
    public long getTaskBeginTime() {
        return mTaskBeginTime;
    }

    /**
     * get taskEndDate
     *
     * @return task end date
     */
    public long getTaskEndDate() {
        return mTaskEndDate;
    }

    /**
     * get textLength
     *
     * @return text length
     */
    public int getTextLength() {
        return mTextLength;
    }

    /**
     * get totalSize
     *
     * @return total size
     */
    public long getTotalSize() {
        return mTotalSize;
    }

    public long getmHaLogSizeDownload() {
        return mHaLogSizeDownload;
    }

    public String getmHaLogTtsLanguage() {
        return mHaLogTtsLanguage;
    }

    /**
     * Returns -1 when the audio lasted less than the download took, otherwise 0. Seconds are
     * truncated first, e.g. 63999 bytes gives 1 s, so clips under one second give 0 ns and count
     * as -1 whenever the download time is positive.
     */
    public long getmHaLogTtsSmoothly() {
        long ttsSmoothly = 0;
        long audioSeconds = (mTotalSize / VALUE_SAMPLE_WIDTH) / VALUE_SAMPLE_RATE;
        long audioTimeNs = audioSeconds * MILLI_TO_SECOND * NANO_TO_MILLI_SECOND;
        if (audioTimeNs < mDownloadTime) {
            ttsSmoothly = -1;
        }
        return ttsSmoothly;
    }

    /**
     * Initializes the report data at the beginning of a sentence
     *
     * @param text text to report
     * @param utteranceId utterance id
     */
    public void initReportData(String text, String utteranceId) {
        TLog.i(TAG, "setReportData");
        mIsShouldReport = true;
        TtsReportUtils.setMode(0);
        TtsReportUtils.setFormat("unknown");
        mReportUtteranceId = utteranceId;
        mTaskBeginTime = System.nanoTime();
        mTaskBeginDate = System.currentTimeMillis();
        mSynThesisTime = 0;
        mSynThesisDate = 0;
        mSynthesisDelay = 0;
        mPlayDelay = 0;
        mDownloadTime = 0;
        mDownloadFinishTime = 0;
        mFirstFrameArrivalTime = 0;
        mTotalSize = 0;
        mReportErrorMessage = "";
        // Empty or null text leaves mTextLength at its previous value, -1 on a new bean, rather
        // than setting it to 0.
        if (!TextUtils.isEmpty(text)) {
            mTextLength = text.length();
        }
    }

    /**
     * judge whether this sentence should be reported
     *
     * @return is should report
     */
    public boolean isShouldReport() {
        return mIsShouldReport;
    }

    /**
     * rebuild report map
     *
     * @param errorCode error code
     * @param downloadTime download time
     * @param playTime play time
     * @param speaker speaker
     * @return report map
     */
    public Map<String, Object> rebuildTtsMap(int errorCode, long downloadTime, long playTime,
            int speaker) {
        mReportMap.put("uuid", mReportUtteranceId);
        // "size" and "textLength" both report the text length in characters, not the audio size.
        mReportMap.put("size", mTextLength);
        mReportMap.put("person", getReportPerson(speaker));
        mReportMap.put("endCode", errorCode);
        mReportMap.put("mode", TtsReportUtils.getMode());
        mReportMap.put("format", TtsReportUtils.getFormat());
        mReportMap.put("beginTime", mTaskBeginDate);
        mReportMap.put("synthesisTime", mSynThesisDate);
        mReportMap.put("synthesisDelay", mSynthesisDelay / NANO_TO_MILLI_SECOND);
        mReportMap.put("playDelay", mPlayDelay / NANO_TO_MILLI_SECOND);
        mReportMap.put("downloadTime", downloadTime);
        mReportMap.put("playTime", playTime);
        mReportMap.put("missionTime",
                (System.nanoTime() - mTaskBeginTime) / NANO_TO_MILLI_SECOND);
        mReportMap.put("errorMessage", mReportErrorMessage);
        mReportMap.put("deviceType", mHaLogDeviceCategory);
        mReportMap.put("ttsLanguage", mHaLogTtsLanguage);
        mReportMap.put("serverUrl", mHaLogServerUrl);
        mReportMap.put("startTime", mTaskBeginDate);
        mReportMap.put("endTime", mTaskEndDate);
        mReportMap.put("textLength", mTextLength);
        mReportMap.put("ttsFirstCost",
                mSynthesisDelay / NANO_TO_MILLI_SECOND);
        mReportMap.put("ttsDownloadCost", downloadTime);
        mReportMap.put("sizeDownload", mHaLogSizeDownload);
        // Uses mDownloadTime in ns from the field, not the downloadTime argument.
        mReportMap.put("ttsSmoothly", getmHaLogTtsSmoothly());
        return mReportMap;
    }

    /**
     * set downloadFinishTime
     *
     * @param downloadFinishTime download finish moment
     */
    public void setDownloadFinishTime(long downloadFinishTime) {
        this.mDownloadFinishTime = downloadFinishTime;
    }

    /**
     * set downloadTime
     *
     * @param downloadTime download latency ns
     */
    public void setDownloadTime(long downloadTime) {
        this.mDownloadTime = downloadTime;
    }

    /**
     * set the reach moment of first audio frame
     *
     * @param firstFrameArrivalTime first frame arrival time
     */
    public void setFirstFrameArrivalTime(long firstFrameArrivalTime) {
        this.mFirstFrameArrivalTime = firstFrameArrivalTime;
    }

    public void setHaLogDeviceCategory(String haLogDeviceCategory) {
        mHaLogDeviceCategory = haLogDeviceCategory;
    }

    public void setHaLogTtsLanguage(String haLogTtsLanguage) {
        mHaLogTtsLanguage = haLogTtsLanguage;
    }

    /**
     * set isShouldReport
     *
     * @param shouldReport should report
     */
    public void setIsShouldReport(boolean shouldReport) {
        this.mIsShouldReport = shouldReport;
    }

    /**
     * set playDelay
     *
     * @param playDelay play delay ns
     */
    public void setPlayDelay(long playDelay) {
        this.mPlayDelay = playDelay;
    }

    /**
     * set reportErrorMessage
     *
     * @param reportErrorMessage error message
     */
    public void setReportErrorMessage(String reportErrorMessage) {
        this.mReportErrorMessage = reportErrorMessage;
    }

    /**
     * set reportMap
     *
     * @param reportMap report map
     */
    public void setReportMap(Map<String, Object> reportMap) {
        this.mReportMap = reportMap;
    }

    /**
     * set reportUtteranceId
     *
     * @param reportUtteranceId utterance id
     */
    public void setReportUtteranceId(String reportUtteranceId) {
        this.mReportUtteranceId = reportUtteranceId;
    }

    /**
     * set synThesisDate
     *
     * @param synThesisDate synThesis date
     */
    public void setSynThesisDate(long synThesisDate) {
        this.mSynThesisDate = synThesisDate;
    }

    /**
     * set synThesisTime
     *
     * @param synThesisTime synThesis time
     */
    public void setSynThesisTime(long synThesisTime) {
        this.mSynThesisTime = synThesisTime;
    }

    /**
     * set synthesisDelay
     *
     * @param synthesisDelay synthesis delay ns
     */
    public void setSynthesisDelay(long synthesisDelay) {
        this.mSynthesisDelay = synthesisDelay;
    }

    /**
     * set task beginDate
     *
     * @param taskBeginDate task begin date
     */
    public void setTaskBeginDate(long taskBeginDate) {
        this.mTaskBeginDate = taskBeginDate;
    }

    /**
     * set task beginTime (System.nanoTime())
     *
     * @param taskBeginTime task begin time
     */
    public void setTaskBeginTime(long taskBeginTime) {
        this.mTaskBeginTime = taskBeginTime;
    }

    /**
     * set taskEndDate
     *
     * @param taskEndDate task end date
     */
    public void setTaskEndDate(long taskEndDate) {
        this.mTaskEndDate = taskEndDate;
    }

    /**
     * set textLength
     *
     * @param textLength text length
     */
    public void setTextLength(int textLength) {
        this.mTextLength = textLength;
    }

    /**
     * set totalSize
     *
     * @param totalSize total size
     */
    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    public void setmHaLogServerUrl(String haLogServerUrl) {
        mHaLogServerUrl = haLogServerUrl;
    }

    public void setmHaLogSizeDownload(long haLogSizeDownload) {
        mHaLogSizeDownload = haLogSizeDownload;
    }
}
