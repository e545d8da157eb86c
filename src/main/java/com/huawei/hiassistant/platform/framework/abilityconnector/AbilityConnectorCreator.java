/*
 * The private constructor creates a ManageAbilityImpl and registers it with
 * ModuleInstanceFactory.Ability. Only then does it call initConnector, so the manage ability is
 * already registered when its connectors are initialized.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.manage.ManageAbilityImpl;

/**
 * Ability Connector层Creator。
 */
public class AbilityConnectorCreator {
    private static final String TAG = "AbilityConnectorCreator";

    private AbilityConnectorCreator() {
        // 初始化ManageService
        ManageAbilityImpl manageAbility = new ManageAbilityImpl();
        ModuleInstanceFactory.Ability.registerManageAbility(manageAbility);
        // 初始化连接者
        manageAbility.initConnector();
    }
}
