/*
 * Handles messages of the map-share code, reporting an activeSuggest interaction only for the
 * navigationVolumeDetection event before running the shared flow.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.decision.DsDonateDataUtil;

public class NavigationVolumeDetectionExecutor extends RecognizeEventExecutor {
    @Override
    public int getExecutorType() {
        return MAP_SHARE_MSG_TYPE;
    }

    @Override
    public boolean isConflict(int newMsgType) {
        return newMsgType != TTS_MSG_TYPE;
    }

    @Override
    public void executeMsg(Intent result) {
        // Matches the event name directly rather than the type code, because the map-share code
        // also covers exitApp and several navigation share and action events that get no report.
        if (DsDonateDataUtil.isEventMatch(
                "navigationVolumeDetection",
                SecureIntentUtil.getSecureIntentString(
                        result, "message", ""))) {
            KitLog.debug("MapShareEventExecutor", "navigationVolumeDetection report");
            OperationReportUtils.getInstance().reportActiveInteractionRequestRecord(
                    "navigationVolumeDetection",
                    "activeSuggest");
        }

        commonDmResultExecute(result);
    }
}
