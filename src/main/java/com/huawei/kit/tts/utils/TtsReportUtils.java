/*
 * Gathers the constants, the static format and mode state, and the reporting steps for
 * text-to-speech synthesis events. A caller fills a map keyed by the REPORT_KEY_* and
 * HA_REPORT_KEY_* names and passes it to reportTtsMaintenance. That method turns it into an
 * ordered string map and hands it to report, which sends it as a maintenance event through the
 * instrument returned by ReportInstrumentFactory. printSynthesisData only logs a one-line summary
 * of the same kind of map. sFormat and sMode are process-wide values that other code sets and
 * reads through the static accessors.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;

import com.huawei.kit.tts.bean.OriginInfo;
import com.huawei.kit.tts.sdk.cloud.report.ReportInstrumentFactory;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 执行合成任务内部事件上报
 *
 */
public class TtsReportUtils {
    /**
     * reportTtsMaintenance compares these codes as strings, so a map value matches only if
     * String.valueOf prints it as "0" or "-1". Integer 0 and Long 0 both print "0", but Double 0.0
     * prints "0.0" and falls into the failure branch.
     */
    public static final int END_CODE_FAILED = -2;
    public static final int END_CODE_STOPED = -1;
    public static final int END_CODE_SUCCESS = 0;
    /**
     * sFormat starts as FORMAT_NOT_BEGIN until setFormat is called.
     */
    public static final String FORMAT_MP3 = "mp3";
    public static final String FORMAT_NOT_BEGIN = "unknown";
    public static final String LANGUAGE_TYPE_CN = "cn";
    public static final String LANGUAGE_TYPE_EN = "en";
    /**
     * sMode has no initializer, so it starts at 0, which is MODE_NOT_BEGIN.
     */
    public static final int MODE_NOT_BEGIN = 0;
    public static final int MODE_ONLINE = 4;
    public static final int MODE_RECODE = 3;
    public static final int OPERATION_AND_MAINTENANCE_REPORT = 1;
    public static final int OPERATION_REPORT = 0;
    private static final int EVENT_ID_SYNTHESIS_RESULT = 305;
    /**
     * Event id that reportTtsMaintenance always passes to report.
     */
    public static final String HA_REPORT_EVENT_MAINTENANCE_TTS_SYN = "080001";
    /**
     * In the success case the same HA_REPORT_KEY_* name is used to read the input map and to write
     * the outgoing map, so both sides share one key set.
     */
    public static final String HA_REPORT_KEY_DETAIL_RESULT = "detailResult";
    public static final String HA_REPORT_KEY_DEVICE_TYPE = "deviceType";
    public static final String HA_REPORT_KEY_END_TIME = "endTime";
    public static final String HA_REPORT_KEY_RESULT = "result";
    public static final String HA_REPORT_KEY_SERVER_URL = "serverUrl";
    public static final String HA_REPORT_KEY_SIZE_DOWNLOAD = "sizeDownload";
    public static final String HA_REPORT_KEY_START_TIME = "startTime";
    public static final String HA_REPORT_KEY_TEXT_LENGTH = "textLength";
    public static final String HA_REPORT_KEY_TTS_DOWNLOAD_COST = "ttsDownloadCost";
    public static final String HA_REPORT_KEY_TTS_FIRST_COST = "ttsFirstCost";
    public static final String HA_REPORT_KEY_TTS_LANGUAGE = "ttsLanguage";
    public static final String HA_REPORT_KEY_TTS_SMOOTHLY = "ttsSmoothly";
    /**
     * index 0
     */
    public static final int PERSON_HW_XIAOYI = 0;
    /**
     * index 202
     */
    public static final int PERSON_HW_XIAOYI_LANGDU = 0xCA;
    /**
     * index 204
     */
    public static final int PERSON_HW_XIAOYI_XIANLIAO = 0xCC;
    /**
     * index 2
     */
    public static final int PERSON_HW_YOYO = 2;

    /**
     * index 4
     */
    public static final int PERSON_HW_CHILD = 4;
    /**
     * index 6
     */
    public static final int PERSON_HW_MAN = 6;
    /**
     * index 8
     */
    public static final int PERSON_HW_NEW_CHILD = 8;
    /**
     * index 10
     */
    public static final int PERSON_HW_BINGTANG = 10;
    /**
     * index 12
     */
    public static final int PERSON_HMS_WOMAN = 12;
    /**
     * index 14
     */
    public static final int PERSON_HW_HMS_MAN = 14;
    /**
     * index 16
     */
    public static final int PERSON_HW_HUDUN = 16;
    public static final int PERSON_HW_MAN_XIANLIAO = 0x324;
    public static final int PERSON_TOYOTA = 18;
    /**
     * These keys are read by printSynthesisData; endCode and errorMessage also choose and fill the
     * branches of reportTtsMaintenance.
     */
    public static final String REPORT_KEY_BEGINTIME = "beginTime";
    public static final String REPORT_KEY_DOWNLOAD_TIME = "downloadTime";
    public static final String REPORT_KEY_ENDCODE = "endCode";
    public static final String REPORT_KEY_ERROR_MESSAGE = "errorMessage";
    public static final String REPORT_KEY_FORMAT = "format";
    public static final String REPORT_KEY_MISSION_TIME = "missionTime";
    public static final String REPORT_KEY_MODE = "mode";
    public static final String REPORT_KEY_PERSON = "person";
    public static final String REPORT_KEY_PLAY_DELAY = "playDelay";
    public static final String REPORT_KEY_PLAY_TIME = "playTime";
    public static final String REPORT_KEY_SIZE = "size";
    public static final String REPORT_KEY_SYNTHESIS_DELAY = "synthesisDelay";
    public static final String REPORT_KEY_SYNTHESIS_TIME = "synthesisTime";
    public static final String REPORT_KEY_UUID = "uuid";
    /**
     * The 14 placeholders line up one-to-one with the map.get arguments in printSynthesisData.
     * Each %d needs an integral value or null (null prints "null"); any other type makes
     * String.format throw IllegalFormatConversionException.
     */
    private static final String BD_MSG_SYNTHESIS_RESULT = "{UUID:%s, SIZE:%d, PERSON:%d, END_CODE:%d, MODE:%d, FORMAT:%s, BEGIN_TIME:%d, SYNTHESIS_TIME:%d, SYNTHESIS_DELAY:%d, PLAY_DELAY:%d, DOWNLOAD_TIME:%d, PLAY_TIME:%d, MISSION_TIME:%d, ERROR_MESSAGE:%s}";
    private static final String TAG = "TtsReportUtils";
    /**
     * Plain static fields without synchronization, shared by every caller in the process.
     */
    private static String sFormat = FORMAT_NOT_BEGIN;
    private static int sMode;

    public static String getFormat() {
        return sFormat;
    }

    public static int getMode() {
        return sMode;
    }

    /**
     * Missing keys print as "null" in the summary rather than failing.
     */
    public static void printSynthesisData(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        TLog.sd(TAG, "printSynthesisData content = " + String.format(Locale.ROOT, BD_MSG_SYNTHESIS_RESULT,
                map.get(REPORT_KEY_UUID), map.get(REPORT_KEY_SIZE), map.get(REPORT_KEY_PERSON), map.get(REPORT_KEY_ENDCODE),
                map.get(REPORT_KEY_MODE), map.get(REPORT_KEY_FORMAT), map.get(REPORT_KEY_BEGINTIME),
                map.get(REPORT_KEY_SYNTHESIS_TIME), map.get(REPORT_KEY_SYNTHESIS_DELAY), map.get(REPORT_KEY_PLAY_DELAY),
                map.get(REPORT_KEY_DOWNLOAD_TIME), map.get(REPORT_KEY_PLAY_TIME), map.get(REPORT_KEY_MISSION_TIME),
                map.get(REPORT_KEY_ERROR_MESSAGE)));
    }

    /**
     * Wraps the map in an OriginInfo, hands it to the report instrument and then logs it; a null
     * map is logged and skipped.
     */
    private static void report(final Context context, String eventId, LinkedHashMap<String, String> reportMap) {
        TLog.i(TAG, "ttsMaintenance report begin");
        if (reportMap == null) {
            TLog.i(TAG, "big report input map is null");
            return;
        }

        ReportInstrumentFactory.getReportInstrument().onMaintenanceReport(context, eventId, new OriginInfo(reportMap));
        TLog.sd(TAG, "bigDataReport: " + reportMap.toString());
    }

    /**
     * The context must be non-null and maps must be non-null, since maps.get is called with no
     * check. The end code picks one of three shapes: full metrics on success, result fields only
     * on stop, and the code plus error message otherwise.
     */
    public static void reportTtsMaintenance(final Context context, final Map<String, Object> maps) {
        if (context == null) {
            TLog.i(TAG, "context is null");
            return;
        }
        // LinkedHashMap keeps insertion order, so the report and its log list the keys in the
        // order they are put.
        LinkedHashMap<String, String> reportMap = new LinkedHashMap<>();
        // Keys absent from maps are stored as the string "null", because String.valueOf(null)
        // gives "null". For example, endCode Integer 0 gives "0", which equals "0" and enters this
        // branch.
        if (String.valueOf(maps.get(REPORT_KEY_ENDCODE)).equals(String.valueOf(END_CODE_SUCCESS))) {
            reportMap.put(HA_REPORT_KEY_DEVICE_TYPE, String.valueOf(maps.get(HA_REPORT_KEY_DEVICE_TYPE)));
            reportMap.put(HA_REPORT_KEY_TTS_LANGUAGE, String.valueOf(maps.get(HA_REPORT_KEY_TTS_LANGUAGE)));

            reportMap.put(HA_REPORT_KEY_SERVER_URL, String.valueOf(maps.get(HA_REPORT_KEY_SERVER_URL)));
            reportMap.put(HA_REPORT_KEY_START_TIME, String.valueOf(maps.get(HA_REPORT_KEY_START_TIME)));
            reportMap.put(HA_REPORT_KEY_END_TIME, String.valueOf(maps.get(HA_REPORT_KEY_END_TIME)));
            reportMap.put(HA_REPORT_KEY_TEXT_LENGTH, String.valueOf(maps.get(HA_REPORT_KEY_TEXT_LENGTH)));
            reportMap.put(HA_REPORT_KEY_TTS_FIRST_COST, String.valueOf(maps.get(HA_REPORT_KEY_TTS_FIRST_COST)));
            reportMap.put(HA_REPORT_KEY_TTS_DOWNLOAD_COST, String.valueOf(maps.get(HA_REPORT_KEY_TTS_DOWNLOAD_COST)));
            reportMap.put(HA_REPORT_KEY_SIZE_DOWNLOAD, String.valueOf(maps.get(HA_REPORT_KEY_SIZE_DOWNLOAD)));
            reportMap.put(HA_REPORT_KEY_TTS_SMOOTHLY, String.valueOf(maps.get(HA_REPORT_KEY_TTS_SMOOTHLY)));
            // On success, result and detailResult are both "0".
            reportMap.put(HA_REPORT_KEY_RESULT, String.valueOf(END_CODE_SUCCESS));
            reportMap.put(HA_REPORT_KEY_DETAIL_RESULT, String.valueOf(END_CODE_SUCCESS));
        } else if (String.valueOf(maps.get(REPORT_KEY_ENDCODE)).equals(String.valueOf(END_CODE_STOPED))) {
            reportMap.put(HA_REPORT_KEY_RESULT, String.valueOf(END_CODE_STOPED));
            reportMap.put(HA_REPORT_KEY_DETAIL_RESULT, String.valueOf(END_CODE_STOPED));
        } else {
            // For any other code the raw end code becomes result and the error message becomes
            // detailResult. For example, endCode -2 gives result "-2".
            reportMap.put(HA_REPORT_KEY_RESULT, String.valueOf(maps.get(REPORT_KEY_ENDCODE)));
            reportMap.put(HA_REPORT_KEY_DETAIL_RESULT, String.valueOf(maps.get(REPORT_KEY_ERROR_MESSAGE)));
        }
        // reportMap is never null here, so report always sends an event once the context check
        // passes.
        report(context, HA_REPORT_EVENT_MAINTENANCE_TTS_SYN, reportMap);
    }

    /**
     * The value is stored as given, with no check; null is accepted.
     */
    public static void setFormat(String format) {
        TtsReportUtils.sFormat = format;
    }

    public static void setMode(int mode) {
        TtsReportUtils.sMode = mode;
    }
}
