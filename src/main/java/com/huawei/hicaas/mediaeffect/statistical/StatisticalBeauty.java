/*
 * Collects beauty face usage between reports. updateBeautyInfo counts each level change and keeps
 * the latest level, while updateBeautyLevel only sets the level. report sends count and level as
 * one event, then resets all state. A level of -1 means nothing was recorded since the last reset.
 */
package com.huawei.hicaas.mediaeffect.statistical;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatisticalBeauty {
    private static final String TAG = "Media_effect:" + StatisticalBeauty.class.getSimpleName();
    private static final String BEAUTY_FACE_TIMES = "bft";
    private static final String BEAUTY_FACE_LEVEL = "bfl";

    /**
     * Initial capacity of the event map.
     */
    private static final int CAPABILITY = 2;

    /**
     * beauty face times.
     */
    private static volatile int beautyFaceTimes = 0;

    /**
     * beauty face level.
     */
    private static volatile int beautyFaceLevel = -1;

    /**
     * Event data of beauty face.
     */
    private static Map<String, Object> eventMsgMap = new HashMap<String, Object>(CAPABILITY);

    private StatisticalBeauty() {
    }

    private static synchronized void release() {
        beautyFaceTimes = 0;
        beautyFaceLevel = -1;
        eventMsgMap.clear();
    }

    public static synchronized void report() {
        // Example: updateBeautyInfo(3) then updateBeautyInfo(5) sends bft=2, bfl=5. If only
        // updateBeautyLevel(4) ran, it sends bft=0, bfl=4.
        if (beautyFaceLevel == -1) {
            Log.d(TAG, "No change of beauty level, no need to report.");
            return;
        }

        eventMsgMap.put(BEAUTY_FACE_TIMES, beautyFaceTimes);
        eventMsgMap.put(BEAUTY_FACE_LEVEL, beautyFaceLevel);
        StatisticalHelper.report(990531301, eventMsgMap);
        release();
    }

    public static synchronized void updateBeautyInfo(int beautyLevel) {
        beautyFaceTimes++;
        beautyFaceLevel = beautyLevel;
    }

    public static synchronized void updateBeautyLevel(int beautyLevel) {
        beautyFaceLevel = beautyLevel;
    }
}
