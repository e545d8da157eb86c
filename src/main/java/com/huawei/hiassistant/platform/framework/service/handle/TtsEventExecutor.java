/*
 * Turns a text-to-speech event Intent into a decision request. executeMsg checks the message type
 * through the base class and makes sure the SDK exists. It then reads the message text and hands
 * it to a fresh DecisionDispatcher carrying a new TtsDecisionRequest.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.decision.DecisionDispatcher;
import com.huawei.hiassistant.platform.framework.decision.TtsDecisionRequest;

import java.util.Optional;

/**
 * TtsEvent Executor
 *
 */
public class TtsEventExecutor extends BaseEventExecutor {
    /**
     * Returns 2, the same key ExecutorDispatcher registers this executor under.
     */
    @Override
    public int getExecutorType() {
        return 2;
    }

    /**
     * Never reports a conflict, whatever the message type.
     */
    @Override
    public boolean isConflict(int msgType) {
        return false;
    }

    private void sendTtsMessage(String message, DecisionDispatcher dis) {
        // A new request and dispatcher are built for each message, so no request state carries
        // over between dispatches.
        TtsDecisionRequest ttsReq = new TtsDecisionRequest();
        dis.setRequest(ttsReq);
        dis.dispatch(message);
    }

    /**
     * executeMsg
     *
     * @param intent msg
     */
    @Override
    public void executeMsg(Intent intent) {
        int msgType = parseMsgType(intent);
        if (isNeedExecute(msgType)) {
            KitLog.debug("TtsEventExecutor", "tts msg");
            // Without a created SDK the text is not dispatched. If a listener is registered, it is
            // asked to create the SDK, and the call returns, so this message is dropped here.
            if (!ModuleInstanceFactory.State.platformState().isSdkCreated()) {
                KitLog.warn("TtsEventExecutor", "app is not create sdk,notify app create sdk");
                Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                        .ifPresent(CallServiceListener::onCreateSdk);
                return;
            }
            DecisionDispatcher dis = new DecisionDispatcher();
            // A missing "message" extra yields an empty string, which is still dispatched.
            String message = SecureIntentUtil.getSecureIntentString(intent, "message", "");
            sendTtsMessage(message, dis);
        }
    }
}
