package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDisServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

/**
 * Distributed business implementation factory.
 */
public class DisServiceProxyFactory {
    private static final String RECSYS_PKG_NAME = "com.huawei.recsys";

    /**
     * Case create DisService.
     *
     * @return DisServiceAbilityInterface real or mock
     */
    public static DisServiceAbilityInterface createDisService() {
        // Has jar and has apk.
        if (PluginUtil.hasClass("com.huawei.dis.DisCallback") && PluginUtil.checkAppExist(RECSYS_PKG_NAME)) {
            return new DisServiceProxy();
        }
        return new PseudoDisServiceAbilityProxy();
    }
}
