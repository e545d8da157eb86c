/*
 * Handles car-charging-habit messages. When the message parses as that type it records a broadcast
 * interaction report before the shared flow runs, so the report stands even if that flow then
 * stops. The shared flow proceeds for every type except TTS.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.report.OperationReportUtils;

public class CarChargingHabitsExecutor extends RecognizeEventExecutor {
    @Override
    public int getExecutorType() {
        return CHARGING_HABITS_MSG_TYPE;
    }

    @Override
    public boolean isConflict(int newMsgType) {
        return newMsgType != TTS_MSG_TYPE;
    }

    @Override
    public void executeMsg(Intent result) {
        if (parseMsgType(result) == CHARGING_HABITS_MSG_TYPE) {
            OperationReportUtils.getInstance().reportActiveInteractionRequestRecord(
                    "carChargingHabits",
                    "broadcast");
        }
        super.executeMsg(result);
    }
}
