/*
 * One strategy per recognizer callback is loaded from JSON by Gson: the final-result strategy; the
 * event, speech-end and final-ASR strategies; and a plain string for partial results. Each
 * strategy keeps three ordered rule lists, hiaiFirst, cloudFirst and select. Its match walks these
 * lists according to the state string and returns the first rule whose match succeeds, or an empty
 * Optional. The two strategy kinds differ in which lists the "select" state consults and in which
 * state they pass down to each rule.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.AbstractBaseRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.CommonBaseRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.OnResultRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DecisionStrategy {

    @SerializedName("onResult")
    private OnResultStrategy onResult = new OnResultStrategy();
    /**
     * A single string rather than a strategy, so partial results go through no rule lists here; it
     * defaults to "hiai".
     */
    @SerializedName("onPartialResult")
    private String onPartialResult = "hiai";
    @SerializedName("onEventResult")
    private CommonBaseStrategy onEventResult = new CommonBaseStrategy();
    @SerializedName("onSpeechEnd")
    private CommonBaseStrategy onSpeechEnd = new CommonBaseStrategy();
    @SerializedName("onFinalAsr")
    private CommonBaseStrategy onFinalAsr = new CommonBaseStrategy();

    public CommonBaseStrategy getOnEventResult() {
        return onEventResult;
    }

    public CommonBaseStrategy getOnFinalAsr() {
        return onFinalAsr;
    }

    public String getOnPartialResult() {
        return onPartialResult;
    }

    public OnResultStrategy getOnResult() {
        return onResult;
    }

    public CommonBaseStrategy getOnSpeechEnd() {
        return onSpeechEnd;
    }

    public void setOnEventResult(CommonBaseStrategy onEventResult) {
        this.onEventResult = onEventResult;
    }

    public void setOnFinalAsr(CommonBaseStrategy onFinalAsr) {
        this.onFinalAsr = onFinalAsr;
    }

    public void setOnPartialResult(String onPartialResult) {
        this.onPartialResult = onPartialResult;
    }

    public void setOnResult(OnResultStrategy onResult) {
        this.onResult = onResult;
    }

    public void setOnSpeechEnd(CommonBaseStrategy onSpeechEnd) {
        this.onSpeechEnd = onSpeechEnd;
    }

    public static class CommonBaseStrategy extends AbstractBaseStrategy {

        /**
         * Lists keep their JSON order, and that order is the priority, since match returns the
         * first rule that matches.
         */
        @SerializedName("hiaiFirst")
        private List<CommonBaseRule.CommonRule> hiaiFirst = new ArrayList<>();
        @SerializedName("cloudFirst")
        private List<CommonBaseRule.CommonRule> cloudFirst = new ArrayList<>();
        @SerializedName("select")
        private List<CommonBaseRule.CommonMixBaseRule> select = new ArrayList<>();

        public List<CommonBaseRule.CommonRule> getCloudFirst() {
            return cloudFirst;
        }

        public List<CommonBaseRule.CommonRule> getHiaiFirst() {
            return hiaiFirst;
        }

        public List<CommonBaseRule.CommonMixBaseRule> getSelect() {
            return select;
        }

        @Override
        public Optional<AbstractBaseRule> match(AbstractDecisionStatus onResultDecisionStatus, String naluCurrentState) {
            // The mixed "select" rules are consulted only in the "select" state and take precedence
            // over cloudFirst; in the "hiai" state only hiaiFirst is used.
            if (TextUtils.equals("select", naluCurrentState)) {
                for (CommonBaseRule.CommonMixBaseRule rule : select) {
                    if (rule.match(onResultDecisionStatus, naluCurrentState)) {
                        return Optional.of(rule);
                    }
                }
            }
            // When no select rule matches, the "select" state falls through to cloudFirst, because
            // only exactly "hiai" picks hiaiFirst. "select" is still passed to each CommonRule,
            // which then reads the cloud condition. hiaiFirst is never consulted in the "select"
            // state.
            List<CommonBaseRule.CommonRule> rules = TextUtils.equals("hiai", naluCurrentState) ? hiaiFirst : cloudFirst;
            for (CommonBaseRule.CommonRule rule : rules) {
                if (rule.match(onResultDecisionStatus, naluCurrentState)) {
                    return Optional.of(rule);
                }
            }
            // Empty when no consulted list holds a matching rule, which includes the default case
            // of empty lists.
            return Optional.empty();
        }

        public void setCloudFirst(List<CommonBaseRule.CommonRule> cloudFirst) {
            this.cloudFirst = cloudFirst;
        }

        public void setHiaiFirst(List<CommonBaseRule.CommonRule> hiaiFirst) {
            this.hiaiFirst = hiaiFirst;
        }

        public void setSelect(List<CommonBaseRule.CommonMixBaseRule> select) {
            this.select = select;
        }

    }

    public static class OnResultStrategy extends AbstractBaseStrategy {

        @SerializedName("hiaiFirst")
        private List<OnResultRule.CommonOnResultRule> hiaiFirst = new ArrayList<>();
        @SerializedName("cloudFirst")
        private List<OnResultRule.CommonOnResultRule> cloudFirst = new ArrayList<>();
        @SerializedName("select")
        private List<OnResultRule.MixOnResultRule> select = new ArrayList<>();

        public List<OnResultRule.CommonOnResultRule> getCloudFirst() {
            return cloudFirst;
        }

        public List<OnResultRule.CommonOnResultRule> getHiaiFirst() {
            return hiaiFirst;
        }

        public List<OnResultRule.MixOnResultRule> getSelect() {
            return select;
        }

        @Override
        public Optional<AbstractBaseRule> match(AbstractDecisionStatus onResultDecisionStatus, String naluCurrentState) {
            // In the "select" state all three lists are tried in turn: select rules, then
            // hiaiFirst against the hiai fact, then cloudFirst against the cloud fact. For
            // example, if no select rule matches but a hiaiFirst rule and a cloudFirst rule both
            // do, the hiaiFirst rule is returned.
            if (TextUtils.equals("select", naluCurrentState)) {
                for (OnResultRule.MixOnResultRule rule : select) {
                    if (rule.match(onResultDecisionStatus, naluCurrentState)) {
                        return Optional.of(rule);
                    }
                }
                for (OnResultRule.CommonOnResultRule rule : hiaiFirst) {
                    // Passing "hiai" instead of the state makes CommonOnResultRule read the hiai
                    // fact; passing "select" would make it read the cloud fact.
                    if (rule.match(onResultDecisionStatus, "hiai")) {
                        return Optional.of(rule);
                    }
                }
                for (OnResultRule.CommonOnResultRule rule : cloudFirst) {
                    if (rule.match(onResultDecisionStatus, "cloud")) {
                        return Optional.of(rule);
                    }
                }
            } else {
                // Outside "select", only exactly "hiai" uses hiaiFirst; "cloud", null or any other
                // state uses cloudFirst, and the select list is skipped.
                List<OnResultRule.CommonOnResultRule> rules = TextUtils.equals("hiai", naluCurrentState) ? hiaiFirst : cloudFirst;
                for (OnResultRule.CommonOnResultRule rule : rules) {
                    if (rule.match(onResultDecisionStatus, naluCurrentState)) {
                        return Optional.of(rule);
                    }
                }
            }
            return Optional.empty();
        }

        public void setCloudFirst(List<OnResultRule.CommonOnResultRule> cloudFirst) {
            this.cloudFirst = cloudFirst;
        }

        public void setHiaiFirst(List<OnResultRule.CommonOnResultRule> hiaiFirst) {
            this.hiaiFirst = hiaiFirst;
        }

        public void setSelect(List<OnResultRule.MixOnResultRule> select) {
            this.select = select;
        }
    }
}
