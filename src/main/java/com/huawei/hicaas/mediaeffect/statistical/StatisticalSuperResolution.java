/*
 * Sends super resolution statistics. Each method builds a new map and sends a single event with
 * its own id, and nothing is kept between calls. Duration and times are sent only when positive,
 * and frame info only as an array of exactly three counts. Status, model and resolution are sent
 * as given.
 */
package com.huawei.hicaas.mediaeffect.statistical;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatisticalSuperResolution {
    private static final String TAG = "Media_effect:" + StatisticalSuperResolution.class.getSimpleName();

    /**
     * Capability of super resolution
     */
    private static final int MAX_CAPABILITY = 3;

    /**
     * Key of super resolution data
     */
    private static final String SUPER_RESOLUTION_STATUS = "status";

    private static final String SUPER_RESOLUTION_DURATION = "duration";

    private static final String SUPER_RESOLUTION_TIMES = "times";

    private static final String SUPER_RESOLUTION_INFO_WIDTH = "width";

    private static final String SUPER_RESOLUTION_INFO_HEIGHT = "height";

    private static final String SUPER_RESOLUTION_SHORT_FRAME = "sf";

    private static final String SUPER_RESOLUTION_NORMAL_FRAME = "nf";

    private static final String SUPER_RESOLUTION_LONG_FRAME = "lf";

    private static final String SUPER_RESOLUTION_MODEL = "model";

    private static final int FRAME_INFO_SIZE = 3;

    private StatisticalSuperResolution() {
    }

    public static synchronized void reportDuration(long superResolutionDuration) {
        // Zero or negative durations are dropped without logging.
        if (superResolutionDuration <= 0) {
            return;
        }

        // Each event gets its own map, so calls never share or clear each other's data.
        Map<String, Object> eventMsgMap = new HashMap<String, Object>(MAX_CAPABILITY);
        eventMsgMap.put(SUPER_RESOLUTION_DURATION, superResolutionDuration);
        StatisticalHelper.report(990531304, eventMsgMap);
    }

    public static synchronized void reportFrameInfo(int[] superResolutionFrameInfo) {
        // Array order is fixed: index 0 goes to "sf", 1 to "nf" and 2 to "lf", so {4, 90, 6} sends
        // sf=4, nf=90, lf=6. Any other length, or null, is logged and dropped.
        if (superResolutionFrameInfo == null || superResolutionFrameInfo.length != FRAME_INFO_SIZE) {
            Log.e(TAG, "Invalid frame info data size");
            return;
        }

        Map<String, Object> eventMsgMap = new HashMap<String, Object>(MAX_CAPABILITY);
        eventMsgMap.put(SUPER_RESOLUTION_SHORT_FRAME, superResolutionFrameInfo[0]);
        eventMsgMap.put(SUPER_RESOLUTION_NORMAL_FRAME, superResolutionFrameInfo[1]);
        eventMsgMap.put(SUPER_RESOLUTION_LONG_FRAME, superResolutionFrameInfo[2]);
        StatisticalHelper.report(990531307, eventMsgMap);
    }

    public static synchronized void reportModel(int model) {
        // The model value is sent without any check.
        Map<String, Object> eventMsgMap = new HashMap<String, Object>(MAX_CAPABILITY);
        eventMsgMap.put(SUPER_RESOLUTION_MODEL, model);
        StatisticalHelper.report(990531308, eventMsgMap);
    }

    public static synchronized void reportResolutionInfo(int width, int height) {
        // Width and height go in one event, both unchecked, so a zero or negative size is still
        // sent.
        Map<String, Object> eventMsgMap = new HashMap<String, Object>(MAX_CAPABILITY);
        eventMsgMap.put(SUPER_RESOLUTION_INFO_WIDTH, width);
        eventMsgMap.put(SUPER_RESOLUTION_INFO_HEIGHT, height);
        StatisticalHelper.report(990531306, eventMsgMap);
    }

    public static synchronized void reportStatus(int status) {
        Map<String, Object> eventMsgMap = new HashMap<String, Object>(MAX_CAPABILITY);
        // The status is sent unchecked.
        eventMsgMap.put(SUPER_RESOLUTION_STATUS, status);
        StatisticalHelper.report(990531303, eventMsgMap);
    }

    public static synchronized void reportTimes(int superResolutionTimes) {
        // Zero or negative counts are dropped, as durations are.
        if (superResolutionTimes <= 0) {
            return;
        }

        Map<String, Object> eventMsgMap = new HashMap<String, Object>(MAX_CAPABILITY);
        eventMsgMap.put(SUPER_RESOLUTION_TIMES, superResolutionTimes);
        StatisticalHelper.report(990531305, eventMsgMap);
    }
}
