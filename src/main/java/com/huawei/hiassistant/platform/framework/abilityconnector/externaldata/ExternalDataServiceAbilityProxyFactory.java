/*
 * Picks the external data service implementation: the real proxy when the awareness client class
 * is present and its service package is installed, and a pseudo proxy otherwise.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoExternalDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

/**
 * 构建代理工厂
 */
public class ExternalDataServiceAbilityProxyFactory {
    private static final String HIAI_PKG_NAME = "com.huawei.hiai";

    /**
     * Private, since only the static factory method is meant to be used.
     */
    private ExternalDataServiceAbilityProxyFactory() {

    }

    /**
     * 构建代理类
     *
     * @return ExternalDataServiceAbilityInterface
     */
    public static ExternalDataServiceAbilityInterface createDataService() {
        // Both checks must pass for the real proxy; if either one fails, the pseudo proxy is
        // returned.
        if (PluginUtil.hasClass("com.huawei.hiai.awareness.client.AwarenessManager")
                && PluginUtil.checkAppExist(HIAI_PKG_NAME)) {

            return new ExternalDataServiceAbilityProxy();
        }
        return new PseudoExternalDataServiceAbilityProxy();
    }
}
