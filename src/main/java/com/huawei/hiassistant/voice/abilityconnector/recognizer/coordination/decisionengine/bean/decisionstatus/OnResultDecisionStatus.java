/*
 * Keeps the decision record for the onResult callback and builds the operation report of its
 * outcome. The constructor captures the previous turn's condition from the fact's session. Each
 * accepted fact then replaces the NLU/DM condition and intent id of its source.
 * updateFinalResReportDetail copies a final response's session, domain and intent into the report
 * record and registers this status with DecisionResultReporter, and report fills in the decision
 * fields and sends the record.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.condition.OnResultConditions;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.OnResultRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.AbstractBaseStrategy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.reporter.DecisionResultReporter;

import java.util.Optional;

/**
 * onResult决策记录
 */
public class OnResultDecisionStatus extends AbstractDecisionStatus {
    private static final String TAG = "OnResultDecisionStatus";

    /**
     * Both start empty so that report and toString work before any fact from that source has
     * arrived.
     */
    private ConditionFact hiaiRespCondition = new ConditionFact();

    private ConditionFact cloudRespCondition = new ConditionFact();

    /**
     * Fixed at construction from the first fact's session; later facts do not change it.
     */
    private OnResultRule.LastTurnCondition lastTurnCondition;

    private String hiaiIntentId = "";

    private String cloudIntentId = "";

    /**
     * Report record filled in two stages, by updateFinalResReportDetail and by report, and sent by
     * report.
     */
    private OperationReportConstants.CoordinationDecisionInfoRecord coordinationDecisionInfoRecord =
            new OperationReportConstants.CoordinationDecisionInfoRecord();

    /**
     * onResult回调的决策记录
     *
     * @param fact 事实
     */
    public OnResultDecisionStatus(RecognizeResultInfo fact) {
        super(fact.getCallbackName());

        this.lastTurnCondition = OnResultConditions.buildLastTurnCondition(fact.getSession());
    }

    public ConditionFact getCloudRespCondition() {
        return cloudRespCondition;
    }

    public ConditionFact getHiaiRespCondition() {
        return hiaiRespCondition;
    }

    public OnResultRule.LastTurnCondition getLastTurnCondition() {
        return lastTurnCondition;
    }

    /**
     * Unlike CommonDecisionStatus, every callback name handled here uses the onResult section of
     * the strategy config.
     */
    @Override
    public Optional<AbstractBaseStrategy> getStrategy() {
        return Optional.ofNullable(strategyConfig.getOnResult());
    }

    @Override
    public void report() {
        // Skipped while the decision is still waiting, and for any callback other than onResult,
        // even though the factory also routes other names to this class.
        if (TextUtils.equals(decision, "waiting") || !TextUtils.equals(callbackName, "onResult")) {
            KitLog.warn(TAG, "invalid report event.");
            return;
        }

        // The decision result is "0" for cloud and "1" for anything else, null included. isCorrect
        // takes precedence over isTimeout: isCorrect true gives "oppositeOnError" whatever the
        // timeout, timeout alone gives "timeout", and neither gives "normal".
        coordinationDecisionInfoRecord.setDecisionResult(TextUtils.equals(decision, "cloud") ? "0" : "1")
                .setDecisionType(isCorrect ? "oppositeOnError" : (isTimeout ? "timeout" : "normal"))
                .setDecisionTime(decisionTime)
                .setHiaiResultTime(hiaiResultTime)
                .setHiaiStatus(hiaiRespCondition.getCurrentDmResult())
                .setCloudResultTime(cloudResultTime)
                .setCloudStatus(cloudRespCondition.getCurrentDmResult())
                .setHiaiIntentId(hiaiIntentId)
                .setCloudIntentId(cloudIntentId)
                .setUnmatchType(getUnmatchType());

        OperationReportUtils.getInstance().reportCoordinationDecisionResult(coordinationDecisionInfoRecord);
    }

    @Override
    public String toString() {
        return "decisionStatus: [callbackName=" + callbackName +
                ", lastTurnCondition=" + lastTurnCondition.toString() +
                ", hiaiConditionId=" + hiaiRespCondition.toString() +
                ", cloudConditionId=" + cloudRespCondition.toString() +
                ", decision=" + decision +
                "]";
    }

    @Override
    public void updateCallbackParam(RecognizeResultInfo fact) {
        // The intent id falls back to empty when the fact carries no response.
        if (fact.getRecognizeType() == 1) {
            hiaiRespCondition = OnResultConditions.buildConditionFact(fact);

            hiaiIntentId = Optional.ofNullable(fact.getResponse()).map(VoiceKitMessage::getIntentId).orElse("");
        } else {
            cloudRespCondition = OnResultConditions.buildConditionFact(fact);

            cloudIntentId = Optional.ofNullable(fact.getResponse()).map(VoiceKitMessage::getIntentId).orElse("");
        }
    }

    @Override
    public void updateFinalResReportDetail(VoiceKitMessage response) {
        if (response == null) {
            KitLog.error(TAG, "response is null.");
            return;
        }

        // Other callback names leave the record and the reporter untouched.
        if (TextUtils.equals(callbackName, "onResult")) {
            coordinationDecisionInfoRecord.setSession(response.getSession())
                    .setDomainId(response.getDomainId())
                    .setSubDomainId(response.getSubDomainId())
                    .setIntentId(response.getIntentId());

            DecisionResultReporter.updateLatest(this);
        }
    }

    // 判断端云是否相等,默认不等
    private String getUnmatchType() {
        // Both sources rejected gives "3", only cloud gives "2", only hiai gives "1" and neither
        // gives "0". For example, hiai reject true with cloud reject false gives "1".
        if (cloudRespCondition.isReject || hiaiRespCondition.isReject) {
            if (hiaiRespCondition.isReject && cloudRespCondition.isReject) {
                // 端云均为拒啦
                return "3";
            } else if (cloudRespCondition.isReject) {
                // 仅云侧拒啦
                return "2";
            } else {
                // 端拒啦，但是云不拒绝
                return "1";
            }
        }

        return "0";
    }

    /**
     * Holds the NLU and DM outcome of one source's response and whether that response was
     * rejected. It is built by OnResultConditions.buildConditionFact, and only the DM result and
     * the reject flag feed the report record.
     */
    public static class ConditionFact {
        private String currentNluResult = "";

        private String currentDmResult = "";

        private boolean isReject;

        public String getCurrentDmResult() {
            return currentDmResult;
        }

        public String getCurrentNluResult() {
            return currentNluResult;
        }

        public boolean isReject() {
            return isReject;
        }

        public ConditionFact setCurrentDmResult(String value) {
            currentDmResult = value;

            return this;
        }

        public ConditionFact setCurrentNluResult(String value) {
            currentNluResult = value;

            return this;
        }

        public void setReject(boolean isReject) {
            this.isReject = isReject;
        }

        @Override
        public String toString() {
            // The reject flag is left out of this text.
            return "{currentNluResult: " + this.currentNluResult + ", currentDmResult: " + this.currentDmResult + "}";
        }
    }
}
