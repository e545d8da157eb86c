/*
 * Stand-in for the customer service feedback SDK's screen launcher
 * (com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager). The feedback screens belong
 * to the customer service app, which is not here: opening them does nothing but log.
 */
package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;
import android.util.Log;

public final class SdkFeedbackProblemManager {
    private static final SdkFeedbackProblemManager INSTANCE = new SdkFeedbackProblemManager();

    private SdkFeedbackProblemManager() {
    }

    public static SdkFeedbackProblemManager getManager() {
        return INSTANCE;
    }

    /**
     * Opens the feedback screen for the problem given (null for a new one).
     */
    public void gotoFeedback(Activity activity, Object problem, int requestCode) {
        Log.w("SdkFeedbackProblemManager", "no feedback screen, request " + requestCode);
    }
}
