/*
 * Turns a recognizer callback into string facts for the decision engine's rules. getEventTag maps
 * an event name, a recognize type and a payload to a tag such as "hiaiHit" or "cloudNotHit".
 * Recognize type 1 is the on-device side and every other value is cloud. buildLastTurnCondition
 * reads the previous interaction from VoiceBusinessFlowCache. buildConditionFact records the
 * current turn's type, condition id and reject flag. All methods are static and share no state.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.condition;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.KvData;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.condition.interceptor.CloudOnlyDomainInterceptor;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.condition.interceptor.HiaiLowPriorityInterceptor;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.OnResultDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.OnResultRule;

import java.util.Optional;

/**
 * OnResult的条件信息
 *
 */
public class OnResultConditions {
    /**
     * Partial-intent support is checked first, so it overrides every other on-device tag; a null
     * IdsContext or KvData counts as not partial. Example: type 1 with isIntentsPartiallySupport
     * true returns "hiaiPartialHit" even when the error code is nonzero.
     */
    private static String getResultType(int recognizeType, VoiceKitMessage response) {
        String result;

        // 识别类型1为端侧(HiAI)，端侧部分支持意图时单独处理
        if (recognizeType == 1) {
            Optional<KvData> kvData =
                Optional.ofNullable(response.getIdsContext()).map(IdsContext::getKvData);
            if (kvData.map(KvData::isIntentsPartiallySupport).orElse(false)) {
                return "hiaiPartialHit";
            }
        }

        if (recognizeType == 1) {
            result = getHiaiResultType(response);
        } else {
            result = getCloudResultType(response);
        }
        return result;
    }

    /**
     * Error codes 0 and 10006 both take the hit path. Any other code gives "hiaiReject" or
     * "hiaiNotHit", decided only by the reject flag. A hit becomes "hiaiLowPriorityHit" when
     * HiaiLowPriorityInterceptor accepts the response.
     */
    private static String getHiaiResultType(VoiceKitMessage response) {
        if (response.getErrorCode() != 0 && response.getErrorCode() != 10006) {
            return response.isReject() ? "hiaiReject" : "hiaiNotHit";
        }
        if (HiaiLowPriorityInterceptor.intercept(response)) {
            return "hiaiLowPriorityHit";
        }
        return "hiaiHit";
    }

    /**
     * The service-exception codes are tested before the generic check, since they are nonzero and
     * would otherwise become "cloudNotHit". Example: 1140 gives "cloudServiceException", 5 gives
     * "cloudNotHit", and 10006 goes on to the cloud-only domain check.
     */
    private static String getCloudResultType(VoiceKitMessage response) {
        // 错误码1102、1140视为云侧服务异常
        if (response.getErrorCode() == 1102 || response.getErrorCode() == 1140) {
            return "cloudServiceException";
        }
        if (response.getErrorCode() != 0 && response.getErrorCode() != 10006) {
            return "cloudNotHit";
        }
        return CloudOnlyDomainInterceptor.intercept(response) ? "onlyCloudSupport" : "cloudHit";
    }

    /**
     * Unlike the onResult path, only error code 0 counts as a hit here, so 10006 yields a NotHit
     * tag.
     */
    private static String getOnEventType(int recognizeType, VoiceKitMessage response) {
        String eventType = recognizeType == 1 ?
            (response.getErrorCode() == 0 ?
                "hiaiOnEventHit" : "hiaiOnEventNotHit")
            : (response.getErrorCode() == 0 ?
            "cloudOnEventHit" : "cloudOnEventNotHit");
        return eventType;
    }

    /**
     * 获取OnResult的事件Tag，用于表示识别结果类型
     *
     * @param eventName     OnEvent名称
     * @param recognizeType 识别类型
     * @param onEvent       onEvent 主处理结构体
     * @return 返回事件tag
     */
    public static String getEventTag(String eventName, int recognizeType, Object onEvent) {
        // For the result and onEventResult events, a payload that is not a VoiceKitMessage breaks
        // out to the final empty tag. So "" covers both unknown event names and unexpected
        // payloads.
        switch (eventName) {
            case "onResult":
            case "onUpdateVoiceContext":
                if (onEvent instanceof VoiceKitMessage) {
                    return getResultType(recognizeType, (VoiceKitMessage) onEvent);
                }
                break;
            case "onEventResult":
                if (onEvent instanceof VoiceKitMessage) {
                    return getOnEventType(recognizeType, (VoiceKitMessage) onEvent);
                }
                break;
            case "onSpeechEnd":
                return recognizeType == 1 ? "hiaiOnSpeechEnd" : "cloudOnSpeechEnd";
            case "onFinalAsr":
                return recognizeType == 1 ? "hiaiOnFinalAsr" : "cloudOnFinalAsr";
            default:
                return "";
        }

        return "";
    }

    /**
     * 构建LastTurnCondition
     *
     * <p>构建上轮决策结果以及上轮对话状态并填充，以便于决策时便捷获取</p>
     *
     * @param session session对象
     * @return 返回LastTurnCondition
     */
    public static OnResultRule.LastTurnCondition buildLastTurnCondition(Session session) {
        OnResultRule.LastTurnCondition lastTurnCondition = new OnResultRule.LastTurnCondition();
        String sessionId = session.getSessionId();
        int interactionId = session.getInteractionId();
        // With no session id, both the id and the interaction id come from BusinessFlowId, so the
        // lookup pair comes from one source.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = BusinessFlowId.getInstance().getSessionId();
            interactionId = BusinessFlowId.getInstance().getInteractionId();
        }
        // The previous turn is interaction id minus one, narrowed to short; interaction 5 looks up
        // turn 4. With no cached entry, the condition keeps its default fields.
        VoiceBusinessFlowCache.getInstance()
            .getVoiceFlowInfo(sessionId, (short) (interactionId - 1))
            .ifPresent(voiceFlowInfo -> fillLastTurn(lastTurnCondition, voiceFlowInfo));
        return lastTurnCondition;
    }

    private static void fillLastTurn(OnResultRule.LastTurnCondition lastTurnCondition,
        VoiceBusinessFlowCache.VoiceFlowInfo voiceFlowInfo) {
        // Logic recognize type 1 is recorded as "hiai", any other value as "cloud".
        lastTurnCondition
            .setLastDecisionResult(voiceFlowInfo.getLogicRecognizeType()
            == 1 ? "hiai" : "cloud")
            .setLastDialogStatus(voiceFlowInfo.getDialogStatus());
    }

    /**
     * 构建ConditionFact
     *
     * <p>构建本轮NLU结果（单轮或多轮）、本轮DM结果以及拒识标志并填充，以便于决策时便捷获取</p>
     *
     * @param recognizeResultInfo 决策结果相关信息
     * @return 返回ConditionFact
     */
    public static OnResultDecisionStatus.ConditionFact buildConditionFact(RecognizeResultInfo recognizeResultInfo) {
        OnResultDecisionStatus.ConditionFact conditionFact = new OnResultDecisionStatus.ConditionFact();
        conditionFact.setCurrentNluResult(getTurnType(recognizeResultInfo.getResponse()))
            .setCurrentDmResult(recognizeResultInfo.getConditionId())
            .setReject(recognizeResultInfo.getResponse().isReject());
        return conditionFact;
    }

    /**
     * A null, empty or "NEW" task type means a single turn; any other value counts as multi-turn.
     */
    private static String getTurnType(VoiceKitMessage voiceKitMessage) {
        return (!TextUtils.equals(voiceKitMessage.getTaskType(), "NEW")
            && !TextUtils.isEmpty(voiceKitMessage.getTaskType()))
            ? "multiTurn" : "singleTurn";
    }
}
