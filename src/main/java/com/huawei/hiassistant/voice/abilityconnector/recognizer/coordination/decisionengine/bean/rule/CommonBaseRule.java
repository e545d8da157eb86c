/*
 * Two rule kinds for event-style callbacks read a CommonDecisionStatus. The mixed rule compares
 * both the hiai and cloud conditions to its configured values, while the single rule compares one
 * condition chosen by the state string. Both return false for a null status or any other status
 * type. Both compare through TextUtils.equals, which treats two nulls as equal but null and the
 * empty default as different.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.CommonDecisionStatus;

public class CommonBaseRule {

    /**
     * Used by a strategy's select list. The state argument is ignored, so a match needs both
     * conditions to equal the configured strings exactly: hiaiCallBackResult "A" with
     * cloudCallBackResult "B" matches only a status whose hiai condition is "A" and whose cloud
     * condition is "B".
     */
    public static class CommonMixBaseRule extends AbstractBaseRule {
        @SerializedName("cloudCallBackResult")
        private String cloudCallBackResult = "";
        @SerializedName("hiaiCallBackResult")
        private String hiaiCallBackResult = "";

        public String getCloudCallBackResult() {
            return cloudCallBackResult;
        }

        public String getHiaiCallBackResult() {
            return hiaiCallBackResult;
        }

        @Override
        public boolean match(AbstractDecisionStatus decisionStatus, String naluResult) {
            if (decisionStatus == null) {
                return false;
            }
            if (decisionStatus instanceof CommonDecisionStatus) {
                CommonDecisionStatus status = (CommonDecisionStatus) decisionStatus;
                return TextUtils.equals(status.getHiaiCommonCondition(), hiaiCallBackResult)
                        && TextUtils.equals(status.getCloudCommonCondition(), cloudCallBackResult);
            }
            return false;
        }

        public void setCloudCallBackResult(String cloudCallBackResult) {
            this.cloudCallBackResult = cloudCallBackResult;
        }

        public void setHiaiCallBackResult(String hiaiCallBackResult) {
            this.hiaiCallBackResult = hiaiCallBackResult;
        }
    }

    public static class CommonRule extends AbstractBaseRule {

        @SerializedName("callBackResult")
        private String callBackResult = "";

        public String getCallBackResult() {
            return callBackResult;
        }

        @Override
        public boolean match(AbstractDecisionStatus decisionStatus, String naluResult) {
            if (decisionStatus == null) {
                return false;
            }
            if (decisionStatus instanceof CommonDecisionStatus) {
                CommonDecisionStatus statusOnEventResult = (CommonDecisionStatus) decisionStatus;
                final String resultCondition;
                // Only the exact string "hiai" reads the hiai condition; "cloud", "select", null
                // or any other value reads the cloud condition.
                if (TextUtils.equals(naluResult, "hiai")) {
                    resultCondition = statusOnEventResult.getHiaiCommonCondition();
                } else {
                    resultCondition = statusOnEventResult.getCloudCommonCondition();
                }
                return TextUtils.equals(callBackResult, resultCondition);
            }
            return false;
        }

        public void setCallBackResult(String callBackResult) {
            this.callBackResult = callBackResult;
        }
    }
}
