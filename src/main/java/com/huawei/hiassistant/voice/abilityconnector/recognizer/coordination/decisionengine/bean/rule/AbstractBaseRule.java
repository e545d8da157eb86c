/*
 * Gson fills these rule objects from JSON, and each holds three strings (a decision, a waiting
 * time and a waiting object) that default to empty rather than null. A strategy calls each
 * subclass's match on its rule lists in order to decide whether the rule's settings apply to the
 * current decision status and state.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;

public abstract class AbstractBaseRule {
    @SerializedName("decision")
    protected String decision = "";
    @SerializedName("waitingTime")
    protected String waitingTime = "";
    @SerializedName("waitingObj")
    protected String waitingObj = "";

    public String getDecision() {
        return decision;
    }

    public String getWaitingObj() {
        return waitingObj;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    /**
     * The subclasses here return false for a status type they do not handle; the state string only
     * steers which source a single-source rule reads.
     */
    public abstract boolean match(AbstractDecisionStatus decisionStatus, String naluCurrentState);

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public void setWaitingObj(String waitingObj) {
        this.waitingObj = waitingObj;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }
}
