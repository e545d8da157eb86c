/*
 * Times the video call for other reports. startVideoCall stores the start, endVideoCall turns it
 * into a duration, and getVideoCallDuration writes that duration into a caller's event map, as the
 * low light report does.
 */
package com.huawei.hicaas.mediaeffect.statistical;

import android.util.Log;

import java.util.Map;

public class StatisticalVideoCall {
    private static final String TAG = "Media_effect:" + StatisticalVideoCall.class.getSimpleName();
    private static final String CALL_DURATION = "cd";

    /**
     * start video call time
     */
    private static volatile long startVideoCallTime = -1;

    /**
     * video call duration
     */
    private static volatile long videoCallDuration = -1;

    private StatisticalVideoCall() {
    }

    public static synchronized void endVideoCall() {
        // Without a start since the last release, the duration stays as it was.
        if (startVideoCallTime == -1) {
            Log.e(TAG, "StartVideoCallTime is invalid.");
            return;
        }
        // The start is kept, so calling this again recomputes from the same start rather than
        // adding to the old duration.
        videoCallDuration = System.currentTimeMillis() - startVideoCallTime;
    }

    public static synchronized void getVideoCallDuration(Map<String, Object> eventMap) {
        if (eventMap == null) {
            Log.e(TAG, "eventMap is invalid.");
            return;
        }
        // The value written is -1 if no call has ended since release.
        eventMap.put(CALL_DURATION, videoCallDuration);
    }

    public static synchronized void release() {
        startVideoCallTime = -1;
        videoCallDuration = -1;
    }

    public static synchronized void startVideoCall() {
        startVideoCallTime = System.currentTimeMillis();
    }
}
