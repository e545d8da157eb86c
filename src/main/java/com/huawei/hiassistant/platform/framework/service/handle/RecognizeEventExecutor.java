/*
 * Implements the shared flow that most executors run. It parses the type, stops if isConflict
 * returns false, clears the completion flags and caches the intent. It then drops a foreign
 * message, or forwards the intent once the SDK is created and the AI engine is initialized. If the
 * platform is not ready, the listener is asked to create the SDK or initialize the engine, and the
 * intent stays cached with isRunning set.
 */
package com.huawei.hiassistant.platform.framework.service.handle;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public abstract class RecognizeEventExecutor extends BaseEventExecutor {
    private static final String TAG = "RecognizeEventExecutor";

    public void commonDmResultExecute(Intent result) {
        int msgType = parseMsgType(result);
        if (!isConflict(msgType)) {
            return;
        }

        // The flags are cleared before the ownership check, so even a message for another executor
        // resets them.
        isExecuteFinish = false;
        isSpeakEnd = false;

        cachedIntent = result;

        // A single pass: each branch ends with break, so the loop body never repeats.
        do {
            if (!isNeedExecute(msgType)) {
                isRunning = false;
                cachedIntent = null;
                break;
            }

            isRunning = true;

            if (!ModuleInstanceFactory.State.platformState().isSdkCreated()) {
                KitLog.warn(TAG, "app is not create sdk,notify app create sdk");
                Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                        .ifPresent(CallServiceListener::onCreateSdk);
                break;
            }

            if (!ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
                KitLog.warn(TAG, "app is not init aiEngine,notify app init aiEngine");
                Optional.ofNullable(IAssistantConfig.getInstance().getCallServiceListener())
                        .ifPresent(CallServiceListener::onInitAiEngine);
                break;
            }

            sendServiceMsg();
            break;
        } while (true);
    }

    @Override
    public void executeMsg(Intent result) {
        commonDmResultExecute(result);
    }
}
