/*
 * Registers the SMC helper module under "SmcHelper". register pairs SmcSpHelperImpl and
 * SmcHelperImpl with their API name strings, wraps a new smc.helper.SmcModuleProvider in a
 * ModuleProviderWrapper, and bootstraps it. SmcSpUtilsModuleBootstrap adds the same pairs with the
 * im.smc SmcModuleProvider.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

import im.smc.SmcSpHelperImpl;

import smc.helper.SmcHelperImpl;
import smc.helper.SmcModuleProvider;

/**
 * SmcHelperModuleBootstrap.
 */
public final class SmcHelperModuleBootstrap {
    public static final String name() {
        return "SmcHelper";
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
        // This SmcModuleProvider is imported from smc.helper; the class of the same simple name in
        // im.smc is a different type.
        SmcModuleProvider example = new SmcModuleProvider();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
