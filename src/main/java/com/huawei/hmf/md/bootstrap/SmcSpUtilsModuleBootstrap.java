/*
 * Registers an im.smc SmcModuleProvider under "SmcSpUtils". register pairs SmcSpHelperImpl and
 * SmcHelperImpl with API name strings, builds the ApiSet, wraps the provider in a
 * ModuleProviderWrapper, and bootstraps it. SmcHelperModuleBootstrap registers the same pairs with
 * the smc.helper provider.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

import im.smc.SmcModuleProvider;
import im.smc.SmcSpHelperImpl;

import smc.helper.SmcHelperImpl;

/**
 * SmcSpUtilsModuleBootstrap.
 */
public final class SmcSpUtilsModuleBootstrap {
    public static final String name() {
        return "SmcSpUtils";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(SmcSpHelperImpl.class, "com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi");
        builder.add(SmcHelperImpl.class, "com.huawei.meetime.platformapi.message.smc.SmcHelperApi");
        ApiSet productApi = builder.build();
        // SmcModuleProvider resolves to im.smc through the import here. So the provider differs
        // from the one in SmcHelperModuleBootstrap, even though the line reads the same.
        SmcModuleProvider example = new SmcModuleProvider();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
