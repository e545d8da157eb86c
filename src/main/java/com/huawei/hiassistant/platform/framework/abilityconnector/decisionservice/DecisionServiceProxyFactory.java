/*
 * Chooses the real decision-service proxy when the decision callback class is loadable and the
 * "com.huawei.recsys" app exists, or when the AI decision intent callback class alone is loadable.
 * Otherwise it returns the pseudo proxy. Building the real proxy also schedules its startup event
 * registration.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice;

import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDecisionServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

public class DecisionServiceProxyFactory {
    private static final String RECSYS_PKG_NAME = "com.huawei.recsys";

    public static DecisionServiceAbilityInterface createDecisionService() {
        if ((PluginUtil.hasClass("com.huawei.decision.DecisionCallback") && PluginUtil.checkAppExist("com.huawei.recsys"))
            || PluginUtil.hasClass("com.huawei.decision.event.OnAiDecisionIntentCallback")) {
            return new DecisionServiceAbilityProxy();
        }
        return new PseudoDecisionServiceAbilityProxy();
    }
}
