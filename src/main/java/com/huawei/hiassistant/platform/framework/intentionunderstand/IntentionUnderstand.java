/*
 * Connects the platform message bus to an intention-understanding implementation that is loaded by
 * reflection from a fixed class name. On the module's handler thread, initInHandler creates that
 * class and, if it implements IntentionUnderstandInterface, passes it a callback. processMessage
 * then sends start requests and NLU results to the implementation, and it checks the business flow
 * state before it forwards anything. The callback turns the implementation's start and result
 * events into bus messages for the assistant controller and the intention handler. If loading
 * fails, the field stays null, and processMessage logs and drops every message.
 */
package com.huawei.hiassistant.platform.framework.intentionunderstand;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.module.IntentionUnderstandInterface;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

public class IntentionUnderstand extends HandlerThreadModule {
    private static final String TAG = "IntentionUnderstand";
    private static final String INTENTION_UNDERSTAND_CLASSNAME = "com.huawei.hiassistant.voice.intentionunderstand.VoiceIntentionUnderstandImpl";

    private IntentionUnderstandInterface intentionUnderstandImpl;

    /**
     * The constructor is private, so instances can only come from reflection or from inside this
     * class. The super call starts a handler thread named after TAG.
     */
    private IntentionUnderstand() {
        super(TAG);
    }

    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        try {
            // The class is looked up by name at runtime. If it is absent, the
            // ClassNotFoundException is caught below and intentionUnderstandImpl stays null.
            Class<?> clazz = Class.forName(INTENTION_UNDERSTAND_CLASSNAME);
            Object object = clazz.newInstance();
            // An object that does not implement the interface is discarded without any log, which
            // also leaves the field null.
            if (object instanceof IntentionUnderstandInterface) {
                intentionUnderstandImpl = (IntentionUnderstandInterface) object;
                // The field is assigned before init runs, so the implementation can already be
                // reached when it calls back from inside init.
                intentionUnderstandImpl.init(createUnderstandCallback());
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException exception) {
            KitLog.error(TAG, "init exception" + exception.getMessage());
        }
    }

    @Override
    public void processMessage(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        int messageType = assistantMessage.getType();
        KitLog.info(TAG, "handMsg: what->" + messageType + " name->" + MessageSparse.getName(messageType));
        // Until initialization succeeds, the type is logged above but nothing is dispatched.
        if (intentionUnderstandImpl == null) {
            KitLog.warn(TAG, "intentionUnderstandImpl is null");
            return;
        }
        switch (messageType) {
            case 108005:
                // accepted but needs no handling here
                break;
            case 302102:
            case 302103:
                intentionUnderstandImpl.startIntentionUnderstand(assistantMessage);
                break;
            case 307105:
                // A result is forwarded only while the flow for this message's interaction is
                // still recognizing. A late result for a finished interaction is dropped here.
                boolean isRecognizing = FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(assistantMessage));
                KitLog.debug(TAG, "receive nlu result, isRecognizing ={}", isRecognizing);
                if (isRecognizing) {
                    intentionUnderstandImpl.handleIntentionUnderstandResult(assistantMessage);
                }
                break;
            case 307112:
                // The controller is notified with 105001 and no payload only when the interaction
                // is currently in the INTENTION_UNDERSTAND state. In any other state, this message
                // has no effect.
                if (FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(assistantMessage)) == BusinessFlowState.INTENTION_UNDERSTAND) {
                    FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.ASSISTANT_CONTROLLER, 105001);
                }
                break;
            default:
                KitLog.warn(TAG, "handleMessage: unexpected message");
        }
    }

    /**
     * Only delegates, so the base class quits the handler thread.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Each event is re-sent on the bus with this module as sender. onStart carries no payload, and
     * onResult forwards the implementation's message as the payload.
     */
    private IntentionUnderstandInterface.CallBack createUnderstandCallback() {
        return new IntentionUnderstandInterface.CallBack() {
            @Override
            public void onStart() {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.ASSISTANT_CONTROLLER,
                        103001);
            }

            @Override
            public void onResult(AssistantMessage<?> assistantMessage) {
                FrameworkBus.msg().sendMsg(PlatformModule.INTENTION_UNDERSTAND, PlatformModule.INTENTION_HANDLER,
                        303101, assistantMessage);
            }
        };
    }
}
