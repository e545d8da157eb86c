/*
 * Picks the decision record class for a fact's callback name.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;

public class DecisionStatusFactory {
    private DecisionStatusFactory() {}

    /**
     * 获取初始决策记录
     *
     * @param fact 事实
     * @return 初始决策记录
     */
    public static AbstractDecisionStatus getInitialDecisionStatus(RecognizeResultInfo fact) {
        // Only onSpeechEnd, onEventResult and onFinalAsr get a CommonDecisionStatus. Any other
        // name, onResult included and a null name too, gets an OnResultDecisionStatus.
        if (!TextUtils.equals(fact.getCallbackName(), "onSpeechEnd")
                && !TextUtils.equals(fact.getCallbackName(), "onEventResult")
                && !TextUtils.equals(fact.getCallbackName(), "onFinalAsr")) {
            return new OnResultDecisionStatus(fact);
        }

        return new CommonDecisionStatus(fact.getCallbackName());
    }
}
