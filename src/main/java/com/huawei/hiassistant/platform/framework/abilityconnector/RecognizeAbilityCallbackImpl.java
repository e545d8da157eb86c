/*
 * Translates callbacks from the recognition ability into numeric FrameworkBus messages sent from
 * ABILITY_CONNECTOR to the framework modules. Each callback switches on its code to choose a
 * message id and the target modules, usually forwarding the payload unchanged. Some data-process
 * codes also depend on whether the session is in common rejection mode, and recognition errors
 * depend on whether the current interaction is still recognizing. Codes with no case are dropped,
 * except data-process codes, which fall through to toMessageId.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * 识别能力回调处理，转发为框架总线消息
 */
public class RecognizeAbilityCallbackImpl implements RecognizeAbilityMessageInterface.CallBack {
    /**
     * Only the network-timeout code (309101) and the real-recognizer code (309102) are forwarded
     * to ASSISTANT_COMMANDER; any other code sends nothing.
     */
    @Override
    public <T> void onAssistantCommander(RecognizeAbilityMessageInterface.AssistantCommanderCode code, T params) {
        switch (code) {
            case ASSISTANT_COMMANDER_NETWORK_TIMEOUT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    309101, params);
                break;
            case ASSISTANT_COMMANDER_REAL_RECOGNIZER:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    309102, params);
                break;
            default:
                break;
        }
    }

    /**
     * Final results (307106) and voice-context updates (307109) go to both INTENTION_HANDLER and
     * ASSISTANT_COMMANDER; event results (307107) and DM-waiting results (307110) go to
     * INTENTION_HANDLER only.
     */
    @Override
    public void onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode code, Object data) {
        switch (code) {
            case INTENTION_HANDLER_RESULT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                    307106, data);
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    307106, data);
                break;
            case INTENTION_HANDLER_EVENT_RESULT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                    307107, data);
                break;
            case INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                    307109, data);
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                    307109, data);
                break;
            case INTENTION_HANDLER_DM_WAITING_RESULT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                    307110, data);
                break;
            default:
                break;
        }
    }

    /**
     * Understanding results go to INTENTION_UNDERSTAND as 307105, or as 307112 when no intents
     * were found; other codes are dropped.
     */
    @Override
    public void onIntentionUnderstand(RecognizeAbilityMessageInterface.IntentionUnderstandCode code, Object data) {
        switch (code) {
            case INTENTION_UNDERSTAND_RESULT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_UNDERSTAND,
                    307105, data);
                break;
            case INTENTION_UNDERSTAND_NO_INTENTS_RESULT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_UNDERSTAND,
                    307112, data);
                break;
            default:
                break;
        }
    }

    /**
     * Init completion reaches DATA_PROCESS as 107003 with no payload.
     */
    @Override
    public void onInit() {
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
            107003);
    }

    /**
     * Picks one message id and, at the end, sends it with the data to both DATA_PROCESS and
     * ASSISTANT_COMMANDER; some codes first send an extra payload-free message to DATA_PROCESS.
     * For example, FULLDUPLEX_VAD_ENDPOINT sends 107010 to DATA_PROCESS, then 107016 with the data
     * to both modules.
     */
    @Override
    public void onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode code, Object data) {
        // Every branch of the switch overwrites this initial value.
        int msgId = 107001;
        switch (code) {
            case LAST_RESULT_ACQUIRED:
                // A Session payload in common rejection mode turns the last result into 107022
                // instead of 107001.
                msgId = isCommonRejection(data)
                    ? 107022
                    : 107001;
                break;
            case FULLDUPLEX_VAD_ENDPOINT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                    107010);
                msgId = 107016;
                break;
            // The front point also raises 107007 on DATA_PROCESS, the same id that toMessageId
            // gives VALID_DATA_ACQUIRED, before 107018 goes to both modules.
            case FULLDUPLEX_VAD_FRONTPOINT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                    107007);
                msgId = 107018;
                break;
            case STOP_ACQUISITION:
                // Stop becomes 107021 in common rejection mode, otherwise 107001; the extra 107010
                // is sent after the id is chosen but still before the final pair.
                msgId = isCommonRejection(data)
                    ? 107021
                    : 107001;
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                    107010);
                break;
            default:
                // Codes not listed above use the fixed table in toMessageId, which yields 0 for
                // unknown codes; that 0 is still sent to both modules.
                msgId = toMessageId(code);
                break;
        }
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS, msgId, data);
        FrameworkBus.msg().sendMsg(
            PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER, msgId, data);
    }

    /**
     * Every error is logged first, then routed by its type.
     */
    @Override
    public void onError(RecognizeAbilityMessageInterface.ErrorType type, ErrorInfo errMsg) {
        KitLog.warn("RecognizeAbilityCallBackImpl", "onError type:" + type + " errMsg:" + errMsg);
        switch (type) {
            case DATAPROCESS_RECOGNIZE_ERROR:
                // The ids come from the global BusinessFlowId rather than from errMsg, so the
                // check concerns whichever interaction is current when the error arrives.
                final InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(
                    BusinessFlowId.getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId());
                // While recognizing, the error goes to INTENTION_HANDLER and ASSISTANT_COMMANDER
                // as 107011; otherwise DATA_PROCESS gets 107012, the same as for types not listed.
                if (FrameworkBus.flowState().isRecognizing(interactionIdInfo)) {
                    FrameworkBus.msg().sendMsg(
                        PlatformModule.ABILITY_CONNECTOR, PlatformModule.INTENTION_HANDLER,
                        107011, errMsg);
                    FrameworkBus.msg().sendMsg(
                        PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_COMMANDER,
                        107011, errMsg);
                } else {
                    FrameworkBus.msg().sendMsg(
                        PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                        107012, errMsg);
                }
                break;
            // An init timeout goes to ASSISTANT_CONTROLLER as 108001.
            case DATAPROCESS_RECOGNIZE_INIT_TIME_OUT:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.ASSISTANT_CONTROLLER,
                    108001, errMsg);
                break;
            default:
                FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                    107012, errMsg);
                break;
        }
    }

    /**
     * Fixed mapping for the data-process codes that onDataProcess does not handle itself; for
     * example, INTERMEDIATE_RESULT becomes 307101 and UPDATE_VOLUME becomes 307103.
     */
    private int toMessageId(RecognizeAbilityMessageInterface.DataProcessCode dataProcessCode) {
        switch (dataProcessCode) {
            case VALID_DATA_ACQUIRED:
                return 107007;
            case FIRST_RESULT_ACQUIRED:
                return 107005;
            case FULLDUPLEX_LAST_RESULT_ACQUIRED:
                return 107017;
            case ASR_ENDED:
                return 107014;
            case INTERMEDIATE_RESULT:
                return 307101;
            case LAST_RESULT:
                return 307102;
            case UPDATE_VOLUME:
                return 307103;
            case UPLOAD_WAKEUP_RESULT:
                return 307108;
            // Unmapped codes are logged and return 0.
            default:
                KitLog.info("RecognizeAbilityCallBackImpl", "onDataProcess code:" + dataProcessCode);
                return 0;
        }
    }

    /**
     * Derives interaction ids only from a Session payload; for any other data, including null, the
     * state manager is queried with a null id.
     */
    private boolean isCommonRejection(Object data) {
        InteractionIdInfo idInfo = null;
        if (data instanceof Session) {
            Session session = (Session) data;
            idInfo = InteractionIdInfo.build(session.getSessionId(), session.getInteractionId());
        }
        return CommonRejection.Helper.stateManager().isCommonRejectionMode(idInfo);
    }
}
