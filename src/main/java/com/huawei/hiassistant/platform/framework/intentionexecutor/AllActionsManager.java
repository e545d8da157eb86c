/*
 * Finds the platform's action managers through VoiceServiceLoader when constructed, then merges
 * the action methods they expose into one string-keyed map. Construction only collects and orders
 * the managers. initActionsManagers must run afterwards to call init on each manager and fill the
 * map, so getActionMethods returns an empty map until then. Managers are initialised in list order
 * and merged with putAll. When two managers expose the same key, the one later in the list wins.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import com.huawei.hiassistant.platform.base.VoiceServiceLoader;
import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * action manager
 *
 **/

public class AllActionsManager {
    private static final List<String> commonManagerNames = new ArrayList<>(1);
    private static final List<String> managerInterfaceNames = new ArrayList<>();

    static {
        commonManagerNames.add("com.huawei.hiassistant.platform.commonaction.CommonActionsManager");
        managerInterfaceNames.add("com.huawei.hiassistant.platform.base.module.ExtActionsManagerInterface");
        managerInterfaceNames.add("com.huawei.hiassistant.platform.base.module.ActionsManagerInterface");
    }

    /**
     * One map shared by all managers, filled only by initManager. getActionMethods hands out this
     * same instance rather than a copy.
     */
    private Map<String, Method> actionMethods = new HashMap<>();

    private List<ActionsManagerInterface> actionsManagers = new ArrayList<>();

    public void initActionsManagers() {
        actionsManagers.forEach((ami) -> initManager(ami));
    }

    public Map<String, Method> getActionMethods() {
        return actionMethods;
    }

    private void initManager(ActionsManagerInterface ami) {
        ami.init();
        // A manager that returns null adds nothing and is only logged. The remaining managers are
        // still merged.
        if (ami.getActionMethods() != null) {
            actionMethods.putAll(ami.getActionMethods());
        } else {
            KitLog.warn("AllActionsManager", "methods is empty in ActionsManagerInterface: " + ami);
        }
    }

    /**
     * The manager whose simple class name is CommonActionsManager goes to index 0, so it is
     * initialised first. Its methods can then be overridden by any other manager exposing the same
     * key.
     */
    private void registerActionManager(ActionsManagerInterface ami) {
        KitLog.debug("AllActionsManager", "registerActionManager, {}", ami.getClass().getSimpleName());
        if ("CommonActionsManager".equals(ami.getClass().getSimpleName())) {
            actionsManagers.add(0, ami);
        } else {
            actionsManagers.add(ami);
        }
    }

    public AllActionsManager() {
        VoiceServiceLoader<ActionsManagerInterface> serviceLoader =
                new VoiceServiceLoader<ActionsManagerInterface>(ActionsManagerInterface.class);
        List<ActionsManagerInterface> serviceList =
                serviceLoader.getServiceList(IAssistantConfig.getInstance().getAppContext(),
                        managerInterfaceNames, commonManagerNames);
        // On a null list no managers are registered, and initActionsManagers later leaves the map
        // empty.
        if (serviceList == null) {
            KitLog.warn("AllActionsManager", "AllActionsManager serviceList is null");
            return;
        }
        serviceList.forEach((ami) -> registerActionManager(ami));
    }
}
