/*
 * Handles phone-forgetting messages by recording a broadcast report for that type and then running
 * the shared flow directly. That flow proceeds only when the new message is not TTS and no speech
 * is playing.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class PhoneForgettingEventExecutor extends RecognizeEventExecutor {
    @Override
    public int getExecutorType() {
        return PHONE_FORGETTING_MSG_TYPE;
    }

    @Override
    public boolean isConflict(int newMsgType) {
        if (newMsgType == TTS_MSG_TYPE) {
            return false;
        }

        // While any speech is playing the message is not processed, though a report already made
        // by executeMsg still stands.
        if (ModuleInstanceFactory.Ability.tts().isSpeaking("ALL")) {
            KitLog.info("PhoneForgettingEventExecutor", "exist tts is speaking");
            return false;
        }
        return true;
    }

    @Override
    public void executeMsg(Intent result) {
        if (parseMsgType(result) == PHONE_FORGETTING_MSG_TYPE) {
            OperationReportUtils.getInstance().reportActiveInteractionRequestRecord(
                    "phoneForgetting",
                    "broadcast");
        }

        commonDmResultExecute(result);
    }
}
