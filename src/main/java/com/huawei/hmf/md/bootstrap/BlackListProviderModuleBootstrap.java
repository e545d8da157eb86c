/*
 * Registers the block-list database module under "BlackListProvider". register pairs BlackDbImpl
 * with one API name string, builds the ApiSet, and bootstraps a new BlackDbModule through a
 * ModuleProviderWrapper.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.meetime.blackprovider.BlackDbImpl;
import com.huawei.meetime.blackprovider.BlackDbModule;

/**
 * BlackListProviderModuleBootstrap.
 */
public final class BlackListProviderModuleBootstrap {
    public static final String name() {
        return "BlackListProvider";
    }

    /**
     * register
     * @param repsitory Repository
     */
    public static final void register(Repository repsitory) {
        ApiSet.Builder builder = ApiSet.builder();
        // Only one implementation is exposed here, and its name string is not checked by the
        // compiler against any type.
        builder.add(BlackDbImpl.class, "com.huawei.meetime.platformapi.blackprovider.BlackDbInterface");
        ApiSet productApi = builder.build();
        BlackDbModule example = new BlackDbModule();
        ModuleProviderWrapper providerWrapper = new ModuleProviderWrapper(example, 1);
        providerWrapper.bootstrap(repsitory, name(), productApi);
    }
}
