/*
 * Chooses FaAbilityProxy when either localability class can be found at runtime; otherwise it
 * falls back to PseudoFaAbilityProxy, which only logs.
 */
package com.huawei.hiassistant.platform.base.fa;

import com.huawei.hiassistant.platform.base.util.PluginUtil;

/**
 * FaAbilityProxyFactory
 *
 */
public class FaAbilityProxyFactory {

    private FaAbilityProxyFactory() {
    }

    /**
     * 获取fa Ability Proxy
     *
     * @return FaAbilityInterface
     */
    public static FaAbilityInterface getFaAbility() {
        // One class being present is enough. A new proxy is created on each call.
        if (PluginUtil.hasClass("com.huawei.ohos.localability.AbilityUtils")
                || PluginUtil.hasClass("com.huawei.ohos.localability.BundleAdapter")) {
            return new FaAbilityProxy();
        }
        return new PseudoFaAbilityProxy();
    }
}
