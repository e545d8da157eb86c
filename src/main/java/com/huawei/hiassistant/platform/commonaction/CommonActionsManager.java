/*
 * Builds one lookup table of reflective Method handles by merging what collectActions returns for
 * five action group classes, in a fixed order. On a duplicate key the later group's entry replaces
 * the earlier one. The map stays empty until init runs.
 */
package com.huawei.hiassistant.platform.commonaction;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.hiassistant.platform.commonaction.abilityaction.CommandActionGroup;
import com.huawei.hiassistant.platform.commonaction.abilityaction.SystemActionGroup;
import com.huawei.hiassistant.platform.commonaction.abilityaction.UserInteractionActionGroup;
import com.huawei.hiassistant.platform.commonaction.businessaction.FullSceneActionGroup;
import com.huawei.hiassistant.platform.commonaction.businessaction.VisibleActionGroup;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Common actions manager.
 */
public class CommonActionsManager implements ActionsManagerInterface {
    private static final String TAG = "CommonActionsManager";

    /**
     * getActionMethods returns this map itself, so callers see the entries that init adds.
     */
    private Map<String, Method> methodMap = new HashMap<>();

    @Override
    public Map<String, Method> getActionMethods() {
        return methodMap;
    }

    @Override
    public void init() {
        methodMap.putAll(collectActions(CommandActionGroup.class));
        methodMap.putAll(collectActions(SystemActionGroup.class));
        methodMap.putAll(collectActions(UserInteractionActionGroup.class));
        methodMap.putAll(collectActions(FullSceneActionGroup.class));
        methodMap.putAll(collectActions(VisibleActionGroup.class));
    }
}
