/*
 * Handles robot chat and recommendation messages by its own path instead of the shared flow. After
 * checking the type and platform readiness, it parses the message into a HeaderPayload and passes
 * it to a new robot parser listener. It never consults isConflict, caches the intent or changes
 * the running and completion flags.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.decision.DsDonateDataUtil;
import com.huawei.hiassistant.platform.framework.decision.DsMsgParserListener;
import com.huawei.hiassistant.platform.framework.decision.RobotMsgParserListenerImpl;

import java.util.Optional;

public class RobotEventExecutor extends RecognizeEventExecutor {
    @Override
    public int getExecutorType() {
        return ROBOT_MSG_TYPE;
    }

    @Override
    public boolean isConflict(int newMsgType) {
        return newMsgType != TTS_MSG_TYPE;
    }

    @Override
    public void executeMsg(Intent result) {
        // Messages of any other type, including unknown ones, are ignored here.
        if (!isNeedExecute(parseMsgType(result))) {
            return;
        }

        KitLog.debug("RobotEventExecutor", "robot msg");
        // When the SDK or AI engine is not ready the listener is asked to set it up and this
        // message is dropped, since nothing is cached here.
        if (!ModuleInstanceFactory.State.platformState().isSdkCreated()) {
            KitLog.warn("RobotEventExecutor", "app is not create sdk,notify app create sdk");
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                    .ifPresent(CallServiceListener::onCreateSdk);
            return;
        }

        if (!ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            KitLog.warn("RobotEventExecutor", "app is not init aiEngine,notify app init aiEngine");
            Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                    .ifPresent(CallServiceListener::onInitAiEngine);
            return;
        }

        // A fresh listener is built for each message, so no parser state carries over between
        // messages.
        DsMsgParserListener msgParserListener = new RobotMsgParserListenerImpl();
        dispatchRobotMessage(SecureIntentUtil.getSecureIntentString(
                result, "message", ""), msgParserListener);
    }

    private void dispatchRobotMessage(String message, DsMsgParserListener msgParserListener) {
        // The parse result is passed on as an Optional, so the listener may receive an empty one.
        msgParserListener.onEvent(parseHeaderPayload(message));
    }

    private Optional<HeaderPayload> parseHeaderPayload(String message) {
        return DsDonateDataUtil.parseHeaderPayload(message);
    }
}
