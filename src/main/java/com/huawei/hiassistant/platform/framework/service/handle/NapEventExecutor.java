/*
 * Handles nap messages (type 0, including messages with an empty body) through the shared flow
 * alone, yielding only to TTS messages.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

public class NapEventExecutor extends RecognizeEventExecutor {
    @Override
    public int getExecutorType() {
        return NAP_MSG_TYPE;
    }

    @Override
    public boolean isConflict(int newMsgType) {
        return newMsgType != TTS_MSG_TYPE;
    }

    @Override
    public void executeMsg(Intent result) {
        super.executeMsg(result);
    }
}
