/*
 * Holds one pending decision status in a static slot and reports it only when a newer status
 * replaces it or clear is called. A status stored by updateLatest is not reported at that moment;
 * its report waits for the next updateLatest or clear.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.reporter;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.OnResultDecisionStatus;

import java.util.Optional;

public class DecisionResultReporter {
    private static final String TAG = "DecisionResultReporter";

    /**
     * Shared by every caller of this class; null when nothing is pending.
     */
    private static AbstractDecisionStatus lastDecisionStatus;

    public static void updateLatest(OnResultDecisionStatus decisionStatus) {
        KitLog.info(TAG, "updateLatestRespDecStatus");
        Optional.ofNullable(lastDecisionStatus).ifPresent(AbstractDecisionStatus::report);
        lastDecisionStatus = decisionStatus;
    }

    public static void clear() {
        // Reports the pending status before dropping it, so a stored status is not discarded
        // unreported; a second clear in a row reports nothing because the slot is already null.
        Optional.ofNullable(lastDecisionStatus).ifPresent(AbstractDecisionStatus::report);
        lastDecisionStatus = null;
    }
}
