package com.huawei.hicaas.mediaeffect.statistical;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks time spent in low light and in low light enhance, plus how often enhance was switched on
 * or off while in low light.
 */
public class StatisticalLowLight {
    private static final String TAG = "Media_effect:" + StatisticalLowLight.class.getSimpleName();
    private static final String LOW_LIGHT_DURATION = "lld";
    private static final String LOW_LIGHT_ENHANCE_DURATION = "lled";
    private static final String LOW_LIGHT_ENHANCE_OPEN_TIMES = "llot";
    private static final String LOW_LIGHT_ENHANCE_CLOSE_TIMES = "llct";

    /**
     * Initial capacity of the event map.
     */
    private static final int CAPABILITY = 5;

    /**
     * TRUE while in low light
     */
    private static volatile boolean isLowLight = false;

    /**
     * TRUE while low light enhance is enabled
     */
    private static volatile boolean isLowLightEnhance = false;

    /**
     * start low light environment time
     */
    private static volatile long startLowLightTime = -1;

    /**
     * low light environment duration
     */
    private static volatile long lowLightDuration = 0;

    /**
     * start low light enhance time
     */
    private static volatile long startLowLightEnhanceTime = -1;

    /**
     * low light enhance duration
     */
    private static volatile long lowLightEnhanceDuration = 0;

    /**
     * low light enhance open times
     */
    private static volatile int lowLightEnhanceOpenTimes = 0;

    /**
     * low light enhance close times
     */
    private static volatile int lowLightEnhanceCloseTimes = 0;

    /**
     * Event data of low light.
     */
    private static Map<String, Object> eventMsgMap = new HashMap<String, Object>(CAPABILITY);

    private StatisticalLowLight() {
    }

    public static synchronized void endLowLight() {
        // No duration is added if low light was never started, or if the clock went back past the
        // start time, so a negative span is never added.
        if (startLowLightTime == -1 || startLowLightTime > System.currentTimeMillis()) {
            Log.e(TAG, "startLowLightTime is invalid.");
            return;
        }
        // Adds to the running total; for example 4000 ms, then a span from 10000 to 13000, gives
        // 7000 ms.
        lowLightDuration = lowLightDuration + System.currentTimeMillis() - startLowLightTime;
        isLowLight = false;
    }

    public static synchronized void endLowLightEnhance() {
        // No duration is added if enhance was never started, or if the clock went back past the
        // start time, so a negative span is never added.
        if (startLowLightEnhanceTime == -1 || startLowLightEnhanceTime > System.currentTimeMillis()) {
            Log.e(TAG, "startLowLightEnhanceTime is invalid.");
            return;
        }
        lowLightEnhanceDuration = lowLightEnhanceDuration + System.currentTimeMillis() - startLowLightEnhanceTime;
        isLowLightEnhance = false;
    }

    public static void lowLightEnhanceModeChanged(boolean isEnable) {
        if (isEnable) {
            startLowLightEnhance();
        } else {
            endLowLightEnhance();
        }
    }

    public static void lowLightModeChanged(boolean isEnable) {
        if (isEnable) {
            startLowLight();
        } else {
            endLowLight();
        }
    }

    private static synchronized void release() {
        startLowLightTime = -1;
        lowLightDuration = 0;
        startLowLightEnhanceTime = -1;
        lowLightEnhanceDuration = 0;
        lowLightEnhanceOpenTimes = 0;
        lowLightEnhanceCloseTimes = 0;

        eventMsgMap.clear();
    }

    public static synchronized void report() {
        /**
         * Ends low light and low light enhance statistics, but does not reset
         * last mode parameters.
         */
        if (isLowLight) {
            // An open interval is closed at report time, so time that is still running counts
            // toward this report.
            endLowLight();
        }

        if (isLowLightEnhance) {
            endLowLightEnhance();
        }

        // Only sessions with some low light time are reported; enhance data alone is dropped and
        // kept until a later report.
        if (lowLightDuration == 0) {
            Log.d(TAG, "Not in low light environment, no need to report.");
            return;
        }

        // Adds the call duration under the "cd" key into the same map; this is -1 if the call has
        // not ended.
        StatisticalVideoCall.getVideoCallDuration(eventMsgMap);
        eventMsgMap.put(LOW_LIGHT_DURATION, lowLightDuration);
        eventMsgMap.put(LOW_LIGHT_ENHANCE_DURATION, lowLightEnhanceDuration);
        eventMsgMap.put(LOW_LIGHT_ENHANCE_OPEN_TIMES, lowLightEnhanceOpenTimes);
        eventMsgMap.put(LOW_LIGHT_ENHANCE_CLOSE_TIMES, lowLightEnhanceCloseTimes);
        StatisticalHelper.report(990531302, eventMsgMap);
        // isLowLight and isLowLightEnhance are not cleared here; they were already set false by
        // the end calls above.
        release();
    }

    public static synchronized void setLowLightMode(boolean isEnable) {
        // Toggles are counted only while in low light; toggles in good light leave the counters
        // unchanged.
        if (!isLowLight) {
            return;
        }
        if (isEnable) {
            lowLightEnhanceOpenTimes++;
        } else {
            lowLightEnhanceCloseTimes++;
        }
    }

    public static synchronized void startLowLight() {
        startLowLightTime = System.currentTimeMillis();
        isLowLight = true;
    }

    public static synchronized void startLowLightEnhance() {
        startLowLightEnhanceTime = System.currentTimeMillis();
        isLowLightEnhance = true;
    }
}
