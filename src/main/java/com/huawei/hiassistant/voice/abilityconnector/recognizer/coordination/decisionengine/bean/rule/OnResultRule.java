/*
 * Rules for the final-result callback match an OnResultDecisionStatus on two levels: the previous
 * turn's decision and dialog status, held in a LastTurnCondition, and each source's current NLU
 * and DM results, held in a CurrentCondition. The mixed rule checks the last turn plus both the
 * cloud and hiai current results. The common rule checks the last turn plus the one source the
 * state string picks. In rule fields, the value "ALL" works as a wildcard, and field initializers
 * supply the values used when a JSON key is absent.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.OnResultDecisionStatus;

import java.util.ArrayList;
import java.util.List;

public class OnResultRule {

    public static class CurrentCondition {
        @SerializedName("currentNluResult")
        private String currentNluResult = "";
        @SerializedName("currentDmResult")
        private List<String> currentDmResult = new ArrayList<>();

        public List<String> getCurrentDmResult() {
            return currentDmResult;
        }

        public String getCurrentNluResult() {
            return currentNluResult;
        }

        /**
         * Both parts must hold: the NLU field matches when it is "ALL" or equals the fact's NLU
         * result, and the DM list matches when it contains "ALL" or the fact's DM result. For
         * example, currentNluResult "ALL" with currentDmResult ["X", "Y"] matches any fact whose
         * DM result is "Y", whatever its NLU result. The default empty list never matches.
         */
        public boolean match(OnResultDecisionStatus.ConditionFact conditionFact) {
            return (TextUtils.equals(currentNluResult, "ALL")
                    || TextUtils.equals(currentNluResult, conditionFact.getCurrentNluResult()))
                    && (currentDmResult.contains("ALL")
                    || currentDmResult.contains(conditionFact.getCurrentDmResult()));
        }

        public CurrentCondition setCurrentDmResult(List<String> currentDmResult) {
            this.currentDmResult = currentDmResult;
            return this;
        }

        public CurrentCondition setCurrentNluResult(String currentNluResult) {
            this.currentNluResult = currentNluResult;
            return this;
        }
    }

    public static class LastTurnCondition {
        @SerializedName("lastDecisionResult")
        private String lastDecisionResult = "hiai";
        @SerializedName("lastDialogStatus")
        private String lastDialogStatus = "singleTurn";

        /**
         * Serves as the rule's matching test, and only the receiver's "ALL" acts as a wildcard, so
         * rule.equals(status) can be true while status.equals(rule) is false. Callers here pass
         * the rule's condition as receiver and the status's as argument. For example, a rule {ALL,
         * singleTurn} equals a status {cloud, singleTurn} but not {cloud, Z}. A null argument
         * fails instanceof and gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LastTurnCondition) {
                LastTurnCondition other = (LastTurnCondition) obj;
                return (TextUtils.equals(lastDecisionResult, "ALL")
                        || TextUtils.equals(lastDecisionResult, other.lastDecisionResult))
                        && (TextUtils.equals(lastDialogStatus, "ALL")
                        || TextUtils.equals(lastDialogStatus, other.lastDialogStatus));
            }
            return false;
        }

        public String getLastDecisionResult() {
            return lastDecisionResult;
        }

        public String getLastDialogStatus() {
            return lastDialogStatus;
        }

        @Override
        public int hashCode() {
            return (lastDecisionResult + lastDialogStatus).hashCode();
        }

        public LastTurnCondition setLastDecisionResult(String lastDecisionResult) {
            this.lastDecisionResult = lastDecisionResult;
            return this;
        }

        public LastTurnCondition setLastDialogStatus(String lastDialogStatus) {
            this.lastDialogStatus = lastDialogStatus;
            return this;
        }

        @Override
        public String toString() {
            return "{"
                    + "lastDecisionResult: " + lastDecisionResult
                    + ", lastDialogStatus: " + lastDialogStatus
                    + "}";
        }
    }

    public static class MixOnResultRule extends AbstractBaseRule {
        @SerializedName("lastTurnCondition")
        private LastTurnCondition lastTurnCondition = new LastTurnCondition();
        @SerializedName("cloudCurrentCondition")
        private CurrentCondition cloudCurrentCondition = new CurrentCondition();
        @SerializedName("hiaiCurrentCondition")
        private CurrentCondition hiaiCurrentCondition = new CurrentCondition();

        public CurrentCondition getCloudCurrentCondition() {
            return cloudCurrentCondition;
        }

        public CurrentCondition getHiaiCurrentCondition() {
            return hiaiCurrentCondition;
        }

        public LastTurnCondition getLastTurnCondition() {
            return lastTurnCondition;
        }

        /**
         * The state string is ignored, and a null or other-typed status fails the instanceof
         * check. All three checks must pass: the last turn, then the cloud fact against
         * cloudCurrentCondition, then the hiai fact against hiaiCurrentCondition. Evaluation
         * short-circuits at the first failure.
         */
        @Override
        public boolean match(AbstractDecisionStatus decisionStatus, String naluCurrentState) {
            if (decisionStatus instanceof OnResultDecisionStatus) {
                OnResultDecisionStatus status = (OnResultDecisionStatus) decisionStatus;
                return lastTurnCondition.equals(status.getLastTurnCondition())
                        && cloudCurrentCondition.match(status.getCloudRespCondition())
                        && hiaiCurrentCondition.match(status.getHiaiRespCondition());
            }
            return false;
        }

        public void setCloudCurrentCondition(CurrentCondition cloudCurrentCondition) {
            this.cloudCurrentCondition = cloudCurrentCondition;
        }

        public void setHiaiCurrentCondition(CurrentCondition hiaiCurrentCondition) {
            this.hiaiCurrentCondition = hiaiCurrentCondition;
        }

        public void setLastTurnCondition(LastTurnCondition lastTurnCondition) {
            this.lastTurnCondition = lastTurnCondition;
        }
    }

    public static class CommonOnResultRule extends AbstractBaseRule {
        @SerializedName("lastTurnCondition")
        private LastTurnCondition lastTurnCondition = new LastTurnCondition();
        @SerializedName("currentCondition")
        private CurrentCondition currentCondition = new CurrentCondition();

        public CurrentCondition getCurrentCondition() {
            return currentCondition;
        }

        public LastTurnCondition getLastTurnCondition() {
            return lastTurnCondition;
        }

        @Override
        public boolean match(AbstractDecisionStatus decisionStatus, String naluCurrentState) {
            if (decisionStatus == null) {
                return false;
            }
            if (decisionStatus instanceof OnResultDecisionStatus) {
                OnResultDecisionStatus status = (OnResultDecisionStatus) decisionStatus;
                OnResultDecisionStatus.ConditionFact fact;
                // Only the exact string "hiai" picks the hiai fact; "select", null or any other
                // state uses the cloud fact. This is why OnResultStrategy passes "hiai" or "cloud"
                // explicitly in the select state.
                if (TextUtils.equals(naluCurrentState, "hiai")) {
                    fact = status.getHiaiRespCondition();
                } else {
                    fact = status.getCloudRespCondition();
                }
                // The last-turn check runs first, so a rule whose previous-turn condition fails
                // never looks at the current fact.
                return lastTurnCondition.equals(status.getLastTurnCondition())
                        && currentCondition.match(fact);
            }
            return false;
        }

        public void setCurrentCondition(CurrentCondition currentCondition) {
            this.currentCondition = currentCondition;
        }

        public void setLastTurnCondition(LastTurnCondition lastTurnCondition) {
            this.lastTurnCondition = lastTurnCondition;
        }
    }
}
