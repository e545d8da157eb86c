/*
 * Handles messages for HwRollbackRuleDetector: a message whose what equals 1 sets the detector's
 * state to 0, and every other message is ignored.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.os.Handler;
import android.os.Message;

/**
 * rule detector handler
 *
 */
class RuleDetectorHandler extends Handler {
    final HwRollbackRuleDetector detector;

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * creates it.
     */
    public RuleDetectorHandler(HwRollbackRuleDetector detector) {
        this.detector = detector;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            HwRollbackRuleDetector.setState(detector, 0);
        }
    }
}
