/*
 * Returns 2 raised to the given counter as a step size, capped at 64 once the counter reaches 6.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class NetworkCheckStepCalculator {
    public static int computeStep(int currentCur) {
        KitLog.debug("NetworkCheckStepCalculator", "currentCur: " + currentCur);

        if (currentCur >= 6) {
            return 64;
        } else {
            // Counter 3 gives 8.0, which is cast to 8; a negative counter gives a fraction that
            // truncates to 0.
            return (int) Math.pow(2, currentCur);
        }
    }
}
