/*
 * Registers the SMC framework module under "SmcFrameworkHelper". register builds an ApiSet with
 * one pair, wraps a new SmcFrameworkModule in a ModuleProviderWrapper, and bootstraps it into the
 * given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

import com.huawei.meetime.hismc.framework.api.SmcFrameworkHelper;
import com.huawei.meetime.hismc.framework.api.SmcFrameworkModule;

/**
 * SmcFrameworkHelperModuleBootstrap.
 */
public final class SmcFrameworkHelperModuleBootstrap {
    public static final String name() {
        return "SmcFrameworkHelper";
    }

    /**
     * register
     *
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        // Only SmcFrameworkHelper is exposed, under the SmcFrameworkHelperApi name string.
        builder.add(SmcFrameworkHelper.class, "com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi");
        ApiSet productApi = builder.build();
        // The provider instance is SmcFrameworkModule, not the helper class named in the ApiSet;
        // the two reach bootstrap as separate arguments.
        SmcFrameworkModule example = new SmcFrameworkModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
