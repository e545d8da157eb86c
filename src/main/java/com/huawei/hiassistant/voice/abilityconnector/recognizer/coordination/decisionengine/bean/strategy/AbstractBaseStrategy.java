/*
 * Strategies scan their own rule lists against a decision status and state string, returning the
 * first matching rule or an empty Optional when none matches.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.decisionstatus.AbstractDecisionStatus;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.rule.AbstractBaseRule;

import java.util.Optional;

public abstract class AbstractBaseStrategy {

    public abstract Optional<AbstractBaseRule> match(
            AbstractDecisionStatus decisionStatus, String naluCurrentState);
}
