/*
 * Handles parking-suggest messages, which parseMsgType detects from the payload's choice name
 * ahead of the header name.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class ParkingSuggestEventExecutor extends RecognizeEventExecutor {
    @Override
    public int getExecutorType() {
        return PARKING_SUGGEST_MSG_TYPE;
    }

    @Override
    public boolean isConflict(int newMsgType) {
        return newMsgType != TTS_MSG_TYPE;
    }

    @Override
    public void executeMsg(Intent result) {
        // Reports only when the message really parses as type 6; the shared flow runs either way
        // and decides on its own whether to proceed.
        if (parseMsgType(result) == getExecutorType()) {
            KitLog.debug("ParkingSuggestEventExecutor", "executeMsg");
            OperationReportUtils.getInstance().reportActiveInteractionRequestRecord(
                    "actionChoiceParkingSuggest",
                    "activeSuggest");
        }
        super.executeMsg(result);
    }
}
