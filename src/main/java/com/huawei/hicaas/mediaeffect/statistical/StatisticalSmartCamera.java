/*
 * Measures one smart camera session. update(true) records the start time, and update(false)
 * computes the span and sends it at once, after which all state is reset.
 */
package com.huawei.hicaas.mediaeffect.statistical;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatisticalSmartCamera {
    private static final String TAG = "Media_effect:" + StatisticalSmartCamera.class.getSimpleName();

    private static final Long INVALID_TIME = -1L;

    /**
     * Initial capacity of the event map.
     */
    private static final int CAPABILITY = 1;

    /**
     * Event data of smart camera.
     */
    private static Map<String, Object> eventMsgMap = new HashMap<String, Object>(CAPABILITY);

    private static final String KEY_SMART_CAMERA_DURATION = "time";

    private static long smartCameraStartTime = INVALID_TIME;

    private static long smartCameraDuration = INVALID_TIME;

    private StatisticalSmartCamera() {
    }

    private static synchronized void release() {
        smartCameraStartTime = INVALID_TIME;
        smartCameraDuration = INVALID_TIME;

        eventMsgMap.clear();
    }

    private static synchronized void report() {
        // This check is reached when update(false) comes without a prior update(true) since the
        // last reset, so such a close sends nothing.
        if (smartCameraStartTime == INVALID_TIME) {
            Log.d(TAG, "smart camera start time invalid, do not report");
            return;
        }

        // A negative span, from a clock set back, is dropped; a span of 0 is still sent.
        if (smartCameraDuration <= INVALID_TIME) {
            Log.d(TAG, "smart camera duration invalid, do not report");
            return;
        }

        eventMsgMap.put(KEY_SMART_CAMERA_DURATION, smartCameraDuration);
        StatisticalHelper.report(990531314, eventMsgMap);

        release();
    }

    public static synchronized void update(boolean isEnable) {
        if (isEnable) {
            // A second update(true) before update(false) moves the start, so only time since the
            // latest start counts. Example: a start at 10000 ms and a stop at 13500 ms sends
            // time=3500.
            smartCameraStartTime = System.currentTimeMillis();
        } else {
            smartCameraDuration = System.currentTimeMillis() - smartCameraStartTime;
            report();
        }
    }
}
