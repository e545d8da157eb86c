/*
 * Holds the decision record for the onEventResult, onSpeechEnd and onFinalAsr callbacks. It keeps
 * only the latest condition id from each source and picks the strategy config section named after
 * its callback. Its two report methods only write a debug log.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.AbstractBaseStrategy;

import java.util.Optional;

public class CommonDecisionStatus extends AbstractDecisionStatus {
    private static final String TAG = "CommonDecisionStatus";

    /**
     * Latest conditionId from a type-1 fact. It stays empty until such a fact arrives, and
     * toString then shows it empty.
     */
    private String hiaiCommonCondition = "";

    private String cloudCommonCondition = "";


    public CommonDecisionStatus(String name) {
        super(name);
    }

    public String getCloudCommonCondition() {
        return cloudCommonCondition;
    }

    public String getHiaiCommonCondition() {
        return hiaiCommonCondition;
    }

    @Override
    public Optional<AbstractBaseStrategy> getStrategy() {
        // Any other callback name yields no strategy, so accept finds no rule and leaves decision
        // unchanged.
        if (TextUtils.equals(callbackName, "onEventResult")) {
            return Optional.ofNullable(strategyConfig.getOnEventResult());
        }

        if (TextUtils.equals(callbackName, "onSpeechEnd")) {
            return Optional.ofNullable(strategyConfig.getOnSpeechEnd());
        }

        if (TextUtils.equals(callbackName, "onFinalAsr")) {
            return Optional.ofNullable(strategyConfig.getOnFinalAsr());
        }

        return Optional.empty();
    }

    @Override
    public void report() {
        KitLog.debug(TAG, "report: unexpected method call");
    }

    @Override
    public String toString() {
        return "decisionStatus: [callbackName=" + callbackName +
                ", hiaiConditionId=" + hiaiCommonCondition +
                ", cloudConditionId=" + cloudCommonCondition +
                ", decision=" + decision +
                "]";
    }

    @Override
    public void updateCallbackParam(RecognizeResultInfo fact) {
        // Type 1 updates the hiai condition and every other type overwrites the cloud one, so a
        // repeat fact from a source replaces its earlier value.
        if (fact.getRecognizeType() == 1) {
            hiaiCommonCondition = fact.getConditionId();
        } else {
            cloudCommonCondition = fact.getConditionId();
        }
    }

    @Override
    public void updateFinalResReportDetail(VoiceKitMessage response) {
        KitLog.debug(TAG, "updateFinalResReportDetail: unexpected method call");
    }
}
