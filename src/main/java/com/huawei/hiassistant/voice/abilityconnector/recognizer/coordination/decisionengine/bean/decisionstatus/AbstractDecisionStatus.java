/*
 * Keeps the record of one coordinated decision for a callback name, fed by successive facts from
 * the hiai and cloud sources. accept is the entry point: it stamps the arrival time and lets the
 * subclass store the fact's condition. It stops once a final decision exists; otherwise it looks
 * up a rule in the subclass's strategy and copies the rule's decision, waiting object and waiting
 * time. Subclasses choose the strategy for their callback and supply reporting, and the strategy
 * config is read once per instance in the constructor.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy.StrategyConfigParser;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeResultInfo;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.AbstractBaseRule;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.AbstractBaseStrategy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.DecisionStrategy;

import java.util.Optional;

public abstract class AbstractDecisionStatus {
    private static final String TAG = "DecisionStatus";

    // 默认等待时间
    private static final long DEFAULT_TIMEOUT = 2000L;

    protected boolean isCorrect;

    protected boolean isTimeout;

    protected String callbackName;

    /**
     * Names the source being awaited; it starts as "hiai" until a matched rule replaces it.
     */
    protected String waitingObj = "hiai";

    /**
     * Null until a rule matches. "hiai" or "cloud" is final and makes accept reject later facts,
     * while "waiting" keeps the decision open.
     */
    protected String decision;

    protected DecisionStrategy strategyConfig;

    protected String hiaiResultTime;

    protected String cloudResultTime;

    protected String decisionTime;

    // 决策原因
    protected String type;

    // 该回调下配置文件中的决策策略触发的次数
    protected int count;

    // 该回调下配置文件中的决策策略最大的等待时间
    protected long waitingTime;


    public AbstractDecisionStatus(String name) {
        callbackName = name;

        strategyConfig = StrategyConfigParser.getStrategy();
    }

    /**
     * 获取匹配到的规则对应的返回值
     *
     * @return 规则对应策略集合
     */
    private Optional<AbstractBaseRule> getMatchRule() {
        if (TextUtils.isEmpty(callbackName)) {
            KitLog.warn(TAG, "decisionStatus callbackName is empty.");
            return Optional.empty();
        }

        // Matching is keyed by type, which refreshParam sets just before this call; an absent
        // strategy or no matching rule yields empty.
        return getStrategy().flatMap(strategy -> strategy.match(this, this.type));
    }

    private boolean refreshParam(RecognizeResultInfo fact) {
        if (fact.getRecognizeType() == 1) {
            hiaiResultTime = String.valueOf(System.currentTimeMillis());
        } else {
            cloudResultTime = String.valueOf(System.currentTimeMillis());
        }

        // The result times and the subclass conditions are refreshed even when the decision is
        // already final and false is returned below.
        updateCallbackParam(fact);

        if (TextUtils.equals(decision, "hiai") || TextUtils.equals(decision, "cloud")) {
            return false;
        }

        // The first accepted fact sets type to its own source and any later one sets "select". For
        // example, a hiai fact first gives count 1 and type "hiai", then a cloud fact gives count
        // 2 and "select".
        count++;
        if (count > 1) {
            this.type = "select";
        } else {
            this.type = fact.getRecognizeType() == 1 ? "hiai" : "cloud";
        }

        return true;
    }

    /**
     * 判断当前决策状态能否执行新的事实
     *
     * @param fact 新的事实
     * @return true:可以决策，false：不可决策
     */
    public boolean accept(RecognizeResultInfo fact) {
        if (!refreshParam(fact)) {
            return false;
        }

        getMatchRule().ifPresent(rule -> {
            // The waiting time is parsed from the rule's string with DEFAULT_TIMEOUT (2000) passed
            // as the fallback. When no rule matches, all three fields keep their previous values.
            this.setDecision(rule.getDecision())
                    .setWaitingObj(rule.getWaitingObj())
                    .setWaitingTime(NumberUtil.parseLong(rule.getWaitingTime(), DEFAULT_TIMEOUT, TAG));
        });

        // Only a non-waiting outcome gets a decision time. A null decision, left when no rule has
        // ever matched, also counts as non-waiting here.
        if (!TextUtils.equals(decision, "waiting")) {
            decisionTime = String.valueOf(System.currentTimeMillis());
        }

        return true;
    }


    public String getCallbackName() {
        return callbackName;
    }

    public String getDecision() {
        return decision;
    }

    public abstract Optional<AbstractBaseStrategy> getStrategy();

    public String getType() {
        return type;
    }

    public String getWaitingObj() {
        return waitingObj;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    public abstract void report();

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public AbstractDecisionStatus setDecision(String decision) {
        this.decision = decision;

        return this;
    }

    public AbstractDecisionStatus setDecisionTime(String decisionTime) {
        this.decisionTime = decisionTime;

        return this;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    public AbstractDecisionStatus setWaitingObj(String waitingObj) {
        this.waitingObj = waitingObj;

        return this;
    }

    public AbstractDecisionStatus setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;

        return this;
    }

    public abstract void updateCallbackParam(RecognizeResultInfo fact);

    public abstract void updateFinalResReportDetail(VoiceKitMessage response);

}
